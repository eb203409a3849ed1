/*
 * Keeps one Typeface per asset path for the whole process. A font is created on its first request
 * and then served from the map; the method is synchronized, so two threads cannot both create and
 * store the same font.
 */
package helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class FontCache {
    // createFromAsset reads the file on each call, and the widget is redrawn every minute.
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
