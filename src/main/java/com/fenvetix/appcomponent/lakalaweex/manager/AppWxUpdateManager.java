/*
 * Holds one lazily created instance, built through a holder class on the first getInstance call.
 * It has no fields or other methods.
 */
package com.fenvetix.appcomponent.lakalaweex.manager;

public class AppWxUpdateManager {
    private AppWxUpdateManager()
    {
    }

    public static AppWxUpdateManager getInstance()
    {
        return AppWxUpdateManagerInstance.instance;
    }

    private static class AppWxUpdateManagerInstance
    {
        private static final AppWxUpdateManager instance = new AppWxUpdateManager();
    }

}
