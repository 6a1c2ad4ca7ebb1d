package com.quarinor.waterglass.common.image;

import android.graphics.Bitmap;

/**
 * bitmap 请求接口.
 */
public interface BitmapRequest {
    /**
     * 提供下载地址.
     *
     * @return 下载地址
     */
    String getUrl();

    void setBitmap(Bitmap bitmap);


}
