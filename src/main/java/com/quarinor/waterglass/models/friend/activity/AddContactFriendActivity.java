/*
 * Screen for finding friends among phone contacts. Once runtime permissions are granted, it reads
 * every contact phone number, sends the valid ones to FriendManager.checkUsers and lists the users
 * the server returns. The search box checks a single typed number instead and replaces the list
 * with that result. The list lives in the checkedUsers field, which the inner adapter reads on
 * every call. Both the load path and the search path reassign that field and then call
 * notifyDataSetChanged. Each row shows the user's details, offers an invite button unless the user
 * is already a friend or invited, and opens the detail page on tap.
 */
package com.quarinor.waterglass.models.friend.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.quarinor.library.util.NetworkHelper;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.CheckedUserData;
import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.LabelMapper;
import com.quarinor.waterglass.common.utils.PageUtils;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.SearchViewHelper;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendDataSource;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.CheckedUserCache;
import com.quarinor.waterglass.models.zxing.activity.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddContactFriendActivity extends BaseActivity {

    private ListView listView;
    private SearchView searchView;
    private LinearLayout noResultLayout;
    private ImageView noResultImage;
    private TextView noResultTips;

    private String[] sampleNames = {"aaa", "bbb", "ccc", "ddd"};

    private ContactFriendAdapter adapter;

    private FriendDataSource friendSource;

    /**
     * Backing list for the adapter. It is replaced, not filled, by server results, so the adapter
     * must read the field each time rather than keep its own reference.
     */
    private ArrayList<CheckedUserData> checkedUsers;

    // 运行时权限
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS};

    /**
     * Starting with an empty list lets the adapter report zero rows before any load finishes.
     */
    public AddContactFriendActivity() {
        friendSource = FriendManager.getInstance();
        checkedUsers = new ArrayList<CheckedUserData>();
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // The contact list is only loaded from the granted callback, so nothing is read from
        // contacts without permission.
        requestPermissions(PERMISSIONS, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                refreshUserList();
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissionList) {
                // Shows a toast naming each denied permission and closes the screen, so the list
                // is never loaded in that case.
                for (String s : deniedPermissionList) {
                    ToastUtils.showToastText(AddContactFriendActivity.this, "被拒绝的权限：" + s);
                    finish();
                }
            }
        });
    }

    /**
     * Queries every phone row in the contacts provider with no selection or sort order. It strips
     * spaces from each number and appends only numbers that pass TextFormatUtils.isValidPhone. For
     * example, "138 0000 0000" becomes "13800000000" before the check.
     */
    private void readContactPhones(ArrayList<String> phones) {
        Cursor c = null;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        c = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                null);

        // Walks the cursor by absolute position from 0 to getCount()-1, so an empty cursor adds
        // nothing.
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            int index = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int Index_Number = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String strFirstName = c.getString(index);
            String strNumber = c.getString(Index_Number);
            strNumber = strNumber.replace(" ", "");
            if (TextFormatUtils.isValidPhone(strNumber)) {
                phones.add(strNumber);
            }
        }
        // The cursor is closed only after the loop has read every row.
        c.close();
    }

    /**
     * The contact read sits inside Observable.create, so it runs only when the chain below is
     * subscribed. It emits one list of phones, which flatMap turns into a single checkUsers
     * request.
     */
    private void loadCheckedUsers(boolean isFromServer) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                ArrayList<String> phones = new ArrayList<String>();
                readContactPhones(phones);
                emitter.onNext(phones);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<String>, ObservableSource<CheckedUserResult>>() {
            @Override
            public ObservableSource<CheckedUserResult> apply(List<String> phones) throws Exception {
                return FriendManager.getInstance().checkUsers(phones);
            }
        })
                .compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<CheckedUserResult>(this) {
                    @Override
                    public void onSuccess(CheckedUserResult result) {
                        // A non-empty result replaces the list. An empty one hides the list and
                        // shows the "no result" layout instead.
                        if (result.getData().size() > 0) {
                            // The cast requires getData to return an ArrayList at runtime,
                            // otherwise it throws ClassCastException.
                            checkedUsers = (ArrayList<CheckedUserData>) result.getData();
                            adapter.notifyDataSetChanged();
                        } else {
                            noResultTips.setText(R.string.search_no_result);
                            noResultImage.setImageResource(R.mipmap.searchnobody);
                            noResultLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void refreshUserList() {
        // Pointing checkedUsers at the shared cache list means the adapter shows any cached
        // entries while the request runs. Both branches still call loadCheckedUsers and differ
        // only in the flag passed.
        checkedUsers = CheckedUserCache.getInstance().getCheckedUsers();
        if (checkedUsers.size() > 0) {
            loadCheckedUsers(false);
        } else {
            loadCheckedUsers(true);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Every intent handled by the screen starts the permission request, and through it the
        // contact load.
        requestPermissions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact_friend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchView = (SearchView) findViewById(R.id.searchView);
        listView = (ListView) findViewById(R.id.listView);
        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result);
        noResultImage = (ImageView) findViewById(R.id.noResultImg);
        noResultTips = (TextView) findViewById(R.id.noResultTips);

        // The adapter needs the list view before any load can call notifyDataSetChanged on it.
        adapter = new ContactFriendAdapter(this);
        listView.setAdapter(adapter);

        SearchViewHelper.setup(searchView);
        Class<?> cls = searchView.getClass();
        try {
            // Reads SearchView's private "mSearchPlate" field by reflection. If the field is
            // missing or not accessible, the exception is caught and printed and the plate keeps
            // its default background.
            Field field = cls.getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View plateView = (View) field.get(searchView);
            // Resource 0 removes the plate's background.
            plateView.setBackgroundResource(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        titleBar.setTitle(R.string.add_friend_str);
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        // The title bar action is text-only (icon resource 0) and opens the QR capture screen.
        titleBar.setActionListener(
                new TitleBar.ActionListener() {
                    @Override
                    public String getActionText() {
                        return getString(R.string.qr_scanning);
                    }

                    @Override
                    public int getActionIconRes() {
                        return 0;
                    }

                    @Override
                    public void onActionClick(View v) {
                        Intent intent = new Intent(AddContactFriendActivity.this, CaptureActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // searchView is used right after super.onCreate, so initViews must already have found it
        // by then, or this throws a NullPointerException.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String phone) {
                // Only a number passing isValidPhone is sent to the server, as a one-element list.
                // Any other input only shows a toast.
                if (TextFormatUtils.isValidPhone(phone)) {
                    ArrayList<String> phones = new ArrayList<String>();
                    phones.add(phone);
                    FriendManager.getInstance().checkUsers(phones)
                            .compose(RxUtil.applySchedulers())
                            .subscribe(new RxUtil.RxObserver<CheckedUserResult>(
                                    AddContactFriendActivity.this, true) {
                                @Override
                                public void onSuccess(CheckedUserResult result) {
                                    if (result.getData().size() > 0) {
                                        // clear() acts on whichever list the field holds at that
                                        // moment, which after refreshUserList can be the shared
                                        // CheckedUserCache list. Only then is the field pointed at
                                        // the new result.
                                        checkedUsers.clear();
                                        checkedUsers = (ArrayList<CheckedUserData>) result.getData();
                                        // Undoes any earlier empty or error state so the new
                                        // result is visible.
                                        noResultLayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        noResultTips.setText(R.string.search_no_result);
                                        noResultImage.setImageResource(R.mipmap.searchnobody);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // After the base handling, a connectivity check picks between
                                    // the no-network and the network-error text. Both show the
                                    // retry image and leave the list's own visibility unchanged.
                                    super.onError(e);
                                    boolean isNetworkConnected =
                                            NetworkHelper
                                                    .getInstance(
                                                            HomeApplication.getInstance().getApplicationContext())
                                                    .isConnected();
                                    if (!isNetworkConnected) {
                                        noResultTips.setText(R.string.txt_net_disable_search_fail);
                                        noResultImage.setImageResource(R.mipmap.friend_list_retry);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noResultTips.setText(R.string.txt_net_notwork_search_fail);
                                        noResultImage.setImageResource(R.mipmap.friend_list_retry);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }.build());
                } else {
                    ToastUtils.showToast(
                            AddContactFriendActivity.this, R.string.wrong_phone_number_tips);
                }
                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Reads the outer checkedUsers field on every call, so a reassigned field plus
     * notifyDataSetChanged is enough to refresh the rows.
     */
    class ContactFriendAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ContactFriendAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return checkedUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return checkedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row and caches its child views in a ViewHolder only the first time.
            // Recycled rows reuse the holder from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView =
                        inflater.inflate(R.layout.item_add_friend_list, parent, false);
                holder.userIcon = (CircleImageView) convertView.findViewById(R.id.userIcon);
                holder.notAddBtn = (TextView) convertView.findViewById(R.id.notAddBtn);
                holder.addedBtn = (TextView) convertView.findViewById(R.id.addedBtn);
                holder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.sexImage = (ImageView) convertView.findViewById(R.id.sexImg);
                holder.statusText = (TextView) convertView.findViewById(R.id.userMarray);
                holder.nutritionText = (TextView) convertView.findViewById(R.id.nutrition);
                holder.fromContactText = (TextView) convertView.findViewById(R.id.fromContact);

                convertView.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
            }

            ImageManagerHolder.getInstance().showImage(checkedUsers.get(position).getPortrait(),
                    holder.userIcon,
                    R.mipmap.girl, R.mipmap.girl);

            boolean isFriend = false;
            try {
                // Boolean.valueOf(String) is true only for "true" in any case and false for
                // anything else, including null. For example, "TRUE" gives true and "1" gives
                // false. The flag stays false if anything in the try block throws.
                isFriend = Boolean.valueOf(checkedUsers.get(position).getIsFriend());
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isInvited = false;
            try {
                isInvited = Boolean.valueOf(checkedUsers.get(position).getIsInvited());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Friend takes precedence over invited. A friend shows "added", an invited user shows
            // "sent", and only users who are neither get the active invite button.
            if (isFriend) {
                holder.addedBtn.setVisibility(View.VISIBLE);
                holder.addedBtn.setText(R.string.txt_added);
                holder.notAddBtn.setVisibility(View.GONE);
            } else if (isInvited) {
                holder.addedBtn.setVisibility(View.VISIBLE);
                holder.addedBtn.setText(R.string.txt_sent);
                holder.notAddBtn.setVisibility(View.GONE);
            } else {
                holder.addedBtn.setVisibility(View.GONE);
                holder.notAddBtn.setVisibility(View.VISIBLE);
                // The click listener is attached only in this branch. In the other branches the
                // recycled button is hidden, so a stale listener cannot be clicked.
                holder.notAddBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendManager.getInstance().inviteFriend(checkedUsers.get(position).getUserId())
                                .compose(RxUtil.applySchedulers())
                                .subscribe(new RxUtil.RxObserver<String>(AddContactFriendActivity.this) {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // Marks the row as invited locally with the string "true"
                                        // once the request completes. The next getView then shows
                                        // the "sent" label without reloading from the server.
                                        checkedUsers.get(position).setIsInvited("true");
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    protected void onFailure(String msg) {
                                        super.onFailure(msg);
                                    }
                                });
                    }
                });
            }

            String userLevel = PageUtils.pageCountText(
                    checkedUsers.get(position).getNutrition());
            // The level text comes from PageUtils.pageCountText applied to the nutrition value,
            // prefixed with "LV".
            holder.userLevel.setText("LV" + userLevel);

            String remark = checkedUsers.get(position).getRemark();
            // 有备注显示备注，没有备注显示nick
            if (remark == null || remark.isEmpty()) {
                holder.userName.setText(checkedUsers.get(position).getNickName());
            } else {
                holder.userName.setText(remark);
            }

            // Any sex value other than exactly "male", including null, gets the women icon.
            if ("male".equals(checkedUsers.get(position).getSex())) {
                holder.sexImage.setImageResource(R.mipmap.sex_man);
            } else {
                holder.sexImage.setImageResource(R.mipmap.sex_women);
            }
            holder.statusText.setText(
                    LabelMapper.maritalKeyToLabel(checkedUsers.get(position).getStatus()));

            String txtNutrition = getResources().getString(R.string.nutrition_value);
            // The nutrition_value string resource is used as a String.format pattern with the
            // row's nutrition value as its only argument.
            String nutritionText = String.format(txtNutrition, checkedUsers.get(position).getNutrition());
            holder.nutritionText.setText(nutritionText);

            // isFriend is reassigned above, so it is not effectively final. This copy lets the
            // anonymous listener capture it.
            final boolean friend = isFriend;
            convertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both branches build the detail from the same row data. Only the
                            // third argument differs: 20 for a friend, 10 for anyone else.
                            if (friend) {
                                FriendDetailActivity.openDetail(
                                        AddContactFriendActivity.this,
                                        FriendDetail.createFriendDetail(checkedUsers.get(position)),
                                        20);
                            } else {
                                FriendDetailActivity.openDetail(
                                        AddContactFriendActivity.this,
                                        FriendDetail.createFriendDetail(checkedUsers.get(position)),
                                        10);
                            }
                        }
                    });

            return convertView;
        }

        /**
         * Holds one row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        public final class ViewHolder {
            public CircleImageView userIcon;
            public TextView notAddBtn;
            public TextView addedBtn;
            public TextView userLevel;
            public TextView userName;
            public ImageView sexImage;
            public TextView statusText;
            public TextView nutritionText;
            public TextView fromContactText;
        }
    }
}
