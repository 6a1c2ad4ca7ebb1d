/*
 * Shows the user's drinking history as swipeable bar charts, with one page per week or per month
 * and a summary of how many recorded days reached the target. A 600-page pager starts on its last
 * page, and page position p maps to chart index and request offset pageCount - p - 1, so the last
 * page is the current period and each page to its left is one period further back. The chart lists
 * grow by one whenever the user reaches the oldest built page. loadHistory then fetches that
 * period, caches it under a key from buildHistoryTime, and falls back to that cache when the
 * request fails. showHistory fills the summary, the chart and the pager limit.
 */
package com.quarinor.waterglass.models.home.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.library.util.DateUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.NoScrollViewPager;
import com.quarinor.waterglass.common.views.RoundProgressBar;
import com.quarinor.waterglass.common.views.SwitchView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.adapter.HistoryViewAdapter;
import com.quarinor.waterglass.models.home.api.DrinkRepository;
import com.quarinor.waterglass.models.home.widget.HistoryDrinkBarChart;

import java.util.ArrayList;
import java.util.List;

public class HomeHistoryFragment extends BaseFragment {
    /**
     * Paging is switched off while a request is in flight, and the reachable range is bounded
     * through setLimitPosition.
     */
    private NoScrollViewPager viewPager;
    private SwitchView switchView;
    private TextView weekOrMonthText;
    private TextView reachPercentText;
    private RoundProgressBar progressBar;
    private TextView weekDrinkDayText;
    private TextView reachStandardDayText;
    private TextView unreachStandardDayText;
    private HistoryViewAdapter weekAdapter;
    private HistoryViewAdapter monthAdapter;
    /**
     * Virtual page total, set to 600 in initTitleBar; every conversion from position to chart
     * index or offset depends on it.
     */
    private int pageCount;
    /**
     * Week charts, where index 0 is the current week; notifyDataSetChanged is called on the
     * adapter after each add.
     */
    private List<View> weekCharts;
    private List<View> monthCharts;
    private String volumeUnit = "ml";
    private String dayUnit = "天";
    /**
     * Chooses which chart list, adapter and request flag ("0" for weeks, "1" for months) the pager
     * callbacks use; only the switch changes it.
     */
    private boolean weekMode = true;//周数据
    private HistoryDrinkBean weekHistoryBean;
    private HistoryDrinkBean monthHistoryBean;
    /**
     * Last position selected in each mode. Each starts at pageCount - 1 and drives the retry
     * offsets and the pager limit used when there is no data.
     */
    private int weekPosition;
    private int monthPosition;
    /**
     * Periods from registration to now. showHistory recomputes it when the bean has a register
     * time, then hands it to the adapter.
     */
    private int weekOffset = 1;
    private int monthOffset = 1;
    private TitleBar historyTitleBar;

    /**
     * Retry hook for a chart with no data: it reloads the page last selected in the current mode,
     * so position 597 requests offset "2".
     */
    private HistoryDrinkBarChart.RefreshListener dataRefreshListener = new HistoryDrinkBarChart.RefreshListener() {
        @Override
        public void onRefresh() {
            if (weekMode) {
                loadHistory("0", String.valueOf(pageCount - weekPosition - 1));
            } else {
                loadHistory("1", String.valueOf(pageCount - monthPosition - 1));
            }
        }
    };

    /**
     * Builds the cache key for the period subtrahend steps back, as "W-week-year" or
     * "M-month-year". Months wrap through zero by borrowing 12 per year: current month 3 with
     * subtrahend 5 gives -2, which becomes 10 of the previous year. Weeks borrow, for each earlier
     * year, the week number DateUtils reports for 31 December. The year is lowered once beforehand
     * when DateUtils says the current week spans the new year.
     */
    private String buildHistoryTime(boolean isWeek, int subtrahend) {
        StringBuffer historyTime = new StringBuffer();
        int year = DateUtils.getCurrentYear();
        int data;
        if (isWeek) {
            historyTime.append("W-");
            data = DateUtils.getCurrentWeekOfYear() - subtrahend;
            if (DateUtils.isWeekSpanningNewYear()) {
                year--;
            }
            while (data <= 0) {
                year--;
                data += DateUtils.getWeekOfDate(year + "-12-31");
            }
        } else {
            historyTime.append("M-");
            data = DateUtils.getCurrentMonth() - subtrahend;
            while (data <= 0) {
                year--;
                data += 12;
            }
        }
        return historyTime.append(data + "-" + year).toString();
    }

