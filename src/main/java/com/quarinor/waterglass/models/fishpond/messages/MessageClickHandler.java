/*
 * Turns a click on a message row into an action chosen by the message's type code. Types 100 and
 * 101 open a MessageDialog, 151 opens a conversation with the peer, 150 opens the peer's detail
 * screen, and any other type does nothing. The dialog's outcome is shown on the clicked row
 * through its ViewHolder tag.
 */
package com.quarinor.waterglass.models.fishpond.messages;

import android.view.View;

import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.activity.ConversationActivity;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;

/*
 *消息点击处理
 */
public class MessageClickHandler {

    /**
     * Acts only on a row whose tag is a MsgListAdapter.ViewHolder; any other view is left as it
     * is.
     */
    public static void showUnreadIndicator(View view) {
        if (view.getTag() instanceof MsgListAdapter.ViewHolder) {
            MsgListAdapter.ViewHolder holder = (MsgListAdapter.ViewHolder) view.getTag();
            holder.answerTips.setVisibility(View.VISIBLE);
        }
    }

    public static void handleClick(final BaseActivity activity, final View view, final MsgInfo info) {
        int type = info.getMsgTypeInt();
        switch (type) {
            case 100: // 点赞
            case 101: // 干杯
                MessageDialog dialog = MessageDialog.create(activity, type, info);
                dialog.show();
                // On success the message is marked answered, so MessageActivity ignores later
                // clicks on it; both outcomes show the row's answerTips.
                dialog.setCallback(new MessageDialog.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        info.setIsAnswer(true);
                        showUnreadIndicator(view);
                    }

                    @Override
                    public void onFailure() {
                        showUnreadIndicator(view);
                    }
                });
                break;
            case 151: // 聊天
                // The FriendInfo is built from the message's peer id, nickname and portrait, with
                // null as the third argument.
                FriendInfo friendInfo = new FriendInfo(info.getPeerUserId(), info.getPeerNickName(), null, info.getPeerPortrait());
                ConversationActivity.startConversation(activity, friendInfo);
                break;
            case 150:
                // Request code 20 if the peer is already a friend, 30 otherwise.
                int requestCode = FriendManager.getInstance().isFriend(info.getPeerUserId()) ? 20
                        : 30;
                //跳转到用户详情界面
                FriendDetail friendDetail = FriendDetail.createFriendDetail(info);
                FriendDetailActivity.openDetail(activity, friendDetail, requestCode);
                break;
        }
    }
}
