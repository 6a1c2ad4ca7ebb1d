/*
 * Shows a looping sprite animation whose row is picked by a level. The constructor decodes one of
 * two sprite sheets based on a boolean attribute, cuts it into a 10-row grid of frame bitmaps, and
 * keeps only those frames. setLevel picks the row and starts a Handler loop that advances the
 * column every 150 ms and redraws. onDetachedFromWindow clears that loop, and measurement caps an
 * AT_MOST size at one frame.
 */
package com.quarinor.waterglass.models.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.BitmapUtils;
import com.quarinor.waterglass.common.utils.PageUtils;

public class LevelFishView extends View {

    /**
     * Row of frames to draw, set only by setLevel; frameIndex is the column, cycled by the
     * handler.
     */
    private int levelIndex = 0;
    private int frameIndex = 0;
    private int columns = 2;
    private int rows = 10;

    private final int frameDelay = 150;

    private boolean fishStyle;

    private Bitmap spriteSheet;
    private Bitmap[][] frames;

    private int frameWidth;
    private int frameHeight;

    /**
     * The no-arg Handler binds to the looper of the thread that builds the view, so frames advance
     * there; each message 1 posts the next one, so a single pending message keeps the animation
     * running until it is removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (this != null) {
                switch (msg.what) {
                    case 1:
                        frameIndex++;
                        // Wraps the column: with 4 columns, 3 becomes 4 and then 0.
                        frameIndex = frameIndex % columns;
                        invalidate();
                        handler.sendEmptyMessageDelayed(1, frameDelay);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public LevelFishView(Context context) {
        this(context, null);
    }

    public LevelFishView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelFishView);
        // Index 0 is the first attribute of the LevelFishView styleable; when absent it reads as
        // false, selecting the two-column sheet.
        fishStyle = typedArray.getBoolean(0, false);

        if (fishStyle) {
            spriteSheet = BitmapUtils.decodeBitmap(context, R.mipmap.fishes);
            columns = 4;
        } else {
            spriteSheet = BitmapUtils.decodeBitmap(context, R.mipmap.pensoncenter_fishlevel);
            columns = 2;
        }
        // Must come after columns is chosen, since the array width and the crop loop both use it.
        frames = new Bitmap[rows][columns];
        typedArray.recycle();

        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                frames[i][j] = cropFrame(context, spriteSheet, i, j, rows, columns);
            }
        }

        // Read from the sheet before it is recycled; integer division, so a 201-pixel-wide
        // two-column sheet gives 100-pixel frames, the same as cropFrame.
        frameWidth = spriteSheet.getWidth() / columns;
        frameHeight = spriteSheet.getHeight() / rows;

        // The sheet is not read again; onDraw uses only the cropped frames.
        spriteSheet.recycle();
    }

    /**
     * AT_MOST caps the size at one frame; EXACTLY and UNSPECIFIED return the spec size as is,
     * which for UNSPECIFIED may be 0.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = isWidth ? Math.min(frameWidth, specSize) : Math.min(frameHeight, specSize);
        } else {
            result = specSize;
        }

        return result;
    }

    /**
     * Cell (i, j) starts at width*j/columns, height*i/rows and is width/columns by height/rows;
     * for a 200x1000 sheet with 2 columns and 10 rows, cell (3, 1) is the 100x100 square at (100,
     * 300).
     */
    public Bitmap cropFrame(Context context, Bitmap source, int i, int j, int rows, int columns) {
        Bitmap frame = Bitmap.createBitmap(source, source.getWidth() * j / columns,
                source.getHeight() * i / rows, source.getWidth() / columns, source.getHeight() / rows);
        return frame;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending frame messages so the loop stops once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn unscaled at the top-left corner; levelIndex must fall in 0..9 and frameIndex below
        // columns.
        canvas.drawBitmap(frames[levelIndex][frameIndex], 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    public void setLevel(int level) {
        levelIndex = PageUtils.bucketIndex(level);
        // Removing the pending message first keeps repeated calls from starting parallel loops
        // that would advance frames faster; frameIndex is not reset, so the new row continues from
        // the current column.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, frameDelay);
    }
}