    public void goBack() {
        getActivity().finish();
    }

    /**
     * Callers pass either a stored pager position or the adapter's remaining count.
     */
    private void setPagerLimit(int totalPageNum) {
        viewPager.setLimitPosition(totalPageNum);
    }

    /**
     * Zero days shows dashes and an empty ring, which also avoids dividing by zero. Otherwise the
     * ring gets the reached fraction and the text gets an integer percent rounded down: 5 reached
     * of 7 gives 0.714 and "71".
     */
    private void updateSummary(int totalNum, int reachStandardNum, int unreachStandardNum) {
        if (totalNum == 0) {
            progressBar.setProgress(0f);
            reachPercentText.setText("--");
            weekDrinkDayText.setText("--");
            reachStandardDayText.setText("--");
            unreachStandardDayText.setText("--");
        } else {
            weekDrinkDayText.setText(totalNum + "");
            reachStandardDayText.setText(reachStandardNum + "");
            unreachStandardDayText.setText(unreachStandardNum + "");
            progressBar.setProgress(reachStandardNum * 1f / totalNum);
            reachPercentText.setText(String.valueOf(reachStandardNum * 100 / totalNum));
        }
    }

    /**
     * A null history, such as a page not yet loaded, blanks the summary and bounds the pager at
     * the stored position.
     */
    private void showHistory(HistoryDrinkBean history, boolean showWeek) {
        if (history == null) {
            updateSummary(0, 0, 0);
            setPagerLimit(showWeek ? weekPosition : monthPosition);
        } else {
            // A missing register time is taken as 0 milliseconds.
            long registerTime = history.getRegisterTime() == null ? 0 : Long.parseLong(history.getRegisterTime());
            int reachStandardNum = 0;
            int unreachStandardNum = 0;
            if (history.getData() != null) {
                for (HistoryDrinkBean.DataBean dataBean : history.getData()) {
                    // count only days from one day before registration on
                    if (TextFormatUtils.parseDate("yyyy-MM-dd", dataBean.getDate()) - registerTime
                        >= -86400000L) {
                        // A day reaches the target when its progress parses to 100 or more; a
                        // non-numeric value throws NumberFormatException.
                        if (Float.valueOf(dataBean.getDrinkProgress()) >= 100) {
                            reachStandardNum++;
                        } else {
                            unreachStandardNum++;
                        }
                    }
                }
            }
            // The total counts only the days that passed the date filter, so earlier days are left
            // out of all three numbers.
            updateSummary(reachStandardNum + unreachStandardNum, reachStandardNum, unreachStandardNum);
            // The offset since registration goes to the adapter, whose remaining count then sets
            // the pager limit below.
            if (showWeek) {
                if (history.getRegisterTime() != null) {
                    long time = Long.parseLong(history.getRegisterTime());
                    weekOffset = DateUtils.getWeekDiff(time, System.currentTimeMillis());
                }
                weekAdapter.setOffset(weekOffset);
                ((HistoryDrinkBarChart) weekCharts.get(pageCount - 1 - viewPager.getCurrentItem())).setHistoryBean(
                    history, showWeek);
            } else {
                if (history.getRegisterTime() != null) {
                    long time = Long.parseLong(history.getRegisterTime());
                    monthOffset = DateUtils.getMonthDiff(time, System.currentTimeMillis());
                }
                monthAdapter.setOffset(monthOffset);
                ((HistoryDrinkBarChart) monthCharts.get(pageCount - 1 - viewPager.getCurrentItem())).setHistoryBean(
                    history, showWeek);
            }
            setPagerLimit(showWeek ? weekAdapter.getRemainingCount() : monthAdapter.getRemainingCount());
        }
    }

