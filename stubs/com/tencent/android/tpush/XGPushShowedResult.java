// Stand-in for Tencent push (XG/TPNS) XGPushShowedResult, a notification that was shown; the XG
// push SDK is not served by Maven Central.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final int notifactionId;
    private final String title;
    private final String content;

    public XGPushShowedResult(int notifactionId, String title, String content) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{id=" + notifactionId + ", title=" + title + ", content=" + content + "}";
    }
}
