// Stand-in for the "Walden" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFWaldenFilter extends IFImageFilter {
    public IFWaldenFilter(Context context) {
        super(context, 1.05f, 1.05f, 0.85f, 0.9f, 0f);
    }
}
