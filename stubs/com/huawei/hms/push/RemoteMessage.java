// Stand-in for the Huawei push kit (com.huawei.hms.push), which no registry on hand serves.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
