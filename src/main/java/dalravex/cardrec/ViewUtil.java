package dalravex.cardrec;

import android.graphics.Point;
import android.graphics.Rect;

public class ViewUtil {

    /**
     * Looks a resource up by name in the R class of the package; 0 when there is none.
     */
    public static int getResourseIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            DebugLog.d("no resource " + type + "/" + name + " in " + packageName);
            return 0;
        }
    }

    public static Rect rectGivenCenter(Point center, int width, int height) {
        return new Rect(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);
    }
}
