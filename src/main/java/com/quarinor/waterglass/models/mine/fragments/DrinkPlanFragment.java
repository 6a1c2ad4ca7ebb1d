/*
 * Edits the daily drink goal as four digits in a GridPasswordView, saves it through GoalPresenter
 * and then pushes it to the connected cup over Bluetooth. initTitleBar binds the views, creates
 * the presenter and claims the activity's back key. onViewInitialized then fills the grid with a
 * baseline value that is later used to detect unsaved edits. A save runs saveDrinkPlan for
 * validation, then the presenter, then onSubmit, which stores the value locally and passes it to
 * saveToDevice. That last step writes the goal, then the current time, and finally shows a toast
 * and navigates back.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.MeasureCalculator;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog.ConfirmListener;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;
import com.quarinor.waterglass.models.inforecord.view.GoalListener;
import com.quarinor.waterglass.models.inforecord.presenter.GoalPresenter;
import com.quarinor.waterglass.models.mine.activity.SettingActivity;
import com.quarinor.waterglass.models.mine.gridPasswordView.GridPasswordView;
import com.quarinor.waterglass.models.mine.loopview.LoopViewListener;

/**
 * Registered as the activity's back listener so that the hardware back key and the title-bar arrow
 * both reach handleBack.
 */
public class DrinkPlanFragment extends BaseFragment implements BindGlassCallback, GoalListener,
        LoopViewListener {
    private TitleBar drinkPlanTitleBar;
    private Button saveButton;
    private TextView tipText;
    private TextView currentSetText;
    private GridPasswordView passwordView;
    /**
     * Shared by handleBack and onClick, so a back tap within 300 ms of a save tap is ignored, and
     * the other way round.
     */
    private long lastClickTime = 0;
    private GoalPresenter presenter;
    /**
     * Baseline shown when the screen opened; handleBack compares the grid against it to decide
     * whether to warn about unsaved changes.
     */
    private int drinkValue;
    private Context context;
    private boolean fromPersonal = false;
    private static final String TAG = "debug";

    /**
     * A response code of 0 goes on to the clock sync. Any other code skips the clock sync but
     * still shows the success toast and leaves, because the goal was already saved locally in
     * onSubmit.
     */
    private void syncToDevice(int code) {
        BluetoothController.getInstance().writeValue(code, new BleWriteResponse() {
            @Override
            public void onResponse(int i) {
                if (i == 0) {
                    syncTimeThenFinish();
                } else {
                    showSaveSuccess();
                }
            }
        });
    }

    /**
     * Only checks the length: "350" fails and makes getInputValue return -1, while "0350" passes.
     */
    private boolean isValidPassword(String str) {
        return !TextUtils.isEmpty(str) && str.length() >= 4;
    }

    /**
     * getInputValue re-parses the grid on each call. "0000" gives 0, so the user sees a toast and
     * callOnClick reopens the grid for input. An entry shorter than four digits gives -1 and the
     * "correct number" toast. Only a positive value goes on to the presenter.
     */
    private void saveDrinkPlan() {
        if (getInputValue() == 0) {
            ToastUtils.showToast(getContext(), R.string.input_can_not_be_zero);
            passwordView.callOnClick();
        } else if (getInputValue() < 0) {
            ToastUtils.showToast(getContext(), R.string.please_input_correct_number);
        } else {
            presenter.submitWithTips(getInputValue(), R.string.save_setting_fail,
                    R.string.save_setting_fail);
        }
    }

    /**
     * Without a connection the local save alone counts as success, and the cup is not updated.
     */
    private void saveToDevice() {
        if (BluetoothController.getInstance().isConnected()) {
            syncToDevice(getInputValue());
        } else {
            showSaveSuccess();
        }
    }

    /**
     * Confirm tries to save and may stop at validation, leaving the user on the screen. Cancel
     * discards the edit and goes back.
     */
    private void showLeaveDialog() {
        showDialog(false, R.string.drink_plan_leave_and_save, new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                saveDrinkPlan();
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

    /**
     * Returns -1 for anything shorter than four characters. Leading zeros are dropped, so "0350"
     * becomes 350. Non-digit characters would make Integer.valueOf throw.
     */
    private int getInputValue() {
        return isValidPassword(passwordView.getPassWord()) ? Integer.valueOf(passwordView
                .getPassWord()).intValue() : -1;
    }

    private void showSaveSuccess() {
        ToastUtils.showToast(getContext(), R.string.save_setting_success);
        FragmentNavigator.goBack(getActivity());
    }

    /**
     * Sends the current Unix time in whole seconds as a four-byte value. The response code is
     * ignored, so the flow always ends with the success toast.
     */
    private void syncTimeThenFinish() {
        int curtime = (int) (System.currentTimeMillis() / 1000);
        BluetoothController.getInstance().writeFourByteValue(curtime, new BleWriteResponse() {
            @Override
            public void onResponse(int i) {
                showSaveSuccess();
            }
        });
    }

    /**
     * Depends on saveButton, tipText, currentSetText and passwordView, which are only assigned in
     * initTitleBar.
     */
    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        saveButton.setOnClickListener(this);
        // The stored weight is a string; a non-numeric weight would throw here.
        int mInputWeight = Integer.valueOf(SystemSettingManager.getInstance().getSettings().getData()
                .getUserInfoSetting().getWeight()).intValue();
        int mInputAmount;
        // Exercise level maps "little" to 0 and "sometimes" to 1; any other string falls through
        // to 2.
        if (SystemSettingManager.getInstance().getSettings().getData()
                .getUserInfoSetting().getAmountOfExercise().equals("little")) {
            mInputAmount = 0;
        } else if (SystemSettingManager.getInstance().getSettings().getData()
                .getUserInfoSetting().getAmountOfExercise().equals("sometimes")) {
            mInputAmount = 1;
        } else {
            mInputAmount = 2;
        }
        String birthday = SystemSettingManager.getInstance().getSettings().getData()
                .getUserInfoSetting().getBirthday();
        int age = DateUtils.getAgeYears(birthday);
        fromPersonal = getArguments().getBoolean("isFromPersonal", false);
        // From the personal screen, the tips are hidden and the baseline is the calculated
        // recommendation, so the "drinkValue" argument is not read. Otherwise the baseline is the
        // passed value, and the tip shows the recommendation with an "ml" suffix.
        if (fromPersonal) {
            tipText.setVisibility(View.INVISIBLE);
            currentSetText.setVisibility(View.INVISIBLE);
            drinkValue = MeasureCalculator.calculate(mInputWeight, age, mInputAmount);
        } else {
            drinkValue = getArguments().getInt("drinkValue");
            tipText.setText(MeasureCalculator.calculate(mInputWeight, age, mInputAmount) + "ml");
        }
        // left-pad with zeros to fill the four input cells
        String string = String.valueOf(drinkValue);
        // For example, 350 becomes "0350" and 5 becomes "0005". A value with five or more digits
        // is left unchanged.
        for (int i = string.length(); i < 4; i++) {
            string = "0" + string;
        }
        passwordView.setPassword(string);

    }

    /**
     * Required by LoopViewListener; this screen has no loop views, so there is nothing to handle.
     */
    @Override
    public void onItemSelected(View mLoopView, int index) {

    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        drinkPlanTitleBar = (TitleBar) rootView.findViewById(R.id.drink_plan_title_bar);
        drinkPlanTitleBar.setBackgroundColor(getResources().getColor(R.color.mine_setting_drink_play_text));
        drinkPlanTitleBar.setTitle(R.string.drink_plan_title);
        drinkPlanTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        drinkPlanTitleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);

        tipText = (TextView) rootView.findViewById(R.id.drink_plan_tip_text);
        currentSetText = (TextView) rootView.findViewById(R.id.drink_plan_current_set);
        passwordView = (GridPasswordView) rootView.findViewById(R.id.gpv_passwordType);
        // The grid gets its activity before init is called.
        passwordView.setActivity(getActivity());
        passwordView.init();
        saveButton = (Button) rootView.findViewById(R.id.drink_plan_save_btn);
        saveButton.setText(R.string.save);
        ((SettingActivity) getActivity()).setBackListener(this);
        // Receives this fragment as both arguments; the presenter reports back through the
        // GoalListener methods, and onSubmit carries on with the local and device save.
        presenter = new GoalPresenter(this, this);
    }

    @Override
    public void onGoalLoaded(GoalValueBean goalValue) {

    }

    @Override
    public void onSaveFailed(String mItem) {

    }

    @Override
    public void onError(String mMsg) {

    }

    /**
     * Reads the value from the grid again at this point and writes the same number to
     * SystemSettingManager and to UserPrefs before the device write.
     */
    @Override
    public void onSubmit() {
        AppLogger.logInfo("drinkplan complete", "" + getInputValue());
        SystemSettingManager.getInstance().saveDrinkPlan(String.valueOf(getInputValue()));
        UserPrefs.getInstance().saveDrinkPlan("" + getInputValue());
        saveToDevice();
    }

    @Override
    public void handleBack() {
        // ignore taps within 300 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            lastClickTime = System.currentTimeMillis();
            // An empty grid, or a value that differs from the baseline, prompts. For example, with
            // a baseline of 350, "0350" parses to 350 and does not prompt, while "0035" parses to
            // 35 and does.
            if (TextUtils.isEmpty(passwordView.getPassWord())
                    || drinkValue != Integer.valueOf(passwordView.getPassWord())) {
                showLeaveDialog();
            } else {
                // When nothing changed and the screen was opened from the personal screen, the
                // user is still asked to confirm leaving. Answering no just closes the dialog.
                if (fromPersonal) {
                    showConfirmDialog(false, R.string.drink_plan_leave, R.string.yes,
                            R.string.no, new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                    FragmentNavigator.goBack(getActivity());
                                }

                                @Override
                                public void onConfirmWithText(String str) {

                                }

                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                } else {
                    FragmentNavigator.goBack(getActivity());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is wired to this listener; the 300 ms guard drops double taps that
        // would submit twice.
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.drink_plan_save_btn:
                    saveDrinkPlan();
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
        View view = inflater.inflate(R.layout.fragment_drink_plan, container, false);
        return setupView(view);
    }

    /**
     * Gives the back key back to the activity's default handling once this fragment is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((SettingActivity) getActivity()).setBackListener(null);
    }

    /**
     * Only the visible fragment should receive back presses, so the listener is dropped while
     * hidden and claimed again when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ((SettingActivity) getActivity()).setBackListener(null);
        } else {
            ((SettingActivity) getActivity()).setBackListener(this);
        }
    }
}
