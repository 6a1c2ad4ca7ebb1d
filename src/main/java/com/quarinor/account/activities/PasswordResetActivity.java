/*
 * Opens the password reset flow by placing its fragment into the activity layout and handing it
 * the launching intent's extras as arguments. An optional "status_bar_color" extra recolours the
 * status bar; a missing extra reads as 0 and leaves the colour alone.
 */
package com.quarinor.account.activities;

import android.os.Bundle;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseActivity;
import com.quarinor.account.fragments.AccountPasswordResetFragment;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.library.util.StatusBarUtil;

/**
 * Password reset entrance
 */

public class PasswordResetActivity extends BaseActivity {


    @Override
    public void onBackPressed() {
        // Inherited back handling runs first, then FragmentNavigator.goBack.
        super.onBackPressed();
        FragmentNavigator.goBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quarinor_account_activity_password_reset);
        Bundle bundle = getIntent().getExtras();
        // The extras bundle may be null here, in which case the fragment is added without
        // arguments.
        FragmentNavigator.addFragment(this, R.id.activity_pwd_reset, new AccountPasswordResetFragment(), bundle);

        // getInt returns 0 for a missing key, so 0 doubles as "no colour given" and a colour whose
        // int value is 0 cannot be requested.
        if (bundle != null && bundle.getInt("status_bar_color") != 0) {
            StatusBarUtil.setColor(this, bundle.getInt("status_bar_color"));
        }
    }
}
