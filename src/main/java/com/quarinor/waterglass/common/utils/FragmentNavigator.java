package com.quarinor.waterglass.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * The Class FragmentNavigator.
 */
public class FragmentNavigator  {

    /**
     * The last open time.
     */
    private static long lastOpenTime = -1;


    /**
     * Go back.
     *
     * @param activity the activity
     */
    public static void goBack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (Math.abs(System.currentTimeMillis() - lastOpenTime) < 500) {
            return;
        }
        if (activity.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            activity.finish();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Add fragment to container with bundle and commitAllowingStateLoss.
     *
     * @param intoContainer the specified container
     * @param frag          Child
     * @param args          the args
     */
    public static void addFragment(FragmentActivity activity, int intoContainer, Fragment frag, Bundle args) {
        if (activity == null) {
            return;
        }

        if (Math.abs(System.currentTimeMillis() - lastOpenTime) < 500) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        frag.setArguments(args);
        transaction.add(intoContainer, frag, frag.getClass().getName());
        transaction.addToBackStack(frag.getClass().getName());
        transaction.commitAllowingStateLoss();
        lastOpenTime = System.currentTimeMillis();
    }

    /**
     * Hide fragment and then add fragment to container with bundle and
     * commitAllowingStateLoss.
     *
     * @param intoContainer the specified container
     * @param parent        Parent
     * @param frag          Child
     * @param args          the args
     */
    public static void hideAndAddFragment(FragmentActivity activity, int intoContainer, Fragment parent,
                                          Fragment frag, Bundle args) {
        if (activity == null) {
            return;
        }

        if (Math.abs(System.currentTimeMillis() - lastOpenTime) < 500) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        frag.setArguments(args);
        transaction.hide(parent);
        transaction.add(intoContainer, frag, frag.getClass().getName());
        transaction.addToBackStack(frag.getClass().getName());
        transaction.commitAllowingStateLoss();
        lastOpenTime = System.currentTimeMillis();
    }
}
