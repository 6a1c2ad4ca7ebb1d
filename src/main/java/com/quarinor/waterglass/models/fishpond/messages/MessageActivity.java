/*
 * Shows the paged message list: handleIntent wires up the adapter, the title action, the footer
 * and the pull-refresh callbacks, then loads page 0 through MessageManager. A successful first
 * page replaces the list and is cached as JSON in SettingStore, and a failed one falls back to
 * that cache. Later pages are appended by loadMoreMessages, with pageIndex holding the last page
 * asked for and resetPaging setting it back to 0 on a refresh. RxBus subscriptions keep the list
 * in step with friend, account and new-message events and are disposed in onDestroy.
 */
package com.quarinor.waterglass.models.fishpond.messages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarinor.account.data.RxBus;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.common.refresh.RefreshFootView;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;
import com.quarinor.waterglass.common.settings.SettingStore;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.db.message.MessageManager;
import com.quarinor.waterglass.db.message.MessageSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/*
 * 消息中心界面(消息列表)
 */
public class MessageActivity extends BaseActivity {
    /**
     * Page length that marks the end of the list when a page comes back shorter. For example, 20
     * items keeps load-more on, while 7 turns it off.
     */
    final static int PAGE_SIZE = 20;

    private RefreshLayout refreshLayout;

    private ListView listView;

    private MsgListAdapter adapter;

    /**
     * Footer row that can't be selected, made visible only once a short page shows the list has
     * ended.
     */
    private View footerView;

    private MessageSource messageStore;

    /**
     * Index of the last page asked for; page 0 is always fetched by loadMessages.
     */
    private int pageIndex = 0;

    /**
     * Shown in the refresh layout when there are no messages; networkErrorView is shown instead
     * when page 0 fails and the cache yields null.
     */
    private View emptyView;

    private View networkErrorView;

