/*
 * Drives the "mine" tab, which shows the nickname, the avatar, the fish level with a progress bar
 * toward the next level, and rows that open other screens. initTitleBar binds the views, and
 * onViewInitialized registers the click and pull-to-refresh listeners and does the first fish-info
 * load. onResume reloads the account data, and becoming visible reloads fish info, the update tip
 * and the avatar. The nutrition value from the server is stored in DeviceController, where other
 * screens read it and where later failed loads fall back to it.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.library.util.AppUtils;
import com.quarinor.update.manager.UpdateManager;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.bean.fishpound.FishInfo;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.refresh.RefreshHeadView;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.PageUtils;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.db.api.LikeCheerApi;
import com.quarinor.waterglass.models.inforecord.presenter.AvatarPresenter;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;
import com.quarinor.waterglass.models.inforecord.view.AvatarView;
import com.quarinor.waterglass.models.market.MarketActivity;
import com.quarinor.waterglass.models.mine.widget.LevelFishView;
import com.quarinor.waterglass.models.mine.widget.RoundedRectProgressBar;

public class MineFragment extends BaseFragment implements AvatarView {

    private RelativeLayout safeTab;
    private RelativeLayout shopTab;
    private RelativeLayout aboutTab;
    private RelativeLayout settingTab;
    private RelativeLayout updateTab;
    private RelativeLayout myGlassTab;
    private TextView nickNameText;
    private TextView gradeText;
    private ImageView updateRedPoint;
    private TextView updateTip;
    private ImageButton qrCodeButton;
    private RelativeLayout personalInfoLayout;
    private RelativeLayout nutritionLayout;
    private TextView nutrientGradeText;
    private TextView nutrientValueText;
    private TextView nutrientNeededText;
    private TextView newGradeText;
    private RoundedRectProgressBar nutritionProgressBar;
    private LevelFishView levelFishView;
    /**
     * Holds the value from UserProfileUtils.getUserId, set once in onViewInitialized and
     * passed as the id to every getFishInfo call.
     */
    private String userId;
    /**
     * Holds the nickname from AccountInfo.getNickName.
     */
    private String accountId;
    /**
     * Set from the personal info result in onActivityResult.
     */
    private boolean birthdayWeightChanged;
    private CircleImageView avatarView;
    /**
     * Level computed by the most recent updateNutrition call.
     */
    private int level;
    private AvatarPresenter presenter;
    private RefreshLayout refreshLayout;

    /**
     * Only the first entry of the returned data list is used. On success the screen is updated
     * first, then the value is cached in DeviceController for FishLevelInfoActivity and for the
     * error path. The refresh header is closed in both paths, with true or false. setTips supplies
     * the messages for no network and for a failing network.
     */
    private void loadFishInfo(String userId) {
        LikeCheerApi.getInstance().getFishInfo(userId).compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<FishInfo>(this, false) {
                    @Override
                    public void onSuccess(FishInfo fishInfo) {
                        updateNutrition(fishInfo.getData().get(0).getNutritionValue());
                        DeviceController.getInstance().setNutritionValue(fishInfo.getData().get(0).getNutritionValue());
                        refreshLayout.finishRefresh(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the last cached value, if there is one, is shown again, so
                        // the tab keeps its previous level instead of being left blank.
                        if (!TextUtils.isEmpty(DeviceController.getInstance().getNutritionValue())) {
                            updateNutrition(DeviceController.getInstance().getNutritionValue());
                        }
                        refreshLayout.finishRefresh(false);
                    }
                }.setErrorMessages(R.string.net_disable_pull_to_refresh, R.string.net_not_work_pull_to_refresh));
    }

    /**
     * Confirming opens SettingActivity with isFromPersonal set to true. Both buttons dismiss
     * confirmDialog. The text callback does nothing for this dialog.
     */
    private void showBodyInfoWarning() {
        showDialog(false, R.string.fix_body_info_warning, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("isFromPersonal", true);
                getActivity().startActivity(intent);
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirmWithText(String editText) {

            }
        });
    }

    /**
     * Derives every number from one value: the level from PageUtils.parsePageCount, the target
     * from PageUtils.itemOffsetForPage(level + 1), and the remaining amount as target minus value.
     * Progress is a whole percentage by integer division; for example, value 30 with target 120
     * gives 3000 / 120 = 25. The value must parse as a decimal int, or Integer.valueOf throws.
     */
    private void updateNutrition(String nutritionValue) {
        FileLogger.logInfo("fishNutrition", nutritionValue);
        level = PageUtils.parsePageCount(nutritionValue);
        int levelValue = PageUtils.itemOffsetForPage(level + 1);
        int needValue = levelValue - Integer.valueOf(nutritionValue);
        levelFishView.setLevel(level);
        nutrientGradeText.setText("LV" + level);
        newGradeText.setText("LV" + (level + 1));
        nutrientNeededText.setText("" + needValue);
        nutrientValueText.setText(nutritionValue + "/" + levelValue);
        nutritionProgressBar.setProgress(Integer.valueOf(nutritionValue) * 100 / levelValue);
    }

    /**
     * Called from onResume, so the nickname and avatar are reloaded every time the fragment
     * resumes.
     */
    private void refreshUserInfo() {
        loadAccount();
        loadRecords();
    }

    /**
     * Stores the given avatar URL through AccountInfo.setAvatarUrl.
     */
    private void saveToken(String avatarUrl) {
        AccountInfo.getInstance().setAvatarUrl(avatarUrl);
    }

    private void loadAccount() {
        accountId = AccountInfo.getInstance().getNickName();
        nickNameText.setText(RenameValidator.emptyIfNull(accountId));
    }

    private void loadRecords() {
        // Avatar loading is handed to UserProfileUtils together with this fragment's presenter.
        UserProfileUtils.refreshAvatar(avatarView, presenter);
    }

    private void openMarket() {
        startActivity(new Intent(getContext(), MarketActivity.class));
    }

    private void openSecure() {
        startActivity(new Intent(getContext(), SecureActivity.class));
    }

    /**
     * Starts an update check through UpdateManager with the app id, the channel from AppUtils and
     * the fixed value 21.
     */
    private void checkUpdate() {
        UpdateManager.checkUpdate(getContext(), null, false, "YOUR_UPDATE_APP_ID",
                AppUtils.getChannel(getContext()), "21");
    }

    /**
     * Only ever turns the red point and tip on; nothing in this class hides them again.
     */
    private void showUpdateTip() {
        if (UpdateManager.getInstance().hasNewVersion()) {
            updateRedPoint.setVisibility(View.VISIBLE);
            updateTip.setText("有更新版本");
        }
    }

    /**
     * Uses the views bound in initTitleBar, so that must run first. userId is read once here, and
     * every later loadFishInfo call reuses it.
     */
    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        myGlassTab.setOnClickListener(this);
        shopTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);
        safeTab.setOnClickListener(this);
        aboutTab.setOnClickListener(this);
        updateTab.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        nutritionLayout.setOnClickListener(this);
        userId = UserProfileUtils.getUserId();

        FileLogger.logInfo("=============userId======================", userId);
        loadFishInfo(userId);
        // onPrepare is the pull-down refresh and reloads fish info. onRefreshing only closes the
        // load-more state after 1000 ms, because this tab has nothing more to load.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onPrepare() {
                loadFishInfo(userId);
            }

            @Override
            public void onRefreshing() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Besides the title bar, this binds every view the fragment uses. It also gives the refresh
     * layout the scroll view to watch and a new head view. The two nutrient labels get the
     * fragment as click listener here rather than in onViewInitialized.
     */
    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        myGlassTab = (RelativeLayout) view.findViewById(R.id.tab_my_glass);
        avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        shopTab = (RelativeLayout) view.findViewById(R.id.tab_shop);
        settingTab = (RelativeLayout) view.findViewById(R.id.tab_setting);
        safeTab = (RelativeLayout) view.findViewById(R.id.tab_safe);
        aboutTab = (RelativeLayout) view.findViewById(R.id.tab_about_us);
        updateTab = (RelativeLayout) view.findViewById(R.id.tab_update);
        updateRedPoint = (ImageView) view.findViewById(R.id.iv_need_update_red_point);
        updateTip = (TextView) view.findViewById(R.id.tv_need_update_tip);
        qrCodeButton = (ImageButton) view.findViewById(R.id.ib_qr_code);
        personalInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_info);
        nutritionLayout = (RelativeLayout) view.findViewById(R.id.rl_nutrition);
        nickNameText = (TextView) view.findViewById(R.id.tv_nickName);
        levelFishView = (LevelFishView) view.findViewById(R.id.levelfish);
        nutritionProgressBar = (RoundedRectProgressBar) view.findViewById(R.id.progress_bar_nutrient);
        nutrientGradeText = (TextView) view.findViewById(R.id.tv_nutrient_grade);
        nutrientGradeText.setOnClickListener(this);
        newGradeText = (TextView) view.findViewById(R.id.tv_new_grade);
        nutrientValueText = (TextView) view.findViewById(R.id.tv_nutrient_value);
        nutrientValueText.setOnClickListener(this);
        nutrientNeededText = (TextView) view.findViewById(R.id.tv_nutrient_needed);
        presenter = new AvatarPresenter(this, this);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        refreshLayout.setScrollView(view.findViewById(R.id.scroll_view));
        RefreshHeadView headView = new RefreshHeadView(getContext());
        headView.setStyle(0);
        refreshLayout.setHeadView(headView);
    }

    @Override
    public void showAvatar(String url) {
        ImageManagerHolder.getInstance().showImage(url, avatarView, R.mipmap.headportrait, R.mipmap.headportrait);
    }

    @Override
    public void onUploadFailed(String errorMsg) {
    }

    /**
     * The new URL is stored before it is loaded into the avatar view, with headportrait passed for
     * both image arguments of load.
     */
    @Override
    public void onAvatarUploaded(String avatarUrl) {
        saveToken(avatarUrl);
        ImageManagerHolder
                .getInstance()
                .showImage(avatarUrl, avatarView, R.mipmap.headportrait, R.mipmap.headportrait);
    }

    /**
     * Request code 1 matches the personal info launch in onClick, and only result code 6 is
     * handled. For that result data must be non-null, because getBooleanExtra is called on it.
     * When birthdayWeightChanged comes back true, the warning dialog that leads to settings is
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 6) {
            birthdayWeightChanged = data.getBooleanExtra("birthdayWeightChanged", false);
            if (birthdayWeightChanged) {
                if (birthdayWeightChanged) {
                    showBodyInfoWarning();
                }
                FileLogger.logInfo("birthdayWeightChanged", birthdayWeightChanged + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Started for a result so that onActivityResult can react when the body data was
            // changed.
            case R.id.rl_personal_info:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tab_my_glass:
                startActivity(new Intent(getContext(), MyGlassActivity.class));
                break;
            case R.id.tab_shop:
                openMarket();
                break;
            case R.id.tab_setting:
                Intent infoSetting = new Intent(getContext(), SettingActivity.class);
                startActivity(infoSetting);
                break;
            case R.id.tab_safe:
                openSecure();
                break;
            case R.id.tab_about_us:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.tab_update:
                checkUpdate();
                break;
            case R.id.ib_qr_code:
                startActivity(new Intent(getContext(), QrCodeActivity.class));
                break;
            case R.id.tv_nutrient_grade:
                startActivity(new Intent(getActivity(), FishLevelInfoActivity.class));
                break;
            // This case runs on into default, which only breaks, so only NutritionRecordActivity
            // is started.
            case R.id.tv_nutrient_value:
                startActivity(new Intent(getActivity(), NutritionRecordActivity.class));
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_mine, container, false));
    }

    /**
     * refreshUserInfo runs before super.onResume, so the nickname and avatar are refreshed on
     * every resume, not only the first.
     */
    @Override
    public void onResume() {
        refreshUserInfo();
        super.onResume();
    }

    /**
     * Each time the fragment becomes visible with its view created, it reloads fish info, re-checks
     * the update tip and reloads the avatar.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            loadFishInfo(userId);
            showUpdateTip();
            loadRecords();
        }
    }
}
