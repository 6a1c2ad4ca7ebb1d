/*
 * Shows one bound glass's name, firmware version and MAC, and lets the user rename it, check for a
 * firmware update, or unbind it. onCreateView reads the fragment arguments, initTitleBar finds the
 * views and routes their clicks to onClick, and onViewInitialized fills them in, so the arguments
 * must be set before the view is created. A firmware check builds fwRequest and calls
 * UpdateManager.checkBleVersion with this fragment as the BleUpdateCallback. onResult, onError and
 * onFinish then hide the loading dialog and drive the shared updateDialog. The first check passes
 * true to checkBleVersion, and every later call made from a dialog passes false with the same
 * stored fwRequest.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.update.manager.UpdateManager;
import com.quarinor.update.manager.callback.BleUpdateCallback;
import com.quarinor.update.models.BleFwRequest;
import com.quarinor.update.models.BleVersion;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.DisplayUtils;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.TipDialog.TipListener;
import com.quarinor.waterglass.models.bindglass.dialog.FirmwareUpdateDialog;
import com.quarinor.waterglass.models.bindglass.dialog.FirmwareUpdateDialog.UpdateListener;
import com.quarinor.waterglass.models.bindglass.dialog.TipDialog;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;
import com.quarinor.waterglass.models.home.api.DeviceApiClient;

public class MyBindDeviceInfoFragment extends BaseFragment implements BleUpdateCallback {

    private String mac;
    private String glassName;
    private String fwVersion;
    private TextView glassNameText;
    private TextView fwText;
    private TextView macText;
    private TextView checkUpdateText;
    private Button unbindButton;
    /**
     * Holds the last version passed to onResult.
     */
    BleVersion bleVersion;
    /**
     * Built only by checkFirmwareUpdate and reused by the follow-up checkBleUpdate calls in
     * onResult and onFinish, so a firmware check must run before either of those calls.
     */
    BleFwRequest fwRequest;
    /**
     * Kept across callbacks: onResult creates it, and the battery callback, onError and onFinish
     * later act on the same instance.
     */
    FirmwareUpdateDialog updateDialog;

    /**
     * Sends the unbind request on the schedulers from RxUtil.applySchedulers. The local device
     * record is removed and the Bluetooth link dropped only after the server replies with an
     * accepted code.
     */
    private void unbindDevice(final String deviceMac) {
        DeviceApiClient.getInstance().unbindDevice(deviceMac)
                .compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<DeviceCommonResponse>(this) {
            @Override
            public void onNext(DeviceCommonResponse deviceCommonResponse) {
                // Error codes "0" and "114" both count as success. Any other code leaves the
                // device bound locally and shows a failure toast.
                if (deviceCommonResponse.getError().equals("0") || deviceCommonResponse.getError().equals("114")) {
                    ToastUtils.showToastText(getContext(), "解绑成功");
                    DeviceController.getInstance().removeDevice(deviceMac);
                    BluetoothController.getInstance().disconnectCurrent();
                    FragmentNavigator.goBack(getActivity());
                } else {
                    ToastUtils.showToastText(getContext(), "解绑失败");
                }
            }
        });
    }

    private void showTipDialog(String text) {
        TipDialog dialog = new TipDialog(getContext());
        dialog.setTip(text);
        dialog.show();
    }

    /**
     * Launched with startActivity, so this screen never sees whether the user turned Bluetooth on;
     * the next click repeats the checks.
     */
    private void requestEnableBluetooth() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enabler);
    }

    /**
     * The software version is the stored firmware text with a "V" prefix, for example "1.2"
     * becomes "V1.2". The other request fields are fixed values. The loading dialog shown here is
     * hidden by whichever of onResult, onError or onFinish comes back.
     */
    private void checkFirmwareUpdate() {
        fwRequest =  new BleFwRequest();
        fwRequest.setProductID("50");
        fwRequest.setDeviceType("Phicup");
        fwRequest.setMac(mac);
        fwRequest.setHardwareVersion("V1.1");
        fwRequest.setSoftwareVersion("V" + fwVersion);
        UpdateManager.getInstance().checkBleVersion(getContext(), this, true, fwRequest);
        showLoadingDialog(R.string.quarinor_check_version, Color.argb(204, 0, 0, 0));
    }

    /**
     * Returns true only when both BluetoothUtils.isBluetoothEnabled() and
     * BluetoothUtils.isDeviceConnected(mac) are true. Otherwise it shows the matching dialog and
     * returns false, so callers can simply dismiss their own dialog. When
     * BluetoothUtils.isBluetoothEnabled() is false, confirming the option dialog calls
     * requestEnableBluetooth only if BluetoothUtils.openBluetooth() is also false.
     */
    private boolean isBluetoothReady() {
        boolean ready = false;
        if (!BluetoothUtils.isBluetoothEnabled()) {
            showOptionDialogCancelable(R.string.please_open_phone_bluetooth, R.string.sure, true, new TipListener() {
                @Override
                public void onConfirm() {
                    if (!BluetoothUtils.openBluetooth()) {
                        requestEnableBluetooth();
                    }
                }
            });
        } else if (!BluetoothUtils.isDeviceConnected(mac)) {
            //未连接
            showTipDialog("当前水杯处于离线状态\n请连接水杯后重试");
        } else {
            ready = true;
        }
        return ready;
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // The list screen passes an empty version when the glass is not the selected one, and in
        // that case the firmware text keeps its layout default.
        if (!TextUtils.isEmpty(fwVersion)) {
            fwText.setText(fwVersion);
            fwText.setTextColor(getResources().getColor(R.color.quarinor_func_bind_glass_text_color));
        }
        glassNameText.setText(glassName);
        macText.setText(mac);
    }

    @Override
    public void onProgress(int i) {
    }

    /**
     * Decides between a toast and the update dialog. With a null version, only codes "122", "123"
     * and "121" produce a toast and any other code is silent. With a version, code "121" or degree
     * "0" means already up to date. Only code "0" with degree "1" opens the dialog; other degrees
     * do nothing.
     */
    @Override
    public void onResult(BleVersion bleVersion, String code) {
        this.bleVersion = bleVersion;
        hideLoadingDialog();
        if (bleVersion == null) {
            if ("122".equals(code)) {
                ToastUtils.showToast(getContext(), R.string.net_disable_tip);
            } else if ("123".equals(code)) {
                ToastUtils.showToast(getContext(), R.string.net_not_work_tip);
            } else if ("121".equals(code)) {
                ToastUtils.showToastText(getContext(), "当前已是最新版本");
            }
        } else if (code.equals("121") || bleVersion.getFwDegree().equals("0")) {
            ToastUtils.showToastText(getContext(), "当前已是最新版本");
        } else if (code.equals("0")) {
            if (bleVersion.getFwDegree().equals("1")) {
                // A new dialog is built only when none is showing, so repeated results never stack
                // update dialogs.
                if (updateDialog == null || !updateDialog.isShowing()) {
                    updateDialog = new FirmwareUpdateDialog(getContext());
                    updateDialog.setUpdateListener(new UpdateListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming re-checks Bluetooth and then reads the battery before
                            // requesting the real update.
                            if (isBluetoothReady()) {
                                BluetoothController.getInstance().readBatteryLevel(new BleReadResponse() {
                                    @Override
                                    public void onResponse(int code, byte[] data) {
                                        // The update proceeds at 50 or above; for example, a
                                        // reading of 49 dismisses the update dialog and shows the
                                        // low-battery tip instead.
                                        int level = DisplayUtils.parseBatteryLevel(data);
                                        if (level >= 50) {
                                            UpdateManager.getInstance().checkBleVersion(getContext(), MyBindDeviceInfoFragment.this, false, fwRequest);
                                        } else {
                                            updateDialog.dismiss();
                                            showTipDialog("设备电量低于50%，请充电后重试");
                                        }
                                    }
                                });
                            } else {
                                updateDialog.dismiss();
                            }
                        }
                    });
                    updateDialog.setVersion(bleVersion);
                    updateDialog.show();
                }
            }

        }

    }

    /**
     * Uses updateDialog once onResult has created it. If Bluetooth is ready, s is handed to
     * startUpdate; otherwise the dialog is closed.
     */
    @Override
    public void onError(String s) {
        hideLoadingDialog();
        if (updateDialog == null) {
            return;
        }
        if (isBluetoothReady()) {
            updateDialog.startUpdate(s);
        } else {
            updateDialog.dismiss();
        }
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        titleBar.setTitle(R.string.quarinor_glass_info);
        titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        // Name, check-update and unbind clicks all go to this fragment's onClick, which dispatches
        // on the view id.
        glassNameText = (TextView) view.findViewById(R.id.tv_glass_name);
        glassNameText.setOnClickListener(this);
        fwText = (TextView) view.findViewById(R.id.tv_glass_fw);
        macText = (TextView) view.findViewById(R.id.tv_glass_mac);
        checkUpdateText = (TextView) view.findViewById(R.id.tv_check_update);
        checkUpdateText.setOnClickListener(this);
        unbindButton = (Button) view.findViewById(R.id.btn_unbind_glass);
        unbindButton.setOnClickListener(this);
    }

    /**
     * Offers a retry: confirming repeats checkBleUpdate with false and the stored fwRequest, then
     * dismisses and clears confirmDialog.
     */
    @Override
    public void onFinish() {
        hideLoadingDialog();
        showDialog(false, R.string.quarinor_check_version_failed, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                UpdateManager.getInstance().checkBleVersion(getContext(), MyBindDeviceInfoFragment.this, false, fwRequest);
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            @Override
            public void onConfirmWithText(String s) {
            }

            @Override
            public void onCancel() {
                if (updateDialog != null) {
                    updateDialog.a(33);
                }
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The rename screen gets the same argument keys this fragment reads, plus
            // needPressBack. onHiddenChanged picks up the new name when this fragment is shown
            // again.
            case R.id.tv_glass_name:
                Bundle bundle = new Bundle();
                bundle.putString("inputMac", mac);
                bundle.putString("inputName", glassName);
                bundle.putBoolean("needPressBack", true);
                FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new RenameGlassFragment(), bundle);
                break;
            case R.id.tv_check_update:
                // The same Bluetooth checks as isBluetoothReady, inlined so the check only starts
                // when they pass.
                if (!BluetoothUtils.isBluetoothEnabled()) {
                    showOptionDialogCancelable(R.string.please_open_phone_bluetooth, R.string.sure, true, new TipListener() {
                        @Override
                        public void onConfirm() {
                            if (!BluetoothUtils.openBluetooth()) {
                                requestEnableBluetooth();
                            }
                        }
                    });
                } else if (!BluetoothUtils.isDeviceConnected(mac)) {
                    showTipDialog("当前水杯处于离线状态\n请连接水杯后重试");
                } else {
                    checkFirmwareUpdate();
                }
                break;
            case R.id.btn_unbind_glass:
                // Unbinding needs a confirmation; cancelling leaves everything unchanged.
                showDialog(false, R.string.unbind_this_device, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        unbindDevice(mac);
                    }

                    @Override
                    public void onConfirmWithText(String s) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null. The keys match those set by
        // MyBindDeviceListFragment.openDeviceInfo.
        mac = getArguments().getString("inputMac");
        glassName = getArguments().getString("inputName");
        fwVersion = getArguments().getString("sw_revision");
        View view = inflater.inflate(R.layout.quarinor_func_fragment_my_glass_info, container, false);
        return setupView(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The name is re-read from DeviceController rather than from the arguments, so a
            // rename made in the covering fragment shows up here.
            glassName = DeviceController.getInstance().getName(mac);
            glassNameText.setText(glassName);
        }
    }
}
