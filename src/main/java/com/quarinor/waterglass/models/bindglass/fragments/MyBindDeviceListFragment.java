/*
 * Lists the glasses stored in DeviceController, reconciles them with the server's bound devices,
 * and connects to a chosen glass over Bluetooth. initTitleBar builds the adapter over the devices
 * list. onViewInitialized fills it from local storage, starts the server sync, and hands
 * connectReceiver to BluetoothUtils.registerReceiver; onDetach hands it to
 * BluetoothUtils.unregisterReceiver and stops any scan. A click flagged isBound opens
 * MyBindDeviceInfoFragment. Any other click passes Bluetooth, permission and location checks, then
 * scans and connects once the wanted glass is seen. Results from the connect callback, the scan end
 * and the receiver all meet in onConnectResult.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.ConfirmDialog.ConfirmListener;
import com.quarinor.waterglass.common.views.TipDialog.TipListener;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bindglass.adapter.DevicesListAdapter;
import com.quarinor.waterglass.models.bindglass.bean.DevicesInfo;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.BindDevice;
import com.quarinor.waterglass.models.home.api.DeviceApiClient;

import java.util.ArrayList;
import java.util.List;

public class MyBindDeviceListFragment extends BaseFragment {

    private RecyclerView deviceList;
    private DevicesListAdapter adapter;
    /**
     * Passed to the adapter in initTitleBar. refreshDeviceList clears and refills this same list
     * and then notifies the adapter.
     */
    private ArrayList<DevicesInfo> devices = new ArrayList<>();
    private LinearLayout emptyView;
    /**
     * Set while the add-glass flow runs or while this fragment is hidden, and cleared when a
     * result comes back or the fragment is shown again. While set, onConnectResult skips its
     * success toast.
     */
    private boolean addingDevice = false;
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 16 stops any scan and is handled as a successful connection to the MAC in the
            // intent. A missing status reads as -99 and matches neither branch.
            if (intent.getIntExtra("extra.status", -99) == 16) {
                BluetoothController.getInstance().stopScan();
                onConnectResult(true, intent.getStringExtra("extra.mac"));
                Log.d("jamie.doe", "connectReceiver " + intent.getStringExtra("extra.mac") + "time:" + System.currentTimeMillis());
            } else if (intent.getIntExtra("extra.status", -99) == 32) {
                Log.d("jamie.doe", "My binddevice connectReceiver Disconnect");
                List<BluetoothDevice> connectedDevice = BluetoothUtils.getConnectedBluetoothLeDevices();
                if (connectedDevice.size() != 0) {
                    for (BluetoothDevice device : connectedDevice) {
                        for (DevicesInfo devicesInfo : devices) {
                            if (devicesInfo.getGlassMac().contains(device.getAddress())) {
                                adapter.setSelectedMac(devicesInfo.getGlassMac());
                            }
                        }
                    }
                } else {
                    adapter.setSelectedMac("");
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Reset at the start of each scan. It makes only the first matching result trigger a connect,
     * and makes the scan-end callback report failure only when nothing matched.
     */
    boolean deviceFound = false;

    /**
     * Code 0 from the connect callback counts as success and any other code as failure; both
     * outcomes go to onConnectResult.
     */
    private void connectDevice(final String mac) {
        Log.d("jamie.doe", "connectDevice: " + mac + "time:" + System.currentTimeMillis());
        BleConnectOptions connectOptions = new BleConnectOptions.Builder().setConnectTimeout(20000).setServiceDiscoverTimeout(20000).build();
        BluetoothController.getInstance().connect(mac, connectOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    onConnectResult(true, mac);
                } else {
                    onConnectResult(false, mac);
                }
            }
        });
    }

    /**
     * These argument keys are the ones MyBindDeviceInfoFragment.onCreateView reads. An empty
     * version leaves the firmware text there unset.
     */
    private void openDeviceInfo(String glassName, String mac, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("inputName", glassName);
        bundle.putString("inputMac", mac);
        bundle.putString("sw_revision", version);
        FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new MyBindDeviceInfoFragment(), bundle);
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading dialog shown when the scan started. On success it disconnects every device
     * from BluetoothUtils.getConnectedBluetoothLeDevices() whose address does not contain mac,
     * leaving only the target connected, then marks that glass selected.
     */
    private void onConnectResult(boolean result, String mac) {
        if (!isAdded()) {
            return; // the connection ended after the user left this screen
        }
        hideLoadingDialog();
        if (result) {
            List<BluetoothDevice> connectedDevice = BluetoothUtils.getConnectedBluetoothLeDevices();
            for (BluetoothDevice device : connectedDevice) {
                if (!device.getAddress().contains(mac)) {
                    BluetoothController.getInstance().disconnect(device.getAddress());
                }
            }
            adapter.setSelectedMac(mac);
            adapter.notifyDataSetChanged();
            if (!addingDevice) {
                ToastUtils.showToastText(getContext(), "水杯连接成功");
            }
        } else {
            showOptionDialogCancelable(R.string.link_glass_fail, R.string.sure, true, new TipListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    /**
     * getActivity() must be a BaseActivity for this cast. After permission is granted,
     * checkLocationService returns true when it had to prompt the user, so the scan starts only
     * when location was already on. A denial does nothing further.
     */
    private void requestPermissionThenSearch(final String mac) {
        ((BaseActivity) getActivity()).requestPermissions(LOCATION_PERMISSIONS, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                if (!checkLocationService()) {
                    searchAndConnect(mac);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions) {
                for (String permission : deniedPermissions) {
                }
            }
        });
    }

    /**
     * The no-argument a() override shows the linking dialog. b() reports failure unless a match
     * was found, and c() does nothing.
     */
    private void searchAndConnect(final String mac) {
        deviceFound = false;
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(20000).build();
        SearchResponse searchListener = new SearchResponse() {
            @Override
            public void onSearchStarted()

            {
                showLoadingDialog(R.string.is_linking, Color.argb(204, 0, 0, 0));
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult)

            {
                // The advertised name is decoded from searchResult.scanRecord as UTF-8, and a match
                // must contain the expected name marker.
                String devName = TextFormatUtils.bytesToUtf8(searchResult.scanRecord);
                String devMac = searchResult.getAddress().substring(searchResult.getAddress().length() - 5).replace(":", "");
                // The result's address must equal the requested MAC exactly, not merely contain
                // it. The scan is stopped before connecting so the two do not overlap.
                if (!deviceFound && !TextUtils.isEmpty(devName) && devName.contains("PHICUP") && (searchResult.getAddress().equals(mac))) {
                    deviceFound = true;
                    BluetoothController.getInstance().stopScan();
                    connectDevice(mac);
                }
            }

            @Override
            public void onSearchStopped() {
                if (!deviceFound) {
                    onConnectResult(false, mac);
                }
            }

            @Override
            public void onSearchCanceled() {

            }
        };
        BluetoothController.getInstance().search(request, searchListener);

    }

    /**
     * Request code 98 is handled in onActivityResult, which refreshes the list when the add screen
     * returns RESULT_OK.
     */
    private void openAddGlass() {
        addingDevice = true;
        Intent intent = new Intent(getContext(), BindGlassActivity.class);
        intent.putExtra("MyGlass", "MyGlass");
        startActivityForResult(intent, 98);
    }

    /**
     * Server error "30" triggers logout; only "0" goes on to reconcile the lists.
     */
    private void loadBoundDevices() {
        DeviceApiClient.getInstance().getBindDevices().compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<BindDevice>(this) {
                    @Override
                    public void onNext(BindDevice bindDevice) {
                        if (bindDevice != null) {
                            if (bindDevice.getError().equals("30")) {
                                HomeApplication.getInstance().logout();
                            }
                            if (bindDevice.getError().equals("0")) {
                                // Adds each server device whose ID contains no stored MAC.
                                // deviceNotExist turns true when a stored MAC is found in the ID.
                                // The MAC is the second "-" segment, for example "x-AA:BB" gives
                                // "AA:BB", so the ID must contain a "-".
                                for (BindDevice.DevsBean devs : bindDevice.getDevs()) {
                                    boolean deviceNotExist = false;
                                    for (DevicesInfo devicesInfo : devices) {
                                        if (devs.getDeviceID().contains(devicesInfo.getGlassMac())) {
                                            deviceNotExist = true;
                                        }
                                    }
                                    if (!deviceNotExist) {
                                        String mac = devs.getDeviceID().split("-")[1];
                                        String name = devs.getName();
                                        DeviceController.getInstance().saveDeviceInfo(mac, name);
                                    }
                                }
                                // Removes each stored MAC that no server device ID contains. The
                                // list is then rebuilt from DeviceController by refreshDeviceList.
                                for (DevicesInfo devicesInfo : devices) {
                                    boolean deviceNotExist = false;
                                    for (BindDevice.DevsBean devs : bindDevice.getDevs()) {
                                        if (devs.getDeviceID().contains(devicesInfo.getGlassMac())) {
                                            deviceNotExist = true;
                                        }
                                    }
                                    if (!deviceNotExist) {
                                        DeviceController.getInstance().removeDevice(devicesInfo.getGlassMac());
                                    }
                                }
                                refreshDeviceList();
                            }
                        }
                    }
                }.build());
    }

    /**
     * Builds entries from DeviceController's MAC and name lists by index, so the names list must
     * be at least as long as the MAC list. A null MAC list leaves the list empty and shows the
     * empty view.
     */
    private void refreshDeviceList() {
        devices.clear();
        List<String> macs = DeviceController.getInstance().getDeviceAddresses();
        List<String> names = DeviceController.getInstance().getNames();
        if (macs != null) {
            for (int i = 0; i < macs.size(); i++) {
                devices.add(new DevicesInfo(names.get(i), macs.get(i), 55, false));
                // When BluetoothUtils.isBluetoothEnabled() is true, every MAC for which
                // BluetoothUtils.isDeviceConnected returns true becomes selected, and the last one
                // wins. Otherwise the selection is cleared.
                if (BluetoothUtils.isBluetoothEnabled()) {
                    List<BluetoothDevice> connectedDevice = BluetoothUtils.getConnectedBluetoothLeDevices();
                    if (BluetoothUtils.isDeviceConnected(macs.get(i))) {
                        adapter.setSelectedMac(macs.get(i));
                    }
                } else {
                    adapter.setSelectedMac("");
                }
            }
        }
        if (adapter.getItemCount() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used when the enable request (code 1313) comes back without RESULT_OK.
     */
    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void requestEnableBluetooth() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 1313);
    }

    /**
     * Returns true only when it had to show the prompt, which happens on API 23 or later when
     * LOCATION_MODE is off. A missing setting is read as off. Below API 23 it always returns
     * false. Request code 88 has no special handling in onActivityResult apart from clearing
     * addingDevice.
     */
    private boolean checkLocationService() {
        boolean notEnabled = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                notEnabled = true;
                showConfirmDialog(false, R.string.open_location_service_to_search_ble, R.string.open_location_go_setting, R.string.open_location_cancle, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 88);
                    }

                    @Override
                    public void onConfirmWithText(String s) {

                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
            }
        }
        return notEnabled;
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // The stored list is shown first, and the server sync then corrects it asynchronously
        // through loadBoundDevices.
        refreshDeviceList();
        loadBoundDevices();
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction("action.connect_status_changed");
        BluetoothUtils.registerReceiver(connectReceiver, connectFilter);
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        titleBar.setTitle(R.string.quarinor_mine_my_glass);
        setupTitleBar();
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_cup);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.quarinor_func_common_white));
        titleBar.addAction(new TitleBar.TitleBarAction("添加") {
            @Override
            public void performAction(View v) {
                openAddGlass();
            }
        });
        deviceList = (RecyclerView) view.findViewById(R.id.list_devices);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // refreshDeviceList and the receiver use adapter, which is only created here.
        adapter = new DevicesListAdapter(getContext(), devices);
        adapter.setBindMode(true);
        adapter.setClickListener(new DevicesListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, boolean isBound) {
                if (isBound) {
                    if (devices.get(position).getGlassMac().equals(adapter.getSelectedMac())) {
                        BluetoothController.getInstance().readDeviceInfo(new BleReadResponse() {
                            @Override
                            public void onResponse(int code, byte[] data) {
                                String version = TextFormatUtils.bytesToUtf8(data);
                                openDeviceInfo(devices.get(position).getGlassName(), devices.get(position).getGlassMac(), version);
                            }
                        });
                    } else {
                        openDeviceInfo(devices.get(position).getGlassName(), devices.get(position).getGlassMac(), "");
                    }
                } else {
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        showOptionDialogCancelable(R.string.please_open_phone_bluetooth, R.string.sure, true, new TipListener() {
                            @Override
                            public void onConfirm() {
                                if (!BluetoothUtils.openBluetooth()) {
                                    requestEnableBluetooth();
                                }
                            }
                        });
                    } else {
                        requestPermissionThenSearch(devices.get(position).getGlassMac());
                    }
                }
            }
        });
        deviceList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity ends the adding state; -1 is Activity.RESULT_OK.
        addingDevice = false;
        if (requestCode == 98 && resultCode == -1) {
            refreshDeviceList();
        } else if (requestCode == 1313 && resultCode != -1) {
            openBluetoothSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quarinor_func_fragment_my_glass, container, false);
        return setupView(view);
    }

    @Override
    public void onDetach() {
        // Undoes the receiver set up in onViewInitialized and stops any scan still running, so
        // callbacks cannot reach a detached fragment.
        BluetoothUtils.unregisterReceiver(connectReceiver);
        BluetoothController.getInstance().stopScan();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after the info or rename screen, the list is rebuilt so renames and unbinds
        // appear. While hidden, addingDevice suppresses the connection toast.
        if (!hidden) {
            addingDevice = false;
            refreshDeviceList();
        } else {
            addingDevice = true;
        }
    }

    /**
     * Android 6.0 and later require location permission for Bluetooth LE scan results, which is
     * why searchAndConnect runs only after this grant.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
