/*
 * Chart marker that labels the highlighted entry with the string from labels at its x index, or
 * with that index plus one when no labels are set. refreshContent sets the text and picks the fill
 * from the parallel values list: zero and below 100 use the same color, 100 or more use cyan. It
 * reads values without a check, so setValues must come first. draw paints a white rectangle, then
 * a rounded box with 9sp text or a circle with 12sp text, chosen by the text, both resting on
 * anchorY.
 */
package com.quarinor.waterglass.models.home.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.quarinor.waterglass.common.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * ValueMarker
 */

public class ValueMarker implements IMarker {

    private String text = "";
    private ArrayList<String> labels;
    private int radius;
    private float anchorX, anchorY;
    private ArrayList<Integer> values;

    private final int midColor = Color.rgb(255, 167, 192);
    private final int zeroColor = Color.rgb(255, 167, 192);
    private final int highColor = Color.rgb(102, 216, 235);
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint;

    private Context context;

    public ValueMarker(Context context) {
        this.fillPaint.setColor(highColor);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);

        this.context = context;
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
        // Reset to 12sp on every call, so the circle branch measures at 12sp even after the box
        // branch lowered it to 9sp.
        this.textPaint.setTextSize(DisplayUtils.spToPx(context, 12));
        float w = this.textPaint.measureText(text);
        float h = this.textPaint.getFontMetrics().bottom - this.textPaint.getFontMetrics().top;

        // Drawn with the white text paint, 3.6 radius wide and 2 radius tall, ending at anchorY.
        c.drawRect(posX - radius * 1.8f, anchorY - 2 * radius, posX + radius * 1.8f, anchorY, textPaint);

        if (this.text.contains("") || this.text.contains("")
                || this.text.equals("")) {

            this.textPaint.setTextSize(DisplayUtils.spToPx(context, 9));
            w = textPaint.measureText(text);

            // Box is 18dp tall and as wide as the text plus half the radius on each side, with
            // corners rounded by radius.
            c.drawRoundRect(
                    new RectF(posX - w / 2 - radius / 2,
                            anchorY - DisplayUtils.dpToPx(context, 18),
                            posX + w / 2 + radius / 2, anchorY),
                    radius, radius, fillPaint);

            // Baseline is set so the 9sp text is centred one radius above anchorY.
            c.drawText(text, posX - w / 2,
                    anchorY - (radius - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2
                            + textPaint.getFontMetrics().descent),
                    textPaint);
        } else {
            // Circle of the given radius sitting on anchorY; the text baseline is anchorY - radius
            // + h / 2 - descent, which centres the text in it.
            c.drawCircle(posX, anchorY - radius, radius, fillPaint);
            c.drawText(text, posX - w / 2,
                    anchorY - (radius - h / 2 + textPaint.getFontMetrics().descent),
                    textPaint);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight high) {
        int index = (int) e.getX();

        if (labels != null) {
            // x is truncated to an index, so labels needs an element for every highlighted index.
            text = labels.get(index);
        } else {
            text = String.valueOf(index + 1);
        }

        if (values.get((int) e.getX()) == 0) {
            fillPaint.setColor(zeroColor);
        } else if (values.get((int) e.getX()) < 100) {
            fillPaint.setColor(midColor);
        } else {
            fillPaint.setColor(highColor);
        }
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

}
