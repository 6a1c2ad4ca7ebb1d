/*
 * Stand-in for the jwenfeng PullToRefresh library (not served): its pull-header interface, under
 * the names of the app's build (begin a(), loading b(), normal c(), progress a(float, float),
 * finishing b(float, float)).
 */
package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

public interface b {
    /** the pull has started */
    void a();

    /** it is loading */
    void b();

    /** back to rest */
    void c();

    /** the pull has gone this far */
    void a(float currentY, float finalY);

    /** the header is closing */
    void b(float currentY, float finalY);

    View getView();
}
