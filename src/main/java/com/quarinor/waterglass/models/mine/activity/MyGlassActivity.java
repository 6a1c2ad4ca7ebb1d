/*
 * Hosts the list of bound glasses. onCreate sets the layout and places a MyBindDeviceListFragment
 * into the rootView container. Back presses go to a BindGlassCallback when one is set, and
 * otherwise to FragmentNavigator.goBack.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.os.Bundle;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.bindglass.fragments.MyBindDeviceListFragment;

public class MyGlassActivity extends BaseActivity {
    private BindGlassCallback bindDeviceController;

    @Override
    protected int getLayoutId() {
        return R.layout.quarinor_func_activity_bind_glass;
    }

    /**
     * Neither branch calls super.onBackPressed, so leaving the activity depends entirely on the
     * callback or on FragmentNavigator.goBack.
     */
    @Override
    public void onBackPressed() {
        if (bindDeviceController != null) {
            bindDeviceController.handleBack();
        } else {
            FragmentNavigator.goBack(MyGlassActivity.this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quarinor_func_activity_bind_glass);
        if (savedInstanceState == null) {
            FragmentNavigator.addFragment(MyGlassActivity.this,
                    R.id.rootView,
                    new MyBindDeviceListFragment(), null);
        }
    }
}
