package com.quaranor.advertising.prd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.pelvalix.fourth.MainScreenFourth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    static void network(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int banner(Activity screen) {
        return screen.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void bannersFollowTheNetworkAndHomeReloads() {
        MainActivity home = Home.launch();
        Home.rows(home);
        MainScreenThird day = Home.openDay(home, 0);
        MainScreenFourth ad = Home.openAd(day, 1, 0);
        MainSreenFifth settings = Robolectric.buildActivity(MainSreenFifth.class).setup().get();
        Adapter before = ((ListView) home.findViewById(R.id.jobsList)).getAdapter();

        network(null);
        assertEquals(View.GONE, banner(home));
        assertEquals(View.GONE, banner(day));
        assertEquals(View.INVISIBLE, banner(ad));
        assertEquals(View.GONE, banner(settings));

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.VISIBLE, banner(home));
        assertEquals(View.VISIBLE, banner(day));
        assertEquals(View.VISIBLE, banner(ad));
        assertEquals(View.VISIBLE, banner(settings));
        assertNotSame(before, ((ListView) home.findViewById(R.id.jobsList)).getAdapter());
    }
}
