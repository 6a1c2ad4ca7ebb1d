/*
 * Stand-in for the Umeng share SDK (not served): a share board that offers the targets the app
 * names; the share itself happens in another app, so the chosen target is reported to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Choosing a target never shares anything in this stub: it calls onResult at once if the image has
 * a bitmap, and onError otherwise. Umeng's share SDK hands the content to the chosen platform's
 * app before it reports.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] targets = SHARE_MEDIA.values();
    private UMShareListener listener;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        this.targets = targets;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /** opens the share board */
    public void open() {
        String[] labels = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            labels[i] = targets[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onStart(targets[which]);
                            if (media == null || media.getBitmap() == null) {
                                listener.onError(targets[which], new IllegalArgumentException("nothing to share"));
                            } else {
                                listener.onResult(targets[which]);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel(null);
                        }
                    }
                })
                .show();
    }
}
