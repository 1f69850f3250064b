package cn.zalreria.iprotect.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zalreria.iprotect.plugin.CKbdJniLib;

import java.time.Duration;

/** The user's part on a shown security keyboard, in tests. */
public class KeyGrid {

    /**
     * Taps keys of the number grid ("123", "456", "789", delete / 0 / done) on the keyboard view
     * under root; the named session first gets the view's size, as the GL renderer would report it.
     */
    public static void type(View root, String name, String keys) {
        View view = keyboardView(root);
        new CKbdJniLib(name).setSurfaceChanged(view.getWidth(), view.getHeight(), 1);
        for (char c : keys.toCharArray()) {
            int key = "123456789\b0\n".indexOf(c);
            float x = (key % 3 + 0.5f) * view.getWidth() / 3, y = (key / 3 + 0.5f) * view.getHeight() / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static View keyboardView(View view) {
        if (view instanceof CKeyBoardView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = keyboardView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
