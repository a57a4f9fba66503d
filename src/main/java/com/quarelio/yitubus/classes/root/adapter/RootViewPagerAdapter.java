/*
 * Serves pages straight from the caller's list, held by reference, so position n is list entry n;
 * FragmentPagerAdapter asks getItem only for a position whose fragment it cannot find under its
 * tag.
 */
package com.quarelio.yitubus.classes.root.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器
 */
public class RootViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> viewPgaeViews;

    public RootViewPagerAdapter(FragmentManager fm, List<Fragment> Views) {
        super(fm);
        viewPgaeViews = Views;
    }

    @Override
    public Fragment getItem(int position) {
        return viewPgaeViews.get(position);
    }

    @Override
    public int getCount() {
        return viewPgaeViews.size();
    }
}
