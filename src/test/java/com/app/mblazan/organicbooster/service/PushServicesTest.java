/*
 * Robolectric tests that start the app's FirebaseMessagingService and FirebaseInstanceIDService
 * directly, using the Firebase intent actions. They then check the notifications held by the
 * NotificationManager shadow and the token stored in the database. The second test waits with idle
 * so the database write finishes before it is read.
 */
package com.app.mblazan.organicbooster.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.FirstActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushServicesTest extends AppTest {

    /** A push message is shown as a notification whose tap opens FirstActivity; a data-only one shows nothing. */
    @Test
    public void pushMessageBecomesNotificationOpeningTheApp() {
        // This message carries only a data extra and no gcm.notification keys. It must produce no
        // notification, so the single notification counted below comes from the second message.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("campaign", "c1");
        // create then startCommand(0, 1) delivers the intent through onStartCommand with flags 0
        // and start id 1.
        Robolectric.buildService(FirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New views")
                .putExtra("gcm.notification.body", "Your campaign got 10 views");
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New views", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your campaign got 10 views", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so the test can check which activity a tap
        // would open.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** A refreshed push token is stored in the signed-in account's info. */
    @Test
    public void refreshedTokenIsStoredForTheAccount() {
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        idle();
        // The token is stored under account/UID/info/token and must match the current instance-ID
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), read("account/" + UID + "/info/token"));
    }
}
