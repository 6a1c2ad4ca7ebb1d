/*
 * Fetches the user's settings and water plan and stores the results locally. loadUserInfo reads
 * the system settings, derives an automatic drinking goal from weight, age and exercise level, and
 * passes it to loadGoal. loadGoal then fetches the server's plan and saves either that plan or the
 * derived goal. Both methods report failures to LoginListener as account_login_fail and use
 * onLoginResult for the cases where a setting or plan is reported missing.
 */
package com.quarinor.account.presenter;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.R;
import com.quarinor.account.callbacks.LoginListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.manager.SettingsApiClient;
import com.quarinor.account.mode.GoalValueBean;
import com.quarinor.account.mode.SystemSetResBean;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.MeasureCalculator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserInfoPresenter {
    private LoginListener view;
    private StepListener loadingView;

    public UserInfoPresenter(LoginListener view, StepListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 获取最新的个人信息
     */
    public void loadUserInfo() {
        // onSubscribe keeps no Disposable, so the request cannot be cancelled from this class once
        // it has started.
        SettingsApiClient.getInstance().getSystemSetting()
                .subscribe(new Observer<SystemSetResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SystemSetResBean bean) {
                        if (bean == null) {
                            view.onStatusCode(R.string.account_login_fail);
                            return;
                        }
                        // error is parsed with Integer.valueOf, so it must be a numeric string. 0
                        // is success, 261 is handled separately, and anything else reports
                        // account_login_fail.
                        if (Integer.valueOf(bean.getError()) == 0) {
                            int weight = Integer.valueOf(bean.getResult().getData().getUserInfoSetting().getWeight());
                            int amountOfExercise = 0;
                            // The exercise level maps little to 0 and sometimes to 1; any other
                            // value maps to 2.
                            if (bean.getResult().getData().getUserInfoSetting().getAmountOfExercise().equals("little")) {
                                amountOfExercise = 0;
                            } else if (bean.getResult().getData().getUserInfoSetting().getAmountOfExercise().equals("sometimes")) {
                                amountOfExercise = 1;
                            } else {
                                amountOfExercise = 2;
                            }
                            int age = DateUtils.getAgeYears(bean.getResult().getData().getUserInfoSetting().getBirthday());

                            // The derived goal is computed before the goal request starts, and
                            // loadGoal uses it only when the server returns -1.
                            loadGoal(MeasureCalculator.calculate(weight, age, amountOfExercise));
                            UserPrefs.getInstance().saveBoolean("info_record", true);
                            // The stored sex flag is true only for the exact value female.
                            UserPrefs.getInstance().saveUserSex(bean.getResult().getData().getUserInfoSetting().getSex().equals("female"));

                            // AccountInfo is refreshed before the nickname is set on it.
                            AccountInfo.refresh();
                            AccountInfo.setNickName(bean.getResult().getData().getUserInfoSetting().getNickName());
                        } else if (Integer.valueOf(bean.getError()) == 261) {
                            // Error 261 reports onLoginResult(false) and clears info_record
                            // instead of showing an error message.
                            view.onLoginResult(false);
                            UserPrefs.getInstance().saveBoolean("info_record", false);
                        } else {
                            view.onStatusCode(R.string.account_login_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onStatusCode(R.string.account_login_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取目标饮水计划
     */
    public void loadGoal(final int autoGoal) {
        SettingsApiClient.getInstance().getWaterPlan()
                .subscribe(new Observer<GoalValueBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GoalValueBean bean) {
                        if (bean == null) {
                            view.onStatusCode(R.string.account_login_fail);
                            return;
                        }
                        // The error must be exactly "0" to continue; any other value ends with
                        // account_login_fail.
                        if (!bean.getError().equals("0")) {
                            view.onStatusCode(R.string.account_login_fail);
                            return;
                        }
                        // -1 is the only value that falls back to autoGoal. The derived goal is
                        // then saved with a leading minus, so autoGoal 1800 is stored as "-1800",
                        // and onLoginResult(false) is reported. Otherwise the server's value
                        // string is stored as is and onLoginResult(true) is reported.
                        if (Integer.valueOf(bean.getResult().getGoalVolume()) == -1) {
                            view.onLoginResult(false);
                            UserPrefs.getInstance().saveDrinkPlan("-" + String.valueOf(autoGoal));
                        } else {
                            view.onLoginResult(true);
                            UserPrefs.getInstance().saveDrinkPlan(bean.getResult().getGoalVolume());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onStatusCode(R.string.account_login_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
