/*
 * Draws a translucent OpenGL layer over the keyboard strip and has no touch handling of its own.
 * Its renderer forwards surface creation, size and every frame to the setPopTop calls of the
 * CKbdJniLib object it holds at that moment. That object starts as one named defaultName and is
 * replaced by onInitialize with one named by the edit-text attributes.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardTopLayer extends GLSurfaceView {

    public int defaultHandle = -1;
    public String defaultName = "ZalreRiaDefault";

    private CKbdJniLib cKbdJniLib = null;
    private boolean hasInitialized = false;


    public CKeyBoardTopLayer(Context context) {
        super(context);
        onConstruct(context);
    }

    public CKeyBoardTopLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        onConstruct(context);
    }

    public boolean onConstruct(Context context) {
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        cKbdJniLib = new CKbdJniLib(defaultName);
        // Handle of the library object built at construction; onInitialize does not update it.
        defaultHandle = cKbdJniLib.kbd_handle;

        CKeyBoardRenderer cKeyBoardRenderer = new CKeyBoardRenderer();
        setRenderer(cKeyBoardRenderer);

        return true;
    }

    public void onInitialize(CEditTextAttrSet cEditTextAttrSet) {

        cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
        // Clearing the flag makes the render thread's next frame send the creation call to the new
        // library object.
        hasInitialized = false;
    }

    class CKeyBoardRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            cKbdJniLib.setPopTopSurfaceCreated();
            hasInitialized = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            cKbdJniLib.setPopTopSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            // Sends the creation call once before the first draw on a library object that has not
            // received it yet.
            if (!hasInitialized) {
                cKbdJniLib.setPopTopSurfaceCreated();
                hasInitialized = true;
            }
            cKbdJniLib.setPopTopDrawFrame();
        }
    }
}
