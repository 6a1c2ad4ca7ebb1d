/*
 * Animates and paints one fish on the pond surface, combining its FishInfo2 data with the sizes
 * and bitmaps that GameSurfaceView keeps for the fish's level. The constructor fixes the layout
 * heights, a random speed and direction, and a random start position. move shifts x by the scroll
 * delta plus the fish's own speed, and bounce turns the fish at the scrolled edges of the map.
 * draw paints, from top to bottom, the reward or score badge, the avatar and name label, and the
 * animated body frame, then advances the frame index on a 150 ms clock and writes two flags back
 * into the FishInfo2.
 */
package com.quarinor.waterglass.models.fishpond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.BitmapUtils;

import java.util.Random;

public class FishSprite {
    public FishInfo2 info;

    public double speed;

    /**
     * 0 moves the fish toward smaller x and 1 toward larger x; the value also selects the frame
     * set facing that way.
     */
    public int direction;

    public int frames;

    /**
     * draw advances this at most once every 150 ms and wraps it to 0 once it reaches frames.
     */
    public int frameIndex;

    public float x;

    public float y;

    public float totalHeight;

    public float width;

    /**
     * Opacity of the reward text and water drop. It drops by 5 on each draw during the reward
     * animation and goes back to 255 afterwards.
     */
    int alpha = 255;

    /**
     * Static, so every sprite shares one value. It drops to 28 as soon as any sprite is built on a
     * surface of density 320 or less, and nothing here sets it back to 40. It sizes the avatar,
     * the padding and the label offsets.
     */
    static float scale = 40;

    /**
     * Round avatar cached from the info image; it stays null until that image exists.
     */
    Bitmap avatar;

    Bitmap placeholder;

    private Bitmap icon;

    private float imageHeight;

    private float iconHeight;

    private float labelHeight;

    private float padding;

    private long lastFrameTime = 0;

    private GameSurfaceView surface;

    private Random random = new Random();

    private Context context;

    private int level;

    /**
     * Speed falls between 0.4 and 4.4 pixels per move. Direction rounds 1 minus a random float,
     * which lies in (0, 1], so draws below about 0.5 give 1 and the rest give 0; a float of 0.3
     * gives 0.7, which rounds to 1. The heights are read before randomizePosition because it
     * subtracts them from the map height.
     */
    public FishSprite(GameSurfaceView surface, FishInfo2 info) {
        context = surface.getContext();
        this.info = info;
        this.surface = surface;

        speed = (0.1 + random.nextFloat()) * 4.0;
        direction = Math.round(1.0F - random.nextFloat());
        initPosition();

        icon = surface.bluePpBitmap;

        level = info.getLevel();
        if (surface.screenDensity <= 320) {
            scale = 28;
        }
        width = surface.getFrameWidth(level);
        iconHeight = surface.waterDropBitmap.getHeight();
        labelHeight = surface.getFrameHeight(level);
        padding = 2 * scale;
        imageHeight = icon.getHeight();

        // Sum of the water drop row, the score icon, the level frame and the padding, less the 20
        // px overlap that draw also applies.
        totalHeight = iconHeight + imageHeight + labelHeight + padding - 20;
        frames = surface.getFrameScale(level);

        frameIndex = 0;
        randomizePosition();
        // Fallback avatar, drawn until the info carries an image.
        placeholder = BitmapUtils.createAvatar(BitmapUtils.decodeResource(surface.getContext(), R.mipmap.girl), scale);
    }

    /**
     * Draws str centred in rect and cuts it with "..." when it is wider than rect. Callers set
     * Align.CENTER, so drawing at the rect's middle x centres the text. Above API 23 the cut point
     * comes from breakText within the rect width minus 40, turned into an advance and back into a
     * character offset. On older levels it keeps breakText's count minus one characters.
     */
    private void drawFittedText(Canvas canvas, String str, RectF rect,
                                Paint paint) {
        if (str == null) {
            return; // a fish with no title and no subtitle has no text
        }
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);

        FontMetricsInt metrics = paint.getFontMetricsInt();

