// Stand-in for the scrollable library's OnFlingOverListener (ru.noties:scrollable is not served by
// Maven Central): receives the rest of a fling that went past the scrolling container's header.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