    /**
     * Every RxBus subscription made in handleIntent, kept so onDestroy can dispose them all.
     */
    private List<Disposable> disposables = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    /**
     * Looks up the refresh layout and the list; handleIntent uses both, so it must run after these
     * lookups.
     */
    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_refresh_layout);
        refreshLayout.setFootView(new RefreshFootView(this));
        listView = (ListView) findViewById(R.id.list_view);

    }

    /**
     * Back, from the title bar or the hardware key through onBackPressed, starts HomeActivity on
     * tab index 1 rather than taking the default back behaviour.
     */
    @Override
    protected void onBackClick() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("tabIndex", 1);// 要显示的主界面的tab标识
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        this.onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with FriendManager as its BaseView.
        FriendManager.getInstance().connect((BaseView) this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Opening the list counts as reading it, so unread counts are cleared before anything
        // loads.
        MessageManager.getInstance().clearUnreadCounts();
        messageStore = MessageManager.getInstance();
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_message, null, false);
        networkErrorView = LayoutInflater.from(this).inflate(R.layout.layout_no_message_disable_network, null, false);

        titleBar.setTitle(R.string.message_center_str);
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.addAction(new TitleBar.TitleBarAction(getResources().getString(R.string.message_clean)) {
                      @Override
                      public void performAction(View view) {
                          confirmClearMessages();
                      }
                  }
        );

        adapter = new MsgListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The footer row sits past the adapter's count, so a click on it is ignored here.
                if (position < adapter.getCount()) {
                    MsgInfo info = adapter.getMessage(position);
                    // Answered messages ignore clicks. Otherwise the row is marked read in memory
                    // and redrawn, the change is stored through saveMessage, and then
                    // MessageClickHandler acts on the message's type.
                    if (!info.getIsAnswer()) {
                        info.setRead(true);
                        adapter.updateUnreadState(view, position);
                        saveMessage(info);
                        MessageClickHandler.handleClick(MessageActivity.this, view, info);
                    }
                }
            }
        });

        // Footer is added with isSelectable false and starts invisible until a short page arrives.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_text_view, null, false);
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView, null, false);

        // onPrepare resets paging and reloads page 0 without a progress indicator; onRefreshing
        // asks for the next page.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onPrepare() {
                resetPaging();
                loadMessages(false);
            }

            @Override
            public void onRefreshing() {
                loadMoreMessages();
            }
        });

        // The first load shows a progress indicator, unlike a pull to refresh.
        loadMessages(true);

        //订阅好友信息的变化
        Disposable disposable2 = RxBus.getInstance().toObservable(FriendInfo.class).subscribe(new Consumer<FriendInfo>() {
            @Override
            public void accept(FriendInfo friendInfo) throws Exception {
                // A friend-info event drops that user's conversation. If no rows remain, the
                // footer is hidden and the empty view shown.
                adapter.removeConversation(friendInfo.getUserId());
                if (adapter.getCount() == 0) {
                    footerView.setVisibility(View.INVISIBLE);
                    refreshLayout.showEmptyView(emptyView);
                }
            }
        });

        disposables.add(disposable2);

        //订阅账户信息监听变化
        Disposable disposable3 = RxBus.getInstance().toObservable(FriendManager.AccountListener.class).subscribe(
                new Consumer<FriendManager.AccountListener>() {
                    @Override
                    public void accept(FriendManager.AccountListener accountListener) throws Exception {
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        disposables.add(disposable3);

        //订阅新消息
        Disposable disposable4 = RxBus.getInstance().toObservable(MsgInfo.class).subscribe(new Consumer<MsgInfo>() {
            @Override
            public void accept(MsgInfo message) throws Exception {
                // New messages are added straight to the adapter and are not cached. The empty
                // view is hidden because the list now has a row.
                adapter.addMessage(message);
                refreshLayout.hideEmptyView();
            }
        });
        disposables.add(disposable4);
    }

    /**
     * Always fetches page 0 and replaces the whole list. On failure the base observer handles the
     * error first, then the cached copy is shown.
     */
    private void loadMessages(boolean showProgress) {
        MessageManager.getInstance().loadPage(0)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<List<MsgInfo>>(this, showProgress) {
                    @Override
                    public void onSuccess(List<MsgInfo> messages) {
                        showMessages(messages);
                    }

                    @Override
                    protected void onFailure(String code) {
                        super.onFailure(code);
                        loadCachedMessages();
                    }

                    @Override
                    protected int getNetDisableTipRes() {
                        return 0;
                    }

                    @Override
                    protected int getNetErrorTipRes() {
                        return 0;
                    }
                });
    }

    /**
     * Ends the refresh and replaces the list. Zero messages shows the empty view and stops
     * load-more; 1 to 19 means this is the only page, so load-more stops and the footer shows; 20
     * hides the footer and leaves load-more as resetPaging set it. The page is then cached, so an
     * empty result also empties the cache.
     */
    private void showMessages(List<MsgInfo> messages) {
        refreshLayout.finishRefresh(true);
        adapter.replaceMessages(messages);
        if (messages.size() == 0) {
            refreshLayout.setCanLoadMore(false);
            refreshLayout.showEmptyView(emptyView);
        } else if (messages.size() < PAGE_SIZE) {
            refreshLayout.setCanLoadMore(false);
            refreshLayout.hideEmptyView();
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
            refreshLayout.hideEmptyView();
        }
        cacheMessages(messages);
    }

    /**
     * Reached only after page 0 fails. It ends the refresh as failed and disables load-more; a
     * cached list replaces the adapter contents, and a null result shows the network error view.
     */
    private void loadCachedMessages() {
        refreshLayout.finishRefresh(false);
        refreshLayout.setCanLoadMore(false);
        List<MsgInfo> cachedList = getCachedMessages();
        if (cachedList != null) {
            adapter.replaceMessages(cachedList);
        } else {
            refreshLayout.showEmptyView(networkErrorView);
        }
    }

    /**
     * Appends a later page. A page shorter than PAGE_SIZE, for example 12 items, is the last one,
     * so load-more is disabled and the footer shown. Appended pages are never cached; only page 0
     * is.
     */
    private void appendMessages(List<MsgInfo> messages) {
        refreshLayout.finishLoadMore(true);
        adapter.addMessages(messages);
        if (messages.size() < PAGE_SIZE) {
            refreshLayout.setCanLoadMore(false);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    private void stopLoadingMore() {
        refreshLayout.finishLoadMore(false);
    }

    /**
     * pageIndex is advanced before the request, so the call asks for the next page. For example,
     * after page 0 it asks for page 1.
     */
    private void loadMoreMessages() {
        ++pageIndex;
        MessageManager.getInstance().loadPage(pageIndex)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<List<MsgInfo>>(this, false) {
                    @Override
                    public void onSuccess(List<MsgInfo> messages) {
                        appendMessages(messages);
                    }

                    @Override
                    protected void onFailure(String code) {
                        super.onFailure(code);
                        --pageIndex; // the next pull asks for this page again
                        stopLoadingMore();
                    }

                    @Override
                    protected int getNetDisableTipRes() {
                        return R.string.txt_net_disable_message_fail;
                    }

                    @Override
                    protected int getNetErrorTipRes() {
                        return R.string.txt_net_notwork_message_fail;
                    }
                });
    }

    /**
     * Asks for confirmation first; only onConfirm acts, and the other two callbacks do nothing.
     */
    private void confirmClearMessages() {
        showOptionalDialog(false, R.string.message_clean_text, new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                clearMessages();
            }

            @Override
            public void onConfirmWithText(String inputText) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * The list is cleared in onComplete, so nothing changes until clearAll finishes. The footer is
     * then removed from layout, the empty view shown, and the cache overwritten with an empty
     * list.
     */
    private void clearMessages() {
        messageStore.clearAll()
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<String>(this) {
                    @Override
                    public void onSuccess(String json) {
                        // Nothing to do.
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        adapter.clearMessages();
                        footerView.setVisibility(View.GONE);
                        refreshLayout.showEmptyView(emptyView);
                        cacheMessages(new ArrayList<MsgInfo>());
                    }
                });
    }

    /**
     * Returns to the first page and re-enables load-more, which showMessages may turn off again.
     */
    private void resetPaging() {
        this.pageIndex = 0;
        this.refreshLayout.setCanLoadMore(true);
    }

    //保存消息的已读状态
    public static void saveMessage(MsgInfo newMessage) {
        List<MsgInfo> msgInfoList = new ArrayList<>();
        msgInfoList.add(newMessage);

        if (msgInfoList.size() > 0) {
            MessageManager.getInstance().markRead(msgInfoList).compose(RxUtil.applySchedulers()).subscribe(
                    new RxUtil.RxObserver<String>(null, false) {
                        @Override
                        public void onSuccess(String json) {
                        }
                    });
        }

    }

    /**
     * Stores the list under the messageList key as Gson JSON; an empty list is stored as an empty
     * string rather than as a JSON array.
     */
    public void cacheMessages(List<MsgInfo> messages) {
        if (messages.size() > 0) {
            SettingStore.putString("messageList", new Gson().toJson(messages));
        } else {
            SettingStore.putString("messageList", "");
        }

    }

    /**
     * Parses the messageList value with Gson as a List of MsgInfo; loadCachedMessages treats a
     * null result as having no cache.
     */
    public List<MsgInfo> getCachedMessages() {
        List<MsgInfo> messages = null;
        String json = SettingStore.getString("messageList");
        Gson gson = new Gson();
        messages = gson.fromJson(json, new TypeToken<List<MsgInfo>>() {
        }.getType());
        return messages;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes each subscription still active, so RxBus events stop reaching this activity
        // once it is destroyed.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
