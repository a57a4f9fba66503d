/*
 * Shows a stored bus's details. The caller passes a BusInfoDO in the "busInfoDO" extra, and its
 * bus id is used to fetch the full record from the server. The reply is parsed into a BusInfoExt,
 * and fillBusInfo copies its text fields into the edit boxes. fillBusInfo also uses Glide to load
 * the driving licence, the operating certificate and up to three vehicle photos. When the extra is
 * missing nothing is fetched, and the layout's defaults remain.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.BusInfoDO;
import com.quarelio.yitubus.bean.BusInfoExt;
import com.quarelio.yitubus.classes.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bus_detail)
public class BusDetailActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.tvProvinceSpinner)
    TextView tvProvinceSpinner;
    @ViewById(R.id.ivBusphotoOne)
    ImageView ivBusphotoOne;
    @ViewById(R.id.ivBusphotoTwo)
    ImageView ivBusphotoTwo;
    @ViewById(R.id.ivBusphotoThree)
    ImageView ivBusphotoThree;

    @ViewById(R.id.edBusType)
    EditText edBusType;
    @ViewById(R.id.edRestCarNumber)
    EditText edRestCarNumber;
    @ViewById(R.id.edBusGetLicenseDate)
    EditText edBusGetLicenseDate;
    @ViewById(R.id.edBusActSeat)
    EditText edBusActSeat;
    @ViewById(R.id.ivBusDrivenLicense)
    ImageView ivBusDrivenLicense;
    @ViewById(R.id.ivBusOperLicense)
    ImageView ivBusOperLicense;

    /**
     * Only the bus id of this extra is used; the values shown come from the fetched BusInfoExt.
     */
    private BusInfoDO busInfoDO;
    @AfterViews
    void afterViews(){
        navigationBar.callback = this;
        navigationBar.setTitle("车辆详情");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        busInfoDO = (BusInfoDO) getIntent().getSerializableExtra("busInfoDO");
        // Without the extra there is no id to build the request path from, so the request is
        // skipped.
        if(busInfoDO!=null){
            getBusInfo();
        }

    }
    /**
     * The parameter, not the field of the same name, is what gets displayed; a null reply leaves
     * every view as it was.
     */
    private void fillBusInfo(BusInfoExt busInfoDO){
        if(busInfoDO != null){
            edBusType.setText(busInfoDO.getBrand());
            // Concatenating with "" hands setText a String, so the value is shown as text. An int
            // passed directly would be read as a string resource id.
            edRestCarNumber.setText(busInfoDO.getNumber()+"");
            edBusGetLicenseDate.setText(busInfoDO.getReg_date());
            edBusActSeat.setText(busInfoDO.getHead_count()+"");
            tvProvinceSpinner.setText(busInfoDO.getProvince());
            // Each image request shows add_bus_licens_bg while loading and on failure, and crops
            // the image to fill the view. It first displays a thumbnail at 10% of the full size.
            Glide.with(this)
                    .load(busInfoDO.getLicensed_card())
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.add_bus_licens_bg)
                    .error(R.drawable.add_bus_licens_bg)
                    .into(ivBusDrivenLicense);
            Glide.with(this)
                    .load(busInfoDO.getCertificate_card())
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.add_bus_licens_bg)
                    .error(R.drawable.add_bus_licens_bg)
                    .into(ivBusOperLicense);
            // The index picks one of three fixed views. With five photos, indices 0 to 2 are shown
            // and 3 and 4 are skipped; with two photos, the third view keeps its layout image.
            for(int i=0;i<busInfoDO.getPhoto().size();i++){
                if(i==0){
                    Glide.with(this)
                            .load(busInfoDO.getPhoto().get(i))
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.add_bus_licens_bg)
                            .error(R.drawable.add_bus_licens_bg)
                            .into(ivBusphotoOne);
                }
                if(i==1){
                    Glide.with(this)
                            .load(busInfoDO.getPhoto().get(i))
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.add_bus_licens_bg)
                            .error(R.drawable.add_bus_licens_bg)
                            .into(ivBusphotoTwo);
                }
                if(i==2){
                    Glide.with(this)
                            .load(busInfoDO.getPhoto().get(i))
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.add_bus_licens_bg)
                            .error(R.drawable.add_bus_licens_bg)
                            .into(ivBusphotoThree);
                }
            }
        }

    }


    private void getBusInfo(){
        // kApiGetBusInfo is a format pattern, and the bus id is substituted into its placeholder
        // to form the request path.
        String path = String.format(ApiConstance.kApiGetBusInfo,busInfoDO.getBus_id());
        FAppHttpClient.get(this, path, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                BusInfoExt temp = JSON.parseObject(response,BusInfoExt.class);
                fillBusInfo(temp);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        },true);
    }
}
