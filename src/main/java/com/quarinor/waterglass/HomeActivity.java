/*
 * Hosts four bottom tabs whose fragments are created on first selection and are then hidden and
 * shown rather than replaced. BaseActivity calls initViews first. It wires the tab clicks, gives
 * the level-up popup this activity, registers the level-up and logout receiver, and registers for
 * push. handleIntent then sends users with an incomplete profile to InfoRecordActivity and
 * otherwise selects the tab named in the intent. selectTab keeps tabs, currentTab and the buttons'
 * selected state in step.
 */
package com.quarinor.waterglass;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.LevelUpPopup;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.fishpond.FishPoundFragment;
import com.quarinor.waterglass.models.home.FishLevelReceiver;
import com.quarinor.waterglass.models.home.fragments.HomeRootFragment;
import com.quarinor.waterglass.models.inforecord.activity.InfoRecordActivity;
import com.quarinor.waterglass.models.mine.activity.MineFragment;
import com.quarinor.waterglass.models.nearby.NearbyFragment;
import com.quarinor.waterglass.models.nearby.NearbyLocator;
import com.quarinor.waterglass.push.PushApiClient;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Locale;

/**
 * 主界面：底部的标签切换首页、鱼塘、附近和我的。
 * Intent 的 int 参数 tabIndex 指定要显示的标签。个人信息不完整时先打开 InfoRecordActivity。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra read by handleIntent. Its values, TAB_HOME through TAB_MINE, match the
     * positions in tabIds and tabs.
     */
    public static final String TAB_INDEX = "tabIndex";
    public static final int TAB_HOME = 0;
    public static final int TAB_FISHPOND = 1;
    public static final int TAB_NEARBY = 2;
    public static final int TAB_MINE = 3;

    private final int[] tabIds = {R.id.tab_home, R.id.tab_fishpond, R.id.tab_nearby, R.id.tab_mine};
    /**
     * Fragment cache indexed like tabIds; an entry stays null until its tab is first selected.
     */
    private final Fragment[] tabs = new Fragment[tabIds.length];
    /**
     * -1 means no tab has been shown yet, so the first handleIntent defaults to TAB_HOME.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Created with the activity, registered in initViews and unregistered in onDestroy.
     */
    private final FishLevelReceiver fishLevelReceiver = new FishLevelReceiver();

    @Override
    protected void initViews() {
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // 鱼升级时在主界面上弹出升级窗口
        LevelUpPopup.getInstance().setActivity(this);
        IntentFilter filter = new IntentFilter(FishLevelReceiver.ACTION_LEVEL_UP);
        filter.addAction(FishLevelReceiver.ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(this).registerReceiver(fishLevelReceiver, filter);
        // 注册推送，把设备号交给推送服务器
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token is sent with the default locale string, such as zh_CN, and the
                // fixed value "1".
                PushApiClient.getInstance().pushInfo(deviceToken, Locale.getDefault().toString(), "1")
                        .subscribe(new RxUtil.RxObserver<String>(null) {
                        });
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // initViews runs before handleIntent can finish the activity, so the receiver is
        // registered even when the profile check closes this screen at once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fishLevelReceiver);
        // 附近的人随主界面停止定位
        NearbyLocator.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (!isProfileComplete()) {
            startActivity(new Intent(this, InfoRecordActivity.class));
            finish();
            return;
        }
        // When the extra is absent, a new intent keeps the current tab, because selectTab returns
        // early for the index already shown.
        selectTab(intent.getIntExtra(TAB_INDEX, currentTab < 0 ? TAB_HOME : currentTab));
    }

    /**
     * 个人信息已填写并且有饮水目标才进入主页，否则先填写个人信息（与启动页的判断相同）
     */
    private static boolean isProfileComplete() {
        String plan = UserPrefs.getInstance().getDrinkPlan();
        // The plan must be non-empty and parse to a positive number: "1500" passes and "0" fails.
        boolean hasPlan = !TextUtils.isEmpty(plan) && Integer.valueOf(plan) > 0;
        // A saved info_record flag together with a plan upgrades the account status to SUCCESS.
        if (UserPrefs.getInstance().getBoolean("info_record", false) && hasPlan) {
            AccountInfo.setStatus(AccountInfo.SUCCESS);
        }
        // For example, plan "1500" with info_record false still passes unless the status is
        // already FAILURE.
        return AccountInfo.getStatus() != AccountInfo.FAILURE && hasPlan;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabIds.length; i++) {
            // Clicks from views not in tabIds match nothing and are ignored.
            if (tabIds[i] == view.getId()) {
                selectTab(i);
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomeRootFragment();
            case TAB_FISHPOND:
                return new FishPoundFragment();
            case TAB_NEARBY:
                return new NearbyFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                // selectTab's range check keeps the index within 0–3, so this branch is not
                // reached from there.
                return null;
        }
    }

    /**
     * 显示第 index 个标签；隐藏的标签收到 setUserVisibleHint(false)，再次显示的收到 true
     */
    public void selectTab(int index) {
        // Out-of-range and already-current indexes do nothing, so a repeated click on the same tab
        // commits no transaction.
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = currentTab < 0 ? null : tabs[currentTab];
        if (previous != null) {
            transaction.hide(previous);
        }
        // 新建的标签在创建视图时自己加载数据，显示已有的标签时才通知它可见
        boolean created = tabs[index] == null;
        if (created) {
            tabs[index] = createTab(index);
            transaction.add(R.id.home_container, tabs[index], tabs[index].getClass().getName());
        } else {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after state has been saved; the
        // switch can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        if (previous != null) {
            previous.setUserVisibleHint(false);
        }
        if (!created) {
            tabs[index].setUserVisibleHint(true);
        }
    }
}
