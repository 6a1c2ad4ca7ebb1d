/*
 * Scans a friend's QR code by handing off to the system camera app, which writes one photo to a
 * file in this app's external files directory through a FileProvider URI. When the camera returns,
 * ZXing decodes the photo. Text that passes the phone check is sent to FriendManager.checkUsers,
 * and the first user returned opens in FriendDetailActivity. Every path ends with finish, and the
 * activity sets no layout of its own.
 */
package com.quarinor.waterglass.models.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quarinor.library.util.AppUtils;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.CheckedUserData;
import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;

import java.io.File;
import java.util.Collections;

/**
 * 扫描好友的二维码（内容为对方的手机号）：由相机拍一帧，解码后查找该用户并打开详情
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_FRAME = 1;
    private File frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file name is reused for each scan, so each capture overwrites the previous one.
        frame = new File(getExternalFilesDir(null), "scan.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider.getUriForFile throws IllegalArgumentException unless the authority from
        // AppUtils.getApplicationId matches a provider declared for this app that covers this
        // directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AppUtils.getApplicationId(this), frame));
        // This flag grants the camera app write access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_FRAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a file BitmapFactory cannot decode, leads to null here, and the
        // activity closes without any message.
        String phone = resultCode == RESULT_OK ? decode(BitmapFactory.decodeFile(frame.getPath())) : null;
        if (phone == null) {
            finish();
            return;
        }
        // A decoded code that is not a valid phone gets the same no-result toast as a phone with
        // no account.
        if (!TextFormatUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this, R.string.search_no_result);
            finish();
            return;
        }
        // Only the one decoded number is checked, so the first entry in the result is the scanned
        // user.
        FriendManager.getInstance().checkUsers(Collections.singletonList(phone))
                .compose(RxUtil.<CheckedUserResult>applySchedulers())
                .subscribe(new RxUtil.RxObserver<CheckedUserResult>(null) {
                    @Override
                    public void onSuccess(CheckedUserResult result) {
                        if (result.getData() == null || result.getData().isEmpty()) {
                            ToastUtils.showToast(CaptureActivity.this, R.string.search_no_result);
                        } else {
                            CheckedUserData user = result.getData().get(0);
                            // Passes 20 when getIsFriend returns the string "true", otherwise 10.
                            FriendDetailActivity.openDetail(CaptureActivity.this, FriendDetail.createFriendDetail(user),
                                    "true".equals(user.getIsFriend()) ? 20 : 10);
                        }
                        finish();
                    }

                    @Override
                    protected void onFailure(String message) {
                        finish();
                    }
                });
    }

    /**
     * 二维码的文字，图片中没有二维码时为 null
     */
    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns the pixels into black and white, and MultiFormatReader tries
            // its supported formats. Any exception, including the one thrown when no code is
            // found, becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
