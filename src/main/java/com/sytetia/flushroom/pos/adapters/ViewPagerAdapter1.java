package com.sytetia.flushroom.pos.adapters;

import androidx.fragment.app.FragmentManager;

/**
 * The item screen's category pages; same paging as ViewPagerAdapter.
 */
public class ViewPagerAdapter1 extends ViewPagerAdapter {

    public ViewPagerAdapter1(FragmentManager manager) {
        super(manager);
    }
}
