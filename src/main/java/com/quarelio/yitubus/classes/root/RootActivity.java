/*
 * Hosts the message, order and my pages in a ViewPager kept in step with the bottom tool bar both
 * ways. A tab tap moves the pager through onToolBarClick, and a swipe updates the bar through
 * RootViewPagerOnpagerChangeListener. afterViews builds the page list, reusing fragments the
 * fragment manager restored, and opens on the order page. While the activity is started, a
 * broadcast receiver switches to the message page and reloads its list.
 */
package com.quarelio.yitubus.classes.root;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.root.adapter.RootViewPagerAdapter;
import com.quarelio.yitubus.classes.root.adapter.RootViewPagerOnpagerChangeListener;
import com.quarelio.yitubus.classes.root.fragment.MessageFragment;
import com.quarelio.yitubus.classes.root.fragment.MessageFragment_;
import com.quarelio.yitubus.classes.root.fragment.MyFragment_;
import com.quarelio.yitubus.classes.root.fragment.OrderFragment_;
import com.quarelio.yitubus.views.BottomToolBar;
import com.umeng.update.UmengUpdateAgent;

import lanvozo.cn.library.utils.D;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_root)
public class RootActivity extends BaseActivity implements IBottomToolbarCallback {

    @ViewById(R.id.viewpager)
    ViewPager viewpager;
    @ViewById(R.id.bottomToolBar)
    BottomToolBar bottomToolBar;

    /**
     * Position order matters: index 0 must hold the message page because the receiver casts it to
     * MessageFragment, and the order must match onToolBarClick and the page change listener.
     */
    List<Fragment> pageList;
    private messageReceiver receiver;

    @AfterViews
    void afterViews() {
        pageList = new ArrayList<>();
        pageList.add(restoredPage(0, new MessageFragment_()));
        pageList.add(restoredPage(1, new OrderFragment_()));
        pageList.add(restoredPage(2, new MyFragment_()));
        viewpager.setAdapter(new RootViewPagerAdapter(getFragmentManager(), pageList));
        // Opens on the order page.
        viewpager.setCurrentItem(1);
        // A limit of 2 keeps all three pages attached, so switching tabs does not rebuild a page
        // or drop its loaded data.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new RootViewPagerOnpagerChangeListener(bottomToolBar));
        bottomToolBar.setIBottomToolbarCallback(this);
        UmengUpdateAgent.update(this);
    }

    /**
     * After a recreation the pager shows the pages the fragment manager restored, under the tags
     * FragmentPagerAdapter gives them, so the list must hold those and not the fresh ones.
     */
    private Fragment restoredPage(int position, Fragment fresh) {
        // FragmentPagerAdapter tags its pages as android:switcher: plus the pager id, a colon and
        // the position, so position 1 is looked up under the pager's id followed by :1.
        Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page != null ? page : fresh;
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart, so broadcasts are handled only while the
        // activity is started, and each start creates a new receiver.
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onStart() {
        receiver = new messageReceiver();
        IntentFilter mFilter = new IntentFilter(
                "android.intent.action" + ".YTBUS_Meeage");
        registerReceiver(receiver, mFilter);
        super.onStart();
    }

    @Override
    public void onToolBarClick(int Index) {
        // Switches without the scroll animation; an index other than the three tool bar types is
        // ignored.
        switch (Index) {
            case BottomToolBar.TYPE_TOOL_BAR_MESSAGE:
                viewpager.setCurrentItem(0, false);
                break;
            case BottomToolBar.TYPE_TOOL_BAR_ORDER:
                viewpager.setCurrentItem(1, false);
                break;
            case BottomToolBar.TYPE_TOOL_BAR_MY:
                viewpager.setCurrentItem(2, false);
                break;
        }
    }

    class messageReceiver extends BroadcastReceiver {
        private static final String TAG = "jobseekerMessageReceiver";

        public messageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            D.log(TAG + "--------has message ");
            // Jumps to the message page, then reloads its list from page 1; the null check covers
            // a broadcast arriving before afterViews has built the list.
            RootActivity.this.onToolBarClick(BottomToolBar.TYPE_TOOL_BAR_MESSAGE);
            if (pageList != null) {
                ((MessageFragment) pageList.get(0)).refreshData();
            }
        }
    }
}
