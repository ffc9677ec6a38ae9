package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's servers (their real hosts are placeholders in the code), on this machine.
 * The app reaches it through the setting com.melvivan.util.ServerAddress.
 *
 * Port 9099, the API ("?r=api/..."; parameters from the query string, a url-encoded form or a multipart form):
 *   a/logger/log        feedback: stores every field (except, contact, ...) and every file part
 *                       (image_files[]); answers "0" when it stored a non-empty "except", else "1".
 *   a/user/deviceid     stores the "id" parameter; {"error":0} (or -1 without an id).
 *   b/touch/add, b/touchtv/add     parameter body = {"session":"","data":{...}}: stores data under a new
 *                       "touchid"; {"error":0,"msg":"ok","data":{"touchid":n}} (-1 without data).
 *   b/touch/query       body = {"pagination":{"page":1,"page_size":n},"filters":{...}}: the stored layouts
 *                       whose fields equal every filter, that page of them: {"error":0,"data":[...],"total":n}.
 *   b/touch/delete      body = {"filters":{"touchid":n}}: removes the matching layouts; error 0, -1 if none.
 * Ports 9080 and 80: the files of {@link #folder} by path (GET or POST), e.g. upgrade/new/xya.json,
 * touch/downloads/<pkg>/<screen>/a.d, gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini; 404 if absent.
 *
 * Tests: {@code StandInServer s = StandInServer.start(folder)} binds free ports and points the setting at
 * them (system properties melvivan.server.port.N); fill {@code s.folder}, read {@link #feedback},
 * {@link #layouts}, {@link #deviceIds}; {@code s.stop()} closes it and points the setting back at the
 * code's ports, where nothing answers. Run: {@link #main} serves on the code's ports (see README).
 */
public final class StandInServer {
    /** The fields and file parts of one feedback post. */
    public static final class Post {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    public final File folder;
    public final List<Post> feedback = new ArrayList<>();
    public final List<String> deviceIds = new ArrayList<>();
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private int lastTouchId;

    private StandInServer(File folder) {
        this.folder = folder;
    }

    /** Starts on free ports and points the app's server setting at them. */
    public static StandInServer start(File folder) throws IOException {
        return start(folder, false);
    }

    private static StandInServer start(File folder, boolean codePorts) throws IOException {
        StandInServer s = new StandInServer(folder);
        for (int port : new int[]{9099, 9080, 80}) {
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(codePorts ? port : 0), 0);
            } catch (BindException e) {
                http = HttpServer.create(new InetSocketAddress(0), 0);
            }
            final boolean api = port == 9099;
            http.createContext("/", ex -> s.handle(ex, api));
            http.start();
            s.servers.add(http);
            int real = http.getAddress().getPort();
            if (real != port) {
                System.setProperty("melvivan.server.port." + port, String.valueOf(real));
            }
            if (codePorts) {
                System.out.println("port " + port + " served on " + real);
            }
        }
        return s;
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        for (int port : new int[]{9099, 9080, 80}) {
            System.clearProperty("melvivan.server.port." + port);
        }
    }

    /** The stored layouts of a table ("touch" or "touchtv"). */
    public synchronized List<JSONObject> layouts(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Serves the code's ports (a port that can't be bound goes to a free one, printed) from args[0]. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "server-files");
        start(folder, true);
        System.out.println("serving files from " + folder.getAbsolutePath());
    }

    private void handle(HttpExchange ex, boolean api) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] reply;
        try {
            if (api) {
                String answer = answer(ex, body);
                reply = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            } else {
                File f = new File(folder, URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8"));
                if (f.isDirectory()) {
                    f = new File(f, "index.html");
                }
                boolean inside = f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
                reply = inside && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
        } catch (JSONException e) {
            reply = null;
            status = 400;
        }
        if (reply == null) {
            status = status == 200 ? 404 : status;
            reply = new byte[0];
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(HttpExchange ex, byte[] body) throws IOException, JSONException {
        Post post = new Post();
        parseForm(ex.getRequestURI().getRawQuery(), post.fields);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), post);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), post.fields);
        }
        String r = String.valueOf(post.fields.remove("r"));
        if (r.equals("api/a/logger/log")) {
            String except = post.fields.get("except");
            if (except == null || except.isEmpty()) {
                return "1";
            }
            feedback.add(post);
            return "0";
        }
        if (r.equals("api/a/user/deviceid")) {
            String id = post.fields.get("id");
            if (id != null && !id.isEmpty()) {
                deviceIds.add(id);
            }
            return reply(id == null || id.isEmpty() ? -1 : 0).toString();
        }
        Matcher m = Pattern.compile("api/b/(touch|touchtv)/(add|query|delete)").matcher(r);
        if (!m.matches()) {
            return null;
        }
        List<JSONObject> table = layouts(m.group(1));
        String json = post.fields.get("body");
        JSONObject request = new JSONObject(json == null ? "{}" : json);
        if (m.group(2).equals("add")) {
            JSONObject data = request.optJSONObject("data");
            if (data == null) {
                return reply(-1).toString();
            }
            data.put("touchid", ++lastTouchId);
            table.add(data);
            return reply(0).put("data", new JSONObject().put("touchid", lastTouchId)).toString();
        }
        JSONObject filters = request.optJSONObject("filters");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table) {
            if (matches(row, filters)) {
                found.add(row);
            }
        }
        if (m.group(2).equals("delete")) {
            table.removeAll(found);
            return reply(found.isEmpty() ? -1 : 0).toString();
        }
        JSONObject pagination = request.optJSONObject("pagination");
        int size = pagination == null ? found.size() : pagination.optInt("page_size", found.size());
        int from = pagination == null ? 0 : Math.max(0, pagination.optInt("page", 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.put(found.get(i));
        }
        return reply(0).put("data", page).put("total", found.size()).toString();
    }

    private static JSONObject reply(int error) throws JSONException {
        return new JSONObject().put("error", error).put("msg", error == 0 ? "ok" : "failed");
    }

    private static boolean matches(JSONObject row, JSONObject filters) {
        if (filters != null) {
            for (java.util.Iterator<String> it = filters.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!String.valueOf(row.opt(key)).equals(String.valueOf(filters.opt(key)))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Post into) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(all, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= all.length && all[at + delimiter.length] != '-') {
            int start = indexOf(all, "\r\n".getBytes(StandardCharsets.ISO_8859_1), at + delimiter.length) + 2;
            int next = indexOf(all, delimiter, start);
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(all, headersEnd + 4, next);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                into.files.put(file.group(1), content);
            } else if (name.find()) {
                into.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            int j = 0;
            while (j < what.length && in[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
