/*
 * Asks for exercise frequency, the last input of the info-record flow, then computes a daily drink
 * value and submits the collected profile through SettingsPresenter. The profile is read from the
 * host activity's info map, which earlier steps must have filled with weight, birthday, sex,
 * nickname and height. When the save succeeds, a loading dialog shows for 300 ms on the main
 * thread, after which the drink-plan fragment is pushed with the computed value and the
 * "info_record" preference is set to true. The remaining DataListener callbacks are empty, except
 * hideLoading, which closes the loading dialog.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.MeasureCalculator;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;

import java.util.Map;

public class InfoRecordSportFreqFragment extends BaseFragment implements DataListener {
    private RadioGroup freqGroup;
    private Button sureButton;
    private SettingsPresenter presenter;
    /**
     * -1 means no radio button has been checked yet; the Sure button refuses to submit while it
     * stays below zero.
     */
    private int freqIndex = -1;
    /**
     * Computed in submitInfo and read later by the delayed handler in onSaveSuccess, so it has to
     * survive the asynchronous save.
     */
    private int drinkValue;

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        sureButton.setOnClickListener(this);
        freqGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the three radio ids to 0, 1 and 2; any other id leaves freqIndex unchanged.
                if (checkedId == R.id.rb_freq_none) {
                    freqIndex = 0;
                } else if (checkedId == R.id.rb_freq_normaal) {
                    freqIndex = 1;
                } else if (checkedId == R.id.rb_freq_often) {
                    freqIndex = 2;
                }
            }
        });
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        titleBar.setTitle(R.string.select_your_sport_freq);
        setupTitleBar();
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        sureButton = (Button) view.findViewById(R.id.btn_sure);
        freqGroup = (RadioGroup) view.findViewById(R.id.rg_sport_freq);
        // The presenter is created after the views are bound; its save results come back through
        // the DataListener methods below.
        presenter = new SettingsPresenter(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quarinor_func_fragment_info_record_sport_freq,
                container, false);
        return setupView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Shows a toast and returns without submitting while no frequency is selected.
                if (freqIndex < 0) {
                    ToastUtils.showToastText(getContext(), "不能为空");
                    return;
                }
                submitInfo();
                break;
            default:
                break;
        }

    }

    private void submitInfo() {
        Map<String, String> map = ((InfoRecordActivity) getActivity()).getInfoValues();
        // Requires "weight" to be a decimal integer string, otherwise Integer.valueOf throws; age
        // in years is derived from the stored birthday string and combined with freqIndex.
        drinkValue = MeasureCalculator.calculate(Integer.valueOf(map.get("weight")),
                DateUtils.getAgeYears(map.get("birthday")), freqIndex);
        // Only "1" maps to "male"; any other value maps to "female", and a missing "sex" entry
        // would throw on equals.
        String sex = map.get("sex").equals("1") ? "male" : "female";
        // Example: freqIndex 0 gives "little", 1 gives "sometimes", and 2 gives "offen".
        String freq = freqIndex == 0 ? "little" : freqIndex == 1 ? "sometimes" : "offen";
        requestPlan(map.get("nickname"), map.get("birthday"), sex,
                map.get("height"), map.get("weight"), freq);
    }

    public void requestPlan(String nickname, String birthday, String sex,
                            String height, String weight, String exercise) {
        // The final argument is always an empty string from this screen.
        presenter.updateUserInfoSetting(nickname, birthday, sex, height, weight, exercise, "");
    }

    @Override
    public void onUserInfoLoaded(SystemSetResBean bean) {
    }

    @Override
    public void onSaveSuccess() {
        // Alpha 204 of 255 makes the dialog backdrop about 80% opaque black.
        showLoadingDialog(R.string.quarinor_commpute_drink_value, Color.argb(204, 0, 0, 0));
        // A Handler on the main looper makes hiding the dialog and navigating run on the UI
        // thread; the 300 ms delay keeps the dialog visible briefly.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hideLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("drink_value", drinkValue);
                FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, InfoRecordSportFreqFragment.this,
                        new InfoRecordDrinkPlan(), bundle);
                // The flag is saved only after navigation is requested, so it is set only along a
                // successful save.
                UserPrefs.getInstance().saveBoolean("info_record", true);
            }
        };
        handler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    public void onUserInfoError(String errorMsg) {

    }

    @Override
    public void onUserInfoEmpty() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
