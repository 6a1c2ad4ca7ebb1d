/*
 * Reads and writes the account's system settings through one updateSystemSetting endpoint.
 * loadSettings caches the whole response in SystemSettingManager, pushes the message settings to
 * DeviceController and the nickname to UserProfileUtils, then notifies the DataListener. Each
 * update method builds a SystemSetReqBean whose DataBean fills in a single settings section. It
 * serializes that bean with Gson into a JSON RequestBody. Only after the observable completes does
 * it write the same section into SystemSettingManager and call view.onSaveSuccess. Update failures
 * show save_setting_fail through the base observer, and most update methods also report them
 * through view.onUserInfoError.
 */
package com.quarinor.waterglass.models.inforecord.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.quarinor.account.AccountApp;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.LabelMapper;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetReqBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.view.DataListener;
import com.quarinor.waterglass.models.inforecord.util.InfoRecordApiManager;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SettingsPresenter {
    private final String tag="sample.dev";
    protected DataListener view;
    private BaseView baseView;
    /**
     * Captured once at construction; later token changes do not update this field.
     */
    private String token = TokenManager.getInstance().getAccessToken();

    public SettingsPresenter(DataListener view, BaseView baseView) {
        this.view = view;
        this.baseView=baseView;
    }

    //加载用户数据
    public void loadSettings(){
        // Unlike the update methods, this uses build() instead of setErrorMessages, so the base
        // observer's own error texts apply.
        InfoRecordApiManager.getInstance().getSystemSetting()
                .compose(RxUtil.<SystemSetResBean>applySchedulers())
                .subscribe(new RxUtil.RxObserver<SystemSetResBean>(baseView){
                    @Override
                    public void onSuccess(SystemSetResBean entity) {

                        Log.d("SettingsFragment","get system setting OK");
                        // The full response is cached first, then the message settings and
                        // nickname are copied into their own stores before the view is told, so
                        // the view can read the updated caches.
                        SystemSettingManager.getInstance().setSettings(entity);
                        DeviceController.getInstance().setMsgSettingCache(entity.getData().getMsgSetting());
                        UserProfileUtils.setAccountName(entity.getData().getUserInfoSetting().getNickName());
                        view.onUserInfoLoaded(entity);
                    }

                    @Override
                    protected void onFailure(String error) {
                        super.onFailure(error);
                        // Failure text goes to the view; onComplete still only logs.
                        view.onUserInfoError(error);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Log.d("SettingsFragment","sysetmsetting complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                }.build());
    }

    //设置温度
    public void updateTemperatureSetting(String lowerTmp, String higherTmp) {
        // Only the temperature section is set; with a default Gson the other null sections are
        // left out of the JSON, so the request carries just this one part.
        SystemSetReqBean reqBean = new SystemSetReqBean();
        DataBean dataBean = new DataBean();
        // Final so the observer can write this exact object into the local cache after the save
        // completes.
        final DataBean.SuitableTemperatureSettingBean temperatureSetting = new DataBean.SuitableTemperatureSettingBean();
        // Appending "" turns a null argument into the literal string "null" instead of sending
        // null.
        temperatureSetting.setLowerTmp(lowerTmp+"");
        temperatureSetting.setHigherTmp(higherTmp+"");
        dataBean.setSuitableTemperatureSetting(temperatureSetting);
        reqBean.setData(dataBean);
        Gson gson = new Gson();
        String response = gson.toJson(reqBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), response);
        InfoRecordApiManager.getInstance().updateSystemSetting(body)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    // Nothing happens on the emitted item; the local cache is touched only in
                    // onComplete, which Rx does not call after onError, so a failed save leaves
                    // local settings unchanged.
                    @Override
                    public void onSuccess(Object entity) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        SystemSettingManager.getInstance().updateSuitableTemperatureSetting(temperatureSetting);
                        view.onSaveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // getMessage() can be null, in which case the view receives null as the
                        // error text.
                        view.onUserInfoError(e.getMessage());
                    }
                }.setErrorMessages(R.string.save_setting_fail,R.string.save_setting_fail));

    }


    public void updateUserInfoSetting(String nickName, String birthDay, String sex,
                                      String height, String weight, String sportFreq,
                                      String affectiveState) {
        SystemSetReqBean reqBean = new SystemSetReqBean();
        DataBean dataBean = new DataBean();
        final DataBean.UserInfoSettingBean userInfoSetting = new DataBean.UserInfoSettingBean();

        // The nickname sent and later cached is whatever RenameValidator returns for the label
        // "昵称", not necessarily the raw input.
        userInfoSetting.setNickName(RenameValidator.validateRename("昵称", AccountApp.getContext(), nickName));
        userInfoSetting.setBirthday(birthDay);

        userInfoSetting.setSex(sex);
        userInfoSetting.setHeight(height);
        userInfoSetting.setWeight(weight);
        userInfoSetting.setAmountOfExercise(sportFreq);
        userInfoSetting.setAffectiveState(affectiveState);
        dataBean.setUserInfoSetting(userInfoSetting);
        reqBean.setData(dataBean);
        Gson gson = new Gson();
        String response = gson.toJson(reqBean);

        // These logs record only whether each field was null, masking any given value as "***".
        FileLogger.logInfo("SystemSetReqBean===========nickName=================",(nickName == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean==========birthday==================", (birthDay == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean===========sex=================",(sex == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean============height================",(height == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean==============weight==============",(weight == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean===========sportFreq=================",(sportFreq == null ? "null" : "***"));
        FileLogger.logInfo("SystemSetReqBean===========affectiveState=================",(affectiveState == null ? "null" : "***"));

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), response);

        InfoRecordApiManager.getInstance().updateSystemSetting(reqBody)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object entity) {

                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        SystemSettingManager.getInstance().updateUserInfoSetting(userInfoSetting);
                        UserProfileUtils.setAccountName(userInfoSetting.getNickName());
                        // sex must be non-null here; the saved flag is true only for the exact
                        // string "female", e.g. "Female" saves false.
                        UserPrefs.getInstance().saveUserSex(userInfoSetting.getSex().equals("female"));
                        view.onSaveSuccess();
                    }
                }.setErrorMessages(R.string.save_setting_fail,R.string.save_setting_fail));
    }

    public void updatePrivacySetting(boolean peopleNearbyCanFindMeSwitchValue) {
        SystemSetReqBean reqBean = new SystemSetReqBean();
        DataBean dataBean = new DataBean();
        final DataBean.PrivacySettingBean privacySetting = new DataBean.PrivacySettingBean();
        // The boolean is converted by LabelMapper into the flag format this request sends.
        privacySetting.setPeopleNearbyCanFindMeSwitch(LabelMapper.booleanToFlag(peopleNearbyCanFindMeSwitchValue));
        dataBean.setPrivacySetting(privacySetting);
        reqBean.setData(dataBean);
        Gson gson = new Gson();
        String response = gson.toJson(reqBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), response);
        InfoRecordApiManager.getInstance().updateSystemSetting(body)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object entity) {
                        FileLogger.logInfo("updatePrivateSetting","updatePrivateSetting is successful");
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FileLogger.logInfo("updatePrivateSetting","updatePrivateSetting is successful");
                        // The local privacy cache is replaced only after the server call
                        // completes.
                        SystemSettingManager.getInstance().updatePrivacySetting(privacySetting);
                        view.onSaveSuccess();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onUserInfoError(e.getMessage());
                    }
                }.setErrorMessages(R.string.save_setting_fail,R.string.save_setting_fail));
    }

    public void updateMsgSetting(final boolean msgReminderSwitchValue, String startTimeValue, String endTimeValue) {
        SystemSetReqBean reqBean = new SystemSetReqBean();
        DataBean dataBean = new DataBean();
        final DataBean.MsgSettingBean msgSetting = new DataBean.MsgSettingBean();
        // Both branches set the same switch flag; when it is off, start and end times stay null
        // and are left out of the JSON.
        if (msgReminderSwitchValue){
            msgSetting.setMsgReminderSwitch(LabelMapper.booleanToFlag(msgReminderSwitchValue));
            msgSetting.setStartTime(startTimeValue);
            msgSetting.setEndTime(endTimeValue);
        } else {
            msgSetting.setMsgReminderSwitch(LabelMapper.booleanToFlag(msgReminderSwitchValue));
        }
        dataBean.setMsgSetting(msgSetting);
        reqBean.setData(dataBean);
        Gson gson = new Gson();
        String response = gson.toJson(reqBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), response);
        InfoRecordApiManager.getInstance().updateSystemSetting(body)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object entity) {
                        FileLogger.logInfo("updateMsgSetting","updateMsgSetting is successful");
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FileLogger.logInfo("updateMsgSetting","updateMsgSetting is successful");
                        SystemSettingManager.getInstance().updateMsgSetting(msgSetting);
                        // DeviceController gets the raw boolean rather than the flag, which is why
                        // the parameter is final.
                        DeviceController.getInstance().setMsgReminderSwitch(msgReminderSwitchValue);
                        view.onSaveSuccess();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.onUserInfoError(e.getMessage());
                    }
                }.setErrorMessages(R.string.save_setting_fail,R.string.save_setting_fail));

    }

    public void updateDrinkReminder(boolean drinkReminderSwitchValue, String startTimeValue, String endTimeValue) {
        SystemSetReqBean reqBean = new SystemSetReqBean();
        DataBean dataBean = new DataBean();
        final DataBean.DrinkReminderBean drinkReminder = new DataBean.DrinkReminderBean();
        if (drinkReminderSwitchValue) {
            // Unlike updateMsgSetting, this writes the flag as the literals "1" and "0" rather
            // than through LabelMapper.
            drinkReminder.setDrinkReminderSwitch("1");
            drinkReminder.setStartTime(startTimeValue);
            drinkReminder.setEndTime(endTimeValue);
        }else{
            drinkReminder.setDrinkReminderSwitch("0");
        }
        dataBean.setDrinkReminder(drinkReminder);
        reqBean.setData(dataBean);
        Gson gson = new Gson();
        String response = gson.toJson(reqBean);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), response);

        InfoRecordApiManager.getInstance().updateSystemSetting(body)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object entity) {
                    }
                    @Override
                    protected void onFailure(String error) {
                        super.onFailure(error);
                        // Errors reported as a failure string reach the view here; onError below
                        // only runs the base handling.
                        view.onUserInfoError(error);
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The local drink-reminder cache is written only after completion, so a
                        // failed save keeps the previous reminder settings.
                        SystemSettingManager.getInstance().updateDrinkReminder(drinkReminder);
                        view.onSaveSuccess();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }.setErrorMessages(R.string.save_setting_fail,R.string.save_setting_fail));

    }
}
