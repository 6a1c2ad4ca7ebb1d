/*
 * Inflates layout_refresh_foot into itself. It has only the code constructor, so it cannot be
 * inflated from XML.
 */
package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quarinor.waterglass.R;

/**
 * 上拉加载更多时显示的底部视图
 */
public class RefreshFootView extends LinearLayout {

    public RefreshFootView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_foot, this, true);
    }
}
