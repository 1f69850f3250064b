package com.fenvetix.appcomponent.lakalaweex;

/**
 * Test-only app until the real Application lands: local pages, the launcher config asset.
 */
public class TestWXApplication extends WXApplication {

    @Override
    public void onCreate() {
        isNative = true;
        configFileName = "launcher_config.json";
        super.onCreate();
    }

    @Override
    public boolean isSecurityCheck() {
        return true;
    }

    @Override
    protected void initWeexParams(String weexServer, String sourceFilesDir, boolean isProc, boolean isDebug,
                                  boolean isNative, String configFileName, String serverAddress) {
    }

    @Override
    public String getPrvKey() {
        return "";
    }

    @Override
    public String getPubkey() {
        return "";
    }

    @Override
    public void logout() {
    }
}
