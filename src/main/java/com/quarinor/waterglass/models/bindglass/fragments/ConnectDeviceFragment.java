/*
 * Binds a glass to the account and shows the progress. startBinding animates a round progress bar
 * while DeviceApiClient.bindDevice runs, then animates the bar to its end once the reply or error
 * arrives. Every progress value goes through progressListener to handler, which updates the
 * percentage text. At 100, the handler picks the outcome from errorCode: save, connect and open
 * RenameGlassFragment; show the already-bound dialog; or show the retry button. The MAC comes from
 * the "connect_device_mac" argument, and onViewInitialized starts the first attempt.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.TipDialog;
import com.quarinor.waterglass.common.views.RoundProgressBar;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;
import com.quarinor.waterglass.models.home.api.DeviceApiClient;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

public class ConnectDeviceFragment extends BaseFragment
{

    private TextView progressText;
    private RoundProgressBar progressBar;
    private TextView statusText;
    private Button retryButton;
    private String macAddress;
    private String resultMessage;

    private int progress = 0;
    /**
     * Set from the server's error field or from the exception message; the handler reads it only
     * when progress reaches 100.
     */
    private String errorCode = "";

    /**
     * Bound to the main looper so that progress values posted by the progress bar listener update
     * the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                // The number and the "%" are drawn at relative sizes 64 and 24, so arg1 42 shows
                // "42" followed by a smaller "%".
                progressText.setText(TextFormatUtils.spanWithRelativeSize(msg.arg1 + "", "%", 64, 24));
                if (msg.arg1 == 100)
                {
                    if ("0".equals(errorCode))
                    {
                        ToastUtils.showToastText(getContext(), "绑定成功");
                        // On a successful bind, connect over Bluetooth now and open the rename
                        // step with the same MAC after 1500 ms.
                        connectDevice(macAddress);
                        // A separate one-shot Handler delays the rename step; message 1 is the
                        // only message it sends to itself.
                        new Handler(Looper.getMainLooper())
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                if (msg.what == 1)
                                {
                                    openRenameFragment(macAddress, resultMessage);
                                }
                            }
                        }.sendEmptyMessageDelayed(1, 1500);
                    }
                    // 115: the glass is already bound
                    else if ("115".equals(errorCode))
                    {
                        showAlreadyBoundDialog();
                    }
                    else
                    {
                        showBindFailed();
                    }
                }
            }
        }
    };

    private RoundProgressBar.ProgressListener progressListener = new RoundProgressBar.ProgressListener()
    {

        @Override
        public void onProgressChanged(int value)
        {
            // Each value is wrapped as message 1 with the value in arg1, which is what the main
            // handler checks for.
            Message m = new Message();
            m.what = 1;
            m.arg1 = value;
            handler.sendMessage(m);
        }
    };

    private void startBinding(final String deviceMac)
    {
        // Resets the text and the bar to 0 first, so a retry starts from an empty bar.
        progress = 0;
        progressText.setText(TextFormatUtils.spanWithRelativeSize("0", "%", 64, 24));
        progressBar.setProgress(0);
        startProgressAnimation();
        DeviceApiClient.getInstance()
                .bindDevice(deviceMac)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<DeviceCommonResponse>(this)
                {
                    @Override
                    public void onSuccess(DeviceCommonResponse deviceCommonResponse)
                    {
                        errorCode = deviceCommonResponse.getError();
                        resultMessage = deviceCommonResponse.getMsg();
                        // Driving the bar to its end is what delivers value 100 to the handler and
                        // triggers the result branch; the reply alone does not.
                        progressBar.animateProgress(1.0f, progressListener);
                        // The device is stored locally only for error "0", the same code that
                        // later leads to the rename step.
                        if (deviceCommonResponse.getError().equals("0"))
                        {
                            DeviceController.getInstance().saveDeviceInfo(deviceMac, buildGlassName(deviceMac));
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        // The exception message becomes the error code, so unless it happens to
                        // equal "0" or "115", the handler shows the retry button.
                        errorCode = e.getMessage();
                        progressBar.animateProgress(1.0f, progressListener);
                    }
                });
    }

    private void openRenameFragment(String bindDeviceMac, String message)
    {
        Bundle bundle = new Bundle();
        bundle.putString("inputMac", bindDeviceMac);
        // The proposed name is built the same way as the one saved in onSuccess, so the rename
        // screen starts from the stored name.
        bundle.putString("inputName", buildGlassName(bindDeviceMac));
        FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new RenameGlassFragment(), bundle);
    }

    private void connectDevice(String address)
    {
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectTimeout(20000).setServiceDiscoverTimeout(20000).build();
        // Any current connection is dropped before connecting to the new glass; the connect
        // callback ignores its result.
        BluetoothController.getInstance().disconnectCurrent();
        BluetoothController.getInstance().connect(address, options,
                new BleConnectResponse()
        {
            @Override
            public void onResponse(int code, BleGattProfile profile) {}
        });
    }

    private String buildGlassName(String mac)
    {
        // Example: nickname "N" and MAC "AA:BB:CC:DD:EE:FF" give the last six characters ":EE:FF",
        // which become "EEFF" once colons are removed, so the name is "N的杯子(EEFF)". A MAC shorter
        // than six characters throws.
        return UserProfileUtils.getNickName2() + "的杯子" + '(' + mac.substring(mac.length() - 6, mac.length())
                .replace(":", "") + ')';
    }

    private void startProgressAnimation()
    {
        progressBar.animateTo(0, 100, 100, 3000, this.progressListener);
    }

    private void stopProgress()
    {
        progressBar.cancelAnimation();
    }

    private void showAlreadyBoundDialog()
    {
        showOptionDialog(R.string.bind_fail,
                R.string.devices_already_bind,
                R.string.sure,
                new TipDialog.TipListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // Pops two navigation steps, leaving both this screen and the one that led
                        // to it.
                        FragmentNavigator.goBack(getActivity());
                        FragmentNavigator.goBack(getActivity());
                    }
                });
    }

    private void showBindFailed()
    {
        statusText.setText(R.string.bind_fail);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onViewInitialized()
    {
        super.onViewInitialized();
        // The first attempt starts here, once the views found in initTitleBar exist.
        startBinding(macAddress);
    }

    @Override
    protected void initTitleBar(View rootView)
    {
        super.initTitleBar(rootView);
        titleBar.setTitle(R.string.bind_glass);
        setupTitleBar();
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FragmentNavigator.goBack(getActivity());
            }
        });
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.round_progress_bar);
        statusText = (TextView) rootView.findViewById(R.id.tv_bind_tip);
        retryButton = (Button) rootView.findViewById(R.id.btn_bind_retry);
        // Retry restores the in-progress status text and reruns the whole bind request with the
        // same MAC.
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                statusText.setText(R.string.binding_quarinor_glass);
                startBinding(macAddress);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Read before inflating, so macAddress is set by the time onViewInitialized starts
        // binding; a fragment created without arguments throws here.
        macAddress = getArguments().getString("connect_device_mac");
        View root = inflater.inflate(R.layout.quarinor_func_fragment_bind_glass_connect, container, false);
        root = setupView(root);
        return root;
    }

    @Override
    public void onDetach()
    {
        // Cancels the bar animation started in startBinding before the fragment leaves its
        // activity.
        stopProgress();
        super.onDetach();
    }
}
