/*
 * Handles two broadcasts. The level-up action shows the LevelUpPopup with the new level from the
 * intent, and the logout action resets the popup.
 */
package com.quarinor.waterglass.models.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quarinor.waterglass.common.utils.LevelUpPopup;

public class FishLevelReceiver extends BroadcastReceiver {
  public static final String ACTION_LEVEL_UP = "com.quarinor.waterglass.fishlevel";
  public static final String ACTION_LOGOUT = "com.quarinor.waterglass.fishlevel.logout";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    String fishLevel = intent.getStringExtra("newLevel");
    // Matched against literal strings equal to ACTION_LEVEL_UP and ACTION_LOGOUT; any other action
    // is ignored.
    if ("com.quarinor.waterglass.fishlevel".equals(action)) {
      // show levelup popup.
      if (!TextUtils.isEmpty(fishLevel)) {
        LevelUpPopup.getInstance().showLevelUp(fishLevel);
      }
    } else if ("com.quarinor.waterglass.fishlevel.logout".equals(action)) {
      LevelUpPopup.getInstance().reset();
    }
  }

}
