// Stand-in for Tencent push (XG/TPNS) XGPushConfig; the XG push SDK is not served by Maven Central.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
