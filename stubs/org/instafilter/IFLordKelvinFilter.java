// Stand-in for the "Lord Kelvin" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFLordKelvinFilter extends IFImageFilter {
    public IFLordKelvinFilter(Context context) {
        super(context, 1.25f, 1.0f, 0.75f, 1.1f, 0f);
    }
}
