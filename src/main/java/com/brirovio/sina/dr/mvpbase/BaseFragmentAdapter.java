/*
 * Pager adapter that serves pages from a fragment list and titles from a SparseArray keyed by
 * position, both handed in by the subclass constructor. getItemPosition reports every page as
 * gone, so notifyDataSetChanged makes the pager drop and rebuild each page, and changes to the
 * list's contents then take effect.
 */
package com.brirovio.sina.dr.mvpbase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.utils.EmptyUtils;

import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    private SparseArray<String> titles;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return EmptyUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!EmptyUtils.isEmpty(titles)) {
            // A position with no title entry gives null from the SparseArray, not the empty
            // string.
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount; the list is the one stored by the constructor, read
        // at call time.
        return fragments.get(position);
    }

    protected BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, SparseArray<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
