// Stand-in for the "Amaro" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFAmaroFilter extends IFImageFilter {
    public IFAmaroFilter(Context context) {
        super(context, 1.1f, 1.05f, 1.0f, 1.1f, 0.85f);
    }
}
