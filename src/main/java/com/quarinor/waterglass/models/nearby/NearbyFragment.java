/*
 * Shows strangers near the user in a pull-to-refresh list, filtered by a type index picked from a
 * title-bar dialog. loadNearby resets paging and asks FriendDataSource for page 0. loadNearbyPage
 * increments pageIndex before each request and steps it back on failure. A page shorter than 20
 * items ends paging and shows the footer. Successful first pages are cached as JSON in
 * SettingStore, and failures fall back to that cache before showing an error view.
 */
package com.quarinor.waterglass.models.nearby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.common.refresh.RefreshFootView;
import com.quarinor.waterglass.common.refresh.RefreshHeadView;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;
import com.quarinor.waterglass.common.settings.SettingStore;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendDataSource;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;

import java.util.List;

public class NearbyFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private FriendDataSource nearbyApi;
    private NearbyAdapter adapter;
    /**
     * Index of the last page requested: loadNearby asks for 0, and loadNearbyPage pre-increments
     * it before asking.
     */
    private int pageIndex = 0;
    private TitleBar titleBar;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private View footerView;
    /**
     * Type index passed both to the server and to updateTitleIcon; the starting value 2 is the one
     * updateTitleIcon shows with no gender icon.
     */
    private int nearbyType = 2;

    /**
     * Index 0 is checked in onPermissionsDenied to choose the toast, so the order of this array
     * matters.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public NearbyFragment() {
    }

    /**
     * 初始化定位
     */
    private void requestLocationPermission() {
        // The cast relies on the host activity being a BaseActivity; with no activity attached,
        // nothing is requested.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).requestPermissions(PERMISSIONS, new BaseActivity.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    // Both the ready and the failed callback reload page 0, so the list loads
                    // whether or not the location upload succeeded.
                    NearbyLocator.getInstance().start();
                    NearbyLocator.getInstance().setListener(new NearbyLocator.LocationCallback() {
                        @Override
                        public void onLocationReady() {
                            // 位置设置成功
                            loadNearby(nearbyType, 0);
                        }

                        @Override
                        public void onLocationFailed() {
                            // 设置位置失败
                            loadNearby(nearbyType, 0);
                        }
                    });
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions) {
                    // Only a denied phone-state permission gets its own message; any other denied
                    // set shows the location message.
                    if (deniedPermissions.contains(PERMISSIONS[0])) {
                        ToastUtils.showToastText(getActivity(), "请打开读取手机状态权限");
                    } else {
                        ToastUtils.showToastText(getActivity(), "附近的人功能将不可使用，请打开定位权限");
                    }
                }
            });
        }
    }

    /**
     * Turns load-more back on, since a short page turns it off in appendNearbyList or
     * onRefreshSuccess.
     */
    private void resetPaging() {
        this.pageIndex = 0;
        this.refreshLayout.setCanLoadMore(true);
    }

    @Override
    protected View setupView(View view) {
        // initTitleBar must run first: it looks up titleBar, refreshLayout and listView, which
        // onViewInitialized uses straight away.
        initTitleBar(view);
        onViewInitialized();
        return view;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        this.titleBar.addAction(new TitleBar.TitleBarAction(getString(R.string.nearby_type_picker_title)) {
            @Override
            public void performAction(View view) {
                //弹出过滤的类型
                String[] stringArray = NearbyFragment.this.getResources().getStringArray(R.array.nearby_type);
                // The dialog shows itself in its constructor, so the listener set right after is
                // in place before any tap can happen.
                new TypePickerDialog(getContext(), stringArray)
                        .setOnTypeSelectedListener(new TypePickerDialog.OnTypeSelectedListener() {
                            @Override
                            public void onTypeSelected(int position) {
                                // The tapped row index becomes the type; loadType 1 selects the
                                // type-picker error messages in loadNearby.
                                nearbyType = position;
                                loadNearby(nearbyType, 1);
                            }
                        });
            }
        });
        // onPrepare reloads from page 0, while onRefreshing fetches the page after pageIndex.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onPrepare() {
                loadNearby(nearbyType, 0);
            }

            @Override
            public void onRefreshing() {
                loadNearbyPage(nearbyType);
            }
        });

        this.nearbyApi = FriendManager.getInstance();
        this.adapter = new NearbyAdapter();
        this.footerView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_text_view, null, false);
        // INVISIBLE keeps the footer's space while hidden; it is made visible only once a short
        // page shows there is nothing more to load.
        this.footerView.setVisibility(View.INVISIBLE);

        this.listView.setAdapter(adapter);
        // Added as not selectable, so taps on the footer don't reach the item click listener
        // below.
        this.listView.addFooterView(footerView, null, false);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into the adapter, which holds the list rows
                // in order.
                FriendNearbyItem item = adapter.getItemAt(position);
                FriendDetailActivity.openDetail(getContext(), FriendDetail.createFriendDetail(item), 10);
            }
        });
    }

    /**
     * 加载附近的人的下一页数据
     *
     * @param type 类型
     */
    public void loadNearbyPage(final int type) {
        // Pre-increment: after resetPaging, the first load-more asks for page 1.
        nearbyApi.getNearbyStrangers(++this.pageIndex, type)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<List<FriendNearbyItem>>(this) {
                    @Override
                    public void onSuccess(List<FriendNearbyItem> result) {
                        appendNearbyList(result);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        onLoadMoreFailed(msg);
                    }
                });
    }

    /**
     * 加载下一页数据失败的时候调用
     *
     * @param msg 失败消息
     */
    public void onLoadMoreFailed(String msg) {
        --pageIndex; // the next pull asks for the failed page again
        refreshLayout.finishLoadMore(false);
        if (adapter.getCount() > 0) {
            return; // the pages already shown stay
        }
        // Only reached when nothing is shown yet: a cached list replaces the blank screen, and a
        // null parse shows the error view.
        List<FriendNearbyItem> list = loadCachedList();
        if (list == null) {
            refreshLayout.showEmptyView(this.errorView);
        } else {
            setNearbyList(list);
        }
    }

    /**
     * 下一页的数据加载成功时候调用
     *
     * @param list 附近的人的新的一页
     */
    @SuppressLint("WrongConstant")
    public void appendNearbyList(List<FriendNearbyItem> list) {
        refreshLayout.finishLoadMore(true);
        adapter.addItems(list);
        // 20 is the full page size this check assumes; for example, a page of 13 turns off
        // load-more and shows the footer, while exactly 20 keeps load-more on.
        if (list.size() < 20) {
            refreshLayout.setCanLoadMore(false);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean currentVisibility, boolean viewCreated) {
        super.onVisibilityChanged(currentVisibility, viewCreated);
        // Becoming visible asks for permissions, and the load then arrives through the location
        // callback; any other visibility change, once the view exists, reloads page 0 directly.
        if (currentVisibility && viewCreated) {
            requestLocationPermission();
        } else if (viewCreated) {
            loadNearby(nearbyType, 0);
        }
    }

    /**
     * 更新标题中的图标，顾明思意，选中男就显示男性符号，选中女就显示女性符号，选中综合那么什么都不显示
     */
    public void updateTitleIcon(final int type) {
        // 2 clears the drawable, 0 puts the women icon on the right of the title, and any other
        // value puts the man icon there.
        if (type == 2) {
            titleBar.getCenterTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (type == 0) {
            titleBar.getCenterTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sex_women, 0);

        } else {
            titleBar.getCenterTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sex_man, 0);
        }
    }

    /**
     * 加载附近的人
     */
    public void loadNearby(final int type, int loadType) {
        // Paging and the title icon change before the request, so they hold even if the request
        // fails.
        resetPaging();
        updateTitleIcon(type);
        RxUtil.RxObserver<List<FriendNearbyItem>> observer = new RxUtil.RxObserver<List<FriendNearbyItem>>(this) {
            @Override
            public void onSuccess(List<FriendNearbyItem> list) {
                onRefreshSuccess(list);
            }

            @Override
            protected void onFailure(String msg) {
                super.onFailure(msg);
                onRefreshFailed(msg);
            }
        };
        //下拉刷新
        if (loadType == 0) {
            observer.setErrorMessages(R.string.txt_net_disable_refresh_fail, R.string.txt_net_notwork_refresh_fail);
        } else {
            //点击选择类型进行加载
            observer.setErrorMessages(R.string.txt_net_disable_nearby_fail, R.string.txt_net_notwork_nearby_fail);
        }
        // Always page 0, which matches pageIndex after resetPaging.
        nearbyApi.getNearbyStrangers(0, type)
                .compose(RxUtil.applySchedulers())
                .subscribe(observer);
    }

    @Override
    protected void initTitleBar(View contentView) {
        super.initTitleBar(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setImmersive(true);
        titleBar.setTitle(R.string.nearby_title);
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        this.refreshLayout = (RefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        this.refreshLayout.setHeadView(new RefreshHeadView(getContext()));
        this.refreshLayout.setFootView(new RefreshFootView(getContext()));
        this.listView = (ListView) this.refreshLayout.findViewById(R.id.list_view);

        // Both views are inflated once without a parent and later passed to
        // refreshLayout.showEmptyView as needed.
        this.errorView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_retry, null, false);
        this.emptyView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_nobody, null, false);
        // Only the nobody view has a retry button wired here; it reloads page 0 with the current
        // type.
        Button button = (Button) this.emptyView.findViewById(R.id.btn_nearby_nobody_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNearby(nearbyType, 0);
            }
        });
    }

    /**
     * 刷新数据失败
     */
    public void onRefreshFailed(String msg) {
        // Unlike onLoadMoreFailed, this replaces the list with the cache whenever the cache
        // parses, even if rows are already shown.
        refreshLayout.finishRefresh(false);
        List<FriendNearbyItem> list = loadCachedList();
        if (list == null) {
            refreshLayout.showEmptyView(this.errorView);
        } else {
            setNearbyList(list);
        }
    }

    /**
     * 刷新数据成功
     */
    @SuppressLint("WrongConstant")
    public void onRefreshSuccess(List<FriendNearbyItem> list) {
        // The empty view is hidden before the list is set, so an earlier error view is cleared; an
        // empty result then brings back the nobody view.
        refreshLayout.finishRefresh(true);
        refreshLayout.hideEmptyView();
        setNearbyList(list);
        if (list.size() == 0) {
            refreshLayout.showEmptyView(this.emptyView);
        } else if (list.size() < 20) {
            refreshLayout.setCanLoadMore(false);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
        // Written after every successful first page, empty ones included, so the cache mirrors the
        // latest page 0.
        cacheNearbyList(list);
    }

    /**
     * 缓存附近的人列表
     */
    public void cacheNearbyList(List<FriendNearbyItem> list) {
        // An empty list stores an empty string instead of a JSON array.
        if (list.size() > 0) {
            SettingStore.putString("nearbyList", new Gson().toJson(list));
        } else {
            SettingStore.putString("nearbyList", "");
        }
    }

    /**
     * 将列表数据设置到Adapter
     */
    public void setNearbyList(List<FriendNearbyItem> list) {
        // setSelection(0) scrolls back to the top after the list is replaced.
        this.adapter.setItems(list);
        this.listView.setSelection(0);
    }

    /**
     * 加载缓存的附近的人列表
     */
    public List<FriendNearbyItem> loadCachedList() {
        // Reads back what cacheNearbyList wrote; a null result is what both failure handlers treat
        // as having no cache.
        return new Gson().fromJson(SettingStore.getString("nearbyList"),
                new TypeToken<List<FriendNearbyItem>>() {
                }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; setupView then wires the title bar, list
        // and listeners.
        View view = inflater.inflate(R.layout.quarinor_func_fragment_nearby, container, false);
        return setupView(view);
    }
}
