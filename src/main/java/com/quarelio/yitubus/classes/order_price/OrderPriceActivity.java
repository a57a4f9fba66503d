/*
 * Lets a driver quote a price for an order passed in as a serialized OrderInfoDO extra. Setup
 * shows the passenger count with the number highlighted, prefills the contact phone with the
 * account phone, and loads the company's buses into a selectable grid. On submit it checks, in
 * order, the price, that the selected seats cover the passenger count, and the contact phone. It
 * then posts the quote and closes on success.
 */
package com.quarelio.yitubus.classes.order_price;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.BusInfoDO;
import com.quarelio.yitubus.bean.OrderInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.order_price.adapter.BusInfoListAdapter;
import com.quarelio.yitubus.utils.VerifyUtils;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_order_price)
public class OrderPriceActivity extends BaseActivity  {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.edOrderPrice)
    EditText edOrderPrice;
    @ViewById(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewById(R.id.tvPassengerNumber)
    TextView tvPassengerNumber;
    @ViewById(R.id.edContactPerson)
    EditText edContactPerson;
    @ViewById(R.id.edContactPhone)
    EditText edContactPhone;
    @ViewById(R.id.tvContactPhone)
    TextView tvContactPhone;
    @ViewById(R.id.gdBusList)
    GridView gdBusList;
    @ViewById(R.id.btnFinish)
    Button btnFinish;

    /**
     * Stays null until the bus list request succeeds; VerifyParams treats null as not enough seats
     * selected.
     */
    private BusInfoListAdapter adapter;

    /**
     * Used without a null check in renderText and VerifyParams, so the caller must supply the
     * "OrderInfoDO" extra.
     */
    private OrderInfoDO orderInfoDO;

    @AfterViews
    void AfterViews(){
        navigationBar.callback=this;
        navigationBar.setTitle("订单报价");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        orderInfoDO=(OrderInfoDO)getIntent().getSerializableExtra("OrderInfoDO");

        renderText();
        getBusList();
    }

    @Click(R.id.btnFinish)
    void onButtonClick(View v){
        VerifyParams();
    }


    /**
     * 验证基础数据
     * */
    private void VerifyParams(){
        if (StringUtils.isBlank(edOrderPrice.getText().toString())){
            YoYo.with(Techniques.Shake).duration(1000).playOn(tvOrderPrice);
            Toast.makeText(this,"请输入报价",Toast.LENGTH_SHORT).show();
        }else if (adapter == null || adapter.getCurrentSelectedCarSeat()<orderInfoDO.getHead_count()){
            YoYo.with(Techniques.Shake).duration(1000).playOn(tvPassengerNumber);
            Toast.makeText(this,"您选择的车辆座位总和未达到本次订单乘客数，请重新选择",Toast.LENGTH_LONG).show();
        }else{
            // A non-blank phone must pass the format check. A blank phone is accepted only when
            // the account has a phone, and in that case an empty string is sent as "phone".
            if (!StringUtils.isBlank(edContactPhone.getText().toString())){
                if (!VerifyUtils.verifyPhoneNo(edContactPhone.getText().toString())){
                    YoYo.with(Techniques.Shake).duration(1000).playOn(tvContactPhone);
                    Toast.makeText(this,"请填写正确的联系电话",Toast.LENGTH_LONG).show();
                    return;
                }
            }else if (StringUtils.isBlank(edContactPhone.getText().toString()) &&
                    StringUtils.isBlank(YituBusApplication.accuntEngine.getAccountInfo().getPhone())){
                YoYo.with(Techniques.Shake).duration(1000).playOn(tvContactPhone);
                Toast.makeText(this,"获取注册手机号失败，请填写联系电话",Toast.LENGTH_LONG).show();
                return;
            }

            // Initial capacity 5 with load factor 1 holds the five entries below without resizing.
            Map<String,Object> data=new HashMap(5,1);
            data.put("o_id",orderInfoDO.getO_id());
            data.put("price",edOrderPrice.getText().toString());
            data.put("bus_ids",adapter.getCurrentSelectedCarIds());
            data.put("linkman",edContactPerson.getText().toString());
            data.put("phone",edContactPhone.getText().toString());
            submit(data);
        }
    }

    /**
     * 展示乘客人数和联系电话
     * */
    private void renderText(){
        String innerString=getResources().getString(R.string.order_price_number);
        innerString=String.format(innerString,orderInfoDO.getHead_count());
        SpannableString spanText=new SpannableString(innerString);
        // Depends on the format string putting the count at offset 9; for head_count 12 the span
        // covers characters 9 to 11.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_yellow)), 9, String.valueOf(orderInfoDO.getHead_count()).length() + 9,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPassengerNumber.setText(spanText);

        // Prefilled so a driver who changes nothing quotes with the registered number.
        edContactPhone.setText(YituBusApplication.accuntEngine.getAccountInfo().getPhone());
    }

    /**
     * 获取本公司的车辆
     * */
    private void getBusList(){
        // The handler's onFinish dismisses the dialog.
        startWaitingDialog();
        FAppHttpClient.get(this, ApiConstance.kApiGetBusList, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {

                // Each successful load builds a new adapter, discarding any earlier selection.
                List<BusInfoDO> tempList= JSON.parseArray(response,BusInfoDO.class);
                adapter=new BusInfoListAdapter(OrderPriceActivity.this,tempList);
                gdBusList.setAdapter(adapter);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        },true);
    }

    /***
     * 提交报价数据
     * */
    private void submit(Map<String,Object> data){
        startWaitingDialog("提交报价中...");
        FAppHttpClient.post(this, ApiConstance.kApiUploadPrice, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(OrderPriceActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                // Closes only on success; on failure the screen stays with the entered values.
                OrderPriceActivity.this.finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        },true);


    }


}
