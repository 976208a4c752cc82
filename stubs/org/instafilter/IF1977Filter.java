// Stand-in for the "1977" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IF1977Filter extends IFImageFilter {
    public IF1977Filter(Context context) {
        super(context, 1.1f, 0.95f, 1.0f, 0.9f, 0f);
    }
}
