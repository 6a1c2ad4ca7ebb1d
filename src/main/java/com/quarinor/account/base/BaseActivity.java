/*
 * Each instance is added to ActivityStack in onCreate and removed in onDestroy, after the
 * superclass calls. init runs initViews before initData, so views exist before data is bound; both
 * are empty here.
 */
package com.quarinor.account.base;

import android.app.Activity;
import android.os.Bundle;

import com.quarinor.account.utils.ActivityStack;

/**
 * 账号模块页面的基类：登记到ActivityStack，setContentView之后调用init()
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    protected void init() {
        initViews();
        initData();
    }

    protected void initViews() {
    }

    protected void initData() {
    }
}
