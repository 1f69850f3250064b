// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
