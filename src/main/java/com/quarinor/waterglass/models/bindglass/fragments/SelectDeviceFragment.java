/*
 * Scans for nearby cups over Bluetooth LE and lets the user pick one to connect. onViewInitialized
 * asks for location permissions; once they are granted, startSearch checks the location switch
 * (sending the user to settings if it is off). It then starts a 60-second scan whose
 * onSearchStarted clears the lists and starts a 60-step progress countdown. Each progress step
 * posts a message to the main-thread handler, which shows the seconds left and, at the end, stops
 * the scan and shows the empty state if nothing was found. Tapping an unbound cup stops the scan
 * and hides this fragment behind ConnectDeviceFragment; onHiddenChanged restarts the scan when the
 * fragment is shown again.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.RoundProgressBar;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bindglass.adapter.DevicesListAdapter;
import com.quarinor.waterglass.models.bindglass.bean.DevicesInfo;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、检测是否有定位权限
 * 2、判断是否打开定位开关
 * 3、检测是否有搜索权限
 */
public class SelectDeviceFragment extends BaseFragment implements BindGlassCallback {
	private RecyclerView devicesList;
	private TextView secondsText;
	private RoundProgressBar progressBar;
	private LinearLayout searchingLayout;
	private LinearLayout noDeviceLayout;
	private Button retryButton;
	private int countdown = 60;
	private DevicesListAdapter adapter;
	/**
	 * foundResults and devicesInfos are appended together, so a list position in the adapter
	 * points to the matching entry in both.
	 */
	private List<SearchResult> foundResults = new ArrayList<>();
	private List<DevicesInfo> devicesInfos = new ArrayList<>();
	/**
	 * Request code for the location-settings screen opened from promptLocationIfDisabled.
	 */
	private final int requestCode = 88;
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// arg1 is the progress step, so the label counts down: step 45 shows "15", and
					// step 60 shows "0" and ends the search.
					secondsText.setText(60 - msg.arg1 + "");
					if (msg.arg1 == 60) {
						// When the countdown ends, the "no device" panel replaces the searching
						// panel only if the adapter is empty; the scan is stopped either way.
						if (adapter.getItemCount() == 0) {
							searchingLayout.setVisibility(View.GONE);
							noDeviceLayout.setVisibility(View.VISIBLE);
						}
						BluetoothController.getInstance().stopScan();
					}
					break;
				default:
					break;
			}
		}
	};

	private void connectDevice(String mac) {
		// The scan is stopped before leaving. This fragment is hidden rather than removed, so
		// onHiddenChanged can resume the search when the user comes back. The MAC is passed to
		// ConnectDeviceFragment under "connect_device_mac".
		BluetoothController.getInstance().stopScan();
		Bundle bundle = new Bundle();
		bundle.putString("connect_device_mac", mac);
		FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new ConnectDeviceFragment(), bundle);
	}

	/**
	 * 判断是否有网络
	 */
	private boolean isNetworkConnected() {
		// Returns true only when there is an active network that reports itself connected and in
		// the CONNECTED state; a missing ConnectivityManager or no active network gives false.
		Context context = getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	private void startSearch() {
		// When location is off, the dialog is shown instead and no scan starts; the search is
		// tried again from onActivityResult.
		if (promptLocationIfDisabled()) {
			return;
		}
		BluetoothController.getInstance().search(searchRequest, searchListener);
	}

	private void startCountdown() {
		// The bar goes from 0 to 60 over 60000 ms, the same length as the scan in searchRequest.
		// Each progress value is sent to handler as a what=1 message, so the views are updated on
		// the main thread.
		progressBar.animateTo(0, 60, 60, 60000, new RoundProgressBar.ProgressListener() {
			@Override
			public void onProgressChanged(int progress) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}
		});
	}

	private void stopCountdown() {
		progressBar.setProgress(0f);
	}

	public static final String[] LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
	};

	/**
	 * Permission results arrive through BaseActivity's callback; only a grant leads to
	 * startSearch, so after a denial no scan runs.
	 */
	private void requestPermissions() {
		((BaseActivity)getActivity()).requestPermissions(LOCATION_PERMISSIONS, new BaseActivity.PermissionCallback() {
			@Override
			public void onPermissionsGranted() {
				startSearch();
			}

			@Override
			public void onPermissionsDenied(List<String> permissions) {
				for (String permission : permissions) {
				}
			}
		});
	}

	private boolean promptLocationIfDisabled() {
		// From API 23, a LOCATION_MODE of off stops the scan from starting; off is also the
		// default used when the setting cannot be read. The dialog then offers the location
		// settings screen and the method returns true.
		if (Build.VERSION.SDK_INT >= 23 && Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure
				.LOCATION_MODE_OFF) == Settings.Secure.LOCATION_MODE_OFF) {
			showConfirmDialog(false, R.string.open_location_service_to_search_ble, R.string.open_location_go_setting, R.string.open_location_cancle, new
					ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							confirmDialog.dismiss();
							// The settings screen is opened for a result, so returning from it
							// triggers onActivityResult, which tries the search again.
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
						}

						@Override
						public void onConfirmWithText(String text) {

						}

						@Override
						public void onCancel() {
							confirmDialog.dismiss();
						}
					});
			return true;
		}
		return false;
	}

	@Override
	protected void onViewInitialized() {
		super.onViewInitialized();
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry brings back the searching panel and starts a new scan, which clears the
				// lists and restarts the countdown in onSearchStarted.
				countdown = 60;
				searchingLayout.setVisibility(View.VISIBLE);
				noDeviceLayout.setVisibility(View.GONE);
				startSearch();
			}
		});
		((BindGlassActivity)getActivity()).setBackHandler(this);
		// A grant starts the scan at once from here, after the retry button and back handler are
		// already set up.
		requestPermissions();
	}

	@Override
	protected void initTitleBar(View view) {
		super.initTitleBar(view);
		titleBar.setTitle(R.string.quarinor_bind_glass_add_device);
		setupTitleBar();
		secondsText = (TextView)view.findViewById(R.id.tv_second);
		searchingLayout = (LinearLayout)view.findViewById(R.id.ll_searhing);
		noDeviceLayout = (LinearLayout)view.findViewById(R.id.ll_no_discovery_device);
		retryButton = (Button)view.findViewById(R.id.btn_retry);
		progressBar = (RoundProgressBar)view.findViewById(R.id.round_progress_bar);
		progressBar.setProgress(0.0F);
		// The title-bar back arrow goes through handleBack, so the scan and countdown stop before
		// the fragment is popped.
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleBack();
			}
		});
		devicesList = (RecyclerView)view.findViewById(R.id.list_devices);
		devicesList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new DevicesListAdapter(getContext(), devicesInfos);
		adapter.setClickListener(new DevicesListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, boolean isBound) {
				// Tapping a cup already marked bound does nothing. An unbound one is connected
				// only when a network is available; otherwise a toast says the network is off.
				if (!isBound) {
					if (isNetworkConnected()) {
						connectDevice(devicesInfos.get(position).getGlassMac());
					} else {
						ToastUtils.showToast(getContext(), R.string.net_disable_tip);
					}
				}
			}
		});
		devicesList.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quarinor_func_fragment_bind_glass_selecte, container, false);
		return setupView(view);
	}

	/**
	 * One BLE scan of 60000 ms, the same length as the on-screen countdown.
	 */
	SearchRequest searchRequest = new SearchRequest.Builder()
			.searchBluetoothLeDevice(60000, 1).build();

	private SearchResponse searchListener = new SearchResponse() {


		@Override
		public void onSearchStarted() {
			// The bar is reset before a new countdown, so a rescan starts from zero.
			stopCountdown();
			startCountdown();
			// Both lists are cleared at each scan start, so they stay the same length and hold
			// nothing from an earlier scan.
			foundResults.clear();
			devicesInfos.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onDeviceFounded(SearchResult device) {
			// The scan record bytes are read as UTF-8 text. A device is listed only if that text
			// contains "PHICUP" and the same result is not already in foundResults, which leaves
			// out other devices and repeated reports.
			String glassName = TextFormatUtils.bytesToUtf8(device.scanRecord);
			String guid = device.getAddress().substring(device.getAddress().length() - 5).replace(":", "");
			if (!foundResults.contains(device) && !TextUtils.isEmpty(glassName) && glassName.contains("PHICUP")) {
				foundResults.add(device);
				devicesInfos.add(new DevicesInfo(device.getName(), device.getAddress(), device.rssi, false));
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onSearchStopped() {
			stopCountdown();
		}

		@Override
		public void onSearchCanceled() {
			// do nothing
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the request code or result, so it goes back into startSearch, which shows
		// the location dialog again if location is still off.
		startSearch();
	}

	@Override
	public void handleBack() {
		BluetoothController.getInstance().stopScan();
		stopCountdown();
		FragmentNavigator.goBack(getActivity());
	}

	@Override
	public void onDetach() {
		// On detach the scan and countdown are stopped and the activity's back handler is cleared,
		// so no scan or back callback stays tied to this fragment.
		BluetoothController.getInstance().stopScan();
		stopCountdown();
		((BindGlassActivity)getActivity()).setBackHandler((BindGlassCallback) null);
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Any scan and countdown are stopped on both hide and show. Showing again starts a new
		// search and takes back presses again; hiding clears the activity's back handler.
		stopCountdown();
		BluetoothController.getInstance().stopScan();
		if (!hidden) {
			startSearch();
			((BindGlassActivity)getActivity()).setBackHandler(this);
		} else {
			((BindGlassActivity)getActivity()).setBackHandler((BindGlassCallback) null);
		}
	}
}
