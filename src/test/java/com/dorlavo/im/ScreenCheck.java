package com.dorlavo.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A screen as a user sees it, for tests run with native graphics on a phone-sized display: the
 * views a user can tap or read that are 0 px, off the window, covered at their centre or drawn in
 * one colour only (no word or image, or text in the colour of its background); a real touch on
 * a view; a picture and a list of a window's views under target/screens.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /** The faults of the window's shown controls (views with a click listener) and texts. */
    public static List<String> faults(View root) {
        final Bitmap picture = draw(root);
        final List<String> faults = new ArrayList<>();
        collect(root, root, picture, faults);
        return faults;
    }

    /**
     * Touches the view at its centre as a finger does (down and up on its window) and lets the
     * main looper run; fails when the touch doesn't reach the view's click.
     */
    public static void touch(View view) {
        final List<String> faults = new ArrayList<>();
        check(view.getRootView(), view, draw(view.getRootView()), faults);
        assertTrue(name(view) + ": " + faults, faults.isEmpty());
        final boolean[] clicked = new boolean[1];
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final float x = at[0] + view.getWidth() / 2f;
        final float y = at[1] + view.getHeight() / 2f;
        final long time = SystemClock.uptimeMillis();
        final MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A list posts its item's click a moment after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.setAccessibilityDelegate(null);
        assertTrue("the touch on " + name(view) + " didn't reach it", clicked[0]);
    }

    /** Writes the window's picture (name.png) and its views' places (name.txt) to target/screens. */
    public static void save(View root, String name) throws IOException {
        final File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final StringBuilder list = new StringBuilder();
        list(root, 0, list);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(list.toString().getBytes("UTF-8"));
        }
    }

    private static Bitmap draw(View root) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collect(View root, View view, Bitmap picture, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners() && !emptied(view) || view instanceof TextView && ((TextView) view).length() > 0) {
            check(root, view, picture, faults);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(root, group.getChildAt(i), picture, faults);
            }
        }
    }

    private static void check(View root, View view, Bitmap picture, List<String> faults) {
        final Rect shown = new Rect();
        final boolean visible = view.getGlobalVisibleRect(shown);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
        } else if (!visible || shown.width() < view.getWidth() / 2 || shown.height() < view.getHeight() / 2) {
            if (!scrolls(view)) {
                faults.add(name(view) + " is off the window: " + shown.toShortString());
            }
        } else {
            final int[] at = new int[2];
            view.getLocationInWindow(at);
            final int x = at[0] + view.getWidth() / 2;
            final int y = at[1] + view.getHeight() / 2;
            final View top = target(root, x, y);
            if (view.hasOnClickListeners() && top != view && !within(top, view)) {
                faults.add(name(view) + " is covered by " + (top == null ? "nothing tappable" : name(top)));
            }
            if (oneColour(picture, at[0], at[1], view.getWidth(), view.getHeight())) {
                faults.add(name(view) + " shows nothing (one colour)");
            }
        }
    }

    /** Whether the view is a part of the group (a part that takes its own touches there). */
    private static boolean within(View view, View group) {
        for (Object parent = view == null ? null : view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /** Whether the code hid every part of the control (a button the screen doesn't use). */
    private static boolean emptied(View view) {
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return false;
        }
        final ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getBackground() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            return ((ViewGroup) view).getChildCount() > 0 && !emptied(view);
        }
        if (view instanceof TextView) {
            return ((TextView) view).length() > 0;
        }
        return !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null;
    }

    /** Whether a scrolling parent can bring the view into the window. */
    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof AbsListView
                    || parent instanceof android.support.v7.widget.RecyclerView
                    || parent instanceof android.widget.HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the view's area is drawn in one colour that is also the colour around it (a solid
     * shape on another colour shows).
     */
    private static boolean oneColour(Bitmap picture, int left, int top, int width, int height) {
        final Set<Integer> colours = new HashSet<>();
        for (int y = Math.max(0, top); y < Math.min(picture.getHeight(), top + height); y += 2) {
            for (int x = Math.max(0, left); x < Math.min(picture.getWidth(), left + width); x += 2) {
                colours.add(picture.getPixel(x, y));
                if (colours.size() > 1) {
                    return false;
                }
            }
        }
        for (int x = left - 2; x <= left + width + 1; x += 2) {
            colours.add(pixel(picture, x, top - 2, colours));
            colours.add(pixel(picture, x, top + height + 1, colours));
        }
        for (int y = top - 2; y <= top + height + 1; y += 2) {
            colours.add(pixel(picture, left - 2, y, colours));
            colours.add(pixel(picture, left + width + 1, y, colours));
        }
        return colours.size() <= 1;
    }

    /** The pixel at (x, y), or the colour already seen when (x, y) is off the picture. */
    private static int pixel(Bitmap picture, int x, int y, Set<Integer> seen) {
        if (x < 0 || y < 0 || x >= picture.getWidth() || y >= picture.getHeight()) {
            return seen.isEmpty() ? 0 : seen.iterator().next();
        }
        return picture.getPixel(x, y);
    }

    /** The view a touch at (x, y) of the window goes to: the topmost tappable one there. */
    private static View target(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View found = target(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }

    private static String name(View view) {
        final String type = view.getClass().getSimpleName();
        try {
            return type + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()))
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        } catch (RuntimeException e) {
            return type;
        }
    }

    private static void list(View view, int depth, StringBuilder out) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(name(view)).append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                .append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']')
                .append(view.hasOnClickListeners() ? " tap" : "").append('\n');
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
