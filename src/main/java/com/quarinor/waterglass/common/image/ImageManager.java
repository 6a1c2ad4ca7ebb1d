package com.quarinor.waterglass.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.j;
import io.reactivex.k;
import io.reactivex.l;

import okhttp3.OkHttpClient;

public class ImageManager {

    private Picasso picasso;

    public ImageManager() {
        OkHttpClient client = HttpClients.getClient();
        OkHttpDownloader downloader = new OkHttpDownloader(client);
        picasso = new Picasso.Builder(HomeApplication.getInstance()).downloader(downloader).build();
    }

    public j<BitmapRequest> loadBitmap(final BitmapRequest request) {
        return j.create(new l<BitmapRequest>() {
            @Override
            public void a(k<BitmapRequest> emitter) throws Exception {
                try {
                    Bitmap bitmap = picasso.load(request.getUrl()).get();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (bitmap != null) {
                        request.setBitmap(bitmap);
                        emitter.a(request);
                        emitter.a();
                    } else {
                        emitter.a(new RxUtil.NormalException("Picasso-getBitmap bitmap == null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.a(new RxUtil.NormalException("Picasso-getBitmap bitmap == catch" + e.getMessage()));
                }
            }
        });
    }


    public j<Bitmap> loadBitmapFromUrl(final String url) {
        return j.create(new l<Bitmap>() {
            @Override
            public void a(k<Bitmap> emitter) throws Exception {
                try {
                    Bitmap bitmap = picasso.load(url).get();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (bitmap != null) {
                        emitter.a(bitmap);
                        emitter.a();
                    } else {
                        emitter.a(new RxUtil.NormalException("Picasso-getBitmap bitmap == null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.a(new RxUtil.NormalException("Picasso-getBitmap bitmap == catch" + e.getMessage()));
                }
            }
        });
    }

    /**
     * 显示图片.
     *
     * @param url          地址
     * @param image        显示控件
     * @param resId        图片占位资源
     * @param errorPicture 错误图片
     */
    public void showImage(String url, ImageView image, int resId, int errorPicture) {
        picasso.load(url).a(resId).b(errorPicture).into(image);
    }

}
