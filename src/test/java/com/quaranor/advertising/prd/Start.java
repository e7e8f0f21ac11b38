package com.quaranor.advertising.prd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.JobsServer;

/**
 * Starts the app as the launcher does, against the jobs server stand-in, and prints the home
 * screen's rows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
        for (String row : Home.rows(Home.launch()))
            System.out.println(row);
    }
}
