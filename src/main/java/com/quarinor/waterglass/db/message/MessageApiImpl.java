/*
 * Implements MessageSource against the remote message service. Each call takes the current access
 * token from TokenManager, calls one MessageApi endpoint and composes the reply through RxUtil, so
 * callers receive the payload type rather than the RootBean wrapper. save and updateRemark have
 * empty bodies. MessageManager pairs this source with the local database source.
 */
package com.quarinor.waterglass.db.message;

import com.google.gson.Gson;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.bean.MessageUnread;
import com.quarinor.waterglass.bean.Msg;
import com.quarinor.waterglass.bean.MsgGroup;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.RongBean;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessageApiImpl implements MessageSource {
    private Retrofit retrofit = null;
    private MessageApi api = null;

    /**
     * Builds one Retrofit instance per object on the shared HttpClients OkHttp client, using Gson
     * for bodies and the RxJava 2 adapter so that endpoints return Observables.
     */
    public MessageApiImpl() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/X/message/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(MessageApi.class);
    }

    @Override
    public void save(MsgInfo msg) {
    }

    @Override
    public Observable<String> clearAll() {

        return api.deleteAllHistory("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.<String>handleResult());
    }

    @Override
    public Observable<List<MsgInfo>> loadPage(int page) {
        // For example, page 2 requests pageNo "2" with a fixed pageSize of "20".
        String pageNo = String.valueOf(page);
        String pageSize = "20";
        return api.getHistory("application/x-www-form-urlencoded", TokenManager.getInstance().getAccessToken(), pageNo, pageSize)
                .compose(RxUtil.handleListResult());
    }

    @Override
    public Observable<String> markRead(List<MsgInfo> unreadMsgs) {
        // An empty list makes no request and completes at once, so MessageManager can still merge
        // this with the local result when every unread message is a Rong one.
        if (unreadMsgs.size() == 0) {
            return Observable.empty();
        }
        Gson gson = new Gson();
        MsgGroup msgs = new MsgGroup();
        // Only message ids go to the server: each MsgInfo becomes a Msg in the group's msgList,
        // which Gson then writes as the JSON body.
        for (MsgInfo info : unreadMsgs) {
            msgs.msgList.add(new Msg(info.getMsgId()));
        }
        String tempJson = gson.toJson(msgs);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tempJson);
        return api.postMarkRead(TokenManager.getInstance().getAccessToken(), requestBody)
                .compose(RxUtil.<String>handleResult());

    }

    @Override
    public void updateRemark(String peerUserId, String remark) {

    }

    @Override
    public Observable<Integer> getUnreadCount2() {
        return api.fetchUnreadCount("application/x-www-form-urlencoded",
                TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.<MessageUnread>handleResult())
                .map(new Function<MessageUnread, Integer>() {
                    @Override
                    public Integer apply(MessageUnread unread) throws Exception {
                        Integer num = 0;
                        // Any exception while converting the server's count leaves it at 0 instead
                        // of failing the stream, so the zipped total in MessageManager still
                        // emits.
                        try {
                            num = Integer.valueOf(unread.getUnreadMsgCnt());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return num;
                    }
                });
    }


    @Override
    public Observable<RongBean> getRongToken() {
        return api.fetchRongToken("application/x-www-form-urlencoded",
                TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.<RongBean>handleResult());
    }
}
