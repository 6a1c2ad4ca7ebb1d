/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, marital status, height,
 * weight, exercise amount and avatar. When the activity starts, the tabs are filled from the
 * settings cached by SystemSettingManager. If nothing is cached, SettingsPresenter loads the
 * settings and calls back onUserInfoLoaded. The values read at that point are kept in fields so
 * hasChanges can compare the tabs against them. Tab clicks open a bottom wheel picker or a text
 * dialog that writes straight into the tab, and saving reads every tab, maps labels back to keys
 * and hands them to the presenter, whose onSaveSuccess finishes with result code 6. The avatar
 * flow runs permissions, then camera or gallery, then crop, then upload through AvatarPresenter,
 * linked by request codes 2, 3 and 4 in onActivityResult.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quarinor.account.AccountInfo;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.BlurUtil;
import com.quarinor.waterglass.common.utils.LabelMapper;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.library.util.StatusBarUtil;
import com.quarinor.waterglass.common.utils.StorageUtils;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.CustomTabView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.view.AvatarView;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.presenter.AvatarPresenter;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.inforecord.views.DateTimeWheelView;
import com.quarinor.waterglass.models.mine.loopview.LoopView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both presenters: the AvatarView callbacks handle avatar load and upload
 * results, and the DataListener callbacks handle profile load, save and error results, all working
 * on the same tab fields.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, AvatarView,
        DataListener {
    private static final String TAG = "debug";
    /**
     * Created lazily by animateWindowAlpha and reused for every dim and undim; each message reads
     * startAlpha and endAlpha from the fields rather than from captured arguments.
     */
    private Handler animHandler;
    private CustomTabView nickNameTab;
    private CustomTabView sexTab;
    private CustomTabView birthdayTab;
    private CustomTabView marriageTab;
    private CustomTabView heightTab;
    private CustomTabView weightTab;
    private CustomTabView sportsTab;
    private ImageView avatarView;
    private ImageView blurAvatarView;

    /**
     * Computed once when the class loads; the camera output faceImage.jpg and the crop output
     * small.jpg both live in this directory, which is created on demand before the camera or crop
     * step.
     */
    private static final String avatarDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "WaterGlass" + File.separator + "Face" + File.separator;
    private DataBean.UserInfoSettingBean userInfoSetting;
    /**
     * Snapshot of the last loaded values in the label form shown on the tabs, for example "170cm"
     * for height, which hasChanges compares the current tab text against.
     */
    private String marriageStatus;
    private String heightText;
    private String weightText;
    private String exerciseAmount;
    private AvatarPresenter avatarPresenter;
    private SettingsPresenter profilePresenter;
    private String nickName;
    private String birthday;
    /**
     * Direction of the current fade; a later call overwrites both, so messages still pending from
     * an earlier fade follow the new direction.
     */
    private float startAlpha;
    private float endAlpha;

    // 生日或是体重有改变
    private boolean birthdayWeightChanged = false;

    /**
     * Both are requested together before the avatar chooser opens; each denied one is toasted by
     * name in checkPermissionsThenChoose.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * A null file, which case 4 of onActivityResult produces when the crop URI cannot be parsed,
     * results in no upload call.
     */
    private void uploadAvatar(File file) {
        if (file != null) {
            avatarPresenter.uploadAvatar(file);
        }
    }

    /**
     * Shorthand forms for list pickers; both pass isDate as false, and this one adds no suffix.
     */
    private void showPicker(final List<String> datas, final String defaultValue, final CustomTabView tabView) {
        showPicker(datas, defaultValue,false,tabView,"");
    }
    private void showPicker(final List<String> datas, final String defaultValue, final CustomTabView tabView, final String suffix) {
        showPicker(datas, defaultValue,false,tabView,suffix);
    }
    /**
     * Builds a bottom popup holding either the date wheel or the list wheel, dims the window while
     * it is open, and on confirm writes the choice into tabView; nothing is sent to the server
     * until the user saves.
     */
    private void showPicker(final List<String> datas, final String defaultValue,final boolean isDate, final CustomTabView tabView, final String suffix) {
        View view = LayoutInflater.from(this).inflate(R.layout.window_wheel, null);
        final LoopView loopView = (LoopView) view.findViewById(R.id.wheel_pick_view);

        final DateTimeWheelView dtwv = (DateTimeWheelView) view.findViewById(R.id.date_time_wheel);
        // In date mode datas is never read, which is why the birthday caller passes null.
        if(isDate){
            dtwv.setTime(defaultValue);
            dtwv.setVisibility(View.VISIBLE);
            loopView.setVisibility(View.GONE);
        }else {
            loopView.setItems(datas);
            loopView.setNotLoop();
            // defaultValue must match a list entry exactly with the suffix already removed, e.g.
            // "170" taken from "170cm" is index 120 in the 50..250 height list.
            loopView.setCurrentPosition(datas.indexOf(defaultValue));
            loopView.setLineSpacingMultiplier(1);
            loopView.setTextSize(20);
            loopView.setItemsVisibleCount(7);
            loopView.setCenterTextColor(Color.rgb(74, 74, 74));
            loopView.setDividerColor(Color.argb(33, 155, 155, 155));
            loopView.setOuterTextColor(Color.argb(127, 74, 74, 74));
            loopView.setOuter2TextColor(Color.argb(33, 74, 74, 74));
            loopView.setmTipsText("");
        }

        final Button sure_btn = (Button) view.findViewById(R.id.btn_sure);
        final Button cancel_btn = (Button) view.findViewById(R.id.bt_cancel);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background is set so the outside-touchable and focusable settings below can dismiss
        // the window by touch outside or back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Fades the activity from alpha 1 to 0.6; the dismiss listener fades it back, so confirm,
        // cancel and outside touch all restore the window.
        animateWindowAlpha(1f, 0.6f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                animateWindowAlpha(0.6f, 1f);
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 标记是否改变
                if (tabView.getId() == R.id.tab_birth_date || tabView.getId() == R.id.tab_weight ||
                        tabView.getId() == R.id.tab_sports_amount) {
                    // Set on confirm even when the same value is picked again; finishWithResult
                    // hands it to the caller as the birthdayWeightChanged extra.
                    birthdayWeightChanged = true;
                }
                if(isDate){
                    tabView.setContent(dtwv.getSelectedTime());
                }else {
                    // The suffix is appended again, e.g. "60" + "kg", so the tab keeps the form
                    // that fillUserInfo wrote and hasChanges compares against.
                    tabView.setContent(datas.get(loopView.getSelectedItem()) + suffix);
                }
                popupWindow.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Copies one settings response into the comparison fields and the tabs; key fields go through
     * LabelMapper, and height and weight get "cm" and "kg" appended.
     */
    private void fillUserInfo(SystemSetResBean systemSetResponse) {

        userInfoSetting = systemSetResponse.getData().getUserInfoSetting();
        marriageStatus = LabelMapper.maritalKeyToLabel(userInfoSetting.getAffectiveState());
        heightText = userInfoSetting.getHeight() + "cm";
        weightText = userInfoSetting.getWeight() + "kg";
        exerciseAmount = LabelMapper.exerciseKeyToLabel(userInfoSetting.getAmountOfExercise());

        this.sexTab.setContent(LabelMapper.genderKeyToLabel(this.userInfoSetting.getSex()));
        this.marriageTab.setContent(marriageStatus);
        this.heightTab.setContent(heightText);
        this.weightTab.setContent(weightText);
        this.sportsTab.setContent(exerciseAmount);

        // 设置昵称
        nickName = systemSetResponse.getData().getUserInfoSetting().getNickName();
        // An empty nickname or birthday is still stored in the field but is not written to the
        // tab.
        if (!TextUtils.isEmpty(nickName)) {
            nickNameTab.setContent(nickName);
            Log.d("mNickName", nickName);
        }
        // 设置出生日期
        birthday = systemSetResponse.getData().getUserInfoSetting().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            birthdayTab.setContent(birthday);
            Log.d(TAG, birthday);
        }
    }


    private void refreshAvatar() {
        avatarPresenter.loadAvatar();
    }

    private void loadProfile() {
        profilePresenter.loadSettings();
    }

    /**
     * Returns false when nothing is cached, since the comparison fields would not have been
     * filled. Otherwise it is true if any of six tabs (nickname, weight, height, birthday,
     * exercise, marriage) differs from the values last loaded.
     */
    private boolean hasChanges() {
        SystemSetResBean systemSetResponse = SystemSettingManager.getInstance().getSettings();
        if (systemSetResponse == null) {
            return false;
        }
        return false
                || !TextUtils.equals(nickNameTab.getContent().toString().trim(), nickName)
                || !TextUtils.equals(weightTab.getContent().toString().trim(), weightText)
                || !TextUtils.equals(heightTab.getContent().toString().trim(), heightText)
                || !TextUtils.equals(birthdayTab.getContent().toString().trim(), birthday)
                || !TextUtils.equals(sportsTab.getContent().toString().trim(), exerciseAmount)
                || !TextUtils.equals(marriageTab.getContent().toString().trim(), marriageStatus);
    }

    /**
     * Item 0 starts the camera with request code 2 and item 1 the gallery picker with code 3;
     * onActivityResult continues from either.
     */
    private void showAvatarChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera gets an output path only when storage is mounted; case 2 in
                        // onActivityResult crops the same faceImage.jpg path.
                        if (StorageUtils.isExternalStorageMounted()) {
                            File fileDir = new File(avatarDir);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            cameraIntent
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarDir + "faceImage.jpg")));
                        }
                        cameraIntent.putExtra("android.intent.extra.videoQuality", 0);
                        startActivityForResult(cameraIntent, 2);
                        dialog.dismiss();
                        break;
                    case 1:
                        Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Checked first so that a device with no gallery handler logs the intent
                        // instead of throwing ActivityNotFoundException.
                        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(pictureIntent, 3);
                        } else {
                            AppLogger.logDebug(TAG, "no activity handle intent," + pictureIntent.toString());
                        }
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setItems(R.array.set_head_item, listener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The caller receives result code 6 with the birthdayWeightChanged extra; the save action's
     * no-change path calls finish directly and sets no result.
     */
    private void finishWithResult() {
        Intent intent = new Intent(this, MineFragment.class);
        intent.putExtra("birthdayWeightChanged", birthdayWeightChanged);
        setResult(6, intent);
        finish();
        ToastUtils.showToast(this,R.string.save_setting_success);
    }

    private void saveChanges() {
        submitProfile();
    }

    /**
     * Reads the current tab text, not the fields, and converts each label back to the key form the
     * presenter expects; the outcome arrives in onSaveSuccess or onUserInfoError.
     */
    private void submitProfile() {
        String nickName = this.nickNameTab.getContent().toString().trim();
        String birthday = this.birthdayTab.getContent().toString().trim();
        String sex = this.sexTab.getContent().toString().trim();
        String height = this.heightTab.getContent().toString().trim();
        String weight = this.weightTab.getContent().toString().trim();
        String exerciseAmount = this.sportsTab.getContent().toString().trim();
        String marriage = this.marriageTab.getContent().toString().trim();
        profilePresenter.updateUserInfoSetting(nickName, birthday, LabelMapper.genderLabelToKey(sex),
                LabelMapper.prefixBeforeC(height), LabelMapper.prefixBeforeK(weight), LabelMapper.exerciseLabelToKey(exerciseAmount),
                LabelMapper.maritalLabelToKey(marriage));
    }

    /**
     * The chooser opens from the granted callback; the denied callback shows one toast per denied
     * permission and opens nothing.
     */
    private void checkPermissionsThenChoose() {
        requestPermissions(REQUIRED_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                showAvatarChooser();
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions) {
                for (String permission : deniedPermissions) {
                    ToastUtils.showToastText(PersonalInfoActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    /**
     * popupWindow背景变暗
     * 从alp1->alp2
     *
     * @param alp1 开始的透明度范围从0~1
     * @param alp2 结束的透明度
     */
    public void animateWindowAlpha(final float alp1, final float alp2) {

        // Steps the window alpha by 0.05 per message, 25 ms apart, until it reaches endAlpha; e.g.
        // 1 to 0.6 takes about eight steps, roughly 0.2 s.
        startAlpha = alp1;
        endAlpha = alp2;
        if (animHandler == null) {
            animHandler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    WindowManager.LayoutParams window = getWindow().getAttributes();

                    // The direction comes from the fields on every message, so it is decided by
                    // the most recent call.
                    if (startAlpha < endAlpha) {
                        window.alpha += 0.05f;
                    } else {
                        window.alpha -= 0.05f;
                    }
                    getWindow().setAttributes(window);
                    // Another message is queued only while alpha is still on the start side of
                    // endAlpha, so the loop stops at the first step that reaches or passes it.
                    if ((startAlpha > endAlpha && window.alpha > endAlpha) || (startAlpha < endAlpha && window.alpha < endAlpha)) {
                        animHandler.sendEmptyMessageDelayed(1, 25);
                    }
                }
            };
        }
        // A delay of 0 runs the first step on the next pass of the main looper.
        animHandler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        SystemSetResBean settings = SystemSettingManager.getInstance().getSettings();
        if (settings != null) {
            fillUserInfo(SystemSettingManager.getInstance().getSettings());
        } else {
            loadProfile();
        }
        refreshAvatar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void showAvatar(String avatarUrl) {
        AccountInfo.getInstance();
        AccountInfo.setAvatarUrl(avatarUrl);
        ImageManagerHolder.getInstance().loadBitmapFromUrl(avatarUrl)
                .compose(RxUtil.<Bitmap>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Bitmap>(this) {
                    @Override
                    public void onSuccess(Bitmap response) {
                        avatarView.setImageBitmap(response);
                        blurAvatarView.setImageBitmap(BlurUtil.blur(response, 1.0f, 11));
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.titleBar.setTitle(R.string.personal_info_title);
        this.titleBar.setImmersive(true);
        this.titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.titleBar.setActionTextColor(getResources().getColor(R.color.quarinor_func_common_white));
        this.titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        this.titleBar.addAction(new TitleBar.TitleBarAction("保存") {
            @Override
            public void performAction(View view) {
                // Without changes the save action finishes straight away and no result is set.
                if (hasChanges()) {
                    saveChanges();
                } else {
                    finish();
                }
            }
        });
        this.nickNameTab = (CustomTabView) findViewById(R.id.tab_nick_name);
        this.sexTab = (CustomTabView) findViewById(R.id.tab_sex);
        this.birthdayTab = (CustomTabView) findViewById(R.id.tab_birth_date);
        this.marriageTab = (CustomTabView) findViewById(R.id.tab_marry_info);
        this.heightTab = (CustomTabView) findViewById(R.id.tab_height);
        this.weightTab = (CustomTabView) findViewById(R.id.tab_weight);
        this.sportsTab = (CustomTabView) findViewById(R.id.tab_sports_amount);
        this.avatarView = (ImageView) findViewById(R.id.iv_avatar);
        this.blurAvatarView = (ImageView) findViewById(R.id.iv_avatar_gaussian);

        this.nickNameTab.setOnClickListener(this);
        this.birthdayTab.setOnClickListener(this);
        this.marriageTab.setOnClickListener(this);
        this.heightTab.setOnClickListener(this);
        this.weightTab.setOnClickListener(this);
        this.sportsTab.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        // Both presenters take this activity as context and callback target; they must exist
        // before handleIntent calls refreshAvatar or loadProfile.
        avatarPresenter = new AvatarPresenter(this, this);
        profilePresenter = new SettingsPresenter(this, this);
    }

    @Override
    public void onAvatarUploaded(String reason) {
        // A successful upload reloads the avatar through AvatarPresenter so the view shows the new
        // image.
        refreshAvatar();
        ToastUtils.showToast(this, R.string.save_setting_success);
    }

    @Override
    public void onUploadFailed(String reason) {
        ToastUtils.showToast(this, R.string.up_portrait_fail);
    }

    @Override
    public void onUserInfoLoaded(SystemSetResBean systemSetResponse) {
        fillUserInfo(systemSetResponse);

    }


    /**
     * Set by startPhotoCrop and read back in case 4 of onActivityResult to find the cropped file;
     * being static, it is shared by all instances in the process.
     */
    public static Uri tempPhotoUri;

    /**
     * Asks a crop activity for a 1:1, 200 by 200 JPEG written to small.jpg in avatarDir; the
     * result comes back as request code 4.
     */
    public void startPhotoCrop(Uri uri) {
        AppLogger.logDebug(TAG, "startPhotoZoom Uri:  " + uri);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        tempPhotoUri = Uri.parse("file:///" + avatarDir + "small.jpg");
        AppLogger.logDebug(TAG, "startPhotoZoom mUriTempFile =  " + tempPhotoUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 4);
        } else {
            AppLogger.logDebug(TAG, "no activity handle intent, = " + intent.toString());
        }
    }

    @Override
    public void onSaveSuccess() {
        // Broadcasts "user_change" before finishing with the result.
        sendBroadcast(new Intent("user_change"));
        finishWithResult();
    }

    @Override
    public void onUserInfoError(String reason) {
        // Handles only this exact reason string: it shows the success toast and puts the cached
        // nickname back on the tab. Any other reason is ignored.
        if ("昵称专属成功提示".equals(reason)) {
            ToastUtils.showToast(this, R.string.save_setting_success);
            this.nickNameTab.setContent(SystemSettingManager.getInstance().getSettings().getData().getUserInfoSetting().getNickName());
        }
    }

    @Override
    public void onUserInfoEmpty() {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void showLoading() {
        // 不显示loading框
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 is camera capture, 3 is gallery pick, 4 is crop done and 5 is a
        // nickname returned from another screen; results other than RESULT_OK skip the switch but
        // still reach super.
        AppLogger.logDebug(TAG, "onActivityResult begin" + " resultCode = " + resultCode + "====RESULT_OK=====" + RESULT_OK + " requestCode = " + requestCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (StorageUtils.isExternalStorageMounted()) {
                        File fileDir = new File(avatarDir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // The camera wrote its picture to faceImage.jpg, so that file is cropped.
                        startPhotoCrop(Uri.fromFile(new File(avatarDir + "faceImage.jpg")));
                    }
                    break;
                case 3:
                    if (StorageUtils.isExternalStorageMounted()) {
                        File fileDir = new File(avatarDir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File fileImage = new File(avatarDir + "faceImage.jpg");
                        // The content URI of the picked image is cropped directly.
                        startPhotoCrop(data.getData());
                    }
                    break;
                case 4:
                    File image = null;
                    try {
                        // tempPhotoUri is a file URI pointing at small.jpg, so it converts back to
                        // a File; a parse failure leaves image null and skips the upload.
                        image = new File(new URI(tempPhotoUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (image != null) {
                        AppLogger.logDebug(TAG, "bitmap is not null");
                        uploadAvatar(image);
                    } else {
                        AppLogger.logDebug(TAG, "bitmap is null");
                    }
                    break;
                case 5:
                    // Takes the value from the NickName extra of the returned intent.
                    nickNameTab.setContent(data.getStringExtra("NickName"));
                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On unsaved changes a dialog appears: confirm saves, and the screen closes later in
        // onSaveSuccess; cancel discards the edits and finishes.
        if (hasChanges()) {
            showOptionalDialog(false, R.string.leave_and_save, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    saveChanges();
                }

                @Override
                public void onConfirmWithText(String input) {

                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab except the avatar needs cached settings; without them the click only starts a
        // load and the user has to click again.
        if (v.getId() != R.id.iv_avatar) {
            SystemSetResBean settings = SystemSettingManager.getInstance().getSettings();
            if (settings == null) {
                loadProfile();
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tab_nick_name:
                showDetailedDialog(R.string.fix_nick_name, 14, nickNameTab.getContent(),R.string.sure,0, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog = null;
                    }

                    @Override
                    public void onConfirmWithText(final String input) {
                        // The tab changes only when the validator returns a non-empty string and
                        // the input differs from the current text; confirmDialog is cleared on
                        // every path.
                        String rs = RenameValidator.validateRename("昵称", PersonalInfoActivity.this, input.trim());
                        if (TextUtils.isEmpty(rs)) {
                        } else {
                            if (!input.equals(nickNameTab.getContent())) {
                                nickNameTab.setContent(input);
                            }

                        }
                        confirmDialog = null;
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog = null;
                    }
                });

                break;
            case R.id.tab_birth_date:
                // The date wheel expects a time part, so " 00:00" is appended to the stored date.
                showPicker(null,this.birthdayTab.getContent() + " 00:00",true,this.birthdayTab,"");
                break;
            case R.id.tab_marry_info:
                ArrayList<String> marryStatus = new ArrayList<>();
                // Default selection works only if these labels match what LabelMapper produces for
                // the marital keys.
                marryStatus.add("单身");
                marryStatus.add("恋爱中");
                marryStatus.add("已婚");
                showPicker(marryStatus, this.marriageTab.getContent(), this.marriageTab);
                break;
            case R.id.tab_height:
                // 201 entries, from 50 to 250; splitting on "cm" turns "170cm" into the default
                // "170".
                List<String> heights = new ArrayList<>();
                for (int i = 50; i <= 250; i++) {
                    heights.add(String.valueOf(i));
                }
                showPicker(heights, this.heightTab.getContent().split("cm")[0], this.heightTab, "cm");
                break;
            case R.id.tab_weight:
                // 196 entries, from 10 to 205; splitting on "kg" gives the default.
                List<String> weights = new ArrayList<>();
                for (int i = 10; i <= 205; i++) {
                    weights.add(String.valueOf(i));
                }
                showPicker(weights, this.weightTab.getContent().split("kg")[0], this.weightTab, "kg");
                break;
            case R.id.tab_sports_amount:
                ArrayList<String> sport = new ArrayList<>();
                sport.add("经常规律性运动");
                sport.add("偶尔运动");
                sport.add("基本不运动");
                showPicker(sport, this.sportsTab.getContent(), this.sportsTab);
                break;
            case R.id.iv_avatar:
                // Avatar clicks skip the settings check above and go straight to the permission
                // request.
                checkPermissionsThenChoose();
                break;
        }
    }
}
