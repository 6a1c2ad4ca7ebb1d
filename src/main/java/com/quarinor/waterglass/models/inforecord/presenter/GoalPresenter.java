/*
 * Loads and saves the daily drinking goal, copying the value into SystemSettingManager so local
 * settings follow the server. loadGoal logs and stores the fetched goal volume before handing the
 * bean to the GoalListener. submitGoal delegates to submitWithTips with the default network-error
 * strings. The requesting flag drops further submits while one is in flight.
 */
package com.quarinor.waterglass.models.inforecord.presenter;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;
import com.quarinor.waterglass.models.inforecord.view.GoalListener;
import com.quarinor.waterglass.models.inforecord.util.InfoRecordApiManager;

public class GoalPresenter {
    private final String tag = "sample.dev";

    protected GoalListener view;
    /**
     * Cleared only in onSuccess and onFailure of submitWithTips; while it is true, new submits
     * return without any callback.
     */
    private boolean requesting = false;
    private BaseView baseView;
    /**
     * Read once when the presenter is constructed, so a token refreshed later is not reflected in
     * this field.
     */
    private String token = TokenManager.getInstance().getAccessToken();

    public GoalPresenter(GoalListener view, BaseView baseView) {
        this.view = view;
        this.baseView = baseView;
    }

    public void loadGoal() {
        InfoRecordApiManager.getInstance().getWaterPlan()
                .compose(RxUtil.<GoalValueBean>applySchedulers())
                .subscribe(new RxUtil.RxObserver<GoalValueBean>(baseView,true) {
                    @Override
                    public void onSuccess(GoalValueBean entity) {
                        FileLogger.logInfo("drinkplan",""+entity.getGoalVolume());
                        // The goal is saved locally before the listener is notified, so the
                        // listener already sees the new value in SystemSettingManager.
                        SystemSettingManager.getInstance().saveDrinkPlan(entity.getGoalVolume());
                        view.onGoalLoaded(entity);
                    }

                    @Override
                    protected void onFailure(String error) {
                        super.onFailure(error);
                        view.onError(error);
                    }
                });
    }

    public void submitGoal(final int goalValue) {
        submitWithTips(goalValue, R.string.net_disable_tip,R.string.net_not_work_tip);
    }

    public void submitWithTips(final int goalValue, int errNetDisable, int errorMessage) {
        //请求进行中时忽略重复提交
        if (!requesting) {
            // Set before the request starts, so a second tap while it is running is dropped
            // silently rather than queued.
            requesting = true;
        InfoRecordApiManager.getInstance().updateWaterGoal(goalValue)
                .compose(RxUtil.<Object>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object entity) {
                        requesting = false;
                        // The caller's value is stored, not anything from the response, which is
                        // typed Object and unused; e.g. 1500 is saved as "1500".
                        SystemSettingManager.getInstance().saveDrinkPlan(""+goalValue);
                        view.onSubmit();

                    }

                    @Override
                    protected void onFailure(String error) {
                        super.onFailure(error);
                        // Reset after the base failure handling so the user can retry, then the
                        // error text goes to the listener.
                        requesting = false;
                        view.onSaveFailed(error);
                    }
                }.setErrorMessages(errNetDisable, errorMessage));
    }
    }

}
