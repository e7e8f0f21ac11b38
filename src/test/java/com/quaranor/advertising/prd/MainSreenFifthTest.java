package com.quaranor.advertising.prd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainSreenFifthTest {

    static MainSreenFifth change(boolean sound, int progress) {
        MainSreenFifth settings = Robolectric.buildActivity(MainSreenFifth.class).setup().get();
        ((Switch) settings.findViewById(R.id.notifications_switch)).setChecked(sound);
        ((SeekBar) settings.findViewById(R.id.seekBar)).setProgress(progress);
        return settings;
    }

    @Test
    public void saveKeepsTheSettingsAndSetsOneAlarmWhileBackDiscards() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("notifications", Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));

        MainSreenFifth settings = change(false, 50);
        assertEquals(58, ((SeekBar) settings.findViewById(R.id.seekBar)).getProgress());
        settings.findViewById(R.id.saveSettings).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(prefs.getBoolean("notificationSound", true));
        assertTrue(prefs.getBoolean("notificationVibrate", false));
        assertEquals(12, prefs.getInt("notificationDaysNumber", 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(12 * 3600 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());

        settings = Robolectric.buildActivity(MainSreenFifth.class).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.notifications_switch)).isChecked());
        assertEquals(58, ((SeekBar) settings.findViewById(R.id.seekBar)).getProgress());
        change(true, 70).findViewById(R.id.saveSettings).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(24 * 3600 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        change(false, 120).findViewById(R.id.back).performClick();
        assertTrue(prefs.getBoolean("notificationSound", false));
        assertEquals(24, prefs.getInt("notificationDaysNumber", 0));
    }
}
