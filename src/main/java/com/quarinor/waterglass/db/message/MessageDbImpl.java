/*
 * Implements MessageSource over the local greenDAO session from HomeApplication, storing MsgInfo
 * rows and reading the RongIM unread count. Local data is not paged: page 0 returns every stored
 * message of the user in UserPrefs, and later pages are empty. Writes go through async sessions
 * and return Observables that complete at once. updateRemark reuses loadPage and markRead to
 * rewrite matching rows.
 */
package com.quarinor.waterglass.db.message;

import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.RongBean;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.greendao.MsgInfoDao;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MessageDbImpl implements MessageSource {
    private WaterGlassDaoSession daoSession = HomeApplication.getInstance().getDaoSession();

    @Override
    public void save(MsgInfo msg) {
        // insertOrReplace means saving a message whose key is already stored overwrites that row
        // instead of adding a second one.
        daoSession.insertOrReplace(msg);
    }

    @Override
    public Observable<String> clearAll() {
        // The delete is queued when this method is called, not on subscription, and the returned
        // Observable completes without waiting for it.
        daoSession.startAsyncSession().deleteAll(MsgInfo.class);
        return Observable.empty();
    }

    @Override
    public Observable<List<MsgInfo>> loadPage(int page) {
        // Every local message comes back on page 0, so page 1 and up yield an empty list, which
        // lets MessageManager's zip still pair them with server pages.
        if (page > 0) {
            return Observable.just(new ArrayList<MsgInfo>());
        }
        return Observable.create(new ObservableOnSubscribe<List<MsgInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<MsgInfo>> e) throws Exception {
                //返回当前用户的消息数据
                String userId = UserPrefs.getInstance().getUserId();
                // The user id is read when a subscriber arrives, and only rows with that userId
                // are returned.
                List<MsgInfo> list = daoSession.getMsgInfoDao().queryBuilder().where(MsgInfoDao.Properties.userId.eq(userId)).build().list();
                e.onNext(list);
                e.onComplete();
            }
        });
    }

    @Override
    public Observable<String> markRead(List<MsgInfo> unreadMsgs) {
        // Writes the given entities as they are, in one transaction on an async session; callers
        // set the fields to store beforehand, as updateRemark does.
        daoSession.startAsyncSession().updateInTx(MsgInfo.class, unreadMsgs);
        return Observable.empty();
    }

    @Override
    public void updateRemark(final String peerUserId, final String remark) {
        loadPage(0)
                .map(new Function<List<MsgInfo>, List<MsgInfo>>() {
                    @Override
                    public List<MsgInfo> apply(List<MsgInfo> val) throws Exception {
                        // Keeps only messages with this peer; the filter below then drops an empty
                        // result, so nothing is written when the peer has no stored messages.
                        List<MsgInfo> results = new ArrayList<>();
                        for (MsgInfo info : val) {
                            if (info.getPeerUserId().equals(peerUserId)) {
                                results.add(info);
                            }
                        }
                        return  results;
                    }
                })
                .filter(new Predicate<List<MsgInfo>>() {
                    @Override
                    public boolean test(List<MsgInfo> val) throws Exception {
                        return val.size() > 0;
                    }
                })
                .subscribe(new RxUtil.RxObserver<List<MsgInfo>>(null) {
                    @Override
                    public void onSuccess(List<MsgInfo> val) {
                        for (MsgInfo info: val) {
                            info.setRemark(remark);
                        }
                        // writes the changed remarks back to the database
                        markRead(val);
                    }

                    @Override
                    protected void onFailure(String str) {
                        super.onFailure(str);
                    }
                })
        ;

    }

    @Override
    public Observable<Integer> getUnreadCount2() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            private ObservableEmitter<Integer> emitter;

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Stored so the callback below can emit to this subscription; each new
                // subscription replaces it.
                emitter = e;
                // Counts unread messages in private conversations only, and emits exactly one
                // value before completing.
                RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback() {
                    public void emitCount(Integer val) {
                        emitter.onNext(val);
                        emitter.onComplete();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        emitCount((Integer) o);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // no local count: the server's count still makes the total
                        emitCount(0);
                    }
                }, Conversation.ConversationType.PRIVATE);
            }
        });
    }

    @Override
    public Observable<RongBean> getRongToken() {
        return Observable.empty();
    }
}
