/*
 * Turns incoming Firebase messages that carry a notification part into a local notification on the
 * "news" channel. onMessageReceived extracts the title and body, and showNotification builds a
 * notification that opens FirstActivity in a fresh task. Before each post,
 * createNotificationChannel registers the channel on Android 8.0 and later.
 */
package com.app.mblazan.organicbooster.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.app.mblazan.organicbooster.FirstActivity;
import com.app.mblazan.organicbooster.R;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService  extends com.google.firebase.messaging.FirebaseMessagingService{
private long lastMessageTime = 0;
    /**
     * On API 26 and later a notification posted to an unregistered channel is not shown. Creating
     * an existing channel again with the same id has no effect beyond the first call, so calling
     * this before every post only costs a lookup.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.app_name);
            String description = "Test";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id must match the one used by the builder in showNotification.
            String CHANNEL_ID = "news";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);


            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    private void showNotification(String title, String content, String channel){
        String CHANNEL_ID = "news";
        Intent intent = new Intent(this, FirstActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap start FirstActivity in a new task,
        // replacing whatever the app had open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The channel has to exist before a notification is posted to it
        createNotificationChannel();
        // The fixed id 1 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(1, mBuilder.build());
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() == null) return;
        Log.d("Jordan", "Message: "+remoteMessage.getNotification().getTitle()+": "+remoteMessage.getNotification().getBody());
        showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), "test");
    }
}
