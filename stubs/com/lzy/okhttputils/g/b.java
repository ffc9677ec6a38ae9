// Stand-in for okhttputils' BaseRequest under its obfuscated name g.b: url, params, tag and timeout of one
// request; a(callback) runs it on okhttp3's threads and answers on the main thread, b() runs it at once.
package com.lzy.okhttputils.g;

import com.lzy.okhttputils.a_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import a.ab;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class b<R extends b<R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private long timeout;

    protected b(String url) {
        this.url = url;
    }

    /** tag(Object) */
    @SuppressWarnings("unchecked")
    public R a(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** timeout in ms for connecting, reading and writing */
    @SuppressWarnings("unchecked")
    public R a(long timeoutMs) {
        this.timeout = timeoutMs;
        return (R) this;
    }

    /** params(key, value) */
    @SuppressWarnings("unchecked")
    public R b(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    protected abstract Request.Builder request();

    private Call call() {
        OkHttpClient client = a_2.CLIENT;
        if (timeout > 0) {
            client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request().tag(tag).build());
    }

    /** execute(): runs the request on this thread. */
    public ab b() throws IOException {
        return new ab(call().execute());
    }

    /** execute(callback): the body text and response, or the failure, reach the callback on the main thread. */
    public void a(final com.lzy.okhttputils.b.c callback) {
        call().enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final ab result = new ab(response);
                    a_2.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliver(call, result);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                a_2.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.fail(call, e);
                    }
                });
            }
        });
    }
}
