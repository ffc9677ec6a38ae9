// Stand-in for AndroidUtilCode's Utils (the application holder) under its obfuscated name e: the app sets
// field a; a() gives it, or the running application when none was set.
package com.blankj.utilcode.util;

import android.content.Context;

public class e {
    public static Context a;

    public static Context a() {
        if (a == null) {
            try {
                a = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ex) {
                throw new IllegalStateException("no application context", ex);
            }
        }
        return a;
    }
}
