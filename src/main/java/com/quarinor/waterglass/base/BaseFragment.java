/*
 * Fragment counterpart of BaseActivity. setupView connects a created view to titleBar and the
 * initTitleBar and onViewInitialized hooks. Visibility changes from setUserVisibleHint and
 * onViewCreated go to onVisibilityChanged. Helpers show loading, confirm and tip dialogs on the
 * host activity. Confirm dialogs reuse BaseActivity.buildConfirmDialog and replace the one held in
 * confirmDialog.
 */
package com.quarinor.waterglass.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.LoadingDialog;
import com.quarinor.waterglass.common.views.TipDialog;
import com.quarinor.waterglass.common.views.TitleBar;

/**
 * Fragment 基类：setupView 先找到标题栏并调用 initTitleBar，再调用 onViewInitialized
 */
public class BaseFragment extends Fragment implements View.OnClickListener, BaseView {
    protected TitleBar titleBar;
    protected ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;

    protected View setupView(View view) {
        // titleBar is null when the view has no title_bar, so initTitleBar overrides should check
        // for that.
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        initTitleBar(view);
        onViewInitialized();
        // Returns the same view it was given, so a caller can return the result directly.
        return view;
    }

    protected void initTitleBar(View view) {
    }

    protected void onViewInitialized() {
    }

    /**
     * 可见性变化：标签切换时由 setUserVisibleHint 调用，视图建好时（此时可见）也调用一次
     */
    protected void onVisibilityChanged(boolean currentVisibility, boolean viewCreated) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; viewCreated is then false, and subclasses should
        // not touch views.
        onVisibilityChanged(isVisibleToUser, getView() != null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The support Fragment's hint is true by default, so a fragment that was never hinted
        // reports visible once its view is ready, while one hinted false stays silent.
        if (getUserVisibleHint()) {
            onVisibilityChanged(true, true);
        }
    }

    /**
     * 显示标题栏的返回箭头，点击时按返回键处理
     */
    protected void setupTitleBar() {
        titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
    }

    protected void showLoadingDialog(int textRes, int backgroundColor) {
        // Returns without showing anything when the fragment is not attached, since no activity
        // can host the dialog.
        if (getActivity() == null) {
            return;
        }
        // The dialog is created once, and its message and background are set again on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(textRes);
        loadingDialog.setBackgroundColor(backgroundColor);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    /**
     * 确认对话框：只有内容，确定和取消两个按钮
     */
    protected void showDialog(boolean cancelable, int contentRes, ConfirmDialog.ConfirmListener listener) {
        showConfirmDialog(cancelable, contentRes, R.string.sure, R.string.cancel, listener);
    }

    /**
     * 确认对话框：cancelRes 为 0 时不显示取消按钮
     */
    protected void showConfirmDialog(boolean cancelable, int contentRes, int sureRes, int cancelRes,
                                     ConfirmDialog.ConfirmListener listener) {
        if (confirmDialog != null) {
            // The previous confirm dialog is dismissed so that only the newest one is tracked.
            confirmDialog.dismiss();
        }
        confirmDialog = BaseActivity.buildConfirmDialog(getActivity(), cancelable, contentRes, sureRes, cancelRes, listener);
        confirmDialog.show();
    }

    /**
     * 确认对话框，内容文字为给定大小
     */
    protected void showDetailedDialog(boolean cancelable, int textSizeSp, int contentRes, ConfirmDialog.ConfirmListener listener) {
        showConfirmDialog(cancelable, contentRes, R.string.sure, R.string.cancel, listener);
        // The size is applied after showConfirmDialog because that call replaces confirmDialog
        // with the new dialog.
        confirmDialog.setContentTextSize(textSizeSp);
    }

    /**
     * 只有一个按钮的提示框，提示文字显示为标题
     */
    protected void showOptionDialogCancelable(int textRes, int sureRes, boolean cancelable, TipDialog.TipListener listener) {
        TipDialog dialog = new TipDialog(getActivity());
        // The TipDialog setters return the dialog, which allows this chain.
        dialog.setTitleText(textRes).hideContent().setSureText(sureRes);
        dialog.setCancelable(cancelable);
        dialog.setConfirmDialog(listener);
        // Tip dialogs are not kept in a field, so later dialog calls do not dismiss them.
        dialog.show();
    }

    protected void showOptionDialog(int titleRes, int contentRes, int sureRes, TipDialog.TipListener listener) {
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setTitleText(titleRes).setContentText(contentRes).setSureText(sureRes);
        dialog.setConfirmDialog(listener);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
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
