/*
 * Draws a body silhouette that fills with animated water up to a level taken from a drink amount
 * over a total, with the amount and unit printed over it. setDrinkValue, setTotalValue and
 * setRatio set a target ratio and restart the fill from empty. A Handler loop then advances the
 * wave phase, the shown level and the wave height on each frame and invalidates. onDraw loads the
 * scaled bitmaps lazily whenever srcOutMode is null, and that load also posts the loop's first
 * frame, so nulling srcOutMode forces both a reload and a new loop.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DisplayUtils;

public class WaterBodyView extends View {
    private float aspectRatio;
    private Bitmap fullBitmap;
    private Bitmap outlineBitmap;
    private Bitmap ovalBitmap;

    int ovalLeft;
    private Xfermode srcOutMode;
    private Xfermode srcOverMode;
    private Paint fillPaint;
    private Paint textPaint;
    private Context context;
    private int spare1 = 0;
    private int spare2 = 0;
    private boolean unusedFlag = false;
    private String unit = "ml";
    private String drinkText = "----";
    private int totalValue = 2000;

    private boolean female = false;
    private float ratio = 0;
    /**
     * The level currently shown, which the frame loop steps toward the target in ratio.
     */
    private float currentRatio = 0;
    /**
     * Water height in pixels from the view bottom, never below 9dp; it is set only through
     * setCurrentRatio.
     */
    private int waterHeight = 0;
    private boolean animating = true;
    private int waterTop;
    private int bodyLeft;
    private final int scaleBase = 1000;
    /**
     * Milliseconds between frames; setRatio also uses it to size ratioStep, so a fill takes about
     * 1000 ms.
     */
    private int frameDelay = 25;
    private float ratioStep = 0;
    /**
     * Offset in pixels of each half-wave's control point; after the first frame the loop keeps it
     * between 6 and 40.
     */
    private float waveAmplitude = 5;
    private boolean phoneRotate = false;//摇一摇的状态


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * frames run on that thread.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Phase in degrees: at 8 per frame, one cycle takes 45 frames, about 1.1 s at
                    // 25 ms.
                    waterWave += 8;
                    waterWave = waterWave % 360;
                    // The level only rises here; a lower target still shows because setRatio first
                    // resets currentRatio to 0.
                    if (currentRatio < ratio) {
                        currentRatio += ratioStep;
                        setCurrentRatio(currentRatio);
                    }
                    // A shake raises the amplitude by 1 per frame up to 40 and then clears
                    // phoneRotate. The amplitude then decays by 0.25 per frame back to 6, so the
                    // rise from 6 takes 34 frames and the decay takes 136.
                    if (phoneRotate) {
                        if (waveAmplitude < 40) {
                            waveAmplitude++;
                        } else {
                            waveAmplitude = 40;
                            phoneRotate = false;
                        }
                    } else {
                        if (waveAmplitude > 6) {
                            waveAmplitude -= 0.25;
                        } else {
                            waveAmplitude = 6;
                        }
                    }
                    // Once animating is false the loop ends, and nothing in this handler starts it
                    // again.
                    if (animating) {
                        invalidate();
                        animHandler.sendEmptyMessageDelayed(1, frameDelay);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    boolean ratioInitialized = false;
    android.graphics.Path fillPath;
    PathMeasure pathMeasure;
    Path wavePath;

    Path surfacePath;

    /**
     * Maps a ratio onto the body height above a 9dp floor. For example, with height 400 and 9dp =
     * 27px, 0.5 gives (int)(0.5 * 373) = 186, plus 27, which is 213.
     */
    private void setCurrentRatio(float f) {
        waterHeight = (int) (f * (getHeight() - DisplayUtils.dpToPx(context, 9))) + DisplayUtils.dpToPx(context, 9);
    }

    public WaterBodyView(Context context) {
        super(context);
        this.context = context;
        initPaintsAndPaths();
    }

    public WaterBodyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaintsAndPaths();
    }

    public WaterBodyView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initPaintsAndPaths();
    }

    /**
     * Must run after layout, because every size and position here comes from getWidth and
     * getHeight.
     */
    public void loadBitmaps() {
        // The oval is decoded once and kept across body reloads and detach.
        if (ovalBitmap == null) {
            ovalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.manlinebig_oval);
            ovalBitmap = Bitmap.createScaledBitmap(ovalBitmap, DisplayUtils.dpToPx(context, 124), DisplayUtils.dpToPx(context, 16), true);
        }
        if (female) {
            fullBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.womenlinebigfull);
            outlineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.womenlinebig);
        } else {
            fullBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.manlinebigfull);
            outlineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.manlinebig);
        }
        // Both body bitmaps are scaled to the view height minus 9dp with the full bitmap's aspect
        // ratio, so they line up at bodyLeft.
        aspectRatio = ((float) fullBitmap.getWidth()) * 1.0f / ((float) fullBitmap.getHeight());
        int w = (int) (aspectRatio * (getHeight() - DisplayUtils.dpToPx(context, 9)));
        int h = getHeight() - DisplayUtils.dpToPx(context, 9);
        fullBitmap = Bitmap.createScaledBitmap(fullBitmap, w, h, true);
        outlineBitmap = Bitmap.createScaledBitmap(outlineBitmap, w, h, true);
        // A non-null srcOutMode is what tells onDraw that the bitmaps are loaded.
        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        animHandler.sendEmptyMessageDelayed(1, 100);
        bodyLeft = (getWidth() - fullBitmap.getWidth()) / 2;
        ovalLeft = (getWidth() - ovalBitmap.getWidth()) / 2;
    }

    public int getDrinkValue() {
        if (drinkText.contains("--")) {
            return 0;
        }
        return Integer.valueOf(drinkText);
    }

    public float getRatio() {
        return this.ratio;
    }

    public int getTotalValue() {
        return this.totalValue;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animating = true;
    }

    /**
     * Stops the loop at its next frame and frees the body bitmaps. Nulling srcOutMode makes the
     * next onDraw decode them again and repost the loop.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
        if (fullBitmap != null) {
            fullBitmap.recycle();
        }
        if (outlineBitmap != null) {
            outlineBitmap.recycle();
        }
        srcOutMode = null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcOutMode == null) {
            loadBitmaps();
        }
        canvas.drawBitmap(ovalBitmap, ovalLeft, getHeight() - ovalBitmap.getHeight(), null);
        // The offscreen layer makes the transfer modes below combine only with this layer and not
        // with what lies under the view.
        int saveCount = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        fillPath.rewind();
        // The extra 4dp raises the surface line above the water height.
        waterTop = (getHeight() - waterHeight) - DisplayUtils.dpToPx(context, 4);
        // The closed path covers the region from the wave surface up to the top edge and is
        // painted opaque white.
        fillPath.addPath(buildWavePath(waterWave));
        fillPath.lineTo((float) (bodyLeft + fullBitmap.getWidth()), 0);
        fillPath.lineTo(bodyLeft, 0);
        fillPath.lineTo(bodyLeft, waterTop);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);
        // SRC_OUT keeps the body only where the white region is absent and clears that white
        // inside the bitmap, so the body shows filled only below the surface.
        fillPaint.setXfermode(srcOutMode);
        canvas.drawBitmap(fullBitmap, bodyLeft, 0, this.fillPaint);
        fillPaint.setXfermode(this.srcOverMode);
        // The outline goes on top so the silhouette stays visible above the water.
        canvas.drawBitmap(outlineBitmap, bodyLeft, 0, fillPaint);
        fillPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        // The text is centered horizontally, with its baseline at two fifths of the height.
        canvas.drawText(this.drinkText + this.unit, ((float) (getWidth() / 2)) - (textPaint.measureText(this.drinkText + this.unit) / 2), (float) ((getHeight() * 2) / 5), this.textPaint);
    }

    /**
     * Nulling srcOutMode makes the next draw decode the other image set.
     */
    public void setFemail(boolean female) {
        this.female = female;
        srcOutMode = null;
        postInvalidate();
    }

    /**
     * An unchanged value is ignored, so repeated calls do not restart the fill; a value above the
     * total gives a full body.
     */
    public void setDrinkValue(int drinkValue) {
        if (!drinkText.equals(String.valueOf(drinkValue))) {
            Log.d("alex.lee", "setDrinkValue: "+drinkValue);
            drinkText = String.valueOf(drinkValue);
            if (drinkValue > totalValue) {
                setRatio(1.0f);
                return;
            }
            setRatio((float) drinkValue / totalValue);
        }
    }

    /**
     * Restarts the fill from empty toward the new target. ratioStep makes the climb take 1000 /
     * frameDelay = 40 frames; for example, ratio 0.5 gives 25 * 0.5 / 1000 = 0.0125 per frame.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        currentRatio = 0;
        ratioStep = (frameDelay * ratio) / 1000;
        setCurrentRatio(0);
        Log.d("alex.lee", "setRatio: "+ratio);
    }

    /**
     * The target is recomputed only when a drink value has been set; a drink at or above the new
     * total fills the body.
     */
    public void setTotalValue(int i) {
        if (totalValue != i) {
            Log.d("alex.lee", "setTotalValue: "+i);
            totalValue = i;
            if (!drinkText.contains("--")) {
                if (Integer.valueOf(drinkText) >= i) {
                    setRatio(1.0f);
                } else {
                    setRatio((((float) Integer.valueOf(drinkText)) * 1.0f) / ((float) i));
                }
            }
        }
    }

    /**
     * The first measure puts the level at its 9dp floor whatever the height is at that point.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!ratioInitialized) {
            setRatio(0);
            ratioInitialized = true;
        }
    }

    boolean notMoveWhenShoot = false;

    /**
     * While this is true, buildWavePath returns the last surface unchanged, which freezes the
     * wave's shape and position.
     */
    public void setNotMoveWhenShootTime(boolean notMoving) {
        notMoveWhenShoot = notMoving;
    }

    public void setPhoneRotate(boolean rotate) {
        phoneRotate = rotate;
    }

    /**
     * Builds three wave periods of two half-waves, each half-wave waveWidth wide (a quarter of the
     * body width), starting waveX left of the body. Phase i moves the start left by
     * i*waveWidth/180, one full period at 360. The kept segment starts i/1080 of the way along the
     * path, about the same distance, so the surface stays roughly anchored near bodyLeft + 2. It
     * spans two thirds of the path, about one body width, less 4 px.
     */
    private Path buildWavePath(int i) {
        if (!notMoveWhenShoot) {
            wavePath.reset();
            waveWidth = fullBitmap.getWidth() / 4;
            int waveX = i * waveWidth / 180;
            wavePath.moveTo((float) (bodyLeft - waveX) + 2f, (float) (waterTop));
            for (int j = 0; j < 3; j++) {

                // The downward half-wave is capped at the fill above the 9dp floor, so at ratio 0
                // it lies flat, while the upward half is never capped.
                if ((waterHeight - DisplayUtils.dpToPx(context, 9)) < waveAmplitude) {
                    wavePath.rQuadTo((float) (waveWidth / 2), (float) (waterHeight - DisplayUtils.dpToPx(context, 9)), (float) waveWidth, 0.0f);
                } else {
                    wavePath.rQuadTo((float) (waveWidth / 2), waveAmplitude, (float) waveWidth, 0.0f);
                }
                wavePath.rQuadTo((float) (waveWidth / 2), -waveAmplitude, (float) waveWidth, 0.0f);
            }
            pathMeasure.setPath(wavePath, false);
            surfacePath.rewind();
            float pathLength = pathMeasure.getLength();
            pathMeasure.getSegment((((float) i) * pathLength) / 1080.0f,
                    ((((float) i) * pathLength) / 1080.0f) + ((2.0f * pathLength) / 3.0f) - 4, surfacePath, true);
        }
        return surfacePath;
    }

    private void initPaintsAndPaths() {
        // Paint flag 1 is anti-aliasing, and text color -1 is opaque white.
        fillPaint = new Paint(1);
        this.fillPaint.setARGB(255, 255, 255, 255);
        this.fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(1);
        this.textPaint.setColor(-1);
        textPaint.setTextSize((float) DisplayUtils.spToPx(context, 18));
        fillPath = new Path();
        wavePath = new Path();
        surfacePath = new Path();
        pathMeasure = new PathMeasure();
    }

    int waterWave;
    private int waveWidth;
}
