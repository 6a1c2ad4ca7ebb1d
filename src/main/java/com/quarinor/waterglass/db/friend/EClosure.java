/*
 * Consumer that takes a list of friend items and saves each one, wrapped as a FriendInfo, through
 * the manager's local source, one item at a time.
 */
package com.quarinor.waterglass.db.friend;

import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;

import io.reactivex.functions.Consumer;

import java.util.List;

class EClosure implements Consumer<List<FriendItem>> {
  FriendManager manager;

  @Override
  public void accept(List<FriendItem> list) throws Exception {
    for (FriendItem friendItem : list) {
      manager.localSource.saveFriendInfo(new FriendInfo(friendItem));
    }
  }
}
