/*
 * Posts one chat-style notification at a time and decides, from a stored quiet-hours setting,
 * whether notifications are allowed at all. showNotification picks the tap target, either a
 * conversation link from buildPendingIntent or the message screen. It posts under a fixed id,
 * rings and/or vibrates at most once every 3 seconds per instance, and clears the notification
 * after 2 seconds when the app is in the foreground. isNotifyAllowed reads settings from
 * SystemSettingManager, falls back to DeviceController, and compares the current minute of the day
 * against the window using isOutsideQuietPeriod. lastNotifyTime is the only state carried between
 * calls.
 */
package com.quarinor.waterglass.db.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.models.fishpond.messages.MessageActivity;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.SystemSettingManager;

import io.reactivex.Observable;
import io.rong.common.SystemUtils;
import io.rong.imkit.RongContext;
import io.rong.imkit.utils.NotificationUtil;
import io.rong.imlib.model.Conversation;

import java.util.concurrent.TimeUnit;

/**
 * 所有消息的通知类(自定义和融云)
 */
public class MessageNotifier {
    /**
     * Taken once from the application context and reused for both notify and cancel.
     */
    private NotificationManager notificationManager;
    /**
     * Wall-clock milliseconds of the last sound or vibration; starting at 0 means the first
     * notification always alerts.
     */
    private long lastNotifyTime;
    /**
     * Every post and cancel uses this one id, so a new notification replaces the previous one and
     * a pending cancel removes whichever one is showing at that moment.
     */
    private static final int NOTIFICATION_ID = 10000;
    /**
     * Length in milliseconds of each of the two pulses in vibrate2's pattern.
     */
    private static final int VIBRATION_TIME = 200;

    public MessageNotifier() {
        notificationManager = (NotificationManager) HomeApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        lastNotifyTime = 0;
    }

