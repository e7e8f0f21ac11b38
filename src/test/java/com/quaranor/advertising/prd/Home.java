package com.quaranor.advertising.prd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the home screen as the launcher does and reads its rows. */
public class Home {

    public static MainActivity launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Each row as "day month count", once the list is filled. */
    public static List<String> rows(MainActivity home) {
        final ListView list = home.findViewById(R.id.jobsList);
        until(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) view.findViewById(R.id.dayNumber)).getText() + " "
                    + ((TextView) view.findViewById(R.id.monthName)).getText() + " "
                    + ((TextView) view.findViewById(R.id.countJobs)).getText());
        }
        return rows;
    }

    /** Runs the main looper until a background request has been answered. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
