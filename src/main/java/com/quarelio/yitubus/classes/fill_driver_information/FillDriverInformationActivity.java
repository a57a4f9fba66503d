/*
 * Screen that loads one offer's buses and drivers from the server, lets the user assign a driver
 * to each bus in a list, and posts the assignments. On start it reads the offer id from the
 * serialized order extra, or else from an int extra. getDriverInfo then fetches the data, builds
 * the list adapter and registers the submit callback. submit posts the map the adapter builds and
 * closes the screen on success. A driver created in the add-driver screen comes back through
 * onActivityResult and is inserted into the adapter's popup list.
 */
package com.quarelio.yitubus.classes.fill_driver_information;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.BusWithDriverDo;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.fill_driver_information.Interface.ISubmitButtonListener;
import com.quarelio.yitubus.classes.fill_driver_information.adapter.FillDriverInformationAdapter;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_driver_information)
public class FillDriverInformationActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.lvBusList)
    ListView lvBusList;

    private FillDriverInformationAdapter adapter;

    private Handler mHandler;

    private OrderInfoExt orderInfoExt;

    /**
     * Request code the adapter uses when it starts the add-driver screen through this activity, so
     * the result is routed to onActivityResult here.
     */
    public static final int FILLDRIVRE_REQUEST = 1001;


    @AfterViews
    void AfterViews() {

        navigationBar.callback = this;
        navigationBar.setTitle("补充司机信息");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        mHandler = new Handler();

        // A serialized order takes priority, and the plain offer_id int extra is only read when it
        // is absent.
        orderInfoExt = (OrderInfoExt) getIntent().getSerializableExtra("OrderInfoDO");

        if(orderInfoExt != null)
            getDriverInfo(orderInfoExt.getOffer_id());
        else {
            // -1 is the default when the extra is missing.
            int offerId = getIntent().getIntExtra("offer_id", -1);
            // Zero or negative ids make no request, so no adapter is created and the list stays
            // empty.
            if (offerId > 0)
                getDriverInfo(offerId);
        }

    }

    //获取司机信息
    private void getDriverInfo(final int offerId) {

        startWaitingDialog("获取数据中...");

        // The offer id is substituted into the endpoint's format string to build the request path.
        String path = String.format(ApiConstance.kApiGetServiceCarByOrderId, offerId);
        FAppHttpClient.get(this, path, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {

                // The whole response is parsed at once into the bus list plus the driver list that
                // the adapter consumes.
                BusWithDriverDo busWithDriverDo = JSON.parseObject(response, BusWithDriverDo.class);

                // Every successful fetch builds a new adapter. The offer id is passed on so the
                // adapter can put it into the submit parameters.
                adapter = new FillDriverInformationAdapter(FillDriverInformationActivity.this, busWithDriverDo, offerId);
                lvBusList.setAdapter(adapter);
                adapter.setISubmitButtonLinstener(new ISubmitButtonListener() {
                    @Override
                    public void onSubmitButtonClick(Map<String, Object> data) {

                        // The adapter passes null when any bus has no driver with an id, so
                        // nothing is sent and the user is asked to complete the form.
                        if(data == null) { // 没有填全
                            Toast.makeText(FillDriverInformationActivity.this, "请将司机信息填写完整", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        submit(data);
                    }
                });

            }

            @Override
            public void onFinish() {
                // The waiting dialog opened before the request is closed in onFinish, not in the
                // success callback.
                super.onFinish();
                dismissWaitingDialog();
            }

        }, true);

    }

    private void submit(Map<String, Object> data) {

        // The data map comes from the adapter and holds offer_id and the encoded bus/driver list.
        startWaitingDialog("提交信息中...");

        FAppHttpClient.post(this, ApiConstance.kApiSetDoEnginer, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {

                Toast.makeText(FillDriverInformationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                // Closing the screen after the toast returns the user to the previous screen once
                // the assignments are saved.
                finish();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the popup list is left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILLDRIVRE_REQUEST:
                    // The add-driver screen is only started from the adapter's popup, so the
                    // popup's list adapter already exists when this result arrives.
                    EnginerInfoDO dEnginerInfoDO = (EnginerInfoDO) data.getSerializableExtra("driverInfo");
                    adapter.refreshBusDrveriList(dEnginerInfoDO);
                    break;
                default:
                    break;
            }
        }

    }


}
