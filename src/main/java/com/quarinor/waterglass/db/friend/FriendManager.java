/*
 * Singleton facade that routes friend operations to a remote source and a local cache, and manages
 * the Rong IM connection. Reads such as getFriendInfo try the cache first and fall back to the
 * server, writing server results back to the cache. Writes such as deleting a friend or answering
 * a request hit the server first and touch local state only after it succeeds. connect fetches a
 * Rong token and hands it to connectRong, which counts bad-token retries in tokenErrorCount until
 * logout2 resets it.
 */
package com.quarinor.waterglass.db.friend;

import android.content.Context;
import android.util.Log;

import com.quarinor.account.data.RxBus;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.bean.RongBean;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.message.MessageManager;
import com.quarinor.waterglass.models.nearby.NearbyLocationRequest;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.Callable;

public class FriendManager implements FriendDataSource {
  /**
   * Package access lets EClosure, in the same package, read this field directly.
   */
  FriendDataSource localSource = new LocalFriendSource();

  private FriendManager() {
  }

  public static FriendManager getInstance() {

    return SingletonHolder.instance;
  }

  /**
   * The holder class delays creating the instance until getInstance first touches it, and class
   * initialisation makes that creation happen once.
   */
  static class SingletonHolder {
    private static FriendManager instance = new FriendManager();
  }

  private FriendDataSource remoteSource = new RemoteFriendSource();

  @Override
  public Observable<List<FriendItem>> getFriendList() {
    return remoteSource.getFriendList();
  }

  @Override
  public boolean isFriend(String userId) {
    return localSource.isFriend(userId);
  }

  @Override
  public Observable<FriendDetail> saveFriendInfo(FriendInfo info) {
    return localSource.saveFriendInfo(info);
  }

  @Override
  public Observable<FriendInfo> getFriendInfo(String userId) {
    // concat subscribes to this server call only when the cache yields nothing, since firstElement
    // stops after the first item. For example, a cached user returns at once with no network
    // request. A server result is pushed into the cache before it reaches the subscriber.
    Observable<FriendInfo> j1 = remoteSource.getFriendInfo(userId)
        .doOnNext(new Consumer<FriendInfo>() {
          @Override
          public void accept(FriendInfo friendInfo) throws Exception {
            localSource.saveFriendInfo(friendInfo);
          }
        });
    // 先取本地缓存，没有时再请求服务器
    return Observable.concat(localSource.getFriendInfo(userId), j1).firstElement().toObservable();
  }

  @Override
  public Observable<List<FriendNearbyItem>> getNearbyStrangers(int pageNo, int gender) {
    return remoteSource.getNearbyStrangers(pageNo, gender);
  }

  @Override
  public Observable<String> updateLocation(NearbyLocationRequest request) {
    return remoteSource.updateLocation(request);
  }

  @Override
  public Observable<String> inviteFriend(String userId) {
    return remoteSource.inviteFriend(userId);
  }

  @Override
  public Observable<String> processFriendRequest(final String userId, final boolean agree) {
    // concat subscribes to j2 only after j1 completes, so a server error ends the stream and the
    // local step never runs. defer matters because the local method does its work as soon as it is
    // called, not on subscribe; without it the insert would happen here, before the request.
    Observable j1 = remoteSource.processFriendRequest(userId, agree);
    // the local copy changes only once the server has taken the answer
    Observable j2 = Observable.defer(new Callable<Observable<String>>() {
      @Override
      public Observable<String> call() {
        return localSource.processFriendRequest(userId, agree);
      }
    });
    return Observable.concat(j1, j2);
  }

  @Override
  public Observable<CheckedUserResult> checkUsers(List<String> phoneList) {
    return remoteSource.checkUsers(phoneList);
  }

  public void init(Context context) {
    RongIM.init(context);
  }

  private int tokenErrorCount;

