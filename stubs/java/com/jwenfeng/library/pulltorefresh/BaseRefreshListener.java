/*
 * Stand-in for the jwenfeng PullToRefresh library (not served): the listener type the app's pull
 * layouts call back.
 */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** pulled down and released: load again */
    void refresh();

    /** pulled up at the end: load more */
    void loadMore();
}
