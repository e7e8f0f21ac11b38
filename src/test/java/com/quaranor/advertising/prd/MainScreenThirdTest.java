package com.quaranor.advertising.prd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenThirdTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    @Test
    public void rowOpensTheDayInTwoColumns() {
        MainScreenThird day = Home.openDay(Home.launch(), 0);
        assertEquals(2, ((LinearLayout) day.findViewById(R.id.firstColumn)).getChildCount());
        assertEquals(1, ((LinearLayout) day.findViewById(R.id.secondColumn)).getChildCount());
        assertEquals("Ads for 12/3/2026", ((TextView) day.findViewById(R.id.title)).getText().toString());

        day.findViewById(R.id.settings).performClick();
        assertEquals(MainSreenFifth.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
        day.findViewById(R.id.back).performClick();
        assertTrue(day.isFinishing());

        WebView waiter = Home.openDay(Home.launch(), 1).findViewById(R.id.jobView);
        assertTrue(shadowOf(waiter).getLastLoadDataWithBaseURL().data.contains("<body>Waiter needed for a cafe in Al Wakrah, 10% service. Call #5555 0000.</body>"));
    }
}