        if (str != null && str.length() > 0) {
            float size = paint.measureText(str);
            if (size > rect.width()) {
                if (Build.VERSION.SDK_INT > 23) {
                    int num = paint.breakText(str, 0, str.length() - 1, true, rect.width() - 40, null);
                    float w = paint.getRunAdvance(str, 0, str.length(), 0, str.length(), false, num);
                    str = str.substring(0, paint.getOffsetForAdvance(str, 0, str.length(), 0, str.length(), false, w)) + "...";
                } else {
                    int num = paint.breakText(str, 0, str.length() - 1, true,
                            rect.width(), null);
                    str = str.substring(0, num - 1) + "...";
                }
            }
        }
        // Centres the text box vertically. For example, with height 50, ascent -28 and descent 7
        // the text is 35 tall, the top gap is (50 - 7 - 28) / 2 = 7.5, and the baseline lands at
        // top + 7.5 + 28 = 35.5.
        float y = rect.top + ((rect.height() - metrics.descent + metrics.ascent) / 2
                - metrics.ascent);
        canvas.drawText(str, rect.left + rect.width() / 2, y, paint);
    }

    private void initPosition() {

    }

    /**
     * Draws the current icon centred on the fish width just under the water drop row, then writes
     * the nutrition value over it in white bold text.
     */
    private void drawScore(Canvas canvas) {
        RectF rect = new RectF();
        Paint paint = new Paint();

        Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        float cx = x + (width - icon.getWidth()) / 2;
        float cy = y + iconHeight;
        canvas.drawBitmap(icon, cx, cy, null);
        paint.setAlpha(0);
        rect.left = cx;
        rect.top = cy - 10;
        rect.right = cx + surface.bluePpBitmap.getWidth();
        rect.bottom = cy + imageHeight;
        paint.setColor(Color.WHITE);
        paint.setTypeface(boldTypeface);
        paint.setTextSize(40);
        paint.setTextAlign(Align.CENTER);
        int score = 0;
        try {
            score = Integer.valueOf(info.getNutrition());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        drawFittedText(canvas, score + "", rect, paint);
    }

    /**
     * Picks a start point that keeps the full width and stacked height inside the map; the +30
     * lets the fish sit a little lower than the stacked height alone would allow.
     */
    private void randomizePosition() {
        x = random.nextFloat()
                * (surface.getFishesMapWidth() - width);
        y = random.nextFloat()
                * (surface.getFishesMapHeight() - imageHeight - padding - labelHeight - iconHeight + 30);
    }

    /**
     * Edges are in screen space: the map's left edge is at minus the total scroll. The fish turns
     * right there and turns left once its right side reaches the map's right edge, and each turn
     * picks a new random speed.
     */
    public void bounce() {
        if (x <= -surface.getTotalScrollX()) {
            direction = 1;
            speed = (0.1 + random.nextFloat()) * 4.0;
        } else if (x >= surface.getFishesMapWidth() - surface.getTotalScrollX() - width) {
            direction = 0;
            speed = (0.1 + random.nextFloat()) * 4.0;
        }
    }

    /**
     * dx, the scroll shift, is always applied, but the fish's own speed is zero while the surface
     * is scrolling, so it moves only with the map. For example, direction 0 with speed 2 and dx 5
     * changes x by +3.
     */
    public synchronized void move(int dx) {
        float sp = surface.isScrolling ? 0 : (float) speed;
        switch (direction) {
            case 0:
                x = x - sp + dx;
                break;
            case 1:
                x = x + sp + dx;
                break;
        }
    }

    public void draw(Canvas canvas) {
        // The previous draw may have pushed frameIndex past the last frame, so it wraps here.
        if (frameIndex >= frames) {
            frameIndex = 0;
        }
        Bitmap frame = surface.getFrame(this.info.getLevel(), this.direction, frameIndex);
        // With no frame for this level, direction and index, nothing is painted and the frame
        // clock does not advance.
        if (frame == null)
            return;

        RectF rect = new RectF();
        Paint paint = new Paint();
        Typeface boldTypeface = Typeface.create(
                Typeface.DEFAULT, Typeface.BOLD);
        // Holds the reward text width first and the label pill width later; the sprite's own width
        // is this.width.
        float width;
        if (this.info.isRewarded()) {
            String str = "+" + this.info.getRewardCount();
            paint.setTextSize(30);
            paint.setTypeface(boldTypeface);
            paint.setTextAlign(Align.CENTER);
            width = paint.measureText(str);

            // Centres the water drop and the "+count" text together on the fish width.
            float cx = x + (this.width - width - surface.waterDropBitmap.getWidth()) / 2;
            float cy = y;
            Paint npaint = new Paint();
            npaint.setAlpha(alpha);
            canvas.drawBitmap(surface.waterDropBitmap, cx, cy, npaint);
            rect.left = cx + surface.waterDropBitmap.getWidth();
            rect.top = cy;
            rect.right = rect.left + width + 1;
            rect.bottom = rect.top + surface.waterDropBitmap.getHeight();
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            drawFittedText(canvas, str, rect, paint);
            // The fade loses 5 per draw, so starting from 255 it takes 51 draws to reach 0. The
            // next draw restores 255 and clears rewarded, which ends the animation. During the
            // fade the score is drawn on the grey icon.
            if (alpha > 0) {
                alpha = alpha - 5;
                icon = surface.greyPpBitmap;
                drawScore(canvas);
            } else {
                alpha = 255;
                this.info.setRewarded(false);
            }
        } else if (!this.info.isExpired() && this.info.getNutrition() > 0) {
            // Outside the reward animation, the blue score badge appears only for fish that are
            // not expired and have positive nutrition.
            icon = surface.bluePpBitmap;
            drawScore(canvas);
        }

        // Size and position of the label pill. At density 320 or less the pill is smaller, it sits
        // 20 px lower, and its text is smaller.
        width = 180;
        float height = 50;
        float cx = x + (scale) + 20;
        float cy = y + iconHeight + imageHeight - 20 - 15 + (scale * 2 - 50);
        if (surface.screenDensity <= 320) {
            width = 118;
            height = 34;
            cy = cy + 20;
        }
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.argb(127, 255, 255, 255));
        textPaint.setStyle(Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(5.0f);
        rect.left = cx;
        rect.top = cy;
        rect.right = cx + width;
        rect.bottom = cy + height;
        canvas.drawRoundRect(rect, 40, 40, textPaint);
        // Narrows the text area from the left by scale, so the centred text sits right of the
        // pill's middle.
        rect.left += scale;
        paint.setColor(0xff4a4a4a);

        if (surface.screenDensity <= 320) {
            paint.setTextSize(20);
        } else {
            paint.setTextSize(30);
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Align.CENTER);
        // A non-empty subtitle is used first, then the title; if the title is also null,
        // drawFittedText draws nothing.
        String text = this.info.getSubtitle();
        if (text != null && !text.isEmpty()) {
            drawFittedText(canvas, text, rect, paint);
        } else {
            drawFittedText(canvas, this.info.getTitle(), rect, paint);
        }

        // Rebuilds the avatar when the info marks its image as changed, and builds one on first
        // use when none is cached; both paths clear the flag. Without an image the placeholder is
        // drawn.
        if (this.info.isNeedsImageRefresh() && this.info.getImage() != null) {
            avatar = BitmapUtils.createAvatar(this.info.getImage(), scale);
            this.info.setNeedsImageRefresh(false);
        }
        if (avatar == null && this.info.getImage() != null) {
            avatar = BitmapUtils.createAvatar(this.info.getImage(), scale);
            this.info.setNeedsImageRefresh(false);
        }
        if (avatar != null) {
            canvas.drawBitmap(avatar, x + 20, y + iconHeight + imageHeight - 20, null);
        } else {
            canvas.drawBitmap(placeholder, x + 20, y + iconHeight + imageHeight - 20, null);
        }

        canvas.drawBitmap(frame, x, y + imageHeight + padding + iconHeight - 20, null);

        // Frames advance at most once every 150 ms, however often draw runs, so the animation
        // speed does not depend on the surface's draw rate.
        Long now = System.currentTimeMillis();
        if (now - lastFrameTime > 150) {
            this.frameIndex++;
            lastFrameTime = now;
        }
    }
}
