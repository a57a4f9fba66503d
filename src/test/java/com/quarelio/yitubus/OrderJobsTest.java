/*
 * Exercises the orders tab under Robolectric: the open orders list and its per-status buttons,
 * cancelling and finishing a trip, the finished-orders list with appraisals and paging, quoting an
 * order and its input checks, and assigning drivers, including one added on the spot. Each check
 * reads the rendered views, then the fake server's state, through the JSON arrays held by
 * server.state(), to confirm what was sent. openRoot fills root, which page, orders and done need.
 * The static helpers lay out lists, build gestures and return polling Callables for waitUntil;
 * MessageJobsTest imports and reuses them.
 */
package com.quarelio.yitubus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.order_price.OrderPriceActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.quarelio.yitubus.classes.root.adapter.RootViewPagerAdapter;

import java.util.concurrent.Callable;

import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Open and finished orders, quoting, assigning drivers, and the rules under them. */
public class OrderJobsTest extends AppTestBase {
    /**
     * Set by openRoot; page, orders and done read it, so openRoot must run first.
     */
    RootActivity_ root;

    void openRoot() throws Exception {
        login(PHONE);
        root = open(RootActivity_.class);
    }

    /**
     * Item 1 of the pager is the orders page holding both order lists.
     */
    View page(int i) {
        return ((RootViewPagerAdapter) ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
    }

    FysXListView orders() {
        return list(page(1).findViewById(R.id.fUtimateListView));
    }

    /**
     * The finished-orders list is child 1 of the orders page's container and exists once
     * tvOrderDone has been tapped.
     */
    FysXListView done() {
        return list(((ViewGroup) page(1).findViewById(R.id.flContiner)).getChildAt(1));
    }

    /**
     * Unwraps the inner list of a FUtimateListView; a view of any other type throws
     * ClassCastException.
     */
    static FysXListView list(View v) {
        return ((FUtimateListView<?>) v).getListView();
    }

    /** Lays the list out tall enough for every row and returns child i (a FysXListView's header is child 0). */
    static View row(ViewGroup l, int i) {
        // A 20000 px exact height makes the list lay out every row as a child; child indexes count
        // from the first visible row, so they match positions only while the list is scrolled to
        // the top. Returns null when i is past the last child.
        l.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 320, 20000);
        return l.getChildAt(i);
    }

