/*
 * Feeds a wearable grid pager with a single row whose columns are the fragments passed to
 * addFragment, in the order they were added.
 */
package com.dalrotia.merci.app.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridPagerAdapter for watch app
 */
public class WatchPagerAdapter extends FragmentGridPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public WatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // The row index is ignored because there is only one row; a column past the list size
        // throws IndexOutOfBoundsException.
        return fragmentList.get(column);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int i) {
        return fragmentList.size();
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }
}
