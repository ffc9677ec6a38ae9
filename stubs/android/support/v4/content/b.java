// Stand-in for the support library's ContextCompat under its obfuscated name android.support.v4.content.b:
// a = getDrawable, c = getColor, handed on to ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b {
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
