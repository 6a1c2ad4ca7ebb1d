/*
 * Local side of the friend data, kept in two places: display names and portraits in Rong's user
 * info cache, and friendship rows in the greenDAO FishUserDao table. Every method that has work to
 * do does it at once when called and returns an empty or just Observable. The caller therefore
 * sees only completion, not the result of that work.
 */
package com.quarinor.waterglass.db.friend;

import android.net.Uri;
import android.text.TextUtils;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.greendao.FishUserDao;
import com.quarinor.waterglass.models.fishpond.FishInfo2;
import com.quarinor.waterglass.models.nearby.NearbyLocationRequest;

import io.reactivex.Observable;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class LocalFriendSource implements FriendDataSource {
  @Override
  public Observable<List<FriendItem>> getFriendList() {
    return null;
  }

  @Override
  public boolean isFriend(String userId) {
    // A friend is any row whose UserId matches; the whole match list is loaded just to test its
    // size.
    return HomeApplication.getInstance().getDaoSession().getFishUserDao()
        .queryBuilder().where(FishUserDao.Properties.UserId.eq(userId))
        .build().list().size() > 0;
  }

  @Override
  public Observable<FriendDetail> saveFriendInfo(FriendInfo info) {
    // Nothing is cached when the portrait is empty, so a user without a picture never enters
    // Rong's cache here.
    if (!TextUtils.isEmpty(info.getPortraitUri())) {
      UserInfo friendInfo = RongUserInfoManager.getInstance().getUserInfo(info.getUserId());
      if (friendInfo == null) {
        UserInfo userInfo = new UserInfo(info.getUserId(), info.getNickName(), Uri.parse(info.getPortraitUri()));
        /** 设置用户信息 */
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
      } else {
        // Writes back only when the name or the portrait differs, so an unchanged user costs no
        // cache update.
        if (!(friendInfo.getName().equals(info.getNickName())
            && friendInfo.getPortraitUri().toString().equals(info.getPortraitUri()))) {
          friendInfo.setName(info.getNickName());
          friendInfo.setPortraitUri(Uri.parse(info.getPortraitUri()));
          RongUserInfoManager.getInstance().setUserInfo(friendInfo);
        }
      }
    }
    return Observable.empty();
  }

  @Override
  public Observable<FriendDetail> getFriendDetail(String userId) {
    return null;
  }

  @Override
  public Observable<FriendInfo> getFriendInfo(String userId) {
    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
    if (userInfo == null) {
      // An empty result, not an error, lets FriendManager's concat move on to the server.
      return Observable.empty();
    }
    return Observable.just(new FriendInfo(userInfo));
  }

  @Override
  public Observable<List<FriendNearbyItem>> getNearbyStrangers(int pageNo, int gender) {
    return null;
  }

  @Override
  public Observable<String> updateLocation(NearbyLocationRequest request) {
    return null;
  }

  @Override
  public Observable<String> inviteFriend(String userId) {
    return null;
  }

  @Override
  public Observable<String> processFriendRequest(String userId, boolean agree) {
    if (agree) {
      // Only an accepted request creates a row, and it stores the user id in the name field; a
      // refusal changes nothing locally.
      FishInfo2 info = new FishInfo2();
      info.setName(userId);
      HomeApplication.getInstance().getDaoSession().getFishUserDao().insert(info);
    }
    return Observable.empty();
  }

  @Override
  public Observable<CheckedUserResult> checkUsers(List<String> phoneList) {
    return null;
  }

  @Override
  public Observable<String> updateRemark(FriendInfo info) {
    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getUserId());
    if(userInfo != null) {
      // The remark replaces the display name in the chat cache; users not in the cache are left
      // alone.
      userInfo.setName(info.getNickRemark());
      RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }
    return Observable.empty();
  }

  @Override
  public Observable<String> deleteFriend(String userId) {
    // Removes the user from both the friend table and the stored detail table, keyed by user id.
    HomeApplication.getInstance().getDaoSession().getFishUserDao().deleteByKey(userId);
    HomeApplication.getInstance().getDaoSession().getFriendDetailDao().deleteByKey(userId);
    // Message removal is asynchronous and its outcome is ignored; the method returns before it
    // finishes.
    RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        handleResult((Boolean) o);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {

      }

      void handleResult(Boolean ret) {

      }
    });
    return Observable.empty();
  }

  @Override
  public Observable<String> setMessageMask(String userId, boolean mask) {
    return Observable.empty();
  }

  @Override
  public Observable<String> setPhoneMask(String userId, boolean mask) {
    return Observable.empty();
  }

  @Override
  public Observable<FriendDetail> getStrangerDetail(String userId) {
    return null;
  }
}
