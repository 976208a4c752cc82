// Stand-in for the "Normal" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFNormalFilter extends IFImageFilter {
    public IFNormalFilter(Context context) {
        super(context, 1f, 1f, 1f, 1f, 0f);
    }
}
