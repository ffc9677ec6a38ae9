// Stand-in for okhttputils' com.lzy.okhttputils.callback.StringCallback: the body as text with okhttp3's
// Call and Response.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.b.c;

import a.ab;
import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends c {
    public abstract void onSuccess(String s, Call call, Response response);

    @Override
    public void deliver(Call call, ab response) {
        super.deliver(call, response);
        onSuccess(response.e.d(), call, response.raw);
    }
}
