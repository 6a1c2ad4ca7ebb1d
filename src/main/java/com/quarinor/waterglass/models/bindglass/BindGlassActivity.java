/*
 * Hosts the glass-binding flow. onCreate shows the layout and adds AddDeviceStepFragment into
 * rootView as the first step. A fragment can register itself through setBackHandler to take over
 * the back key. While no handler is registered, back goes to FragmentNavigator.goBack.
 */
package com.quarinor.waterglass.models.bindglass;

import android.os.Bundle;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bindglass.fragments.AddDeviceStepFragment;

public class BindGlassActivity extends BaseActivity
{
    private BindGlassCallback backHandler;

    public void setBackHandler(BindGlassCallback backHandler)
    {
        this.backHandler = backHandler;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.quarinor_func_activity_bind_glass;
    }

    @Override
    public void onBackPressed()
    {
        if (backHandler != null)
        {
            backHandler.handleBack();
        }
        else
        {
            FragmentNavigator.goBack(this);
        }

    }

    @Override
    protected void onCreate(Bundle param)
    {
        super.onCreate(param);
        // The layout is set before the fragment is added, because addFragment places it into
        // R.id.rootView, which only exists once this layout is inflated.
        setContentView(R.layout.quarinor_func_activity_bind_glass);
        FragmentNavigator.addFragment(this, R.id.rootView, new AddDeviceStepFragment(), null);
    }
}
