// Stand-in for the "Brannan" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFBrannanFilter extends IFImageFilter {
    public IFBrannanFilter(Context context) {
        super(context, 1.1f, 1.0f, 0.85f, 0.75f, 0f);
    }
}
