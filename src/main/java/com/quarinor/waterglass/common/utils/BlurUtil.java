/*
 * Blurs a bitmap by downscaling it and then running three horizontal-plus-vertical box blur passes
 * over its ARGB pixel array, which approximates a Gaussian. blur owns the mutable copy it returns.
 * boxBlur reads one array and writes a fresh one, so each pass works from the previous pass's
 * complete output.
 */
package com.quarinor.waterglass.common.utils;

import android.graphics.Bitmap;

/**
 * 高斯模糊的近似：先按比例缩小，再做三遍方框模糊
 */
public class BlurUtil {

    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The scaled result is copied as mutable ARGB_8888 so setPixels can write back into it;
        // scale 0.25 on a 400x300 source gives 100x75.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs rows and then columns; repeating it three times smooths the box shape
        // toward a bell curve. A larger radius or a smaller scale blurs more.
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, radius, true);
            pixels = boxBlur(pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** 沿一个方向对每个像素取前后 radius 个像素的平均值 */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: with
                // radius 2, i = 0 averages k = 0..2, giving count 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even when the sign bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Each channel average is truncated by integer division and repacked into the same
                // ARGB layout.
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
