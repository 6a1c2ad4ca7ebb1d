/*
 * Settings hub with rows for drink goal, temperature, drink reminder, message, privacy and cache,
 * each opening a detail fragment with a Bundle built from loaded data. On set-up it uses the drink
 * plan and system settings cached in SystemSettingManager when present. Otherwise it requests them
 * from GoalPresenter and SettingsPresenter, and goalLoaded and settingsLoaded record whether each
 * has arrived. Row clicks that need missing data re-request it instead of navigating. Detail
 * screens are added over this one with hideAndAddFragment, and onHiddenChanged rebuilds the rows
 * from SystemSettingManager when this screen shows again.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;
import com.quarinor.waterglass.models.inforecord.view.GoalListener;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.GoalPresenter;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;

public class SettingsFragment extends BaseFragment implements GoalListener, DataListener {

  private final static String TAG = "debug";

  private Context context;
  private TitleBar titleBar; // 标题栏

  // 六个Tab(设置选项显示)
  private CustomTabView goalTab;
  private CustomTabView tempTab;
  private CustomTabView drinkAlertTab;
  private CustomTabView msgTab;
  private CustomTabView privacyTab;
  private CustomTabView cacheTab;

  private SettingsPresenter systemSetPresenter;
  private GoalPresenter goalPresenter;

  /**
   * These sections are filled by applySettings and read by the click handlers, so they are used
   * only after settingsLoaded becomes true.
   */
  private DataBean settingsData;
  private DataBean.DrinkReminderBean drinkReminder;
  private DataBean.PrivacySettingBean privacySetting;
  private DataBean.MsgSettingBean msgSetting;

  /**
   * Suffixes appended to the row text and later used as split separators to recover the numbers.
   * For example, "2000ml" split on "ml" gives "2000".
   */
  private String unitVolume = "ml", unitTemperature = "\u00b0";
  private boolean goalLoaded = false, settingsLoaded = false; // 数据加载检测

  private void applySettings(SystemSetResBean systemSetResBean) {
    settingsData = systemSetResBean.getData();
    drinkReminder = settingsData.getDrinkReminder();
    privacySetting = settingsData.getPrivacySetting();
    msgSetting = settingsData.getMsgSetting();

    // "-1" is displayed as on, and any other value goes through switchLabel.
    if (drinkReminder.getDrinkReminderSwitch().equals("-1")) {
      drinkAlertTab.setContent("开");
    } else {
      drinkAlertTab.setContent(switchLabel(drinkReminder.getDrinkReminderSwitch()));
    }
  }

  /**
   * Only "1" maps to on, while "0" and every other string map to off. key must be non-null.
   */
  private String switchLabel(String key) {
    if (key.equals("0")) {
      return "关";
    } else if (key.equals("1")) {
      return "开";
    } else {
      return "关";
    }
  }

  private void loadGoal() {
    goalPresenter.loadGoal();
  }

  private void loadSystemSettings() {
    systemSetPresenter.loadSettings();
  }

  @Override
  protected void onViewInitialized() {
    super.onViewInitialized();
    titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
    titleBar.setTitle(R.string.mine_setting);
    // 标题栏点击返回
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentNavigator.goBack(getActivity());
      }
    });
    // A cached value skips the request. Otherwise the flag stays false until onGoalLoaded sets it.
    if (SystemSettingManager.getInstance().getDrinkPlan() != null) {
      goalTab.setContent(SystemSettingManager.getInstance().getDrinkPlan() + unitVolume);
      goalLoaded = true;
    } else {
      loadGoal();
      goalLoaded = false;
    }
    // Same pattern for settings: onUserInfoLoaded sets settingsLoaded once the requested data
    // arrives.
    if (SystemSettingManager.getInstance().getSettings() != null) {
      applySettings(SystemSettingManager.getInstance().getSettings());
      settingsLoaded = true;
    } else {
      loadSystemSettings();
      settingsLoaded = false;
    }

    goalTab.setOnClickListener(this);
    tempTab.setOnClickListener(this);
    drinkAlertTab.setOnClickListener(this);
    msgTab.setOnClickListener(this);
    privacyTab.setOnClickListener(this);
    cacheTab.setOnClickListener(this);
  }

  @Override
  public void onUserInfoLoaded(SystemSetResBean systemSetResBean) {
    applySettings(systemSetResBean);
    settingsLoaded = true;
  }

  @Override
  public void onGoalLoaded(GoalValueBean goalValueBean) {
    // The row shows getGoalVolume() exactly as returned, and the drink plan click later parses
    // this text.
    goalTab.setContent(goalValueBean.getGoalVolume());
    goalLoaded = true;
  }

  @Override
  public void onSaveFailed(String goalValue) {

  }

  @Override
  public void onSaveSuccess() {

  }

  @Override
  public void onUserInfoError(String err) {

  }


  @Override
  protected void initTitleBar(View view) {
    super.initTitleBar(view);
    AppLogger.logDebug(TAG, "initViews begin");
    titleBar = view.findViewById(R.id.setting_title_bar);
    goalTab = (CustomTabView) view.findViewById(R.id.tab_dink_plan);
    tempTab = (CustomTabView) view.findViewById(R.id.tab_suitable_temp);
    drinkAlertTab = (CustomTabView) view.findViewById(R.id.tab_drink_alert);
    msgTab = (CustomTabView) view.findViewById(R.id.tab_msg_set);
    privacyTab = (CustomTabView) view.findViewById(R.id.tab_privacy_set);
    cacheTab = (CustomTabView) view.findViewById(R.id.tab_clear_cache);
    systemSetPresenter = new SettingsPresenter(this, this);
    goalPresenter = new GoalPresenter(this, this);
  }

  @Override
  public void onError(String errMsg) {
  }

  @Override
  public void onSubmit() {
  }

  @Override
  public void onUserInfoEmpty() {
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tab_dink_plan:
        // Both loads are required here. If either is missing, both requests are sent again and no
        // screen opens.
        if (goalLoaded && settingsLoaded) {
          Bundle planBundle = new Bundle();
          // Recovers the number from the row text, so "2000ml" becomes "2000" and then 2000. Text
          // without a leading integer throws NumberFormatException.
          planBundle.putInt("drinkValue", Integer.valueOf(goalTab.getContent().split(unitVolume)[0]));
          FragmentNavigator
              .hideAndAddFragment(getActivity(), R.id.setting_root_view, this, new DrinkPlanFragment(),
                  planBundle);
        } else {
          loadGoal();
          loadSystemSettings();
        }
        break;
      case R.id.tab_suitable_temp:
        if (!settingsLoaded) {
          loadSystemSettings();
          break;
        }
        Bundle temperatureBundle = new Bundle();
        // Expects the row text as "low~high" followed by the degree sign. For example, "45~60°"
        // becomes "45~60", then 45 and 60.
        String[] temp = tempTab.getContent().split(unitTemperature);
        int lowTemp = Integer.valueOf(temp[0].split("~")[0]);
        int hightTemp = Integer.valueOf(temp[0].split("~")[1]);
        temperatureBundle.putInt("lowTemp", lowTemp);
        temperatureBundle.putInt("hightTemp", hightTemp);
        FragmentNavigator
            .hideAndAddFragment(getActivity(), R.id.setting_root_view, this, new TemperatureFragment(),
                temperatureBundle);
        break;
      case R.id.tab_drink_alert:
        if (!settingsLoaded) {
          loadSystemSettings();
          break;
        }
        Bundle alertBundle = new Bundle();
        // Any value other than "0", including "-1", is passed as on.
        alertBundle.putBoolean("drinkRemind", !drinkReminder.getDrinkReminderSwitch().equals("0"));
        // Times are "HH:mm" and are split into hour and minute. If either time is empty, the
        // defaults 06:00 to 22:00 are sent instead.
        if (!TextUtils.isEmpty(drinkReminder.getStartTime()) && !TextUtils
            .isEmpty(drinkReminder.getEndTime())) {
          alertBundle.putInt("startHour",
              Integer.valueOf(drinkReminder.getStartTime().split(":")[0]));
          alertBundle.putInt("startMin", Integer.valueOf(drinkReminder.getStartTime().split(":")[1]));
          alertBundle.putInt("endHour", Integer.valueOf(drinkReminder.getEndTime().split(":")[0]));
          alertBundle.putInt("endMin", Integer.valueOf(drinkReminder.getEndTime().split(":")[1]));
        } else {
          alertBundle.putInt("startHour", 6);
          alertBundle.putInt("startMin", 0);
          alertBundle.putInt("endHour", 22);
          alertBundle.putInt("endMin", 0);

        }
        FragmentNavigator
            .hideAndAddFragment(getActivity(), R.id.setting_root_view, this, new DrinkTipFragment(),
                alertBundle);
        break;
      case R.id.tab_msg_set:
        if (!settingsLoaded) {
          loadSystemSettings();
          break;
        }
        Bundle messageBundle = new Bundle();
        // Only "1" counts as on here, unlike the drink reminder above.
        messageBundle.putBoolean("msgReminderSwitch", msgSetting.getMsgReminderSwitch().equals("1"));
        // If either time is empty, the defaults are 22:00 to 07:00, a range that crosses midnight.
        if (!TextUtils.isEmpty(msgSetting.getStartTime()) && !TextUtils
            .isEmpty(msgSetting.getEndTime())) {
          messageBundle.putInt("startHour",
              Integer.valueOf(msgSetting.getStartTime().split(":")[0]));
          messageBundle.putInt("startMin", Integer.valueOf(msgSetting.getStartTime().split(":")[1]));
          messageBundle.putInt("endHour", Integer.valueOf(msgSetting.getEndTime().split(":")[0]));
          messageBundle.putInt("endMin", Integer.valueOf(msgSetting.getEndTime().split(":")[1]));
        } else {
          messageBundle.putInt("startHour", 22);
          messageBundle.putInt("startMin", 0);
          messageBundle.putInt("endHour", 7);
          messageBundle.putInt("endMin", 0);
        }
        FragmentNavigator
            .hideAndAddFragment(getActivity(), R.id.setting_root_view, this, new MessageFragment(),
                messageBundle);
        break;
      case R.id.tab_privacy_set:
        if (!settingsLoaded) {
          loadSystemSettings();
          break;
        }
        Bundle privacyBundle = new Bundle();
        // The server string is parsed to an int. PrivacyFragment treats 1 and -1 as on and 0 as
        // off.
        privacyBundle.putInt("peopleNearbyCanFindMeSwitch", (Integer
            .valueOf(privacySetting.getPeopleNearbyCanFindMeSwitch())));
        FragmentNavigator
            .hideAndAddFragment(getActivity(), R.id.setting_root_view, this, new PrivacyFragment(),
                privacyBundle);
        break;
      case R.id.tab_clear_cache:
        showDetailedDialog(false, 16, R.string.is_clear_cache, new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            confirmDialog.dismiss();
          }

          @Override
          public void onConfirmWithText(String text) {

          }

          @Override
          public void onCancel() {
            confirmDialog.dismiss();
          }
        });
        break;
    }

  }

  @Override
  public void onLogout() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getContext();
    return setupView(inflater.inflate(R.layout.fragment_mine_settings, container, false));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs when a detail screen is removed or hidden and this one shows again. applySettings needs
    // SystemSettingManager.getSettings() to be non-null at this point.
    if (!hidden) {
    applySettings(SystemSettingManager.getInstance().getSettings());
    goalTab.setContent(SystemSettingManager.getInstance().getDrinkPlan() + unitVolume);
    }
  }
}
