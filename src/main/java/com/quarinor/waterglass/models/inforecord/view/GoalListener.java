/*
 * Callbacks for loading, saving and submitting a drinking goal, including failure and error
 * messages.
 */
package com.quarinor.waterglass.models.inforecord.view;

import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;

public interface GoalListener {
    void onGoalLoaded(GoalValueBean bean);

    void onSaveFailed(String msg);

    void onSubmit();

    void onError(String msg);
}
