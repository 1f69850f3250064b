/*
 * Hosts the keyboard in a translucent full-screen dialog: a strip made of CKeyBoardHead with
 * CKeyBoardTopLayer drawn over it sits above a CKeyBoardView, bottom-aligned and centred.
 * onInitialize must come before the first show, because Dialog runs onCreate on first show and the
 * sizing there reads the library object onInitialize creates. The same call hands the attributes
 * and callbacks to the three child views. show slides the keyboard up and reports state 1; dismiss
 * slides it down, reports 0, and closes the window only when the hide animation ends.
 */
package cn.zalreria.iprotect.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardStateCallBack;
import cn.zalreria.iprotect.service.CKeyBoardUpdateCallBack;

public class CKeyBoardSet extends Dialog {

    private int cKeyBoardWidth;
    /**
     * Y coordinate in pixels of the top of the keyboard area; touches above it count as outside
     * touches.
     */
    private int cKeyBoardRegion;

    private RelativeLayout rootLayout;
    private LinearLayout realLayout;
    private FrameLayout auxiLayout;

    private CKeyBoardHead cKeyBoardHead;
    private CKeyBoardView cKeyBoardView;
    private CKeyBoardTopLayer cKeyBoardTopLayer;

    private Context context;
    private CKbdJniLib cKbdJniLib;
    private CEditTextView cEditTextView;

    private CKeyBoardStateCallBack stateCallBack = null;
    private int cKeyBoardBaseHeight;
    private int cKeyBoardAuxiHeight;
    private int orientation;
    /**
     * Logical showing state, separate from Dialog.isShowing(): it turns false as soon as dismiss
     * starts, while the window stays open until the hide animation ends.
     */
    private boolean isShowing;
    private boolean outsideClose;
    private Animation showAnimation;
    private Animation hideAnimation;

    CKeyBoardFinishCallBack finishCallBack = null;

    private boolean isCordova = false;

    private boolean isZoomOut = false;
    /**
     * Applied only in landscape when isZoomOut is set; onInitialize overwrites both from the
     * attributes.
     */
    private float zoomOutScaleX = 0.6666667f;
    private float zoomOutScaleY = 0.6666667f;
    public CKeyBoardSet(Context context) {

        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        onConstruction();
    }

    public CKeyBoardSet(Context context, int theme) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;

