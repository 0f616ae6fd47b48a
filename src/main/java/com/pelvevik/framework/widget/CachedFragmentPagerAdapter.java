/*
 * Serves pager pages from an in-memory list of fragments. The page count is the list size, and
 * each position maps to the fragment added at that index.
 */
package com.pelvevik.framework.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CachedFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Inserting shifts later fragments up one position; index must lie in 0..size.
     */
    public void addFragment(int index, Fragment fragment) {
        mFragmentList.add(index, fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < mFragmentList.size())
            return mFragmentList.get(position);
        return null;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
