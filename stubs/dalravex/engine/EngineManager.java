// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
// The second field of the kernel version carries the licence expiry date. The stand-in holds no
// licence, so it gives the earliest date there is.
package dalravex.engine;

public class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public String getKernelVersion() {
        return "stand-in;Date:1970-01-01";
    }
}
