/*
 * Fetches and uploads the user's avatar through InfoRecordApiManager's reactive calls and hands
 * the results to an AvatarView. loadAvatar reads the server's error code: "0" passes the returned
 * URL on to the view, and "20" is only logged. A transport error makes it fall back to the avatar
 * path stored by UserProfileUtils. uploadAvatar sends the file as a multipart part. On code "0" it
 * reports the new URL, stores it in AccountInfo, then calls loadAvatar again. Both requests run
 * through RxUtil.applySchedulers and an RxObserver bound to the BaseView.
 */
package com.quarinor.waterglass.models.inforecord.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.inforecord.Bean.AvatarInfo;
import com.quarinor.waterglass.models.inforecord.Bean.CommonResponse;
import com.quarinor.waterglass.models.inforecord.view.AvatarView;
import com.quarinor.waterglass.models.inforecord.util.InfoRecordApiManager;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AvatarPresenter {
    private final String tag="sample.dev";
    protected AvatarView view;
    private BaseView baseView;
    private UserProfileUtils userInfoCache=new UserProfileUtils();

    public AvatarPresenter(AvatarView view, BaseView baseView) {
        this.view = view;
        this.baseView=baseView;
    }

    //加载头像url
    public void loadAvatar(){
        InfoRecordApiManager.getInstance().getAvatarUrl()
                .compose(RxUtil.<AvatarInfo>applySchedulers())
                .subscribe(new RxUtil.RxObserver<AvatarInfo>(baseView) {
                    @Override
                    public void onSuccess(AvatarInfo entity) {

                        Log.d(tag,"get avatar success");
                        // Codes are compared as "x".equals(...), so a null error code matches
                        // neither branch instead of throwing; any code other than "20" or "0" is
                        // ignored and the view is left unchanged.
                        if("20".equals(entity.getError())){
                            Log.d(tag,"not set avatar");
                        }
                        else if("0".equals(entity.getError())){
                            String url=entity.getAvatarUrl();
                            showError(url);
                        }
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; the cached path is shown only
                        // when it is non-empty, so with nothing cached the view keeps whatever it
                        // showed before.
                        super.onError(e);
                        String avatarPath = UserProfileUtils.getAvatarPath();
                        if (!TextUtils.isEmpty(avatarPath)) {
                            showError(avatarPath);
                        }
                    }
                }.build());

    }

    //设置头像
    public void uploadAvatar(File avatarFile){
        //图片内容
        RequestBody image=RequestBody.create(MediaType.parse("image/jpg"), avatarFile);

        //头像文件名
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file", avatarFile.getName(), image
        );

        // The part is sent under the form field "file" with the file's own name; the access token
        // is read from TokenManager at call time, not cached.
        InfoRecordApiManager.getInstance().uploadAvatar(TokenManager.getInstance().getAccessToken(),filePart,"1")
                .compose(RxUtil.<CommonResponse>applySchedulers())
                .subscribe(new RxUtil.RxObserver<CommonResponse>(baseView){
                    @Override
                    public void onSuccess(CommonResponse entity) {


                        if("0".equals(entity.getError())) {
                            Log.d(tag, "set avatar success");
                            // The view gets the new URL at once, then loadAvatar re-fetches it
                            // from the server, so on success showAvatar can be called a second
                            // time with the server's copy.
                            view.onAvatarUploaded(entity.getUrl());
                            AccountInfo.setAvatarUrl(entity.getUrl());
                            loadAvatar();
                        }
                        else if("18".equals(entity.getError())){
                            // Codes 18, 19 and 50 each map to a fixed user message; any other
                            // non-zero code reaches no branch and the view gets no callback.
                            Log.d(tag,"avatar format err");
                            view.onUploadFailed("头像格式错误");
                        }
                        else if("19".equals(entity.getError())){
                            Log.d(tag,"avatar is null");
                            view.onUploadFailed("头像为空");
                        }
                        else if("50".equals(entity.getError())){
                            Log.d(tag,"sever err");
                            view.onUploadFailed("服务器异常");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures are left to the base observer, which shows
                        // up_portrait_fail for both of the error cases set below.
                        super.onError(e);
                    }

                }.setErrorMessages(R.string.up_portrait_fail, R.string.up_portrait_fail));

    }

    /**
     * Only forwards to view.showAvatar; both the server URL and the cached local path come through
     * here.
     */
    public void showError(String avatarUrl) {
        view.showAvatar(avatarUrl);
    }

}
