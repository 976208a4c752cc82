// Stand-in for the "Toaster" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFToasterFilter extends IFImageFilter {
    public IFToasterFilter(Context context) {
        super(context, 1.2f, 1.0f, 0.85f, 1.0f, 0.7f);
    }
}
