// Stand-in for okhttputils' GetRequest under its obfuscated name g.c: params go into the query string.
package com.lzy.okhttputils.g;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class c extends b<c> {
    public c(String url) {
        super(url);
    }

    @Override
    protected Request.Builder request() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(u.build()).get();
    }
}
