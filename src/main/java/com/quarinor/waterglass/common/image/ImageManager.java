/*
 * Loads images through one Picasso instance whose downloads go through the shared OkHttp client.
 * Two methods wrap Picasso's blocking get in RxJava Observables that emit a single bitmap and
 * complete, or emit an error. showImage instead hands loading to Picasso, with placeholder and
 * error images for an ImageView.
 */
package com.quarinor.waterglass.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;

public class ImageManager {

    private Picasso picasso;

    /**
     * Picasso is built once per ImageManager on the application context, with OkHttpDownloader so
     * images use the client from HttpClients.
     */
    public ImageManager() {
        OkHttpClient client = HttpClients.getClient();
        OkHttpDownloader downloader = new OkHttpDownloader(client);
        picasso = new Picasso.Builder(HomeApplication.getInstance()).downloader(downloader).build();
    }

    public Observable<BitmapRequest> loadBitmap(final BitmapRequest request) {
        return Observable.create(new ObservableOnSubscribe<BitmapRequest>() {
            @Override
            public void subscribe(ObservableEmitter<BitmapRequest> emitter) throws Exception {
                try {
                    // Picasso's get is a synchronous download, so this runs on whatever thread
                    // subscribes and blocks it; subscribe off the main thread.
                    Bitmap bitmap = picasso.load(request.getUrl()).get();
                    // If the subscriber disposed while the download ran, nothing is emitted and
                    // the bitmap is dropped.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (bitmap != null) {
                        // The bitmap is stored on the request itself, so downstream code receives
                        // the same request object, now filled in.
                        request.setBitmap(bitmap);
                        emitter.onNext(request);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RxUtil.NormalException("Picasso-getBitmap bitmap == null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    // Any exception becomes a NormalException carrying the original message, so
                    // subscribers see one error type.
                    emitter.onError(new RxUtil.NormalException("Picasso-getBitmap bitmap == catch" + e.getMessage()));
                }
            }
        });
    }


    /**
     * Same flow as loadBitmap, but emits the bitmap directly for a plain URL.
     */
    public Observable<Bitmap> loadBitmapFromUrl(final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    Bitmap bitmap = picasso.load(url).get();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (bitmap != null) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RxUtil.NormalException("Picasso-getBitmap bitmap == null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onError(new RxUtil.NormalException("Picasso-getBitmap bitmap == catch" + e.getMessage()));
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
        picasso.load(url).placeholder(resId).error(errorPicture).into(image);
    }

}
