/*
 * Loads TitilliumWeb font variants from the app's assets/fonts folder and caches each Typeface by
 * file name in one shared instance, so a file that loads is read from assets only once. Callers
 * pick a variant with a JLVariation index, which selects an entry in JL_FONT_VARIANTS to form the
 * file name. A failed load is logged and yields null, and setJustLolTypeface then leaves the
 * view's typeface unchanged.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import co.cytero.core.util.DPLog;

import java.util.HashMap;

public class TypefaceUtil {
    private static TypefaceUtil mInstance = new TypefaceUtil();
    private static final String[] JL_FONT_VARIANTS = new String[] {
            "Light", "Regular", "SemiBold", "Bold", "LightItalic"};

    private HashMap<String, Typeface> mTypefaceMap = new HashMap<>();

    private TypefaceUtil() {
    }

    public static TypefaceUtil getInstance() {
        return mInstance;
    }

    private Typeface getTypeface(Context context, String fontFile) {
        Typeface typeface = mTypefaceMap.get(fontFile);

        // A failed load is not cached, so the next request for the same file tries the asset
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
                if (typeface != null) {
                    mTypefaceMap.put(fontFile, typeface);
                }
            } catch (Exception e) {
                DPLog.e("No such typeface: [%s]", fontFile);
                return null;
            }
        }
        return typeface;
    }

    public void setJustLolTypeface(Context context, TextView textView, int variation) {
        Typeface typeface = getJustLolTypeface(context, variation);

        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public Typeface getJustLolTypeface(Context context, int variation) {
        // For example, variation 3 (BOLD) gives TitilliumWeb-Bold.ttf, while an index outside 0 to
        // 4 throws ArrayIndexOutOfBoundsException.
        return getTypeface(
                context, "TitilliumWeb-" + JL_FONT_VARIANTS[variation] + ".ttf");
    }

    public Typeface getJustLolBoldTypeface(Context context) {
        return getJustLolTypeface(context, JLVariation.BOLD);
    }

    public Typeface getJustLolLightTypeface(Context context) {
        return getJustLolTypeface(context, JLVariation.LIGHT);
    }

    // Indices into JL_FONT_VARIANTS
    public static class JLVariation {
        public static final int LIGHT = 0;
        public static final int REGULAR = 1;
        public static final int SEMI_BOLD = 2;
        public static final int BOLD = 3;
        public static final int LIGHT_ITALIC = 4;
    }
}
