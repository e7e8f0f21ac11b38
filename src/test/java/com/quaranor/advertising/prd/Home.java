package com.quaranor.advertising.prd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalix.fourth.MainScreenFourth;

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

    /** Touches the count of a home row, as a user opens that day. */
    public static MainScreenThird openDay(MainActivity home, int row) {
        rows(home);
        ListView list = home.findViewById(R.id.jobsList);
        touch(list.getAdapter().getView(row, null, list).findViewById(R.id.countJobs));
        return Robolectric.buildActivity(MainScreenThird.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Touches an ad of the day screen's first (1) or second (2) column. */
    public static MainScreenFourth openAd(MainScreenThird day, int column, int index) {
        ViewGroup ads = day.findViewById(column == 1 ? R.id.firstColumn : R.id.secondColumn);
        View ad = ads.getChildAt(index);
        touch(ad instanceof WebView ? ad : ad.findViewById(R.id.jobView));
        return Robolectric.buildActivity(MainScreenFourth.class, shadowOf(day).getNextStartedActivity()).setup().get();
    }

    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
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