    /**
     * historyFlag "0" loads weeks and "1" loads months, and preOffset is the number of periods
     * back as a decimal string. Each callback re-enables paging when it finishes.
     */
    private void loadHistory(final String historyFlag, final String preOffset) {
        viewPager.setNoScroll(true);
        if (historyFlag.equals("0")) {
            DrinkRepository.getInstance()
                .getHistoryDrinkData("0", preOffset)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<HistoryDrinkBean>(this) {
                    @Override
                    public void onSuccess(HistoryDrinkBean historyDrinkBean) {
                        // showHistory draws into the chart of the page currently shown.
                        showHistory(historyDrinkBean, true);
                        // The bean is stamped with its period key before saving, so that onError
                        // can find it later under the same key.
                        historyDrinkBean.setHistoryTime(buildHistoryTime(true, Integer.valueOf(preOffset)));
                        DrinkRepository.getInstance().saveHistoryDrink(historyDrinkBean);
                        viewPager.setNoScroll(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HistoryDrinkBean historyDrinkBean = DrinkRepository.getInstance().getHistoryDrinkByTime(
                            buildHistoryTime(true, Integer.valueOf(preOffset)));
                        // The current period always reports its error. An older period reports
                        // only when nothing is cached; otherwise it falls back to the cache
                        // silently.
                        if (preOffset.equals("0") || historyDrinkBean == null) {
                            super.onError(e);
                        }
                        if (historyDrinkBean != null) {
                            showHistory(historyDrinkBean, true);
                        } else {
                            // With nothing cached, the current chart gets a no-data text and the
                            // retry hook.
                            showNoData(true);
                        }
                        viewPager.setNoScroll(false);
                    }
                });
        } else {
            DrinkRepository.getInstance()
                .getHistoryDrinkData("1", preOffset)
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<HistoryDrinkBean>(this) {
                    @Override
                    public void onSuccess(HistoryDrinkBean historyDrinkBean) {
                        showHistory(historyDrinkBean, false);
                        historyDrinkBean.setHistoryTime(buildHistoryTime(false, Integer.valueOf(preOffset)));
                        DrinkRepository.getInstance().saveHistoryDrink(historyDrinkBean);
                        viewPager.setNoScroll(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HistoryDrinkBean historyDrinkBean = DrinkRepository.getInstance().getHistoryDrinkByTime(
                            buildHistoryTime(false, Integer.valueOf(preOffset)));
                        if (preOffset.equals("0") || historyDrinkBean == null) {
                            super.onError(e);
                        }
                        if (historyDrinkBean != null) {
                            showHistory(historyDrinkBean, false);
                        } else {
                            showNoData(false);
                        }
                        viewPager.setNoScroll(false);
                    }
                });
        }
    }

