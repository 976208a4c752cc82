/*
 * When run, scrolls scrollView to y; both fields must be set first.
 */
package com.dorlavo.im.setting;

class ScrollToYRunnable
        implements Runnable
{
    int y;
    ObservableScrollView scrollView;

    @Override
    public void run()
    {
        scrollView.scrollToY(y);
    }
}
