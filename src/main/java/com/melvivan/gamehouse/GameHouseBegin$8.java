/*
 * Acts as an HTTP callback that treats the text body as an update check. It reads the
 * "melvivan_xiaoy" object. If that version is newer than the captured VersionBean's and a url is
 * present, it stores a localized description and the url on the enclosing GameHouseBegin, then
 * calls GameHouseBegin.access$2200 with it.
 */
package com.melvivan.gamehouse;

import a.ab;

import com.melvivan.bean.VersionBean;
import com.melvivan.util.SystemUtils;
import com.lzy.okhttputils.b.c;

import org.json.JSONException;
import org.json.JSONObject;

final class GameHouseBegin$8
        extends c {
    final GameHouseBegin outer;
    final VersionBean bean;

    GameHouseBegin$8(GameHouseBegin outer, VersionBean bean) {
        super();
        this.outer = outer;
        this.bean = bean;
    }

    @Override
    public final void a(Object result, ab response) {
        String body = (String) result;
        try {
            JSONObject config = new JSONObject(body).optJSONObject("melvivan_xiaoy");
            if (config != null) {
                String versionName = config.optString("version");
                config.optInt("versionCode");
                // "x.y..." is compared as the number formed by its first two parts
                String[] parts = versionName.split("\\.");
                // For example "1.5.2" splits into "1", "5" and "2", giving 15, so an update is
                // offered only when getVersionNum() returns 14 or less.
                if (Integer.parseInt(parts[0] + parts[1]) > bean.getVersionNum()) {
                    // Only the first entry of urls is read; an empty or absent array throws
                    // JSONException, which the catch below absorbs.
                    String url = config.getJSONArray("urls").getJSONObject(0).optString("url");
                    if ((url != null) && (!url.equals(""))) {
                        if (SystemUtils.isNonChineseLanguage()) {
                            outer.updateMessage = config.optString("desc_en");
                        }
                        else {
                            outer.updateMessage = config.optString("desc");
                        }
                        outer.packageName = url;
                        GameHouseBegin.access$2200(outer);
                    }
                }
            }
        }
        catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // a version with no dot or a part that is not a number is no update
            e.printStackTrace();
        }
    }
}
