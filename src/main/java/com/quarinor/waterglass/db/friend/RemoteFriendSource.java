/*
 * Talks to the friend service over HTTP, building one Retrofit client per instance with Gson
 * conversion and RxJava 2 adapters on the shared HTTP client. Each method turns its arguments into
 * the string parameters FriendApi expects and reads the current access token from TokenManager
 * when the method is called. Each call is then composed with RxUtil, so the RootBean wrapper
 * becomes the plain payload type the interface declares.
 */
package com.quarinor.waterglass.db.friend;

import com.google.gson.Gson;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.bean.PhoneInfo;
import com.quarinor.waterglass.bean.PhoneInfoList;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.models.nearby.NearbyLocationRequest;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteFriendSource implements FriendDataSource {
  private Retrofit retrofit = null;
  private FriendApi api = null;
  /**
   * Boolean and paging values go over the wire as strings, so they are kept as string constants;
   * the pageSize of 20 is used by both list calls.
   */
  public static String trueValue = "true";
  public static String falseValue = "false";
  public static String pageSize = "20";
  /**
   * Fixed deleteType value sent with every delete request.
   */
  public static String deleteType = "2";

  public RemoteFriendSource() {
    retrofit = new Retrofit.Builder().baseUrl("https://api.example/X/friend/v1.0/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(HttpClients.getClient())
        .build();

    api = retrofit.create(FriendApi.class);
  }

  @Override
  public Observable<List<FriendItem>> getFriendList() {
    // Paging is turned off, yet page 0 and size 20 are still sent as parameters.
    String pageEnable = falseValue;
    return api.getFriendList("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), pageEnable, "0", pageSize)
        .compose(RxUtil.handleListResult());
  }

  @Override
  public boolean isFriend(String userId) {
    return false;
  }

  @Override
  public Observable<FriendDetail> saveFriendInfo(FriendInfo info) {
    return null;
  }

  @Override
  public Observable<FriendInfo> getFriendInfo(String userId) {
    // Reuses the friend detail request and narrows each detail to a FriendInfo.
    return getFriendDetail(userId).map(new Function<FriendDetail, FriendInfo>() {
      @Override
      public FriendInfo apply(FriendDetail friendDetail) throws Exception {
        return new FriendInfo(friendDetail);
      }
    });
  }

  @Override
  public Observable<List<FriendNearbyItem>> getNearbyStrangers(int pageNo, int gender) {
    String pageNoStr = String.valueOf(pageNo);
    String pageSizeStr = pageSize;
    String keyword = "all";
    String keyValue = "male";
    // gender 0 asks for sex=female and 1 for sex=male; any other value, such as 2, keeps the
    // defaults and sends keyWordType all with keyWord male.
    if (gender == 0) {
      keyword = "sex";
      keyValue = "female";
    } else if (gender == 1) {
      keyword = "sex";
      keyValue = "male";
    }
    return api.getStrangerList("application/x-www-form-urlencoded",
        TokenManager.getInstance().getAccessToken(),
        pageNoStr, pageSizeStr, keyword, keyValue)
        .compose(RxUtil.handleListResult());
  }

  @Override
  public Observable<String> updateLocation(NearbyLocationRequest request) {
    String longitude = String.valueOf(request.getLongitude());
    String latitude = String.valueOf(request.getLatitude());
    return api.updateLocation("application/x-www-form-urlencoded",
        TokenManager.getInstance().getAccessToken(), longitude, latitude)
        .compose(RxUtil.handleResult());
  }

  @Override
  public Observable<String> inviteFriend(String userId) {
    return api.inviteFriend("application/x-www-form-urlencoded",
        TokenManager.getInstance().getAccessToken(),
        userId).compose(RxUtil.handleResult());
  }

  @Override
  public Observable<String> processFriendRequest(String userId, boolean agree) {
    // agree becomes the string "true" or "false" for isAgree.
    String agreeString = agree ? trueValue : falseValue;
    return api
        .processNewFriend("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), userId, agreeString)
        .compose(RxUtil.handleResult());
  }

  @Override
  public Observable<CheckedUserResult> checkUsers(List<String> phoneList) {
    PhoneInfoList list = new PhoneInfoList();
    // Numbers that fail isValidPhone are dropped before sending; if none pass, the request is
    // still sent, carrying no phone entries.
    for(String phone:phoneList){
      if(TextFormatUtils.isValidPhone(phone)){
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setPhone(phone);
        list.getPhoneInfoList().add(phoneInfo);
      }
    }
    Gson gson = new Gson();
    String json = gson.toJson(list);
    // The JSON media type is set both on the body and in the explicit Content-Type header.
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    RequestBody body = RequestBody.create(JSON, json);
    return api
        .matchUsers(TokenManager.getInstance().getAccessToken(), "application/json; charset=utf-8", body)
        .compose(RxUtil.handleResult());
  }

  @Override
  public Observable<String> updateRemark(FriendInfo info) {
    return api.updateFriendMark("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), info.getUserId(),
        info.getNickRemark()).compose(RxUtil.handleResult());
  }

  @Override
  public Observable<String> deleteFriend(String userId) {
    return api.deleteFriend("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), userId, deleteType).compose(
        RxUtil.handleResult());
  }

  @Override
  public Observable<String> setMessageMask(String userId, boolean mask) {
    // mask true is sent as "1" and false as "0".
    String valueStr = mask ? "1" : "0";
    return api
        .updateMsgMask(TokenManager.getInstance().getAccessToken(), "application/x-www-form-urlencoded", userId, valueStr)
        .compose(RxUtil.handleResult());
  }

  @Override
  public Observable<FriendDetail> getFriendDetail(String userId) {
    // Both friend and stranger detail lookups pass through handleResult to yield a bare
    // FriendDetail.
    return api.getFriendInfo("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), userId).compose(RxUtil.handleResult());
  }

  @Override
  public Observable<String> setPhoneMask(String userId, boolean mask) {
    // The mapping is the reverse of setMessageMask: mask true is sent as "0" and false as "1".
    String valueStr = mask ? "0" : "1";
    return api.updatePhoneMask(TokenManager.getInstance().getAccessToken(), "application/x-www-form-urlencoded", userId, valueStr).compose(
        RxUtil.handleResult());
  }

  @Override
  public Observable<FriendDetail> getStrangerDetail(String userId) {
    return api.getStrangerInfo("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), userId).compose(RxUtil.handleResult());
  }
}
