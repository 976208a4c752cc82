// Stand-in for the "X-Pro II" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFXproIIFilter extends IFImageFilter {
    public IFXproIIFilter(Context context) {
        super(context, 1.05f, 1.05f, 0.9f, 1.3f, 0.75f);
    }
}
