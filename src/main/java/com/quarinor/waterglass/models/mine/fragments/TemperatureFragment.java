/*
 * Lets the user pick a drinkable temperature range on a two-thumb seek bar, starting from the
 * "lowTemp" and "hightTemp" arguments. Save rounds both thumbs, keeps them in fields and sends
 * them through SettingsPresenter. When onSaveSuccess arrives, the same pair is written to the cup
 * over Bluetooth if it is connected, and only after that are the toast shown and the screen left.
 * While attached, the fragment is registered as SettingActivity's back listener, so a back press
 * also just leaves without saving.
 */
package com.quarinor.waterglass.models.mine.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.mine.activity.SettingActivity;
import com.quarinor.waterglass.models.mine.widget.SeekBarPressure;

/**
 * 适饮温度：拖动两个滑块选择温度范围，保存到服务器；水杯已连接时同时写入水杯
 */
public class TemperatureFragment extends BaseFragment implements BindGlassCallback, DataListener {
    private SettingsPresenter presenter;
    private SeekBarPressure seekBar;
    /**
     * These fields hold the pair last sent to the server, so onSaveSuccess writes that same pair
     * to the cup even if the thumbs have moved since.
     */
    private int lowTemp;
    private int highTemp;

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        TitleBar temperatureTitleBar = (TitleBar) view.findViewById(R.id.temperature_title_bar);
        temperatureTitleBar.setTitle(R.string.suitable_temperature);
        temperatureTitleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        temperatureTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // seekBar is assigned here, and onViewInitialized uses it, so this method must run before
        // that one.
        seekBar = (SeekBarPressure) view.findViewById(R.id.temperature_seek_bar);
        Button saveButton = (Button) view.findViewById(R.id.temperature_save_btn);
        saveButton.setOnClickListener(this);
        // This fragment serves as both constructor arguments, and it receives the save result
        // through onSaveSuccess.
        presenter = new SettingsPresenter(this, this);
        ((SettingActivity) getActivity()).setBackListener(this);
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // Bundle.getInt returns 0 for a missing key. The caller must use the key spelled exactly
        // "hightTemp".
        seekBar.setProgressLow(getArguments().getInt("lowTemp"));
        seekBar.setProgressHigh(getArguments().getInt("hightTemp"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.temperature_save_btn) {
            // Math.round rounds half up, so a thumb at 44.5 saves 45 and one at 44.4 saves 44.
            lowTemp = (int) Math.round(seekBar.getProgressLow());
            highTemp = (int) Math.round(seekBar.getProgressHigh());
            presenter.updateTemperatureSetting(String.valueOf(lowTemp), String.valueOf(highTemp));
        }
    }

    private void showSaveSuccess() {
        ToastUtils.showToast(getContext(), R.string.save_setting_success);
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void onSaveSuccess() {
        // The success toast waits for the write callback and is shown for any response code. If no
        // cup is connected, only the server copy is updated.
        if (BluetoothController.getInstance().isConnected()) {
            BluetoothController.getInstance().writeTwoValues(lowTemp, highTemp, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    showSaveSuccess();
                }
            });
        } else {
            showSaveSuccess();
        }
    }

    @Override
    public void handleBack() {
        FragmentNavigator.goBack(getActivity());
    }

    /**
     * This screen only uses the save result, so the user-info and logout callbacks do nothing.
     */
    @Override
    public void onUserInfoLoaded(SystemSetResBean resBean) {
    }

    @Override
    public void onUserInfoEmpty() {
    }

    @Override
    public void onUserInfoError(String msg) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.fragment_temperature, container, false));
    }

    @Override
    public void onDetach() {
        // Clearing the listener stops SettingActivity from sending back presses to a fragment that
        // is no longer attached.
        super.onDetach();
        ((SettingActivity) getActivity()).setBackListener(null);
    }
}
