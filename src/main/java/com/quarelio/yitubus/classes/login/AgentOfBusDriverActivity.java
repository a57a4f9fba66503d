/*
 * Registers a new driver: the user enters a phone number, requests a verification code, types a
 * password twice and submits. onViewClick checks the input before it calls getVerifyCode or
 * register. A code request also starts a 60-second MyCount countdown that locks the code button,
 * and onDestroy cancels that countdown. After a successful registration, the response is parsed
 * into a DriverInfoDO and saved through YituBusApplication.accuntEngine, and message 0 is posted
 * to handler to upload the push registration ID. The screen is then replaced by
 * AddBusIndexActivity_.
 */
package com.quarelio.yitubus.classes.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.bus_manage.AddBusIndexActivity_;
import com.quarelio.yitubus.classes.common.CommonWebViewActivity_;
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

@EActivity(R.layout.activity_agent_of_bus_driver)
public class AgentOfBusDriverActivity extends BaseActivity {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.tvProtocol)
    TextView tvProtocol;

    @ViewById(R.id.edPhone)
    EditText edPhone;

    @ViewById(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;

    @ViewById(R.id.edVerifyCode)
    EditText edVerifyCode;

    @ViewById(R.id.edPassword)
    EditText edPassword;

    @ViewById(R.id.edPasswordRepeat)
    EditText edPasswordRepeat;

    @ViewById(R.id.btnFinish)
    Button btnFinish;

    /**
     * Runs after the views are injected, so navigationBar and tvProtocol are bound by the time
     * they are used here.
     */
    @AfterViews
    void AfterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("司机加盟注册");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        renderText();
    }

    /**
     * Colors the protocol text from character index 9 to the end, leaving the first nine
     * characters in the default color; for a 15-character string, indices 9 to 14 are colored. The
     * string resource needs at least 9 characters, or setSpan rejects the start index with an
     * IndexOutOfBoundsException.
     */
    private void renderText() {
        String innerString = getResources().getString(R.string.user_protocol);
        SpannableString spanText = new SpannableString(innerString);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 9 takes the color and text
        // appended at the end does not; this only matters if the text is edited later.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_yellow)),
                9,// 开始位置
                innerString.length(),// 结束位置
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spanText);
    }

    @Click({R.id.btnFinish,
            R.id.tvGetVerifyCode,
            R.id.tvProtocol})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                // All four fields must pass before the match and length checks run, so each failed
                // submit shows exactly one toast.
                if (VerifyUtils.verifyPhoneNo(edPhone.getText().toString()) &&
                        StringUtils.isNotBlank(edVerifyCode.getText().toString()) &&
                        StringUtils.isNotBlank(edPassword.getText().toString()) &&
                        StringUtils.isNotBlank(edPasswordRepeat.getText().toString())) {
                    if (edPassword.getText().toString().equals(edPasswordRepeat.getText().toString())) {
                        // A length of exactly 6 passes: "abc123" reaches register(), while a
                        // 5-character password shakes both fields and stops.
                        if (edPassword.getText().toString().length() >= 6) {
                            register();
                        } else {
                            YoYo.with(Techniques.Shake).duration(1000).playOn(edPassword);
                            YoYo.with(Techniques.Shake).duration(1000).playOn(edPasswordRepeat);
                            Toast.makeText(this, "密码长度必须大于6位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(edPassword);
                        YoYo.with(Techniques.Shake).duration(1000).playOn(edPasswordRepeat);
                        Toast.makeText(this, "两次密码不一致。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输将信息填写完整。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvGetVerifyCode:
                // The countdown starts before the request is sent, so the code button stays locked
                // for the full 60 seconds whether or not the request succeeds.
                if (VerifyUtils.verifyPhoneNo(edPhone.getText().toString())) {
                    mc = new MyCount(60000, 1000);
                    mc.start();
                    getVerifyCode();
                } else {
                    YoYo.with(Techniques.Shake).duration(1000).playOn(edPhone);
                    Toast.makeText(this, "请输入正确的手机号码。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvProtocol:
                // Passes the protocol address and title to the shared web view screen as extras
                // named targetUrl and title.
                Intent intent = new Intent(this, CommonWebViewActivity_.class);
                intent.putExtra("targetUrl", BusiConstance.LAW_AND_USER_PROTOCOL_ULR);
                intent.putExtra("title", BusiConstance.LAW_AND_USER_PROTOCOL_TITLE);
                startActivity(intent);
                break;
        }
    }


    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. Message
     * 0 reads the JPush registration ID and uploads it only when it is not blank.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String token = JPushInterface.getRegistrationID(AgentOfBusDriverActivity.this);
                if (StringUtils.isNotBlank(token)) {
                    upLoadToken(token);
                }
            }
        }
    };

    /**
     * Fills the ID into the kApiUpLoadPushToken format and sends a GET; both overrides only call
     * the superclass, so this method adds no response handling of its own.
     */
    private void upLoadToken(String Token) {
        String path = String.format(ApiConstance.kApiUpLoadPushToken, Token);
        FAppHttpClient.get(this, path,
                new abstractFJsonHttpResponesHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                }, true);
    }

    private void getVerifyCode() {
        // The phone number is put into the kApiGetCaptchaCode format, and on success the server's
        // response text is shown in a long toast.
        String Path = String.format(ApiConstance.kApiGetCaptchaCode, edPhone.getText().toString());
        FAppHttpClient.get(this, Path,
                new abstractFJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode,
                                                    Header[] headers, String response) {
                        Toast.makeText(AgentOfBusDriverActivity.this, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                }, true);
    }

    private void register() {
        // The password goes in the POST body, never in the request address.
        Map<String, Object> data = new HashMap<>();
        data.put("phone", edPhone.getText().toString());
        data.put("code", edVerifyCode.getText().toString());
        data.put("password", MD5String.MD5Encoding(edPassword.getText().toString()));
        // The waiting dialog is dismissed in onFinish rather than in the success branch, so
        // closing it does not depend on the request succeeding.
        startWaitingDialog("注册中...");
        FAppHttpClient.post(this, ApiConstance.kApiRegister, data,
                new abstractFJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode,
                                                    Header[] headers, String response) {
                        // Order on success: toast, post the push-ID upload, save the parsed
                        // account, open AddBusIndexActivity_, then finish so Back does not return
                        // to this form.
                        Toast.makeText(AgentOfBusDriverActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessageDelayed(0, 0);
                        YituBusApplication.accuntEngine.createAccountInfo(JSON.parseObject(response, DriverInfoDO.class));
                        Intent intent = new Intent(AgentOfBusDriverActivity.this, AddBusIndexActivity_.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissWaitingDialog();
                    }

                }, true);
    }


    // The running countdown; cancelled at destroy so it stops updating this screen's views.
    private MyCount mc;

    @Override
    protected void onDestroy() {
        // mc stays null until the first code request, hence the check.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the code button: each tick shows the whole seconds left and keeps the button
     * unclickable, and onFinish restores the label and makes it clickable again.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetVerifyCode.setText("获取验证码");
            tvGetVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the value: 59,400 ms left shows 59 and 900 ms would show
            // 0.
            tvGetVerifyCode.setText("(" + millisUntilFinished / 1000 + "秒后重新获取)");
            tvGetVerifyCode.setClickable(false);
        }
    }
}
