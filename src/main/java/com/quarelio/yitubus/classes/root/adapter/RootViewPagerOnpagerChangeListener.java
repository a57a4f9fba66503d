/*
 * Keeps the bottom tool bar in step with the pager. When a page becomes selected, position 0, 1 or
 * 2 sets the message, order or my tab, and any other position leaves the bar unchanged. Scroll
 * callbacks are ignored.
 */
package com.quarelio.yitubus.classes.root.adapter;

import android.support.v4.view.ViewPager;

import com.quarelio.yitubus.views.BottomToolBar;

public class RootViewPagerOnpagerChangeListener implements ViewPager.OnPageChangeListener{

    BottomToolBar bottomToolBar;

    public RootViewPagerOnpagerChangeListener(BottomToolBar bottomToolBar){
        this.bottomToolBar = bottomToolBar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Must match RootActivity's page order; the reverse mapping is in its onToolBarClick.
        switch (position){
            case 0:
                bottomToolBar.changeState(BottomToolBar.TYPE_TOOL_BAR_MESSAGE);
                break;
            case 1:
                bottomToolBar.changeState(BottomToolBar.TYPE_TOOL_BAR_ORDER);
                break;
            case 2:
                bottomToolBar.changeState(BottomToolBar.TYPE_TOOL_BAR_MY);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
