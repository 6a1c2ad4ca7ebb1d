/*
 * Shows a friend's extra settings: a remark entry, a blacklist switch, a phone-visibility switch
 * and a delete button. handleIntent parses the friend detail from a JSON intent extra, keeps its
 * userId and builds the three setting items over a SettingListAdapter. onResume then refetches the
 * detail by that userId and refreshes every item. All items and callbacks read the shared
 * friendDetail field at call time, so replacing it in onResume changes what the switches show.
 * Switch taps and deletion call FriendManager, and results come back through RxUtil's schedulers
 * and observers.
 */
package com.quarinor.waterglass.models.friend.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quarinor.account.data.RxBus;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.common.settings.SettingItem;
import com.quarinor.waterglass.common.settings.SettingListAdapter;
import com.quarinor.waterglass.common.settings.SwitchSettingItem;
import com.quarinor.waterglass.common.settings.TextSettingItem;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.db.friend.FriendManager;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailMoreActivity extends BaseActivity {

  /**
   * Assigned only at the end of handleIntent; item refresh methods and error callbacks call it, so
   * they must not run before that.
   */
  private SettingListAdapter listAdapter;
  /**
   * Replaced by each successful fetch in onResume; the switches' isChecked and the remark refresh
   * read whichever instance is held at that moment.
   */
  private FriendDetail friendDetail;
  /**
   * Taken once from the intent's detail and reused for every FriendManager call, so later fetches
   * always target the friend first passed in.
   */
  private String userId;
  /**
   * Kept as a field so its own click listener can read the current summary and send it as the text
   * to edit.
   */
  private TextSettingItem remarkItem;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_friend_detail_more;
  }

  @Override
  protected void initViews() {
    super.initViews();

    Button confirmButton;
    confirmButton = (Button) findViewById(R.id.delete_button);
    confirmButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        confirmDeleteFriend();
      }
    });
  }

  @Override
  protected void handleIntent(Intent intent) {
    super.handleIntent(intent);

    // The extra must hold a FriendDetail as JSON; userId is read from the parsed object straight
    // away.
    String friendDetailString = intent.getStringExtra("friendDetail");
    friendDetail = new Gson().fromJson(friendDetailString, FriendDetail.class);
    userId = friendDetail.getUserId();

    titleBar.setTitle(R.string.friend_detail_more);

    ListView listView = (ListView) findViewById(R.id.list_view);
    List<SettingItem> items = new ArrayList<>();
    final String remarkTitle = getResources().getString(R.string.friend_detail_more_remark);
    // Starts with an empty summary; refresh later fills it with the friend's remark or nickname.
    remarkItem = new TextSettingItem(remarkTitle, "", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        // Opens the edit screen through a deep link carrying fixType 0, the row title, the
        // friend's userId and the current summary as fixText.
        intent.setData(Uri.parse(
            "quarinor://com.quarinor.waterglass/edit/").buildUpon()
            .appendQueryParameter("fixType", "0")
            .appendQueryParameter("title", remarkTitle)
            .appendQueryParameter("userId", userId)
            .appendQueryParameter("fixText", remarkItem.getSummary())
            .build());
        startActivity(intent);
      }
    }) {
      @Override
      public void refresh() {
        setSummary(friendDetail.getRemarkOrNick());
        listAdapter.notifyChanged();
      }
    };
    items.add(remarkItem);
    // The blacklist switch, keyed "black_friend", never stores its own checked state; isChecked
    // reads it from friendDetail each time.
    items.add(new SwitchSettingItem(
        getResources().getString(R.string.friend_detail_more_black_friend_title),
        getResources().getString(R.string.friend_detail_more_black_friend_text),
        "black_friend") {

      @Override
      public void setChecked(boolean checked) {
        toggleSwitch();
      }

      @Override
      public boolean isChecked() {
        return friendDetail.isBlackFriend();
      }

      @Override
      public void refresh() {
        if (friendDetail != null) {
          listAdapter.notifyChanged();
        }
      }

      public void toggleSwitch() {
        // Captured before the request so onComplete writes the opposite of the state seen at tap
        // time. Example: stored false, the tap sends setMessageMask(userId, true), and onComplete
        // stores true.
        final boolean blackFriend = isChecked();
        FriendManager.getInstance().setMessageMask(userId, !blackFriend)
            .compose(RxUtil.applySchedulers())
            .subscribe(new RxUtil.RxObserver<String>(FriendDetailMoreActivity.this, false) {
              @Override
              public void onSuccess(String str) {
              }

              @Override
              protected void showNetError(String message) {
                // Redraws the rows from friendDetail, so the switch goes back to the stored state
                // instead of staying where the user tapped it.
                super.showNetError(message);
                listAdapter.notifyChanged();
              }

              @Override
              protected int getNetErrorTipRes() {
                // The stored flag is still the old value here, so true means the user was
                // switching it off and gets the close-failure text, false the open-failure text.
                return friendDetail.isBlackFriend()
                    ? R.string.txt_net_notwork_switch_close_fail
                    : R.string.txt_net_notwork_switch_open_fail;
              }

              @Override
              protected int getNetDisableTipRes() {
                return friendDetail.isBlackFriend()
                    ? R.string.txt_net_notwork_switch_close_fail
                    : R.string.txt_net_notwork_switch_open_fail;
              }

              @Override
              public void onComplete() {
                super.onComplete();
                // The local flag changes only here, once the request completes, not at the moment
                // of the tap.
                friendDetail.setBlackFriend(!blackFriend);
              }
            });
      }
    });
    // Same toggle pattern as the blacklist switch, driven by the phone-visibility flag and
    // setPhoneMask, and with no summary text.
    items.add(new SwitchSettingItem(
        getResources().getString(R.string.friend_detail_more_see_phone),
        null,
        "phoneNumberVisibleToFriendsSwitch") {

      @Override
      public void setChecked(boolean checked) {
        toggleSwitch();
      }

      @Override
      public boolean isChecked() {
        return friendDetail.isPhoneVisible();
      }

      @Override
      public void refresh() {
        if (friendDetail != null) {
          listAdapter.notifyChanged();
        }
      }

      public void toggleSwitch() {
        // Example: stored visible true, the tap sends setPhoneMask(userId, false), and onComplete
        // stores false.
        final boolean phoneVisible = isChecked();
        FriendManager.getInstance().setPhoneMask(userId, !phoneVisible)
            .compose(RxUtil.applySchedulers())
            .subscribe(new RxUtil.RxObserver<String>(FriendDetailMoreActivity.this, false) {
              @Override
              public void onSuccess(String str) {
              }

              @Override
              protected void showNetError(String message) {
                super.showNetError(message);
                listAdapter.notifyChanged();
              }

              @Override
              protected int getNetErrorTipRes() {
                return friendDetail.isPhoneVisible()
                    ? R.string.txt_net_notwork_switch_close_fail
                    : R.string.txt_net_notwork_switch_open_fail;
              }

              @Override
              protected int getNetDisableTipRes() {
                return friendDetail.isPhoneVisible()
                    ? R.string.txt_net_notwork_switch_close_fail
                    : R.string.txt_net_notwork_switch_open_fail;
              }

              @Override
              public void onComplete() {
                super.onComplete();
                friendDetail.setPhoneVisible(!phoneVisible);
              }
            });
      }
    });
    // Built after every item exists, which the items' refresh and error callbacks depend on.
    listAdapter = new SettingListAdapter(listView, items);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refetches on every resume and replaces friendDetail before refreshing all items; on error
    // the items are refreshed from the detail already held.
    FriendManager.getInstance().getFriendDetail(userId)
        .compose(RxUtil.applySchedulers())
        .subscribe(new RxUtil.RxObserver<FriendDetail>(FriendDetailMoreActivity.this) {
          @Override
          public void onSuccess(FriendDetail friendDetail) {
            // The parameter shadows the field, hence the qualified assignment.
            FriendDetailMoreActivity.this.friendDetail = friendDetail;
            listAdapter.refreshAll();
          }

          @Override
          protected void showNetError(String message) {
            super.showNetError(message);
            listAdapter.refreshAll();
          }
        });
  }

  public void confirmDeleteFriend() {
    // Asks for confirmation first; only onConfirm acts, and the text and cancel callbacks do
    // nothing.
    showConfirmDialog(
        R.string.delete_friend_title, R.string.delete_friend_text, new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            FriendManager.getInstance().deleteFriend(friendDetail.getUserId())
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<String>(null) {
                  @Override
                  public void onComplete() {
                    super.onComplete();
                    // In onComplete the screen returns result code 98 to its starter, posts a
                    // FriendInfo built from the current detail on RxBus, then closes.
                    setResult(98);
                    RxBus.getInstance().post(new FriendInfo(friendDetail));
                    finish();
                  }

                  @Override
                  public void onSuccess(String str) {
                  }

                  @Override
                  protected int getNetErrorTipRes() {
                    return R.string.txt_net_notwork_delete_fail;
                  }

                  @Override
                  protected int getNetDisableTipRes() {
                    return R.string.txt_net_disable_delete_fail;
                  }
                });
          }

          @Override
          public void onConfirmWithText(String text) {

          }

          @Override
          public void onCancel() {
          }
        });
  }

}
