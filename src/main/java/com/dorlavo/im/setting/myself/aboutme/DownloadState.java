/*
 * Three download states: in progress, complete and default.
 */
package com.dorlavo.im.setting.myself.aboutme;

public enum DownloadState {
    DOWNLOADING, COMPLETE, DEFAULT
}
