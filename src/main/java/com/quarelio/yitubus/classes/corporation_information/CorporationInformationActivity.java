/*
 * Views and edits the team profile. After the views are injected, it fetches the team info and
 * caches it in the application's account engine, then fills four text fields from it. The finish
 * button validates the contact name and the intro, then posts the four fields. On success it
 * copies those values into the cached account info, saves it, and opens the order-taking city
 * screen. Each request shows a waiting dialog that is closed in its onFinish.
 */
package com.quarelio.yitubus.classes.corporation_information;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.order_taking_city.OrderTakingCityActivity_;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_corporation_information)
public class CorporationInformationActivity extends BaseActivity {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.edContactPerson)
    EditText edContactPerson;
    @ViewById(R.id.edTeamIntro)
    EditText edTeamIntro;
    @ViewById(R.id.edCorName)
    EditText edCorName;
    @ViewById(R.id.edCorLocation)
    EditText edCorLocation;
    @ViewById(R.id.btnFinish)
    Button btnFinish;

    /**
     * Holds the fetched record, or the cached account info when parsing yields null. It is read
     * when the fields are filled.
     */
    DriverInfoDO driverInfoDO;


    /**
     * Only delegates to verifyParams, so a submit happens only when validation passes.
     */
    @Click(R.id.btnFinish)
    void onButtonClick(View view) {

        verifyParams();
    }

    @AfterViews
    void AfterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("车队资料");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        // Runs after injection because the success handler writes into the EditText fields.
        getTeamInfo();
    }

    /**
     * Checks run in order: contact name not blank, then intro not blank and at most 200
     * characters. The first failure shakes its field for 1000 ms, shows a toast and returns
     * without submitting. Company name and address are not checked.
     */
    private void verifyParams() {

        if (StringUtils.isBlank(edContactPerson.getText().toString())) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(edContactPerson);
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();

            return;
        }
        // A 200-character intro passes and a 201-character one fails. Length counts UTF-16 chars,
        // as String.length does.
        if (StringUtils.isBlank(edTeamIntro.getText().toString()) || edTeamIntro.getText().toString().length() > 200) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(edTeamIntro);
            Toast.makeText(this, "请输入车队简介且少于200个字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The map keys are the request's field names. The intro is sent as "description", while
        // the fetched record exposes it through getDes.
        Map<String, Object> data = new HashMap<>();
        data.put("name", edContactPerson.getText().toString());
        data.put("com_name", edCorName.getText().toString());
        data.put("com_addr", edCorLocation.getText().toString());
        data.put("description", edTeamIntro.getText().toString());
        submit(data);
    }

    /**
     * 获取车队信息
     */
    private void getTeamInfo() {
        startWaitingDialog("获取数据中...");

        FAppHttpClient.get(this, ApiConstance.kApiGetTeamInfo, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // When the response parses to null, the previously cached account info is used
                // instead, so the fields still show stored values.
                driverInfoDO = JSON.parseObject(response, DriverInfoDO.class);

                if (driverInfoDO != null) {
                    // A successfully parsed record replaces the cached account info.
                    YituBusApplication.accuntEngine.createAccountInfo(driverInfoDO);
                } else {
                    driverInfoDO = YituBusApplication.accuntEngine.getAccountInfo();
                }

                edContactPerson.setText(driverInfoDO.getName());
                edCorName.setText(driverInfoDO.getCom_name());
                edCorLocation.setText(driverInfoDO.getCom_addr());
                edTeamIntro.setText(driverInfoDO.getDes());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened by startWaitingDialog at the start of this request.
                dismissWaitingDialog();
            }
        }, true);
    }

    /**
     * 提交车队信息
     */
    private void submit(Map<String, Object> data) {
        startWaitingDialog("提交中...");

        FAppHttpClient.post(this, ApiConstance.kApiSetTeamInfo, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(CorporationInformationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // The local cache is updated from the current field values only after the post
                // succeeds. saveAccountInfo then persists it, so later reads of the account info
                // see the edits.
                YituBusApplication.accuntEngine.getAccountInfo().setName(edContactPerson.getText().toString());
                YituBusApplication.accuntEngine.getAccountInfo().setCom_name(edCorName.getText().toString());
                YituBusApplication.accuntEngine.getAccountInfo().setCom_addr(edCorLocation.getText().toString());
                YituBusApplication.accuntEngine.getAccountInfo().setDes(edTeamIntro.getText().toString());
                YituBusApplication.accuntEngine.saveAccountInfo();
                // This activity is not finished here, so pressing back from the next screen
                // returns to this form.
                Intent intent = new Intent(CorporationInformationActivity.this, OrderTakingCityActivity_.class);
                startActivity(intent);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);
    }
}
