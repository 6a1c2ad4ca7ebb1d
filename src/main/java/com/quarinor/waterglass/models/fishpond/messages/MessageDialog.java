/*
 * Dialog that lets the user answer a type 100 or 101 message by calling LikeCheerApi for the peer
 * user. create must keep its order: setContentView inflates the layout and binds contentText and
 * pressButton, so setContentText and setAnswered work only after it. The press button picks
 * cheerUser or likeUser from messageType, and each result updates the button through setAnswered
 * and reports to the ActionCallback set by the caller.
 */
package com.quarinor.waterglass.models.fishpond.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.api.LikeCheerApi;

/*
  * 消息提醒对话框
  */
public class MessageDialog extends Dialog {

    private TextView contentText;

    private Button pressButton;

    private int messageType;

    private String peerUserId;

    /**
     * Passed to each RxObserver the dialog creates.
     */
    private BaseView activity;

    /**
     * May be null; every use checks it first.
     */
    private ActionCallback callback;

    public MessageDialog(Context context) {
        // Uses the transparent dialog style when no theme is given.
        this(context, R.style.dialog_transparent_style);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static MessageDialog create(BaseActivity activity, int messageType, MsgInfo message) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setActivity(activity);
        // 101 为干杯，其他类型都按点赞显示
        int contentViewId = messageType == 101 ? R.layout.dialog_message_cheers : R.layout.dialog_message_like;
        dialog.setPeerUserId(message.getPeerUserId());
        dialog.setMessageType(messageType);
        dialog.setContentView(contentViewId);
        dialog.setContentText(message.getPeerNickName());
        dialog.setAnswered(message.getIsAnswer());
        return dialog;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setActivity(BaseView activity) {
        this.activity = activity;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setContentText(String content) {
        this.contentText.setText(content);
    }

    /**
     * An answered message shows message_answer and a disabled button; otherwise it shows
     * message_prep with the button enabled, so it can be pressed again.
     */
    public void setAnswered(boolean isAnswer) {
        if (isAnswer) {
            pressButton.setText(R.string.message_answer);
        } else {
            pressButton.setText(R.string.message_prep);
        }
        pressButton.setEnabled(!isAnswer);
    }

    public int getMessageType() {
        return messageType;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    /**
     * Success arrives in onComplete, which marks the button answered and calls onSuccess. Failure
     * codes "264" and "260" are handled the same way, each with its own toast; any other code
     * calls onFailure, shows a failure toast and re-enables the button.
     */
    public void likeUser() {
        LikeCheerApi.getInstance().like(peerUserId).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<String>(activity, false) {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            protected void onFailure(String code) {
                super.onFailure(code);
                if (code.equals("264")) {
                    setAnswered(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ToastUtils.showToastWithGravity(HomeApplication.getInstance(), R.string.user_not_allow_like, Toast.LENGTH_SHORT);
                } else if (code.equals("260")) {
                    setAnswered(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ToastUtils.showToastWithGravity(HomeApplication.getInstance(), R.string.like_user_today, Toast.LENGTH_SHORT);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastUtils.showToastWithGravity(HomeApplication.getInstance(), R.string.like_user_failed, Toast.LENGTH_SHORT);
                    setAnswered(false);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                setAnswered(true);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Same pattern as likeUser, but only code "265" counts as answered. In onComplete the callback
     * runs before the button is updated.
     */
    public void cheerUser() {
        LikeCheerApi.getInstance().cheer(getPeerUserId()).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<String>(activity, false) {
            @Override
            public void onSuccess(String msg) {
                // Nothing to do.
            }

            @Override
            protected void onFailure(String code) {
                super.onFailure(code);
                if (code.equals("265")) {
                    setAnswered(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ToastUtils.showToastWithGravity(HomeApplication.getInstance(), R.string.user_not_allow_cheer, Toast.LENGTH_SHORT);
                } else {
                    setAnswered(false);
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastUtils.showToastWithGravity(HomeApplication.getInstance(), R.string.cheer_user_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (callback != null) {
                    callback.onSuccess();
                }
                setAnswered(true);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // If the layout has a dialog_bg view, it is measured with unspecified specs and the window
        // is sized to its measured width and height.
        View bg = findViewById(R.id.dialog_bg);
        if (bg != null) {
            bg.measure(0, 0);
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = bg.getMeasuredWidth();
            lp.height = bg.getMeasuredHeight();
            window.setAttributes(lp);
        }
        // Every layout passed here must contain button_cancel and button_press, since both are
        // used without a null check.
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        pressButton = (Button) findViewById(R.id.button_press);
        pressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 101 干杯，100 点赞
                if (getMessageType() == 101) {
                    cheerUser();
                } else if (getMessageType() == 100) {
                    likeUser();
                }
            }
        });

        contentText = (TextView) findViewById(R.id.text);
    }

    /**
     * Told the result of a like or cheer; onSuccess also covers the failure codes that are treated
     * as already answered.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure();
    }
}
