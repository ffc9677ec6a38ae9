// Stand-in for okhttputils' OkHttpUtils (com.lzy.okhttputils, not served by a registry) under its obfuscated
// name a_2: the entry point that makes GET (a) and POST (b) requests run by one shared okhttp3 client.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.g.c;
import com.lzy.okhttputils.g.d;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class a_2 {
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** get(url) */
    public static c a(String url) {
        return new c(url);
    }

    /** post(url) */
    public static d b(String url) {
        return new d(url);
    }
}
