/*
 * Stand-in for the RongCloud IM kit (not served): what its two screens share; they redraw whenever
 * their messages or names change while they show.
 */
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongIM;

abstract class KitScreen extends Fragment {
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    abstract void show();

    @Override
    public void onResume() {
        super.onResume();
        RongIM.watch(refresh);
        show();
    }

    @Override
    public void onPause() {
        RongIM.unwatch(refresh);
        super.onPause();
    }
}