        onConstruction();
    }

    public CKeyBoardSet(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;

        onConstruction();
    }

    private void onConstruction() {

        // Both animations move by a fraction of the root layout's own height: show starts one full
        // height down and slides to rest, and hide does the reverse, each over 100 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A show() during the hide animation sets isShowing back to true, so the window is
                // then kept instead of being closed.
                if (!isShowing) {
                    CKeyBoardSet.super.dismiss();
                }
            }
        });

        showAnimation.setDuration(100);
        hideAnimation.setDuration(100);

        rootLayout = new RelativeLayout(context);
        realLayout = new LinearLayout(context);
        auxiLayout = new FrameLayout(context);

        cKeyBoardView = new CKeyBoardView(context);
        cKeyBoardHead = new CKeyBoardHead(context);
        cKeyBoardTopLayer = new CKeyBoardTopLayer(context);

        // Marks the three GL surfaces secure on API levels above 17, matching the FLAG_SECURE
        // window flag added in onCreate.
        if (android.os.Build.VERSION.SDK_INT > 17) {
            cKeyBoardView.setSecure(true);
            cKeyBoardHead.setSecure(true);
            cKeyBoardTopLayer.setSecure(true);
        }
    }

    /**
     * Creates the library object named by the attributes and pushes the keyboard settings into it,
     * then lets each child view build its own object from the same name. The object is returned to
     * the caller. A null edit text means finish actions dismiss this dialog instead of finishing
     * an edit text.
     */
    public CKbdJniLib onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack finishCallBack, CKeyBoardStateCallBack stateCallBack) {

        cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);

        cKbdJniLib.setKbdType(cEditTextAttrSet.softkbdType);
        cKbdJniLib.setKbdStyle(cEditTextAttrSet.softkbdStype);
        cKbdJniLib.setAccepts(cEditTextAttrSet.accepts);
        cKbdJniLib.setMaxLength(cEditTextAttrSet.maxLength);
        cKbdJniLib.setMinLength(cEditTextAttrSet.minLength);
        cKbdJniLib.setKbdRandom(cEditTextAttrSet.kbdRandom);
        cKbdJniLib.setKbdRandomType(cEditTextAttrSet.kbdRandomType);
        cKbdJniLib.setContentType(cEditTextAttrSet.contentType);

        cKbdJniLib.setKbdMode(cEditTextAttrSet.softkbdMode);
        cKbdJniLib.setConfirmStyle(cEditTextAttrSet.confirmStyle);

        this.isZoomOut = cEditTextAttrSet.isZoomOut;
        this.zoomOutScaleX = cEditTextAttrSet.zoomOutScaleX;
        this.zoomOutScaleY = cEditTextAttrSet.zoomOutScaleY;

        if(cEditTextAttrSet.softkbdMode == 2) {
            // mode 2: no pop mode, keyboard runs in mode 0
            cKbdJniLib.setPopMode(false);
            cKbdJniLib.setKbdMode((short)0);
        } else {
            cKbdJniLib.setKbdMode(cEditTextAttrSet.softkbdMode);
        }

        cKbdJniLib.setSwitchMode(cEditTextAttrSet.switchMode);
        cKbdJniLib.setKbdVibrator(cEditTextAttrSet.kbdVibrator);

        // When false, onTouchEvent leaves every touch to the default handler.
        outsideClose = cEditTextAttrSet.outsideClose;

        this.cEditTextView = cEditTextView;
        this.finishCallBack = finishCallBack;
        this.stateCallBack = stateCallBack;

        cKeyBoardView.onInitialize(cEditTextView, cEditTextAttrSet, finishCallBack);
        cKeyBoardHead.onInitialize(cEditTextView, cEditTextAttrSet, finishCallBack);
        cKeyBoardTopLayer.onInitialize(cEditTextAttrSet);

        if(cEditTextView == null) {
            isCordova = true;
        }

        return cKbdJniLib;
    }

    /**
     * These overloads pass null for the arguments they lack.
     */
    public CKbdJniLib onInitialize(CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack finishCallBack) {

        return onInitialize(null, cEditTextAttrSet, finishCallBack, null);
    }

    public CKbdJniLib onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet) {

        return onInitialize(cEditTextView, cEditTextAttrSet, null, null);
    }

    public CKbdJniLib onInitialize(CEditTextAttrSet cEditTextAttrSet) {

        return onInitialize(null, cEditTextAttrSet, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the layout is attached only
        // after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        initCKeyBoardLayout();

        setContentView(rootLayout);

        // Outside touches are left to onTouchEvent and its outsideClose rule instead of cancelling
        // the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sizes are computed first because the layout steps read them; the strip is added before the
     * keys so it sits above them in the vertical layout.
     */
    private void initCKeyBoardLayout() {

        initKeyBoardParams();

        initCKeyBoardRootLayout();

        initCKeyBoardAuxiLayout();

        initCKeyBoardBaseLayout();
    }

    /**
     * The height type picks the static width-to-height scale shared by every instance: 1 gives
     * 0.6818, 2 or 3 give 0.6429, and anything else gives 0.5625.
     */
    private void initKeyBoardParams() {

        if (cKbdJniLib.getHeightType() == 1) {
            CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE = 0.6818f;
        } else if (cKbdJniLib.getHeightType() == 2) {
            CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE = 0.6429f;
        }else if (cKbdJniLib.getHeightType() == 3) {
            CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE = 0.6429f;
        } else {
            CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE = 0.5625f;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        Configuration mConfiguration = context.getResources().getConfiguration();
        orientation = mConfiguration.orientation;

        // In portrait the key height is 40% of the width divided by the scale, with integer
        // division first: a 1080 px width at scale 0.5625 gives 1080*4/10 = 432, and 432/0.5625 =
        // 768. Landscape uses half the height; with zoom-out, 2400x1080 at 2/3 gives width 1600
        // and height 360. Any other orientation keeps the previous values, which are 0 on the
        // first call.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(this.isZoomOut) {
                cKeyBoardWidth = (int)(dm.widthPixels*this.zoomOutScaleX);
                cKeyBoardBaseHeight = (int)(dm.heightPixels*this.zoomOutScaleY/2.0f);
            } else {
                cKeyBoardWidth = dm.widthPixels;
                cKeyBoardBaseHeight = dm.heightPixels/2;
            }
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cKeyBoardWidth = dm.widthPixels;
            cKeyBoardBaseHeight = (int)(cKeyBoardWidth * 4 / 10 / CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE);
        }

        // The strip is a quarter of the key height, e.g. 768/4 = 192. It is subtracted from the
        // region only for encrypt type 0x78: on a 2340 px tall screen that gives 2340-768-192 =
        // 1380, otherwise 2340-768 = 1572.
        cKeyBoardAuxiHeight = cKeyBoardBaseHeight / 4;
        if(cKbdJniLib.getEncryptType() == 0x78) {
            cKeyBoardRegion = dm.heightPixels - cKeyBoardBaseHeight - cKeyBoardAuxiHeight;
        } else {
            cKeyBoardRegion = dm.heightPixels - cKeyBoardBaseHeight;
        }
    }

    private void initCKeyBoardRootLayout() {

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.setLayoutParams(rootLayoutParams);
        // Stays invisible until show() starts the slide-in, so the keyboard is not seen at rest
        // before the animation.
        rootLayout.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams realLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        realLayout.setLayoutParams(realLayoutParams);
        realLayout.setOrientation(LinearLayout.VERTICAL);

        // The keyboard column is cKeyBoardWidth wide, pinned to the bottom and centred, which
        // places it when landscape zoom-out makes it narrower than the screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cKeyBoardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(realLayout, layoutParams);
    }

    private void initCKeyBoardAuxiLayout() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cKeyBoardAuxiHeight);
        FrameLayout.LayoutParams layoutParams_comp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        realLayout.addView(auxiLayout, layoutParams);
        // The top layer is added after the head in the same frame, so it is drawn over it; both
        // fill the strip.
        auxiLayout.addView(cKeyBoardHead, layoutParams_comp);
        cKeyBoardTopLayer.bringToFront();
        auxiLayout.addView(cKeyBoardTopLayer, layoutParams_comp);
        cKeyBoardTopLayer.bringToFront();
    }

    private void initCKeyBoardBaseLayout() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cKeyBoardBaseHeight);
        realLayout.addView(cKeyBoardView, layoutParams);
    }

    /**
     * Null until onInitialize has created the library object.
     */
    public String getCKeyBoardName() {
        String sCKeyBoardName = null;

        if(cKbdJniLib != null) {
            sCKeyBoardName = cKbdJniLib.kbd_name;
        }

        return sCKeyBoardName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(outsideClose == false)
            return super.onTouchEvent(event);

        // Only touches with y no greater than cKeyBoardRegion, meaning above the keyboard, count
        // as outside. With an Activity context they are forwarded to it so the screen beneath
        // still reacts, and the keyboard stays open except on the one model checked. With any
        // other context the keyboard closes and the touch is consumed.
        if(event.getY() > cKeyBoardRegion) {
            return super.onTouchEvent(event);
        } else {
            if(context instanceof Activity) {
                if (Build.MODEL.equals("V1818A")) {
                    dismiss();
                }
                return ((Activity)context).dispatchTouchEvent(event);
            } else {
                dismiss();
                return true;
            }
        }
    }

    private Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With an edit text, it is asked to hide the keyboard, and false is returned without
            // calling super, so the dialog's own back handling is not started here. Without one,
            // the finish callback is told with its result ignored, and the default handling
            // follows.
            if(cEditTextView != null) {

                cEditTextView.hideCKeyBoardView();
                return false;
            } else {
                if(finishCallBack != null) {
                    finishCallBack.onFinish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {

        // Repeated calls while showing do nothing. In landscape the keyboard type is set to 0 on
        // the library object each time it is shown.
        if (!isShowing) {
            Configuration mConfiguration = context.getResources().getConfiguration();
            orientation = mConfiguration.orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {

                cKbdJniLib.setKbdType((short) 0);
            }
            isShowing = true;
            super.show();
            rootLayout.startAnimation(showAnimation);
            rootLayout.setVisibility(View.VISIBLE);

            if (stateCallBack != null) {
                stateCallBack.onStateChanged(1);
            }
        }
    }

    @Override
    public void dismiss() {

        // Returns early when the window is not showing; the isShowing field also stops a second
        // dismiss during the hide animation.
        if (!isShowing()) {
            return;
        }

        if (isShowing) {
            isShowing = false;
            rootLayout.startAnimation(hideAnimation);

            if(cEditTextView != null) {

                cEditTextView.pullCEditTextView();
            }
            if (stateCallBack != null) {
                stateCallBack.onStateChanged(0);
            }

            // The surface close goes to the library object from onInitialize right away, while the
            // window itself closes later in the hide animation's end callback.
            if(cKbdJniLib != null)
                cKbdJniLib.setSurfaceClose();
        }
    }

    /**
     * Registers this dialog and the callbacks with the keys and the strip so their finish actions
     * can dismiss it, then shows it; this finish callback replaces the one given to onInitialize.
     */
    public void showCKeyBoardSet(CKeyBoardUpdateCallBack callBack, CKeyBoardFinishCallBack finishCallBack) {

        cKeyBoardView.registerCKeyBoardName(this, callBack, finishCallBack);
        cKeyBoardHead.registerCKeyBoardName(this, finishCallBack);
        this.finishCallBack = finishCallBack;
        show();
    }
}
