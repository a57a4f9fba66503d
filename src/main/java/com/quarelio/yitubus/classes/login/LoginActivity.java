/*
 * Drives the driver login screen. It checks the phone and password fields, then posts the phone
 * and an MD5 hash of the password to the login endpoint. On success it stores the returned driver
 * info in the application's account engine and sends an empty message to the handler, which
 * uploads the push registration ID. It then either closes, when opened with the cookie-expiry
 * start type, or routes to the next setup or main screen based on the account's authorization
 * state and profile fields.
 */
package com.quarelio.yitubus.classes.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity_;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.bus_manage.AddBusIndexActivity_;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.order_taking_city.OrderTakingCityActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.quarelio.yitubus.core.BusiConstance;
import com.quarelio.yitubus.utils.VerifyUtils;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.utils.MD5String;
import lanvozo.cn.library.views.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.edPhone)
    EditText edPhone;
    @ViewById(R.id.edPassword)
    EditText edPassword;
    @ViewById(R.id.tvForgetPassword)
    TextView tvForgetPassword;
    @ViewById(R.id.btnFinish)
    Button button;
    @ViewById(R.id.tvGoRegister)
    TextView tvGoRegister;

    /**
     * When a caller passes this value as the "startType" extra, a successful login only closes
     * this screen so the caller resumes, and no routing happens.
     */
    private static final int ON_COOKIE_EXPIRE = -4;

    /**
     * Defaults to 0 when the extra is absent, which selects the full post-login routing.
     */
    private int startType=0;

    @AfterViews
    void AfterViews(){
        navigationBar.callback =this;
        navigationBar.setTitle("登录");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        // Read once at setup so the value is ready before any login response arrives.
        startType=getIntent().getIntExtra("startType",0);
    }


    /**
     * One handler serves all three views and branches on the clicked view's id.
     */
    @Click({R.id.btnFinish,R.id.tvForgetPassword,R.id.tvGoRegister})
    void onViewClick(View view){
        switch (view.getId()){
            case R.id.btnFinish:
                // Fields are checked in order, phone then password, so only the first invalid
                // field shakes; goLogin runs only when both pass, and isBlank also rejects a
                // whitespace-only password.
                if (!VerifyUtils.verifyPhoneNo(edPhone.getText().toString())){
                    YoYo.with(Techniques.Shake).duration(1000).playOn(edPhone);
                    Toast.makeText(this, "请输入正确的手机号码。", Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isBlank(edPassword.getText().toString())){
                    YoYo.with(Techniques.Shake).duration(1000).playOn(edPassword);
                    Toast.makeText(this,"请输入正确的密码。",Toast.LENGTH_SHORT).show();
                }else{
                    goLogin();
                }
                break;
            // The forgot-password and register screens open on top without finishing this one, so
            // Back returns to login.
            case R.id.tvForgetPassword:
                Intent intent=new Intent(this,ForgetPasswordActivity_.class);
                startActivity(intent);
                break;
            case R.id.tvGoRegister:
                Intent registerIntent=new Intent(this,AgentOfBusDriverActivity_.class);
                startActivity(registerIntent);
                break;
        }

    }


    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread building the activity. Only message 0 does anything; other values fall through the
     * switch.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The registration ID can be blank before push registration completes; in that
                    // case nothing is uploaded and there is no retry.
                    String token = JPushInterface.getRegistrationID(LoginActivity.this);
                    if (StringUtils.isNotBlank(token)) {
                        upLoadToken(token);
                    }
                    break;
            }
        };
    };


    /**
     * Formats the token into the upload URL template and sends a GET; both overrides only call
     * super, so the response is ignored.
     */
    private void upLoadToken(String Token) {
        String path = String.format(ApiConstance.kApiUpLoadPushToken,Token);

        FAppHttpClient.get(this, path, new abstractFJsonHttpResponesHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        }, true);
    }



    /**
     * Shows a waiting dialog before posting; the handler's onFinish dismisses it.
     */
    private void goLogin() {

        // The password goes in the POST body, never in the request address.
        Map<String, Object> data = new HashMap<>();
        data.put("phone", edPhone.getText().toString());
        // The password is sent as its MD5 hash, not as typed.
        data.put("password", MD5String.MD5Encoding(edPassword.getText().toString()));

        startWaitingDialog("登陆中...");

        FAppHttpClient.post(this, ApiConstance.kApiLogin, data, new abstractFJsonHttpResponesHandler() {

            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {

                //登陆成功
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                //上传极光标识ID
                handler.sendEmptyMessageDelayed(0, 0);


                //把用户信息实体化到本地
                YituBusApplication.accuntEngine.createAccountInfo(JSON.parseObject(response,DriverInfoDO.class));

                //如果是cookie过期跳转过来的，关闭
                if (startType==ON_COOKIE_EXPIRE ) {
                    // Closes without routing, returning to the screen that detected the expired
                    // session.
                    finish();
                } else {
                    // Routing for an approved account: a blank name opens company info, a blank or
                    // "0" city_id opens city selection, otherwise the main screen opens. For
                    // example, name "A" with city_id "0" goes to city selection. Only the
                    // main-screen branch finishes login; the other branches keep it on the back
                    // stack, and an authorization matching none of the three states opens nothing.
                    if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_PASS) {
                        //跳转到信息填写
                        if (StringUtils.isBlank(YituBusApplication.accuntEngine.getAccountInfo().getName())){
                            Intent intent = new Intent(LoginActivity.this, CorporationInformationActivity_.class);
                            startActivity(intent);
                        }else if (StringUtils.isBlank(YituBusApplication.accuntEngine.getAccountInfo().getCity_id()) ||
                                YituBusApplication.accuntEngine.getAccountInfo().getCity_id().equals("0")){
                            //跳转到开通城市
                            Intent intent = new Intent(LoginActivity.this, OrderTakingCityActivity_.class);
                            startActivity(intent);
                        }else{
                            //全部通过跳转到主页面
                            Intent intent = new Intent(LoginActivity.this, RootActivity_.class);
                            startActivity(intent);
                            finish();
                        }

                    } else if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_NOT_PASS) {
                        //跳转到车辆管理
                        Intent intent = new Intent(LoginActivity.this, AddBusIndexActivity_.class);
                        startActivity(intent);
                    } else if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_WATTING){
                        //跳转到新增车辆信息
                        Intent intent = new Intent(LoginActivity.this, AddNewBusInformationActivity_.class);
                        // Tags the new-bus screen as opened from login.
                        intent.putExtra("startType",AddNewBusInformationActivity.START_TYPE_LOGIN);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing here rather than in the success callback closes the dialog on failure
                // as well.
                dismissWaitingDialog();
            }
        }, true);
    }

}
