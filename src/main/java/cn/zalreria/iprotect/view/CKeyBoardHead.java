/*
 * Draws the strip above the keys with OpenGL and turns taps on its right side into a finish
 * action. Construction sets up a translucent surface on top of the window and a renderer that
 * passes each GL event to whichever CKbdJniLib object the view holds at that moment. onInitialize
 * swaps in an object named by the edit-text attributes and reads its encrypt type.
 * registerCKeyBoardName stores the dialog to dismiss and the vibration choice. The finish zone
 * only reacts when the encrypt type is 0x78.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardHead extends GLSurfaceView {

    /**
     * Handle of the library object built from defaultName at construction; onInitialize does not
     * update it.
     */
    public int defaultHandle = -1;
    public String defaultName = "ZalreRiaDefault";

    private Context ckbdContext;
    private CKbdJniLib cKbdJniLib = null;
    private boolean hasInitialized = false;
    private CEditTextView cEditTextView;
    private CKeyBoardFinishCallBack finishCallBack;
    /**
     * Zero until onInitialize reads it, so until then every touch goes to the default handler.
     */
    private short encryptType;

    private CKeyBoardSet cKeyBoardSet;
    private Vibrator vibrator = null;

    public CKeyBoardHead(Context context) {
        super(context);
        onConstruct(context);
    }

    public CKeyBoardHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        onConstruct(context);
    }

    /**
     * Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil; with the translucent format,
     * transparent pixels show what lies behind. GLSurfaceView needs the config chooser set before
     * setRenderer starts the render thread.
     */
    private void onConstruct(Context context) {
        ckbdContext = context;
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        cKbdJniLib = new CKbdJniLib(defaultName);
        defaultHandle = cKbdJniLib.kbd_handle;

        CKeyBoardRenderer cKeyBoardRenderer = new CKeyBoardRenderer();
        setRenderer(cKeyBoardRenderer);
    }

    public void onInitialize(CEditTextAttrSet cEditTextAttrSet) {

        cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
        hasInitialized = false;
        encryptType = cKbdJniLib.getEncryptType();
    }

    public void onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack finishCallBack) {
        onInitialize(cEditTextAttrSet);
        this.cEditTextView = cEditTextView;
        this.finishCallBack = finishCallBack;
    }

    class CKeyBoardRenderer implements Renderer {

        /**
         * Last size from onSurfaceChanged, kept so onDrawFrame can resend it to a replaced library
         * object; both are 0 until a size arrives.
         */
        private int surfaceWidth = 0;
        private int surfaceHeight = 0;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            cKbdJniLib.setPopSurfaceCreated();
            hasInitialized = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            cKbdJniLib.setPopSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            // This makes sure surface creation and size reach the library before the first draw.
            // onInitialize clears the flag, so a replaced library object receives them too.
            if (!hasInitialized) {
                cKbdJniLib.setPopSurfaceCreated();
                cKbdJniLib.setPopSurfaceChanged(surfaceWidth, surfaceHeight);
                hasInitialized = true;
            }
            cKbdJniLib.setPopDrawFrame(false);
        }
    }

    /**
     * Start of the finish zone in pixels, at 85% of the display width: a 1080 px wide display
     * gives 1080*8.5/10 = 918.0.
     */
    private float getFinishPosition() {
        float rightPosition = 0.0f;
        WindowManager wm = (WindowManager) ckbdContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        rightPosition = dm.widthPixels*8.5f/10.0f;

        return rightPosition;
    }

    public void registerCKeyBoardName(CKeyBoardSet cKeyBoardSet, CKeyBoardFinishCallBack finishCallBack) {

        this.cKeyBoardSet = cKeyBoardSet;
        this.finishCallBack = finishCallBack;

        // Read from this view's current library object, so it reflects the edit text's setting
        // only if onInitialize ran first.
        boolean needVibrator = cKbdJniLib.getKbdVibrator();

        if(needVibrator){
            vibrator = (Vibrator)ckbdContext.getSystemService(Context.VIBRATOR_SERVICE);
        }else{
            vibrator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

        boolean bRetVal = false;

        float rightPosition = getFinishPosition();

        if(encryptType != 0x78){
            return super.onTouchEvent(event);
        } else {
            // In the zone, ACTION_DOWN gives a 40 ms vibration when a vibrator is set and is
            // consumed, ACTION_UP finishes, and other actions fall through to the default handler.
            if(event.getX() < rightPosition) {
                return super.onTouchEvent(event);
            } else {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                    if(vibrator != null) {
                        vibrator.vibrate(40);
                    }

                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    // With a finish callback, finishing happens only if onFinish returns true;
                    // without one it always does. An edit text is told to finish input; otherwise
                    // the registered dialog is dismissed.
                    if(cEditTextView != null) {
                        if(finishCallBack != null) {
                            bRetVal = finishCallBack.onFinish();
                            if(bRetVal) {
                                cEditTextView.onFinishInput();
                            }
                        } else {
                            cEditTextView.onFinishInput();
                        }
                    } else {

                        if(finishCallBack != null) {
                            bRetVal = finishCallBack.onFinish();
                            if(bRetVal) {
                                cKeyBoardSet.dismiss();
                            }
                        } else {
                            cKeyBoardSet.dismiss();
                        }
                    }
                    // The callback is dropped after the first finish tap whatever it returned, so
                    // later taps finish without asking until onInitialize or registerCKeyBoardName
                    // sets a new one.
                    finishCallBack = null;
                    return true;
                }
                else
                    return super.onTouchEvent(event);
            }
        }
    }
}
