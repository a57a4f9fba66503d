/*
 * Edits or deletes an existing driver passed in the "driverInfo" extra, using the add-driver
 * layout. The form is prefilled from the extra. The finish button repeats the add screen's checks,
 * name then phone, and posts name, phone and e_id to the same add-or-edit endpoint. The right bar
 * button deletes the driver with a GET on a path built from its e_id. Both requests close the
 * screen from onFinish, and neither one returns a result to the caller.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
public class EditBusDriverInformationActivity extends BaseActivity {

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
     * Set from the extra in AfterViews. Its e_id identifies the driver in both the save request
     * and the delete request.
     */
    EnginerInfoDO driverInfoDO;

    @AfterViews
    void AfterViews(){
        navigationBar.callback = this;
        navigationBar.setTitle("编辑司机信息");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        // The right button is the delete action; its tap arrives in onRightButtonClick because
        // this activity is the bar's callback.
        navigationBar.setRightTitle("删除");
        driverInfoDO = (EnginerInfoDO) getIntent().getSerializableExtra("driverInfo");
        if(driverInfoDO!=null){
            edContactPerson.setText(driverInfoDO.getName());
            edContactPhone.setText(driverInfoDO.getPhone());
        }
    }

    @Click(R.id.btnFinish)
    void onButtonClick(View view){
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
            Map<String,Object> data = new HashMap<String, Object>();
            data.put("name",edContactPerson.getText().toString());
            data.put("phone",edContactPhone.getText().toString());
            // e_id is the one key this request adds over the add screen's request; the same
            // endpoint receives both.
            data.put("e_id",driverInfoDO.getE_id());
            submitEdit(data);
        }
    }


    private void submitEdit(Map<String,Object> data){
        startWaitingDialog("提交修改中...");
        FAppHttpClient.post(this, ApiConstance.kApiAddOrEditBusDriver, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(EditBusDriverInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
                // Finishing in onFinish rather than in the success callback closes the screen once
                // the request ends, whether or not the success toast was shown.
                EditBusDriverInformationActivity.this.finish();
            }
        },true);
    }

    private void deleteDriver(int eId){
        // kApiDeleteEnginer is a format pattern, and the integer id is substituted into it, so the
        // id travels in the path rather than in a request body.
        String Path = String.format(ApiConstance.kApiDeleteEnginer,eId);
        startWaitingDialog("删除中...");
        FAppHttpClient.get(this, Path, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(EditBusDriverInformationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
                EditBusDriverInformationActivity.this.finish();
            }
        },true);
    }

    @Override
    public void onRightButtonClick(){
        // The delete runs straight from the tap, with no confirmation step in this activity.
        deleteDriver(driverInfoDO.getE_id());
    }

}
