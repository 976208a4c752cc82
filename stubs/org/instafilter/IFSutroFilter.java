// Stand-in for the "Sutro" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFSutroFilter extends IFImageFilter {
    public IFSutroFilter(Context context) {
        super(context, 1.0f, 0.9f, 1.0f, 0.6f, 0.75f);
    }
}
