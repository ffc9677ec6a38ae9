package com.melvivan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StandInServer;

/** The app's server calls, as the code builds them from ServerAddress, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(tmp.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** ProblemFeedback: form field except and files image_files[] to ?r=api/a/logger/log; "0" = stored. */
    @Test
    public void feedbackWithPhotosIsStored() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, '\r', '\n', '-', '-', 0, 1};
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("except", "feedback:pad lags\nsoft:1.0");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            form.addFormDataPart("image_files[]", name, RequestBody.create(MediaType.parse("image/jpeg"), photo));
        }
        Request request = new Request.Builder().url(ServerAddress.at(9099) + "/?r=api/a/logger/log").post(form.build()).build();

        String reply = new OkHttpClient().newCall(request).execute().body().string();

        assertEquals("0", reply);
        StandInServer.Post post = server.feedback.get(0);
        assertEquals("feedback:pad lags\nsoft:1.0", post.fields.get("except"));
        assertArrayEquals(photo, post.files.get("b.jpg"));
        assertEquals(2, post.files.size());
        assertEquals("1", form("/?r=api/a/logger/log", "contact=me"));
    }

    /** DragViewSaveContainer: add gives ids, query filters and pages, delete removes by touchid. */
    @Test
    public void sharedLayoutsAreListedByFiltersAndDeletedById() throws Exception {
        int first = add("com.game", "1"), second = add("com.game", "1");
        add("com.other", "1");
        add("com.game", "0");
        String query = "{\"session\":\"\",\"pagination\":{\"page\":%d,\"page_size\":1},"
                + "\"filters\":{\"type\":1,\"device\":\"1\",\"pkg\":\"com.game\",\"desc\":\"1080*1920\"}}";

        JSONObject page2 = body("query", String.format(query, 2));
        assertEquals(0, page2.getInt("error"));
        JSONArray data = page2.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals(second, data.getJSONObject(0).getInt("touchid"));
        assertEquals("{\"keys\":[]}", data.getJSONObject(0).getString("config"));
        assertEquals(2, page2.getInt("total"));

        String delete = "{\"session\":\"\",\"filters\":{\"touchid\":" + first + "}}";
        assertEquals(0, body("delete", delete).getInt("error"));
        assertEquals(-1, body("delete", delete).getInt("error"));
        JSONArray left = body("query", String.format(query, 1)).getJSONArray("data");
        assertEquals(second, left.getJSONObject(0).getInt("touchid"));
        assertEquals(1, body("query", String.format(query, 1)).getInt("total"));
    }

    /** MyApplication: the device id goes in the query string of ?r=api/a/user/deviceid. */
    @Test
    public void deviceIdIsReported() throws Exception {
        call(ServerAddress.at(9099) + "/?r=api/a/user/deviceid&id=" + "dev-42", null, new byte[0]);
        assertEquals("dev-42", server.deviceIds.get(0));
    }

    /** Update JSON and preset layouts on port 9080, the game list on port 80, from the folder. */
    @Test
    public void filesAreServedFromTheFolder() throws Exception {
        put("upgrade/new/xya.json", "{\"versionName\":\"2.0\",\"apkPath\":\"x.apk\"}");
        put("touch/downloads/com.game/1080*1920/a.d", "1\n2\n1080*1920/1/Preset/{}");
        put("gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini", "[games]\n");

        assertEquals("2.0", new JSONObject(call(ServerAddress.at(9080) + "/upgrade/new/xya.json", null, null)).getString("versionName"));
        assertEquals("1\n2\n1080*1920/1/Preset/{}", call(ServerAddress.at(9080) + "/touch/downloads/com.game/1080*1920/a.d", null, new byte[0]));
        assertEquals("[games]\n", call(ServerAddress.at(80) + "/gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini", null, null));
        assertEquals(404, ((HttpURLConnection) new URL(ServerAddress.at(9080) + "/upgrade/new/ua.json").openConnection()).getResponseCode());
    }

    /** A server that does not answer: the connection fails, which the app's callbacks take as the error path. */
    @Test(expected = IOException.class)
    public void aStoppedServerDoesNotAnswer() throws Exception {
        String url = ServerAddress.at(9099) + "/?r=api/a/logger/log";
        server.stop();
        call(url, null, new byte[0]);
    }

    private int add(String pkg, String device) throws Exception {
        JSONObject data = new JSONObject().put("pkg", pkg).put("config", "{\"keys\":[]}").put("screenid", "1080*1920")
                .put("device", device).put("name", "mine").put("desc", "1080*1920").put("type", 1);
        JSONObject reply = body("add", new JSONObject().put("session", "").put("data", data).toString());
        assertEquals(0, reply.getInt("error"));
        return reply.getJSONObject("data").getInt("touchid");
    }

    private JSONObject body(String op, String json) throws Exception {
        return new JSONObject(form("/?r=api/b/touch/" + op, "body=" + URLEncoder.encode(json, "UTF-8")));
    }

    private String form(String path, String form) throws IOException {
        return call(ServerAddress.at(9099) + path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }

    private void put(String path, String text) throws IOException {
        File f = new File(server.folder, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** GET when body is null, else POST. */
    private static String call(String url, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
