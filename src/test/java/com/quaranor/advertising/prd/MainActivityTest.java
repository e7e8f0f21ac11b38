package com.quaranor.advertising.prd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.dayNumber)).getText() + " "
                + ((TextView) view.findViewById(R.id.monthName)).getText() + " "
                + ((TextView) view.findViewById(R.id.countJobs)).getText();
    }

    @Test
    public void launcherOpensHomeWhichListsDaysNewestFirst() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView list = home.findViewById(R.id.jobsList);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("12 Mar 3 Jobs", row(list, 0));
        assertEquals("11 Mar 2 Jobs", row(list, 1));
        assertEquals("2 Feb 1 Job", row(list, 2));
    }
}
