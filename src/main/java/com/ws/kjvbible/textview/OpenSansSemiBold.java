package com.ws.kjvbible.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView set in Open Sans SemiBold, loaded from assets/fonts.
 */
public class OpenSansSemiBold extends OpenSansRegular {

    public OpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/OpenSans-SemiBold.ttf");
    }
}
