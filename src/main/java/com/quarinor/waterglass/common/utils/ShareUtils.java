/*
 * Captures a view as an image, adds a banner picture below it and opens a social share panel with
 * the result. share runs the capture and banner step through RxUtil.applySchedulers, then in
 * onNext calls the optional PreShareListener before building the share image. captureShareBitmap
 * uses ViewCaptureUtils for the screenshot. appendBanner scales the drawable to the capture's
 * width, and concatVertical stacks the two images.
 */
package com.quarinor.waterglass.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.quarinor.waterglass.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.concurrent.Callable;

public class ShareUtils {
    private static final String TAG = "debug";

    @SuppressWarnings("all")
    private static Bitmap appendBanner(Activity activity, Bitmap bitmap) {
        Bitmap resultBitmap = null;
        try {
            BitmapDrawable share_zb_bg = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.share_cup);
            // Keeps the banner's aspect ratio at the captured width; for a 1080-wide capture and a
            // 750 by 150 banner, the height is 150 / 750 * 1080 = 216.
            int newHeight = (int) (float) (share_zb_bg.getBitmap().getHeight() * 1.0 / share_zb_bg.getBitmap().getWidth() * 1.0 * bitmap.getWidth() * 1.0);
            Bitmap footBitmap = Bitmap.createScaledBitmap(share_zb_bg.getBitmap(), bitmap.getWidth(), newHeight, true);
            resultBitmap = concatVertical(bitmap, footBitmap);
        } catch (Exception e) {

        }
        // Any exception along the way, such as a null capture, leaves the result null.
        return resultBitmap;
    }

    private static Bitmap concatVertical(Bitmap first, Bitmap second) {
        int width = first.getWidth() + second.getWidth();
        int height = second.getHeight() + first.getHeight();
        // The canvas takes the first bitmap's width and the summed height; the second image is
        // drawn starting at the first one's bottom edge.
        Bitmap result = Bitmap.createBitmap(first.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, 0f, first.getHeight(), null);
        return result;
    }

    public static void share(final Activity activity, final View view, final UMShareListener listener, final PreShareListener preShareListener) {
        io.reactivex.Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                Bitmap bitmap = captureShareBitmap(activity, view);
                return bitmap;
            }
        }).compose(RxUtil.<Bitmap>applySchedulers()).subscribe(new RxUtil.RxObserver<Bitmap>(null) {
            @Override
            public void onNext(Bitmap value) {
                if (preShareListener != null) {
                    preShareListener.onPreShare();
                }
                AppLogger.logDebug(TAG, "prepar to  share");
                shareBitmap(activity, value, listener);
            }
        });
    }

    private static Bitmap captureShareBitmap(Activity activity, View view) {
        Bitmap bitmap = ViewCaptureUtils.captureView(view);
        return appendBanner(activity, bitmap);
    }

    private static void shareBitmap(Activity activity, Bitmap bitmap, UMShareListener listener) {
        UMImage image = new UMImage(activity, bitmap);
        // The same bitmap also serves as the thumbnail, and SCALE is chosen as the compression
        // style for the image.
        image.setThumb(new UMImage(activity, bitmap));
        image.compressStyle = UMImage.CompressStyle.SCALE;
        AppLogger.logDebug(TAG, "begin to share bitmap....");
        // The panel lists four share targets and reports the outcome to the given listener.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(listener)
                .withMedia(image).open();
    }

    public interface PreShareListener {

        void onPreShare();

    }

}
