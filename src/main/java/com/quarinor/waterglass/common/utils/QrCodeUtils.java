/*
 * Renders text as a black-on-white QR code bitmap with the outer margin cut away. createQrBitmap
 * encodes at a fixed 300 by 300 with a UTF-8 hint. cropMatrix then trims the matrix to the
 * enclosing rectangle of its set modules, and the result is copied pixel by pixel into an
 * ARGB_8888 bitmap. Null or empty content, or an encoding failure, gives null.
 */
package com.quarinor.waterglass.common.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QrCodeUtils {
    /**
     * 生成构建二维码的Bitmap
     *
     * @param content    请求到数据
     */
    public static Bitmap createQrBitmap(String content, int image_size, int color) {
        Bitmap bm = null;
        try {
            if (content != null && !"".equals(content) && content.length() >= 1) {
                int desiredSize = 300;
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix oldBitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, desiredSize, desiredSize, hints);
                // The cropped matrix, not the requested 300, sets the bitmap's size, so the output
                // is smaller by the width of the removed margin.
                BitMatrix resultBitMatrix = cropMatrix(oldBitMatrix);

                int width = resultBitMatrix.getWidth();
                int height = resultBitMatrix.getHeight();

                int[] pixels = new int[width * height];

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (resultBitMatrix.get(x, y)) {
                            // Pixels are stored row by row, so the index y * width + x matches the
                            // row stride of width passed to setPixels.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bm.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bm;
    }


    private static BitMatrix cropMatrix(BitMatrix matrix) {
        int[] enclosing = matrix.getEnclosingRectangle();
        int newWidth = enclosing[2];
        int newHeight = enclosing[3];
        int left = enclosing[0];
        int top = enclosing[1];
        // The copy loops below run through newWidth and newHeight inclusive, matching this size,
        // and read the source offset by left and top.
        BitMatrix result = new BitMatrix(newWidth + 1, newHeight + 1);
        result.clear();
        for (int x = 0; x < newWidth + 1; x++) {
            for (int y = 0; y < newHeight + 1; y++) {
                if (matrix.get(left + x, top + y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }
}
