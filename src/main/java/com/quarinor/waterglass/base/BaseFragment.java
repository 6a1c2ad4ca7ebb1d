package com.quarinor.waterglass.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.LoadingDialog;
import com.quarinor.waterglass.common.views.TitleBar;

/**
 * Fragment 基类：setupView 先找到标题栏并调用 initTitleBar，再调用 onViewInitialized
 */
public class BaseFragment extends Fragment implements View.OnClickListener, BaseView {
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    protected View setupView(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        initTitleBar(view);
        onViewInitialized();
        return view;
    }

    protected void initTitleBar(View view) {
    }

    protected void onViewInitialized() {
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
