/*
 * Hosts the settings screens in one container and picks the first screen from the launching
 * intent. When the "isFromPersonal" extra is true and a stored drink plan exists, it opens
 * DrinkPlanFragment with that plan; without the extra it opens SettingsFragment. Fragments that
 * want the back key register through setBackListener. onBackPressed hands the back press to that
 * listener, or else steps navigation back and finishes.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.mine.fragments.DrinkPlanFragment;
import com.quarinor.waterglass.models.mine.fragments.SettingsFragment;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "debug";
    /**
     * Set by whichever fragment is visible and cleared again on detach or hide; while it is null,
     * the activity handles back on its own.
     */
    private BindGlassCallback backListener;
    private boolean fromPersonal;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    public void setBackListener(BindGlassCallback backListener) {
        this.backListener = backListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    public void onBackPressed() {
        // With a listener present, the activity does not finish itself, so the fragment decides
        // whether to prompt, stay or navigate back.
        if (backListener != null) {
            backListener.handleBack();
        } else {
            FragmentNavigator.goBack(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug(TAG, "onCreate");
        setContentView(R.layout.activity_mine_setting);
        SettingsFragment fragment = new SettingsFragment();
        Bundle mBundle;
        // Missing extra defaults to false, which leads to the general SettingsFragment branch.
        fromPersonal = getIntent().getBooleanExtra("isFromPersonal", false);
        if (fromPersonal) {
            mBundle = new Bundle();
            String mInputValueOld = SystemSettingManager.getInstance().getDrinkPlan();
            AppLogger.logInfo("SettingActivity", mInputValueOld);

            // With the flag set but no stored plan, no fragment is added and the container stays
            // empty. A non-numeric stored plan would make Integer.valueOf throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(mInputValueOld)) {
                mBundle.putInt("drinkValue", Integer.valueOf(mInputValueOld));
                mBundle.putBoolean("isFromPersonal", true);
                AppLogger.logInfo("SettingActivity", mInputValueOld);
                com.quarinor.waterglass.common.utils.FragmentNavigator.addFragment(this, R.id
                        .setting_root_view, new DrinkPlanFragment(), mBundle);

            }
        } else {
            com.quarinor.waterglass.common.utils.FragmentNavigator.addFragment(this, R.id.setting_root_view, fragment,
                    null);
        }
    }
}
