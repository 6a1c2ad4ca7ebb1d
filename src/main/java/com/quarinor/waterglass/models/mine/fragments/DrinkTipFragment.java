/*
 * Edits the drink reminder: an on/off switch plus start and end times picked on four wheel
 * pickers. onCreateView reads the initial state from the arguments, and initTitleBar binds the
 * views, the presenter and the back listener. onViewInitialized fills the pickers and applies that
 * state. Picker changes keep timeModel up to date, with its name holding the start as "HH:mm" and
 * its value holding the end. Saving goes through SettingsPresenter to onSaveSuccess, which updates
 * the cached settings and, when the cup is connected, writes the switch, then the time range (only
 * if enabled), then the current time before leaving. handleBack compares the current choices with
 * the initial arguments to decide whether to warn.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog.ConfirmListener;
import com.quarinor.waterglass.common.views.CustomLinearLayout;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.SwitchView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.mine.activity.SettingActivity;
import com.quarinor.waterglass.models.mine.loopview.LoopView;
import com.quarinor.waterglass.models.mine.loopview.LoopViewListener;
import com.quarinor.waterglass.models.mine.adapter.NameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the activity's back listener in initTitleBar and released in onDetach.
 */
public class DrinkTipFragment extends BaseFragment implements BindGlassCallback, DataListener,
        LoopViewListener {
    private static final String TAG = "debug";
    private TitleBar drinkTipTitleBar;
    private Context context;
    private SettingsPresenter presenter;
    private Button saveButton;
    private boolean saveClicked;
    private CustomTabView switchLayout;
    private CustomLinearLayout timeChooseLayout;
    private TextView tipText;
    private LoopView startHourPicker;
    private LoopView startMinutePicker;
    private LoopView endHourPicker;
    private LoopView endMinutePicker;
    /**
     * Filled with "00" to "23" and "00" to "59", so a picker's index equals the hour or minute it
     * shows, and indices can be sent to the device directly.
     */
    private final List<String> hourItems = new ArrayList<>();
    private final List<String> minuteItems = new ArrayList<>();
    /**
     * Name holds the start time and value holds the end time, both as "HH:mm"; these are the
     * strings that are saved and compared.
     */
    private NameValue timeModel = new NameValue();
    /**
     * Initial switch and time from the arguments; handleBack treats them as the saved baseline.
     */
    private boolean drinkRemind;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private long lastClickTime = 0;

    /**
     * Gives all four pickers the same look: five visible rows, blue centre text and divider,
     * half-transparent outer rows and an empty tips text.
     */
    private void setupLoopView(LoopView view, List<String> itemList) {
        view.setItems(itemList);
        view.setLineSpacingMultiplier(1.0f);
        view.setTextSize(24);
        view.setItemsVisibleCount(5);
        view.setCenterTextColor(Color.rgb(106, 173, 236));
        view.setDividerColor(Color.rgb(106, 173, 236));
        view.setOuterTextColor(Color.argb(127, 106, 173, 236));
        view.setOuter2TextColor(Color.argb(127, 106, 173, 236));
        view.setmTipsText("");
    }

    /**
     * Sends the selected indices, which equal the hour and minute values. A response of 0
     * continues to the clock sync; any other code skips it but still reports success. When
     * disabled, no range is written and only the clock is synced.
     */
    private void syncTimer(final boolean enable) {
        if (enable) {
            BluetoothController.getInstance().writeTimeRange(startHourPicker.getSelectedItem(), startMinutePicker
                    .getSelectedItem(), endHourPicker.getSelectedItem(), endMinutePicker
                    .getSelectedItem(), new BleWriteResponse() {
                @Override
                public void onResponse(int i) {
                    Log.d(TAG, "time code:" + i);
                    if (i == 0) {
                        syncTimeThenFinish();
                    } else {
                        showSaveSuccess();
                    }
                }
            });
        } else {
            syncTimeThenFinish();
        }
    }

    /**
     * Only starts the server save. Device writes wait until onSaveSuccess, so a failed save never
     * reaches the cup.
     */
    private void saveRemindSetting(final boolean remindOn, String reminderStartTime, String reminderEndTime) {
        presenter.updateDrinkReminder(remindOn, reminderStartTime, reminderEndTime);
    }

    /**
     * Writes the switch state first. A non-zero response ends with success and no time-range
     * write. Without a connection the server save alone counts as success.
     */
    private void enableRemind(final boolean enable, String reminderStartTime, String
            reminderEndTime) {
        if (BluetoothController.getInstance().isConnected()) {
            BluetoothController.getInstance().setSwitch(enable, new BleWriteResponse() {
                @Override
                public void onResponse(int i) {
                    Log.d(TAG, "enable code:" + i);
                    if (i == 0) {
                        syncTimer(enable);
                    } else {
                        showSaveSuccess();
                    }
                }
            });
        } else {
            showSaveSuccess();
        }
    }

    /**
     * Sets the picker positions from the arguments and then rebuilds timeModel from what the
     * pickers report. For example, startHour 8 and startMinute 30 give the name "08:30".
     */
    private void updateViews() {
        // switch status 10 is on, 11 is off
        if (drinkRemind) {
            timeChooseLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            switchLayout.getSwitchView().setSwitchStatus(10);
        } else {
            switchLayout.getSwitchView().setSwitchStatus(11);
            timeChooseLayout.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.INVISIBLE);
        }
        this.startHourPicker.setCurrentPosition(startHour);
        this.startMinutePicker.setCurrentPosition(startMinute);
        this.endHourPicker.setCurrentPosition(endHour);
        this.endMinutePicker.setCurrentPosition(endMinute);
        timeModel.setName(hourItems.get(startHourPicker.getSelectedItem()) + ":" +
                minuteItems.get(startMinutePicker.getSelectedItem()));
        timeModel.setValue(hourItems.get(endHourPicker.getSelectedItem()) + ":" +
                minuteItems.get(endMinutePicker.getSelectedItem()));
    }

    /**
     * The lists are appended without being cleared, so this relies on running once per instance.
     * It must run before updateViews, which indexes into them.
     */
    private void initTimeItems() {
        for (int hour = 0; hour < 24; hour++) {
            hourItems.add(String.format("%02d", hour));
        }

        for (int i = 0; i < 60; i++) {
            minuteItems.add(String.format("%02d", i));
        }

        setupLoopView(startHourPicker, hourItems);
        setupLoopView(endHourPicker, hourItems);
        setupLoopView(startMinutePicker, minuteItems);
        setupLoopView(endMinutePicker, minuteItems);
    }

    private void showSaveSuccess() {
        ToastUtils.showToast(getContext(), R.string.save_setting_success);
        FragmentNavigator.goBack(getActivity());
    }

    /**
     * Sends the current Unix time in seconds as four bytes. The response is ignored, so the
     * success toast always follows.
     */
    private void syncTimeThenFinish() {
        final int curtime = (int) (System.currentTimeMillis() / 1000);
        BluetoothController.getInstance().writeFourByteValue(curtime, new BleWriteResponse() {
            @Override
            public void onResponse(int i) {
                showSaveSuccess();
            }
        });
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // Only shows or hides the time section. The saved state is read from the switch itself
        // when saving, and codes other than 10 and 11 are ignored.
        switchLayout.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
            @Override
            public void onSwitchStatusChange(SwitchView mSwitchView, int switchStatus) {
                if (switchStatus == 10) {
                    AppLogger.logDebug(TAG, " switchStatus is on");
                    timeChooseLayout.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                } else if (switchStatus == 11) {
                    AppLogger.logDebug(TAG, " switchStatus is off");
                    timeChooseLayout.setVisibility(View.INVISIBLE);
                    tipText.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The items must be loaded before updateViews sets positions and reads them back.
        initTimeItems();
        updateViews();
    }

    /**
     * Rebuilds only the half of timeModel that changed, taking the other field from its sibling
     * picker. For example, if the start hour picker moves to index 9 while the start minute shows
     * 15, the name becomes "09:15".
     */
    @Override
    public void onItemSelected(View mLoopView, int index) {
        switch (mLoopView.getId()) {
            case R.id.start_hour_picker:
                timeModel.setName(hourItems.get(index) + ":" + minuteItems
                        .get(startMinutePicker.getSelectedItem()));
                break;
            case R.id.start_hour_minute:
                timeModel.setName(hourItems.get(startHourPicker.getSelectedItem()) + ":"
                        + minuteItems.get(index));
                break;
            case R.id.end_hour_picker:
                timeModel.setValue(hourItems.get(index) + ":" + minuteItems
                        .get(endMinutePicker.getSelectedItem()));
                break;
            case R.id.end_minute_picker:
                timeModel.setValue(hourItems.get(endHourPicker.getSelectedItem()) + ":"
                        + minuteItems.get(index));
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInfoLoaded(SystemSetResBean data) {

    }

    /**
     * Copies the switch state as "1" or "0", along with both time strings, into the cached
     * settings, and only then starts the device writes.
     */
    @Override
    public void onSaveSuccess() {
        SystemSettingManager.getInstance().getSettings().getData().getDrinkReminder().setDrinkReminderSwitch
                (switchLayout.getSwitchView().isSwitchOn() ? "1" : "0");
        SystemSettingManager.getInstance().getSettings().getData().getDrinkReminder().setStartTime(timeModel
                .getName());
        SystemSettingManager.getInstance().getSettings().getData().getDrinkReminder().setEndTime(timeModel
                .getValue());
        enableRemind(switchLayout.getSwitchView().isSwitchOn(), timeModel.getName(), timeModel.getValue());
    }

    @Override
    public void onUserInfoError(String mMsg) {

    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        drinkTipTitleBar = (TitleBar) rootView.findViewById(R.id.drink_tip_title_bar);
        // Receives this fragment as both arguments; results come back through the DataListener
        // methods, with onSaveSuccess driving the device sync.
        presenter = new SettingsPresenter(this, this);
        switchLayout = (CustomTabView) rootView.findViewById(R.id.drink_tip_switch_layout);
        saveButton = (Button) rootView.findViewById(R.id.drink_tip_save_btn);

        drinkTipTitleBar.setBackgroundColor(getResources().getColor(R.color
                .mine_setting_drink_play_text));
        drinkTipTitleBar.setTitle(R.string.drink_tip_title);
        drinkTipTitleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        drinkTipTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        saveButton.setOnClickListener(this);
        timeChooseLayout = (CustomLinearLayout) rootView.findViewById(R.id.drink_tip_time_choose);
        tipText = (TextView) rootView.findViewById(R.id.tv_drink_tip_text);
        startHourPicker = (LoopView) rootView.findViewById(R.id.start_hour_picker);
        startMinutePicker = (LoopView) rootView.findViewById(R.id.start_hour_minute);
        endHourPicker = (LoopView) rootView.findViewById(R.id.end_hour_picker);
        endMinutePicker = (LoopView) rootView.findViewById(R.id.end_minute_picker);
        // All four pickers report to onItemSelected, which tells them apart by view id.
        startHourPicker.setListener(this);
        startMinutePicker.setListener(this);
        endHourPicker.setListener(this);
        endMinutePicker.setListener(this);
        ((SettingActivity) getActivity()).setBackListener(this);
    }

    @Override
    public void onUserInfoEmpty() {

    }

    @Override
    public void onLogout() {
    }

    /**
     * Confirm saves the current choices through the presenter, and onSaveSuccess then navigates
     * back. Cancel discards the choices and leaves.
     */
    private void showLeaveDialog() {
        showDialog(false, R.string.leave_and_save, new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                saveRemindSetting(switchLayout.getSwitchView().isSwitchOn(), timeModel.getName(), timeModel
                        .getValue());
            }

            @Override
            public void onConfirmWithText(String str) {

            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                FragmentNavigator.goBack(getActivity());
            }
        });
    }

    @Override
    public void handleBack() {
        // ignore taps within 300 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            lastClickTime = System.currentTimeMillis();

            // These logs parse the same fields as the comparison below, so a malformed time string
            // would throw here first.
            AppLogger.logInfo("timerTask.getStartTime().split(\":\")[0]", "" + Integer.valueOf
                    (timeModel.getName().split(":")[0]));
            AppLogger.logInfo("timerTask.getStartTime().split(\":\")[1]", "" + Integer.valueOf
                    (timeModel.getName().split(":")[1]));
            AppLogger.logInfo("timerTask.getEndTime().split(\":\")[0]", "" + Integer.valueOf
                    (timeModel.getValue().split(":")[0]));
            AppLogger.logInfo("timerTask.getEndTime().split(\":\")[1]", "" + Integer.valueOf
                    (timeModel.getValue().split(":")[1]));

            // Leading zeros are parsed away, so "08:30" matches startHour 8 and startMinute 30. ==
            // unboxes each Integer to int, so values are compared. Any difference in the switch or
            // the four numbers brings up the leave dialog.
            if (switchLayout.getSwitchView().isSwitchOn() == drinkRemind &&
                    Integer.valueOf(timeModel.getName().split(":")[0]) == startHour &&
                    Integer.valueOf(timeModel.getName().split(":")[1]) == startMinute &&
                    Integer.valueOf(timeModel.getValue().split(":")[0]) == endHour &&
                    Integer.valueOf(timeModel.getValue().split(":")[1]) == endMinute) {
                FragmentNavigator.goBack(getActivity());
            } else {
                showLeaveDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shares lastClickTime with handleBack, so a save tap right after a back tap, or the other
        // way round, is dropped.
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.drink_tip_save_btn:
                    // Recorded on save but not read anywhere else in this class.
                    saveClicked = true;
                    saveRemindSetting(switchLayout.getSwitchView().isSwitchOn(), timeModel.getName(),
                            timeModel.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        context = getContext();
        // Missing keys give false and 0, so the screen starts as off with 00:00 to 00:00. The
        // minute keys are "startMin" and "endMin".
        drinkRemind = getArguments().getBoolean("drinkRemind");
        startHour = getArguments().getInt("startHour");
        startMinute = getArguments().getInt("startMin");
        endHour = getArguments().getInt("endHour");
        endMinute = getArguments().getInt("endMin");
        View view = inflater.inflate(R.layout.fragment_drink_tip, container, false);
        return setupView(view);
    }

    /**
     * Hands the back key back to the activity's default handling once this fragment is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((SettingActivity) getActivity()).setBackListener(null);
    }
}
