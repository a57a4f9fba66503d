/*
 * Exercises the main screen: tab selection and its link to the ViewPager, the version dialog, push
 * broadcasts that switch to the messages tab and reload it, recreation of the screen, an offline
 * first load, tapping, clearing and paging messages, and the "my" page's links. openRoot logs in
 * and fills the shared root and pager fields, and page, messages and tab read them. Tests that
 * build the screen another way must set root and pager themselves before using these helpers. List
 * waits use the row and text Callables from OrderJobsTest.
 */
package com.quarelio.yitubus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.classes.bus_manage.BusDriverManageActivity_;
import com.quarelio.yitubus.classes.bus_manage.BusManageActivity_;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.fill_driver_information.FillDriverInformationActivity_;
import com.quarelio.yitubus.classes.order_taking_city.EditOrderTakingCityActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.quarelio.yitubus.classes.root.adapter.RootViewPagerAdapter;
import com.quarelio.yitubus.classes.system_setting.SystemSettingActivity_;
import com.quarelio.yitubus.classes.wallet.WalletActivity_;

import java.util.concurrent.Callable;

import lanvozo.cn.library.views.FysXListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quarelio.yitubus.OrderJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, messages and the "my" page (list helpers from OrderJobsTest). */
public class MessageJobsTest extends AppTestBase {
    /**
     * Set by openRoot, or directly by tests that build the screen another way; page and tab read
     * it.
     */
    RootActivity_ root;
    ViewPager pager;

    void openRoot() throws Exception {
        login(PHONE);
        root = open(RootActivity_.class);
        pager = (ViewPager) root.findViewById(R.id.viewpager);
    }

