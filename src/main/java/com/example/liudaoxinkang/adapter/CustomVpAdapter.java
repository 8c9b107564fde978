/*
 * Supplies a ViewPager with pages and tab titles from two collections held by reference, not
 * copied: getItem and getCount read the fragment list, and getPageTitle reads the title array at
 * the same position.
 */
package com.example.liudaoxinkang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，带标题
 */
public class CustomVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public CustomVpAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is indexed directly, so it needs at least as many titles as there are
        // fragments, or the extra pages throw ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
