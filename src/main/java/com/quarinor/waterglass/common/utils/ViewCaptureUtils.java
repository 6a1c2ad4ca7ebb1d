/*
 * Renders a view into a new ARGB bitmap of its current size by drawing it onto a canvas backed by
 * that bitmap.
 */
package com.quarinor.waterglass.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取视图的图像
 */
public class ViewCaptureUtils {

    public static Bitmap captureView(View view) {
        // createBitmap throws for a zero width or height, so the view must already be measured and
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
