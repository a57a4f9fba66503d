/*
 * Drives the library's list and dialog widgets through real app screens under Robolectric: a
 * return-arrow tap, pull gestures on the messages list, a list with both pull ends turned off, and
 * the waiting dialog of the update check. Gestures are built as raw MotionEvents whose distances
 * are given in dp and scaled by the density held in dp. Lists are read through their adapters,
 * where position 0 is the header and the last position is the footer. Each wait on list counts or
 * dialog state polls a Callable through waitUntil, so nothing is asserted before a background load
 * settles.
 */
package com.quarelio.yitubus;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.classes.bus_manage.BusDriverManageActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.quarelio.yitubus.classes.root.fragment.MessageFragment;
import com.quarelio.yitubus.classes.system_setting.AboutUsActivity_;
import com.quarelio.yitubus.classes.system_setting.SystemSettingActivity_;

import java.util.concurrent.Callable;

import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FYWaittingCustomProgress;
import lanvozo.cn.library.views.FysXListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's title bar, pull list and waiting dialog, as the app's screens use them. */
public class LibraryControlsTest extends AppTestBase {
    /**
     * Screen density used by touch to turn dp into pixels; at density 1.5 a pull of 60 dp moves
     * the finger 90 px.
     */
    private final float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

    @Test
    public void returnArrowClosesTheScreen() {
        AboutUsActivity_ about = open(AboutUsActivity_.class);
        about.findViewById(R.id.iv_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void pullPastTheHeaderRefreshesAndTheFooterLoadsMore() throws Exception {
        login(PHONE);
        JSONArray messages = server.state().getJSONArray("messages");
        for (int i = 0; i < 12; i++) {
            // Twelve clones of message 4 with ids 100 to 111 give the list more than one page: the
            // first load shows 15 rows and one footer tap brings it to 18.
            JSONObject m = (JSONObject) messages.getJSONObject(4).clone();
            m.put("id", 100 + i);
            m.put("create_time", i);
            messages.add(m);
        }
        final RootActivity_ root = open(RootActivity_.class);
        root.findViewById(R.id.tv_tool_message).performClick();
        // One-element array so the anonymous Callable below can store the list it finds, since
        // captured locals must be final.
        final FysXListView[] list = new FysXListView[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The tab click does not create the fragment's view at once, so the loop polls
                // until a MessageFragment has a view to search.
                for (Fragment f : root.getFragmentManager().getFragments()) {
                    if (f instanceof MessageFragment && f.getView() != null) {
                        list[0] = ((FUtimateListView<?>) f.getView().findViewById(R.id.fUtimateListView)).getListView();
                    }
                }
                return list[0] != null;
            }
        });
        FysXListView messageList = list[0];
        waitRows(messageList, 15);
        // The last adapter position is the footer, and tapping it loads the next page.
        row(messageList, messageList.getCount() - 1).performClick();
        waitRows(messageList, 18);
        // A 60 dp pull stays below the refresh threshold: the header shows its first text, and
        // releasing collapses it to height 0 without refreshing.
        pull(messageList, 60);
        assertEquals("下拉刷新", row(messageList, 0).getText().toString());
        touch(messageList, MotionEvent.ACTION_UP, 60);
        assertEquals(0, row(messageList, 0).getLayoutParams().height);
        // A 200 dp pull passes the threshold, so the header switches to its release text, and
        // lifting starts a refresh.
        pull(messageList, 200);
        assertEquals("松开刷新", row(messageList, 0).getText().toString());
        touch(messageList, MotionEvent.ACTION_UP, 200);
        assertEquals("正在刷新...", row(messageList, 0).getText().toString());
        // The refresh reloads only the first page, so the count drops from 18 back to 15 and the
        // header collapses again.
        waitRows(messageList, 15);
        assertEquals(0, row(messageList, 0).getLayoutParams().height);
    }

    @Test
    public void disabledListSidesNeitherRefreshNorLoad() throws Exception {
        login(PHONE);
        BusDriverManageActivity_ drivers = open(BusDriverManageActivity_.class);
        FysXListView list = ((FUtimateListView<?>) drivers.findViewById(R.id.fUtimateListView)).getListView();
        waitRows(list, 3);
        // On the drivers screen both list ends are off: a 200 dp pull leaves the header at height
        // 0 and the footer stays GONE.
        pull(list, 200);
        assertEquals(0, row(list, 0).getLayoutParams().height);
        assertEquals(View.GONE, row(list, list.getCount() - 1).getVisibility());
    }

    @Test
    public void waitingDialogSpinsWithItsMessageUntilTheAnswer() throws Exception {
        SystemSettingActivity_ settings = open(SystemSettingActivity_.class);
        settings.findViewById(R.id.tvUpdate).performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof FYWaittingCustomProgress && waiting.isShowing());
        assertEquals("检测中...", ((TextView) waiting.findViewById(R.id.message)).getText().toString());
        // The spin animation is read only after one queued main-looper task has run; the test
        // relies on that task to start the spinner.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Animation spin = waiting.findViewById(R.id.progress_view).getAnimation();
        assertTrue(spin instanceof RotateAnimation && spin.getRepeatCount() == Animation.INFINITE);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
    }

    /** The text of the list's header (0) or footer row. */
    private static TextView row(FysXListView list, int position) {
        // Builds a fresh row view from the adapter with no convert view and no layout; the text is
        // child 0 of the row's ViewGroup.
        return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    /** A finger put down on the list and moved down by the given dp, not yet lifted. */
    private void pull(FysXListView list, int by) {
        // No ACTION_UP is sent, so the caller checks the header mid-gesture and lifts later with
        // touch.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, by);
    }

    private void touch(View view, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // The y offset of 10 dp keeps y = 0 inside the list; x is fixed at 10 dp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10 * dp, (10 + y) * dp, 0));
    }

    private void waitRows(final FysXListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first load; two is subtracted for the header and
                // footer rows.
                return list.getAdapter() != null && list.getCount() - 2 == count;
            }
        });
    }
}
