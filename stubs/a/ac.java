// Stand-in for okhttp3's ResponseBody under its obfuscated name a.ac: the body text read by a.ab.
package a;

public class ac {
    private final String text;

    public ac(String text) {
        this.text = text;
    }

    /** string(): the body as text. */
    public String d() {
        return text;
    }
}
