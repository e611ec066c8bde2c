package com.landedor.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's three Montserrat weights from the assets once, for App to keep.
 */
public class CustomFont {
    public Typeface font_regular;
    public Typeface font_bold;
    public Typeface font_light;

    public CustomFont(Context context) {
        font_regular = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.otf");
        font_bold = Typeface.createFromAsset(context.getAssets(), "Montserrat-Bold.otf");
        font_light = Typeface.createFromAsset(context.getAssets(), "Montserrat-Light.otf");
    }
}
