// Stand-in for the "Hudson" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFHudsonFilter extends IFImageFilter {
    public IFHudsonFilter(Context context) {
        super(context, 0.95f, 1.0f, 1.15f, 1.0f, 0.9f);
    }
}
