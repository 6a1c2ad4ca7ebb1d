/*
 * Edits a friend's remark. The launching intent's data URI supplies fixType, title, userId and the
 * current text. A save action in the title bar checks the input and, for fixType "0", sends the
 * new remark through FriendManager and closes the screen when the request completes. Any other
 * fixType leaves the title and text empty, and saving then sends nothing.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendManager;

public class EditTextActivity extends BaseActivity {

    private EditText inputText;
    private ImageView clearButton;
    private String userId;
    private String fixType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fix_nickname;
    }

    /**
     * Only fixType "0" is handled. The edited text goes in as the third FriendInfo argument, with
     * empty strings for the other fields. finish is called from onComplete, after the base class's
     * own onComplete. Both the no-network tip and the network-error tip are the save-failed
     * string.
     */
    private void saveFriendInfo(String fixType) {
        if (fixType.equals("0")) {
            FriendInfo friendInfo = new FriendInfo(userId, "", inputText.getText().toString(), "");
            FriendManager.getInstance().updateRemark(friendInfo).compose(RxUtil.applySchedulers())
                    .subscribe(new RxUtil.RxObserver<String>(this) {

                        @Override
                        protected int getNetDisableTipRes() {
                            return R.string.txt_net_notwork_save_fail;
                        }

                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        protected int getNetErrorTipRes() {
                            return R.string.txt_net_notwork_save_fail;
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            finish();
                        }
                    });
        }

    }

    /**
     * Returns true exactly when RenameValidator.validateRename gives back a non-empty string for
     * the current text, with the fixed label passed as the field title. The save action calls
     * saveFriendInfo only in that case.
     */
    private boolean hasRemark() {
        String title = "备注";
        String errorMsg = RenameValidator.validateRename(title, this, inputText.getText().toString());
        if (!TextUtils.isEmpty(errorMsg)) {
            return true;
        }
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String title = "";
        String fixText = "";
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        // The save action reads the fixType field when tapped, so it uses the value parsed from
        // the URI further down, not a value captured here.
        titleBar.addAction(new TitleBar.TitleBarAction(getResources().getString(R.string.save)) {
            @Override
            public void performAction(View view) {
                if (hasRemark()) {
                    saveFriendInfo(fixType);
                }
            }
        });
        // The data URI must carry a fixType parameter, because fixType.equals throws a
        // NullPointerException when it is missing. The URI is read from getIntent rather than from
        // the intent argument.
        Uri uri = getIntent().getData();
        fixType = uri.getQueryParameter("fixType");
        if (fixType.equals("0")) {
            title = uri.getQueryParameter("title");
            userId = uri.getQueryParameter("userId");
            fixText = uri.getQueryParameter("fixText");
        }
        titleBar.setTitle(title);
        inputText.setText(fixText);
    }


    /**
     * The clear icon only empties the input field; nothing is sent until save is tapped.
     */
    @Override
    protected void initViews() {
        super.initViews();
        inputText = (EditText) findViewById(R.id.tf_rename);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
            }
        });
    }
}
