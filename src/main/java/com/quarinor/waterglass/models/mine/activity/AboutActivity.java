/*
 * Shows the about screen. initViews binds the text views and fills in the version label and title,
 * and handleIntent registers the activity as the click listener. onClick then turns a tap on the
 * phone number into a dialer intent and a tap on the website row into a browser view intent.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quarinor.library.util.AppUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView websiteText;
    private TextView emailText;
    private TextView phoneText;
    private final int limit = 5;
    private TextView copyrightText;

    /**
     * Uses the views found in initViews, so initViews must already have run; otherwise these
     * setOnClickListener calls hit null fields.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        websiteText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        super.initViews();
        String versionName = AppUtils.getVersionName(this);
        versionText = (TextView) findViewById(R.id.tv_current_version);
        websiteText = (TextView) findViewById(R.id.tv_website);
        emailText = (TextView) findViewById(R.id.tv_email);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        copyrightText = (TextView) findViewById(R.id.about_copyright);
        // When AppUtils returns a null or empty version name, the label shows "V" followed by the
        // fixed placeholder text instead of a bare "V".
        versionText.setText("V" + (TextUtils.isEmpty(versionName) ? "未知" : versionName));
        titleBar.setTitle(R.string.quarinor_mine_about_us);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                Intent intent = new Intent();
                // The number is read from the phone label itself and trimmed, so changing the
                // displayed text changes the number dialled. ACTION_DIAL only opens the dialer
                // with the number filled in; it does not place the call.
                String telUri = "tel:" + phoneText.getText().toString().trim();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse(telUri));
                startActivity(intent);
                break;
            case R.id.tv_website:
                Uri uri = Uri.parse("http://www.vendor.example");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
