package com.quarinor.account.callbacks;

/**
 * Step change callback
 */

public interface StepListener {

    /**
     * Override to handle step change
     *
     * @param step step
     */
    void onStepChanged(int step);

    /**
     * Progress finished
     */
    void onFinished();
}
