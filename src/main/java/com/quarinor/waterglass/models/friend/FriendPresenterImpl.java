/*
 * Implements the friend presenter on top of the FriendManager data source. Each network action
 * runs its observable through RxUtil.applySchedulers and subscribes an RxUtil.RxObserver bound to
 * baseView. The overridden hooks call super first, then report to the detail view. Applying for a
 * friend and both detail loads also supply their own string resources for the no-network and
 * network-error cases.
 */
package com.quarinor.waterglass.models.friend;

import android.content.Context;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.friend.FriendDataSource;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.activity.ConversationActivity;

public class FriendPresenterImpl implements FriendContract.FriendPresenter {
    /**
     * Taken from the FriendManager singleton in the constructor, so every presenter instance talks
     * to the same source.
     */
    private FriendDataSource remoteSource;
    private FriendContract.FriendDetailView view;
    /**
     * Only passed to each RxObserver; all page-specific results go to view instead.
     */
    private BaseView baseView;

    public FriendPresenterImpl(FriendContract.FriendDetailView view, BaseView baseView) {
        this.view = view;
        this.baseView = baseView;
        this.remoteSource = FriendManager.getInstance();
    }

    @Override
    public void addFriend(Context context, FriendInfo detail) {
        // No request is made here; it only opens the conversation screen for the given info.
        ConversationActivity.startConversation(context, detail);
    }

    @Override
    public void applyFriend(String userId) {
        // The returned string is ignored; the view is only told through onComplete or onFailure.
        remoteSource.inviteFriend(userId)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<String>(baseView) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onComplete() {
                        // super runs first so the base observer finishes its own completion
                        // handling before the view reacts.
                        super.onComplete();
                        view.onComplete();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        // Failures reach the view as a message, not through showError as in the
                        // detail loads.
                        view.showMessage(msg);
                    }

                    @Override
                    protected int getNetDisableTipRes() {
                        return R.string.txt_net_disable_apply_friend_fail;
                    }

                    @Override
                    protected int getNetErrorTipRes() {
                        return R.string.txt_net_notwork_apply_friend_fail;
                    }
                });
    }

    @Override
    public void setFriendState(String friendId, boolean isAccept) {
        // This observer overrides no tip resource methods, so network tips come from RxObserver
        // itself.
        remoteSource.processFriendRequest(friendId, isAccept)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<String>(baseView) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The view learns of an accepted or rejected request only on completion;
                        // the result string is discarded.
                        view.onStatusChanged();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        view.showMessage(msg);
                    }
                });
    }

    @Override
    public void loadFriendDetail(String friendId) {
        // Loads a known friend's detail; on success the parsed FriendDetail goes straight to
        // showDetail.
        remoteSource.getFriendDetail(friendId)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<FriendDetail>(baseView) {
                    @Override
                    public void onSuccess(FriendDetail detail) {
                        view.showDetail(detail);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        // Detail loads report failures through showError, so the page can show an
                        // error state rather than a plain message.
                        view.showError(msg);
                    }

                    @Override
                    protected int getNetDisableTipRes() {
                        return R.string.txt_net_disable_detail_fail;
                    }

                    @Override
                    protected int getNetErrorTipRes() {
                        return R.string.txt_net_notwork_detail_fail;
                    }
                });
    }

    @Override
    public void loadFriendInfo(String userId) {
        // Same flow as loadFriendDetail, including its tip resources, but reads from the stranger
        // endpoint; both paths feed showDetail.
        remoteSource.getStrangerDetail(userId)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<FriendDetail>(baseView) {
                    @Override
                    public void onSuccess(FriendDetail detail) {
                        view.showDetail(detail);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        view.showError(msg);
                    }

                    @Override
                    protected int getNetDisableTipRes() {
                        return R.string.txt_net_disable_detail_fail;
                    }

                    @Override
                    protected int getNetErrorTipRes() {
                        return R.string.txt_net_notwork_detail_fail;
                    }
                });
    }
}
