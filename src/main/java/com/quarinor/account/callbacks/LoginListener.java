package com.quarinor.account.callbacks;

/**
 * Interface for receiving account status events
 */
public interface LoginListener {

    /**
     * Called with a status code
     *
     * @param code status code
     */
    void onStatusCode(int code);

    /**
     * Override to handle login event
     *
     * @param success whether login success or not
     */
    void onLoginResult(boolean success);
}
