/*
 * Shows one switch that controls whether people nearby can find the user, and saves it through
 * SettingsPresenter.updatePrivacySetting. The starting value comes from the
 * "peopleNearbyCanFindMeSwitch" argument and is kept as the baseline for detecting changes when
 * leaving. Saving happens from the save button, or from the confirm dialog shown when the user
 * leaves with a changed switch. The fragment registers itself as the back listener of
 * SettingActivity until it is detached, and it drops taps that come within 300 ms of the previous
 * accepted one.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.SwitchView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.mine.activity.SettingActivity;

public class PrivacyFragment extends BaseFragment implements BindGlassCallback, DataListener {

  private final static String TAG = "debug";

  private long lastClickTime = 0;
  /**
   * The raw argument value, kept so handleBack can tell whether the switch was changed.
   */
  private int canFindMeSetting;
  private Context context;
  private SettingsPresenter settingsPresenter;

  private TitleBar titleBar; // 标题栏
  private CustomTabView canFindSwitchTab; // 发现我开关组件
  private Button saveButton; // 保存按钮

  /**
   * Passes the switch state unchanged. The screen closes only through onSaveSuccess, not here.
   */
  private void savePrivacy(boolean canFound) {
    settingsPresenter.updatePrivacySetting(canFound);
  }

  // 开关状态 10 为开启，11 为关闭
  private void loadPrivacySettings() {
    canFindMeSetting = getArguments().getInt("peopleNearbyCanFindMeSwitch");
    getArguments().getInt("phoneNumberVisibleToFriendsSwitch");
    // -1 is displayed as on, just like 1. A value other than -1, 0 or 1 leaves the switch in
    // whatever state the layout gave it.
    if (canFindMeSetting == 1 || canFindMeSetting == -1) {
      canFindSwitchTab.getSwitchView().setSwitchStatus(10);
    } else if (canFindMeSetting == 0) {
      canFindSwitchTab.getSwitchView().setSwitchStatus(11);
    }
  }

  private void showSaveSuccess() {
    ToastUtils.showToast(getContext(), R.string.save_setting_success);
    FragmentNavigator.goBack(getActivity());
  }

  @Override
  public void onSaveSuccess() {
    showSaveSuccess();
  }

  @Override
  public void onUserInfoError(String err) {

  }

  @Override
  protected void onViewInitialized() {
    super.onViewInitialized();
    // Needs canFindSwitchTab to be bound already by initTitleBar, and the arguments to be
    // non-null.
    loadPrivacySettings();
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleBack();
      }
    });
    // The listener only logs. The state that gets saved is read from isSwitchOn when saving.
    canFindSwitchTab.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
      @Override
      public void onSwitchStatusChange(SwitchView aSwitchView, int aSwitchStatus) {

        if (aSwitchStatus == 10) {
          AppLogger.logDebug(TAG, " switchStatus is on");
        } else if (aSwitchStatus == 11) {
          AppLogger.logDebug(TAG, " switchStatus is off");
        }
      }
    });
  }

  @Override
  public void onUserInfoLoaded(SystemSetResBean resBean) {
  }

  @Override
  protected void initTitleBar(View view) {
    super.initTitleBar(view);
    titleBar = view.findViewById(R.id.privacy_title_bar);
    canFindSwitchTab = (CustomTabView) view.findViewById(R.id.privacy_can_find_switch_layout);
    saveButton = view.findViewById(R.id.privacy_save_btn);
    settingsPresenter = new SettingsPresenter(this, this);
    titleBar.setBackgroundColor(getResources().getColor(R.color.mine_setting_drink_play_text));
    titleBar.setTitle(R.string.privacy_setting_title);
    titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
    // Save clicks go to onClick, which matches on privacy_save_btn.
    saveButton.setOnClickListener(this);
    ((SettingActivity) getActivity()).setBackListener(this);

  }

  @Override
  public void handleBack() {
    // 防止重复点击
    if ((System.currentTimeMillis() - lastClickTime) < 300) {
      return;
    }
    lastClickTime = System.currentTimeMillis();
    // 如果参数改变，提示保存设置
    if (canFindSwitchTab.getSwitchView().isSwitchOn() == (canFindMeSetting == 1 ? true : false)) {
      // The switch still matches the starting value, so the fragment leaves without prompting.
      FragmentNavigator.goBack(getActivity());
    } else {
      showLeaveDialog();
    }
  }

  // 提示保存设置弹出框
  private void showLeaveDialog() {
    showDialog(false, R.string.leave_and_save, new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        confirmDialog.dismiss();
        // Saves the switch as currently shown. The dialog is already dismissed, and leaving
        // depends on onSaveSuccess.
        savePrivacy(canFindSwitchTab.getSwitchView().isSwitchOn());
      }

      @Override
      public void onConfirmWithText(String text) {

      }

      @Override
      public void onCancel() {
        confirmDialog.dismiss();
        // Cancel leaves without saving, which drops the toggled state.
        FragmentNavigator.goBack(getActivity());
      }
    });
  }

  @Override
  public void onUserInfoEmpty() {
  }

  @Override
  public void onClick(View v) {
    // 防止重复点击
    if ((System.currentTimeMillis() - lastClickTime) < 300) {
      return;
    }
    lastClickTime = System.currentTimeMillis();
    switch (v.getId()) {
      case R.id.privacy_save_btn:
        // Unlike MessageFragment, no validation is needed because the only input is a boolean.
        savePrivacy(canFindSwitchTab.getSwitchView().isSwitchOn());
        break;
    }
  }

  @Override
  public void onLogout() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getContext();
    return setupView(inflater.inflate(R.layout.fragment_mine_privacy, container, false));
  }

  @Override
  public void onDetach() {
    // Removes the back listener that initTitleBar registered on SettingActivity.
    super.onDetach();
    ((SettingActivity) getActivity()).setBackListener(null);

  }
}
