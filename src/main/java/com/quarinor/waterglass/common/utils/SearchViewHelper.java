/*
 * Sets two flags on the given SearchView and keeps no reference to it.
 */
package com.quarinor.waterglass.common.utils;

import android.widget.SearchView;

/**
 * 搜索框的统一样式：一直展开，不显示提交按钮
 */
public class SearchViewHelper {

    public static void setup(SearchView searchView) {
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
    }
}
