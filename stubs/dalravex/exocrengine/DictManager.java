// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
// The stand-in has no dictionary to load: it is ready once initDict has run.
package dalravex.exocrengine;

import android.content.Context;

public class DictManager {

    private static boolean sInit;

    public static synchronized boolean initDict(Context context) {
        sInit = context != null;
        return sInit;
    }

    public static synchronized boolean hasInit() {
        return sInit;
    }
}
