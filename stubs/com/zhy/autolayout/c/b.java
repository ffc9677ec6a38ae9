// Stand-in for AutoLayout's obfuscated com.zhy.autolayout.c.b (the AutoUtils of another build): hands on to
// com.zhy.autolayout.utils.AutoUtils.
package com.zhy.autolayout.c;

import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

public class b {
    public static void a(View view) {
        AutoUtils.autoSize(view);
    }

    public static void a(View view, int base) {
        AutoUtils.autoSize(view, base);
    }
}
