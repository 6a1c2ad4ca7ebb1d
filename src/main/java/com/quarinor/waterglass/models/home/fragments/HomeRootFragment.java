/*
 * Hosts the home screen: it adds a HomeFragment child once, shows a Bluetooth prompt while
 * Bluetooth is off, and forwards visibility changes to the child. Bluetooth state changes from
 * BluetoothController hide or show the prompt and tell the child to refresh its devices. The
 * listener is registered in onViewInitialized and removed in onDetach. The open button tries
 * BluetoothUtils.openBluetooth first, then the system enable dialog, and opens the Bluetooth
 * settings screen if the user declines. Settings load through SettingsPresenter, whose callbacks
 * here are empty.
 */
package com.quarinor.waterglass.models.home.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.quarinor.library.util.AppUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.inforecord.view.DataListener;

public class HomeRootFragment extends BaseFragment implements DataListener {
    private Button openBluetoothButton;
    private SettingsPresenter infoRecordPresenter;
    private RelativeLayout judgeTipLayout;
    private RelativeLayout openBluetoothLayout;
    /**
     * Request code that onActivityResult matches to the result of the enable dialog.
     */
    private static final int REQUEST_ENABLE_BT = 1313;
    private HomeFragment homeFragment;

    private void loadInfoRecord() {
        infoRecordPresenter.loadSettings();
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void requestEnableBluetooth() {
        // 请求打开 Bluetooth
        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
    }

    /**
     * When Bluetooth goes off, the prompt returns, the current device is disconnected, and the
     * child gets onDeviceStatus(1) and refreshDevices(false). When it comes on, the prompt hides
     * and refreshDevices(true) runs.
     */
    private BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean isOpened) {
            if (isOpened) {
                setBluetoothTipVisible(false);
                homeFragment.refreshDevices(true);
            } else {
                setBluetoothTipVisible(true);
                BluetoothController.getInstance().disconnectCurrent();
                homeFragment.onDeviceStatus(1);
                homeFragment.refreshDevices(false);
            }
        }
    };

    @Override
    protected View setupView(View view) {
        judgeTipLayout = (RelativeLayout) view.findViewById(R.id.rl_judge_tip);
        openBluetoothLayout = (RelativeLayout) view.findViewById(R.id.rl_open_bluetooth);
        openBluetoothButton = (Button) view.findViewById(R.id.btn_open_bluetooth);
        infoRecordPresenter = new SettingsPresenter(this, this);
        FragmentManager manger = getChildFragmentManager();
        // a view made again keeps the child that the child fragment manager still holds
        homeFragment = (HomeFragment) manger.findFragmentByTag(HomeFragment.class.getName());
        // The tag is the class name, so the lookup and the add agree. commitAllowingStateLoss lets
        // the add go through even after the fragment's state has been saved.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            FragmentTransaction transaction = manger.beginTransaction();
            transaction.add(R.id.home_base_view, homeFragment, HomeFragment.class.getName());
            transaction.addToBackStack(getClass().getName());
            transaction.commitAllowingStateLoss();
        }
        return super.setupView(view);
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        openBluetoothButton.setOnClickListener(this);
        // The prompt matches the adapter state at start, and later changes arrive through the
        // state listener.
        if (BluetoothUtils.isBluetoothEnabled()) {
            setBluetoothTipVisible(false);
        } else {
            setBluetoothTipVisible(true);
        }
        loadInfoRecord();
        BluetoothController.getInstance().registerStateListener(bluetoothStateListener);

        //  检查升级
        com.quarinor.update.manager.UpdateManager.checkUpdate(getContext(), null, true, "UPDATE_PROJECT_ID",
                AppUtils.getChannel(getContext()), "21");
    }

    @Override
    public void onUserInfoLoaded(SystemSetResBean systemSetResBean) {

    }

    /**
     * Both prompt layouts are always shown or hidden together.
     */
    public void setBluetoothTipVisible(boolean visible) {
        if (visible) {
            judgeTipLayout.setVisibility(View.VISIBLE);
            openBluetoothLayout.setVisibility(View.VISIBLE);
        } else {
            openBluetoothLayout.setVisibility(View.GONE);
            judgeTipLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    @Override
    public void onUserInfoEmpty() {
    }

    @Override
    public void onUserInfoError(String errorMsg) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSaveSuccess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user declines the enable dialog, the prompt stays and the Bluetooth settings
        // screen opens instead.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                setBluetoothTipVisible(false);
            } else {
                setBluetoothTipVisible(true);
                openBluetoothSettings();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_bluetooth:
                // When openBluetooth returns false, the code falls back to the system enable
                // dialog; when it returns true, the prompt hides at once.
                if (!BluetoothUtils.openBluetooth()) {
                    requestEnableBluetooth();
                } else {
                    setBluetoothTipVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.fragment_root_home, container, false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener registered in onViewInitialized.
        BluetoothController.getInstance().unregisterStateListener(bluetoothStateListener);
    }

    /**
     * setUserVisibleHint can arrive before setupView has created homeFragment, hence the null
     * checks. Becoming visible reloads the child, and settings are loaded again whenever
     * SystemSettingManager holds none.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (homeFragment != null) {
                homeFragment.reloadAll();
            }
        }
        if (homeFragment != null) {
            homeFragment.setUserVisibleHint(isVisibleToUser);
            if (SystemSettingManager.getInstance().getSettings() == null) {
                loadInfoRecord();
            }
        }
    }
}
