/*
 * Shows the user's QR card: the account name from UserProfileUtils is encoded into a 160 by 160
 * bitmap and shown with the avatar and nickname. All of this runs once in initViews.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.QrCodeUtils;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

public class QrCodeActivity extends BaseActivity {

    private ImageView qrCodeView;
    private TextView usernameView;
    private String qrContent;
    private CircleImageView avatarView;

    private void loadAvatar() {
        UserProfileUtils.loadAvatar(avatarView);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.titleBar.setTitle(R.string.quarinor_mine_qrcode);
        this.avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        this.qrCodeView = (ImageView) findViewById(R.id.iv_myqrcode);
        qrContent = UserProfileUtils.getAccountName();
        // The code carries only the account name.
        Bitmap value = QrCodeUtils.createQrBitmap(qrContent, 160, 160);
        qrCodeView.setImageBitmap(value);
        this.usernameView = (TextView) findViewById(R.id.tv_username);
        loadAvatar();
        String nickname = UserProfileUtils.getNickName2();
        usernameView.setText(nickname);
    }

}
