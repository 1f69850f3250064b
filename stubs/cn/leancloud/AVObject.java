// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

public class AVObject {

    private final String className;
    protected String objectId;

    protected AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public String toString() {
        return "AVObject{className='" + className + "', objectId='" + objectId + "'}";
    }
}
