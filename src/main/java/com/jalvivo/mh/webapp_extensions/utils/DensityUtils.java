/*
 * Converts dp to pixels using the screen density, for example 16 dp to 48 px at density 3. The
 * result is an unrounded float.
 */
package com.jalvivo.mh.webapp_extensions.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp in pixels on the context's screen. */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
