// Stand-in for the "Sierra" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFSierraFilter extends IFImageFilter {
    public IFSierraFilter(Context context) {
        super(context, 1.05f, 1.0f, 0.95f, 0.8f, 0.9f);
    }
}
