/*
 * Weex component that hosts a plain Android WebView and links page scripts with the Weex side.
 * initComponentHostView creates the view and runs init(), which configures settings, exposes this
 * object to the page as "native", and installs a client that keeps every navigation in the view
 * and fires "finish" when a page ends. The page calls fireWeexEvent to raise Weex events, and Weex
 * calls executeJsFunction, which runs only once a page has finished loading. File chooser requests
 * go through a permission check, a bottom dialog and PhotoManager, and each ends with a file Uri
 * or null.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.fenvetix.appcomponent.photoManager.PhotoManager;
import com.fenvetix.appcomponent.photoManager.onImageCallBack;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Html5Component extends WXComponent<WebView> {

    /**
     * Created in initComponentHostView; setSrc, executeJsFunction and fireWeexEvent dereference
     * it, so they rely on the host view existing.
     */
    private WebView webView;
    private String path;
    /**
     * Set on every page finish and never cleared in this class, so after the first finished page
     * executeJsFunction always proceeds.
     */
    private boolean mLoadFinish = false;
    /**
     * Kept for its context, which supplies the Activity for the file chooser and the cache
     * directory.
     */
    private WXSDKInstance instance;
    public Html5Component(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.instance = instance;
    }

    public Html5Component(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.instance = instance;
    }

    private void init(){
        // 100 makes the page start at 100 percent scale.
        webView.setInitialScale(100);
        // The page reaches this object as window.native; on API 17 and above only
        // @JavascriptInterface methods, here fireWeexEvent, can be called.
        webView.addJavascriptInterface(this, "native");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        // MIXED_CONTENT_NEVER_ALLOW exists from API 21, hence the guard; with it, an https page
        // loads no http subresources.
        if(Build.VERSION.SDK_INT >= 21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl(path);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the Weex "finish" event fires, so executeJsFunction calls
                // made in response to that event are not dropped.
                mLoadFinish = true;
                fireEvent("finish");
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                uploadMessageAboveL = filePathCallback;
                // Precondition: the Weex instance's context is an Activity.
                final Activity activity = (Activity) instance.getContext();
                String[] permissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionsManager.getInstance().requestPermissions(activity, permissions, new PermissionsManager.onPermissionListener() {
                    @Override
                    public void onSuccess() {
                        selectOther(activity);
                    }

                    @Override
                    public void onFailed() {
                        // Denied permissions answer null right away, which releases the page's
                        // file input.
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                });

                return true;
            }
        });
        settings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache kept in the application cache
        // directory.
        settings.setAppCacheMaxSize(8388608L);
        String cacheDirPath = instance.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
    }


    /**
     * init() runs before the zoom and layout settings below; all of them use the same WebSettings
     * object, so both sets apply.
     */
    @Override
    protected WebView initComponentHostView(Context context) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        init();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        return webView;
    }

    /**
     * h5 页面url
     */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // Loads the address as given, without URI rewriting.
        webView.loadUrl(src);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();

    }


    /**
     * Called from page script on a JavaScript bridge thread, so the Weex event is posted to the
     * view's UI thread. The event name is whatever the page passes, and the payload is {data:
     * param}, with a null param turned into an empty string.
     */
    @JavascriptInterface
    public void fireWeexEvent(final String weexMethod, String param){
        String data = "";
        if (param != null) {
            data = param;
        }
        final Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("data",data);
        webView.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(weexMethod, dataMap);
            }
        });
    }


    /**
     * param 是个 json格式的数据 及 JSObject 例如 {"name":"ssdf", "password":"xxxxxx"}
     * functionName 是个方法的名字， 例如 setInfo
     */
    @JSMethod
    public void executeJsFunction(String functionName, String param, final JSCallback callback){
        // Calls made before the first page finishes return without invoking callback.
        if(!mLoadFinish){
            return;
        }
        if(!TextUtils.isEmpty(functionName)) {
            // param is inserted raw, so it must be a valid JavaScript expression: setInfo with
            // {"a":1} runs javascript:setInfo({"a":1}), and a null param becomes setInfo(null).
            webView.evaluateJavascript("javascript:"+ functionName+"("+param+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // The result string, JSON-encoded by the WebView, is handed back as {res: s}.
                    if(callback!=null){
                        Map<String,Object> data = new HashMap<>();
                        data.put("res",s);
                        callback.invoke(data);
                    }
                }
            });
        }
    }

    /**
     * 以下选择器
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Same bottom-sheet dialog as in CusWXWeb: full width, transparent background, and four
     * buttons that dismiss it and pass their id to updataSelect.
     */
    private void selectOther(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog_normal);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_adshare_select,null);
        builder.setView(v);

        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updataSelect(context, v.getId());

            }
        };
        v.findViewById(R.id.quxiao).setOnClickListener(onclickListener);
        v.findViewById(R.id.xiangce).setOnClickListener(onclickListener);
        v.findViewById(R.id.paizhao).setOnClickListener(onclickListener);
        v.findViewById(R.id.other).setOnClickListener(onclickListener);
        // The back key cannot cancel the dialog, so the cancel listener runs only on an explicit
        // cancel().
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

    }

    private AlertDialog dialog;
    /**
     * R.id.xiangce and R.id.paizhao start PhotoManager and leave the answer to myImageCallBack;
     * R.id.other, R.id.quxiao and any other id answer null at once.
     */
    private void updataSelect(final Activity activity, final int id) {
        if (activity == null) {
            return;
        }
        if(id == R.id.xiangce){
            PhotoManager.selectImage(activity,new myImageCallBack());
        }else if(id == R.id.paizhao){
            PhotoManager.takePhoto(activity,new myImageCallBack());
        }else if(id == R.id.other){
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }else{
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

    }

    private class myImageCallBack implements onImageCallBack {

        @Override
        public void onResult(String filePath) {
            if(uploadMessageAboveL == null){
                return;
            }
            if(!TextUtils.isEmpty(filePath)){
                if(filePath.startsWith("resLocal://")){
                    filePath = filePath.substring("resLocal://".length());
                }
                File file = new File(filePath);
                if(file.exists()){
                    uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                    uploadMessageAboveL = null;
                }else{
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }else{
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }



    /**
     * Detaches the view from its parent, stops loading, turns JavaScript off, clears history and
     * content, and destroys the view before Weex teardown; if the WebView was never created, this
     * goes straight to super.destroy().
     */
    @Override
    public void destroy() {
        if (webView != null){
            ViewParent parent = webView.getParent();
            if (parent != null){
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.destroy();
    }
}
