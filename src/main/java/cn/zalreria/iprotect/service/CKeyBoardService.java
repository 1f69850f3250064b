/*
 * Runs a bound service that builds the keyboard windows once, at creation, and shows or hides them
 * when a client asks. onCreate measures the display and builds the keyboard body and the function
 * layer above it. It then either adds both straight to the WindowManager or, on SDK 19+ devices
 * from two manufacturers, holds them until registerExToast wraps them in BottomExToast objects.
 * Clients reach the instance through the CKeyBoardBuild binder. They call a showCKeyBoardView
 * overload, which records the target and callbacks and then hands display to a CKeyBoardSet;
 * hideCKeyBoardView and onFinishInput dismiss it.
 */
package cn.zalreria.iprotect.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.view.BottomExToast;
import cn.zalreria.iprotect.view.CEditTextView;
import cn.zalreria.iprotect.view.CKeyBoardHead;
import cn.zalreria.iprotect.view.CKeyBoardSet;
import cn.zalreria.iprotect.view.CKeyBoardTopLayer;
import cn.zalreria.iprotect.view.CKeyBoardView;

public class CKeyBoardService extends Service {
    private static final String TAG = "CKeyBoardService";

    /**
     * Width, height and function-layer height are filled by initKeyBoardView before any view or
     * layout params read them.
     */
    private int cKeyBoardWidth;                 // 安全键盘的宽度
    private int cKeyBoardHeight;                             // 安全键盘的高度
    private int cFunHeight;                     // 安全键盘功能层高度
    private View gapView;                      // 安全键盘分离区域的空隙
    private int gapHeight = 0;                  // 安全键盘分离区域的空隙大小
    private WindowManager windowManager;                    // 获取手机屏幕并更改其属性
    private WindowManager.LayoutParams wmLayoutParams;      // 键盘布局属性
    private RelativeLayout cKeyBoardFun;     // 安全键盘功能层最外层布局
    private CKeyBoardHead cKeyBoardHead;                 // 安全键盘功能层最底层布局
    private CKeyBoardTopLayer cKeyBoardTopLayer;         // 安全键盘功能层最顶层布局
    private CKeyBoardView cKeyBoardView;                 // 安全键盘视图
    private CEditTextView cEditTextView;            // 编辑框对象
    private String cKeyBoardName = null;            // 安全键盘名称
    private int statusBarHeight;                // 状态栏高度

    private BottomExToast bottomExToast;        // 安全键盘软件层对象
    private BottomExToast centerExToast;        // 安全键盘功能层对象
    /**
     * The name-based show halves this, so it waits 60 ms before displaying.
     */
    public static final int delayTime = 120;        // 键盘显示/隐藏的延时时间
    private boolean exToastFlag = false;        // 是否启用悬浮Toast，默认为false(悬浮窗层)
    /**
     * Used only for the body window; the function layer is always TYPE_TOAST.
     */
    private int layoutParamsType = WindowManager.LayoutParams.TYPE_TOAST;  // 键盘显示属性
    private boolean isLowVersion = false;       // 系统版本是否小于19

    /**
     * Set in createCKeyBoardView; every show and hide delegates to it, so it must exist before any
     * client call.
     */
    private CKeyBoardSet cKeyBoardSet;
    private CKeyBoardUpdateCallBack updateCallBack;
    private CKeyBoardFinishCallBack finishCallBack;
    /**
     * 安全键盘界面显示的Handler
     */
    private Handler showHandler = new Handler() {
        // The message content is ignored; it uses the callbacks stored when the message is
        // handled, so a registration made during the delay replaces them.
        public void handleMessage(Message msg) {
            cKeyBoardSet.showCKeyBoardSet(updateCallBack, finishCallBack);
        }
    };

