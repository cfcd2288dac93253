/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message's data map first goes to the
 * push component for receipt reporting. When "front_show" is "1" and the message has a
 * notification part, the service also builds and posts a local notification, with a downloaded
 * picture if an image URL is given. Tapping it opens either the app's launcher activity or
 * NotiTransActivity, with every data entry copied into the intent extras. A new registration token
 * is saved to SdkConfig and passed to the customer-service component when one loads.
 */
package com.taltator.norravia.core.service;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.fragment.NotiTransActivity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.d("onMessageReceived");
        Map<String, String> data = remoteMessage.getData();
        LogUtil.d("onMessageReceived-remoteMessage.getData()-" + data);
        // Reporting happens before the display branch, so a message is reported even when no
        // notification is shown or a later step throws.
        PluginManage.loadPushComponent().onPushReceived(data);
        try {
            String frontShow = data.get("front_show");
            // TextUtils.equals accepts null, so a message without "front_show" simply skips
            // display.
            if (TextUtils.equals(frontShow, "1")) {
                if (remoteMessage.getNotification() == null) {
                    return;
                }
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                Uri imageUrl = remoteMessage.getNotification().getImageUrl();
                LogUtil.d("LOCAL_NOTIFICATION-onMessageReceived-");
                Bitmap bitmap = null;
                if (imageUrl != null) {
                    try {
                        // Glide's submit().get() blocks until the bitmap is ready. If loading
                        // fails, the exception is caught and the notification is shown without a
                        // picture.
                        bitmap = Glide.with(this)
                                .asBitmap()
                                .load(imageUrl)
                                .submit()
                                .get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // notification_id serves as both the notification id and the PendingIntent request
                // code, so a later message with the same id replaces the one on screen. A missing
                // or non-numeric id throws here and is caught below, so nothing is shown.
                int notificationId = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("notification_id")));
                ApplicationInfo applicationInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);

                // The small icon comes from the manifest meta-data key that Firebase uses for its
                // default notification icon. Bundle.getInt returns 0 when that key is absent.
                int DEFAULT_NOTIFICATION_ICON = applicationInfo.metaData.getInt(
                        "com.google.firebase.messaging.default_notification_icon");

                PendingIntent pendingIntent;
                // The tap target hands the message's data on to PushComponent.onPushClick.
                Bundle extras = new Bundle();
                // Copying the data map lets the opened activity read "pid", "notification_id" and
                // "extend_msg" from its extras, the keys that onPushClick expects.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                // With no tracked current activity, the launcher intent starts a new task and
                // clears any existing one. Otherwise NotiTransActivity is opened.
                if(MyActivityManager.getInstance().getCurrentActivity() == null) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtras(extras);
                    pendingIntent = PendingIntent.getActivity(this, notificationId, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, notificationId,
                            new Intent(this, NotiTransActivity.class).putExtras(extras),
                            PendingIntent.FLAG_IMMUTABLE);
                }

                // Posts on the "LOCAL_NOTIFICATION" channel id, and auto-cancel removes the
                // notification once it is tapped.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "LOCAL_NOTIFICATION")
                                .setSmallIcon(DEFAULT_NOTIFICATION_ICON)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT);


                // The picture is set as both the large icon and the expanded big picture.
                // bigLargeIcon(null) hides the large icon while expanded, so the image does not
                // appear twice.
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                    notificationBuilder.setStyle(
                            new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap)
                                    .bigLargeIcon(null)
                    );
                }

                // Without the POST_NOTIFICATIONS grant the notification is dropped without a log,
                // although the receipt was already reported above.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            return;
                }
                NotificationManagerCompat.from(this).notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            // Any exception from the display branch ends here; its stack trace is turned into text
            // and logged rather than rethrown.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("LOCAL_NOTIFICATION-onMessageReceived-" + sw);
        }
    }

    /**
     * Stores the refreshed token in SdkConfig. If the customer-service component loads, it also
     * receives the token through setFcmPushToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d("firebase_token:onNewToken: " + token);
        SdkConfig.setFirebaseToken(token);
        ICustomerServiceComponent iCustomerServiceComponent = PluginManage.loadHelpshiftComponent();
        if (iCustomerServiceComponent!=null) {
            iCustomerServiceComponent.setFcmPushToken(token);
        }
    }
}
