/*
 * Drives the wallet, withdrawal, cash history, system settings and agreement screens under
 * Robolectric against the API stub, and reads and changes the stub's state through server.state()
 * to set up balances and logs and to check what each request left behind. Most tests open an
 * activity and click or tap a view. They then either inspect the next started activity or wait for
 * a toast, text, dialog or list row, because server calls and the update check answer later.
 * Helpers at the end fill the withdrawal form, confirm dialogs, send real touch events and read
 * rows of the paged history list, whose adapter puts a header at position 0 and a load-more footer
 * last.
 */
package com.quarelio.yitubus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.bean.DriverInfoDO;
import com.quarelio.yitubus.classes.common.CommonWebViewActivity_;
import com.quarelio.yitubus.classes.login.LoginActivity_;
import com.quarelio.yitubus.classes.system_setting.SystemSettingActivity_;
import com.quarelio.yitubus.classes.wallet.GetCashActivity_;
import com.quarelio.yitubus.classes.wallet.GetCashHistory_;
import com.quarelio.yitubus.classes.wallet.WalletActivity_;
import com.quarelio.yitubus.classes.wallet.adapter.WalletAdapter;
import com.quarelio.yitubus.core.AppSetting;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.Callable;

import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, settings and web pages. */
public class WalletSettingsJobsTest extends AppTestBase {
    /**
     * Input ids of the withdrawal form: amount, bank, account holder and account number. They are
     * in the same order as the missing-field messages and as the values fillCash types in.
     */
    private static final int[] FIELDS = {R.id.edCashNumber, R.id.edBankName, R.id.edAccountName, R.id.edBankAccount};

    @Test
    public void walletShowsServerBalanceAndWithdrawsOnlyOnTuesdays() throws Exception {
        login(PHONE);
        // The balance is put as a BigDecimal because the server reads it with getBigDecimal and
        // subtracts from it. The server's money() gives it two places, so 300 becomes the 300.00元
        // waited for below.
        me().put("money", new BigDecimal("300"));
        final WalletActivity_ wallet = open(WalletActivity_.class);
        waitText(wallet, "300.00元");
        // Both branches are checked against the weekday of the test run. The button gets a
        // ColorDrawable background, and starts GetCashActivity_, only on a Tuesday.
        boolean tuesday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
        View button = wallet.findViewById(R.id.btnFinish);
        assertEquals(tuesday, button.getBackground() instanceof ColorDrawable);
        // tap is used rather than performClick so that a button made unclickable on other days
        // does nothing; on those days no activity may start.
        tap(button);
        Intent started = shadowOf(wallet).getNextStartedActivity();
        if (tuesday) {
            assertEquals(GetCashActivity_.class.getName(), started.getComponent().getClassName());
        } else {
            assertNull(started);
        }
        wallet.findViewById(R.id.tvRuleDetail).performClick();
        Activity rules = next(wallet);
        assertTrue(texts(rules).contains("提现规则"));
        // The rules page must load the bundled asset page into its WebView, not a server address.
        assertEquals("file:///android_asset/explain_gz.html", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void walletListRowsShowTheirNameAndPhone() {
        DriverInfoDO d = new DriverInfoDO();
        d.setName("王建国");
        d.setPhone(PHONE);
        // getView with no convertView and no parent builds a fresh row from the single
        // DriverInfoDO at position 0.
        View row = new WalletAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(d)).getView(0, null, null);
        assertEquals("王建国 " + PHONE, ((TextView) row.findViewById(R.id.tvDeiverName)).getText() + " " + ((TextView) row.findViewById(R.id.tvDeiverPhone)).getText());
    }

    @Test
    public void withdrawalIsRecordedAndLowersTheBalance() throws Exception {
        login(PHONE);
        // fillCash clicks submit at once; the form finishing is the sign that the server accepted
        // the withdrawal.
        final Activity form = fillCash("500");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("提交成功", toast());
        JSONArray log = server.state().getJSONArray("cashlog");
        JSONObject last = log.getJSONObject(log.size() - 1);
        // The seeded log holds three entries, so one accepted withdrawal makes four, and
        // driver/cash appends the new one at the end.
        assertEquals(4, log.size());
        assertEquals("500 招商银行 王建国 6225880211223344", last.get("cash") + " " + last.get("bank") + " " + last.get("name") + " " + last.get("account"));
        // The 500 is taken from the seeded 12800.50, leaving 12300.50. BigDecimal equals also
        // compares scale, so the two places matter.
        assertEquals(new BigDecimal("12300.50"), me().getBigDecimal("money"));
    }

    @Test
    public void withdrawalFormNamesTheFirstMissingFieldAndShowsTheRefusal() throws Exception {
        login(PHONE);
        GetCashActivity_ form = open(GetCashActivity_.class);
        String[] missing = {"请输入提现金额", "请输入开户银行", "请输入开户名称", "请输入银行账户"};
        // Each pass blanks field i with a single space, while the earlier fields already hold
        // 99999 and the later ones are still empty. Field i is therefore the first one missing,
        // and whitespace alone must count as missing.
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(" ");
            form.findViewById(R.id.btnFinish).performClick();
            assertEquals(missing[i], toast());
            ((EditText) form.findViewById(FIELDS[i])).setText("99999");
        }
        // All four fields now hold 99999, more than the 12800.50 balance, so the server's
        // driver/cash refuses with this message and writes nothing. The log stays at three entries
        // and the balance is unchanged.
        form.findViewById(R.id.btnFinish).performClick();
        waitToast("提现金额超出账户余额");
        assertFalse(form.isFinishing());
        assertEquals(3, server.state().getJSONArray("cashlog").size());
        assertEquals(new BigDecimal("12800.50"), me().getBigDecimal("money"));
    }

