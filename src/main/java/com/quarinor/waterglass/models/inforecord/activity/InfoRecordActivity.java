/*
 * Hosts the profile-entry fragments in R.id.rootView and holds a map they share for collected
 * answers. On creation it reads the stored drink plan. A negative number opens the drink-plan
 * fragment directly, passing its absolute value; anything else starts at the nickname fragment.
 * The visible fragment can register a BindGlassCallback to take over the back key.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;

import java.util.HashMap;
import java.util.Map;

public class InfoRecordActivity extends BaseActivity {
    /**
     * Keys written by the fragments include nickname, sex, birthday, height and weight; later
     * screens read earlier answers back from here.
     */
    public Map<String, String> infoValues = new HashMap<String, String>();
    private BindGlassCallback listener;

    public Map<String, String> getInfoValues() {
        return infoValues;
    }

    public void setListener(BindGlassCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quarinor_func_activity_info_record;
    }

    @Override
    public void onBackPressed() {
        // With no registered fragment, back falls through to FragmentNavigator's back navigation.
        if (listener != null)
            listener.handleBack();
        else
            FragmentNavigator.goBack(InfoRecordActivity.this);
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.quarinor_func_activity_info_record);
        // Example: a stored plan of "-1500" adds InfoRecordDrinkPlan with drink_value 1500, while
        // "1500" or an empty value goes to the name screen.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getDrinkPlan())
                && Integer.valueOf(UserPrefs.getInstance().getDrinkPlan()) < 0) {
            Bundle mbundle = new Bundle();
            mbundle.putInt("drink_value", -Integer.valueOf(UserPrefs.getInstance().getDrinkPlan()));
            FragmentNavigator.addFragment(InfoRecordActivity.this,
                    R.id.rootView, new InfoRecordDrinkPlan(), mbundle);
        } else {
            FragmentNavigator.addFragment(InfoRecordActivity.this, R.id.rootView,
                    new InfoRecordNameFragment(), null);
        }
    }
}
