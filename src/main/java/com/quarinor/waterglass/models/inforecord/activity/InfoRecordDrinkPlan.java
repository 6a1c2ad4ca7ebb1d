/*
 * Lets the user enter a daily drinking value in a four-cell digit view, prefilled from the
 * drink_value argument, and submits it through GoalPresenter. The Next button validates the entry
 * first. On the GoalListener submit callback the value is stored in UserPrefs and the
 * glass-binding activity replaces this one. While visible the fragment is the activity's back
 * handler, and its handleBack does nothing, so the back key is ignored on this screen.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;
import com.quarinor.waterglass.models.inforecord.presenter.GoalPresenter;
import com.quarinor.waterglass.models.inforecord.view.GoalListener;
import com.quarinor.waterglass.models.mine.gridPasswordView.GridPasswordView;
import com.quarinor.waterglass.models.mine.loopview.LoopViewListener;

public class InfoRecordDrinkPlan extends BaseFragment implements BindGlassCallback, GoalListener, LoopViewListener {

    private int drinkValue;
    private GoalPresenter presenter;
    private GridPasswordView passwordView;
    private Button nextButton;

    /**
     * A value counts only once all four cells are filled; fewer than four characters is treated as
     * no input.
     */
    private boolean isValidPassword(String passWord) {
        return !TextUtils.isEmpty(passWord) && passWord.length() >= 4;
    }


    /**
     * Returns the entered digits as a number, e.g. "0150" gives 150, or -1 when the entry is
     * incomplete.
     */
    private int getPasswordValue() {
        int value;
        if (isValidPassword(passwordView.getPassWord())) {
            value = Integer.valueOf(passwordView.getPassWord());
        } else {
            value = -1;
        }
        return value;
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // nextButton is assigned in initTitleBar, so that must have run before this.
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(View view, int itemID) {
    }

    @Override
    protected void initTitleBar(View titleBarHolder) {
        super.initTitleBar(titleBarHolder);
        titleBar.setTitle(R.string.drink_plan_title);
        nextButton = (Button)titleBarHolder.findViewById(R.id.btn_next);
        drinkValue = getArguments().getInt("drink_value");
        passwordView = (GridPasswordView) titleBarHolder.findViewById(R.id.gpv_passwordType);
        passwordView.setActivity(getActivity());
        passwordView.init();
        // Left-pads with zeros to four characters so every cell is filled: 150 becomes "0150",
        // while 1500 is kept as is.
        String initValue = String.valueOf(drinkValue);
        for (int i = initValue.length(); i < 4; i++) {
            initValue = "0" + initValue;
        }
        passwordView.setPassword(initValue);
        ((InfoRecordActivity) getActivity()).setListener(this);
        presenter = new GoalPresenter(this, this);
    }

    @Override
    public void onGoalLoaded(GoalValueBean resBean) {
    }

    @Override
    public void onSaveFailed(String msg) {
    }

    @Override
    public void onSubmit() {
        SystemSettingManager.getInstance().saveDrinkPlan(String.valueOf(drinkValue));
        // Re-reads the digit view to get the plan value that is stored.
        UserPrefs.getInstance().saveDrinkPlan(getPasswordValue() + "");
        Intent intent = new Intent(getContext(), BindGlassActivity.class);
        startActivity(intent);
        // Finishing closes this activity, so back from the binding screen does not return to
        // profile entry.
        getActivity().finish();
    }

    @Override
    public void onError(String msg) {
    }

    /**
     * Empty, so while this fragment is registered with the activity the back key has no effect.
     */
    @Override
    public void handleBack() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Zero is rejected with a toast and the digit view is clicked again to reopen
                // input. A -1 from an incomplete entry gets a different toast, and only a positive
                // value reaches the presenter.
                drinkValue = getPasswordValue();
                if (getPasswordValue() == 0) {
                    ToastUtils.showToast(getContext(), R.string.input_can_not_be_zero);
                    passwordView.callOnClick();
                } else if (drinkValue < 0) {
                    ToastUtils.showToast(getContext(), R.string.please_input_correct_number);
                } else {
                    presenter.submitGoal(drinkValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_info_record_drink_plan, container, false));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment gives up the back handler so the activity falls back to
        // FragmentNavigator, and reclaims it when shown again.
        if (hidden) {
            ((InfoRecordActivity) getActivity()).setListener(null);
        } else {
            ((InfoRecordActivity) getActivity()).setListener(this);
        }
    }
}
