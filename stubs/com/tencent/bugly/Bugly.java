// Stand-in for Tencent Bugly's crash-report SDK (com.tencent.bugly.Bugly): Maven Central serves only an
// empty crashreport artifact and no crash-report service is rebuilt, so init only records that it was called.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
    }
}