    /**
     * Bounds the pager at the stored position, then gives the current page's chart a no-data text
     * and the retry listener.
     */
    private void showNoData(boolean showWeek) {
        setPagerLimit(showWeek ? weekPosition : monthPosition);
        if (showWeek) {
            ((HistoryDrinkBarChart) weekCharts.get(pageCount - 1 - viewPager.getCurrentItem()))
                .setNoDataText("未获取到数据！");
            ((HistoryDrinkBarChart) weekCharts.get(pageCount - 1 - viewPager.getCurrentItem()))
                .setDataRefresh(dataRefreshListener);
        } else {
            ((HistoryDrinkBarChart) monthCharts.get(pageCount - 1 - viewPager.getCurrentItem()))
                .setNoDataText("未获取到数据！");
            ((HistoryDrinkBarChart) monthCharts.get(pageCount - 1 - viewPager.getCurrentItem()))
                .setDataRefresh(dataRefreshListener);
        }
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the oldest built page appends a chart for the next older page and
                // fetches the selected page's period. With two week charts, position 598 adds
                // index 2 and loads offset "1".
                if (weekMode && position == pageCount - weekCharts.size()) {
                    HistoryDrinkBarChart histroryChart = new HistoryDrinkBarChart(getContext());
                    histroryChart.setBarType(true);
                    weekCharts.add(histroryChart);
                    weekAdapter.notifyDataSetChanged();
                    loadHistory("0", String.valueOf(pageCount - position - 1));
                } else if (!weekMode && position == pageCount - monthCharts.size()) {
                    HistoryDrinkBarChart histroryChart = new HistoryDrinkBarChart(getContext());
                    histroryChart.setBarType(false);
                    monthCharts.add(histroryChart);
                    monthAdapter.notifyDataSetChanged();
                    loadHistory("1", String.valueOf(pageCount - position - 1));
                }
                // The selected chart's stored bean, which is null when not yet loaded, refreshes
                // the summary at once; a fetch started above may replace it later.
                if (weekMode) {
                    weekPosition = position;
                    weekHistoryBean = ((HistoryDrinkBarChart) weekCharts.get(pageCount - position - 1))
                        .getHistoryBean();
                    showHistory(weekHistoryBean, true);
                } else {
                    monthPosition = position;
                    monthHistoryBean = ((HistoryDrinkBarChart) monthCharts.get(pageCount - position - 1))
                        .getHistoryBean();
                    showHistory(monthHistoryBean, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        switchView.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
            @Override
            public void onSwitchStatusChange(SwitchView switchView, int switchStatus) {
                // Status 11 selects weeks. Either mode returns to the last page and reloads its
                // current period with offset "0".
                if (switchStatus == 11) {
                    weekMode = true;
                    viewPager.setAdapter(weekAdapter);
                    viewPager.setCurrentItem(pageCount - 1);
                    weekOrMonthText.setText(R.string.week_drink_day);
                    loadHistory("0", "0");
                } else {
                    weekMode = false;
                    weekOrMonthText.setText(R.string.month_drink_day);
                    viewPager.setAdapter(monthAdapter);
                    viewPager.setCurrentItem(pageCount - 1);
                    loadHistory("1", "0");
                }
            }
        });
        // The first load is the current week.
        loadHistory("0", "0");
    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        // Starting on the last of 600 pages leaves 599 older periods to the left.
        pageCount = 600;
        weekPosition = pageCount - 1;
        monthPosition = pageCount - 1;
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.history_viewpager);
        weekCharts = new ArrayList<>();
        monthCharts = new ArrayList<>();
        // Two charts per mode cover the current and the previous period, and onPageSelected adds
        // more. The month charts get setBarType(false).
        HistoryDrinkBarChart chart1 = new HistoryDrinkBarChart(getContext());
        HistoryDrinkBarChart chart2 = new HistoryDrinkBarChart(getContext());
        weekCharts.add(chart1);
        weekCharts.add(chart2);
        HistoryDrinkBarChart chart3 = new HistoryDrinkBarChart(getContext());
        chart3.setBarType(false);
        HistoryDrinkBarChart chart4 = new HistoryDrinkBarChart(getContext());
        chart4.setBarType(false);
        monthCharts.add(chart3);
        monthCharts.add(chart4);
        weekAdapter = new HistoryViewAdapter(weekCharts);
        monthAdapter = new HistoryViewAdapter(monthCharts);
        viewPager.setAdapter(weekAdapter);
        // weekOffset still holds its initial 1 here, so the first limit comes from that value
        // until showHistory updates it.
        weekAdapter.setOffset(weekOffset);
        viewPager.setLimitPosition(weekAdapter.getRemainingCount());
        viewPager.setCurrentItem(weekPosition);
        weekOrMonthText = (TextView) rootView.findViewById(R.id.tv_week_or_month);
        historyTitleBar = (TitleBar) rootView.findViewById(R.id.quarinor_home_history);
        historyTitleBar.setTitle(R.string.home_history_data);
        historyTitleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        historyTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        switchView = (SwitchView) rootView.findViewById(R.id.switch_view);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.round_progress_bar);
        reachPercentText = (TextView) rootView.findViewById(R.id.tv_reach_percent);
        weekDrinkDayText = (TextView) rootView.findViewById(R.id.week_drink_day);
        reachStandardDayText = (TextView) rootView.findViewById(R.id.reach_standard_day);
        unreachStandardDayText = (TextView) rootView.findViewById(R.id.unreach_standard_day);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_home_history, container, false));
    }
}