    static boolean shown(View row, int id) {
        // isShown is false when the view or any of its ancestors is not VISIBLE, so a view inside
        // a hidden block counts as hidden.
        return row.findViewById(id).isShown();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the top, pulls the list down past its header and lets go. */
    static void pull(ListView l) {
        // Scrolling to the top and laying out first puts the header at child 0, where the gesture
        // starts.
        l.setSelection(0);
        row(l, 0);
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // onTouchEvent is called directly with a DOWN at y 0, then a MOVE and an UP at y 400
            // px; unlike LibraryControlsTest, these values are raw pixels.
            l.onTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 0 : 400, 0));
        }
    }

    static TextView footer(ListView l) {
        // The footer is the adapter's last item; a fresh view is built for it and its child 0
        // holds the text.
        return (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
    }

    /** The list shows n rows and no load is running. */
    static Callable<Boolean> rows(final ListView l, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The count includes the header and footer, so 6 rows mean 8 items; the footer
                // check rules out a count taken while a load is still running.
                return l.getAdapter() != null && l.getAdapter().getCount() == n + 2 && "加载更多".equals(footer(l).getText().toString());
            }
        };
    }

    /** Row i's view id is shown with the text, or hidden when text is null. */
    static Callable<Boolean> rowShows(final ListView l, final int i, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Laying out on each poll copes with rows that are not there yet; the null checks
                // return false until the row and view exist.
                View r = row(l, i);
                // With text null the view must be hidden; otherwise it must be shown and contain
                // text, so a partial match such as a status word suffices.
                return r != null && r.findViewById(id) != null && (text == null ? !shown(r, id) : shown(r, id) && text(r, id).contains(text));
            }
        };
    }

    static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(a).contains(text);
            }
        };
    }

    static Callable<Boolean> toasted(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares the latest toast exactly; with no toast the text is null and equals
                // returns false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Presses OK on the confirmation dialog just shown and returns its message. */
    static String confirm() {
        // The cast expects the support AlertDialog; any other latest dialog throws
        // ClassCastException.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, because pressing OK dismisses the dialog.
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    JSONObject offer(int id) {
        // Linear scan of the server's offers; returns the first match by offer_id, or null, which
        // the tests use to check that an offer was deleted or never created.
        for (Object o : server.state().getJSONArray("offers")) {
            if (((JSONObject) o).getIntValue("offer_id") == id) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void openOrdersCancelFinishAndRefresh() throws Exception {
        openRoot();
        FysXListView l = orders();
        // Row 4 is an order already quoted and waiting, so it offers a cancel button.
        waitUntil(rowShows(l, 4, R.id.tvOrderStatus, "接单中"));
        row(l, 4).findViewById(R.id.tvCancelOrder).performClick();
        assertEquals("确定取消长沙火车站至株洲神农城订单的报价？", confirm());
        // After cancelling, the row offers a quote again and offer 4 is gone from the server.
        waitUntil(rowShows(l, 4, R.id.btn_submit, "立即报价"));
        assertNull(offer(4));
        row(l, 1).findViewById(R.id.tvWattingGo).performClick();
        assertEquals("确定天河体育中心至橘子洲头的行程已结束？", confirm());
        // Finishing the trip reloads the list, so row 1 now holds another order, and offer 1's
        // status becomes 3.
        waitUntil(rowShows(l, 1, R.id.tvDeparturePlace, "深圳北站"));
        assertEquals(3, offer(1).getIntValue("status"));
        // A copy of order 4 with o_id 10 and a new start address must appear at row 6 only after a
        // pull refresh.
        JSONObject o = server.state().getJSONArray("orders").getJSONObject(4).clone();
        o.put("o_id", 10);
        o.put("from_address", "广州火车站");
        server.state().getJSONArray("orders").add(o);
        pull(l);
        waitUntil(rowShows(l, 6, R.id.tvDeparturePlace, "广州火车站"));
    }

    @Test
    public void orderRowsFollowOfferStatusAndReturnTime() throws Exception {
        openRoot();
        FysXListView l = orders();
        waitUntil(rowShows(l, 5, R.id.btn_submit, "立即报价"));
        // Rows 1 to 5 in list order: taken, taken with a return time not yet reached, taken
        // without drivers, waiting, and open to quotes.
        View taken = row(l, 1), early = row(l, 2), noDrivers = row(l, 3), waiting = row(l, 4), open = row(l, 5);
        assertEquals("接单成功 3600元", text(taken, R.id.tvOrderStatus) + " " + text(taken, R.id.tvOrderPrice));
        // A taken order shows only the finish-trip button, a waiting one only the cancel button,
        // and an open one only the quote button, with no status block.
        assertTrue(shown(taken, R.id.tvWattingGo) && !shown(taken, R.id.tvCancelOrder) && !shown(taken, R.id.btn_submit));
        assertFalse(shown(taken, R.id.tvFillBusDrivierInfo));
        assertTrue(shown(noDrivers, R.id.tvFillBusDrivierInfo));
        assertEquals("接单中 1500元", text(waiting, R.id.tvOrderStatus) + " " + text(waiting, R.id.tvOrderPrice));
        assertTrue(shown(waiting, R.id.tvCancelOrder) && !shown(waiting, R.id.tvWattingGo) && !shown(waiting, R.id.btn_submit));
        assertFalse(shown(waiting, R.id.tvFillBusDrivierInfo));
        assertTrue(shown(open, R.id.btn_submit) && !shown(open, R.id.llOrderStatus));
        assertTrue(shown(early, R.id.tvReturnTime) && !shown(open, R.id.tvReturnTime));
        // The latest dialog is kept so the check below proves that no confirmation dialog opened
        // for the early return.
        Dialog before = ShadowDialog.getLatestDialog();
        early.findViewById(R.id.tvWattingGo).performClick();
        assertEquals("顾客预约的返程时间还没有到，请稍后再试。", toast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Offer 2 keeps status 2, so refusing the early finish sent nothing to the server.
        assertEquals(2, offer(2).getIntValue("status"));
    }

    @Test
    public void finishedOrderShowsAppraisal() throws Exception {
        openRoot();
        page(1).findViewById(R.id.tvOrderDone).performClick();
        idle(10);
        // The finished list is read only after switching to it; row 2 is awaited first to be sure
        // it has loaded.
        waitUntil(rowShows(done(), 2, R.id.tvDeparturePlace, "深圳福田"));
        row(done(), 1).findViewById(R.id.tvSeeEva).performClick();
        Activity e = next(root);
        assertTrue(texts(e).contains("司机准时,车辆干净,服务很好。"));
        assertTrue(texts(e).contains("评价人：李女士"));
        // The star images are checked by the drawable resource they were created from: five stars
        // for punctuality and four for cleanliness.
        assertEquals(R.drawable.five_star, shadowOf(((ImageView) e.findViewById(R.id.ivTimeRate)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.four_star, shadowOf(((ImageView) e.findViewById(R.id.ivCarClean)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void finishedOrdersPaging() throws Exception {
        // Twenty copies of order 8 and offer 5 share ids 100 to 119, each offer pointing at its
        // order; they are added before openRoot so the first load sees them.
        JSONArray orders = server.state().getJSONArray("orders"), offers = server.state().getJSONArray("offers");
        for (int i = 100; i < 120; i++) {
            JSONObject o = orders.getJSONObject(8).clone(), f = offers.getJSONObject(5).clone();
            o.put("o_id", i);
            f.put("o_id", i);
            f.put("offer_id", i);
            orders.add(o);
            offers.add(f);
        }
        openRoot();
        page(1).findViewById(R.id.tvOrderDone).performClick();
        idle(10);
        FysXListView l = done();
        waitUntil(rows(l, 15));
        footer(l).performClick();
        // Pages hold 15 rows; the second page brings the list to 22, a third footer tap adds
        // nothing, and a refresh resets it to 15.
        waitUntil(rows(l, 22));
        footer(l).performClick();
        waitUntil(rows(l, 22));
        pull(l);
        waitUntil(rows(l, 15));
        footer(l).performClick();
        waitUntil(rows(l, 22));
    }

    @Test
    public void quoteAnOrder() throws Exception {
        openRoot();
        FysXListView l = orders();
        waitUntil(rowShows(l, 5, R.id.btn_submit, "立即报价"));
        row(l, 5).findViewById(R.id.btn_submit).performClick();
        Activity p = next(root);
        waitUntil(shows(p, "金龙XMQ6900"));
        assertTrue(texts(p).contains("该订单乘客总人数：28人"));
        // Grid cell 1 selects the second bus; unlike a FysXListView, a GridView has no header
        // child.
        row((ViewGroup) p.findViewById(R.id.gdBusList), 1).findViewById(R.id.ivBg).performClick();
        ((EditText) p.findViewById(R.id.edOrderPrice)).setText("2600");
        p.findViewById(R.id.btnFinish).performClick();
        waitUntil(toasted("提交成功"));
        assertTrue(p.isFinishing());
        JSONObject f = offer(7);
        // The new offer has id 7 and carries order 5, bus 2, the price typed in, and the login
        // phone.
        assertEquals("5 2 2600 13800000001", f.get("o_id") + " " + f.get("bus_ids") + " " + f.get("price") + " " + f.get("phone"));
        pull(l);
        // After a refresh the quoted row becomes a waiting order.
        waitUntil(rowShows(l, 5, R.id.tvOrderStatus, "接单中"));
    }

    @Test
    public void quoteChecksSeatsAndContactPhone() throws Exception {
        login(PHONE);
        // An order with 60 passengers is passed as the "OrderInfoDO" extra, so the price screen
        // opens without going through the list.
        OrderInfoExt order = JSON.parseObject("{\"o_id\":6,\"head_count\":60}", OrderInfoExt.class);
        Activity p = open(OrderPriceActivity_.class, new Intent(RuntimeEnvironment.getApplication(), OrderPriceActivity_.class).putExtra("OrderInfoDO", order));
        waitUntil(shows(p, "金龙XMQ6900"));
        ViewGroup buses = (ViewGroup) p.findViewById(R.id.gdBusList);
        EditText phone = (EditText) p.findViewById(R.id.edContactPhone);
        // The contact phone starts filled with the login phone.
        assertEquals(PHONE, phone.getText().toString());
        assertEquals("请输入报价", send(p));
        ((EditText) p.findViewById(R.id.edOrderPrice)).setText("5000");
        // Bus 2 alone has too few seats for 60 passengers.
        row(buses, 2).findViewById(R.id.ivBg).performClick();
        String seats = "您选择的车辆座位总和未达到本次订单乘客数，请重新选择";
        assertEquals(seats, send(p));
        // Each tap toggles a bus: this pair selects bus 0 and deselects bus 2, and bus 0 alone is
        // also too small.
        row(buses, 0).findViewById(R.id.ivBg).performClick();
        row(buses, 2).findViewById(R.id.ivBg).performClick();
        assertEquals(seats, send(p));
        // Reselecting bus 2 gives buses 0 and 2 together enough seats, so the next failure comes
        // from the phone check.
        row(buses, 2).findViewById(R.id.ivBg).performClick();
        // Ten digits are rejected as a phone number.
        phone.setText("1380000000");
        assertEquals("请填写正确的联系电话", send(p));
        phone.setText("");
        // An empty field falls back to the account's phone, so emptying both gives the
        // missing-phone message.
        YituBusApplication.accuntEngine.getAccountInfo().setPhone("");
        assertEquals("获取注册手机号失败，请填写联系电话", send(p));
        // Passing cell 0's view as the convert view for position 1 checks that a reused cell does
        // not keep the selected state of another bus.
        assertFalse(((GridView) buses).getAdapter().getView(1, row(buses, 0), buses).findViewById(R.id.ivBg).isSelected());
        // Sleep and idle let any request start by the taps finish before asserting that no offer 7
        // was created.
        Thread.sleep(300);
        idle(10);
        assertNull(offer(7));
        // Offline, the bus list fails to load, so with a price set the send still fails on seats,
        // since no bus can be picked.
        offline();
        Activity noBuses = open(OrderPriceActivity_.class, new Intent(RuntimeEnvironment.getApplication(), OrderPriceActivity_.class).putExtra("OrderInfoDO", order));
        waitUntil(toasted(ApiConstance.kApiNetwordError));
        ((EditText) noBuses.findViewById(R.id.edOrderPrice)).setText("5000");
        assertEquals(seats, send(noBuses));
    }

    private String send(Activity p) {
        // Resetting first makes toast() return only what this click produced.
        ShadowToast.reset();
        p.findViewById(R.id.btnFinish).performClick();
        return toast();
    }

    @Test
    public void assignDriversWithANewOne() throws Exception {
        openRoot();
        FysXListView l = orders();
        // Row 3 is the taken order that still lacks drivers.
        waitUntil(rowShows(l, 3, R.id.tvFillBusDrivierInfo, "补充司机信息"));
        row(l, 3).findViewById(R.id.tvFillBusDrivierInfo).performClick();
        Activity f = next(root);
        waitUntil(shows(f, "丰田考斯特"));
        ListView buses = (ListView) f.findViewById(R.id.lvBusList);
        pick(buses, 0, 0);
        // Child 2 of the bus list is the row holding the submit button, after the two bus rows;
        // one bus still has no driver, so submitting is refused.
        row(buses, 2).findViewById(R.id.btnFinish).performClick();
        assertEquals("请将司机信息填写完整", toast());
        row(buses, 1).findViewById(R.id.ivShowDriverList).performClick();
        popup().findViewById(R.id.tvAddNewDriver).performClick();
        Activity a = next(f);
        ((EditText) a.findViewById(R.id.edContactPerson)).setText("周师傅");
        ((EditText) a.findViewById(R.id.edContactPhone)).setText("13900000099");
        a.findViewById(R.id.btnFinish).performClick();
        waitUntil(toasted("新增成功"));
        // The add-driver screen's result is handed back to the driver screen by hand, as a real
        // activity result would be.
        shadowOf(f).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The new driver is picked at position 0 of the popup list.
        pick(buses, 1, 0);
        assertEquals("张师傅 周师傅", text(row(buses, 0), R.id.tvDriverName) + " " + text(row(buses, 1), R.id.tvDriverName));
        row(buses, 2).findViewById(R.id.btnFinish).performClick();
        waitUntil(toasted("提交成功"));
        JSONArray picks = offer(3).getJSONArray("enginers");
        assertEquals(1, offer(3).getIntValue("do_enginer_status"));
        // Bus 1 keeps driver 1 and bus 3 gets the new driver, whom the server gave id 5; the
        // offer's driver status becomes 1.
        assertEquals("1:1 3:5", picks.getJSONObject(0).get("bus_id") + ":" + picks.getJSONObject(0).get("e_id") + " "
                + picks.getJSONObject(1).get("bus_id") + ":" + picks.getJSONObject(1).get("e_id"));
        // A recycled row view for position 1 must still show the new driver's name.
        assertEquals("周师傅", text(buses.getAdapter().getView(1, row(buses, 0), buses), R.id.tvDriverName));
    }

    void pick(ListView buses, int bus, int driver) {
        // Opens bus row's driver popup and taps a driver; the popup's list has no header, so
        // positions start at the first driver.
        row(buses, bus).findViewById(R.id.ivShowDriverList).performClick();
        ((ListView) popup().findViewById(R.id.lvDriverNameList)).performItemClick(null, driver, driver);
    }

    static View popup() {
        // The most recently shown popup window in the app, as recorded by Robolectric's
        // application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
