// Stand-in for the "Valencia" filter of the Instagram-style filter set (see IFImageFilter).
package org.instafilter;

import android.content.Context;

public class IFValenciaFilter extends IFImageFilter {
    public IFValenciaFilter(Context context) {
        super(context, 1.08f, 1.02f, 0.92f, 0.9f, 0f);
    }
}
