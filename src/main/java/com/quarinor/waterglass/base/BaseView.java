/*
 * Page contract that supplies a context and shows or hides loading.
 */
package com.quarinor.waterglass.base;

import android.content.Context;

/**
 * 页面：RxUtil.RxObserver 请求时通过它显示加载框和错误提示
 */
public interface BaseView {

    Context getContext();

    void showLoading();

    void hideLoading();
}
