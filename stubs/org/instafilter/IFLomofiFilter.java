// Stand-in for the "Lomofi" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFLomofiFilter extends IFImageFilter {
    public IFLomofiFilter(Context context) {
        super(context, 1.05f, 1.05f, 1.0f, 1.4f, 0.7f);
    }
}
