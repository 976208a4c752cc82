// Stand-in for the "Rise" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFRiseFilter extends IFImageFilter {
    public IFRiseFilter(Context context) {
        super(context, 1.1f, 1.05f, 0.95f, 0.95f, 0f);
    }
}
