// Stand-in for the Skeleton library's SkeletonScreen (com.ethanhua:skeleton is not served by Maven
// Central): a placeholder layout shown while content loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
