// Stand-in for the "Hefe" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFHefeFilter extends IFImageFilter {
    public IFHefeFilter(Context context) {
        super(context, 1.1f, 1.0f, 0.9f, 1.3f, 0.8f);
    }
}
