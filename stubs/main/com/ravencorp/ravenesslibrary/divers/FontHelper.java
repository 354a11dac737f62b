// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The app's two fonts, loaded from assets/fonts; FontManager, FontProvider, FontsManager and StyleHelper are this same holder under the names their callers use. */
public class FontHelper {
    private final Typeface regular;
    private final Typeface bold;

    public FontHelper(AssetManager assets) {
        regular = Typeface.createFromAsset(assets, "fonts/regular.ttf");
        bold = Typeface.createFromAsset(assets, "fonts/bold.ttf");
    }

    /** Sets the typeface on the view and on every TextView below it. */
    public static void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    public static void applyFont(View view, Typeface typeface) { setTypeface(view, typeface); }
    public static void applyTypeface(View view, Typeface typeface) { setTypeface(view, typeface); }
    public static void applyStyle(View view, Typeface typeface) { setTypeface(view, typeface); }

    public void applyDefault(View view) { setTypeface(view, regular); }

    public Typeface getTextTypeface() { return regular; }
    public Typeface getTitleTypeface() { return bold; }
    public Typeface getFace() { return regular; }
    public Typeface getFaceBold() { return bold; }
    public Typeface getStyle() { return regular; }
    public Typeface getPrimaryTypeface() { return regular; }
    public Typeface getSecondaryTypeface() { return regular; }
    public Typeface getDefaultTypeface() { return regular; }
    public Typeface getAccentTypeface() { return bold; }
    public Typeface getDefaultFont() { return regular; }
    public Typeface getTitleFont() { return bold; }
}
