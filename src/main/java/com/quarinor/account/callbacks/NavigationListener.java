package com.quarinor.account.callbacks;

/**
 * Notify page navigation
 */

public interface NavigationListener {

    /**
     * Override to handle navigation event
     *
     * @param action action
     */
    void onNavigate(int action);

    /**
     * Override to handle finish event
     */
    void onFinish();
}
