package com.melvivan.utils;

import android.content.Context;

import com.melvivan.bean.AppInfo;
import com.melvivan.touch.ui.utils.SdCardFileIo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.ServerAddress;
import com.melvivan.util.TgLogger;

import java.util.List;

import a.ab;

/**
 * Brings the preset key layouts of the added games for this screen size from the server
 * (touch/downloads/&lt;pkg&gt;/&lt;W*H&gt;/a.d) into the local layout file of each game, on a worker thread.
 */
public class TouchDataSync {
    private static final String TAG = "TouchDataSync";
    private final Context context;
    private final String screenSize;

    public TouchDataSync(Context context, String screenSize) {
        this.context = context.getApplicationContext();
        this.screenSize = screenSize;
    }

    public void startSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> games = FunctionKeyDatabase.getAddGames(context);
                for (AppInfo game : games) {
                    String pkg = game.getPkgName();
                    String url = ServerAddress.at(9080) + "/touch/downloads/" + pkg + "/" + screenSize + "/a.d";
                    try {
                        ab response = com.lzy.okhttputils.a_2.a(url).a(context).a(3000L).b();
                        String data = response.e.d();
                        if (response.a() && data.length() > 0) {
                            SdCardFileIo.writeText("melvivan/touchdata/" + pkg + "/a.d", data);
                        }
                    } catch (Exception e) {
                        TgLogger.debugFormat(TAG, "sync of %s failed: %s", pkg, e);
                    }
                }
            }
        }).start();
    }
}
