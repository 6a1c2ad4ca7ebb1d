package com.quarinor.waterglass.models.fishpond;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.quarinor.account.data.RxBus;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.bean.FishLevelUpEvent;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.fishpound.FishInfo;
import com.quarinor.waterglass.bean.fishpound.StoledNutritionDetails;
import com.quarinor.waterglass.common.image.BitmapRequest;
import com.quarinor.waterglass.common.image.ImageKey;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.db.entity.FishpoundData;
import com.quarinor.waterglass.db.api.LikeCheerApi;
import com.quarinor.waterglass.db.friend.FriendDataSource;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.db.message.MessageManager;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;
import com.quarinor.waterglass.models.fishpond.gameruler.GameRulerActivity;
import com.quarinor.waterglass.models.fishpond.messages.MessageActivity;
import com.quarinor.waterglass.models.fishpond.views.FishPullToRefreshLayout;
import com.quarinor.waterglass.models.fishpond.views.LooperTextView;
import com.quarinor.waterglass.models.fishpond.views.TipMessage;
import com.quarinor.waterglass.models.friend.activity.AddContactFriendActivity;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FishPoundFragment extends BaseFragment implements RefreshListener {
    private ListView friendListView;
    private GameSurfaceView fishLake;
    private FishPullToRefreshLayout refreshLayout;
    private TextView gameRuleView;
    private FishPoundActionHelper fishPresenter;
    private FriendDataSource friendRepo = FriendManager.getInstance();
    private WaterGlassDaoSession greenDao;
    private RelativeLayout messageLayout;
    private LinearLayout addFriendButton;
    private LinearLayout noFriendLayout;
    private ProgressBar progressBar;
    private CircleImageView myIcon;
    private TextView myNameText;
    private TextView myRankText;
    private TextView rankNumText;
    private TextView todayDrinkText;
    private ImageView myRankImage;
    private LooperTextView loopText;
    LinearLayout todayDrinkLayout;
    RelativeLayout friendRightLayout;
    /**
     * 没有网络的情况
     */
    private LinearLayout noNetLayout;
    /**
     * 没有网络的提示文字
     */
    private TextView noNetText;

    public final static class FishPoundMarker {

    }

    public final class ViewHolder {
        public CircleImageView avatar;
        public TextView nameText;
        public TextView rankText;
        public ImageView rankImage;
        public ProgressBar progressBar;
        public TextView rankNumText;
        public ImageView cupImage;
        public ImageView heartImage;
    }

    private TextView unreadCountView;
    private int unreadCount;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    goToHome();
                    break;
                case 1001:
                    addTip(msg);
                    break;
                default:
                    break;
            }
        }
    };
    private FrameLayout meLayout;
    private FishPoundAdapter adapter;
    private int myRankIndex = -1;

    private List<Disposable> disposables = new ArrayList<>();

    private ImageKey buildAvatarLoader(FishInfo2 fi) {
        String url = fi.getSummary();
        if (TextUtils.isEmpty(url) || url.equals("http://xxx.com.1.jpg")) {
            return null;
        }
        return new ImageKey(url) {

        };

    }

    private FishInfo2 findFriend(ArrayList<FishInfo2> friendList, FriendItem item) {
        for (FishInfo2 fi : friendList) {
            if (fi.getName().equals(item.getUserId())) {
                return fi;
            }
        }
        return null;
    }

    private CharSequence buildTipText(CharSequence name, String value) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder("你被");
        SpannableStringBuilder textSpan2 = new SpannableStringBuilder("收取了");
        SpannableStringBuilder textSpan3 = new SpannableStringBuilder("个营养值");
        SpannableStringBuilder textSpan4 = new SpannableStringBuilder(name);
        textSpan4.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.fish_pound_tips_user_name)), 0, textSpan4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textSpan.append(textSpan4);
        textSpan.append(textSpan2);
        textSpan.append(value);

        textSpan.append(textSpan3);
        return textSpan;
    }

    private void updateUnreadCount(int unreadCount) {
        if (unreadCount == 0) {
            unreadCountView.setVisibility(View.GONE);
        } else if (unreadCount > 99) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("99+");
            unreadCountView.setTextSize(8);
        } else {
            unreadCountView.setTextSize(10);
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(unreadCount + "");
        }
    }

    private void addTip(Message msg) {
        CharSequence tip = (CharSequence) msg.obj;
        tipList.add(tip);
        loopText.setVisibility(View.VISIBLE);
        loopText.setTipList(tipList);
    }

    private void removeMissingFriends(ArrayList<FishInfo2> friendList, List<FriendItem> items) {
        Iterator<FishInfo2> iterator = friendList.iterator();
        while (iterator.hasNext()) {
            FishInfo2 fi = iterator.next();
            int j = 0;
            for (; j < items.size(); j++) {
                if (fi.getName().equals(items.get(j).getUserId())) {
                    break;
                }
            }
            if (j >= items.size()) {
                iterator.remove();
            }
        }
    }

    private void mergeFriends(ArrayList<FishInfo2> friendList, List<FriendItem> items, boolean refresh) {
        for (FriendItem item : items) {
            if (refresh) {
                FishInfo2 fi = new FishInfo2();
                fi.setTitle(item.getNickName());
                fi.setName(item.getUserId());
                fi.setTip(item.getDrinkProgress());
                fi.setNote(item.getDrinkVolum());
                fi.setHint(item.getHasCheers());
                fi.setNutritionText(item.getHasLiked());

                fi.setSummary(item.getPortrait());
                fi.setSubtitle(item.getRemark());
                ImageKey avatarLoader = buildAvatarLoader(fi);
                if (avatarLoader != null) {
                    avatarLoaders.add(avatarLoader);
                }

                friendList.add(fi);
            } else {
                FishInfo2 fi = findFriend(friendList, item);
                if (fi != null) {
                    fi.setTitle(item.getNickName());
                    fi.setTip(item.getDrinkProgress());
                    fi.setNote(item.getDrinkVolum());
                    fi.setHint(item.getHasCheers());
                    fi.setNutritionText(item.getHasLiked());

                    if (fi.getSummary() != null && !TextUtils.isEmpty(item.getPortrait())
                            && !item.getPortrait().equals("http://xxx.com.1.jpg")) {
                        if (!fi.getSummary().equals(item.getPortrait())) {
                            fi.setSummary(item.getPortrait());
                            ImageKey avatarLoader = buildAvatarLoader(fi);
                            if (avatarLoader != null) {
                                avatarLoaders.add(avatarLoader);
                            }
                        }
                    }

                    fi.setSubtitle(item.getRemark());
                } else {

                    FishInfo2 fishInfo2 = new FishInfo2();
                    fishInfo2.setTitle(item.getNickName());
                    fishInfo2.setName(item.getUserId());
                    fishInfo2.setTip(item.getDrinkProgress());
                    fishInfo2.setNote(item.getDrinkVolum());
                    fishInfo2.setHint(item.getHasCheers());
                    fishInfo2.setNutritionText(item.getHasLiked());

                    fishInfo2.setSummary(item.getPortrait());
                    fishInfo2.setSubtitle(item.getRemark());
                    ImageKey avatarLoader = buildAvatarLoader(fishInfo2);
                    if (avatarLoader != null) {
                        avatarLoaders.add(avatarLoader);
                    }
                    int i = 0;
                    int nutValue = 0;
                    try {
                        nutValue = Integer.valueOf(fishInfo2.getTip());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // insert before the first friend with a lower or equal value
                    for (; i < friendList.size(); i++) {
                        FishInfo2 tempF = friendList.get(i);
                        int otherNurValue = 0;
                        try {
                            otherNurValue = Integer.valueOf(tempF.getTip());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nutValue >= otherNurValue) {
                            break;
                        }
                    }
                    if (i < friendList.size()) {
                        friendList.add(i, fishInfo2);
                    } else {
                        friendList.add(fishInfo2);
                    }
                }
            }
        }
    }

    boolean loading = false;

    ArrayList<FishInfo2> friendList = new ArrayList<>();
    List<CharSequence> tipList = new ArrayList<>();
    FishpoundData friendStore = new FishpoundData();
    ArrayList<ImageKey> avatarLoaders = new ArrayList<>();

    private void loadAvatars(final boolean refresh) {
        if (friendList == null || friendList.size() <= 0) {
            return;
        }

        Observable.fromIterable(friendList)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<FishInfo2>() {
                    @Override
                    public boolean test(FishInfo2 fishInfo2) throws Exception {
                        if (!TextUtils.isEmpty(fishInfo2.getSummary())
                                && !fishInfo2.getSummary().equals("http://xxx.com.1.jpg")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .flatMap(new Function<FishInfo2, ObservableSource<BitmapRequest>>() {
                    @Override
                    public ObservableSource<BitmapRequest> apply(final FishInfo2 fishInfo2) throws Exception {
                        return Observable.just(new BitmapRequest() {
                            FishInfo2 fishInfo = fishInfo2;

                            @Override
                            public String getUrl() {
                                return fishInfo.getSummary();
                            }

                            @Override
                            public void setBitmap(Bitmap bitmap) {
                                fishInfo.setImage(bitmap);
                            }
                        });
                    }
                })
                .flatMap(new Function<BitmapRequest, ObservableSource<BitmapRequest>>() {
                    @Override
                    public ObservableSource<BitmapRequest> apply(BitmapRequest request) throws Exception {
                        return ImageManagerHolder.getInstance().loadBitmap(request);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxUtil.RxObserver<BitmapRequest>(this, false) {
                    @Override
                    public void onSuccess(BitmapRequest request) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateMyRank();
                        adapter.notifyDataSetChanged();
                        fishLake.updateFishes(friendList);
                    }
                });
    }

    private void loadFishPond(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;

        RxUtil.RxObserver<FishInfo> observer = new RxUtil.RxObserver<FishInfo>(this, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefreshFailed();
                if (refresh) {
                    if (!loadFromDb()) {
                        noNetLayout.setVisibility(View.VISIBLE);
                        meLayout.setVisibility(View.GONE);
                        friendListView.setVisibility(View.GONE);
                        noFriendLayout.setVisibility(View.GONE);
                    } else {
                        loadAvatars(refresh);
                        refreshLayouts(refresh);
                    }
                }
                loading = false;
            }

            @Override
            public void onSuccess(FishInfo fishInfo) {
            }

            @Override
            public void dispose() {
                super.dispose();
            }

            @Override
            public void onComplete() {
                super.onComplete();

                refreshLayout.finishRefresh();

                loadNutritionTips();
                refreshLayouts(refresh);
                loadAvatars(refresh);
                loading = false;
                greenDao.deleteAll(FishInfo2.class);
                greenDao.getFishUserDao().insertInTx(friendList);
            }
        };
        observer.setErrorMessages(R.string.net_disable_pull_to_refresh, R.string.net_not_work_pull_to_refresh);
        friendRepo.getFriendList()
                .subscribeOn(Schedulers.io())
                // friendList is the adapter's, so it changes on the main thread only
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<FriendItem>, ObservableSource<FishInfo>>() {
                    @Override
                    public ObservableSource<FishInfo> apply(List<FriendItem> array) throws Exception {
                        if (refresh) {
                            friendList.clear();
                        }

                        StringBuilder userids = new StringBuilder();
                        for (FriendItem i : array) {
                            userids.append(i.getUserId() + ",");
                            i.setNickName(i.getNickName());
                        }

                        avatarLoaders.clear();
                        if (!refresh) {
                            removeMissingFriends(friendList, array);
                        }
                        mergeFriends(friendList, array, refresh);

                        return LikeCheerApi.getInstance().getFishInfo(userids.toString()).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<FishInfo, ObservableSource<FishInfo>>() {
                    @Override
                    public ObservableSource<FishInfo> apply(FishInfo fishInfo) throws Exception {

                        // 合并数据
                        if (fishInfo.getData() != null && fishInfo.getData().size() > 0) {
                            for (FishInfo2 fi : friendList) {
                                for (FishInfo.FishInfoData f : fishInfo.getData()) {
                                    if (fi.getName().equals(f.getUserId())) {
                                        boolean expired = false;
                                        int size = 0;
                                        int volume = 0;
                                        try {
                                            if (f.getStoleNurtionValue().equals("1")) {
                                                expired = true;
                                            } else {
                                                expired = false;
                                            }
                                            size = Integer.valueOf(f.getNutritionValue());
                                            volume = Integer.valueOf(f.getFreshNurtionValue());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        fi.setExpired(expired);
                                        fi.setFishSize(size);
                                        fi.setRewardCount(0);
                                        fi.setRewarded(false);
                                        fi.setNutrition(volume);
                                    }
                                }
                            }
                        }

                        return Observable.just(fishInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void refreshLayouts(boolean refresh) {
        if (friendList.size() > 1) {
            updateMyRank();
            if (refresh) {
                fishLake.setFishData(friendList);
            } else {
                fishLake.updateFishes(friendList);
            }
            adapter.notifyDataSetChanged();

            meLayout.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.VISIBLE);
            noFriendLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        } else if (friendList.size() > 0) {
            updateMyRank();
            if (refresh) {
                fishLake.setFishData(friendList);
            } else {
                fishLake.updateFishes(friendList);
            }
            meLayout.setVisibility(View.VISIBLE);
            noFriendLayout.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            meLayout.setVisibility(View.GONE);
            friendListView.setVisibility(View.GONE);
            noFriendLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 从数据库里查出数据
     */
    private boolean loadFromDb() {
        List<FishInfo2> list = greenDao.getFishUserDao().queryBuilder().build().list();
        if (list.size() == 0) {
            return false;
        } else {
            friendList.clear();
            for (FishInfo2 f : list) {
                friendList.add(f);
            }
            return true;
        }
    }

    private void loadNutritionTips() {
        LikeCheerApi.getInstance().getStoledNutritionDetails().compose(RxUtil.applySchedulers())
                .subscribe(new RxUtil.RxObserver<StoledNutritionDetails>(this, false) {
                    @Override
                    public void onSuccess(StoledNutritionDetails dm) {
                        tipList.clear();
                        if (dm.getData() != null && dm.getData().size() > 0) {
                            loopText.setVisibility(View.VISIBLE);
                            for (StoledNutritionDetails.NutritionRecord record : dm.getData()) {
                                tipList.add(buildTipText(record.getNickname(), record.getNutritionvalue()));
                            }
                            loopText.setTipList(tipList);
                        }
                    }
                });
    }

    private void goToHome() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectTab(3);
        }
    }

    private void updateMyRank() {
        FishInfo2 me = null;

        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getName().equals(UserProfileUtils.getUserId())) {
                me = friendList.get(i);
                myRankIndex = i;
            }
        }

        if (me != null) {
            if (myRankIndex == 0) {
                myRankText.setVisibility(View.GONE);
                myRankImage.setVisibility(View.VISIBLE);
                myRankImage.setImageResource(R.mipmap.theone);
            } else if (myRankIndex == 1) {
                myRankText.setVisibility(View.GONE);
                myRankImage.setVisibility(View.VISIBLE);
                myRankImage.setImageResource(R.mipmap.thetwo);
            } else if (myRankIndex == 2) {
                myRankText.setVisibility(View.GONE);
                myRankImage.setVisibility(View.VISIBLE);
                myRankImage.setImageResource(R.mipmap.thetwo_2);
            } else {
                myRankText.setVisibility(View.VISIBLE);
                myRankImage.setVisibility(View.GONE);
                myRankText.setText(myRankIndex + 1 + "");
            }

            if (me.getImage() != null) {
                myIcon.setImageBitmap(me.getImage());
            } else {
                myIcon.setImageResource(R.mipmap.girl);
            }
            me.setNeedsImageRefresh(true);
            int note = 0;
            try {
                note = Integer.valueOf(me.getNote());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            todayDrinkText.setText(note + "ml");
            myNameText.setText(UserProfileUtils.getNickName2());
            float m = 0;
            if (me.getTip() != null) {
                try {
                    m = Float.valueOf(me.getTip());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            rankNumText.setText((int) m + "%");
            progressBar.setProgress((int) m);

            final FriendDetail detail = FriendDetail.createFriendDetail(me);
            meLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendDetailActivity.openDetail(getContext(), detail, 20);
                }
            });
        }
    }

    @Override
    protected View setupView(View topView) {
        initTitleBar(topView);
        onViewInitialized();
        return topView;
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        RxBus.getInstance().toObservable(TipMessage.class)
                .subscribe(new RxUtil.RxObserver<TipMessage>(this, false) {
                    @Override
                    public void onSuccess(TipMessage tipMessage) {
                    }
                });

        RxBus.getInstance().toObservable(FishLevelUpEvent.class).subscribe(new RxUtil.RxObserver<FishLevelUpEvent>(this, false) {
            @Override
            public void onSuccess(FishLevelUpEvent levelUpEvent) {
                loadFishPond(false);
            }
        });

        loadFishPond(true);
    }

    @Override
    protected void initTitleBar(View topView) {
        super.initTitleBar(topView);
        messageLayout = (RelativeLayout) topView.findViewById(R.id.messageBtn);
        unreadCountView = (TextView) messageLayout.findViewById(R.id.unread_count);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });

        friendListView = (ListView) topView.findViewById(R.id.friendList);
        adapter = new FishPoundAdapter(getContext());
        friendListView.setAdapter(adapter);

        noFriendLayout = (LinearLayout) topView.findViewById(R.id.ll_noFriend);
        noNetLayout = (LinearLayout) topView.findViewById(R.id.ll_no_net);
        noNetText = (TextView) topView.findViewById(R.id.noNetTxt);
        loopText = (LooperTextView) topView.findViewById(R.id.loopText);
        loopText.setVisibility(View.GONE);

        addFriendButton = (LinearLayout) topView.findViewById(R.id.addFriendBtn);
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddContactFriendActivity.class));
            }
        });

        fishLake = (GameSurfaceView) topView.findViewById(R.id.fishLake);
        fishLake.setHander(handler);

        myRankText = (TextView) topView.findViewById(R.id.myRankTxt);
        myRankImage = (ImageView) topView.findViewById(R.id.myRankImg);
        myIcon = (CircleImageView) topView.findViewById(R.id.myIcon);
        todayDrinkText = (TextView) topView.findViewById(R.id.todayDrink);
        myNameText = (TextView) topView.findViewById(R.id.myName);
        rankNumText = (TextView) topView.findViewById(R.id.rankNum);
        progressBar = (ProgressBar) topView.findViewById(R.id.progressbar);
        todayDrinkLayout = topView.findViewById(R.id.todayDrinkLayout);
        friendRightLayout = topView.findViewById(R.id.rl_friend_item_right);
        todayDrinkLayout.setVisibility(View.VISIBLE);
        friendRightLayout.setVisibility(View.GONE);

        meLayout = topView.findViewById(R.id.meRelativeLayout);
        meLayout.setVisibility(View.GONE);

        refreshLayout = (FishPullToRefreshLayout) topView.findViewById(R.id.fishPullToLayout);
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                loadFishPond(false);
            }

            @Override
            public void loadMore() {

            }
        });
        refreshLayout.setChildScrollView(friendListView);

        gameRuleView = (TextView) topView.findViewById(R.id.tv_gamerule);
        gameRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), GameRulerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        MessageManager.getInstance().getUnreadCount2()
                .compose(RxUtil.<Integer>applySchedulers())
                .subscribe(new RxUtil.RxObserver<Integer>(this, false) {
                    @Override
                    public void onSuccess(Integer data) {
                        unreadCount = (int) data;
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        updateUnreadCount(unreadCount);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateUnreadCount(unreadCount);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        greenDao = HomeApplication.getInstance().getDaoSession();

        Disposable d = RxBus.getInstance().toObservable(MsgInfo.class).subscribe(new Consumer<MsgInfo>() {
            @Override
            public void accept(MsgInfo msgInfo) throws Exception {
                unreadCount++;
                updateUnreadCount(unreadCount);
            }
        });
        disposables.add(d);

        Disposable d2 = RxBus.getInstance().toObservable(FriendManager.AccountListener.class)
                .subscribe(new Consumer<FriendManager.AccountListener>() {
                    @Override
                    public void accept(FriendManager.AccountListener o) throws Exception {
                        loadUnreadCount();
                    }
                });
        disposables.add(d2);


        Disposable d3 = RxBus.getInstance().toObservable(FishPoundMarker.class)
                .subscribe(new Consumer<FishPoundMarker>() {
                    @Override
                    public void accept(FishPoundMarker o) throws Exception {
                        loadUnreadCount();
                    }
                });
        disposables.add(d3);

        fishPresenter = new FishPoundActionHelper();
        fishPresenter.setRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_fish, container, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Disposable d : disposables) {
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnreadCount();
        loadFishPond(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadFishPond(false);
        }
    }

    class FishPoundAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public FishPoundAdapter(Context context) {
            Context mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return friendList.size() > 0 ? friendList.size() - 1 : 0;
        }

        @Override
        public Object getItem(int i) {
            if (myRankIndex == -1 || i < myRankIndex) {
                return friendList.get(i);
            } else {
                return friendList.get(i + 1);
            }

        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (myRankIndex == -1) {
                updateMyRank();
            }
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_fishpound_friend_list, viewGroup, false);
                todayDrinkLayout = convertView.findViewById(R.id.todayDrinkLayout);
                friendRightLayout = convertView.findViewById(R.id.rl_friend_item_right);
                todayDrinkLayout.setVisibility(View.GONE);
                friendRightLayout.setVisibility(View.VISIBLE);
                holder.rankImage = convertView.findViewById(R.id.myRankImg);
                holder.rankText = (TextView) convertView.findViewById(R.id.myRankTxt);

                holder.avatar = (CircleImageView) convertView.findViewById(R.id.myIcon);

                holder.nameText = (TextView) convertView.findViewById(R.id.myName);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                holder.rankNumText = (TextView) convertView.findViewById(R.id.rankNum);
                holder.cupImage = (ImageView) convertView.findViewById(R.id.clickcup);
                holder.heartImage = (ImageView) convertView.findViewById(R.id.heartImg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // the own entry is shown separately, so rows after it shift by one
            FishInfo2 fishInfo2;
            if (position < myRankIndex) {
                fishInfo2 = friendList.get(position);
            } else {
                fishInfo2 = friendList.get(position + 1);
                position++;
            }
            if (position == 0) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.mipmap.theone);
            } else if (position == 1) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.mipmap.thetwo);
            } else if (position == 2) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.mipmap.thetwo_2);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setText(position + 1 + "");
            }

            if (fishInfo2.getImage() != null) {
                holder.avatar.setImageBitmap(fishInfo2.getImage());
            } else {
                holder.avatar.setImageResource(R.mipmap.girl);
            }
            String subtitle = fishInfo2.getSubtitle();
            if (subtitle != null && !subtitle.isEmpty()) {
                holder.nameText.setText(subtitle);
            } else {
                holder.nameText.setText(fishInfo2.getTitle());
            }
            int value = 0;
            try {
                value = Integer.valueOf(fishInfo2.getTip());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.progressBar.setProgress(value);
            holder.rankNumText.setText(value + "%");
            if (fishInfo2.getHint().equals("false")) {
                holder.cupImage.setImageResource(R.mipmap.clickcupdefault);
            } else {
                holder.cupImage.setImageResource(R.mipmap.clickcuppressed);
            }
            final FishInfo2 fishInfo = fishInfo2;
            holder.cupImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fishPresenter.cheer(FishPoundFragment.this, holder, fishInfo);
                }
            });
            final boolean hasLiked = fishInfo2.getNutritionText().equals("true");
            if (hasLiked) {
                holder.heartImage.setImageResource(R.mipmap.heartpressed);
            } else {
                holder.heartImage.setImageResource(R.mipmap.heartdefault);
            }
            holder.heartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasLiked) {
                        fishPresenter.like(FishPoundFragment.this, holder, fishInfo);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.like_user_today);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FriendDetail detail = FriendDetail.createFriendDetail(fishInfo);
                    FriendDetailActivity.openDetail(getActivity(), detail, 20);
                }
            });
            return convertView;

        }

    }
}
