/*
 * Shows the history screen by inflating activity_history and placing a HomeHistoryFragment in its
 * history_container.
 */
package com.quarinor.waterglass.models.home.fragments;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;

/**
 * 历史饮水数据页面
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViews() {
        // The fragment is added with its class name as its tag, so it can be looked up with
        // findFragmentByTag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.history_container, new HomeHistoryFragment(), HomeHistoryFragment.class.getName())
                .commit();
    }
}
