package com.quarinor.waterglass.db.friend;

import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.models.nearby.NearbyLocationRequest;

import io.reactivex.j;

import java.util.List;

public interface FriendDataSource {
  j<List<FriendItem>> getFriendList();

  boolean isFriend(String userId);

  j<FriendDetail> saveFriendInfo(FriendInfo info);

  j<FriendInfo> getFriendInfo(String userId);

  j<FriendDetail> getFriendDetail(String userId);

  j<FriendDetail> getStrangerDetail(String userId);

  j<List<FriendNearbyItem>> getNearbyStrangers(int pageNo, int gender);

  j<String> updateLocation(NearbyLocationRequest request);

  j<String> inviteFriend(String userId);

  j<String> processFriendRequest(String userId, boolean agree);

  j<CheckedUserResult> checkUsers(List<String> phoneList);

  j<String> updateRemark(FriendInfo info);

  j<String> deleteFriend(String userId);

  j<String> setMessageMask(String userId, boolean mask);

  j<String> setPhoneMask(String userId, boolean mask);
}
