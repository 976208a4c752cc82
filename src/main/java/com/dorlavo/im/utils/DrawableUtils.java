/*
 * Static factories for state-dependent drawables and color lists, used as view backgrounds and
 * text colors. StateListDrawable and ColorStateList both choose the first entry whose state set
 * matches the view's current states. Each method therefore lists its specific states first and,
 * where it has one, ends with a broad catch-all entry.
 */
package com.dorlavo.im.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * 创建透明的颜色
     */
    public static ColorDrawable createTransparentDrawable() {
        return new ColorDrawable(Color.parseColor("#00000000"));
    }


    /**
     * 创建按下颜色
     *
     * @param pressedDrawable 按下、获得焦点、选中时的颜色 将会被事件列表放在所有事件前 拥有最高优先级
     * @param normalDrawable  正常情况 一般情况下的颜色
     */
    public static StateListDrawable createPressedStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        // The empty state set matches every state, so it must stay last. If it were added first,
        // it would hide the pressed, focused and selected entries.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * 创建获得焦点、选中、按下时使用 pressColor 的颜色列表
     */
    public static ColorStateList createFocusColorStateList(int pressColor, int normalColor) {
        // Each row of states lines up by index with the colors below. Focused, checked, pressed
        // and selected all map to pressColor, and the trailing empty row makes normalColor the
        // fallback.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{android.R.attr.state_checked}, // chk
                new int[]{android.R.attr.state_pressed}, // press
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{} // normal
        };

        int[] colors = new int[]{
                pressColor,
                pressColor,
                pressColor,
                pressColor,
                normalColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Two-entry version: selectedColor applies only while the view is selected, and normalColor
     * applies otherwise.
     */
    public static ColorStateList createSelectedColorStateList(int selectedColor, int normalColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}// normal
        };

        int[] colors = new int[]{
                selectedColor,
                normalColor,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 创建帧动画
     *
     * @param oneShot  是否只执行一次
     * @param duration 每一帧的时长
     * @param args     帧动画内容
     */
    public static AnimationDrawable createAnimationDrawable(boolean oneShot, int duration, Drawable... args) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(oneShot);
        // Null frames are skipped rather than added, so the animation has as many frames as
        // non-null arguments, each shown for duration ms. With no non-null arguments it has no
        // frames.
        for (Drawable drawable : args) {
            if (drawable != null) {
                animationDrawable.addFrame(drawable, duration);
            }
        }
        return animationDrawable;
    }

    /**
     * 创建不同状态下的color
     * state_enabled
     * state_checked
     * state_pressed
     *
     * @param color 要显示的颜色
     */
    public static ColorStateList createThemeColorStates(int color) {
        // Six state sets are matched in order against the six colors at the same index, and a
        // negative attribute in a set means that state must be absent. The last two sets are exact
        // opposites, so some entry always matches, and reordering the sets changes which color a
        // view gets. Some colors are formed by adding fixed constants to color, and 0xFF000000 |
        // color keeps color's RGB with full alpha. The rest are fixed values.
        return new ColorStateList(new int[][]{new int[]{-16842910, 16842912},
                new int[]{-16842910},
                new int[]{16842919, -16842912},
                new int[]{16842919, 16842912},
                new int[]{16842912},
                new int[]{-16842912}},
                new int[]{color - -1442840576,
                        -4539718,
                        color - -1728053248,
                        color - -1728053248,
                        0xFF000000 | color,
                        -1118482});
    }

    /**
     * 创建不同状态下的color
     * state_enabled
     * state_checked
     * state_pressed
     *
     * @param color 要显示的颜色
     */
    public static ColorStateList createSecondaryColorStates(int color) {
        // Uses the same matching rules as createThemeColorStates, with its own order and colors.
        // Three of the six colors derive from color, the other three are fixed, and the final
        // opposite pair again guarantees a match.
        return new ColorStateList(new int[][]{new int[]{-16842910, 16842912},
                new int[]{-16842910},
                new int[]{16842912, 16842919},
                new int[]{-16842912, 16842919},
                new int[]{16842912},
                new int[]{-16842912}},
                new int[]{color - -520093696,
                        268435456,
                        color - -805306368,
                        536870912,
                        color - -805306368,
                        536870912});
    }


}
