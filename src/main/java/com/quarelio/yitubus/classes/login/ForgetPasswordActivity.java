/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, types
 * a new password and submits. onViewClick checks the fields and calls getVerifyCode or submit. A
 * code request also starts a 60-second MyCount countdown that keeps the code button unclickable,
 * and onDestroy cancels it. submit posts the phone, the code and the MD5 hash of the new password
 * to kApiFindPassword under a waiting dialog, and closes the screen on success.
 */
package com.quarelio.yitubus.classes.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.classes.base.BaseActivity;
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

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.edPhone)
    EditText edPhone;

    @ViewById(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;

    @ViewById(R.id.edVerifyCode)
    EditText edVerifyCode;

    @ViewById(R.id.edPassword)
    EditText edPassword;

    @ViewById(R.id.btnFinish)
    Button btnFinish;

    @AfterViews
    void AfterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("忘记密码");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
    }

    @Click({R.id.btnFinish,
            R.id.tvGetVerifyCode})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                // There is a single password field, so there is no match check. Phone, code and
                // password must all pass before the length test, and a 6-character password is
                // accepted.
                if (VerifyUtils.verifyPhoneNo(edPhone.getText().toString()) &&
                        StringUtils.isNotBlank(edVerifyCode.getText().toString()) &&
                        StringUtils.isNotBlank(edPassword.getText().toString())) {
                    if (edPassword.getText().toString().length() >= 6) {
                        submit();
                    } else {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(edPassword);
                        Toast.makeText(this, "密码长度必须大于6位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输将信息填写完整。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvGetVerifyCode:
                // The countdown starts before the request is sent, so the code button stays locked
                // for the full 60 seconds whatever the request's outcome.
                if (VerifyUtils.verifyPhoneNo(edPhone.getText().toString())) {
                    mc = new MyCount(60000, 1000);
                    mc.start();
                    getVerifyCode();
                } else {
                    YoYo.with(Techniques.Shake).duration(1000).playOn(edPhone);
                    Toast.makeText(this, "请输入正确的手机号码。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getVerifyCode() {
        // Uses the kApiGetRegisterCode format with the phone number filled in, and on success
        // shows the server's response text in a long toast.
        String Path = String.format(ApiConstance.kApiGetRegisterCode, edPhone.getText().toString());
        FAppHttpClient.get(this, Path,
                new abstractFJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode,
                                                    Header[] headers, String response) {
                        Toast.makeText(ForgetPasswordActivity.this, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                }, true);
    }

    private void submit() {
        // The dialog opens before the request and is dismissed in onFinish, so closing it does not
        // depend on the success branch.
        startWaitingDialog("密码重置中...");
        // The password goes in the POST body, never in the request address.
        Map<String, Object> data = new HashMap<>();
        data.put("phone", edPhone.getText().toString());
        data.put("code", edVerifyCode.getText().toString());
        data.put("password", MD5String.MD5Encoding(edPassword.getText().toString()));
        FAppHttpClient.post(this, ApiConstance.kApiFindPassword, data,
                new abstractFJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode,
                                                    Header[] headers, String responseJsonString) {
                        Toast.makeText(ForgetPasswordActivity.this, "重置成功", Toast.LENGTH_LONG).show();
                        // Finishing returns the user to the screen below this one.
                        ForgetPasswordActivity.this.finish();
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
        // mc is null until the first code request.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Same countdown as on the registration screen: each tick shows the whole seconds left and
     * keeps the button unclickable (42,700 ms shows 42), and onFinish restores the label and makes
     * it clickable again.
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
            tvGetVerifyCode.setText("(" + millisUntilFinished / 1000 + "秒后重新获取)");
            tvGetVerifyCode.setClickable(false);
        }
    }
}
