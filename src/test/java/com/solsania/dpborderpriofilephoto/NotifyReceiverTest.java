/*
 * Takes the alarm intent the splash screen scheduled and hands it to NotifyReceiver twice by hand.
 * The receiver and the splash screen share the "noticheck" preferences. The first delivery finds
 * the "noti" value the launch stored and only removes it. The second finds it gone and posts a
 * notification on the "default" channel whose tap opens Main_Screen.
 */
package com.solsania.dpborderpriofilephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the daily reminder, through the alarm that the splash screen sets. */
@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {

    @Test
    public void reminderClearsNotiOnceThenPostsNotificationOpeningMain() {
        Application app = RuntimeEnvironment.getApplication();
        // With exitRequested true, the splash screen opens Main_Screen at once instead of after
        // its delay. The flag is reset straight after.
        Main_Screen.exitRequested = true;
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        Main_Screen.exitRequested = false;
        // The alarm's PendingIntent is unwrapped to the intent it would broadcast, so the receiver
        // gets the same component and extras as from a real alarm.
        Intent alarmIntent = shadowOf(shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent();
        SharedPreferences prefs = app.getSharedPreferences("noticheck", 0);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // Launched today: "noti" is set, so the first reminder only clears it.
        new NotifyReceiver().onReceive(splash, alarmIntent);
        assertNull(prefs.getString("noti", null));
        assertEquals(0, shadowOf(manager).size());

        new NotifyReceiver().onReceive(splash, alarmIntent);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(Main_Screen.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }
}
