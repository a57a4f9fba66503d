/*
 * Robolectric tests that drive the account screens through their real views against the per-test
 * API server. Each test opens a screen, types into fields and clicks, then polls the main looper
 * for the expected toast, started screen or server record. says, opens and next all wait through
 * waitUntil. says resets the toast shadow, so each later check sees only its own toast. account
 * reads the live server state, so a test can check what the app saved or change an account before
 * a screen reads it.
 */
package com.quarelio.yitubus;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.login.AgentOfBusDriverActivity_;
import com.quarelio.yitubus.classes.login.FlashActivity;
import com.quarelio.yitubus.classes.login.ForgetPasswordActivity_;
import com.quarelio.yitubus.classes.login.LoginActivity_;

import java.util.concurrent.Callable;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.utils.MD5String;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch, log in, register, reset the password, and the account rules they rest on. */
public class AccountJobsTest extends AppTestBase {
    private static final String NEW_PHONE = "13900000000";

    @Test
    public void launchWithoutAccountOpensLoginAfterThreeSeconds() throws Exception {
        Activity flash = open(FlashActivity.class);
        // No account is stored. At 2900 ms nothing has started yet, and the next 100 ms reaches
        // the 3000 ms splash delay.
        idle(2900);
        assertNull(shadowOf(flash).getNextStartedActivity());
        idle(100);
        assertTrue(texts(next(flash)).contains("司机加盟注册"));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void logInStoresAccountUploadsPushIdAndOpensMainScreen() throws Exception {
        Activity login = open(LoginActivity_.class);
        logIn(login, PHONE, PASSWORD);
        opens("RootActivity_", login);
        says("登录成功");
        // The server's record for PHONE carries d_id 1, and the engine must now hold it.
        assertEquals(Integer.valueOf(1), YituBusApplication.accuntEngine.getAccountInfo().getD_id());
        // The push id is uploaded after the main screen has already opened, so the server record
        // is polled rather than read once.
        final String id = JPushInterface.getRegistrationID(login);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return id.equals(account(PHONE).getString("push_token"));
            }
        });
    }

    @Test
    public void registerFromLoginWithCodeThenAddBus() throws Exception {
        Activity login = open(LoginActivity_.class);
        login.findViewById(R.id.tvGoRegister).performClick();
        Activity reg = next(login);
        reg.findViewById(R.id.tvProtocol).performClick();
        Activity page = next(reg);
        assertTrue(texts(page).contains("易途大巴法律申明及用户协议"));
        // The agreement page loads a bundled asset file rather than a server page.
        assertEquals("file:///android_asset/agreement_yh.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        type(reg, R.id.edPhone, NEW_PHONE);
        reg.findViewById(R.id.tvGetVerifyCode).performClick();
        says("验证码已发送至" + NEW_PHONE);
        countsDownOneMinute(reg);
        // server.codeFor returns the code the test server issued for that phone.
        type(reg, R.id.edVerifyCode, server.codeFor(NEW_PHONE), R.id.edPassword, PASSWORD, R.id.edPasswordRepeat, PASSWORD);
        reg.findViewById(R.id.btnFinish).performClick();
        opens("AddBusIndexActivity_", reg);
        says("注册成功");
        // A new account starts at authorization 0 and is stored with the MD5 of the plain
        // password, not the password itself.
        assertEquals(0, account(NEW_PHONE).getIntValue("authorization"));
        assertEquals(MD5String.MD5Encoding(PASSWORD), account(NEW_PHONE).getString("password"));
    }

    @Test
    public void forgottenPasswordIsResetWithCode() throws Exception {
        Activity login = open(LoginActivity_.class);
        login.findViewById(R.id.tvForgetPassword).performClick();
        Activity reset = next(login);
        type(reset, R.id.edPhone, PHONE);
        reset.findViewById(R.id.tvGetVerifyCode).performClick();
        says("验证码已发送至" + PHONE);
        countsDownOneMinute(reset);
        type(reset, R.id.edVerifyCode, server.codeFor(PHONE), R.id.edPassword, "654321");
        reset.findViewById(R.id.btnFinish).performClick();
        says("重置成功");
        assertTrue(reset.isFinishing());
        assertEquals(MD5String.MD5Encoding("654321"), account(PHONE).getString("password"));
    }

    @Test
    public void phoneAndPasswordChecks() throws Exception {
        Activity login = open(LoginActivity_.class);
        // Ten digits, twelve digits, a leading 2 and a letter must each give the same phone
        // message.
        for (String phone : new String[]{"1380000000", "138000000011", "23800000001", "1380000000a"}) {
            logIn(login, phone, PASSWORD);
            says("请输入正确的手机号码。");
        }
        // A single space is refused as a password. No dialog appears, so the check runs before any
        // request is sent.
        logIn(login, PHONE, " ");
        says("请输入正确的密码。");
        assertNull(ShadowDialog.getLatestDialog());

        Activity reg = open(AgentOfBusDriverActivity_.class);
        type(reg, R.id.edPhone, "1390000000");
        reg.findViewById(R.id.tvGetVerifyCode).performClick();
        says("请输入正确的手机号码。");
        // After a refused phone the code button does not start its countdown, even a second later.
        idle(1000);
        assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.tvGetVerifyCode)).getText().toString());
        // Each later step changes one input so that one message is expected. With every field
        // filled and both passwords 123456, the wrong code 1 gives the code error.
        type(reg, R.id.edPhone, NEW_PHONE, R.id.edVerifyCode, "1", R.id.edPassword, "12345", R.id.edPasswordRepeat, "12345");
        reg.findViewById(R.id.btnFinish).performClick();
        says("密码长度必须大于6位");
        type(reg, R.id.edPasswordRepeat, "123456");
        reg.findViewById(R.id.btnFinish).performClick();
        says("两次密码不一致。");
        type(reg, R.id.edVerifyCode, "", R.id.edPassword, "123456");
        reg.findViewById(R.id.btnFinish).performClick();
        says("请输将信息填写完整。");
        type(reg, R.id.edVerifyCode, "1");
        reg.findViewById(R.id.btnFinish).performClick();
        says("验证码错误");

        Activity reset = open(ForgetPasswordActivity_.class);
        // Ten digits with a leading 2.
        type(reset, R.id.edPhone, "2380000000");
        reset.findViewById(R.id.tvGetVerifyCode).performClick();
        says("请输入正确的手机号码。");
        type(reset, R.id.edPhone, PHONE, R.id.edVerifyCode, "1", R.id.edPassword, "12345");
        reset.findViewById(R.id.btnFinish).performClick();
        says("密码长度必须大于6位");
        type(reset, R.id.edPassword, "");
        reset.findViewById(R.id.btnFinish).performClick();
        says("请输将信息填写完整。");
    }

    @Test
    public void flashAndLoginRouteByAccountState() throws Exception {
        // The test edits the object held by the account engine, and each flashOpens shows the
        // route the splash picks for that state. An empty name leads to the profile. A city of 0
        // or empty leads to the city picker. A set city leads to the main screen.
        DriverInfoDO me = login(PHONE);
        me.setName("");
        flashOpens("CorporationInformationActivity_");
        me.setName("车队");
        me.setCity_id("0");
        flashOpens("OrderTakingCityActivity_");
        me.setCity_id("");
        flashOpens("OrderTakingCityActivity_");
        me.setCity_id("1");
        flashOpens("RootActivity_");

        // For WAITING_PHONE the route follows the server's authorization. 0 leads to the add-bus
        // index, 1 to the profile, and 2 to the bus form with startType 1. The engine must also
        // pick up the new value.
        login(WAITING_PHONE);
        assertEquals(1, flashOpens("AddNewBusInformationActivity_").getIntExtra("startType", 0));
        account(WAITING_PHONE).put("authorization", 0);
        flashOpens("AddBusIndexActivity_");
        account(WAITING_PHONE).put("authorization", 1);
        flashOpens("CorporationInformationActivity_");
        assertEquals(Integer.valueOf(1), YituBusApplication.accuntEngine.getAccountInfo().getAuthorization());

        account(WAITING_PHONE).put("authorization", 2);
        Activity login = open(LoginActivity_.class);
        logIn(login, WAITING_PHONE, PASSWORD);
        assertEquals(1, opens("AddNewBusInformationActivity_", login).getIntExtra("startType", 0));
    }

    @Test
    public void flashOpensLoginWhenReLoginFailsOrIsDenied() throws Exception {
        login(WAITING_PHONE);
        // First the re-login fails for lack of a network. Then it is refused because the server
        // password no longer matches the stored one. Both cases end on the login screen.
        offline();
        flashOpens("LoginActivity_");
        // Puts back the server address that offline replaced.
        FAppHttpClient.setDOMAIN(server.domain());
        account(WAITING_PHONE).put("password", MD5String.MD5Encoding("654321"));
        flashOpens("LoginActivity_");
    }

    @Test
    public void deniedRequestShowsServerMessage() throws Exception {
        Activity login = open(LoginActivity_.class);
        // A wrong password shows the server's message, starts nothing and stores no account.
        logIn(login, PHONE, "654321");
        says("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(YituBusApplication.accuntEngine.getAccountInfo());
        Activity reg = open(AgentOfBusDriverActivity_.class);
        type(reg, R.id.edPhone, PHONE);
        reg.findViewById(R.id.tvGetVerifyCode).performClick();
        says("该手机号已注册");
    }

    @Test
    public void expiredSessionReopensLoginWhichClosesAfterLogin() throws Exception {
        // Opening the profile with no logged-in account makes the app start the login screen with
        // startType -4. A login opened with that intent then closes itself instead of starting
        // another screen.
        Intent again = opens("LoginActivity_", open(CorporationInformationActivity_.class));
        assertEquals(-4, again.getIntExtra("startType", 0));
        Activity login = open(LoginActivity_.class, again);
        logIn(login, PHONE, PASSWORD);
        says("登录成功");
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void networkFailureShowsNetworkError() throws Exception {
        offline();
        Activity login = open(LoginActivity_.class);
        logIn(login, PHONE, PASSWORD);
        says(ApiConstance.kApiNetwordError);
        // The progress dialog must be dismissed once the network error is shown.
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void md5KnownVectors() {
        // Checks lower-case hex output, including empty and non-ASCII input.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5String.MD5Encoding(PASSWORD));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5String.MD5Encoding(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5String.MD5Encoding("中文"));
    }

    private JSONObject account(String phone) {
        // Linear scan of the server's accounts by phone. Returns null when none matches.
        for (Object a : server.state().getJSONArray("accounts")) {
            if (phone.equals(((JSONObject) a).getString("phone"))) return (JSONObject) a;
        }
        return null;
    }

    /**
     * Arguments alternate view id and text, so an odd count throws.
     */
    private static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.edPhone, phone, R.id.edPassword, password);
        login.findViewById(R.id.btnFinish).performClick();
    }

    /** Waits for the toast, then clears it so that the next check sees only its own. */
    private void says(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
        ShadowToast.reset();
    }

    /**
     * Waits for the next started intent and checks that its class name ends in "." plus screen.
     * Generated screens must therefore be named with their trailing underscore.
     */
    private Intent opens(String screen, final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = shadowOf(from).getNextStartedActivity()) != null;
            }
        });
        assertTrue(started[0].getComponent().getClassName().endsWith("." + screen));
        return started[0];
    }

    /**
     * Each call opens a new splash screen and idles past its 3000 ms delay.
     */
    private Intent flashOpens(String screen) throws Exception {
        Activity flash = open(FlashActivity.class);
        idle(3000);
        return opens(screen, flash);
    }

    /**
     * At 55 s the label shows 1 to 5 seconds left, for example (5秒后重新获取), and the button is not
     * clickable. At 60 s the label and clickability are restored.
     */
    private void countsDownOneMinute(Activity a) {
        TextView code = (TextView) a.findViewById(R.id.tvGetVerifyCode);
        idle(55000);
        assertTrue(code.getText().toString().matches("\\([1-5]秒后重新获取\\)"));
        assertFalse(code.isClickable());
        idle(5000);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }
}
