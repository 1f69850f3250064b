// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

import android.content.Context;

import cn.leancloud.core.AVOSService;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The app's id and key and the server of each service. initialize sets the API server; setServer
 * sets any other (STATS for the statistics).
 */
public class AVOSCloud {

    private static Context applicationContext;
    private static String applicationId;
    private static String applicationKey;
    private static AVLogger.Level logLevel = AVLogger.Level.OFF;
    private static final Map<AVOSService, String> servers = Collections.synchronizedMap(new EnumMap<AVOSService, String>(AVOSService.class));

    public static void initialize(Context context, String appId, String appKey, String serverURL) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
        applicationKey = appKey;
        servers.put(AVOSService.API, serverURL);
    }

    public static void setServer(AVOSService service, String host) {
        servers.put(service, host);
    }

    public static String getServer(AVOSService service) {
        return servers.get(service);
    }

    public static void setLogLevel(AVLogger.Level level) {
        logLevel = level;
    }

    public static boolean isDebugEnable() {
        return logLevel == AVLogger.Level.DEBUG;
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getApplicationKey() {
        return applicationKey;
    }
}
