package com.quarinor.waterglass.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarinor.account.utils.ActivityStack;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.LoadingDialog;
import com.quarinor.waterglass.common.views.TitleBar;

/**
 * Activity 基类：设置 getLayoutId() 的布局后依次调用 initViews() 和 handleIntent()
 */
public class BaseActivity extends AppCompatActivity implements BaseView {
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            initViews();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void handleIntent(Intent intent) {
    }

    protected void onBackClick() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
}