    @Test
    public void cashHistoryLoadMoreAppendsTheNextPage() throws Exception {
        login(PHONE);
        JSONArray log = server.state().getJSONArray("cashlog");
        long first = log.getJSONObject(0).getLongValue("create_time");
        // Adds 17 copies of seeded entry 2, with ids and cash 100 to 116. Each copy's time is
        // 10000000 seconds before entry 0, and each later copy is one second older still. The last
        // copy has no time, which the server's sort reads as 0, so it comes last.
        for (int i = 0; i < 17; i++) {
            JSONObject c = (JSONObject) log.getJSONObject(2).clone();
            c.put("id", 100 + i);
            c.put("cash", 100 + i);
            c.put("create_time", i < 16 ? first - 10000000 - i : null);
            log.add(c);
        }
        GetCashHistory_ history = open(GetCashHistory_.class);
        final FysXListView list = ((FUtimateListView<?>) history.findViewById(R.id.fUtimateListView)).getListView();
        // The server pages by 15 by default, so the first load shows 15 rows; waitRows leaves out
        // the header and footer.
        waitRows(list, 15);
        // Row 1 is the newest entry, seeded entry 0. Its create_time is in seconds, so it is
        // turned into milliseconds for the date, and 2000.00 shows the server's two-place
        // formatting.
        assertEquals("2000.00元 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(first * 1000)), row(list, 1));
        footer(list).performClick();
        waitRows(list, 20);
        // The three seeded entries come first, then the copies from newest to oldest. So row 16 is
        // the thirteenth copy, cash 112, and row 20 is the copy with no time, shown with an empty
        // time.
        assertTrue(row(list, 16).startsWith("112.00元 20"));
        assertEquals("116.00元 ", row(list, 20));
        // A third page starts at entry 30, past the 20 entries, so the server sends an empty list.
        // The footer goes back to 加载更多, and the count stays at 20 rows plus header and footer.
        footer(list).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "加载更多".equals(footer(list).getText().toString());
            }
        });
        assertEquals(22, list.getCount());
    }

    @Test
    public void settingsDialsTheServiceLineShowsVersionAndClearsImageCache() throws Exception {
        SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        settings.findViewById(R.id.tvPhoneNumber).performClick();
        // Confirming the prompt must start ACTION_DIAL with the number's digits only; the dashes
        // shown in the message are not part of the tel: address.
        assertEquals("拨打客服电话：400-800-1234", confirm());
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        settings.findViewById(R.id.tvAboutUs).performClick();
        assertTrue(texts(next(settings)).contains("大巴车队 1.0.0"));
        // An empty file is made in the image disk cache folder under the cache dir. Cleaning must
        // delete it, and the test waits for the file to go rather than checking right after the
        // toast.
        final File cached = new File(settings.getCacheDir(), "image_manager_disk_cache/x.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.tvCleanCache).performClick();
        assertEquals("清除完成", toast());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !cached.exists();
            }
        });
    }

    @Test
    public void updateCheckShowsTheNewerVersionsNotes() throws Exception {
        SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        settings.findViewById(R.id.tvUpdate).performClick();
        // The update stub checks on a background thread and posts its result to the main looper,
        // so the dialog has to be waited for.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The title and message come from the server's update entry: its version_name follows
        // 发现新版本, and its update_log is the message.
        assertEquals("发现新版本 1.1.0", dialog.getTitle().toString());
        assertEquals("1. 新增订单评价查看\n2. 优化消息中心", dialog.getMessage().toString());
    }

    @Test
    public void updateCheckWithoutNewerVersionOrAnswerSaysSo() throws Exception {
        SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        // A version_code of 1 is expected to be no higher than the installed versionCode, so the
        // update stub reports status 1, which the screen shows as 已是最新版本.
        server.state().getJSONObject("update").put("version_code", 1);
        settings.findViewById(R.id.tvUpdate).performClick();
        waitToast("已是最新版本");
        // An address ending in updatex matches no server route, so the server answers 404 and
        // reading the body fails in the update stub. Status 3 comes back and is shown as 连接超时;
        // neither answer opens a dialog.
        System.setProperty("umeng.update.url", server.updateUrl() + "x");
        settings.findViewById(R.id.tvUpdate).performClick();
        waitToast("连接超时");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutClosesAllScreensAndEndsTheSession() throws Exception {
        login(PHONE);
        WalletActivity_ wallet = open(WalletActivity_.class);
        final SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        settings.findViewById(R.id.tvExit).performClick();
        assertEquals("确定退出重新登陆么？", confirm());
        // Confirming logout must start the login screen, finish every open screen including the
        // wallet below, and empty the stored account info.
        assertEquals(LoginActivity_.class, next(settings).getClass());
        assertTrue(wallet.isFinishing() && settings.isFinishing());
        assertEquals("", AppSetting.getStringValue(settings, AppSetting.Field.SETTING_ACCUNTINFO, ""));
        // With no session, opening the wallet must lead to login with startType -4, the same
        // status the server uses for an expired session.
        Activity login = next(open(WalletActivity_.class));
        assertEquals(-4, login.getIntent().getIntExtra("startType", 0));
    }

    @Test
    public void agreementPageShowsTheBundledPageWithItsTitle() throws Exception {
        SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        settings.findViewById(R.id.tvProtocol).performClick();
        Activity page = next(settings);
        assertEquals(CommonWebViewActivity_.class, page.getClass());
        assertTrue(texts(page).contains("平台协议"));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/ytdb_agreement.html", url);
        String html = new Scanner(page.getAssets().open(url.substring(22)), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("易途大巴平台协议"));
    }

    /**
     * The tests take the first seeded account as the one logged in with PHONE; its money field is
     * the balance that driver/cash checks and lowers.
     */
    private JSONObject me() {
        return server.state().getJSONArray("accounts").getJSONObject(0);
    }

    private Activity fillCash(String cash) {
        GetCashActivity_ form = open(GetCashActivity_.class);
        String[] values = {cash, "招商银行", "王建国", "6225880211223344"};
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
        // Submits without waiting; each caller checks the outcome itself.
        form.findViewById(R.id.btnFinish).performClick();
        return form;
    }

    private void waitText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    private void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Confirms the latest dialog and returns its message. */
    private String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return message;
    }

    /** A finger's tap: unlike performClick, it respects setClickable(false). */
    private void tap(View view) {
        // Down and up share downTime t, 50 ms apart, at (5, 5) inside the view, so the view sees
        // one complete tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
    }

    private static TextView footer(FysXListView list) {
        ListAdapter a = list.getAdapter();
        // The footer is the adapter's last item. Its first child holds the label that the history
        // test waits to read 加载更多.
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    /** The amount and time shown in the list's row at the given position (header is 0). */
    private static String row(FysXListView list, int position) {
        // A fresh row is built on each call, with no convertView, so it reflects the adapter's
        // current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvCashMoney)).getText() + " " + ((TextView) row.findViewById(R.id.tvCashTime)).getText();
    }

    private void waitRows(final FysXListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the list gets its first data; the 2 taken off the
                // count is the header and the footer.
                return list.getAdapter() != null && list.getCount() - 2 == count;
            }
        });
    }
}
