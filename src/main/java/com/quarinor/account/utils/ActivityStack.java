/*
 * Keeps a static list of activities so that all of them can be finished at once. Adding, removing
 * and finishAll each lock on the class object, so calls from different threads do not interleave.
 */
package com.quarinor.account.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户界面Activity栈管理
 */

public class ActivityStack {

  /**
   * Keeps insertion order and allows duplicates. remove drops only the first matching entry.
   */
  private static List<Activity> activities = new ArrayList<Activity>();

  public static void finishAll() {
    synchronized (ActivityStack.class) {
      for (int i = 0; i < activities.size(); i++) {
        if (null != activities.get(i)) {
          activities.get(i).finish();
        }
      }
      // The list is emptied after every activity is finished, so later removeActivity calls for
      // those activities find nothing to remove.
      activities.clear();
    }
  }

  public static void addActivity(Activity activity) {
    synchronized (ActivityStack.class) {
      activities.add(activity);
    }
  }

  public static void removeActivity(Activity activity) {
    synchronized (ActivityStack.class) {
      activities.remove(activity);
    }
  }

}
