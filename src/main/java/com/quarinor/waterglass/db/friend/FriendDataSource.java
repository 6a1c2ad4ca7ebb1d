/*
 * Contract shared by the local cache, the remote service and the manager that combines them, so
 * each friend operation can be answered by either side or by both. Most calls return an
 * Observable; isFriend alone answers synchronously.
 */
package com.quarinor.waterglass.db.friend;

import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.models.nearby.NearbyLocationRequest;

import io.reactivex.Observable;

import java.util.List;

public interface FriendDataSource {
  Observable<List<FriendItem>> getFriendList();

  /**
   * Returns at once rather than through an Observable, so implementations answer on the calling
   * thread.
   */
  boolean isFriend(String userId);

  Observable<FriendDetail> saveFriendInfo(FriendInfo info);

  Observable<FriendInfo> getFriendInfo(String userId);

  Observable<FriendDetail> getFriendDetail(String userId);

  Observable<FriendDetail> getStrangerDetail(String userId);

  /**
   * gender selects the filter; in the remote source 0 and 1 pick a sex, and other values drop it.
   */
  Observable<List<FriendNearbyItem>> getNearbyStrangers(int pageNo, int gender);

  Observable<String> updateLocation(NearbyLocationRequest request);

  Observable<String> inviteFriend(String userId);

  Observable<String> processFriendRequest(String userId, boolean agree);

  Observable<CheckedUserResult> checkUsers(List<String> phoneList);

  Observable<String> updateRemark(FriendInfo info);

  Observable<String> deleteFriend(String userId);

  Observable<String> setMessageMask(String userId, boolean mask);

  Observable<String> setPhoneMask(String userId, boolean mask);
}
