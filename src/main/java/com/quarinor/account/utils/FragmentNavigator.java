/*
 * Pushes fragments onto an activity's back stack and pops them again, using the fragment manager.
 * Any add or replace call made within 500 ms of the last successful one is ignored, which
 * debounces repeated calls. Only replaceFragment and addFragment update lastNavigationTime; goBack
 * only reads it.
 */
package com.quarinor.account.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.quarinor.account.R;

/**
 * Description:不同Fragment切换功能
 */

public class FragmentNavigator {

  private static final int NAVIGATION_INTERVAL = 500;

  /**
   * Starting at -1 makes the first interval check pass, since the current time minus -1 is far
   * above 500.
   */
  private static long lastNavigationTime = -1;

  public static void goBack(Activity activity) {
    if ((activity == null) || (System.currentTimeMillis() - lastNavigationTime < NAVIGATION_INTERVAL)) {
      return;
    }
    // With at most one back-stack entry the activity is finished instead of popped.
    if (activity.getFragmentManager().getBackStackEntryCount() <= 1) {
      activity.finish();
    } else {
      activity.getFragmentManager().popBackStack();
    }
  }

  public static void replaceFragment(Activity activity, int id, Fragment from, Fragment to,
                                     Bundle args) {
    if ((activity == null) || (System.currentTimeMillis() - lastNavigationTime < NAVIGATION_INTERVAL)) {
      return;
    }

    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    // The four animators are, in order, enter and exit for this change, then popEnter and popExit,
    // which run when the back stack is popped.
    ft.setCustomAnimations(R.animator.quarinor_account_fragment_slide_right_enter, R.animator
      .quarinor_account_fragment_slide_left_exit, R.animator
      .quarinor_account_fragment_slide_left_enter, R.animator
      .quarinor_account_fragment_slide_right_exit);
    to.setArguments(args);

    // from is hidden, not removed, so popping this entry shows it again with its views and state
    // intact.
    ft.hide(from);
    // The class name serves as both the tag and the back-stack name, so two fragments of the same
    // class share a tag.
    ft.add(id, to, to.getClass().getName());
    ft.addToBackStack(to.getClass().getName());
    // Commits even after the activity has saved its state, but the change can be lost if the
    // activity is then recreated.
    ft.commitAllowingStateLoss();
    lastNavigationTime = System.currentTimeMillis();
  }

  public static void addFragment(Activity activity, int id, Fragment fragment, Bundle args) {
    if ((activity == null) || (System.currentTimeMillis() - lastNavigationTime <
      NAVIGATION_INTERVAL)) {
      return;
    }

    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    fragment.setArguments(args);

    ft.add(id, fragment, fragment.getClass().getName());
    ft.addToBackStack(fragment.getClass().getName());
    ft.commitAllowingStateLoss();
    lastNavigationTime = System.currentTimeMillis();
  }

}
