package com.pelvalix.fourth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.quaranor.advertising.prd.Home;
import com.quaranor.advertising.prd.MainScreenThird;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenFourthTest {

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    static String shown(MainScreenFourth ad) {
        return shadowOf((WebView) ad.findViewById(R.id.jobWebView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void adOpensInItsWebViewAndCloses() {
        MainScreenThird day = Home.openDay(Home.launch(), 0);
        MainScreenFourth html = Home.openAd(day, 1, 0);
        assertEquals("12", html.getIntent().getStringExtra("day"));
        assertTrue(shown(html).endsWith("<body><h1>Driver wanted</h1><p>Full licence, Doha.</p></body></html>"));
        assertTrue(shown(Home.openAd(day, 2, 0)).endsWith("<body><ul><li>Accountant</li><li>Five years of experience</li></ul></body></html>"));
        assertEquals("<html><body><img src='http://jobs.example/ad.png' width='100%' /></body></html>", shown(Home.openAd(day, 1, 1)));
        assertTrue(shown(Home.openAd(Home.openDay(Home.launch(), 1), 1, 0)).endsWith("<body>Waiter needed for a cafe in Al Wakrah, 10% service. Call #5555 0000.</body></html>"));

        html.findViewById(R.id.closeBtn).performClick();
        assertTrue(html.isFinishing());
    }

    static Intent share(MainScreenFourth ad, int button) {
        ad.findViewById(button).performClick();
        return started(ad);
    }

    static Intent started(MainScreenFourth ad) {
        Intent[] next = new Intent[1];
        Home.until(() -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void imageAdIsDownloadedAndShared() throws IOException {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dwn_img.jpg");
        picture.getParentFile().mkdirs();
        picture.delete();
        MainScreenFourth ad = Home.openAd(Home.openDay(Home.launch(), 0), 1, 1);
        ad.findViewById(R.id.googleShare).performClick();
        assertNull("the click waits for no download", shadowOf(ad).getNextStartedActivity());

        Intent google = started(ad);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/ad.png").toPath()), Files.readAllBytes(picture.toPath()));
        assertEquals(Intent.ACTION_SEND, google.getAction());
        assertEquals(Uri.fromFile(picture), google.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals("market://details?id=com.twitter.android", share(ad, R.id.twitterShare).getDataString());
        assertEquals("market://details?id=com.facebook.katana", share(ad, R.id.facebookShare).getDataString());
        assertEquals("market://details?id=com.linkedin.android", share(ad, R.id.linkedInShare).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, share(ad, R.id.eMailShare).getAction());

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        shadowOf(ad.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
        Intent tweet = share(ad, R.id.twitterShare);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
    }

    @Test
    public void textAdIsNotSharedOnFacebookButOnLinkedIn() {
        MainScreenFourth ad = Home.openAd(Home.openDay(Home.launch(), 1), 1, 0);
        ad.findViewById(R.id.facebookShare).performClick();
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertEquals("Sorry! Text cannot be shared", ShadowToast.getTextOfLatestToast());

        ResolveInfo linkedIn = new ResolveInfo();
        linkedIn.activityInfo = new ActivityInfo();
        linkedIn.activityInfo.packageName = "com.linkedin.android";
        shadowOf(ad.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), linkedIn);
        Intent post = share(ad, R.id.linkedInShare);
        assertEquals("com.linkedin.android", post.getPackage());
        assertEquals("text/plain", post.getType());
        assertEquals("Waiter needed for a cafe in Al Wakrah, 10% service. Call #5555 0000.", post.getStringExtra(Intent.EXTRA_TEXT).trim());
    }
}
