/*
 * Decodes image resources in three ways: at raw pixel size, scaled for screen density, or resized
 * to exact dimensions. It also crops a bitmap into a circular avatar. All methods are static and
 * keep no state between calls.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.content.res.Resources;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 按原始尺寸读取图片资源（不随屏幕密度缩放），精灵图按格切分时需要原始像素
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the decoder skips density scaling, so pixel coordinates of grid
        // cells match the image file on every screen.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 读取图片资源（按屏幕密度缩放）
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 读取图片资源并缩放到给定的宽高
     */
    public static Bitmap decodeScaledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        // Both sizes are clamped to at least 1 because createScaledBitmap rejects zero or negative
        // dimensions; the true flag turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, reqWidth), Math.max(1, reqHeight), true);
    }

    /**
     * 圆形头像，直径为 2 * radius 像素
     */
    public static Bitmap createAvatar(Bitmap source, float radius) {
        // The diameter is rounded and kept at 1 or more; a radius of 24.4 gives 49 px.
        int size = Math.max(1, Math.round(2 * radius));
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        // The oval is drawn first as a mask; SRC_IN then keeps source pixels only where the oval
        // already has alpha, which produces the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Crops the largest centered square and scales it into the avatar: a 200x120 source gives
        // side 120, left 40 and top 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return avatar;
    }
}
