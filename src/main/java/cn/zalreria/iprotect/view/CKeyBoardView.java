/*
 * Hosts a native-backed soft keyboard on a GLSurfaceView. A CKbdJniLib instance draws every frame
 * through the inner renderer and interprets every touch. Construction creates an instance under
 * the default name and records the screen orientation. onInitialize later replaces that instance
 * with one named by the attribute set, and caches its name and encryption type. On release, the
 * library's return code decides whether input is finished; the bound edit view or the update
 * callback then receives the current plaintext length.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardUpdateCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardView extends GLSurfaceView {

	/**
	 * Holds the handle of the instance created at construction, so it stays the default keyboard's
	 * handle even after onInitialize swaps the instance.
	 */
	public int 						defaultHandle = -1;
	public String					defaultName = "ZalreRiaDefault";

	private CKbdJniLib 					cKbdJniLib;

	private CEditTextView 				cEditTextView;
	private CKeyBoardUpdateCallBack		updateCallBack;
	private CKeyBoardFinishCallBack     finishCallBack;
	private CKeyBoardSet				cKeyBoardSet;

	private Context ckbdContext;

	private String cKeyBoardName;

	private Vibrator vibrator = null;

	private short  encryptType = 0;

	/**
	 * Set to 0 in landscape and 1 otherwise, and passed to setSurfaceChanged; it is computed only
	 * in onConstruct.
	 */
	private int vertical = 0;

	private final String TAG = CKeyBoardView.class.getSimpleName();

	public CKeyBoardView(Context context) {
		super(context);
		onConstruct(context);
	}

    public CKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onConstruct(context);
    }

    public void onConstruct(Context context) {

    	ckbdContext = context;

    	//为保证GlSurfaceView的使用，使用默认键盘初始化键盘句柄
    	cKbdJniLib = new CKbdJniLib(defaultName);
		defaultHandle = cKbdJniLib.kbd_handle;

		Configuration mConfiguration = context.getResources()
				.getConfiguration(); //获取设置的配置信息

		int ori = mConfiguration.orientation; //获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			//setting horizontal
			vertical = 0;
		}

		else {
			// setting vertical
			vertical = 1;
		}

    	CKeyBoardRenderer ckbdrenderer = new CKeyBoardRenderer();
    	setRenderer(ckbdrenderer);
    }

    public void onInitialize(CEditTextAttrSet cAttr)
    {
    	//重新设置句柄
    	CKbdJniLib kbdJni = new CKbdJniLib(cAttr.name);
    	Log.e("VERSION", "--- getVersion" + cKbdJniLib.getVersion());
    	cKbdJniLib = kbdJni;

    	// This cached name is what updateCallBack.onUpdate receives.
    	cKeyBoardName = this.cKbdJniLib.kbd_name;

    	encryptType = cKbdJniLib.getEncryptType();
    }

    public void onInitialize(CEditTextView cEdittextView, CEditTextAttrSet cAttr, CKeyBoardFinishCallBack finishCallBack) {

    	// Runs first so the named keyboard instance exists before the view and callback are bound.
    	onInitialize(cAttr);

    	this.cEditTextView = cEdittextView;
    	this.finishCallBack = finishCallBack;
	}


    public void registerCKeyBoardName(CKeyBoardSet cKeyBoardSet, CKeyBoardUpdateCallBack updateCallBack, CKeyBoardFinishCallBack finishCallBack) {

		this.updateCallBack = updateCallBack;
		this.finishCallBack = finishCallBack;
		this.cKeyBoardSet = cKeyBoardSet;

		// Vibration is turned on only when the library reports it; otherwise vibrator is cleared
		// so onTouchEvent skips vibrating.
		boolean visible = cKbdJniLib.getKbdVibrator();

		if (visible) {

			vibrator =  (Vibrator) ckbdContext.getSystemService(Context.VIBRATOR_SERVICE);

		}

		else {

			vibrator = null;
		}

	}

    public void registerCEditTextView(CEditTextView cedit, CKeyBoardFinishCallBack finishCallBack) {

    	// Rebinding the same view returns at once, leaving finishCallBack and vibrator as they
    	// were.
    	if (this.cEditTextView == cedit)
    		return;

		this.cEditTextView = cedit;

		this.finishCallBack = finishCallBack;

		boolean visible = cKbdJniLib.getKbdVibrator();

		if (visible) {

			vibrator = (Vibrator) ckbdContext.getSystemService(Context.VIBRATOR_SERVICE);
		}

		else {

			vibrator = null;
		}

    }

   @Override
	public boolean onTouchEvent(MotionEvent event) {

    	// Any other action goes to the default GLSurfaceView handling and never reaches the
    	// library.
    	if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_MOVE) {
    		return super.onTouchEvent(event);
    	}

		int retval = cKbdJniLib.touchEvent(event.getAction(), event.getX(), event.getY());

		if (event.getAction() == MotionEvent.ACTION_DOWN && vibrator != null) {

   			vibrator.vibrate(40);
   		}

		// 处理完毕之后则将触屏事件屏蔽
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}

		// On release a result of -1 ends handling without refreshing content.
		if (retval == -1)
		{
			return true;
		}

    	// Codes 1 and 2 finish input. With an edit view bound, finishCallBack can veto
    	// onFinishInput by returning false. Without a view, a true result dismisses the keyboard
    	// set. With encryptType 120 this path returns before finishing and before updateContent.
    	if (retval == 1 || retval == 2) {

            if (encryptType == 120)
                return true;

				if (cEditTextView != null ) {

					if (finishCallBack != null) {
						if (finishCallBack.onFinish()) {
							cEditTextView.onFinishInput();
						}
					}
					else {
						cEditTextView.onFinishInput();
					}

				}

				else if (finishCallBack != null) {

					boolean bRetVal = finishCallBack.onFinish();

					if (bRetVal) {

					cKeyBoardSet.dismiss();

					}
				}

    	}

		updateContent();

		return true;
	}

	/**
	 * The edit view takes precedence, and the update callback is used only when no view is bound.
	 */
	private void updateContent() {

		if (cEditTextView != null) {
			cEditTextView.updateContent(getPlaitextLen());
		}

		else if (updateCallBack != null) {
			updateCallBack.onUpdate(cKeyBoardName, getPlaitextLen(), getComplexDegree());
		}
	}

	 private int getPlaitextLen() {
			//长度
			return cKbdJniLib.getPlaitextLen();
		}


		//复杂度
		public char getComplexDegree() {

			return cKbdJniLib.getComplexDegree();
		}


		public String getCKeyBoardName() {
			return cKbdJniLib.kbd_name;
		}

	class CKeyBoardRenderer implements Renderer {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			cKbdJniLib.setSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {

		    cKbdJniLib.setSurfaceChanged(width, height, vertical);
		}

		@Override
		public void onDrawFrame(GL10 gl) {

            // Covers an instance that reports itself uninitialized, such as one swapped in by
            // onInitialize after onSurfaceCreated already ran.
            if (!cKbdJniLib.isInitialized)
                cKbdJniLib.setSurfaceCreated();

            cKbdJniLib.setDrawFrame();
		}
	}
}
