package jp.talveren.casino.ui;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    // Font names match the asset file names under fonts/ without the .ttf extension
    public static final String FONT_ADONAIS = "Adonais_Regular";
    public static final String FONT_BOBBLEBODDY = "Bobbleboddy";
    public static final String FONT_BPREPLAY = "BPreplay";
    public static final String FONT_BPREPLAY_BOLD = "BPreplay Bold";
    public static final String FONT_BPREPLAY_BOLD_ITALICS = "BPreplay Bold Italic";
    public static final String FONT_BPREPLAY_ITALICS = "BPreplay Italic";
    public static final String FONT_COMALLE = "comalle";
    public static final String FONT_DS_DIGIB = "DS-DigiB";
    public static final String FONT_FOO = "foo";
    public static final String FONT_GROBOLD = "GROBOLD";
    public static final String FONT_HELVETICA_LT_97 = "Helvetica LT 97";
    public static final String FONT_HELVETICA_ROUNDED_LT = "Helvetica Rounded LT Black";
    public static final String FONT_IMPACT = "Impact";
    public static final String FONT_MIDLRN = "midlrn";
    public static final String FONT_PIEKOS = "PiekosFX_Basic_BB";
    public static final String FONT_PUSAB__ = "PUSAB__";

    private static final String LOG_TAG = FontManager.class.getSimpleName();
    private static FontManager sInstance;
    private static AssetManager sAssets;
    private static Paint sPaint;

    public static final String FONT_DIR = "fonts/";

    private Typeface mDefaultFont;
    private Map<String, Typeface> mFontMap;

    public final static String DEFAULT_FONT = FONT_BPREPLAY;

    /**
     * Each call replaces the shared instance and its font cache. getInstance() returns null until
     * this has run once.
     */
    public static FontManager createInstance(AssetManager assets) {
        sInstance = new FontManager(assets);

        return sInstance;
    }

    public static FontManager getInstance() {
        return sInstance;
    }

    private FontManager(AssetManager assets) {
        super();

        sAssets = assets;

        mFontMap = new HashMap<String, Typeface>();

        // Set default typeface.
        setDefaultFont(DEFAULT_FONT);
    }

    public Typeface getDefaultFont() {
        return mDefaultFont;
    }

    /**
     * The cache key is the lowercased name, but the asset path uses the name as given. A name that
     * differs only in case hits the cached font from the first spelling. The name must not be
     * null, and the result is null when no AssetManager has been given.
     */
    public Typeface getFont(String name) {
        Typeface font = null;

        if (sAssets != null) {
            String key = name.toLowerCase();
            Typeface type = mFontMap.get(key);

            if (type == null) {
                // Fonts are cached after their first load, so each file is read from assets once
                // per instance.
                type = Typeface.createFromAsset(sAssets, FONT_DIR + name + ".ttf");
                mFontMap.put(key, type);
            }

            font = mFontMap.get(key);
        }

        return font;
    }

    /**
     * The name is looked up through getFont, so it follows the same cache and path rules.
     */
    public void setDefaultFont(String name) {
        mDefaultFont = getFont(name);
    }

    /**
     * Apply the default font to the given view.
     * 
     * @param view TextView object to apply the default font to.
     */
    public void applyDefaultFontToView(TextView view) {
        if (view != null) {
            // Force non-styled TextViews to use the default font face.
            if (mDefaultFont != null) {
                view.setTypeface(mDefaultFont);
            } else {
                Log.e(LOG_TAG, "No default font set to apply to text.");
            }
        }
    }

    /**
     * Apply the named font to the given view.
     * 
     * @param view The view to apply the font to.
     * @param fontName The name of the font to apply.
     */
    public void applyFontToView(TextView view, String fontName) {
        if (view != null && fontName != null) {
            Typeface font = getFont(fontName);
            applyFontToView(view, font);
        }
    }

    /**
     * Apply the given Typeface to the given view.
     * 
     * @param view Text view to apply font to.
     * @param font Font to apply.
     */
    public void applyFontToView(TextView view, Typeface font) {
        if (view != null && font != null) {
            view.setTypeface(font);
        } else {
            Log.e(LOG_TAG, "No font or view.");
        }
    }

    /**
     * Returns the height of the provided typeface.
     * 
     * @param name Name of the font to get the height of.
     * @return The height of the font.
     */
    public static float getFontHeight(String name) {
        // Requires createInstance to have been called first, since getInstance() may return null.
        return getFontHeight(getInstance().getFont(name));
    }

    /**
     * Returns the height of the provided typeface.
     * 
     * @param typeface Font to get the height of.
     * @return The height of the font.
     */
    public static float getFontHeight(Typeface typeface) {
        // Uses one shared static Paint. The height is the typeface's ascent plus descent at that
        // paint's text size.
        float fontHeight = 0;

        if (sPaint == null) {
            sPaint = new Paint();
        }

        if (sPaint != null) {
            sPaint.setTypeface(typeface);
            fontHeight = sPaint.descent() - sPaint.ascent();
        }

        return fontHeight;
    }
}
