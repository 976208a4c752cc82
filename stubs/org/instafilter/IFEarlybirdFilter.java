// Stand-in for the "Earlybird" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFEarlybirdFilter extends IFImageFilter {
    public IFEarlybirdFilter(Context context) {
        super(context, 1.15f, 1.0f, 0.8f, 0.8f, 0.8f);
    }
}
