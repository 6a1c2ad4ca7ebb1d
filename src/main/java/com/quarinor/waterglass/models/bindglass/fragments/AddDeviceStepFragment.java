/*
 * First step of binding, where the user either continues to device selection or opens
 * MarketActivity. Continuing requires Bluetooth to be on. If it is off, a dialog offers to switch
 * it on, trying a direct enable first, then the system enable request, then Bluetooth settings.
 * While visible, this fragment is the activity's back handler, so the title-bar arrow and the
 * system back key both run handleBack.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.TipDialog;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.market.MarketActivity;

public class AddDeviceStepFragment extends BaseFragment implements BindGlassCallback
{

    private Button nextButton;
    private TextView shopText;

    private void openMarket()
    {
        Intent goMarketIntent = new Intent(getContext(), MarketActivity.class);
        startActivity(goMarketIntent);
    }

    private void openBluetoothSettings()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void requestBluetoothEnable()
    {
        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 1313 is the request code that onActivityResult matches for this request.
        startActivityForResult(enableBluetoothIntent, 1313);
    }

    @Override
    protected void onViewInitialized()
    {
        super.onViewInitialized();
        // nextButton and shopText are found in initTitleBar, so this depends on initTitleBar
        // having run first; otherwise these calls hit null.
        nextButton.setOnClickListener(this);
        shopText.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(View rootView)
    {
        super.initTitleBar(rootView);
        titleBar.setTitle(R.string.quarinor_bind_glass_add_device);
        setupTitleBar();
        // Both this back arrow and, through the setBackHandler call below it, the system back key
        // run handleBack.
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleBack();
            }
        });
        ((BindGlassActivity) getActivity()).setBackHandler(this);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        shopText = (TextView) rootView.findViewById(R.id.tv_go_shop);
    }

    @Override
    public void handleBack()
    {
        // Any non-null "MyGlass" extra makes back simply finish the activity; without it,
        // HomeActivity is started before finishing.
        String entryPage = getActivity().getIntent().getStringExtra("MyGlass");
        if (entryPage != null)
        {
            this.getActivity().finish();
        }
        else
        {
            startActivity(new Intent(getContext(), HomeActivity.class));
            this.getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1313:
                // Any result other than RESULT_OK, including the user declining, opens Bluetooth
                // settings as the last fallback.
                if (resultCode != Activity.RESULT_OK)
                {
                    openBluetoothSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_next:
                BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                // When Bluetooth is already on, this step is hidden and SelectDeviceFragment is
                // added on top in rootView.
                if (ba.isEnabled())
                {
                    FragmentNavigator.hideAndAddFragment(getActivity(),
                            R.id.rootView,
                            this,
                            new SelectDeviceFragment(),
                            null);
                }
                else
                {
                    showOptionDialogCancelable(R.string.please_open_phone_bluetooth,
                            R.string.sure,
                            true,
                            new TipDialog.TipListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                                    // If enable() returns false, the system enable request is
                                    // tried next. A true result does not move on to the next step,
                                    // so the user has to tap Next again.
                                    if (!ba.enable())
                                    {
                                        requestBluetoothEnable();
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_go_shop:
                openMarket();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.quarinor_func_fragment_bind_glass_step1, container, false);
        root = setupView(root);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // While this fragment is hidden, the activity falls back to FragmentNavigator.goBack, so
        // back presses on a later step do not reach handleBack.
        if (hidden)
        {
            ((BindGlassActivity) getActivity()).setBackHandler(null);
        }
        else
        {
            ((BindGlassActivity) getActivity()).setBackHandler(this);
        }
    }
}