  public void connectRong(Context context, final String rongToken) {
    Log.e("FriendManager", "--Rong--start connect");
    // Connects only from the main process, whose name equals the package name; other processes of
    // the app skip the call.
    if (context.getApplicationInfo().packageName.equals(HomeApplication.getProcessName(context.getApplicationContext()))) {
      RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

        /**
         * Token 错误时重新获取 Token 并重连
         */
        @Override
        public void onTokenIncorrect() {
          // The counter lives on the manager, not on the callback, so it keeps rising across
          // reconnects. The first two bad tokens trigger a fresh token fetch through connect; the
          // third and later ones are only counted.
          tokenErrorCount++;
          if (tokenErrorCount < 3) {
            Log.e("FriendManager", "--onTokenIncorrect");
            FriendManager.getInstance().connect(null);
          }
        }

        /**
         * 连接融云成功
         *
         * @param userid 当前用户 id
         */
        @Override
        public void onSuccess(String userid) {
          handleConnected(userid);
        }

        // Touches MessageManager.getInstance so that singleton exists, announces the login with an
        // AccountListener event on RxBus, and marks the application connected so connect stops
        // fetching tokens.
        void handleConnected(String userid) {
          MessageManager.getInstance();
          RxBus.getInstance().post(new AccountListener());
          HomeApplication.getInstance().setConnected(true);
          Log.e("FriendManager", "--Rong--connect Success | userid = " + userid);
        }

        /**
         * 连接融云失败
         *
         * @param errorCode 错误码
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
          Log.e("FriendManager", "--errorCode" + errorCode);
        }
      });
    }
  }

  public void connect(final BaseView v) {
    // Skips the token fetch while the app is already connected; the new token is then used with
    // the application context rather than the view.
    if (!HomeApplication.getInstance().isConnected()) {
      MessageManager.getInstance().getRongToken()
          .compose(RxUtil.applySchedulers())
          .subscribe(new RxUtil.RxObserver<RongBean>(v, false) {
            @Override
            public void onSuccess(RongBean t) {
              FriendManager.getInstance().connectRong(HomeApplication.getInstance(), t.getRongToken());
            }

            @Override
            protected void onFailure(String errorMsg) {
              super.onFailure(errorMsg);
            }
          }.build());

    }
  }

  @Override
  public Observable<String> setMessageMask(String userId, final boolean mask) {
    return remoteSource.setMessageMask(userId, mask);
  }

  @Override
  public Observable<FriendDetail> getFriendDetail(String userId) {
    // Each fetched detail is copied into the local cache as a FriendInfo as it passes through.
    return remoteSource.getFriendDetail(userId).doOnNext(new Consumer<FriendDetail>() {
      @Override
      public void accept(FriendDetail friendDetail) throws Exception {
        localSource.saveFriendInfo(new FriendInfo(friendDetail));
      }
    });
  }

  @Override
  public Observable<String> setPhoneMask(String userId, boolean mask) {
    return remoteSource.setPhoneMask(userId, mask);
  }

  @Override
  public Observable<String> updateRemark(final FriendInfo info) {
    // doOnComplete runs only after the server call finishes without error, so the cached name and
    // the chat data keep their old remark if the update fails.
    return remoteSource.updateRemark(info).doOnComplete(new Action() {
      @Override
      public void run() throws Exception {
        localSource.updateRemark(info);
        MessageManager.getInstance().updateRemark(info.getUserId(), info.getNickRemark());
      }
    });
  }

  public void logout2() {
    RongIM.getInstance().logout();
    // Resetting the count gives the next login its full set of bad-token retries.
    tokenErrorCount = 0;
  }

  @Override
  public Observable<String> deleteFriend(final String userId) {
    // defer is needed because the local delete does its database and chat work when called; concat
    // then subscribes to it only after the server call completes.
    Observable j1 = remoteSource.deleteFriend(userId);
    // the local friend and chat go only once the server has deleted the friendship
    Observable j2 = Observable.defer(new Callable<Observable<String>>() {
      @Override
      public Observable<String> call() {
        return localSource.deleteFriend(userId);
      }
    });
    return Observable.concat(j1, j2);
  }

  @Override
  public Observable<FriendDetail> getStrangerDetail(String userId) {
    return remoteSource.getStrangerDetail(userId);
  }

  /**
   * Empty marker event posted on RxBus once the Rong connection succeeds.
   */
  public static final class AccountListener {
  }
}
