/*
 * Walks the user through a firmware update of the glass using three panels: a prompt with the
 * version, a progress arc, and a result message. Confirming swaps the prompt for the progress
 * panel and calls UpdateListener.onConfirm. startUpdate hands the address and this dialog to
 * BluetoothController.startTransfer and passes statusReceiver on with a filter. The overrides
 * a(float), a(int) and b() move the arc, show the failure result or close, and show the success
 * result. finished records whether progress reached 100, so that a later status broadcast is not
 * taken as a failure.
 */
package com.quarinor.waterglass.models.bindglass.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.quarinor.update.models.BleVersion;
import com.quarinor.update.widget.ColorArcProgressBar;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;

public class FirmwareUpdateDialog extends Dialog implements View.OnClickListener,
        com.inuker.bluetooth.library.a.a.a_2
{
    public interface UpdateListener
    {
        void onConfirm();
    }

    public UpdateListener updateListener;
    private TextView titleText;
    private TextView versionText;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout tipLayout;
    private LinearLayout progressLayout;
    private TextView progressText;
    private RelativeLayout resultLayout;
    private TextView resultText;
    private Button resultSureButton;
    private ColorArcProgressBar progressBar;
    /**
     * Set only by a(float) at exactly 100 and cleared by a(int); statusReceiver reads it.
     */
    boolean finished = false;

    public FirmwareUpdateDialog(Context context)
    {
        this(context, R.style.dialog_style);
    }

    public FirmwareUpdateDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        initViews();
        bindClicks();
    }

    // Reports a failure when the glass disconnects before the transfer has finished
    private BroadcastReceiver statusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra gives -99, which never matches 32, so intents without a status are
            // ignored.
            int status = intent.getIntExtra("extra.status", -99);
            if (status == 32 && !finished)
            {
                // Reuses the error path with code -1, which is not 33, so the failure result is
                // shown instead of the dialog closing.
                FirmwareUpdateDialog.this.a(-1);
            }
        }
    };

    private void showUpdateResult(boolean success)
    {
        // Passes statusReceiver to BluetoothUtils.unregisterReceiver, the same receiver that
        // startUpdate passed along with its IntentFilter.
        BluetoothUtils.unregisterReceiver(statusReceiver);
        // Hides both other panels so that only the result panel remains, whichever one was on
        // screen.
        progressLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        if (success)
        {
            resultText.setText("固件更新完成，\n水杯将在重启后应用新版本");
        }
        else
        {
            resultText.setText("水杯已离线，固件更新失败");
        }
    }

    private void initViews()
    {
        setContentView(R.layout.dialog_ble_fw_download);
        // The dialog cannot be cancelled while the prompt and the transfer are showing; a(int) and
        // b() turn cancelling back on once a result is reached.
        setCancelable(false);
        titleText = (TextView) findViewById(R.id.tv_update_ble_title);
        versionText = (TextView) findViewById(R.id.tv_update_ble_version);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        tipLayout = (LinearLayout) findViewById(R.id.ll_update_tip);
        progressLayout = (LinearLayout) findViewById(R.id.ll_update_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ColorArcProgressBar) findViewById(R.id.roundprogress);
        resultSureButton = (Button) findViewById(R.id.btn_update_result_sure);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_update_result);
        resultText = (TextView) findViewById(R.id.tv_update_result_tip);
    }

    private void bindClicks()
    {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resultSureButton.setOnClickListener(this);
    }

    @Override
    public void a(float myprogress)
    {
        progressBar.setCurrentValues(myprogress);

        // This is an exact float comparison, so only a value of exactly 100 marks the transfer
        // finished; 99.9 leaves finished false.
        if (myprogress == 100f)
        {
            finished = true;
        }
    }

    @Override
    public void a() {}

    @Override
    public void a(int errorCode)
    {
        Log.d("lei.zhang", "onBleUpdateError: " + errorCode);
        // Cleared, so after an error a later status 32 broadcast also takes the failure path.
        finished = false;
        setCancelable(true);
        // Code 33 closes the dialog without a result panel; any other code, including the -1 from
        // statusReceiver, shows the failure text.
        if (errorCode == 33)
        {
            dismiss();
        }
        else
        {
            showUpdateResult(false);
        }
    }

    public void setVersion(BleVersion version)
    {
        versionText.setText("版本号 " + version.getFwVersion() + "，是否更新");
    }

    public void setUpdateListener(UpdateListener listener)
    {
        this.updateListener = listener;
    }

    public void startUpdate(String address)
    {
        // The transfer is started before statusReceiver is passed on, and this dialog is handed
        // along as the third argument.
        BluetoothController.getInstance().startTransfer(address, getContext(), this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.connect_status_changed");
        BluetoothUtils.registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void b()
    {
        setCancelable(true);
        showUpdateResult(true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Confirming only switches panels and notifies updateListener; the transfer itself
            // starts only when startUpdate is called.
            case R.id.btn_sure:
                tipLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                if (updateListener != null)
                {
                    updateListener.onConfirm();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_update_result_sure:
                dismiss();
                break;
            default:
                break;
        }
    }
}
