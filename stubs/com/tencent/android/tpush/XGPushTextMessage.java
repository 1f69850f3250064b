// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    /** The SDK's own channel; the stand-in delivers everything through it. */
    public static final int CHANNEL_TPNS = 100;

    String title;
    String content;
    String customContent;
    int pushChannel = CHANNEL_TPNS;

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

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
