/*
 * First profile screen: collects a nickname and an avatar, and preloads existing settings into the
 * activity's shared map. SettingsPresenter reports back through DataListener, and fillUserInfo
 * copies non-empty fields for later screens. Tapping the head image asks for camera and storage
 * permission, then offers camera or album. Either result goes to the system crop activity, and the
 * cropped file is uploaded by AvatarPresenter, whose AvatarView callbacks save and display the
 * image URL. Request codes 2, 3 and 4 tie these steps together in onActivityResult.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.library.util.AppUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.AppLogger;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.StorageUtils;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.presenter.AvatarPresenter;
import com.quarinor.waterglass.models.inforecord.presenter.SettingsPresenter;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;
import com.quarinor.waterglass.models.inforecord.view.AvatarView;
import com.quarinor.waterglass.models.inforecord.view.DataListener;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class InfoRecordNameFragment extends BaseFragment implements BindGlassCallback, AvatarView, DataListener {
    private final static String LOG_TAG = "debug";
    /**
     * Static so the crop output path set in cropPhoto is still there when the crop result arrives;
     * null until a crop has been started.
     */
    public static Uri tempPhotoUri = null;
    /**
     * Fixed folder on external storage used for both the camera capture faceImage.jpg and the crop
     * output small.jpg; computed once when the class loads.
     */
    private final static String photoDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "WaterGlass" +
            File.separator + "Face" + File.separator;
    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private EditText nickNameEdit;
    private Context context;
    private TextView uploadHeadText;
    private CircleImageView headImage;
    private Button nextButton;
    private AvatarPresenter avatarPresenter;
    private SettingsPresenter userInfoPresenter;
    private UserProfileUtils infoModel = new UserProfileUtils();

    /**
     * Other apps (camera, crop) get a content Uri of the app's FileProvider for a file.
     */
    private Uri shareable(File file) {
        return FileProvider.getUriForFile(context, AppUtils.getApplicationId(context), file);
    }

    private void uploadAvatar(File f) {
        // A null file means there is no crop output, and nothing is uploaded.
        if (f != null) {
            avatarPresenter.uploadAvatar(f);
        }
    }

    /**
     * The picker shows only after all listed permissions are granted; a denial leaves the screen
     * unchanged.
     */
    private void requestCameraPermission(boolean required) {
        ((BaseActivity) getActivity()).requestPermissions(cameraPermissions, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                showPhotoPicker();
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions) {

            }
        });
    }

    /**
     * Each null check ends silently, leaving the form as it was. Every non-empty field goes into
     * the shared map under nickname, sex, birthday, height or weight, where later screens such as
     * the height and weight wheels pick it up; only the nickname is shown on this screen.
     */
    private void fillUserInfo(SystemSetResBean resBean) {
        if (resBean.getData() != null) {
            DataBean.UserInfoSettingBean info = resBean.getData().getUserInfoSetting();
            if (info != null) {
                String s = RenameValidator.emptyIfNull(info.getNickName());
                if (!TextUtils.isEmpty(s)) {
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("nickname", s);
                    this.nickNameEdit.setText(s);
                    Log.d(LOG_TAG, RenameValidator.emptyIfNull(s));
                }
                s = info.getSex();
                if (!TextUtils.isEmpty(s)) {
                    // the server says male / female; the later screens read 1 / 2
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("sex", "male".equals(s) ? "1" : "2");
                    Log.d(LOG_TAG, s);
                }
                s = info.getBirthday();
                if (!TextUtils.isEmpty(s)) {
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("birthday", s);
                    Log.d(LOG_TAG, s);
                }
                s = info.getHeight();
                if (!TextUtils.isEmpty(s)) {
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("height", s);
                    Log.d(LOG_TAG, s);
                }
                s = info.getWeight();
                if (!TextUtils.isEmpty(s)) {
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("weight", s);
                    Log.d(LOG_TAG, s);
                }
            }
        }
    }

    private void saveAvatarUrl(String avatar) {
        AccountInfo account = AccountInfo.getInstance();
        account.setAvatarUrl(avatar);
    }

    /**
     * Writes the name both to the account store and to the shared map.
     */
    private void saveNickname(String nickname) {
        AccountInfo account = AccountInfo.getInstance();
        account.setNickName(nickname);
        ((InfoRecordActivity) getActivity()).getInfoValues().put("nickname", nickname);
    }

    private void loadUserInfo() {
        userInfoPresenter.loadSettings();
    }


    private void showPhotoPicker() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("设置头像");
        // Option order follows R.array.set_head_item: index 0 takes a photo with request code 2,
        // and index 1 picks from the album with code 3.
        dialog.setItems(R.array.set_head_item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 照相
                        // With storage mounted the camera is told to write to faceImage.jpg, the
                        // same path the code 2 result crops. Otherwise no output file is set, and
                        // the result handler skips cropping.
                        if (StorageUtils.isExternalStorageMounted()) { //判断SD卡是否存在
                            //创建存储照片的文件夹
                            File dir = new File(photoDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(photoDir + "faceImage.jpg");
                            //将路径转换成Uri加入到intent中
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(file));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, 2);
                        dialog.dismiss();
                    }
                    break;
                    case 1: {
                        Intent getImageByAlbum = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Checking for a handling activity first avoids ActivityNotFoundException
                        // on devices without a gallery.
                        if (getImageByAlbum.resolveActivity(context.getPackageManager()) != null) {
                            startActivityForResult(getImageByAlbum, 3);
                        } else {
                            AppLogger.logDebug(LOG_TAG, "no activity handle intent," + getImageByAlbum.toString());
                        }
                        dialog.dismiss();
                    }
                    break;
                    default:
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        // Loads the current avatar and user settings each time the view is set up; results arrive
        // through the AvatarView and DataListener callbacks.
        infoModel.refreshAvatar(headImage, avatarPresenter);
        loadUserInfo();
        uploadHeadText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Launches the system crop activity for a square 200 by 200 JPEG written to small.jpg, with
     * request code 4. tempPhotoUri is set before launching so onActivityResult can find the file.
     * When no activity handles the crop intent, only a debug line is logged and no upload follows.
     */
    public void cropPhoto(Uri uri) {
        AppLogger.logDebug(LOG_TAG, "startPhotoZoom Uri:  " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        tempPhotoUri = Uri.parse("file:///" + photoDir + "small.jpg");
        AppLogger.logDebug(LOG_TAG, "startPhotoZoom mUriTempFile =  " + tempPhotoUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(new File(photoDir + "small.jpg")));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(intent, 4);
        } else {
            AppLogger.logDebug(LOG_TAG, "no activity handle intent, = " + intent.toString());
        }
    }

    @Override
    public void onUserInfoLoaded(SystemSetResBean resBean) {
        fillUserInfo(resBean);
    }

    /**
     * No data or a load error leaves the form empty for manual entry.
     */
    @Override
    public void onUserInfoEmpty() {

    }

    @Override
    public void onUserInfoError(String msg) {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSaveSuccess() {
    }

    @Override
    protected void initTitleBar(View titleBarHolder) {
        super.initTitleBar(titleBarHolder);
        titleBar.setTitle(R.string.quarinor_info_record_information);
        setupTitleBar();
        // Presenters are built here, before onViewInitialized uses them.
        avatarPresenter = new AvatarPresenter(this, this);
        userInfoPresenter = new SettingsPresenter(this, this);
        // The title's left button and, while this fragment is registered, the activity's back key
        // both run handleBack.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        uploadHeadText = (TextView) titleBarHolder.findViewById(R.id.tv_up_head);
        headImage = (CircleImageView) titleBarHolder.findViewById(R.id.civ_head_img);
        nickNameEdit = (EditText) titleBarHolder.findViewById(R.id.et_nick_name);
        nextButton = (Button)titleBarHolder.findViewById(R.id.btn_next);
        ((InfoRecordActivity) getActivity()).setListener(this);
    }

    @Override
    public void onAvatarUploaded(String imageUrl) {
        // Persists the returned URL in AccountInfo before showing it, with the default head
        // portrait passed for both fallback images.
        saveAvatarUrl(imageUrl);
        ImageManagerHolder.getInstance().showImage(imageUrl, headImage, R.mipmap.headportrait, R.mipmap.headportrait);
    }

    @Override
    public void onUploadFailed(String msg) {

    }

    /**
     * Display only; unlike onAvatarUploaded, nothing is saved.
     */
    @Override
    public void showAvatar(String imageUrl) {
        ImageManagerHolder.getInstance().showImage(imageUrl, headImage, R.mipmap.headportrait, R.mipmap.headportrait);
    }

    @Override
    public void handleBack() {
        // Opens AccountActivity and then pops this screen, so leaving the first profile step
        // returns to the account screens.
        Intent intent = new Intent(getContext(), AccountActivity.class);
        startActivity(intent);
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebug(LOG_TAG, "onActivityResult begin resultCode = -1 requestCode = " + requestCode);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored but still passed to
        // super.
        if (resultCode == -1) {
            switch (requestCode) {
                // Crops the capture written to faceImage.jpg, recreating the directory if it is
                // missing.
                case 2: //拍照
                {
                    if (StorageUtils.isExternalStorageMounted()) { //判断SD卡是否存在
                        File dir = new File(photoDir);
                        if (!dir.exists()) {
                            dir.mkdirs(); //创建存储照片的文件夹
                        }
                        File f = new File(photoDir + "faceImage.jpg");
                        cropPhoto(shareable(f));

                    }
                }
                break;
                case 3: //相册
                {
                    // Crops the Uri returned by the album picker; storage must be mounted because
                    // the crop writes into photoDir.
                    if (StorageUtils.isExternalStorageMounted()) {//判断是否有SD卡
                        //创建路径
                        File dir = new File(photoDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File f = new File(photoDir + "faceImage.jpg");
                        cropPhoto(data.getData());
                    }

                }
                break;
                case 4: //裁剪
                {
                    File f = null;
                    if (tempPhotoUri == null) {
                        // a restarted process has lost the static; the crop always writes here
                        tempPhotoUri = Uri.parse("file:///" + photoDir + "small.jpg");
                    }
                    try {
                        // Converts the file: Uri back to a File; a URISyntaxException leaves f
                        // null and skips the upload.
                        f = new File(new URI(tempPhotoUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (f != null) {
                        AppLogger.logDebug(LOG_TAG, "bitmap is not null");
                        uploadAvatar(f);
                    } else {
                        AppLogger.logDebug(LOG_TAG, "bitmap is null");
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Trims the input, then RenameValidator checks it under the given label. Only a
                // non-empty result is saved and leads to the personal-info screen, which is added
                // while this one is hidden so it can be returned to.
                String nickname = nickNameEdit.getText().toString().trim();
                nickname = RenameValidator.validateRename("昵称", getActivity(), nickname);
                if (!TextUtils.isEmpty(nickname)) {
                    saveNickname(nickname);
                    ((InfoRecordActivity) getActivity()).getInfoValues().put("nickname", nickname);
                    FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new InfoRecordPersonalFragment(), null);
                }
                break;
            case R.id.civ_head_img:
                // The head image opens the picker; the tv_up_head case does nothing.
                requestCameraPermission(true);
                break;
            case R.id.tv_up_head:
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Cached for the dialog builder and the resolveActivity checks in showPhotoPicker and
        // cropPhoto.
        context = getContext();
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_info_record_name, container, false));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Drops the back handler while hidden behind the next screen and takes it back when shown,
        // so back on later screens uses FragmentNavigator.
        super.onHiddenChanged(hidden);
        if (hidden) {
            ((InfoRecordActivity) getActivity()).setListener(null);
        } else {
            ((InfoRecordActivity) getActivity()).setListener(this);
        }
    }
}
