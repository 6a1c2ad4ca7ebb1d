package com.quarinor.account.callbacks;

/**
 * Progress change callback
 */

public interface ProgressListener {

    /**
     * Override to handle progress change
     *
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * Override to handle count change
     *
     * @param count count
     */
    void onCountChanged(int count);
}
