package com.quarinor.waterglass.models.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows history views in reverse order across a fixed count of 600 pages, with page p mapped to
 * views[599 - p]. The last page therefore holds the first view, and earlier pages stay blank once
 * the list runs out. The offset is only read back by getRemainingCount.
 */
public class HistoryViewAdapter extends PagerAdapter {
    private List<View> views;
    private int offset = 0;

    public HistoryViewAdapter(List<View> list) {
        this.views = list;
    }

    public int getRemainingCount() {
        return 600 - offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same index test as instantiateItem, so only pages that were given a view try to
        // remove one.
        if ((600 - 1 - position) < views.size()) {
            container.removeView(views.get(600 - 1 - position));
        }
    }


    @Override
    public int getCount() {
        return 600;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object o = null;
        // o是配置viewpager里item要显示的内容
        if ((600 - 1 - position) < views.size()) {
            container.addView(views.get(600 - 1 - position), 0);
            o = views.get(600 - 1 - position);
        }
        return o;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
