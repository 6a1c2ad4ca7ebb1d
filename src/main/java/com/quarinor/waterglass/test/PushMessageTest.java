/*
 * Hosts a manual push-testing screen. onCreate builds three PushTestCard instances, for cheers,
 * friend requests and private chat messages, each bound to its own view in the layout by id. Every
 * card lists targets as "label#id" strings and repeatedly calls its runStep against the chosen id
 * while counting results. The cards are kept in items so that onDestroy can dispose their running
 * loops.
 */
package com.quarinor.waterglass.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.api.LikeCheerApi;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.fishpond.FishInfo2;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageTest extends BaseActivity{

    private List<TestItem> items;
    /**
     * Step counter for the chat card; it keeps counting across start and stop and begins at 0 only
     * when the activity is recreated.
     */
    private int sentCount;

    // 获取聊天列表用于测试融云消息
    public List<String> getConversationLabels() {
        // Reads every row of the fish user table and builds "subtitle#name", or "title#name" when
        // the subtitle is empty. PushTestCard keeps only the text after '#', so a row with title
        // Ann, name u42 and no subtitle targets u42.
        List<FishInfo2> fishs =  HomeApplication.getInstance().getDaoSession().getFishUserDao().queryBuilder().build().list();
        List<String> labels = new ArrayList<>();
        for (FishInfo2 fishInfo2 : fishs) {
            if (TextUtils.isEmpty(fishInfo2.getSubtitle())) {
                labels.add(fishInfo2.getTitle() + "#" + fishInfo2.getName());
            }else {
                labels.add(fishInfo2.getSubtitle() + "#" + fishInfo2.getName());
            }
        }
        return labels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_push_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cards are created here, after super.onCreate, because each card's constructor calls
        // getItemView and immediately dereferences the returned view.
        items = new ArrayList<>();

        // 发干杯
        PushTestCard cheers = new PushTestCard() {
            @Override
            public String getTitle() {
                return "干杯";
            }

            @Override
            public Observable<List<String>> loadUsers() { // 聊天列表用于测试融云消息
                // Observable.just computes the labels eagerly, on the calling thread, when the
                // card constructor calls loadUsers.
                return Observable.just(getConversationLabels());
            }

            @Override
            public Observable<String> runStep() {
                // 干杯
                return LikeCheerApi.getInstance().cheer(getSelectedUser());
            }

            @Override
            public View getItemView() {
                return findViewById(R.id.item_cheers);
            }
        };
        items.add(cheers);

        // 申请好友
        PushTestCard apply = new PushTestCard() {
            @Override
            public String getTitle() {
                return "申请好友";
            }

            @Override
            public Observable<List<String>> loadUsers() {
                // The mapped labels use nickName#userId, so the card's '#' split yields the user
                // id that inviteFriend receives.
                return FriendManager.getInstance().getNearbyStrangers(0, 2).compose(RxUtil.applySchedulers()).map(new Function<List<FriendNearbyItem>, List<String>>() {
                    @Override
                    public List<String> apply(List<FriendNearbyItem> friendNearbyItems) throws Exception {
                        List<String> users = new ArrayList<>();
                        for (FriendNearbyItem friendNearbyItem : friendNearbyItems) {
                            users.add(friendNearbyItem.getNickName()+"#"+friendNearbyItem.getUserId());
                        }
                        return users;
                    }
                });
            }

            @Override
            public Observable<String> runStep() {
                // 申请好友
                return FriendManager.getInstance().inviteFriend(getSelectedUser());
            }

            @Override
            public View getItemView() {
                return findViewById(R.id.item_apply);
            }
        };
        items.add(apply);

        // 发聊天消息
        PushTestCard chat = new PushTestCard() {
            @Override
            public String getTitle() {
                return "发聊天消息";
            }

            @Override
            public Observable<List<String>> loadUsers() { // 聊天列表用于测试融云消息
                return Observable.just(getConversationLabels());
            }

            @Override
            public Observable<String> runStep() {
                // 发聊天消息
                sentCount++;
                // The message text is the running step count, so received messages read 1, 2, 3 in
                // send order.
                String content = sentCount + "";
                TextMessage textMessage = TextMessage.obtain(content);
                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(getSelectedUser(), Conversation.ConversationType.PRIVATE, textMessage);
                // sendMessage is called with no push content, no push data and no callback. The
                // step then emits the content at once, so a success is counted when the send is
                // issued, not when it is delivered.
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                return Observable.just(content);
            }

            @Override
            public View getItemView() {
                return findViewById(R.id.item_rong);
            }
        };
        items.add(chat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅
        for (TestItem item : items) {
            item.dispose();
        }
    }

}
