/*
 * Drives the home screen of a drinking-glass app: it shows today's drink total, goal, progress and
 * streak, signs the user in, shares a screenshot and keeps a Bluetooth link to one of the bound
 * glasses. Data comes from DrinkRepository as Rx streams; a successful result is cached, and the
 * cache is used when a request fails. A chain of connectFrom calls tries each saved MAC in turn.
 * That chain and two broadcast receivers share needConnect and deviceMacs, and all of them report
 * through onDeviceStatus. initTitleBar looks up the views, then onViewInitialized registers the
 * receivers and starts the first load.
 */
package com.quarinor.waterglass.models.home.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.refresh.LoadingRefreshHeader;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.DisplayUtils;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.ShareUtils;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.common.views.WaterBodyView;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.home.Bean.AlreadySignInBean;
import com.quarinor.waterglass.models.home.Bean.BindDevice;
import com.quarinor.waterglass.models.home.Bean.ContinuesDaysBean;
import com.quarinor.waterglass.models.home.Bean.ReachTargetBean;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;
import com.quarinor.waterglass.models.home.NotifyReceiver;
import com.quarinor.waterglass.models.home.ShakeDetector;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.home.api.DeviceApiClient;
import com.quarinor.waterglass.models.home.api.DrinkRepository;
import com.quarinor.waterglass.models.home.widget.BleBattltLevelView;
import com.quarinor.waterglass.models.home.widget.DeviceStatusView;
import com.quarinor.waterglass.models.home.widget.TipDialog;
import com.quarinor.waterglass.models.home.widget.TodayDrinkBarChart;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Unit suffixes are appended to numbers by styleValue and rendered smaller than the number.
     */
    private final static String DRINK_PROGRESS_SUFFIX = "ml";
    private final static String PERCENT_TIME_SUFFIX = "%";
    private final static String DAY_COUNTS_SUFFIX = "天";
    /**
     * It contains '-', so updateTodayViews treats it as "no new value" and leaves the matching
     * view unchanged.
     */
    private final static String DEFAULT_VALUE = "--";

    private BleBattltLevelView batteryLevelView;
    private WaterBodyView waterBodyView;
    private ImageView bindGlassIcon;
    private Button signInButton, historyButton;
    private RelativeLayout bindGlassLayout;
    private Button bindGlassButton;
    private RefreshLayout refreshLayout;
    private DeviceStatusView deviceStatusView;
    private ShakeDetector shakeDetector;
    private TodayDrinkBarChart todayDrinkBarChart;
    private TextView todayTargetText, todayProgressText, continueUseDayText;
    private String volumeUnit = DRINK_PROGRESS_SUFFIX;
    private String percentUnit = PERCENT_TIME_SUFFIX;
    private String dayUnit = DAY_COUNTS_SUFFIX;
    /**
     * The last real drink total. Percentages are recomputed from it when only a new target
     * arrives; while it is still "--", that recomputation is skipped.
     */
    private String lastDrinkValue = DEFAULT_VALUE;
    /**
     * Time of the last accepted share click, in milliseconds, used to drop clicks less than 500 ms
     * apart.
     */
    private long lastShareTime;

    /**
     * Listens for local "NotifyAction" broadcasts. A finished drink upload reloads today's data,
     * and transfer start and end are forwarded as statuses 4 and 5. onDeviceStatus passes those
     * two values only to deviceStatusView.
     */
    private NotifyReceiver notifyReceiver = new NotifyReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            super.onReceive(c, i);
            String string = i.getStringExtra("NotifyUpdrink");
            if (string.equals("NotifyUpdrinkSuccess")) {
                refreshTodayDrink();
            } else if (string.equals("NotifyValueToPhoneStart")) {
                onDeviceStatus(4);
            } else if (string.equals("NotifyValueToPhoneOver")) {
                onDeviceStatus(5);
            }
        }
    };

    /**
     * Toasts the outcome of a share. Nothing happens on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(HomeFragment.this.getContext(), R.string.share_successed);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(HomeFragment.this.getContext(), R.string.share_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(HomeFragment.this.getContext(), R.string.share_cancel);

        }
    };
    /**
     * Runs just before the share is taken. The share button sets the water body to not move while
     * shooting, and this sets it back to false.
     */
    private ShareUtils.PreShareListener preShareListener = new ShareUtils.PreShareListener() {
        @Override
        public void onPreShare() {
            waterBodyView.setNotMoveWhenShootTime(false);
        }
    };
    /**
     * The working copy of the saved device addresses. loadDeviceList rebuilds it and connectFrom
     * indexes into it.
     */
    List<String> deviceMacs = new ArrayList<>();
    /**
     * True while a connection is still wanted. Once the connect chain or the connect-status
     * receiver clears it, further connectFrom steps return at once.
     */
    boolean needConnect = true;
    /**
     * One options object shared by every connect attempt in connectFrom.
     */
    BleConnectOptions connectOptions = new BleConnectOptions.Builder().setConnectRetry(0).setConnectTimeout(20000).setServiceDiscoverRetry(0).setServiceDiscoverTimeout(20000).build();
    /**
     * On status 16 it stores the connected MAC and shows status 3. On status 32 it calls disconnect
     * for every device in BluetoothUtils.getConnectedBluetoothLeDevices() whose address matches the
     * MAC in the extra. If a connection had been made and
     * BluetoothUtils.getConnectedBluetoothLeDevices() is now empty, it shows status 2 and restarts
     * the connect chain. A missing status extra falls back to -99, so neither branch runs.
     */
    private BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 16: connected, 32: disconnected
            if (intent.getIntExtra("extra.status", -99) == 16) {
                needConnect = false;
                BluetoothController.getInstance();
                BluetoothController.setConnectedMac(intent.getStringExtra("extra.mac"));
                onDeviceStatus(3);
            } else if (intent.getIntExtra("extra.status", -99) == 32) {
                List<BluetoothDevice> list = BluetoothUtils.getConnectedBluetoothLeDevices();
                for (BluetoothDevice device : list) {
                    if (intent.getStringExtra("extra.mac").equals(device.getAddress())) {
                        BluetoothController.getInstance().disconnect(device.getAddress());
                    }
                }
                if (!needConnect) {
                    if (list.size() == 0) {
                        onDeviceStatus(2);
                        needConnect = true;
                        loadDeviceList();
                    }
                }
            }
        }
    };

    /**
     * Builds "value+unit", with only the unit scaled by constrastSize/baseSize. For example,
     * styleValue("2000","ml",24,18) scales "ml" to 0.75 of the text size.
     */
    private SpannableString styleValue(String s, String unit, float baseSize, float constrastSize) {
         SpannableString k;
        k = new SpannableString(s + unit);
        k.setSpan(new RelativeSizeSpan(constrastSize / baseSize), s.length(), s.length() + unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return k;
    }

    TipDialog tipDialog;

    /**
     * Shows a dialog with an image and text, then posts a message that dismisses it after 1500 ms
     * on the calling thread's looper. The handler reads the tipDialog field when the message
     * fires, so it acts on the dialog created last.
     */
    private void showTip(int layoutId, String tipText) {
        tipDialog = new TipDialog(getContext());
        tipDialog.setContentView(layoutId);
        tipDialog.setTipText(tipText);
        tipDialog.show();
        new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            }
        }.sendEmptyMessageDelayed(1, 1500);

    }

    /**
     * Adds up drinkVolume over all entries and takes the goal from the first one. The percent uses
     * integer division: with goal 2000 and entries 300 and 450, the total is 750 and the percent
     * is 37. A goal of "0" skips the percent, and the target is shown as "--".
     */
    private void applyTodayDrink(TodayDrinkBean bean) {
        int totalVlue = 0;
        int totalPercentValue = 0;
        String k = "0";
        if (null != bean.getData() && !bean.getData().isEmpty() && bean.getData().get(0) != null) {
            k = bean.getData().get(0).getGoalVolume();
            totalVlue = 0;
            for (TodayDrinkBean.DataBean i : bean.getData()) {
                totalVlue += Integer.valueOf(i.getDrinkVolume());
            }
            if (!k.equals("0")) {
                totalPercentValue = totalVlue * 100 / Integer.valueOf(bean.getData().get(0).getGoalVolume());
            }
        }
        // The streak is fetched separately when missing. loadContinuousDays later fills in only
        // the day text.
        if (bean.getContinusDays() == null) {
            loadContinuousDays();
        }
        updateTodayViews(k.equals("0") ? DEFAULT_VALUE : k, String.valueOf(totalPercentValue), bean.getContinusDays() == null ? "-" : bean.getContinusDays(), String.valueOf(totalVlue));
        todayDrinkBarChart.setTodayDrinkBean(bean);
    }

    /**
     * Each argument that contains '-' is skipped, which lets callers update one field at a time. s
     * is the target, progress is the percent and totalDrink is the total.
     */
    private void updateTodayViews(String s, String progress, String continuesDay, String totalDrink) {
        if (!s.contains("-")) {
            todayTargetText.setText(styleValue(s, volumeUnit, 24, 18));
            waterBodyView.setTotalValue(Integer.valueOf(s));
            // A target-only update recomputes the percent from the previous total. With
            // lastDrinkValue "500" and target "2000", this gives 500*100/2000 = 25, shown as
            // "25%". A zero target skips it so there is no division by zero.
            if (totalDrink.contains("-") && !lastDrinkValue.contains("-") && progress.contains("-") && Integer.valueOf(s) != 0) {
                int percent = Integer.valueOf(lastDrinkValue) * 100 / Integer.valueOf(s);
                todayProgressText.setText(styleValue(String.valueOf(percent), percentUnit, 24, 14));

            }
        }
        if (!totalDrink.contains("-")) {
            lastDrinkValue = totalDrink;
            waterBodyView.setDrinkValue(Integer.valueOf(totalDrink));
        }
        if (!progress.contains("-")) {
            todayProgressText.setText(styleValue(progress, percentUnit, 24, 14));
        }
        if (!continuesDay.contains("-")) {
            continueUseDayText.setText(styleValue(continuesDay, dayUnit, 24, 12));
        }
    }


    /**
     * Callers store times in seconds (currentTimeMillis/1000), so time/86400 is the UTC day
     * number, and it is compared with today's.
     */
    private boolean isSameDay(long time) {
        return System.currentTimeMillis() >= time && System.currentTimeMillis() / 1000 / 86400 == time / 86400;
    }

    // Tries the bound devices one after another until one of them connects.
    private void connectFrom(int resultCode, final int index) {
        if (!needConnect) {
            return;
        }
        // -5 ends the chain and shows status 1, without trying more devices.
        if (resultCode == -5) {
            onDeviceStatus(1);
        } else {
            // At index 0, resultCode is the seed value 0 and not a reply, so it is not taken as
            // success.
            if (index != 0 && resultCode == 0) {
                needConnect = false;
            } else {
                if (index == deviceMacs.size()) {
                    needConnect = true;
                    loadDeviceList();
                } else {
                    // If BluetoothUtils.isDeviceConnected is true for this MAC, the chain stops
                    // here as connected, without a connect call.
                    if (BluetoothUtils.isDeviceConnected(deviceMacs.get(index))) {
                        onDeviceStatus(3);

                        needConnect = false;
                    } else {
                        BluetoothController.getInstance().connect(deviceMacs.get(index), connectOptions, new BleConnectResponse() {
                            @Override
                            public void onResponse(int code, BleGattProfile bleGattProfile) {
                                connectFrom(code, index + 1);
                            }
                        });
                    }
                }
            }
        }
    }

    private void setFemale(boolean female) {
        if (female) {
            waterBodyView.setFemail(true);
        } else {
            waterBodyView.setFemail(false);
        }
    }

    /**
     * Asks for the battery only while connected. Replies longer than 4 bytes are ignored.
     */
    private void readBattery() {
        if (BluetoothController.getInstance().isConnected()) {
            BluetoothController.getInstance().readBatteryLevel(new BleReadResponse() {
                @Override
                public void onResponse(int code, byte[] bytes) {
                    if (bytes.length <= 4) {
                        int i = DisplayUtils.parseBatteryLevel(bytes);
                        batteryLevelView.setBattleLevel(i);
                    }
                }
            });
        }

    }

    /**
     * Also serves pull-to-refresh. Both paths end the refresh, with true on success and false on
     * error. On error, the last saved day is shown if there is one; otherwise the chart shows its
     * no-data text.
     */
    private void refreshTodayDrink() {
        DrinkRepository.getInstance().getTodayDrinkData().compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<TodayDrinkBean>(this) {
            @Override
            public void onSuccess(TodayDrinkBean bean) {
                applyTodayDrink(bean);
                DrinkRepository.getInstance().saveTodayDrink(bean);
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TodayDrinkBean localTodayDrink = DrinkRepository.getInstance().getLocalTodayDrink();
                if (null == localTodayDrink) {
                    showNoData();
                } else {
                    applyTodayDrink(localTodayDrink);
                }
                refreshLayout.finishRefresh(false);
            }
        }.setErrorMessages(R.string.net_disable_pull_to_refresh, R.string.net_not_work_pull_to_refresh));
    }

    /**
     * Also writes the streak into the cached bean, so an offline fallback in refreshTodayDrink
     * still has it. Only the day text is updated, through the '-' sentinels.
     */
    private void loadContinuousDays() {
        DrinkRepository.getInstance().getContinuousDays().compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<ContinuesDaysBean>(this) {
            @Override
            public void onSuccess(ContinuesDaysBean bean) {
                TodayDrinkBean localTodayDrink = DrinkRepository.getInstance().getLocalTodayDrink();
                if (localTodayDrink != null) {
                    localTodayDrink.setContinusDays(bean.getContinueUseDays());
                    DrinkRepository.getInstance().saveTodayDrink(localTodayDrink);
                }
                updateTodayViews("-", "-", bean.getContinueUseDays(), "-");
            }
        }.build());
    }

    private void showNoData() {
        todayDrinkBarChart.setNoDataText("未获取到数据！");
    }


    private void openHistory() {
        startActivity(new Intent(getContext(), HistoryActivity.class));
    }

    private void openBindGlass() {
        Intent intent = new Intent(getContext(), BindGlassActivity.class);
        intent.putExtra("HomeRoot", "HomeRoot");
        // Request code 99 is matched in onActivityResult.
        startActivityForResult(intent, 99);
    }

    /**
     * Asks about yesterday's goal at most once per day. The check time is saved after any answer,
     * so "-1" and "-2" also stop further checks today without showing a tip.
     */
    private void checkTargetReached() {
        if (!isSameDay(DeviceController.getInstance().getLastTargetCheckTime())) {
            DrinkRepository.getInstance().getReachTarget().compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<ReachTargetBean>(this) {
                @Override
                public void onSuccess(ReachTargetBean bean) {
                    if (bean.getIsReachTarget().equals("1")) {  //昨日已达标
                        showTip(R.mipmap.drinkfull, "昨日饮水量达标，请继续保持！");
                    } else if (bean.getIsReachTarget().equals("0")) {
                        showTip(R.mipmap.drinknotfull, "昨日饮水量不达标，请继续努力！");//不达标
                    } else if (bean.getIsReachTarget().equals("-1")) {

                    } else if (bean.getIsReachTarget().equals("-2")) {

                    }
                    DeviceController.getInstance().saveTargetCheckTime(System.currentTimeMillis() / 1000);
                }
            }.build());
        }
    }

    private void checkSignIn() {
        // A saved time of 0 means no sign-in was ever recorded. If the user already signed in
        // today, the button is hidden at once, without the slide animation.
        if (DeviceController.getInstance().getLastSignInTime() == 0 || !isSameDay(DeviceController.getInstance().getLastSignInTime())) {
            DrinkRepository.getInstance().getSignInStatus().compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<AlreadySignInBean>(this) {
                @Override
                public void onSuccess(AlreadySignInBean bean) {
                    if (bean.getIsAlreadySignIn().equals("1")) {
                        hideSignInButton();
                        DeviceController.getInstance().saveSignInTime(System.currentTimeMillis() / 1000);
                    } else if (bean.getIsAlreadySignIn().equals("0")) {
                        signInButton.setVisibility(View.VISIBLE);
                    }
                }
            }.build());
        } else {
            if (signInButton.getVisibility() != View.GONE) {
                signInButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The success work happens in onComplete rather than onSuccess. If the request ends in an
     * error, the button stays and no time is saved.
     */
    private void submitSignIn() {
        DrinkRepository.getInstance().signIn().compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<Object>(this) {
            @Override
            public void onSuccess(Object bean) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideSignInButton();
                showTip(R.mipmap.signsucceseful, "");
                DeviceController.getInstance().saveSignInTime(System.currentTimeMillis() / 1000);
            }
        });
    }

    private void hideSignInButton() {
        // Slides the button right by its own width over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        signInButton.startAnimation(translateAnimation);
        signInButton.setVisibility(View.GONE);
    }

    /**
     * Target first, then sign-in. The two requests run on their own and do not depend on each
     * other.
     */
    private void checkDailyStatus() {
        checkTargetReached();
        checkSignIn();
    }

    /**
     * The three DEFAULT_VALUE arguments contain '-', so only the target path of updateTodayViews
     * can run here.
     */
    private void showCachedDrink() {
        if (SystemSettingManager.getInstance().getDrinkPlan() != null) {
            updateTodayViews(SystemSettingManager.getInstance().getDrinkPlan(), DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
        }
    }

    /**
     * Always shows status 2 first. The connect chain starts only if at least one saved address
     * exists.
     */
    private void loadDeviceList() {
        onDeviceStatus(2);
        deviceMacs.clear();
        List<String> o = DeviceController.getInstance().getDeviceAddresses();
        if (o != null) {
            deviceMacs.addAll(o);
        }
        if (deviceMacs.size() != 0) {
            connectFrom(0, 0);
        }
    }

    /**
     * Runs after initTitleBar has looked up the views. It registers both receivers, loads the data
     * and then asks for a connection. The final setUserVisibleHint(true) registers the shake
     * detector, which did not exist before this point.
     */
    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        bindGlassButton.setOnClickListener(this);
        setFemale(UserPrefs.getInstance().getUserSex() == 0);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(notifyReceiver, new IntentFilter("NotifyAction"));

        reloadAll();
        refreshDevices(true);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefreshing() {
            }

            @Override
            public void onPrepare() {
                refreshTodayDrink();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect_status_changed");
        BluetoothUtils.registerReceiver(connectStatusReceiver, filter);
        shakeDetector = new ShakeDetector(getContext());
        shakeDetector.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                waterBodyView.setPhoneRotate(true);
            }
        });
        setUserVisibleHint(true);
    }

    // 1: bluetooth unavailable, 2: disconnected, 3: connected
    public void onDeviceStatus(int status) {
        deviceStatusView.updateStatus(status);
        if (status == 1) {
            batteryLevelView.setVisibility(View.GONE);
        } else if (status == 2) {
            batteryLevelView.setVisibility(View.GONE);
        } else if (status == 3) {
            batteryLevelView.setVisibility(View.VISIBLE);
            readBattery();
        }
    }

    /**
     * Showing the bind prompt also sets status 1.
     */
    public void setBindGlassVisible(boolean visible) {
        if (visible) {
            bindGlassLayout.setVisibility(View.VISIBLE);
            onDeviceStatus(1);
        } else {
            bindGlassLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initTitleBar(View v) {
        super.initTitleBar(v);
        titleBar.setTitle(R.string.home_title_drink_value);
        bindGlassIcon = (ImageView) v.findViewById(R.id.iv_bind_glass);
        bindGlassIcon.setOnClickListener(this);
        titleBar.addRightButton(new TitleBar.ButtonAction(R.mipmap.shareblue) {
            @Override
            public void onClick(View v) {
                // Clicks less than 500 ms apart are ignored.
                if (System.currentTimeMillis() - lastShareTime >= 500) {
                    lastShareTime = System.currentTimeMillis();
                    waterBodyView.setNotMoveWhenShootTime(true);
                    ShareUtils.share(getActivity(), getView(), shareListener, preShareListener);
                }
            }
        });
        waterBodyView = (WaterBodyView) v.findViewById(R.id.water_body);
        batteryLevelView = (BleBattltLevelView) v.findViewById(R.id.ble_battle_level);
        signInButton = (Button) v.findViewById(R.id.btn_register);
        signInButton.setOnClickListener(this);
        historyButton = (Button) v.findViewById(R.id.btn_history_data);
        historyButton.setOnClickListener(this);

        todayDrinkBarChart = (TodayDrinkBarChart) v.findViewById(R.id.today_drink_barchart);
        todayTargetText = (TextView) v.findViewById(R.id.today_target);
        todayProgressText = (TextView) v.findViewById(R.id.today_progress);
        continueUseDayText = (TextView) v.findViewById(R.id.contiue_use_day);

        bindGlassLayout = (RelativeLayout) v.findViewById(R.id.rl_bind_glass);
        bindGlassButton = (Button) v.findViewById(R.id.btn_bind_glass);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.pull_refresh_layout);
        LoadingRefreshHeader k = new LoadingRefreshHeader(getContext());
        k.setStyle(0);
        refreshLayout.setHeadView(k);

        deviceStatusView = (DeviceStatusView) v.findViewById(R.id.device_status_view);

    }

    /**
     * Null saved addresses mean nothing has been fetched, so they are loaded from the server. An
     * empty list shows the bind prompt. Otherwise the chain starts only when
     * BluetoothUtils.isBluetoothEnabled() is true and startConnect is set. Whenever
     * BluetoothUtils.isBluetoothEnabled() is false, the prompt ends up hidden, even if it was just
     * shown.
     */
    public void refreshDevices(boolean startConnect) {
        if (DeviceController.getInstance().getDeviceAddresses() == null) {
            loadBoundDevices();
        } else if (DeviceController.getInstance().getDeviceAddresses().size() == 0) {
            setBindGlassVisible(true);
        } else {
            setBindGlassVisible(false);
            if (BluetoothUtils.isBluetoothEnabled() && startConnect) {
                loadDeviceList();
            } else if (!BluetoothUtils.isBluetoothEnabled()) {
                onDeviceStatus(1);
            }
        }
        if (!BluetoothUtils.isBluetoothEnabled()) {
            setBindGlassVisible(false);
        }
    }

    /**
     * Starts the network refresh, fills in the cached target, runs the daily checks and refreshes
     * devices without starting a new connect chain.
     */
    public void reloadAll() {
        refreshTodayDrink();
        showCachedDrink();
        checkDailyStatus();
        refreshDevices(false);
    }


    /**
     * An error containing "113" clears the saved device info with empty strings. Error "0" saves
     * each device under the part of its ID after the first '-' (for "X-AB", that is "AB") and then
     * calls refreshDevices(true), which now finds the saved addresses.
     */
    public void loadBoundDevices() {
        DeviceApiClient.getInstance().getBindDevices()
                .compose(RxUtil.<BindDevice>applySchedulers())
                .subscribe(new RxUtil.RxObserver<BindDevice>(this) {
                    @Override
                    public void onSuccess(BindDevice bean) {
                        if (bean != null) {
                            if (bean.getError().contains("113")) {
                                DeviceController.getInstance().saveDeviceInfo("", "");
                                if (BluetoothUtils.isBluetoothEnabled()) {
                                    setBindGlassVisible(true);
                                } else {
                                    setBindGlassVisible(false);
                                }
                            } else if (bean.getError().equals("0")) {
                                List<BindDevice.DevsBean> tmp = bean.getDevs();
                                for (BindDevice.DevsBean i : tmp) {
                                    String mac = i.getDeviceID().split("-")[1];
                                    String name = i.getName();
                                    DeviceController.getInstance().saveDeviceInfo(mac, name);
                                }
                                refreshDevices(true);
                            }
                        }

                    }
                }.build());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful bind, a connection is started only if none is recorded. The prompt is
        // hidden either way.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            if (TextUtils.isEmpty(BluetoothController.getInstance().getConnectedMac())) {
                refreshDevices(true);
            }
            setBindGlassVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar icon and the prompt button both open the bind screen.
        switch (v.getId()) {
            case R.id.iv_bind_glass:
                openBindGlass();
                break;

            case R.id.btn_history_data:
                openHistory();
                break;

            case R.id.btn_bind_glass:
                openBindGlass();
                break;

            case R.id.btn_register:
                submitSignIn();
                break;

            default:
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupView comes from BaseFragment and is expected to return the view passed to it.
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_home, container, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notifyReceiver);
        BluetoothUtils.unregisterReceiver(connectStatusReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // may be called before the views are set up
            if (shakeDetector != null) {
                shakeDetector.register();
                readBattery();
            }
        } else {
            if (shakeDetector != null) {
                shakeDetector.unregister();
            }
        }
    }
}
