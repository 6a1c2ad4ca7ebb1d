/*
 * Draws a horizontally scrolling fish pond on a TextureView. A background thread repaints the lake
 * and the fish sprites every 30 ms or more, while the main thread handles scroll and tap gestures.
 * Sprite frames are cut from one sprite sheet at construction, and the view's height comes from
 * the lake image decoded on the first measure. setFishData, updateFishes and setDataChangedNotify
 * change the sprite list under the view's monitor, the lock the render loop holds while it moves
 * and draws sprites. Tapping a fish's bubble takes nutrition through feedFish, and tapping its
 * body opens the friend's details.
 */
package com.quarinor.waterglass.models.fishpond;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.fishpound.RemainderNutrition;
import com.quarinor.waterglass.common.utils.BitmapUtils;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.api.LikeCheerApi;
import com.quarinor.waterglass.models.fishpond.views.TipMessage;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;
import com.quarinor.waterglass.models.inforecord.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class GameSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {
    GestureDetector gestureDetector;
    private Context context;
    private ArrayList<FishSprite> fishSprites = new ArrayList();
    private Bitmap lakeBackground = null;
    private int viewWidth;
    private int viewHeight;
    private RenderThread renderThread;
    public Bitmap bluePpBitmap;
    public Bitmap greyPpBitmap;
    public Bitmap waterDropBitmap;
    private final int frameColumns = 10;
    private final int frameRows = 10;
    private final int frameCount = 4;
    /**
     * Indexed as [fish type][frame]. loadBitmaps fills 10 sheet rows by 4 columns, so the type
     * axis takes its size from frameColumns.
     */
    private Bitmap fishFrames[][] = new Bitmap[frameColumns][frameCount];
    /**
     * Holds the width and height of one cropped cell and a scale of 2. cropFrame writes these
     * values, and every fish type shares them.
     */
    private int frameSize[] = new int[3];
    DisplayMetrics displayMetrics;
    protected long lastUpdateTime = 0;
    private float scrollVelocity = 0;
    /**
     * Pixels the pond has been scrolled. onScroll keeps it between 0 and widthPixels * (pageCount
     * - 1), and the render loop offsets the background by it.
     */
    private float totalScrollX = 0;
    public boolean isScrolling = false;
    private int fishesMapWidth;
    private int fishesMapHeight;
    private int fishNum = 0;
    private float fishesPerScreen = 5;
    /**
     * Starts at 0 because fishNum is 0, and is recomputed whenever a fish list is set.
     * fishesPerScreen is a float, so the division keeps the fraction: 12 fish give ceil(2.4) = 3
     * pages.
     */
    private int pageCount = (int) Math.ceil(fishNum / fishesPerScreen);
    int screenDensity;
    /**
     * The list last passed to setFishData or updateFishes. feedFish looks fish up here by name,
     * not in fishSprites.
     */
    ArrayList<FishInfo2> fishes = new ArrayList<>();
    /**
     * Receives tip messages. It stays null until setHander is called, and until then no tip is
     * sent.
     */
    private Handler handler = null;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Must return true. onTouchEvent returns the detector's result, and false on
            // ACTION_DOWN would stop the rest of the gesture from reaching this view, so no scroll
            // or tap would fire.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return handleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean scrolled = true;

            // The clamp applies to the value left by the previous call, before this call's step is
            // added.
            if (totalScrollX < 0) {
                totalScrollX = 0;
            } else if (totalScrollX > displayMetrics.widthPixels * (pageCount - 1)) {
                totalScrollX = displayMetrics.widthPixels * (pageCount - 1);
            }

            // Moves only toward the allowed range. distanceX > 0 (finger moving left) needs room
            // before the right bound, and distanceX < 0 needs totalScrollX above 0. Example: width
            // 1080 and 3 pages give a bound of 2160, and at 2160 a further leftward drag is
            // refused with isScrolling false. Sprites shift by -distanceX so they follow the
            // finger.
            if ((totalScrollX < displayMetrics.widthPixels * (pageCount - 1) && distanceX > 0) ||
                    (totalScrollX > 0 && distanceX < 0)) {
                for (FishSprite f : fishSprites) {
                    f.move((int) -distanceX);
                }
                totalScrollX += distanceX;
                isScrolling = true;
            } else {
                isScrolling = false;
                scrolled = false;
            }

            return scrolled;
        }
    }

    /**
     * Cuts cell (row, column) from a sheet split into rows by columns equal cells, and records the
     * cell size in frameSize. Example: a 400x1000 sheet with 10 rows and 4 columns gives 100x100
     * cells, and cell (2, 3) starts at x 300, y 200.
     */
    public Bitmap cropFrame(Context context, Bitmap bitmap, int row, int column, int rows, int columns) {
        // Save the size of the frame
        frameSize[0] = bitmap.getWidth() / columns;
        frameSize[1] = bitmap.getHeight() / rows;
        // Save the scale of the frame
        frameSize[2] = 2;

        // Crop the frame from the sprite sheet
        return Bitmap.createBitmap(bitmap, column * bitmap.getWidth() / columns, row * bitmap.getHeight() / rows, bitmap.getWidth() / columns, bitmap
                .getHeight() / rows);
    }

    private void drawFish(Canvas canvas, FishSprite sprite) {
        sprite.draw(canvas);
    }

    /**
     * Sheet row i becomes fish type i, and each of its 4 columns becomes one frame. The sheet
     * bitmap is recycled once all 40 frames have been cut from it.
     */
    private void loadBitmaps() {
        Bitmap fishes = BitmapUtils.decodeBitmap(context, R.mipmap.fishes);

        for (int i = 0; i < frameColumns; i++) {
            for (int j = 0; j < frameCount; j++) {
                fishFrames[i][j] = cropFrame(context, fishes, i, j, frameRows, frameCount);
            }
        }
        fishes.recycle();
        bluePpBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.bluepp);
        greyPpBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.greypp);
        waterDropBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.waterdrop);
    }

    public GameSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Checks two bands under each sprite's top edge. The first starts below the water-drop image
     * and is as tall as the bubble image, and tapping it takes nutrition. The second runs from
     * there down to totalHeight, and tapping it opens the friend's details. Only the first sprite
     * in list order whose band holds the point is handled.
     */
    private boolean handleTap(float x, float y) {
        Rect movePosition = new Rect();
        Rect clickPosition = new Rect();
        boolean clicked = false;
        for (FishSprite sprite : fishSprites) {//遍历所有的鱼，找出点中某一个
            movePosition.set((int) sprite.x, (int) sprite.y + waterDropBitmap.getHeight(),
                    (int) (sprite.x + sprite.width),
                    (int) (sprite.y + waterDropBitmap.getHeight() + bluePpBitmap.getHeight()));
            clickPosition.set((int) sprite.x, (int) (sprite.y + waterDropBitmap.getHeight() + bluePpBitmap.getHeight()),
                    (int) (sprite.x + sprite.width),
                    (int) (sprite.y + sprite.totalHeight));
            // A bubble tap counts as handled even when the fish is hidden or expired, and the loop
            // stops there.
            if (movePosition.contains((int) x, (int) y)) {
                if (sprite.info.isVisible() && !sprite.info.isExpired()) {
                    // The fish is hidden at once so a second tap can't start another request.
                    // feedFish shows it again when the request completes or fails.
                    sprite.info.setVisible(false);
                    //点中随机拿走1-2个营养值
                    final Random random = new Random();
                    int i = random.nextInt(2) + 1;//1-2
                    final int count;
                    // The user's own fish gives up all of its nutrition, while another fish gives
                    // i, capped at what it holds. Example: nutrition 5 with i = 2 gives 2, and
                    // nutrition 1 with i = 2 gives 1. The user's own fish with 5 gives 5.
                    if (sprite.info.getName().equals(UserProfileUtils.getUserId())
                            || sprite.info.getNutrition() <= i) {
                        count = sprite.info.getNutrition();//等于全部
                    } else {
                        count = i;
                    }
                    feedFish(sprite.info.getName(), count + "");
                }
                clicked = true;
                break;
            } else if (clickPosition.contains((int) x, (int) y)) {
                FriendDetailActivity
                        .openDetail(getContext(), FriendDetail.createFriendDetail(sprite.info), 20);
                clicked = true;
                break;
            }
        }
        return clicked;
    }

    /**
     * Builds the tip from the fixed prefix, the nickname coloured with fish_pound_tips_user_name,
     * the count and the fixed suffix. Only the text is sent to the handler, as message 1001.
     * Without a handler, nothing is shown.
     */
    private void showTipMessage(String nickName, String rewardCount) {
        SpannableStringBuilder builder = new SpannableStringBuilder("你收取");
        SpannableStringBuilder builder1 = new SpannableStringBuilder("个营养值！");
        SpannableStringBuilder builder2 = new SpannableStringBuilder(nickName);
        builder2.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.fish_pound_tips_user_name)),
                0, builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(builder2);
        builder.append(rewardCount);
        builder.append(builder1);
        final TipMessage tipMessage = new TipMessage();
        tipMessage.setType(1);
        tipMessage.setText(builder);
        if (handler != null) {
            handler.obtainMessage(1001, tipMessage.getText()).sendToTarget();
        }
    }

    /**
     * Keeps a sprite only if its info equals some entry of array, matching with FishInfo2.equals
     * as addFishSprites does.
     */
    private synchronized void removeFishNotIn(ArrayList<FishInfo2> array) {
        Iterator<FishSprite> iterator = fishSprites.iterator();
        while (iterator.hasNext()) {
            FishSprite fishinfo = iterator.next();
            if (!array.contains(fishinfo.info)) {
                iterator.remove();
            }
        }
    }

    /**
     * Adds a sprite only for an info that no current sprite's info equals. Existing sprites keep
     * their positions and state across updates.
     */
    private synchronized void addFishSprites(ArrayList<FishInfo2> fishinfofs) {
        for (FishInfo2 fishinfo : fishinfofs) {
            int i;
            for (i = 0; i < fishSprites.size(); i++) {
                if (fishSprites.get(i).info.equals(fishinfo)) {
                    break;
                }
            }
            if (i >= fishSprites.size()) {
                FishSprite fishSprite = new FishSprite(this, fishinfo);
                fishSprite.info.setName(fishinfo.getName());
                fishSprites.add(fishSprite);
            }
        }
    }

    /**
     * All types share the one cell size from cropFrame, so the result is the same for every type.
     */
    public int getFrameWidth(int type) {
        return frameSize[0];
    }

    public int getFrameHeight(int type) {
        return frameSize[1];
    }

    public int getFrameScale(int type) {
        return frameSize[2];
    }

    /**
     * Frames come in pairs per direction, at column 2 * direction + frame, so direction 1 with
     * frame 1 reads column 3. An index past the row's 4 columns falls back to the first frame of
     * that pair.
     */
    public Bitmap getFrame(int type, int direction, int frame) {
        Bitmap bitmap = null;
        try {
            bitmap = fishFrames[type][2 * direction + frame];
        } catch (ArrayIndexOutOfBoundsException e) {
            bitmap = fishFrames[type][2 * direction];
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Runs from every constructor. displayMetrics is an empty placeholder until the first
     * onMeasure replaces it with the screen metrics.
     */
    private void init(Context context) {
        this.context = context;
        setSurfaceTextureListener(this);

        displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) getContext();

        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        loadBitmaps();
    }

    /**
     * Sizes the view only on the first pass: the width comes from the width spec and the height
     * from the lake image. The image bounds are read first, without decoding pixels, to get its
     * natural height. The image is then decoded scaled to that width and height, and the decoded
     * bitmap's height becomes both the view height and fishesMapHeight. Later passes reuse these
     * sizes, whatever specs arrive.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (lakeBackground == null) {
            displayMetrics = getResources().getDisplayMetrics();
            screenDensity = displayMetrics.densityDpi;

            viewWidth = widthSize;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(getResources(), R.mipmap.lakebg, options);

            viewHeight = options.outHeight;

            lakeBackground = BitmapUtils.decodeScaledBitmap(getResources(), R.mipmap.lakebg, viewWidth, viewHeight);
            viewHeight = lakeBackground.getHeight();
            fishesMapHeight = viewHeight;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * A new render thread starts each time a surface becomes available, and
     * onSurfaceTextureDestroyed stops it.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        renderThread = new RenderThread();
        renderThread.start();
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Waits for the render loop to exit before returning. Returning false tells TextureView not to
     * release the SurfaceTexture itself.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (renderThread != null) {
            renderThread.stopRendering();
        }
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * When a gesture ends, clears isScrolling and pulls a negative totalScrollX back to 0. Every
     * event still goes to the gesture detector, and this method returns the detector's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isScrolling = false;
            if (totalScrollX < 0) {
                totalScrollX = 0;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }


    private class RenderThread extends Thread {

        public boolean running = false;


        public RenderThread() {
            running = true;
        }

        /**
         * Clears running so the loop ends after its current frame, then joins. There is one join
         * attempt, and an interrupt ends the wait early.
         */
        public void stopRendering() {
            running = false;

            boolean retry = true;
            while (retry) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retry = false;
            }
        }

        @Override
        public void run() {
            long prevTime = System.currentTimeMillis();

            while (running) {
                Canvas canvas = null;

                try {
                    canvas = lockCanvas();

                    Paint paint = new Paint();

                    // Tiles the lake three times, starting at -(totalScrollX mod width). Example:
                    // width 1080 and totalScrollX 1500 give xStart -420, so the copies start at
                    // -420, 660 and 1740.
                    int xStart = -((int) (totalScrollX) % lakeBackground.getWidth());

                    canvas.drawBitmap(lakeBackground, xStart, 0, paint);
                    canvas.drawBitmap(lakeBackground, xStart + lakeBackground.getWidth(), 0, paint);
                    canvas.drawBitmap(lakeBackground, xStart + lakeBackground.getWidth() * 2, 0, paint);

                    // the list changes on the main thread in the synchronized methods
                    synchronized (GameSurfaceView.this) {
                        for (FishSprite fishSprite : fishSprites) {
                            // Every sprite advances each frame, but only sprites within one sprite
                            // width of the screen's left or right edge are drawn.
                            fishSprite.bounce();
                            fishSprite.move(0);
                            if (fishSprite.x > -fishSprite.width && fishSprite.x < displayMetrics.widthPixels + fishSprite.width) {
                                drawFish(canvas, fishSprite);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posts the canvas even when drawing threw, which releases it for the next
                    // lockCanvas.
                    unlockCanvasAndPost(canvas);
                }

                // Keeps frame starts at least 30 ms apart. A frame that took 12 ms sleeps 18 ms,
                // and one that took 30 ms or more goes straight on.
                long sleepTime = (System.currentTimeMillis() - prevTime);
                if (sleepTime < 30) {
                    try {
                        Thread.sleep(30 - sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                prevTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A deletion removes every sprite whose info equals f. Otherwise a sprite for f is added with
     * no duplicate check. fishes, fishNum and pageCount stay unchanged, so the scroll bounds still
     * reflect the last full list.
     */
    public synchronized void setDataChangedNotify(boolean deleted, FishInfo2 f) {
        if (deleted) {
            for (Iterator<FishSprite> iterator = fishSprites.iterator(); iterator.hasNext(); ) {
                FishSprite s = iterator.next();
                if (s.info.equals(f)) {
                    iterator.remove();
                }
            }
        } else {
            FishSprite sprite = new FishSprite(this, f);
            sprite.info.setName(f.getName());
            fishSprites.add(sprite);
        }
    }

    /**
     * Replaces every sprite, so all positions restart. updateFishes, by contrast, keeps the
     * sprites whose info still matches.
     */
    public synchronized void setFishData(ArrayList<FishInfo2> f) {
        fishes = f;
        fishNum = f.size();
        pageCount = (int) Math.ceil(fishNum / fishesPerScreen);

        fishSprites.clear();
        for (FishInfo2 fish : fishes) {
            FishSprite sprite = new FishSprite(this, fish);
            sprite.info.setName(fish.getName());
            fishSprites.add(sprite);
        }
    }

    /**
     * Leaves pageCount as it was. Only setFishData and updateFishes recompute it.
     */
    public void setFishNum(int i) {
        fishNum = i;
    }

    public int getFishNum() {
        return fishNum;
    }

    public int getFishesMapHeight() {
        return fishesMapHeight;
    }

    /**
     * Total width of all pages, for example 1080 px × 3 pages = 3240.
     */
    public int getFishesMapWidth() {
        fishesMapWidth = displayMetrics.widthPixels * pageCount;
        return fishesMapWidth;
    }

    public float getTotalScrollX() {
        return totalScrollX;
    }

    public void setHander(Handler hander) {
        this.handler = hander;
    }

    /**
     * The context must implement BaseView. The nutrition change is applied locally only in
     * onComplete. There, the first fish in fishes with this name is shown again, marked expired
     * and rewarded, and loses the parsed count, which falls back to 0 if rewardCount is not a
     * number. A tip goes out only for another user's fish, naming it by subtitle or, when that is
     * empty, by title.
     */
    public void feedFish(final String name, final String rewardCount) {
        LikeCheerApi.getInstance().stealNutrition(name, rewardCount).
                compose(RxUtil.applySchedulers()).
                subscribe(new RxUtil.RxObserver<RemainderNutrition>((BaseView) context, false) {
                              @Override
                              public void onSuccess(RemainderNutrition s) {
                              }

                              @Override
                              public void onComplete() {
                                  super.onComplete();
                                  for (FishInfo2 fishInfo2 : fishes) {
                                      if (fishInfo2.getName().equals(name)) {
                                          int steal;
                                          try {
                                              steal = Integer.valueOf(rewardCount);
                                          } catch (Exception e) {
                                              steal = 0;
                                              e.printStackTrace();
                                          }
                                          fishInfo2.setVisible(true);
                                          fishInfo2.setExpired(true);
                                          fishInfo2.setRewarded(true);
                                          fishInfo2.setRewardCount(steal);
                                          fishInfo2.setNutrition(fishInfo2.getNutrition() - steal);
                                          final String nickName = fishInfo2.getSubtitle();
                                          if (!UserProfileUtils.getUserId().equals(fishInfo2.getName())) {//被收取的不是自己
                                              if (nickName == null || nickName.isEmpty()) {//送被收取的人的别名
                                                  showTipMessage(fishInfo2.getTitle(), rewardCount);
                                              } else {
                                                  showTipMessage(nickName, rewardCount);
                                              }
                                          }
                                          break;
                                      }
                                  }
                              }

                              @Override
                              public void onError(Throwable e) {
                                  super.onError(e);
                                  // On failure, every fish with this name is shown again but left
                                  // unexpired, so its bubble can be tapped again.
                                  for (FishInfo2 fishInfo2 : fishes) {
                                      if (fishInfo2.getName().equals(name)) {
                                          fishInfo2.setVisible(true);
                                      }
                                  }
                              }
                          }.setErrorMessages(R.string.stole_nutrition_net_disable_failed, R.string.stole_nutrition_net_notwork_failed)
                );
    }

    /**
     * Adds sprites for new infos before removing those missing from the list, so sprites for fish
     * that remain keep their state.
     */
    public void updateFishes(ArrayList<FishInfo2> fishes) {
        this.fishes = fishes;
        fishNum = fishes.size();
        pageCount = (int) Math.ceil(fishNum / fishesPerScreen);
        addFishSprites(fishes);
        removeFishNotIn(fishes);
    }
}
