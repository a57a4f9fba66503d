/*
 * Splash screen that chooses where a launch goes, based on the account stored in
 * YituBusApplication.accuntEngine. onCreate sets a full-screen layout and calls VerifyUserStatus.
 * That method either schedules a message to mHandler for 3 seconds later or, when authorization
 * equals BUS_VERIFY_NOT_PASS or BUS_VERIFY_WATTING, calls goLogin to log in again with the stored
 * phone and password. mHandler maps each message code to a target screen, starts it and finishes
 * the splash. goLogin's callback starts screens directly from the refreshed account and falls back
 * to GO_LONGIN on denial or failure, and onDestroy clears any pending message.
 */
package com.quarelio.yitubus.classes.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity_;
import com.quarelio.yitubus.classes.bus_manage.AddBusIndexActivity_;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.order_taking_city.OrderTakingCityActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.quarelio.yitubus.core.BusiConstance;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class FlashActivity extends Activity {
    /**
     * Message codes for mHandler; each value picks one target screen in handleMessage.
     */
    private static final int GO_HONE = 0;
    private static final int GO_ADD_BUS = 1;
    private static final int GO_ADD_BUS_RESULT = 2;
    private static final int GO_ADD_TEAM_INFO = 3;
    private static final int GO_ADD_ORDER_TAKE_CITY = 4;
    private static final int GO_LONGIN = 5;

    // 按消息类型跳转到对应页面并关闭启动页
    private Handler mHandler = new Handler() {
        // Every listed case finishes the splash after starting its target, so Back from the next
        // screen does not return here; codes not listed are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_HONE:
                    Intent intent = new Intent(FlashActivity.this, RootActivity_.class);
                    startActivity(intent);
                    finish();
                    break;
                case GO_ADD_BUS:
                    intent = new Intent(FlashActivity.this, AddBusIndexActivity_.class);
                    startActivity(intent);
                    finish();
                    break;
                case GO_ADD_BUS_RESULT:
                    intent = new Intent(FlashActivity.this, AddNewBusInformationActivity_.class);
                    // Passes START_TYPE_LOGIN under startType, the same extra that goLogin sends
                    // for a waiting account.
                    intent.putExtra("startType", AddNewBusInformationActivity.START_TYPE_LOGIN);
                    startActivity(intent);
                    finish();
                    break;
                case GO_ADD_TEAM_INFO:
                    intent = new Intent(FlashActivity.this, CorporationInformationActivity_.class);
                    startActivity(intent);
                    finish();
                    break;
                case GO_ADD_ORDER_TAKE_CITY:
                    intent = new Intent(FlashActivity.this, OrderTakingCityActivity_.class);
                    startActivity(intent);
                    finish();
                    break;
                case GO_LONGIN:
                    intent = new Intent(FlashActivity.this, LoginActivity_.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because a window feature must be requested
        // before content is added, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_flash);
        VerifyUserStatus();
    }

    @Override
    protected void onDestroy() {
        // A screen left within the splash delay must not open another one later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void VerifyUserStatus() {
        DriverInfoDO accountInfo = YituBusApplication.accuntEngine.getAccountInfo();
        // A missing account, d_id or authorization each leads to the login screen after the
        // 3-second splash.
        if (accountInfo == null || accountInfo.getD_id() == null || accountInfo.getAuthorization() == null) {
            mHandler.sendEmptyMessageDelayed(GO_LONGIN, 3000);
        } else {
            // intValue() cannot hit a null here, since a null authorization was already sent to
            // login above; not-passed and waiting accounts are refreshed from the server instead
            // of routed from the cached status.
            if (accountInfo.getAuthorization().intValue() == BusiConstance.BUS_VERIFY_NOT_PASS) {
                goLogin();
            } else if (accountInfo.getAuthorization().intValue() == BusiConstance.BUS_VERIFY_WATTING) {
                goLogin();
            } else {
                // Any other authorization value takes the name and city route. A blank name goes
                // to company info, then a blank or "0" city_id goes to order-taking city, and
                // anything else goes home; for example, a set name with city_id "0" sends
                // GO_ADD_ORDER_TAKE_CITY.
                if (StringUtils.isBlank(accountInfo.getName())) {
                    mHandler.sendEmptyMessageDelayed(GO_ADD_TEAM_INFO, 3000);
                } else if (StringUtils.isBlank(accountInfo.getCity_id()) ||
                        accountInfo.getCity_id().equals("0")) {
                    mHandler.sendEmptyMessageDelayed(GO_ADD_ORDER_TAKE_CITY, 3000);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_HONE, 3000);
                }
            }
        }
    }

    private void goLogin() {
        // The password goes in the POST body, never in the request address.
        Map<String, Object> data = new HashMap<>();
        // Sends the stored password value as it is, without the MD5 step used by the registration
        // and reset screens.
        data.put("phone", YituBusApplication.accuntEngine.getAccountInfo().getPhone());
        data.put("password", YituBusApplication.accuntEngine.getAccountInfo().getPassword());

        FAppHttpClient.post(this, ApiConstance.kApiLogin, data,
                new FJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode,
                                                    Header[] headers, String response) {
                        // The response replaces the stored account first, so the branches below
                        // read the fresh authorization, name and city.
                        YituBusApplication.accuntEngine.createAccountInfo(JSON.parseObject(response, DriverInfoDO.class));
                        // For an approved account this repeats VerifyUserStatus's name and city
                        // routing, but it starts screens directly and without the splash delay.
                        if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_PASS) {
                            if (StringUtils.isBlank(YituBusApplication.accuntEngine.getAccountInfo().getName())) {
                                Intent intent = new Intent(FlashActivity.this, CorporationInformationActivity_.class);
                                startActivity(intent);
                            } else if (StringUtils.isBlank(YituBusApplication.accuntEngine.getAccountInfo().getCity_id()) ||
                                    YituBusApplication.accuntEngine.getAccountInfo().getCity_id().equals("0")) {
                                Intent intent = new Intent(FlashActivity.this, OrderTakingCityActivity_.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(FlashActivity.this, RootActivity_.class);
                                startActivity(intent);
                            }
                        } else if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_NOT_PASS) {
                            // A not-passed account goes to AddBusIndexActivity_, and a waiting one
                            // goes to AddNewBusInformationActivity_ with the login start type.
                            Intent intent = new Intent(FlashActivity.this, AddBusIndexActivity_.class);
                            startActivity(intent);
                        } else if (YituBusApplication.accuntEngine.getAccountInfo().getAuthorization() == BusiConstance.BUS_VERIFY_WATTING) {
                            Intent intent = new Intent(FlashActivity.this, AddNewBusInformationActivity_.class);
                            intent.putExtra("startType", AddNewBusInformationActivity.START_TYPE_LOGIN);
                            startActivity(intent);
                        }
                        finish();
                    }

                    @Override
                    public void onRequestDeny(String ErrorMessage) {
                        super.onRequestDeny(ErrorMessage);
                        // A denied login, like the network failure below, sends GO_LONGIN with no
                        // delay, so the user goes straight to the login screen.
                        mHandler.sendEmptyMessage(GO_LONGIN);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(FlashActivity.this, ApiConstance.kApiNetwordError, Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(GO_LONGIN);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                }, true);
    }
}
