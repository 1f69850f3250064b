// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    String title;
    String content;
    String customContent;
    int pushChannel = 100; // the SDK's own channel, the only one the stand-in delivers through

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public int describeContents() {
        return 0;
    }
}
