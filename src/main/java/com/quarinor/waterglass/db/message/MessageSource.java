/*
 * Common contract of the local, server and combined message stores; MessageManager calls the same
 * methods on MessageDbImpl and MessageApiImpl and combines their Observables.
 */
package com.quarinor.waterglass.db.message;

import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.RongBean;

import io.reactivex.Observable;

import java.util.List;

public interface MessageSource {
    void save(MsgInfo msg);

    Observable<String> clearAll();

    Observable<List<MsgInfo>> loadPage(int page);

    Observable<String> markRead(List<MsgInfo> unreadMsgs);

    void updateRemark(String peerUserId, String remark);

    Observable<Integer> getUnreadCount2();

    Observable<RongBean> getRongToken();

}
