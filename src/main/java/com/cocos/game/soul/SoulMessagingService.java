/*
 * Receives Firebase Cloud Messaging pushes and shows them as system notifications, and it also
 * schedules local notification work sent from the script. addNotification parses a query-style
 * string and passes it to addWork, which enqueues a delayed SoulWork job under a tag.
 * sendNotification posts a notification that opens AppActivity. The static methods use
 * CocosHelper.getActivity() as their context.
 */
package com.cocos.game.soul;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import c1.a_2;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SoulMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SSD_消息推送";
    private static final int NOTIFICATION_CODE = 0;
    /**
     * Every notification is posted with this same id, so a new one replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * "tag=daily&delay=3600&title=Hi" gives the tag "daily", a delay of 3600 seconds and the data
     * {title=Hi}. The keys of the first two items are ignored, and only position matters.
     */
    public static void addNotification(String str) {
        //通知权限是否获取
        Log.d(TAG, "通知权限是否获取:" + SoulUtils.checkNotificationPermission());

        Log.d(TAG, "收到一个通知任务:" + str);

        //以&分隔的 key=value: 第一项的值为任务标记, 第二项的值为延迟秒数, 其余为任务数据
        String[] datas = str.split("&");

        Data.Builder builder = new Data.Builder();

        String tag = "";
        int delaySeconds = 0;
        Log.d(TAG, Arrays.toString(datas));

        for (int i = 0; i < datas.length; i++) {
            String keyValue = datas[i];

            // Only split[1] is kept, so a value that contains '=' is cut at that point; an item
            // with no '=' throws ArrayIndexOutOfBoundsException.
            String[] split = keyValue.split("=");
            if (i == 0) {
                tag = split[1];
            } else if (i == 1) {
                // A delay that is not an integer throws NumberFormatException before any work is
                // scheduled.
                delaySeconds = Integer.parseInt(split[1]);
            } else {
                builder.putString(split[0], split[1]);
            }
        }
        // The delay and tag are passed separately; only the items after the first two reach the
        // worker as input data.
        addWork(builder.build(), delaySeconds, tag);
    }

    /**
     * Cancels by tag before enqueuing, so a new request replaces any earlier one with the same
     * tag; a delay of 0 makes the work eligible to run right away.
     */
    public static void addWork(Data data, int delaySeconds, String tag) {

        //删除所有有本标记的任务,然后平替
        WorkManager.getInstance(CocosHelper.getActivity()).cancelAllWorkByTag(tag);

        //延迟 delaySeconds 秒执行
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SoulWork.class)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(data)
                .addTag(tag)
                .build();

        //本地推送
        WorkManager.getInstance(CocosHelper.getActivity())
                .beginWith(oneTimeWorkRequest)
                .enqueue();

    }

    /**
     * FLAG_IMMUTABLE is required for PendingIntents on recent Android versions, and CLEAR_TOP
     * brings an existing AppActivity forward and removes the activities above it.
     */
    public static void sendNotification(String messageBody, String title) {

        Intent intent = new Intent(CocosHelper.getActivity(), AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pintent = PendingIntent.getActivity(CocosHelper.getActivity(), NOTIFICATION_CODE, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This channel id has to match the channel created below, or the notification is not shown
        // on Android O and later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(CocosHelper.getActivity(), "fcm_default_channel")
                        .setSmallIcon(a_2.a)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pintent);

        NotificationManager notificationManager =
                (NotificationManager) CocosHelper.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so calling this on every
            // notification is harmless.
            NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    //当有推送消息时会被调用
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages have no notification payload and produce nothing here; a notification
        // is shown only when the body is non-null, and the title may be null.
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            //如果remoteMessage.getNotification()不为null，也会呈现推送
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            if (remoteMessage.getNotification().getBody() != null) {
                sendNotification(body, title);
            }
        }
    }

    //当token有刷新时会被调用
    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged.
        Log.d(TAG, "firebase_token===" + token);
    }

}
