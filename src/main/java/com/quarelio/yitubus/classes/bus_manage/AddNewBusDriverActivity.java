/*
 * Collects a new driver's name and phone, checks them, and posts them to the add-or-edit driver
 * endpoint. The click handler checks the name first and the phone second, and only when both pass
 * does it build the request map for submitEdit. On a successful reply, the server's JSON is parsed
 * into an EnginerInfoDO and returned to the caller under the "driverInfo" extra with RESULT_OK,
 * and the screen closes. The edit-driver screen uses the same layout.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.utils.VerifyUtils;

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

@EActivity(R.layout.activity_edit_bus_driver_information)
public class AddNewBusDriverActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.edContactPerson)
    EditText edContactPerson;

    @ViewById(R.id.edContactPhone)
    EditText edContactPhone;

    @ViewById(R.id.tvContactPerson)
    TextView tvContactPerson;

    @ViewById(R.id.tvContactPhone)
    TextView tvContactPhone;

    @ViewById(R.id.btnFinish)
    Button btnFinish;

    /**
     * Read from the "starType" extra in AfterViews; it holds -1 when the extra is absent.
     */
    int startType;

    /**
     * "starType" of callers that start this screen for a result and read the "driverInfo"
     * extra.
     */
    public static final int NEED_RESULT = 1;

    @AfterViews
    void AfterViews(){
        navigationBar.callback = this;
        navigationBar.setTitle("新增司机");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        startType = getIntent().getIntExtra("starType",-1);
    }

    @Click(R.id.btnFinish)
    void onButtonClick(View view){
        // isBlank treats an empty name and a whitespace-only name alike, so "  " fails here. Only
        // the first failing field is shaken and reported, so a blank name hides a bad phone until
        // the name is fixed.
        if(StringUtils.isBlank(edContactPerson.getText().toString())){
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvContactPerson);
            Toast.makeText(this, "请输入司机姓名", Toast.LENGTH_SHORT).show();
        } else if(!VerifyUtils.verifyPhoneNo(edContactPhone.getText().toString())){
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvContactPhone);
            Toast.makeText(this, "请输入司机手机号", Toast.LENGTH_SHORT).show();
        } else {
            // This map carries no e_id key. The edit screen posts the same keys plus e_id to the
            // same endpoint.
            Map<String,Object> data = new HashMap<String, Object>();
            data.put("name",edContactPerson.getText().toString());
            data.put("phone",edContactPhone.getText().toString());

            submitEdit(data);
        }
    }

    private void submitEdit(Map<String,Object> data){
        // The waiting dialog opened here is closed in onFinish, which is not tied to the success
        // path.
        startWaitingDialog("新增司机中...");
        FAppHttpClient.post(this, ApiConstance.kApiAddOrEditBusDriver, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(AddNewBusDriverActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                // The response body is expected to be the saved driver as a JSON object; fastjson
                // maps its keys onto EnginerInfoDO fields by name.
                EnginerInfoDO enginerInfoDO = JSON.parseObject(response,EnginerInfoDO.class);
                Intent resultData = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("driverInfo",enginerInfoDO);
                resultData.putExtras(b);
                // finish is reached only from this success callback, so after a failed request the
                // user stays on the form with their input kept.
                AddNewBusDriverActivity.this.setResult(RESULT_OK, resultData);
                AddNewBusDriverActivity.this.finish();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        },true);
    }
}
