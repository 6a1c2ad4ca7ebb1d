/*
 * Lets the user switch the message do-not-disturb reminder on or off, pick a start and end time,
 * and save the choice through SettingsPresenter.updateMsgSetting. initTitleBar binds the views and
 * listeners. onViewInitialized then reads the switch state and the four time parts from the
 * arguments, fills the pickers and shows the current values with refreshViews. Picker scrolls keep
 * timeRange up to date as two "HH:mm" strings. Saving, from the button or from the dialog shown
 * when leaving with changes, is refused when start and end are equal.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.CustomLinearLayout;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.SwitchView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.mine.adapter.NameValue;
import com.quarinor.waterglass.models.mine.activity.SettingActivity;
import com.quarinor.waterglass.models.mine.loopview.LoopView;
import com.quarinor.waterglass.models.mine.loopview.LoopViewListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements BindGlassCallback, DataListener, LoopViewListener {

  private final static String TAG = "debug";
  /**
   * Shared by handleBack and onClick, so a tap on either within 300 ms of the last accepted tap on
   * either is ignored.
   */
  private long lastClickTime = 0;
  private Context context;
  private SettingsPresenter settingsPresenter;

  private CustomTabView switchTabView; // 消息提醒开关组件
  private TitleBar titleBar; // 标题栏
  private CustomLinearLayout timeChooseLayout; // 时间选择父布局
  private TextView tipText; // 提示语
  private LoopView startHourPicker, startMinutePicker; // 开始时间选择器小时部分与分钟部分
  private LoopView endHourPicker, endMinutePicker; // 结束时间选择器小时部分与分钟部分
  private Button saveButton; // 保存按钮

  private final List<String> hourItems = new ArrayList<>(); // 小时数据列表
  private final List<String> minuteItems = new ArrayList<>(); // 分钟数据列表

  private boolean reminderOn; // 消息免提醒开关开启状态
  /**
   * Read from the arguments and used twice: as the pickers' starting positions and as the baseline
   * handleBack compares against to detect edits.
   */
  private int startHour, startMinute, endHour, endMinute; // 初始化时间选择组件时间参数
  /**
   * The name holds the start time and the value holds the end time, both "HH:mm", e.g. name
   * "22:00" and value "07:00".
   */
  private NameValue timeRange = new NameValue(); // 手动选择时间后，选择时间保存对象，默认时间从初始化参数中获得

  // 初始化loopViewIcon
  private void setupPicker(LoopView picker, List<String> data) {
    picker.setItems(data);
    picker.setLineSpacingMultiplier(1F);
    picker.setTextSize(24f);
    picker.setItemsVisibleCount(5);
    picker.setCenterTextColor(Color.rgb(106, 173, 236));
    picker.setDividerColor(Color.rgb(106, 173, 236));
    picker.setOuterTextColor(Color.argb(0x7F, 106, 173, 236));
    picker.setOuter2TextColor(Color.argb(0x7F, 106, 173, 236));
    picker.setmTipsText("");
  }

  private void saveSettings(boolean isOn, String startTime, String endTime) {
    settingsPresenter.updateMsgSetting(isOn, startTime, endTime);
  }

  /**
   * Returns true after showing a toast when both strings are identical, and callers skip saving in
   * that case. For example, "22:00" to "22:00" is rejected, while "22:00" to "07:00" passes
   * because only exact equality is tested.
   */
  private boolean rejectSameTime(String startTime, String endTime) {
    if (startTime.equals(endTime)) {
      ToastUtils.showToastText(getContext(), "消息免提醒时间不能设置为同一时间");
      return true;

    }
    return false;
  }

  // 刷新页面开关状态，更新滚动选择器选中项（开关状态 10 为开启，11 为关闭）
  private void refreshViews() {
    if (reminderOn) {
      tipText.setVisibility(View.VISIBLE);
      timeChooseLayout.setVisibility(View.VISIBLE);
      switchTabView.getSwitchView().setSwitchStatus(10);
    } else {
      switchTabView.getSwitchView().setSwitchStatus(11);
      tipText.setVisibility(View.INVISIBLE);
      timeChooseLayout.setVisibility(View.INVISIBLE);
    }

    // The argument values are used directly as indices, which works because index i in each list
    // holds i padded to two digits.
    startHourPicker.setCurrentPosition(startHour);
    startMinutePicker.setCurrentPosition(startMinute);
    endHourPicker.setCurrentPosition(endHour);
    endMinutePicker.setCurrentPosition(endMinute);

    // Builds timeRange from what the pickers report as selected rather than from the fields, so
    // the strings match what is on screen. For example, startHour 22 and startMinute 0 give the
    // name "22:00".
    timeRange.setName(
        hourItems.get(startHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(startMinutePicker.getSelectedItem()));
    timeRange.setValue(
        hourItems.get(endHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(endMinutePicker.getSelectedItem()));
  }

  // 初始化分钟与小时选择列表
  private void populateItems() {
    // Must run before refreshViews, which looks up the selected indices in these lists. Each call
    // appends another full set of items.
    for (int i = 0; i < 24; i++) {
      // Padding turns 7 into "07", giving the fixed "HH:mm" shape that handleBack splits and
      // parses.
      hourItems.add(String.format("%02d", i));
    }
    for (int i = 0; i < 60; i++) {
      minuteItems.add(String.format("%02d", i));
    }
    setupPicker(startHourPicker, hourItems);
    setupPicker(endHourPicker, hourItems);
    setupPicker(startMinutePicker, minuteItems);
    setupPicker(endMinutePicker, minuteItems);
  }

  // 获取初始化参数
  private void readArguments() {
    // getArguments() must be non-null here. Missing keys read as false or 0, which would start
    // both times at 00:00.
    reminderOn = getArguments().getBoolean("msgReminderSwitch");
    startHour = getArguments().getInt("startHour");
    startMinute = getArguments().getInt("startMin");
    endHour = getArguments().getInt("endHour");
    endMinute = getArguments().getInt("endMin");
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

    readArguments();

    // Toggling only shows or hides the time area. The switch state itself is read through
    // isSwitchOn at save time, and timeRange keeps its times while the area is hidden.
    switchTabView.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
      @Override
      public void onSwitchStatusChange(SwitchView aSwitchView, int aSwitchStatus) {

        if (aSwitchStatus == 10) {
          AppLogger.logDebug(TAG, " switchStatus is on");

          tipText.setVisibility(View.VISIBLE);
          timeChooseLayout.setVisibility(View.VISIBLE);
        } else if (aSwitchStatus == 11) {
          AppLogger.logDebug(TAG, " switchStatus is off");

          tipText.setVisibility(View.INVISIBLE);
          timeChooseLayout.setVisibility(View.INVISIBLE);
        }
      }
    });
    // populateItems must come before refreshViews, because refreshViews indexes hourItems and
    // minuteItems.
    populateItems();
    refreshViews();
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleBack();
      }
    });
  }

  // 滚动控件滚动回调方法，根据滚动控件ID以及每次滚动的item索引值设置时间
  @Override
  public void onItemSelected(View view, int position) {
    // Each case rebuilds only the half of timeRange that the scrolled picker belongs to. It takes
    // the new index from position and the sibling picker's index from getSelectedItem. For
    // example, scrolling the end hour picker to 7 while the end minute picker shows 30 sets the
    // value to "07:30".
    switch (view.getId()) {
      case R.id.start_hour_picker:
        timeRange.setName(hourItems.get(position) + ":" + minuteItems
            .get(startMinutePicker.getSelectedItem()));
        break;
      case R.id.start_hour_minute:
        timeRange.setName(
            hourItems.get(startHourPicker.getSelectedItem()) + ":" + minuteItems.get(position));
        break;
      case R.id.end_hour_picker:
        timeRange.setValue(hourItems.get(position) + ":" + minuteItems
            .get(endMinutePicker.getSelectedItem()));
        break;
      case R.id.end_minute_picker:
        timeRange.setValue(
            hourItems.get(endHourPicker.getSelectedItem()) + ":" + minuteItems.get(position));
        break;
      default:
        break;
    }
  }

  @Override
  public void onUserInfoLoaded(SystemSetResBean resBean) {
  }

  @Override
  protected void initTitleBar(View view) {
    super.initTitleBar(view);
    titleBar = view.findViewById(R.id.message_setting_title_bar);
    settingsPresenter = new SettingsPresenter(this, this);
    saveButton = view.findViewById(R.id.message_setting_save_btn);
    switchTabView = view.findViewById(R.id.message_tip_switch_layout);
    titleBar.setBackgroundColor(getResources().getColor(R.color.mine_setting_drink_play_text));
    titleBar.setTitle(R.string.message_setting_title);
    titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
    // Save clicks arrive in this fragment's onClick, which dispatches by view id.
    saveButton.setOnClickListener(this);
    timeChooseLayout = (CustomLinearLayout) view.findViewById(R.id.message_tip_time_choose);
    tipText = (TextView) view.findViewById(R.id.tv_message_tip_text);
    startHourPicker = view.findViewById(R.id.start_hour_picker);
    startMinutePicker = view.findViewById(R.id.start_hour_minute);
    endHourPicker = view.findViewById(R.id.end_hour_picker);
    endMinutePicker = view.findViewById(R.id.end_minute_picker);
    // All four pickers report to this fragment, and onItemSelected tells them apart by view id.
    startHourPicker.setListener(this);
    startMinutePicker.setListener(this);
    endHourPicker.setListener(this);
    endMinutePicker.setListener(this);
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
    if (switchTabView.getSwitchView().isSwitchOn() == (reminderOn)
        && (Integer.valueOf(timeRange.getName().split(":")[0]) == startHour)
        && (Integer.valueOf(timeRange.getName().split(":")[1]) == startMinute)
        && (Integer.valueOf(timeRange.getValue().split(":")[0]) == endHour) && (Integer
        .valueOf(timeRange.getValue().split(":")[1]) == endMinute)) {
      // Reached only when the switch and all four parsed time parts equal the arguments. Parsing
      // "07:05" yields 7 and 5, so zero padding does not affect the comparison.
      FragmentNavigator.goBack(getActivity());
    } else {
      // Any single difference, including only the switch, opens the save prompt instead of
      // leaving.
      showLeaveDialog();
    }
  }

  // 提示保存设置弹出框
  private void showLeaveDialog() {
    showDialog(false, R.string.leave_and_save, new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        // The dialog closes first. If the range is rejected as equal, the user stays on this
        // screen to fix the times.
        confirmDialog.dismiss();
        // 开始与结束时间相同时提示用户，否则执行保存操作
        if (!rejectSameTime(timeRange.getName(), timeRange.getValue())) {
          saveSettings(switchTabView.getSwitchView().isSwitchOn(), timeRange.getName(), timeRange.getValue());
        }

      }

      @Override
      public void onConfirmWithText(String text) {

      }

      @Override
      public void onCancel() {
        confirmDialog.dismiss();
        // Cancel discards the edits and leaves without saving.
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
      case R.id.message_setting_save_btn:
        // Uses the same equal-time guard as the dialog's confirm path, so both ways of saving
        // follow one rule.
        if (!rejectSameTime(timeRange.getName(), timeRange.getValue())) {
          saveSettings(switchTabView.getSwitchView().isSwitchOn(), timeRange.getName(), timeRange.getValue());
        }
        break;
    }
  }

  @Override
  public void onLogout() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getContext();
    return setupView(inflater.inflate(R.layout.fragment_message_setting, container, false));
  }

  @Override
  public void onDetach() {
    // Undoes the back-listener registration made in initTitleBar.
    super.onDetach();
    ((SettingActivity) getActivity()).setBackListener(null);

  }
}
