/*
 * A TextView that takes its typeface from a font file in the app's assets. The protected
 * constructor takes the asset path, so a subclass such as OpenSansSemiBold can pass its own font.
 */
package com.ws.kjvbible.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView set in Open Sans Regular, loaded from assets/fonts.
 */
public class OpenSansRegular extends TextView {

    public OpenSansRegular(Context context, AttributeSet attrs) {
        this(context, attrs, "fonts/OpenSans-Regular.ttf");
    }

    protected OpenSansRegular(Context context, AttributeSet attrs, String font) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), font));
    }
}
