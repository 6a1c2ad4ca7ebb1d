/*
 * Shows one user's profile from a FriendDetail that arrives as JSON in the intent, with the button
 * set chosen by the "type" extra. handleIntent decodes the extra, picks the buttons, asks the
 * presenter to load either the full detail (type 20) or basic info, and binds the intent's copy at
 * once with networkOK false. When the presenter later calls showDetail, the view is rebound with
 * networkOK true, so empty drink fields change from "--" to zeros. Button clicks go to the
 * presenter, and its callbacks (onComplete, onStatusChanged) toast or switch to the type-20
 * layout. onResume refreshes the title for type 20, and the "more" screen can close this one by
 * returning result 98.
 */
package com.quarinor.waterglass.models.friend.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.util.DisplayUtil;
import com.quarinor.library.util.NetworkHelper;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendInfo;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.BlurUtil;
import com.quarinor.waterglass.common.utils.LabelMapper;
import com.quarinor.waterglass.common.utils.PageUtils;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.library.util.StatusBarUtil;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.FriendContract;
import com.quarinor.waterglass.models.friend.FriendPresenterImpl;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener, FriendContract.FriendDetailView {
    private CircleImageView avatarImage;
    private ImageView blurImage;
    private Button applyFriendButton;
    private Button sendMessageButton;
    private LinearLayout agreeIgnoreGroup;
    private Button agreeFriendButton;
    private Button ignoreFriendButton;
    /**
     * Created only for type 20, which is the only type whose "more" action exists for handleIntent
     * to remove.
     */
    private TitleBar.TitleBarAction moreAction;
    private TextView levelText;
    private TextView likeText;
    private TextView statusText;
    private TextView phoneText;
    private TextView nickNameText;
    private TextView nutritionalText;
    private TextView drinkNumText;
    private TextView drinkProgressText;
    private TextView drinkLastTimeText;
    private TextView titleNameText;
    private String userId;
    /**
     * Replaced by handleIntent, showDetail and the onResume refresh; openMoreMenu and
     * onStatusChanged read whichever copy was stored last.
     */
    private FriendDetail friendDetail;
    /**
     * Built from friendDetail on the first send-message tap and reused on later taps.
     */
    private FriendInfo friendInfo;
    private FriendContract.FriendPresenter presenter;
    /**
     * Defaults to 20, the same default handleIntent uses when the "type" extra is missing.
     */
    private int openType = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.blurImage = (ImageView) findViewById(R.id.image_blur);
        this.avatarImage = (CircleImageView) findViewById(R.id.circle_image);
        this.titleBar = (TitleBar) findViewById(R.id.lay_title_bar);
        this.titleBar.setImmersive(true);
        this.nickNameText = (TextView) findViewById(R.id.nick_name);
        this.titleNameText = createTitleTextView();
        this.titleBar.setCustomTitle(this.titleNameText);
        this.applyFriendButton = (Button) findViewById(R.id.button_apply_add_friend);
        this.sendMessageButton = (Button) findViewById(R.id.button_send_message);
        this.agreeIgnoreGroup = (LinearLayout) findViewById(R.id.button_agree_ignore_group);
        this.agreeFriendButton = (Button) this.agreeIgnoreGroup.findViewById(R.id.button_agree_add_friend);
        this.ignoreFriendButton = (Button) this.agreeIgnoreGroup.findViewById(R.id.button_ignore_add_friend);
        this.applyFriendButton.setOnClickListener(this);
        this.sendMessageButton.setOnClickListener(this);
        this.agreeIgnoreGroup.setOnClickListener(this);
        this.agreeFriendButton.setOnClickListener(this);
        this.ignoreFriendButton.setOnClickListener(this);
        this.levelText = (TextView) findViewById(R.id.level_text);
        this.likeText = (TextView) findViewById(R.id.like_text);
        this.statusText = (TextView) findViewById(R.id.status_text);
        this.phoneText = (TextView) findViewById(R.id.phone_text);
        this.nutritionalText = (TextView) findViewById(R.id.text_nutritional);
        this.drinkNumText = (TextView) findViewById(R.id.text_drink_num);
        this.drinkProgressText = (TextView) findViewById(R.id.text_drink_progress);
        this.drinkLastTimeText = (TextView) findViewById(R.id.text_drink_last_time);
    }

    /**
     * The view is inflated without a parent so the title bar can host it. Text is white at 18
     * (setTextSize's default unit is sp), with 3dp between the text and the sex icon that
     * setNickAndSex places on its right.
     */
    private TextView createTitleTextView() {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_view, null, false);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(18.0f);
        textView.setCompoundDrawablePadding(DisplayUtil.dp2Px(this, 3.0f));
        return textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent dereferences presenter, so presenter is assigned ahead of super.onCreate,
        // before anything in the base setup can call handleIntent.
        this.presenter = new FriendPresenterImpl(this, this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, null);
    }

    /**
     * Type 10 shows only the apply button. Type 20 shows only send-message and adds a white "more"
     * title action. Any other value shows only the agree/ignore group. In setVisibility, 0 is
     * VISIBLE and 8 is GONE.
     */
    @SuppressLint({"WrongConstant"})
    private void updateButtonsByType(int type) {
        if (type == 10) {
            this.applyFriendButton.setVisibility(0);
            this.sendMessageButton.setVisibility(8);
            this.agreeIgnoreGroup.setVisibility(8);
        } else if (type == 20) {
            this.applyFriendButton.setVisibility(8);
            this.sendMessageButton.setVisibility(0);
            this.agreeIgnoreGroup.setVisibility(8);
            this.titleBar.setActionTextColor(-1);
            this.moreAction = new TitleBar.TitleBarAction(getResources().getString(R.string.friend_detail_more)) {
                @Override
                public void performAction(View view) {
                    FriendDetailActivity.this.openMoreMenu();
                }
            };
            this.titleBar.addAction(this.moreAction);
        } else {
            this.applyFriendButton.setVisibility(8);
            this.sendMessageButton.setVisibility(8);
            this.agreeIgnoreGroup.setVisibility(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only friends (type 20) are refreshed. The fetched detail updates the title and replaces
        // friendDetail but does not rebind the other views. Both tip resources return 0 instead of
        // the observer's defaults.
        if (this.openType == 20) {
            FriendManager.getInstance().getFriendDetail(this.userId).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<FriendDetail>(this, false) {
                @Override
                protected int getNetDisableTipRes() {
                    return 0;
                }

                @Override
                public void onSuccess(FriendDetail friend) {
                    FriendDetailActivity.this.titleNameText.setText(friend.getRemarkOrNick());
                    FriendDetailActivity.this.friendDetail = friend;
                }

                @Override
                protected int getNetErrorTipRes() {
                    return 0;
                }
            });
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The JSON comes from openDetail under the same key; a missing extra would leave
        // friendDetail null and fail on the next line.
        String jsonExtra = intent.getStringExtra("friendDetail");
        this.friendDetail = new Gson().fromJson(jsonExtra, FriendDetail.class);
        this.userId = this.friendDetail.getUserId();
        this.openType = intent.getIntExtra("type", 20);
        updateButtonsByType(this.openType);
        if (this.openType == 20) {
            this.presenter.loadFriendDetail(this.userId);
        } else {
            this.presenter.loadFriendInfo(this.userId);
        }
        // When the profile shown is the user's own, the "more" action is removed again.
        if (this.friendDetail.getUserId().equals(UserProfileUtils.getUserId())) {
            this.titleBar.removeAction(this.moreAction);
        }
        // Binds the intent data right away so the screen is not blank while the presenter loads;
        // false marks missing drink data as unknown ("--").
        bindFriendDetail(this.friendDetail, false);
    }

    /**
     * Writes the "type" and "friendDetail" extras under the keys handleIntent reads back.
     */
    public static void openDetail(Context context, FriendDetail friendDetail, int type) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        String jsonStr = new Gson().toJson(friendDetail);
        intent.putExtra("type", type);
        intent.putExtra("friendDetail", jsonStr);
        context.startActivity(intent);
    }

    /**
     * Sex 0 selects the women icon, and any other value selects the man icon. The icon goes in the
     * right-hand compound slot of the title.
     */
    private void setNickAndSex(String name, int sex) {
        int drawableID;
        if (sex == 0) {
            drawableID = R.mipmap.sex_women;
        } else {
            drawableID = R.mipmap.sex_man;
        }
        this.titleNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableID, 0);
        this.titleNameText.setText(name);
    }

    /**
     * On success, the avatar gets the bitmap and a second observable blurs that same bitmap for
     * the header background. On failure, both views fall back to bundled images.
     */
    private void loadPortraitImages(String url) {
        ImageManagerHolder.getInstance().loadBitmapFromUrl(url).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<Bitmap>(this) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                FriendDetailActivity.this.avatarImage.setImageBitmap(bitmap);
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                        e.onNext(BlurUtil.blur(bitmap, 1.0f, 20));
                        e.onComplete();
                    }
                }).compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver<Bitmap>(FriendDetailActivity.this) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        FriendDetailActivity.this.blurImage.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            protected void onFailure(String msg) {
                super.onFailure(msg);
                FriendDetailActivity.this.avatarImage.setImageResource(R.mipmap.headportrait);
                FriendDetailActivity.this.blurImage.setImageResource(R.drawable.bg_mine_headimage);
            }
        });
    }

    /**
     * Presenter callback with loaded data. The detail is stored before binding because
     * bindFriendDetail reads the field as well as its argument.
     */
    @Override
    public void showDetail(FriendDetail friendDetail) {
        this.friendDetail = friendDetail;
        bindFriendDetail(friendDetail, true);
    }

    /**
     * Reads both the field and the parameter; every shown caller stores the same object in the
     * field first, so they agree. Any exception is printed and stops the remaining bindings.
     */
    void bindFriendDetail(FriendDetail friendDetail, boolean networkOK) {
        String nick;
        // A non-empty remark wins over the nickname as the title.
        if (TextUtils.isEmpty(this.friendDetail.getNickRemark())) {
            setNickAndSex(this.friendDetail.getNickName(), this.friendDetail.getSexType());
        } else {
            setNickAndSex(this.friendDetail.getNickRemark(), this.friendDetail.getSexType());
        }
        loadPortraitImages(this.friendDetail.getPortraitUri());
        try {
            // Both branches use the formatted string's length: more than 3 characters gives 7dp
            // right padding, and 3 or fewer gives 11dp (unit 1 is dip).
            String levelNumber = PageUtils.pageCountText(friendDetail.getNutritional());
            nick = String.format(getResources().getString(R.string.friend_detail_level_text), new Object[]{levelNumber});
            if (nick.length() > 3) {
                this.levelText.setPadding(0, 0, (int) TypedValue.applyDimension(1, 7.0f, getResources().getDisplayMetrics()), 0);
            } else {
                this.levelText.setPadding(0, 0, (int) TypedValue.applyDimension(1, 11.0f, getResources().getDisplayMetrics()), 0);
            }
            this.levelText.setText(nick);
            // An empty like count shows as "0".
            String likes = friendDetail.getLikeTimes();
            if (TextUtils.isEmpty(friendDetail.getLikeTimes())) {
                likes = "0";
            }
            nick = String.format(getResources().getString(R.string.friend_detail_likes_text), new Object[]{likes});
            this.likeText.setText(nick);
            this.statusText.setText(LabelMapper.maritalKeyToLabel(this.friendDetail.getStatus()));
            // The phone row is hidden when there is no number; otherwise it is shown formatted.
            if (TextUtils.isEmpty(this.friendDetail.getPhoneNumber())) {
                this.phoneText.setVisibility(8);
            } else {
                nick = String.format(getResources().getString(R.string.friend_detail_phone), new Object[]{this.friendDetail.getPhoneNumber()});
                this.phoneText.setVisibility(0);
                this.phoneText.setText(nick);
            }
            this.nutritionalText.setText(friendDetail.getNutritional());
            String volumn = friendDetail.getDrinkVolumn();
            String dash;
            if (TextUtils.isEmpty(volumn)) {
                dash = "--";
                // Before network data arrives an empty volume shows "--"; after a successful load
                // it shows "0".
                if (networkOK) {
                    dash = "0";
                }
                this.drinkNumText.setText(dash);
            } else {
                this.drinkNumText.setText(String.format(getResources().getString(R.string.friend_detail_drink_text), new Object[]{volumn}));
            }
            String progress = friendDetail.getDrinkProgress();
            if (TextUtils.isEmpty(progress)) {
                dash = "--";
                if (networkOK) {
                    dash = "0%";
                }
                this.drinkProgressText.setText(dash);
            } else {
                // An unparsable progress string stays 0. The float is truncated, not rounded, so
                // "87.9" shows as "87%".
                float pf = 0.0f;
                try {
                    pf = Float.valueOf(progress).floatValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                this.drinkProgressText.setText(((int) pf) + "%");
            }
            String lastTime = friendDetail.getDrinkLastTime();
            // With network data and no last time, the previous text stays as it was.
            if (TextUtils.isEmpty(lastTime) && !networkOK) {
                this.drinkLastTimeText.setText("--");
            }
            if (!TextUtils.isEmpty(lastTime)) {
                // The value is read as epoch milliseconds. A non-numeric string throws
                // NumberFormatException, which falls to the generic catch below.
                this.drinkLastTimeText.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Long.valueOf(lastTime)));
            }
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showError(String error) {
    }

    /**
     * Shown after the apply request completes.
     */
    @Override
    public void onComplete() {
        ToastUtils.showToastText(this, getResources().getString(R.string.apply_friend_send_text));
    }

    /**
     * Saves the current detail as a FriendInfo locally and switches the buttons to the friend
     * (type 20) layout.
     */
    @Override
    public void onStatusChanged() {
        FriendManager.getInstance().saveFriendInfo(new FriendInfo(this.friendDetail));
        updateButtonsByType(20);
    }

    /**
     * Opens the screen registered for this action, passing the current detail as JSON with request
     * code 99; onActivityResult closes this screen when that request returns result 98.
     */
    public void openMoreMenu() {
        Intent intent = new Intent("com.quarinor.waterglass.friendDetailMore");
        intent.putExtra("friendDetail", new Gson().toJson(this.friendDetail));
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 98) {
            finish();
        }
    }

    /**
     * The presenter's applyFriend runs only after confirmation; cancelling does nothing.
     */
    private void showApplyDialog() {
        showConfirmDialog(R.string.apply_friend_title, R.string.apply_friend_text, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                FriendDetailActivity.this.presenter.applyFriend(FriendDetailActivity.this.userId);
            }

            @Override
            public void onConfirmWithText(String text) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_add_friend:
                showApplyDialog();
                return;
            case R.id.button_send_message:
                // Sending needs connectivity; when offline, a failure toast is shown instead.
                if (NetworkHelper.getInstance(HomeApplication.getInstance().getApplicationContext()).isConnected()) {
                    if (this.friendInfo == null) {
                        this.friendInfo = new FriendInfo(this.friendDetail);
                    }
                    this.presenter.addFriend(this, this.friendInfo);
                    return;
                }
                ToastUtils.showToast(getBaseContext(), R.string.txt_net_disable_send_fail);
                return;
            // Agreeing sends true for this user id; the onStatusChanged callback then switches the
            // layout.
            case R.id.button_agree_add_friend:
                this.presenter.setFriendState(this.userId, true);
                return;
            // Ignoring only closes the screen without calling the presenter.
            case R.id.button_ignore_add_friend:
                finish();
                return;
            default:
                return;
        }
    }
}
