package com.melvivan.utils;

import android.content.Context;

import com.melvivan.bean.FirmwareBean;
import com.melvivan.util.FilePaths;
import com.melvivan.util.ServerAddress;
import com.melvivan.util.TgLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the newest firmware of each chip on the phone: FIRMWARE_DIR/&lt;hex ic&gt;/data.bin with its
 * version in info.json beside it. The server lists its images in firmware/firmware.json as
 * [{"ic":5,"version":"1.3","file":"firmware/5/data.bin"}, ...].
 */
public class FirmwareUpdater {
    private static final String TAG = "FirmwareUpdater";
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    public FirmwareUpdater(Context context) {
        this.context = context;
    }

    /** Fetches the server's list and downloads each image newer than the one kept (or missing). */
    public final Runnable getNetFirmwareInfo = new Runnable() {
        @Override
        public void run() {
            try {
                JSONArray list = new JSONArray(get("/firmware/firmware.json").string());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    int ic = item.getInt("ic");
                    String version = item.getString("version");
                    FirmwareBean local = readFirmwareInfo(ic);
                    if (local == null || isNewerVersion(version, local.getVersion())) {
                        File dir = new File(FilePaths.FIRMWARE_DIR + toHexId(ic));
                        dir.mkdirs();
                        write(new File(dir, "data.bin"), get("/" + item.getString("file")).bytes());
                        write(new File(dir, "info.json"), new JSONObject().put("version", version)
                                .toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                TgLogger.warnFormat(TAG, "firmware info: %s", e);
            }
        }
    };

    private okhttp3.ResponseBody get(String path) throws IOException {
        Response response = client.newCall(new Request.Builder().url(ServerAddress.at(9080) + path).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + path);
        }
        return response.body();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** The firmware kept for this chip, or null when none was downloaded. */
    public static FirmwareBean readFirmwareInfo(int ic) {
        File dir = new File(FilePaths.FIRMWARE_DIR + toHexId(ic));
        File info = new File(dir, "info.json");
        if (!info.isFile() || !new File(dir, "data.bin").isFile()) {
            return null;
        }
        try {
            byte[] data = java.nio.file.Files.readAllBytes(info.toPath());
            return new FirmwareBean(new JSONObject(new String(data, StandardCharsets.UTF_8)).getString("version"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
    public static boolean isNewerVersion(String candidate, String current) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        String[] a = candidate.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static String toHexId(int ic) {
        return Integer.toHexString(ic);
    }
}
