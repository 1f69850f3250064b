// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
