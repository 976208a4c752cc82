/*
 * Maps an animation fraction through two square-root halves that meet at 0.5, so motion is fastest
 * near both ends.
 */
package com.dorlavo.im.dialog;

import android.view.animation.Interpolator;

class CircularInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float x) {
        if (x < 0.5) {
            return (float) Math.pow(2 * x, 0.5) * 0.5f;
        } else {
            return (float) Math.pow(2 * (1 - x), 0.5) * -0.5f + 1;
        }
    }
}
