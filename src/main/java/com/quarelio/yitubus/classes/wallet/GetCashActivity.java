/*
 * Withdrawal form. The button checks that the amount, bank, account name and account number are
 * all filled in, then posts them to the cash apply API. A missing field shakes its label and shows
 * a toast. A successful post shows a confirmation and closes the screen.
 */
package com.quarelio.yitubus.classes.wallet;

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

@EActivity(R.layout.activity_get_cash)
public class GetCashActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.edCashNumber)
    EditText edCashNumber;
    @ViewById(R.id.edBankName)
    EditText edBankName;
    @ViewById(R.id.edAccountName)
    EditText edAccountName;
    @ViewById(R.id.edBankAccount)
    EditText edBankAccount;
    @ViewById(R.id.tvCashNumber)
    TextView tvCashNumber;
    @ViewById(R.id.tvBankName)
    TextView tvBankName;
    @ViewById(R.id.tvAccountName)
    TextView tvAccountName;
    @ViewById(R.id.tvBankAccount)
    TextView tvBankAccount;
    @ViewById(R.id.btnFinish)
    Button btnFinish;

    @AfterViews
    void init() {
        navigationBar.callback = this;
        navigationBar.setTitle("提现");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
    }

    /**
     * Only btnFinish is wired here, so the switch has one case.
     */
    @Click({R.id.btnFinish})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                VerifyParams();
                break;
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first blank one, so only one error shows
     * per tap. StringUtils.isBlank treats null, empty and whitespace-only as blank. For example,
     * an amount of "   " shakes tvCashNumber for 1000 ms and asks for the amount, and the bank
     * fields are not checked. When all four pass, the raw text of each is collected and submitted.
     */
    private void VerifyParams() {
        if (StringUtils.isBlank(edCashNumber.getText().toString())) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvCashNumber);
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(edBankName.getText().toString())) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvBankName);
            Toast.makeText(this, "请输入开户银行", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isBlank(edAccountName.getText().toString())) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvAccountName);
            Toast.makeText(this, "请输入开户名称", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isBlank(edBankAccount.getText().toString())) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(tvBankAccount);
            Toast.makeText(this, "请输入银行账户", Toast.LENGTH_LONG).show();
        } else {
            // A capacity of 4 with load factor 1.0 holds exactly the four entries below without
            // resizing.
            Map<String, Object> data = new HashMap<>(4, 1.0F);
            // The amount is sent as the text typed, under the key "cash". The server receives
            // strings for all four keys.
            data.put("cash", edCashNumber.getText().toString());
            data.put("bank", edBankName.getText().toString());
            data.put("name", edAccountName.getText().toString());
            data.put("account", edBankAccount.getText().toString());
            getCash(data);
        }
    }

    /**
     * Shows a waiting dialog and posts the form map. On a successful JSON reply it toasts and
     * finishes, which returns to the previous screen. onFinish closes the dialog whether the post
     * succeeded or failed.
     */
    private void getCash(Map<String, Object> data) {
        startWaitingDialog("提交申请中...");
        FAppHttpClient.post(this, ApiConstance.kApiCashApply, data, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(GetCashActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);
    }

}
