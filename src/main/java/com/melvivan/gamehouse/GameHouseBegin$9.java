package com.melvivan.gamehouse;

import a.ab;

import com.melvivan.util.AppPaths;
import com.melvivan.util.ScreenConfigLoader;
import com.lzy.okhttputils.b.c;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class GameHouseBegin$9
        extends c {
    final GameHouseBegin outer;

    GameHouseBegin$9(GameHouseBegin outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void a(Object result, ab response) {
        String body = (String) result;
        try {
            JSONObject json = new JSONObject(body);
            JSONObject devices = json.optJSONObject("devices");
            if (devices != null) {
                if ("th_TH".equals(Locale.getDefault().toString())) {
                    outer.sharedPrefs.put("white", "");
                }
                else {
                    int version = devices.optInt("version");
                    if (((Integer) outer.sharedPrefs.get("devicesVersion", Integer.valueOf(0))).intValue() == 0) {
                        new StringBuilder("=============1=").append(devices.toString());
                        outer.sharedPrefs.put("devicesVersion", Integer.valueOf(version));
                        outer.sharedPrefs.put("white", devices.optString("names"));
                    }
                    else if (version > ((Integer) outer.sharedPrefs.get("devicesVersion", Integer.valueOf(0))).intValue()) {
                        new StringBuilder("===================2=====").append(devices.optString("names"));
                        outer.sharedPrefs.put("devicesVersion", Integer.valueOf(version));
                        outer.sharedPrefs.put("white", devices.optString("names"));
                    }
                }
            }
            JSONObject screens = json.optJSONObject("screens");
            new StringBuilder("==============").append(screens);
            if (screens != null) {
                int version = screens.optInt("version");
                String url = screens.optString("url");
                // Without a local copy the stored version is reset so the config is downloaded again
                if (!new File(AppPaths.SCREEN_CONFIG).exists()) {
                    outer.sharedPrefs.put("screensVersion", Integer.valueOf(0));
                }
                if (((Integer) outer.sharedPrefs.get("screensVersion", Integer.valueOf(0))).intValue() == 0) {
                    outer.sharedPrefs.put("screensVersion", Integer.valueOf(version));
                    ScreenConfigLoader.downloadScreenConfig(url, outer);
                }
                else if (version > ((Integer) outer.sharedPrefs.get("screensVersion", Integer.valueOf(0))).intValue()) {
                    outer.sharedPrefs.put("screensVersion", Integer.valueOf(version));
                    ScreenConfigLoader.downloadScreenConfig(url, outer);
                }
            }
        }
        catch (JSONException e) {
        }
    }
}
