/*
 * Stand-in for the jwenfeng PullToRefresh library (not served): its screen-size util, under the
 * name of the app's build (dp2px a(Context, float)).
 */
package com.jwenfeng.library.pulltorefresh.a;

import android.content.Context;

public class a_2 {
    /** dp to pixels */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
