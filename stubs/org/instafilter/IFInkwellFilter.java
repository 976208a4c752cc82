// Stand-in for the "Inkwell" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFInkwellFilter extends IFImageFilter {
    public IFInkwellFilter(Context context) {
        super(context, 1f, 1f, 1f, 0f, 0f);
    }
}
