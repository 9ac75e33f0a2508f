/*
 * Starts Splash_Screen under Robolectric and checks what a launch leaves behind: today's date in
 * the "noticheck" preferences, a daily alarm aimed at NotifyReceiver, and the hand-off to
 * Main_Screen. The static Main_Screen.exitRequested flag is read by the splash screen and shared
 * by every test in the run. Each test therefore sets it before building the screen, and the second
 * test clears it again afterwards.
 */
package com.solsania.dpborderpriofilephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Job 1: the app started from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStoresDateSetsReminderAndOpensMainAfterThreeSeconds() {
        Main_Screen.exitRequested = false;
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();

        // The expected text uses the dd-MM-yyyy pattern, so the splash screen must store today in
        // that form under the key "noti".
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, splash.getSharedPreferences("noticheck", 0).getString("noti", null));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(splash.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Calendar.getInstance reads the trigger time in the default time zone, so the alarm must
        // fall at 09:00 local time and repeat every day.
        assertEquals(9, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotifyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The clock is moved in two steps around the three-second delay. After 2900 ms nothing has
        // started, and 200 ms more (3100 ms in all) crosses the delay, which pins it between those
        // two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_Screen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building Main_Screen from the very intent the splash screen started shows that the
        // intent opens a working screen with its start button visible.
        Main_Screen main = Robolectric.buildActivity(Main_Screen.class, next).setup().get();
        assertTrue(main.findViewById(R.id.startBtn).isShown());
    }

    @Test
    public void splashOpensMainAtOnceAfterAnExit() {
        // With exitRequested already true, setup alone starts Main_Screen without any looper time
        // passing. The flag is cleared at once so that it does not carry into later tests.
        Main_Screen.exitRequested = true;
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        Main_Screen.exitRequested = false;
        assertEquals(Main_Screen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
