/*
 * Caches Typeface objects in one shared static map, guarded by locking on the map itself. System
 * families are keyed by name plus style, and asset fonts by bare name. A key is created once on a
 * miss and reused afterwards. A null name returns null without touching the cache.
 */
package app.util3;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import java.util.HashMap;

public final class FontLoader {

    public final static HashMap<String, Typeface> CACHE = new HashMap<>(5);

    static {
        // Seeds style 0 of the three built-in families, so those keys never reach Typeface.create.
        CACHE.put("sans-serif_0", Typeface.SANS_SERIF);
        CACHE.put("serif_0", Typeface.SERIF);
        CACHE.put("monospace_0", Typeface.MONOSPACE);
    }

    @Nullable
    final public static Typeface createCachedTypeface(int style, @Nullable String name) {
        Typeface tf;
        if (name != null) {
            synchronized (CACHE) {
                // E.g. "serif" with style 1 gives "serif_1", which misses the seeded "serif_0" and
                // is created and stored.
                final String flname = name + '_' + style;
                if (CACHE.containsKey(flname)) {
                    tf = CACHE.get(flname);
                } else {
                    tf = Typeface.create(name, style);
                    CACHE.put(flname, tf);
                }
            }
        } else {
            tf = null;
        }
        return tf;
    }

    @Nullable
    final public static Typeface loadAssetTypeface(Context context, @Nullable String name) {
        Typeface tf;
        if (name != null) {
            synchronized (CACHE) {
                if (CACHE.containsKey(name)) {
                    tf = CACHE.get(name);
                } else {
                    // E.g. name "roboto" loads "fonts/roboto.ttf" from the app's assets.
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
                    CACHE.put(name, tf);
                }
            }
        } else {
            tf = null;
        }
        return tf;
    }
}
