// Stand-in for okhttputils' callback base (AbsCallback/StringCallback) under its obfuscated name b.c: gets the
// body text on success and the failure otherwise, on the main thread. The app's two builds name okhttp3's
// Response and Call differently (a.ab / a.e or okhttp3's own), so each form is offered; callers override one.
package com.lzy.okhttputils.b;

import a.ab;
import a.e;
import okhttp3.Call;
import okhttp3.Response;

public abstract class c {
    /** onSuccess(body, response) */
    public void a(Object body, ab response) {
    }

    public void a(Object body, Response response) {
    }

    /** onError(call, response, exception); response is null when none came back. */
    public void a(e call, ab response, Exception exception) {
    }

    public void a(Call call, Response response, Exception exception) {
    }

    /** Called by the requests on the main thread. */
    public void deliver(Call call, ab response) {
        a(response.e.d(), response);
        a(response.e.d(), response.raw);
    }

    public void fail(Call call, Exception exception) {
        a(new e(call), null, exception);
        a(call, null, exception);
    }
}
