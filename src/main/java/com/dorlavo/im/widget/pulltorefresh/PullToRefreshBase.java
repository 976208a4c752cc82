package com.dorlavo.im.widget.pulltorefresh;

/**
 * The pull-to-refresh settings a loading layout is built for: which ends pull (mode) and the
 * scroll direction (orientation).
 */
public final class PullToRefreshBase {

    private PullToRefreshBase() {
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
