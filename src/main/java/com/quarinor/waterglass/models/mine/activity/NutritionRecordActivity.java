/*
 * Lists nutrition records page by page. initViews wires a RefreshLayout: pull-down reloads page 1,
 * and load-more fetches the page held in pageNum. Each response either replaces nutritionList or
 * extends it, and the adapter displays that list. Page 1 is also cached through the greenDAO
 * session, so a failed first-page load can fall back to the cached copy. pageNum and the load-more
 * switch advance only from a successful response that contains records.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quarinor.account.utils.FileLogger;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.fishpound.NutritionDetails;
import com.quarinor.waterglass.common.refresh.RefreshFootView;
import com.quarinor.waterglass.common.refresh.RefreshHeadView;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.api.LikeCheerApi;
import com.quarinor.waterglass.greendao.NutritionDetailsDao;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;
import com.quarinor.waterglass.models.mine.adapter.NutritionRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class NutritionRecordActivity extends BaseActivity {
    private NutritionRecordAdapter adapter;
    private ListView listView;
    private LinearLayout emptyLayout;
    private RefreshLayout refreshLayout;
    /**
     * Holds the whole WaterGlassDaoSession. It must be assigned before the first load, because the
     * error path queries it.
     */
    private WaterGlassDaoSession nutritionDao;
    /**
     * Next page to request; 1 means a fresh list.
     */
    private int pageNum = 1;


    private List<NutritionDetails.NutritionDetailsData> nutritionList = new ArrayList<>();

    /**
     * Finds the cached response whose pageNum column equals the given string. unique returns null
     * when no row matches, and showNutrition treats null as empty.
     */
    private NutritionDetails queryNutrition(String pageNum) {
        NutritionDetails nutrition = (NutritionDetails) nutritionDao.getNutritionDetailsDao()
                .queryBuilder()
                .where(NutritionDetailsDao.Properties.pageNum.eq(pageNum))
                .build()
                .unique();
        return nutrition;
    }

    /**
     * loadMore decides which refresh indicator is closed and whether the new records are appended
     * or replace the list. Only page 1 is written to the cache.
     */
    private void loadNutrition(final int page, final boolean loadMore) {
        LikeCheerApi.getInstance()
                .getNutritionDetails("0", String.valueOf(page))
                .compose(RxUtil.<NutritionDetails>applySchedulers())
                .subscribe(new RxUtil.RxObserver<NutritionDetails>(this, false) {
                    @Override
                    public void onSuccess(NutritionDetails nutritionDetails) {
                        if (loadMore) {
                            refreshLayout.finishLoadMore(true);
                        } else {
                            refreshLayout.finishRefresh(true);
                        }
                        if (page == 1) {
                            saveNutrition(nutritionDetails);
                        }
                        showNutrition(nutritionDetails, loadMore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The first page falls back to the cached copy
                        if (page == 1) {
                            // The base error handling runs only when a cached page exists. Without
                            // one, showNutrition receives null and the empty layout is shown
                            // instead.
                            if (queryNutrition("1") != null) {
                                super.onError(e);
                            }
                            showNutrition(queryNutrition("1"), loadMore);
                        } else {
                            // A failed later page leaves pageNum unchanged, so the next load-more
                            // requests the same page again.
                            super.onError(e);
                        }
                        if (loadMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                }.setErrorMessages(R.string.net_disable_pull_to_refresh, R.string.net_not_work_pull_to_refresh));
    }

    /**
     * insertOrReplace overwrites any stored row with the same key, so the cache keeps the most
     * recent first page.
     */
    private void saveNutrition(NutritionDetails nutritionDetails) {
        nutritionDao.getNutritionDetailsDao().insertOrReplace(nutritionDetails);
    }

    /**
     * A null response shows the empty layout. A response with no page data changes nothing, so the
     * list and the load-more switch stay as they were.
     */
    private void showNutrition(NutritionDetails nutritionDetails, boolean loadMore) {
        if (nutritionDetails == null) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            if (nutritionDetails.getPageData().size() > 0) {
                FileLogger.logInfo("nutrition.getData()", nutritionDetails.getPageData().get(0).getUserId());
                List<NutritionDetails.NutritionDetailsData> records = new ArrayList<>();
                for (int i = 0; i < nutritionDetails.getPageData().size(); i++) {
                    // Records of type "9" are left out of the list, and the check calls equals on
                    // the type.
                    if (!nutritionDetails.getPageData().get(i).getType().equals("9")) {
                        records.add(nutritionDetails.getPageData().get(i));
                    }
                }
                if (loadMore) {
                    nutritionList.addAll(records);
                    adapter.refresh();
                } else {
                    nutritionList.clear();
                    nutritionList.addAll(records);
                    adapter.refresh();
                }
                // pageNum and pageTotal are compared as strings. For pageNum "2" of pageTotal "5",
                // the next request is page 3 and load-more stays on; on the last page load-more is
                // switched off.
                if (!nutritionDetails.getPageNum().equals(nutritionDetails.getPageTotal())) {
                    pageNum = Integer.valueOf(nutritionDetails.getPageNum()) + 1;
                    refreshLayout.setCanLoadMore(true);
                } else {
                    refreshLayout.setCanLoadMore(false);
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nutrition_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setTitle(R.string.nutrition_record);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new NutritionRecordAdapter(this, nutritionList);
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_refresh_layout);
        refreshLayout.setHeadView(new RefreshHeadView(this));
        refreshLayout.setFootView(new RefreshFootView(this));
        listView = (ListView) findViewById(R.id.recycler_view);
        listView.setAdapter(adapter);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_record);
        // Load-more stays off until a response reports further pages.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onPrepare() {
                // Pull-down resets to page 1, so the reply replaces the list instead of being
                // appended to it.
                pageNum = 1;
                loadNutrition(pageNum, false);
            }

            @Override
            public void onRefreshing() {
                loadNutrition(pageNum, true);
            }
        });
        // Assigned before the first loadNutrition, because that call's error path reads the cache.
        nutritionDao = HomeApplication.getInstance().getDaoSession();
        loadNutrition(pageNum, false);
    }


}
