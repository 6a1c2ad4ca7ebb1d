/*
 * Provides the shared UI and loop for one push test card. The constructor fetches the card's view
 * and binds a title, a user spinner filled from loadUsers, an interval spinner, a start/stop
 * button and the result counters. Starting subscribes an interval stream that calls runStep on
 * every tick and feeds each outcome into updateResult. Stopping zeroes the counts and disposes
 * that stream. Subclasses supply the title, users, step and view, while the spinners set the
 * selected user and interval.
 */
package com.quarinor.waterglass.test;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
* 随时随地体验各种消息
* */
public abstract class PushTestCard implements TestItem {

    private TextView titleView; // 标题
    private TextView userTitleView; // 用户列表标题
    private Spinner userSpinner; // 下拉选择用户
    private TextView timeTitleView; // 时间列表标题
    private Spinner timeSpinner; // 下拉选择循环时间
    private Button actionButton; // "开始/结束"按钮
    private TextView successView; // 成功次数
    private TextView failView; // 失败次数

    /**
     * Subscription of the current loop; it is null until the first start and is replaced whenever
     * startTimer subscribes again.
     */
    private Disposable disposable;
    private int successCount;
    private int failCount;
    private boolean running;
    private Context context;

    private List<String> users;
    private String selectedUser;
    /**
     * Stays 0 until the interval spinner reports a selection, and is read only when startTimer
     * builds a stream, so a new choice made while running applies after the next restart.
     */
    private long intervalMillis;
    private List<Long> intervals;

    /**
     * The constructor calls the overridable getItemView, getTitle and loadUsers, so subclass
     * overrides must not rely on their own instance fields, which are not yet set at that point.
     */
    public PushTestCard() {
        // 配置view
        View itemView = getItemView();
        this.context = itemView.getContext();

        bindViews(itemView);
    }

    private void startTimer() {
        // 开始成功/失败计数
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS).flatMap(new Function<Long, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Long aLong) throws Exception {
                return runStep();
            }
        }).compose(RxUtil.<String>applySchedulers()).subscribe(new RxUtil.RxObserver<String>(null) {
            @Override
            public void onSuccess(String s) {
                // 成功更新
                updateResult(true);
            }

            // 失败更新，并重新开始计时
            @Override
            protected void onFailure(String msg) {
                super.onFailure(msg);
                updateResult(false);
                // Restarting builds a fresh interval using the current intervalMillis, and its
                // onSubscribe stores the new Disposable, so stop and dispose act on that stream.
                startTimer();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposable = d;
            }
        });
    }

    private void stopTimer() {
        // reset zeroes the counts but does not rewrite successView or failView, so they show the
        // old totals until the next result after a restart.
        reset();
        disposable.dispose();
    }

    public void reset() {
        successCount = 0;
        failCount = 0;
        running = false;
    }

    public void bindViews(View itemView) {
        // 标题
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setText(getTitle());

        // 用户列表标题
        userTitleView = (TextView) itemView.findViewById(R.id.spinner_user_title);
        userTitleView.setText("用户");

        // 下拉选择用户
        userSpinner = (Spinner) itemView.findViewById(R.id.spinner_user);
        loadUsers().subscribe(new RxUtil.RxObserver<List<String>>(null) {
            @Override
            public void onSuccess(List<String> data) {
                users = data;
                String[] usernames = users.toArray(new String[users.size()]);
                ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, usernames);
                userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userSpinner.setAdapter(userAdapter);
                userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Keeps only the part after the first '#', so the label "Ann#u42" selects
                        // u42.
                        selectedUser = users.get(position).split("#")[1];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        // 时间列表标题
        timeTitleView = (TextView) itemView.findViewById(R.id.spinner_time_title);
        timeTitleView.setText("循环毫秒");

        intervals = buildIntervals();
        Long[] times = intervals.toArray(new Long[intervals.size()]);
        ArrayAdapter<Long> timeAdapter = new ArrayAdapter<Long>(context, android.R.layout.simple_spinner_item, times);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 下拉选择时间
        timeSpinner = (Spinner) itemView.findViewById(R.id.spinner_time);
        timeSpinner.setAdapter(timeAdapter);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes intervals, the same list that filled timeAdapter, so the chosen
                // entry maps directly to milliseconds.
                intervalMillis = intervals.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // “开始/结束”按钮
        actionButton = (Button) itemView.findViewById(R.id.button_action);
        actionButton.setText("开始");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            // 设置按钮点击监听
            public void onClick(View v) {
                if (running) {
                    // 已在运行, 结束
                    running = false;
                    // 停止计时
                    stopTimer();
                    actionButton.setText("开始");
                } else {
                    // 未启动，开始
                    startTimer();
                    running = true;
                    actionButton.setText("结束");
                }
            }
        });

        // 成功次数
        successView = (TextView) itemView.findViewById(R.id.result_success);
        // 失败次数
        failView = (TextView) itemView.findViewById(R.id.result_failed);
    }

    public void updateResult(boolean success) {
        if (success) {
            successCount++;
        } else {
            failCount++;
        }
        // Both views are rewritten on every result, so after two successes and one failure they
        // read 成功：2 and 失败: 1.
        successView.setText("成功：" + successCount);
        failView.setText("失败: " + failCount);
    }

    public List<Long> buildIntervals() {
        // The spinner shows these options in this order: 1000, 2000, 5000 and 10000 ms.
        List<Long> intervals = new ArrayList<>();
        intervals.add(1000L);
        intervals.add(2000L);
        intervals.add(5000L);
        intervals.add(10000L);

        return intervals;
    }

    public String getSelectedUser() {
        return selectedUser;
    }

    @Override
    public void dispose() {
        // The null check covers a card that was never started, and isDisposed skips a subscription
        // already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
