/*
 * Security settings screen: it shows the account user name on the phone tab, opens the account
 * library's password change screen styled with this app's colours and icons, and logs out after a
 * confirm dialog. initViews binds the views and listeners. handleIntent then fills the phone tab,
 * so it depends on initViews having run first.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.TitleBar;

public class SecureActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar secureTitleBar;
    private CustomTabView modifyPasswordTab;
    private Button logoutButton;
    private CustomTabView phoneTab;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // The user name is also written to the file log under a fixed label.
        FileLogger.logInfo("AccountAgent.getUserName()", AccountInfo.getUserName());
        phoneTab.setContent(AccountInfo.getUserName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secure;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.secureTitleBar = (TitleBar) findViewById(R.id.secure_title_bar);
        this.secureTitleBar.setTitle(R.string.safe_center);
        this.modifyPasswordTab = (CustomTabView) findViewById(R.id.activity_secure_modify_password_switch_layout);
        this.logoutButton = (Button) findViewById(R.id.secure_logout_btn);
        this.secureTitleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        this.secureTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modifyPasswordTab.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        this.phoneTab = (CustomTabView) findViewById(R.id.activity_secure_mytelephone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_secure_modify_password_switch_layout:
                // Styling for the password screen: status bar, back arrow and title colours, plus
                // the back icon and button background resources, passed by key to
                // AccountInfo.openModifyPassword.
                Bundle arg = new Bundle();
                arg.putInt("status_bar_color", getColor(R.color.quarinor_func_mine_bg));
                arg.putInt("back_color", getColor(R.color.quarinor_account_white));
                arg.putInt("back_resid", R.mipmap.icon_back_normal);
                arg.putInt("title_color", getColor(R.color.quarinor_account_white));
                arg.putInt("button_bg", R.drawable.quarinor_func_commen_blue_btn);
                AccountInfo.openModifyPassword(this, arg);
                break;
            case R.id.secure_logout_btn:
                // Logout runs only from onConfirm; the cancel and text-confirm callbacks do
                // nothing here.
                showOptionalDialog(false,R.string.exit_user, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HomeApplication.getInstance().logout();
                    }

                    @Override
                    public void onConfirmWithText(String input) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }
}
