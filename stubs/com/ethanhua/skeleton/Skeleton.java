// Stand-in for the Skeleton library's Skeleton (com.ethanhua:skeleton is not served by Maven
// Central): binds a skeleton screen to a view.
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
