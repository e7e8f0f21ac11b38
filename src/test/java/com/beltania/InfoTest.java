package com.beltania;

import static org.junit.Assert.assertEquals;

import com.quaranor.advertising.prd.Home;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import server.JobsServer;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    final String[] answer = new String[1];

    @Before
    public void startServer() throws IOException {
        JobsServer.start(80, new File("stubs/server/jobs.tsv"));
    }

    void listen(Info info) {
        answer[0] = null;
        info.setAskListener(new Info.askListener() {
            @Override
            public void after(String jsonResult) {
                answer[0] = jsonResult;
            }
        });
    }

    String await() {
        Home.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void asksForTheJobsAndPostsOne() throws Exception {
        Info info = new Info(RuntimeEnvironment.getApplication());
        listen(info);
        info.ask("jobs");
        JSONArray jobs = new JSONArray(await());
        assertEquals(6, jobs.length());
        assertEquals("http://jobs.example/ad.png", jobs.getJSONObject(5).getString("img"));

        listen(info);
        info.ask("Cook wanted", "5", "3", "2026", "facebook");
        assertEquals("7", new JSONObject(await()).getString("records"));
    }

    @Test
    public void failedRequestAnswersEmpty() {
        MainServerApi server = new MainServerApi("");
        server.setSendListener(new MainServerApi.sendListener() {
            @Override
            public void after(String json_result) {
                answer[0] = json_result;
            }
        });
        server.add("jobs", "jobs");
        server.send();
        assertEquals("", await());
    }
}
