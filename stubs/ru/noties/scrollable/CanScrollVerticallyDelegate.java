// Stand-in for the scrollable library's CanScrollVerticallyDelegate (ru.noties:scrollable is not
// served by Maven Central): tells a scrolling container whether its content can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
