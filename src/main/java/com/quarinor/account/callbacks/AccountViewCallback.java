package com.quarinor.account.callbacks;

/**
 * View callbacks
 */
public interface AccountViewCallback {

    /**
     * Reset content
     */
    void onReset();

    /**
     * Clear content
     */
    void onClear();

    /**
     * Retry last action
     */
    void onRetry();

    /**
     * Cancel second step
     */
    void onCancel2();

    /**
     * Refresh content
     */
    void onRefresh();

    /**
     * Update view flags
     *
     * @param enable  flag to enable or disable element
     * @param visible flag to make it visible or gone
     */
    void updateFlags(boolean enable, boolean visible);

    /**
     * Show error code
     *
     * @param code error code
     */
    void showError(int code);
}
