/*
 * Chart marker that shows the highlighted entry's x index as a half-hour time in white text on a
 * cyan rounded box. refreshContent sets the text, then draw centres the box on posX with its
 * bottom at the anchorY given to setAnchor, not at posY.
 */
package com.quarinor.waterglass.models.home.barchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * TimeMarker
 */

public class TimeMarker implements IMarker {

    private String text = "";
    private float anchorX, anchorY;
    private int radius;
    private int cornerRadius;
    private int boxHeight;

    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint;

    public TimeMarker() {

        this.fillPaint.setColor(Color.rgb(102, 216, 235));

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
    }

    public void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public void setTextSize(int size) {
        this.textPaint.setTextSize(size);
    }

    @Override
    public void draw(Canvas c, float posX, float posY) {

        float w = this.textPaint.measureText(text);
        // Box height is the larger of boxHeight and the font's full height, so boxHeight 0 fits
        // the text exactly.
        float h = Math.max(boxHeight, this.textPaint.getFontMetrics().bottom - this.textPaint.getFontMetrics().top);

        // Box width is the text width plus radius on each side.
        c.drawRoundRect(new RectF(posX - w / 2 - radius, anchorY - h, posX + w / 2 + radius, anchorY),
                cornerRadius, cornerRadius, fillPaint);

        // Baseline sits one descent above the box bottom, so descenders end on the box edge.
        c.drawText(text, posX - w / 2,
                anchorY - textPaint.getFontMetrics().descent,
                textPaint);
    }

    @Override
    public void refreshContent(Entry e, Highlight high) {
        int index = (int) e.getX();

        // Index plus one halved gives the hour and its parity the half: index 0 gives "0:30", 1
        // gives "1:00", 2 gives "1:30".
        text = "" + (index + 1) / 2 + ((index + 1) % 2 == 0 ? ":00" : ":30");
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setBoxHeight(int height) {
        this.boxHeight = height;
    }

}
