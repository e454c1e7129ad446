/*
 * Feeds FirebaseMessagingService the raw intents Firebase Messaging delivers and checks what
 * reaches the system. A data message and a new-token intent post no notification and store no
 * token in the com.norbedor preferences. A notification message that arrives while the app is in
 * the background is shown once, with its title, on the general channel. The process list is set
 * before any message so the SDK sees the app as not in the foreground.
 */
package com.norbedor.push;

import static com.norbedor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    @Test
    public void backgroundNotificationGoesOnTheAppChannel_dataMessageAndNewTokenIgnored() {
        // Registering this process as cached makes the app count as in the background, the case in
        // which the SDK shows notification messages itself.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The intents Firebase Messaging delivers for a data message and for a new token.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("from", "123").putExtra("topic", "news"));
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
        // Neither intent may post anything, and the token t1 must not appear among the stored
        // values.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(prefs("com.norbedor").getAll().containsValue("t1"));

        // A notification message, which the SDK posts itself while the app is in the background.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m2").putExtra("from", "123").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "New search tips").putExtra("gcm.n.body", "Try the widget"));
        // Exactly one notification is expected, carrying the gcm.n.title text and posted to the
        // general channel.
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New search tips", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("general", posted.get(0).getChannelId());
    }
}
