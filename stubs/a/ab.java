// Stand-in for okhttp3's Response under its obfuscated name a.ab (another build of the app shrank okhttp3):
// wraps the real okhttp3.Response, with the body already read. Fields as called: b = HTTP code, e = body.
package a;

import java.io.IOException;

public class ab {
    public final int b;
    public final ac e;
    public final okhttp3.Response raw;

    public ab(okhttp3.Response response) throws IOException {
        raw = response;
        b = response.code();
        e = new ac(response.body() == null ? "" : response.body().string());
    }

    /** isSuccessful: a 2xx code. */
    public boolean a() {
        return raw.isSuccessful();
    }
}
