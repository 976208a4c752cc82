// Stand-in for the Skeleton library's ViewSkeletonScreen (com.ethanhua:skeleton is not served by
// Maven Central): shows the skeleton layout in the place of the bound view inside its parent, and
// puts the view back on hide(). Shimmer is recorded but not drawn.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the inflated layout in the bound view's slot in its parent with the view's own layout
 * params, and hide() returns the view to that same slot.
 */
public class ViewSkeletonScreen implements SkeletonScreen {
    private final View actualView;
    private final int layoutRes;
    private final boolean shimmer;
    private View skeletonView;

    private ViewSkeletonScreen(Builder builder) {
        this.actualView = builder.view;
        this.layoutRes = builder.layoutRes;
        this.shimmer = builder.shimmer;
    }

    public boolean isShimmer() {
        return shimmer;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null || skeletonView != null || layoutRes == 0) {
            return;
        }
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layoutRes, parent, false);
        int index = parent.indexOfChild(actualView);
        parent.removeView(actualView);
        parent.addView(skeletonView, index, actualView.getLayoutParams());
    }

    @Override
    public void hide() {
        if (skeletonView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(skeletonView);
            parent.removeView(skeletonView);
            parent.addView(actualView, index, actualView.getLayoutParams());
        }
        skeletonView = null;
    }

    public static class Builder {
        private final View view;
        private int layoutRes;
        private boolean shimmer = true;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
