package com.quaranor.advertising.prd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beltania.Info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmRecieverTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    @Test
    public void alarmPostsTheReminderWhoseTapFetchesNewJobs() {
        Application app = RuntimeEnvironment.getApplication();
        Home.rows(Home.launch());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(3 * 3600 * 1000L, alarm.getIntervalMs());

        final String[] posted = new String[1];
        Info info = new Info(app);
        info.setAskListener(s -> posted[0] = s);
        info.ask("Cook wanted", "5", "3", "2026", "facebook");
        Home.until(() -> posted[0] != null);

        alarms.fireAlarm(alarm);
        Home.until(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101) != null);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals("New Jobs are available!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.sound != null);
        assertArrayEquals(new long[]{500, 200, 500, 200}, notification.vibrate);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(Home.rows(home).contains("5 Mar 1 Job"));

        app.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit()
                .putBoolean("notificationSound", false).putBoolean("notificationVibrate", false).commit();
        new AlarmReciever().onReceive(app, new Intent(app, AlarmReciever.class));
        notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        assertNull(notification.sound);
        assertNull(notification.vibrate);
    }
}
