package com.alsara.lib.app.status;

/**
 * Whether the app is shown to the user or not.
 */
public enum AppStatus {
    FOREGROUND,
    BACKGROUND
}