    /**
     * Pager items as the tests use them: 0 messages, 1 orders, 2 the "my" page. getView is null
     * until that fragment's view exists.
     */
    View page(int i) {
        return ((RootViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    FysXListView messages() {
        return list(page(0).findViewById(R.id.fUtimateListView));
    }

    /**
     * A tab counts as current when its view is selected.
     */
    boolean tab(int id) {
        return root.findViewById(id).isSelected();
    }

    @Test
    public void mainScreenTabsUpdateAndPush() throws Exception {
        openRoot();
        // After login an update check runs; the test waits for its alert dialog before looking at
        // the tabs.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("发现新版本 1.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The screen starts on item 1, the orders tab.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(R.id.tv_tool_order));
        root.findViewById(R.id.tv_tool_my).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tab(R.id.tv_tool_my) && !tab(R.id.tv_tool_order));
        // Swiping the pager in code must move the tab selection too, not only tab clicks.
        pager.setCurrentItem(1);
        assertTrue(tab(R.id.tv_tool_order) && !tab(R.id.tv_tool_my));
        waitUntil(shows(root, "天河体育中心"));
        // A message with id 99, a driver id and the current time in seconds is added to the server
        // state before the broadcast, so the reload it triggers can fetch it.
        JSONObject m = new JSONObject();
        m.put("id", 99);
        m.put("d_id", 1);
        m.put("message_type", -1);
        m.put("message_content", "推送的新消息");
        m.put("create_time", (int) (System.currentTimeMillis() / 1000));
        server.state().getJSONArray("messages").add(m);
        // The action and the app's package as category must both match for the app's receiver to
        // get this push.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.quarelio.yitubus"));
        idle(10);
        // A push switches to item 0, the messages tab, and deselects the orders tab.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tab(R.id.tv_tool_message) && !tab(R.id.tv_tool_order));
        waitUntil(shows(root, "推送的新消息"));
    }

    @Test
    public void recreatedMainScreenKeepsOneOrderListAndReloadsMessagesOnPush() throws Exception {
        login(PHONE);
        // setup runs the activity through create, start and resume; the order list is awaited
        // before recreating it.
        ActivityController<RootActivity_> c = Robolectric.buildActivity(RootActivity_.class).setup();
        waitUntil(shows(c.get(), "天河体育中心"));
        root = c.recreate().get();
        pager = (ViewPager) root.findViewById(R.id.viewpager);
        // After recreation the orders page's container still holds exactly one child, so the order
        // list is not added a second time.
        assertEquals(1, ((ViewGroup) page(1).findViewById(R.id.flContiner)).getChildCount());
        // A copy of message 0 with a new id and text, so the pushed reload has something new to
        // show.
        JSONObject m = server.state().getJSONArray("messages").getJSONObject(0).clone();
        m.put("id", 99);
        m.put("message_content", "推送的新消息");
        server.state().getJSONArray("messages").add(m);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.quarelio.yitubus"));
        waitUntil(shows(root, "推送的新消息"));
    }

    @Test
    public void messagesPageSurvivesAFailedFirstLoadAndClearingOffline() throws Exception {
        login(PHONE);
        // Going offline before opening makes the first messages load fail with the network error
        // toast.
        offline();
        root = open(RootActivity_.class);
        pager = (ViewPager) root.findViewById(R.id.viewpager);
        waitUntil(toasted(ApiConstance.kApiNetwordError));
        ((RootViewPagerAdapter) pager.getAdapter()).getItem(0).onHiddenChanged(false);
        Thread.sleep(300);
        idle(10);
        // Clears the earlier toast so the wait below only matches a toast from the clear action.
        ShadowToast.reset();
        // The title's right action on the messages page clears messages; offline it must show the
        // waiting dialog and then dismiss it after the error.
        page(0).findViewById(lanvozo.cn.library.R.id.tv_right_title).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waitUntil(toasted(ApiConstance.kApiNetwordError));
        idle(100);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void messagesMarkReadOpenDriversAndClear() throws Exception {
        openRoot();
        root.findViewById(R.id.tv_tool_message).performClick();
        FysXListView l = messages();
        waitUntil(rows(l, 6));
        // Position 1 is the first message, since position 0 is the header; this one opens the
        // driver-information screen and then loses its unread mark.
        l.performItemClick(null, 1, 1);
        Activity f = next(root);
        assertTrue(f instanceof FillDriverInformationActivity_);
        waitUntil(shows(f, "宇通ZK6122"));
        waitUntil(rowShows(l, 1, R.id.ivMessageNotRead, null));
        // Clearing leaves two rows in the list and three messages on the server, keeping the
        // expired-order message and dropping the driver-information request.
        page(0).findViewById(lanvozo.cn.library.R.id.tv_right_title).performClick();
        waitUntil(rows(l, 2));
        assertTrue(texts(root).contains("订单(长沙→岳阳)已过期失效"));
        assertFalse(texts(root).contains("请补充司机信息"));
        assertEquals(3, server.state().getJSONArray("messages").size());
    }

    @Test
    public void messageTapBranchesAndPaging() throws Exception {
        openRoot();
        FysXListView l = messages();
        waitUntil(rows(l, 6));
        // Position 6 is the last of six messages; its order already has drivers, so a toast is
        // shown instead of opening a screen.
        l.performItemClick(null, 6, 6);
        assertEquals("该订单已经补充过司机信息", toast());
        // Position 2 opens nothing but is still marked read.
        l.performItemClick(null, 2, 2);
        assertNull(shadowOf(root).getNextStartedActivity());
        waitUntil(rowShows(l, 2, R.id.ivMessageNotRead, null));
        JSONArray all = server.state().getJSONArray("messages");
        // Thirty clones of message 4 (ids 100 to 129) give 36 rows in total, so paging runs 15,
        // 30, then 36, and a refresh resets it to 15.
        for (int i = 100; i < 130; i++) {
            JSONObject m = all.getJSONObject(4).clone();
            m.put("id", i);
            all.add(m);
        }
        pull(l);
        waitUntil(rows(l, 15));
        footer(l).performClick();
        waitUntil(rows(l, 30));
        footer(l).performClick();
        waitUntil(rows(l, 36));
        pull(l);
        waitUntil(rows(l, 15));
        footer(l).performClick();
        waitUntil(rows(l, 30));
    }

    @Test
    public void myPageOpensItsScreens() throws Exception {
        openRoot();
        root.findViewById(R.id.tv_tool_my).performClick();
        // ids and screens are parallel arrays: the tap on ids[i] must start screens[i].
        int[] ids = {R.id.tvBusTeam, R.id.tvTakeOrderCity, R.id.tvBusManage, R.id.tvDrivierManage, R.id.tvWallet, R.id.tvSystem};
        Class<?>[] screens = {CorporationInformationActivity_.class, EditOrderTakingCityActivity_.class, BusManageActivity_.class,
                BusDriverManageActivity_.class, WalletActivity_.class, SystemSettingActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            page(2).findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
