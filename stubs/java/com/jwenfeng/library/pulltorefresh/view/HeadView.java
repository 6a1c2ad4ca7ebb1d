/*
 * Stand-in for the jwenfeng PullToRefresh library (not served): its pull-header interface.
 */
package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

public interface HeadView {
    /** the pull has started */
    void begin();

    /** it is loading */
    void loading();

    /** back to rest */
    void normal();

    /** the pull has gone this far */
    void progress(float currentY, float finalY);

    /** the header is closing */
    void finishing(float currentY, float finalY);

    View getView();
}