    /**
     * Plays the Rong-configured notification sound when it is set and its string form is
     * non-empty, otherwise the system default notification tone.
     */
    private void playSound() {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri uri = RongContext.getInstance().getNotificationSound() != null && !TextUtils.isEmpty(RongContext.getInstance
                ().getNotificationSound().toString()) ? RongContext.getInstance().getNotificationSound() : defaultUri;
        // A fresh player per call; it is released by the completion listener after playback or in
        // the catch block if setup fails, so no player is left open.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            // Uses the ring stream, so loudness follows the ringer volume rather than media
            // volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(RongContext.getInstance(), uri);
            // Synchronous prepare; start must not run before it returns.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
        }

    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) RongContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern reads wait 0 ms, vibrate 200, pause 250, vibrate 200, giving 650 ms in total;
        // the -1 passed below means it plays once without repeating.
        long[] pattern = new long[]{0L, VIBRATION_TIME, 250L, VIBRATION_TIME};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * params must be non-null; the notification is posted before any sound or vibration is
     * decided.
     */
    public void showNotification(NotificationParams params) {
        HomeApplication context = HomeApplication.getInstance();
        PendingIntent pendingIntent;
        // Type 0, which is also what the five-argument NotificationParams constructor leaves,
        // opens the Rong conversation link; every other type opens MessageActivity.
        if (params.getType() == 0) {
            pendingIntent = buildPendingIntent(params);
        } else {
            Intent intent = new Intent();
            intent.setClass(HomeApplication.getInstance(), MessageActivity.class);
            pendingIntent = PendingIntent.getActivity(HomeApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(params.ticker)
                .setSmallIcon(R.mipmap.message_notify_icon)
                .setContentTitle(params.title)
                .setContentText(params.content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        // Sampled right after posting and used at the end to decide whether to auto-dismiss.
        boolean inBackground = SystemUtils.isInBackground(context);
        // Throttle: lastNotifyTime moves only when an alert fires. Example: last alert at 10000, a
        // post at 12500 gives 2500, which is not above 3000, so it posts silently; a post at 13001
        // alerts and resets the mark.
        if ((System.currentTimeMillis() - lastNotifyTime) > 3000) {
            lastNotifyTime = System.currentTimeMillis();
            int ringerMode = NotificationUtil.getRingerMode(HomeApplication.getInstance());
            // Silent mode gets no alert, vibrate mode only vibrates, and normal or any other mode
            // plays the sound and vibrates.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrate2();
                    break;
                default:
                    playSound();
                    vibrate2();
                    break;
            }
        }
        // In the foreground the notification only flashes for 2 seconds; in the background it
        // stays until tapped.
        if (!inBackground) {
            Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribe(new RxUtil
                    .RxObserver<Long>(null) {
                @Override
                public void onSuccess(Long aLong) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }
            });
        }
    }

    /**
     * 判断是否允许通知
     */
    public boolean isNotifyAllowed() {
        // Settings are read from SystemSettingManager when it has data, otherwise from
        // DeviceController; when neither has settings the method returns false.
        if (SystemSettingManager.getInstance().getSettings() != null &&
                SystemSettingManager.getInstance().getSettings().getData() != null) {
            DataBean.MsgSettingBean msgSetting = SystemSettingManager.getInstance().getSettings().getData()
                    .getMsgSetting();
            if (msgSetting.getMsgReminderSwitch().equals("0")) { //设置为0一直响
                return true;
            }
            // The formatted current time is split on ':', and its first two parts are read as hour
            // and minute, e.g. "08:30" gives 8*60+30 = 510.
            String[] nowTimeArr = TextFormatUtils.formatTime(System.currentTimeMillis()).split(":");
            int minutesSum = Integer.valueOf(nowTimeArr[0]) * 60 + Integer.valueOf(nowTimeArr[1]);
            //获取提示开始时间 单位：分
            if (TextUtils.isEmpty(msgSetting.getStartTime())) {
                // Missing bounds default to 22:00–7:00 and are written back into the shared
                // settings bean, so later reads see them too.
                msgSetting.setStartTime("22:00");
            }
            if (TextUtils.isEmpty(msgSetting.getEndTime())) {
                msgSetting.setEndTime("7:00");
            }
            // Each bound is converted to minutes since midnight, e.g. "22:00" gives 1320 and
            // "7:00" gives 420.
            int startMinutes = Integer.valueOf(msgSetting.getStartTime().split(":")[0]) * 60
                    + Integer.valueOf(msgSetting.getStartTime().split(":")[1]);
            //获取提示结束时间 单位：分
            int endMinutes = Integer.valueOf(msgSetting.getEndTime().split(":")[0]) * 60
                    + Integer.valueOf(msgSetting.getEndTime().split(":")[1]);
            return isOutsideQuietPeriod(minutesSum, startMinutes, endMinutes);
        } else if (DeviceController.getInstance().getMsgSetting() != null) {
            DataBean.MsgSettingBean msgSetting;
            msgSetting = DeviceController.getInstance().getMsgSetting();
            if (msgSetting.getMsgReminderSwitch().equals("0")) { //设置为0一直响
                return true;
            }
            String[] nowTimeArr = TextFormatUtils.formatTime(System.currentTimeMillis()).split(":");
            //获取当前时间 单位：分
            int minutesSum = Integer.valueOf(nowTimeArr[0]) * 60 + Integer.valueOf(nowTimeArr[1]);
            //获取提示开始时间 单位：分

            if (TextUtils.isEmpty(msgSetting.getStartTime())) {
                msgSetting.setStartTime("22:00");
            }
            if (TextUtils.isEmpty(msgSetting.getEndTime())) {
                msgSetting.setEndTime("7:00");
            }
            int startMinutes = Integer.valueOf(msgSetting.getStartTime().split(":")[0]) * 60
                    + Integer.valueOf(msgSetting.getStartTime().split(":")[1]);
            //获取提示结束时间 单位：分
            int endMinutes = Integer.valueOf(msgSetting.getEndTime().split(":")[0]) * 60
                    + Integer.valueOf(msgSetting.getEndTime().split(":")[1]);
            return isOutsideQuietPeriod(minutesSum, startMinutes, endMinutes);
        }
        // No settings from either source, so notifications are treated as not allowed.
        return false;
    }

    /**
     * 是否在免打扰时段之外（单位：分）；开始晚于结束时，时段跨过午夜
     */
    private static boolean isOutsideQuietPeriod(int minutes, int startMinutes, int endMinutes) {
        // When start > end the window wraps past midnight. With 1320/420, the time is allowed only
        // if 420 ≤ m ≤ 1320, so 510 passes and 1380 fails. Otherwise, e.g. 720/840, it is allowed
        // when m ≤ 720 or m ≥ 840. Both bounds count as allowed, and start == end allows every
        // minute.
        return startMinutes > endMinutes ? minutes <= startMinutes && minutes >= endMinutes
                : minutes <= startMinutes || minutes >= endMinutes;
    }

    public PendingIntent buildPendingIntent(NotificationParams params) {
        PendingIntent pendingIntent;
        if (params.isPrivate) {
            Intent intent = new Intent();
            Uri uri = Uri.parse("rong://" + HomeApplication.getInstance().getPackageName() + "/conversation/" +
                    Conversation.ConversationType.PRIVATE.getName())
                    .buildUpon().appendQueryParameter("targetId", params.targetId).appendQueryParameter("title",
                            params.title).build();
            intent.setData(uri);
            // Request code 0 is shared with the other branch and with MessageActivity; these
            // PendingIntents differ only by their Intent, so equal URIs map to the same
            // PendingIntent.
            pendingIntent = PendingIntent.getActivity(HomeApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent();
            Uri uri = Uri.parse("rong://" + HomeApplication.getInstance().getPackageName() + "/conversationlist/");
            intent.setData(uri);
            pendingIntent = PendingIntent.getActivity(HomeApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent;
    }

    /**
     * Plain value holder whose package-private fields are read directly by showNotification and
     * buildPendingIntent.
     */
    public static final class NotificationParams {
        boolean isPrivate;
        String targetId;
        String ticker;
        String title;
        String content;
        /**
         * Routing selector: 0 (the default) selects the Rong link, and any other value selects
         * MessageActivity.
         */
        int type;

        public NotificationParams(final boolean isPrivate, final String targetId, final String ticker, String
                title, String content) {
            this.isPrivate = isPrivate;
            this.targetId = targetId;
            this.ticker = ticker;
            this.title = title;
            this.content = content;
        }

        public NotificationParams(final boolean isPrivate, final String targetId, final String ticker, String
                title, String content, int type) {
            this.isPrivate = isPrivate;
            this.targetId = targetId;
            this.ticker = ticker;
            this.title = title;
            this.content = content;
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
