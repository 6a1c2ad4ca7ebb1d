/*
 * Hosts a RongIM private chat with the peer named by the launching URI's targetId and title query
 * parameters. initViews reads those parameters, adds a clear-messages action to the title bar,
 * registers a user-info provider and installs a listener that opens FriendDetailActivity when an
 * avatar is tapped. The provider fills RongIM's user cache asynchronously: the signed-in user
 * comes from UserPrefs and AccountInfo, and other users come from FriendManager. onResume clears
 * unread counts and marks targetId as the current chat in MessageManager. onPause undoes that,
 * then passes the newest message to MessageManager.buildFriendMessage; onDestroy removes the
 * behavior listener.
 */
package com.quarinor.waterglass.models.friend.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.db.message.MessageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ConversationActivity extends BaseActivity {
    /**
     * Conversation key used by the clear, latest-message and resume steps, so it must be set in
     * initViews before any of them run; it is null if the URI lacks a targetId parameter.
     */
    private String targetId;

    /**
     * Only avatar taps are handled here; every other callback returns false, so RongIM keeps its
     * default handling for them.
     */
    private class ConversationBehavior implements RongIM.ConversationBehaviorListener {
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            // Builds a minimal FriendDetail from the RongIM UserInfo, with a null portrait turned
            // into "". Type 20 gives the detail screen its send-message layout and makes it load
            // the full profile. Returning true consumes the tap.
            FriendDetail detail = new FriendDetail();
            detail.setNickName(user.getName());
            detail.setUserId(user.getUserId());
            detail.setPortraitUri(user.getPortraitUri() == null ? "" : user.getPortraitUri().toString());
            FriendDetailActivity.openDetail(context, detail, 20);
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    /**
     * Pushes the signed-in user's id, nickname and portrait into RongIM's cache. It does nothing
     * when the id is null or empty or when the name or portrait is null; an empty portrait string
     * still passes and parses to an empty Uri.
     */
    public static void refreshCurrentUserInfo() {
        String userId = UserPrefs.getInstance().getUserId();
        String userName = AccountInfo.getNickName();
        String portraitUri = UserPrefs.getInstance().getPortraitUri();
        if (userId != null && userId.length() > 0 && userName != null && portraitUri != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, userName, Uri.parse(portraitUri)));
        }
    }

    public static void startConversation(Context context, FriendInfo info) {
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, info.getUserId(), info.getNickName());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // getData() must be non-null here; an absent query parameter yields null for targetId or
        // title.
        this.targetId = getIntent().getData().getQueryParameter("targetId");
        String title = getIntent().getData().getQueryParameter("title");
        // -1 as an ARGB int is opaque white.
        this.titleBar.setActionTextColor(-1);
        this.titleBar.setTitle(title);
        this.titleBar.setBackgroundResource(R.color.quarinor_func_mine_bg);
        this.titleBar.addAction(new TitleBar.TitleBarAction(getResources().getString(R.string.message_clean)) {
            @Override
            public void performAction(View view) {
                ConversationActivity.this.confirmClearMessages();
            }
        });
        // Both setters are static RongIM calls, so the most recently created instance's provider
        // and listener replace any earlier ones.
        registerUserInfoProvider();
        RongIM.setConversationBehaviorListener(new ConversationBehavior());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    private void registerUserInfoProvider() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Always answers null synchronously. The actual data reaches RongIM later through
                // refreshUserInfoCache, after the cache refresh or the FriendManager lookup
                // finishes.
                if (userId.equals(UserPrefs.getInstance().getUserId())) {
                    ConversationActivity.refreshCurrentUserInfo();
                } else {
                    FriendManager.getInstance().getFriendInfo(userId).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<FriendInfo>(ConversationActivity.this, false) {
                        @Override
                        public void onSuccess(FriendInfo info) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getUserId(), info.getNickName(), Uri.parse(info.getPortraitUri())));
                        }
                    });
                }
                return null;
            }
        }, true);
    }

    /**
     * Turns the callback-based getLatestMessages (count 1) into an Observable. It emits the newest
     * message if there is one, then completes. An empty list and an error both complete without
     * emitting, so subscribers never receive an error from this source.
     */
    private Observable<Message> latestMessageObservable() {
        return Observable.create(new ObservableOnSubscribe<Message>() {
            private ObservableEmitter<Message> emitter;

            @Override
            public void subscribe(ObservableEmitter<Message> e) throws Exception {
                // Kept per subscription so the RongIM callback can reach the emitter of the
                // subscription that started it.
                this.emitter = e;
                RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ConversationActivity.this.targetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages.size() > 0) {
                            emitter.onNext(messages.get(0));
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reset comes first so MessageManager no longer treats this peer as the open chat.
        // When a latest message exists it goes through buildFriendMessage; with no message,
        // flatMap never runs. The resulting MsgInfo is ignored.
        MessageManager.getInstance().resetCurrentUserId();
        latestMessageObservable().flatMap(new Function<Message, ObservableSource<MsgInfo>>() {
            @Override
            public ObservableSource<MsgInfo> apply(Message message) throws Exception {
                return MessageManager.getInstance().buildFriendMessage(ConversationActivity.this.targetId, message);
            }
        }).subscribe(new RxUtil.RxObserver<MsgInfo>(null, false) {
            @Override
            public void onSuccess(MsgInfo info) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast passes this activity as the BaseView for the connection.
        FriendManager.getInstance().connect((BaseView) this);
        // This pairs with resetCurrentUserId in onPause, so the peer counts as current only while
        // this screen is in the foreground.
        MessageManager.getInstance().clearUnreadCounts();
        MessageManager.getInstance().setCurrentUserId(this.targetId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ConversationBehavior is an inner class holding this activity, so clearing the static
        // listener keeps RongIM from retaining a destroyed activity.
        RongIM.setConversationBehaviorListener(null);
    }

    /**
     * After the user confirms, deletes the private conversation's messages for targetId. Both
     * result callbacks are empty, so success and failure look the same to the user. Cancelling
     * does nothing.
     */
    private void confirmClearMessages() {
        showConfirmDialog(R.string.rong_message_clean_title, R.string.rong_message_clean_text, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, ConversationActivity.this.targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }

            @Override
            public void onConfirmWithText(String text) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
