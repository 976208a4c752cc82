/*
 * Every call checks the SDK level and forwards to the wrapped ValueAnimator only from API 11 up.
 * Below that the animator field is never created, so setters, start and cancel do nothing,
 * listeners are dropped and getAnimatedValue returns null. Listeners receive this wrapper rather
 * than the platform Animator, so callers never handle the platform type.
 */
package com.dorlavo.im.setting.myself.privacysecurit.gesturelock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * Simple class which implements the {@link ValueAnimator} API on devices from v11 onwards, and
 * provides a dummy implementation on devices before v11 (so that you don't need to do the version
 * check everytime round).
 */
class ValueAnimatorCompat {
    /**
     * Null below API 11; every method repeats the same SDK check before using it.
     */
    private ValueAnimator animator;

    /**
     * Empty implementations let a caller override only the callbacks it needs.
     */
    public abstract static class AnimationListenerAdapter implements AnimationListener {
        @Override
        public void onAnimationStart(ValueAnimatorCompat animator) {
        }

        @Override
        public void onAnimationEnd(ValueAnimatorCompat animator) {
        }

        @Override
        public void onAnimationCancel(ValueAnimatorCompat animator) {
        }

        @Override
        public void onAnimationRepeat(ValueAnimatorCompat animator) {
        }
    }

    public interface AnimationListener {
        void onAnimationStart(ValueAnimatorCompat animation);

        void onAnimationEnd(ValueAnimatorCompat animation);

        void onAnimationCancel(ValueAnimatorCompat animation);

        void onAnimationRepeat(ValueAnimatorCompat animation);
    }

    public interface AnimationUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animation);
    }

    /**
     * Creates the platform animator only from API 11; older devices keep a null field.
     */
    public ValueAnimatorCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator = new ValueAnimator();
        }
    }

    /**
     * Factory, e.g. ofFloat(0f, 1f) gives an animator that runs from 0 to 1 once started; below
     * API 11 the values are dropped.
     */
    public static ValueAnimatorCompat ofFloat(float... values) {
        ValueAnimatorCompat animator = new ValueAnimatorCompat();
        animator.setFloatValues(values);
        return animator;
    }

    public void addAnimationListener(AnimationListener listener) {
        if (listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Adapts each platform callback to the compat listener, passing this wrapper rather
            // than the Animator that fired.
            Animator.AnimatorListener listenerAdapter = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    listener.onAnimationStart(ValueAnimatorCompat.this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(ValueAnimatorCompat.this);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(ValueAnimatorCompat.this);

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    listener.onAnimationRepeat(ValueAnimatorCompat.this);
                }
            };
            // Each call adds a new adapter, so adding the same listener twice makes it fire twice.
            animator.addListener(listenerAdapter);
        }
    }

    public void addUpdateListener(AnimationUpdateListener listener) {
        if (listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forwards each frame with the wrapper, so the listener reads the current value
            // through getAnimatedValue.
            ValueAnimator.AnimatorUpdateListener listenerAdapter = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    listener.onAnimationUpdate(ValueAnimatorCompat.this);
                }
            };
            animator.addUpdateListener(listenerAdapter);
        }
    }

    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.cancel();
        }
    }

    /**
     * Returns the platform animator's current value, a Float for animators built with ofFloat, or
     * null on older devices.
     */
    public Object getAnimatedValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return animator.getAnimatedValue();
        }
        return null;
    }

    public void setDuration(long duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.setDuration(duration);
        }
    }

    public void setFloatValues(float... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.setFloatValues(values);
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.setInterpolator(interpolator);
        }
    }

    /**
     * Does nothing below API 11, so no listener ever fires there.
     */
    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.start();
        }
    }


}
