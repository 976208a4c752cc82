/*
 * Receives a download fraction, or 2 when the download finished and 3 on failure.
 */
package com.dorlavo.im.setting.myself.aboutme;

public interface ProgressListener {
    void onProgress(float progress);
}
