package com.quaranor.advertising.prd;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    @Test
    public void launcherOpensHomeWhichListsDaysNewestFirst() {
        assertEquals(Arrays.asList("12 Mar 3 Jobs", "11 Mar 2 Jobs", "2 Feb 1 Job"), Home.rows(Home.launch()));
    }

    @Test
    public void failedDownloadKeepsTheCacheThatShowsWithoutRequest() {
        Home.rows(Home.launch());
        JobsServer.stop();
        Home.launch();
        Home.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Can't load data. Please, check your internet connection!", ShadowToast.getTextOfLatestToast());

        RuntimeEnvironment.getApplication().getSharedPreferences("notifications", Context.MODE_PRIVATE)
                .edit().putBoolean("started", false).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ListView) home.findViewById(R.id.jobsList)).getAdapter().getCount());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