    /**
     * 得到自定义的CKeyBoardBuild对象
     */
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, but each one hands back this same service
        // instance.
        return new CKeyBoardBuild();
    }

    /**
     * 创建键盘视图
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first: layoutParamsType, isLowVersion and exToastFlag decide how the views
        // built next are attached.
        initFloatType();
        createCKeyBoardView();
    }

    /**
     * 服务销毁时释放键盘视图
     */
    @Override
    public void onDestroy() {
        // Removes the windows before the service is torn down, so no view stays attached to the
        // WindowManager.
        destroyCKeyBoardView();
        super.onDestroy();
    }

    /**
     * 初始化键盘显示属性
     */
    private void initFloatType() {
        // 安卓系统版本小于19的处理方案
        if (Build.VERSION.SDK_INT < 19) {
            // 悬浮窗属性
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
            // Every mode test is isLowVersion || !exToastFlag, so below SDK 19 the direct-window
            // path is used whatever the manufacturer.
            isLowVersion = true;
        }
        // 特定厂商使用悬浮Toast
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Only takes effect on SDK 19 and above, per the mode test.
            exToastFlag = true;
        } else if ("MEIZU".equalsIgnoreCase(Build.MANUFACTURER)) {
            exToastFlag = true;
        } else {
            exToastFlag = false;
        }
    }

    /**
     * 创建键盘视图
     * 1. 获取安全键盘的大小
     * 2. 创建键盘软件层和功能层
     * 3. 创建键盘并隐藏
     */
    private void createCKeyBoardView() {
        // Order matters: this sets windowManager and the sizes that the body and head builders
        // read.
        initKeyBoardView();
        initKeyBoardBody();
        initKeyBoardHead();

        // Fixed starting name; registerCKeyBoardName compares later names against it, so showing
        // with this same name skips rebuilding the toasts.
        cKeyBoardName = "1111111111";
        CEditTextAttrSet cEditTextAttrSet = new CEditTextAttrSet();
        cEditTextAttrSet.name = cKeyBoardName;

        cKeyBoardSet = new CKeyBoardSet(getApplicationContext());
        cKeyBoardSet.onInitialize(cEditTextAttrSet);
        // Must follow the CKeyBoardSet construction, because hiding calls dismiss on it; the
        // keyboard therefore starts hidden.
        hideCKeyBoardView();
    }

    /**
     * 销毁键盘视图
     */
    private void destroyCKeyBoardView() {
        // Direct mode added both views to the WindowManager, so they are removed here; toast mode
        // never added them, so only the toast references are dropped.
        if (isLowVersion || (!isLowVersion && !exToastFlag)) {
            // 释放键盘功能视图
            if (cKeyBoardFun != null) {
                windowManager.removeView(cKeyBoardFun);
                cKeyBoardFun = null;
            }
            // 释放键盘视图
            if (cKeyBoardView != null) {
                windowManager.removeView(cKeyBoardView);
                cKeyBoardView = null;
            }
        } else {
            bottomExToast = null;
            centerExToast = null;
        }
    }

    /**
     * 返回键盘加密库对象
     *
     * @param cEditTextAttrSet
     * @return
     */
    public CKbdJniLib onInitialize(CEditTextAttrSet cEditTextAttrSet) {
        return cKeyBoardSet.onInitialize(cEditTextAttrSet);
    }

    /**
     * 显示键盘
     */
    private void showCKeyBoardView() {
        cKeyBoardSet.show();
    }

    /**
     * Registers the edit text first so the keyboard view targets it, then displays at once. Always
     * returns true.
     */
    public boolean showCKeyBoardView(CEditTextView cEditTextView, int statusHeight, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        registerCEditTextView(cEditTextView, cKeyBoardFinishCallBack);
        this.statusBarHeight = statusHeight;
        showCKeyBoardView();
        return true;
    }

    public boolean showCKeyBoardView(String cKeyBoardName, int statusHeight, CKeyBoardUpdateCallBack cKeyBoardUpdateCallBack, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        registerCKeyBoardName(cKeyBoardName, cKeyBoardUpdateCallBack, cKeyBoardFinishCallBack);
        this.statusBarHeight = statusHeight;
        // Unlike the edit-text overload, display is deferred: message 10000 is posted with a 60 ms
        // delay (120 / 2), and showHandler then calls showCKeyBoardSet.
        showHandler.sendEmptyMessageDelayed(10000, delayTime / 2);
        return true;
    }

    /**
     * 隐藏键盘，返回当前键盘名称
     */
    public String hideCKeyBoardView() {
        // Returns the name held at call time, so callers learn which target was active.
        cKeyBoardSet.dismiss();
        return cKeyBoardName;
    }

    /**
     * 根据传入编辑框名称判断对应的键盘软件层视图是否在屏幕前
     *
     * @return true --可见  false --不可见
     */
    public boolean isShowCKeyBoardView(CEditTextView cEditTextView) {
        // 1. null check
        if (cEditTextView == null) {
            // Any null or empty name yields false before visibility is checked.
            return false;
        }
        if (cKeyBoardView == null) {
            return false;
        }
        String newKeyBoardName = cKeyBoardView.getCKeyBoardName();
        if (newKeyBoardName == null || newKeyBoardName.length() == 0) {
            return false;
        }
        String newEditTextName = cEditTextView.getCEditTextName();
        if (newEditTextName == null || newEditTextName.length() == 0) {
            return false;
        }
        // 2. equals check
        if (!newEditTextName.equals(newKeyBoardName)) {
            // Visible only if the edit text's name equals the name held by the keyboard view.
            return false;
        }
        // 3. shown check
        if (isLowVersion || (!isLowVersion && !exToastFlag)) {
            // Direct mode asks the window view; toast mode asks bottomExToast, which exists only
            // after registerExToast has run.
            return cKeyBoardView.isShown();
        } else {
            return bottomExToast.isShown();
        }
    }

    private void registerCKeyBoardName(String cKeyBoardName, CKeyBoardUpdateCallBack cKeyBoardUpdateCallBack, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        // A null name is ignored entirely; the stored callbacks stay as they were.
        if (cKeyBoardName == null) {
            return;
        }
        // Callbacks are replaced before the equality test, so repeating the same name still swaps
        // them while keeping the existing toasts.
        this.updateCallBack = cKeyBoardUpdateCallBack;
        this.finishCallBack = cKeyBoardFinishCallBack;
        if (this.cKeyBoardName != null && this.cKeyBoardName.equals(cKeyBoardName)) {
            return;
        }
        this.cKeyBoardName = cKeyBoardName;
        // Toasts are rebuilt only when the name actually changes.
        registerExToast();
    }

    /**
     * 注册编辑框对象，同时关联键盘软件层视图
     */
    private void registerCEditTextView(CEditTextView cEditTextView, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {

        // Reference comparison: passing the same object again returns here, so its new finish
        // callback is not passed on to cKeyBoardView.
        if (this.cEditTextView == cEditTextView) {
            return;
        }

        this.cEditTextView = cEditTextView;
        cKeyBoardView.registerCEditTextView(cEditTextView, cKeyBoardFinishCallBack);

        registerExToast();
    }

    /**
     * Does nothing in direct mode. Otherwise builds two fresh toasts around the existing views,
     * dropping any earlier pair.
     */
    private void registerExToast() {
        // 新建键盘悬浮显示Toast对象
        if (isLowVersion || (!isLowVersion && !exToastFlag)) {
            return;
        }
        // 键盘软件层
        bottomExToast = new BottomExToast(getApplicationContext());
        // Body toast sits at the bottom with the keyboard height; the function toast below is
        // centered with cFunHeight.
        bottomExToast.setGravity(Gravity.BOTTOM);
        bottomExToast.setHeight(cKeyBoardHeight);
        bottomExToast.setView(cKeyBoardView);
        // 功能层
        centerExToast = new BottomExToast(getApplicationContext());
        centerExToast.setDuration(Toast.LENGTH_SHORT);
        centerExToast.setGravity(Gravity.CENTER);
        centerExToast.setHeight(cFunHeight);
        centerExToast.setView(cKeyBoardFun);
    }

    /**
     * 反注册编辑框对象
     */
    private void unregisterCEditTextView() {
        this.cEditTextView = null;
        this.cKeyBoardName = null;
        bottomExToast = null;
        centerExToast = null;
    }

    private void unregisterCKeyBoardName() {
        this.cEditTextView = null;
        this.cKeyBoardName = null;
        bottomExToast = null;
        centerExToast = null;
    }

    public void onFinishInput(CEditTextView cEditTextView) {
        String cEditTextName = cEditTextView.getCEditTextName();
        hideCKeyBoardView();
    }

    public void onFinishInput(String cKeyBoardName) {
        hideCKeyBoardView();
    }

    /**
     * Returns the outer instance directly, which works only when the client binds from the same
     * process.
     */
    public class CKeyBoardBuild extends Binder {
        public CKeyBoardService getCKeyBoardService() {
            return CKeyBoardService.this;
        }
    }

    private void initKeyBoardBody() {
        // 添加键盘视图
        wmLayoutParams = new WindowManager.LayoutParams();
        wmLayoutParams.type = layoutParamsType;
        wmLayoutParams.format = PixelFormat.RGB_888;
        // NOT_FOCUSABLE leaves input focus with the app window; SECURE keeps the keyboard out of
        // screenshots and non-secure displays.
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SECURE;
        wmLayoutParams.gravity = Gravity.BOTTOM;
        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;
        wmLayoutParams.width = cKeyBoardWidth;
        wmLayoutParams.height = cKeyBoardHeight;
        // Created in both modes so that toast mode can wrap it later.
        cKeyBoardView = new CKeyBoardView(getApplication());
        if (isLowVersion || (!isLowVersion && !exToastFlag)) {
            windowManager.addView(cKeyBoardView, wmLayoutParams);
        }
    }

    private void initKeyBoardHead() {
        // 键盘顶端功能层
        WindowManager.LayoutParams funLayoutParams = new WindowManager.LayoutParams();
        // Unlike the body, this window is always TYPE_TOAST. NOT_TOUCHABLE lets touches pass
        // through it, and TRANSLUCENT plus the transparent background keep the unused area
        // see-through.
        funLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        funLayoutParams.format = PixelFormat.TRANSLUCENT;
        funLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        funLayoutParams.gravity = Gravity.CENTER;
        funLayoutParams.x = 0;
        funLayoutParams.y = 0;
        funLayoutParams.width = cKeyBoardWidth;
        funLayoutParams.height = cFunHeight;

        cKeyBoardFun = new RelativeLayout(getApplication());
        gapView = new View(getApplication());
        cKeyBoardFun.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // A one-pixel strip pinned to the bottom that anchors the head area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Id 1 must match the ABOVE rule's anchor below, or the head would lose its position.
        gapView.setId(1);
        cKeyBoardFun.addView(gapView,layoutParams);

        cKeyBoardHead = new CKeyBoardHead(getApplication());
        cKeyBoardTopLayer = new CKeyBoardTopLayer(getApplication());

        // The head area is a quarter of the keyboard height, placed directly above the gap strip.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cKeyBoardHeight / 4);
        layoutParams2.addRule(RelativeLayout.ABOVE, 1);

        FrameLayout layout = new FrameLayout(getApplication());
        cKeyBoardFun.addView(layout, layoutParams2);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(cKeyBoardHead, params1);
        cKeyBoardTopLayer.bringToFront();
        // Added after the head, so the FrameLayout draws the top layer over it.
        layout.addView(cKeyBoardTopLayer, params1);
        cKeyBoardTopLayer.bringToFront();

        if (isLowVersion || (!isLowVersion && !exToastFlag)) {
            windowManager.addView(cKeyBoardFun, funLayoutParams);
        }
    }

    /**
     * 初始化软件层键盘视图， 取出安全键盘的高度和宽度
     */
    private void initKeyBoardView() {
        // 获取安全键盘的大小
        windowManager = (WindowManager) getApplication()
                .getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        cKeyBoardWidth = dm.widthPixels;
        // Example: a 2000 px tall screen with scale 4 gives 2000 * 4 / 10 = 800 px.
        cKeyBoardHeight = Float.valueOf(dm.heightPixels * CEditTextAttrSet.SOFT_KBD_HEIGHT_SCALE / 10)
                .intValue();
        // Continuing the example: 2000 - 800 * 2 = 400 px. The result stays positive only while
        // the scale is below 5.
        cFunHeight = dm.heightPixels - cKeyBoardHeight * 2;
    }
}
