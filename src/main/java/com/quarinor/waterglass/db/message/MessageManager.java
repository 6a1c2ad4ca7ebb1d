/*
 * Combines a local database source and a server source behind one MessageSource singleton, and
 * turns incoming RongIM messages and push payloads into MsgInfo items. Page lists and unread
 * totals zip the two sources, clearing and marking read merge them, and getRongToken comes from
 * the server alone. Incoming messages are enriched with the sender's FriendInfo, posted on RxBus
 * and followed by a Bluetooth reminder. RongIM and notification pushes are also saved and
 * notified. The unreadCounts map shapes the notification text until clearUnreadCounts empties it.
 */
package com.quarinor.waterglass.db.message;

import android.text.TextUtils;

import com.quarinor.account.data.RxBus;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.PhiPushMessage;
import com.quarinor.waterglass.bean.RongBean;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager implements MessageSource {
    /**
     * Compared with each incoming RongIM sender so the user's own messages are skipped;
     * setCurrentUserId and resetCurrentUserId change it.
     */
    private String currentUserId = "";
    private MessageSource dbSource = new MessageDbImpl();
    private MessageSource netSource = new MessageApiImpl();
    private MessageNotifier notifier = new MessageNotifier();
    /**
     * Holds a per-peer count of messages notified since clearUnreadCounts. Its size is the number
     * of distinct senders, which picks the notification wording.
     */
    private Map<String, Integer> unreadCounts = new HashMap<>();

    private MessageManager() {
        // Registered once, when the singleton is first created; each received RongIM message then
        // goes through onMessageReceived.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                onMessageReceived(message);
                return true;
            }
        });
    }

    private static class InstanceHolder {
        static MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void save(MsgInfo msg) {
        dbSource.save(msg);
    }

    @Override
    public Observable<String> clearAll() {
        return Observable.merge(dbSource.clearAll(), netSource.clearAll());
    }

    @Override
    public Observable<List<MsgInfo>> loadPage(int page) {
        // zip emits only once both sources have emitted a page. The server page is appended to the
        // local list, so on page 0 stored messages come first, and on later pages only server
        // messages remain.
        return Observable.zip(dbSource.loadPage(page), netSource.loadPage(page),
                new BiFunction<List<MsgInfo>, List<MsgInfo>, List<MsgInfo>>() {

                    @Override
                    public List<MsgInfo> apply(List<MsgInfo> dbs, List<MsgInfo> gets) throws Exception {
                        dbs.addAll(gets);
                        return dbs;
                    }
                }
        );

    }

    /**
     * Nothing runs until the result is subscribed, because the save and the RxBus post sit inside
     * map. Unlike onMessageReceived, the message is stored as read, stamped with the current time
     * and not notified.
     */
    public Observable<MsgInfo> buildFriendMessage(final String peerUserId, final Message message) {
        return FriendManager.getInstance().getFriendInfo(peerUserId).compose(RxUtil.<FriendInfo>applySchedulers())
                .map(new Function<FriendInfo, MsgInfo>() {
                    @Override
                    public MsgInfo apply(FriendInfo friendInfo) throws Exception {
                        MsgInfo info = toMsgInfo(message);
                        info.setRead(true);
                        info.setPeerUserId(peerUserId);
                        info.setPeerNickName(friendInfo.getNickName());
                        info.setPeerPortrait(friendInfo.getPortraitUri());
                        info.setCreateTime(System.currentTimeMillis());
                        dbSource.save(info);
                        RxBus.getInstance().post(info);
                        return info;
                    }

                });

    }

    private MsgInfo toMsgInfo(final Message message) {
        MsgInfo info = new MsgInfo();
        String msgUid = message.getUId();
        info.setPeerUserId(message.getSenderUserId());
        info.setMsgId(msgUid);
        info.setMsgType(MsgInfo.TYPE_RONG);
        info.setMsgContent(textOf(message));
        info.setCreateTime(message.getReceivedTime());
        return info;
    }


    public static MsgInfo fromPushCustom(PhiPushMessage.PhiPushCustom custom) {
        MsgInfo info = new MsgInfo();
        // Integer.valueOf throws NumberFormatException for a kind that is not a number. Kinds 3, 4
        // and 5 map to TYPE_LIKE, TYPE_CHEERS and TYPE_FRIEND, and any other kind leaves the type
        // unset.
        int msgKind = Integer.valueOf(custom.getMsgKind());

        if (msgKind == 3) {
            info.setMsgType(MsgInfo.TYPE_LIKE);
        } else if (msgKind == 4) {
            info.setMsgType(MsgInfo.TYPE_CHEERS);
        } else if (msgKind == 5) {
            info.setMsgType(MsgInfo.TYPE_FRIEND);
        }

        if (!TextUtils.isEmpty(custom.getNickName())) {
            info.setPeerNickName(custom.getNickName());
        }

        if (!TextUtils.isEmpty(custom.getRemark())) {
            info.setRemark(custom.getRemark());
        }

        info.setMsgId(custom.getMsgId());
        info.setMsgContent(custom.getContent());
        info.setPeerUserId(custom.getPeerUserId());
        info.setCreateTime(System.currentTimeMillis());
        return info;
    }

    /**
     * Sets no message id, nickname or portrait; onPushNotification adds the friend details after
     * looking them up.
     */
    public static MsgInfo fromPushNotification(PushNotificationMessage message) {
        MsgInfo info = new MsgInfo();
        info.setMsgType(MsgInfo.TYPE_RONG);

        info.setMsgContent(message.getPushContent());

        info.setPeerUserId(message.getSenderId());

        info.setCreateTime(message.getReceivedTime());
        return info;
    }

    private String textOf(final Message message) {
        // Only text messages keep their text; any other content type gets a fixed placeholder.
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        } else {
            return "发了一条新消息";
        }
    }

    @Override
    public Observable<String> markRead(List<MsgInfo> unreadMsgs) {
        // Rong messages are only kept locally, all others are marked on the server
        List<MsgInfo> pureLocalUnreads = new ArrayList<>();
        List<MsgInfo> rongMsgs = new ArrayList<>();
        // For example, [rong A, like B] sends A to the database and B to the server. merge
        // completes once both have completed, and the server side makes no request for an empty
        // list.
        for (MsgInfo info : unreadMsgs) {
            if (info.getMsgType().equals(MsgInfo.TYPE_RONG)) {
                rongMsgs.add(info);
            } else {
                pureLocalUnreads.add(info);
            }
        }
        return Observable.merge(dbSource.markRead(rongMsgs), netSource.markRead(pureLocalUnreads));
    }


    public void onMessageReceived(final Message message) {
        final String peerId = message.getSenderUserId();
        if (peerId.equals(getCurrentUserId())) {
            return;
        }
        // The save, notification, RxBus post and Bluetooth reminder all run inside onSuccess,
        // after the sender's FriendInfo arrives.
        FriendManager.getInstance().getFriendInfo(peerId).compose(RxUtil.<FriendInfo>applySchedulers())
                .subscribe(new RxUtil.RxObserver<FriendInfo>(null) {
                    @Override
                    public void onSuccess(FriendInfo val) {
                        MsgInfo info = toMsgInfo(message);
                        info.setPeerNickName(val.getNickName());
                        info.setPeerPortrait(val.getPortraitUri());
                        dbSource.save(info);
                        notifyNewMessage(info);
                        RxBus.getInstance().post(info);
                        BluetoothController.getInstance().remindNewMessage();
                    }
                });

    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public void updateRemark(String peerUserId, String remark) {
        dbSource.updateRemark(peerUserId, remark);
    }

    @Override
    public Observable<Integer> getUnreadCount2() {
        // Adds the RongIM private-conversation count to the server count. zip waits for one value
        // from each, so for example 2 local and 3 server give 5.
        return Observable.zip(dbSource.getUnreadCount2(),
                netSource.getUnreadCount2(),
                new BiFunction<Integer, Integer, Integer>() {
                    @Override
                    public Integer apply(Integer dbCount, Integer netCount) throws Exception {
                        return dbCount + netCount;
                    }
                });
    }

    /**
     * Shows a notification straight from the push data without touching unreadCounts, so it does
     * not affect the grouped wording of notifyNewMessage.
     */
    public void postNotification(MsgInfo info) {
        MessageNotifier.NotificationParams params =
                new MessageNotifier.NotificationParams(true,
                        info.getPeerUserId(),
                        info.getMsgContent(),
                        info.getPeerNickName(),
                        info.getMsgContent(),
                        1);
        notifier.showNotification(params);
    }

    public void onPushCustom(final PhiPushMessage.PhiPushCustom custom) {
        final MsgInfo msgInfo = fromPushCustom(custom);
        // The notification goes out before the friend lookup, so it uses the nickname from the
        // push, if any, rather than the friend record.
        postNotification(msgInfo);

        FriendManager.getInstance().getFriendInfo(msgInfo.getPeerUserId()).compose(RxUtil.<FriendInfo>applySchedulers())
                .subscribe(new RxUtil.RxObserver<FriendInfo>(null) {
                    @Override
                    public void onSuccess(FriendInfo val) {
                        msgInfo.setPeerNickName(val.getNickName());
                        msgInfo.setPeerPortrait(val.getPortraitUri());
                        RxBus.getInstance().post(msgInfo);
                        // Type values 100 and 101 each get their own Bluetooth reminder; any other
                        // type uses the general new-message reminder.
                        if (msgInfo.getMsgTypeInt() == 100) {
                            BluetoothController.getInstance().remindType100Message();
                        } else if (msgInfo.getMsgTypeInt() == 101) {
                            BluetoothController.getInstance().remindType101Message();
                        } else {
                            BluetoothController.getInstance().remindNewMessage();
                        }
                    }
                });

    }

    public void onPushNotification(final PushNotificationMessage message) {
        final String peerId = message.getSenderId();
        // Unlike onPushCustom, the notification waits for the friend lookup, and the message is
        // also saved locally.
        FriendManager.getInstance().getFriendInfo(peerId).compose(RxUtil.<FriendInfo>applySchedulers())
                .subscribe(new RxUtil.RxObserver<FriendInfo>(null) {

                    @Override
                    public void onSuccess(FriendInfo friendInfo) {
                        MsgInfo info = fromPushNotification(message);
                        info.setPeerNickName(friendInfo.getNickName());
                        info.setPeerPortrait(friendInfo.getPortraitUri());
                        dbSource.save(info);
                        notifyNewMessage(info);
                        RxBus.getInstance().post(info);
                        BluetoothController.getInstance().remindNewMessage();
                    }

        });
    }

    @Override
    public Observable<RongBean> getRongToken() {
        return netSource.getRongToken();
    }

    public void notifyNewMessage(final MsgInfo message) {
        // When notifications are not allowed the count is not updated either, so unreadCounts
        // tracks only notified messages.
        if (notifier.isNotifyAllowed()) {
            String peerUserId = message.getPeerUserId();
            int currentCount = 0;
            if (unreadCounts.get(peerUserId) != null) {
                currentCount = unreadCounts.get(peerUserId);
            }
            // The count must be stored before the title and content are built, since both read
            // unreadCounts. Trace: A sends one message, giving {A:1}; the title is A's nickname,
            // the content is the text, and the remark is shown. A sends again, giving {A:2}, and
            // the content reports 2 messages. B then sends, giving {A:2, B:1} with size 2, so the
            // title becomes the app name, the content reports 2 friends and 3 messages, and the
            // remark is hidden.
            unreadCounts.put(peerUserId, currentCount + 1);

            boolean isShowRemark = unreadCounts.size() < 2;
            String title = getNotificationTitle(message);
            String content = getNotificationContent(message);
            MessageNotifier.NotificationParams params =
                    new MessageNotifier.NotificationParams(isShowRemark,
                            peerUserId,
                            message.getPeerNickName() + ":" + message.getMsgContent(),
                            title,
                            content);
            notifier.showNotification(params);
        }
    }

    public String getNotificationTitle(MsgInfo message) {
        if (unreadCounts.size() > 1) {
            return HomeApplication.getInstance().getResources().getString(R.string.app_name);
        }
        return message.getPeerNickName();
    }

    public String getNotificationContent(MsgInfo message) {
        // Adds up every peer's count; with {A:2, B:1} that gives count 2 and unreadCount 3.
        if (unreadCounts.size() > 1) {
            int count = unreadCounts.size();
            int unreadCount = 0;
            for (Map.Entry<String, Integer> entry : unreadCounts.entrySet()) {
                unreadCount = unreadCount + entry.getValue();
            }
            return count + "个好友给您发送了" + unreadCount + "条消息";
        } else {
            // Expects the peer's count to be stored already, as notifyNewMessage does; a missing
            // entry would fail on unboxing.
            int userFriendCount = unreadCounts.get(message.getPeerUserId());
            if (userFriendCount > 1) {
                return "给您发送了" + userFriendCount + "条消息";
            } else {
                return message.getMsgContent();
            }
        }
    }

    public void clearUnreadCounts() {
        // Emptying the map restarts the per-peer counting, so the next notification again uses the
        // single-sender title and text.
        unreadCounts.clear();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void resetCurrentUserId() {
        currentUserId = "";
    }
}
