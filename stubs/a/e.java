// Stand-in for okhttp3's Call under its obfuscated name a.e: wraps the real okhttp3.Call.
package a;

public class e {
    public final okhttp3.Call raw;

    public e(okhttp3.Call call) {
        raw = call;
    }
}
