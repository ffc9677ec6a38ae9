package com.melvivan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.a_2;
import com.lzy.okhttputils.b.c;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import a.ab;
import a.e;
import server.StandInServer;

/**
 * The app's server calls, built from ServerAddress as the code builds them and sent through its HTTP
 * library (okhttputils), answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(tmp.newFolder("files"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** ProblemFeedback: field except and files image_files[] to ?r=api/a/logger/log; "0" = stored. */
    @Test
    public void feedbackWithPhotosIsStored() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, '\r', '\n', '-', '-', 0, 1};
        File a = put(tmp.getRoot(), "a.jpg", photo), b = put(tmp.getRoot(), "b.jpg", new byte[]{2});

        Object[] reply = send(OkHttpUtils.b(ServerAddress.at(9099) + "/?r=api/a/logger/log")
                .b("except", "feedback:pad lags\nsoft:1.0").a("image_files[]", Arrays.asList(a, b)));

        assertEquals("0", reply[0]);
        StandInServer.Post post = server.feedback.get(0);
        assertEquals("feedback:pad lags\nsoft:1.0", post.fields.get("except"));
        assertArrayEquals(photo, post.files.get("a.jpg"));
        assertEquals(2, post.files.size());
        assertEquals("1", send(OkHttpUtils.b(ServerAddress.at(9099) + "/?r=api/a/logger/log").b("contact", "me"))[0]);
    }

    /** DragViewSaveContainer: add gives ids, query filters and pages, delete removes by touchid. */
    @Test
    public void sharedLayoutsAreListedByFiltersAndDeletedById() throws Exception {
        int first = add("com.game", "1"), second = add("com.game", "1");
        add("com.other", "1");
        add("com.game", "0");
        String query = "{\"session\":\"\",\"pagination\":{\"page\":%d,\"page_size\":1},"
                + "\"filters\":{\"type\":1,\"device\":\"1\",\"pkg\":\"com.game\",\"desc\":\"1080*1920\"}}";

        JSONObject page2 = touch("query", String.format(query, 2));
        assertEquals(0, page2.getInt("error"));
        JSONArray data = page2.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals(second, data.getJSONObject(0).getInt("touchid"));
        assertEquals("{\"keys\":[]}", data.getJSONObject(0).getString("config"));
        assertEquals(2, page2.getInt("total"));

        String delete = "{\"session\":\"\",\"filters\":{\"touchid\":" + first + "}}";
        assertEquals(0, touch("delete", delete).getInt("error"));
        assertEquals(-1, touch("delete", delete).getInt("error"));
        JSONObject left = touch("query", String.format(query, 1));
        assertEquals(second, left.getJSONArray("data").getJSONObject(0).getInt("touchid"));
        assertEquals(1, left.getInt("total"));
    }

    /** MyApplication: the device id goes in the query string of ?r=api/a/user/deviceid. */
    @Test
    public void deviceIdIsReported() throws Exception {
        send(a_2.b(ServerAddress.at(9099) + "/?r=api/a/user/deviceid&id=" + "dev-42"));
        assertEquals("dev-42", server.deviceIds.get(0));
    }

    /** Update JSON and preset layouts on port 9080, the game list on port 80, from the folder. */
    @Test
    public void filesAreServedFromTheFolder() throws Exception {
        put(server.folder, "upgrade/new/xya.json", "{\"versionName\":\"2.0\",\"apkPath\":\"x.apk\"}".getBytes(StandardCharsets.UTF_8));
        put(server.folder, "touch/downloads/com.game/1080*1920/a.d", "1\n2\n1080*1920/1/Preset/{}".getBytes(StandardCharsets.UTF_8));
        put(server.folder, "gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini", "[games]\n".getBytes(StandardCharsets.UTF_8));

        assertEquals("2.0", new JSONObject((String) send(a_2.a(ServerAddress.at(9080) + "/upgrade/new/xya.json"))[0]).getString("versionName"));
        assertEquals("1\n2\n1080*1920/1/Preset/{}", send(OkHttpUtils.b(ServerAddress.at(9080) + "/touch/downloads/com.game/1080*1920/a.d"))[0]);
        ab ini = a_2.a(ServerAddress.at(80) + "/gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini").a(3000L).b();
        assertEquals("[games]\n", ini.e.d());
        assertEquals(404, a_2.a(ServerAddress.at(9080) + "/upgrade/new/ua.json").b().b);
    }

    /** A server that does not answer: the request's failure callback runs. */
    @Test
    public void aStoppedServerLeadsToTheFailureCallback() throws Exception {
        String url = ServerAddress.at(9099) + "/?r=api/b/touch/query";
        server.stop();
        Object[] reply = send(OkHttpUtils.b(url).a(5000L).b("body", "{}"));
        assertTrue(reply[1] instanceof IOException);
    }

    private int add(String pkg, String device) throws Exception {
        JSONObject data = new JSONObject().put("pkg", pkg).put("config", "{\"keys\":[]}").put("screenid", "1080*1920")
                .put("device", device).put("name", "mine").put("desc", "1080*1920").put("type", 1);
        JSONObject reply = touch("add", new JSONObject().put("session", "").put("data", data).toString());
        assertEquals(0, reply.getInt("error"));
        return reply.getJSONObject("data").getInt("touchid");
    }

    private static JSONObject touch(String op, String body) throws Exception {
        return new JSONObject((String) send(OkHttpUtils.b(ServerAddress.at(9099) + "/?r=api/b/touch/" + op).b("body", body))[0]);
    }

    private static File put(File dir, String path, byte[] content) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return f;
    }

    /** Runs the request with a callback as the app does: {body, null} on success, {null, exception} on failure. */
    private static Object[] send(com.lzy.okhttputils.g.b<?> request) throws InterruptedException {
        final Object[] reply = new Object[2];
        final boolean[] done = new boolean[1];
        request.a(new c() {
            @Override
            public void a(Object body, ab response) {
                reply[0] = body;
                done[0] = true;
            }

            @Override
            public void a(e call, ab response, Exception exception) {
                reply[1] = exception;
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return reply;
    }
}
