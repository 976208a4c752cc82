// Stand-in for the "Nashville" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFNashvilleFilter extends IFImageFilter {
    public IFNashvilleFilter(Context context) {
        super(context, 1.1f, 1.0f, 0.95f, 0.85f, 0f);
    }
}
