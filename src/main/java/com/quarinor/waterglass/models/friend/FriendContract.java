/*
 * Pairs a presenter interface with a view interface for the friend detail page. The presenter has
 * friend actions: open a conversation, send a friend request, accept or reject a request, and load
 * a friend's or a stranger's detail. The view receives the results of those actions.
 */
package com.quarinor.waterglass.models.friend;

import android.content.Context;

import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;

/**
 * contract for friend detail page
 *
 */
public class FriendContract {
    public interface FriendPresenter {

        void addFriend(Context context, FriendInfo detail);

        /**
         * 申请加好友
         *
         * @param userId
         */
        void applyFriend(String userId);

        void setFriendState(String friendId, boolean isAccept);

        /**
         * 查询好友详情
         *
         * @param friendId
         */
        void loadFriendDetail(String friendId);

        /**
         * 查询陌生人详情
         *
         * @param userId
         */
        void loadFriendInfo(String userId);
    }

    public interface FriendDetailView {

        void showDetail(FriendDetail detail);

        void showMessage(String message);

        /**
         * FriendPresenterImpl calls this when a friend application finishes, not when it succeeds
         * with a value.
         */
        void onComplete();

        /**
         * FriendPresenterImpl calls this once setFriendState's request completes.
         */
        void onStatusChanged();

        void showError(String toastMessage);
    }
}
