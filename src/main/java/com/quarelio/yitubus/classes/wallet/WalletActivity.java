/*
 * Account screen. It shows the balance from the cached account right away, then refreshes it from
 * the team info API and stores the new account data. It links to the withdrawal form, the
 * withdrawal history and the withdrawal rules page. It also disables the withdraw button on every
 * day except one weekday.
 */
package com.quarelio.yitubus.classes.wallet;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.common.CommonWebViewActivity_;
import com.quarelio.yitubus.core.BusiConstance;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.tvWalletBalance)
    TextView tvWalletBalance;

    @ViewById(R.id.tvWalletDeatil)
    TextView tvWalletDeatil;

    @ViewById(R.id.tvRuleDetail)
    TextView tvRuleDetail;

    @ViewById(R.id.btnFinish)
    Button btnFinish;

    @AfterViews
    void init() {
        navigationBar.callback = this;
        navigationBar.setTitle("账户");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        // This shows the cached balance with the "元" suffix until getWalletMoney replaces it.
        tvWalletBalance.setText(YituBusApplication.accuntEngine.getAccountInfo().getMoney() + "元");
        // setFlags replaces the paint's whole flag set with just the underline flag.
        tvRuleDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvWalletDeatil.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The refresh runs before verifyPermission, but its reply arrives later, so the button
        // state is set first.
        getWalletMoney();
        verifyPermission();
    }

    private void getWalletMoney() {
        // Fetches team info and parses it as DriverInfoDO. When parsing gives an object, it
        // rebuilds the shared account through createAccountInfo and redraws the balance from it. A
        // null parse leaves the cached balance on screen.
        FAppHttpClient.get(this, ApiConstance.kApiGetTeamInfo, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                DriverInfoDO driverInfoDO = JSON.parseObject(response, DriverInfoDO.class);
                if (driverInfoDO != null) {
                    // The account engine is shared app-wide, so other screens reading
                    // getAccountInfo see this refreshed data.
                    YituBusApplication.accuntEngine.createAccountInfo(driverInfoDO);
                    tvWalletBalance.setText(YituBusApplication.accuntEngine.getAccountInfo().getMoney() + "元");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, true);
    }

    @Click({R.id.btnFinish, R.id.tvWalletDeatil, R.id.tvRuleDetail})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish: //提现
                Intent intent = new Intent(this, GetCashActivity_.class);
                startActivity(intent);
                break;
            case R.id.tvWalletDeatil: //钱包明细
                Intent walletDetailintent = new Intent(this, GetCashHistory_.class);
                startActivity(walletDetailintent);
                break;
            case R.id.tvRuleDetail: //提现规则
                Intent ruleIntent = new Intent(this, CommonWebViewActivity_.class);
                ruleIntent.putExtra("targetUrl", BusiConstance.GET_CASH_PROTOCOL_ULR);
                ruleIntent.putExtra("title", BusiConstance.GET_CASH_PROTOCOL_TITLE);
                startActivity(ruleIntent);
                break;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6,
     * and the test passes only on Tuesday. For example, on Monday 2 - 1 = 1, which is not 2, so
     * the button gets the wallet_button_bg background and stops being clickable. On Tuesday 3 - 1
     * = 2, so the button is left as the layout defines it. The device's local calendar decides the
     * day.
     */
    private void verifyPermission() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_WEEK) - 1 != 2) {
            btnFinish.setBackground(getResources().getDrawable(R.drawable.wallet_button_bg));
            btnFinish.setClickable(false);
        }
    }
}
