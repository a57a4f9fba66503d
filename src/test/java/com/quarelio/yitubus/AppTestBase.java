package com.quarelio.yitubus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.core.AccuntEngine;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.utils.MD5String;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh API stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800000001";
    public static final String WAITING_PHONE = "13800000002";
    public static final String PASSWORD = "123456";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        FAppHttpClient.setDOMAIN(server.domain());
        System.setProperty("umeng.update.url", server.updateUrl());
        // The app keeps its account engine and open screens in statics, which outlive one test's application.
        Field engine = AccuntEngine.class.getDeclaredField("accuntengine");
        engine.setAccessible(true);
        engine.set(null, null);
        YituBusApplication.accuntEngine = AccuntEngine.getInstance(RuntimeEnvironment.getApplication());
        BaseActivity.openActivities.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port where nothing listens, as when the network is down. */
    protected void offline() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        FAppHttpClient.setDOMAIN("127.0.0.1:" + closed.getLocalPort() + "/api/");
    }

    /** Idles the main looper (where async replies land) until the condition holds; fails after 10 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets posted and delayed work run for the given time of the app's clock. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that the given one starts, and opens it as the system would. */
    protected Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, started[0]);
    }

    /** Logs in with the app's own client and stores the account as LoginActivity does. */
    protected DriverInfoDO login(String phone) throws Exception {
        final String[] reply = new String[1];
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        data.put("password", MD5String.MD5Encoding(PASSWORD));
        FAppHttpClient.post(RuntimeEnvironment.getApplication(), "driver/login", data,
                new FJsonHttpResponesHandler() {
                    @Override
                    public void onJsonObjectSuccess(int statusCode, Header[] headers, String data) {
                        reply[0] = data;
                    }
                }, true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        YituBusApplication.accuntEngine.createAccountInfo(JSON.parseObject(reply[0], DriverInfoDO.class));
        return YituBusApplication.accuntEngine.getAccountInfo();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown on the screen, joined by new lines. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
