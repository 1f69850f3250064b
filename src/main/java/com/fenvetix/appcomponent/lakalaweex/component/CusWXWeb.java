/*
 * Weex component that puts a CusIWebView wrapper on screen and relays calls and events between the
 * two sides. Weex properties (src, source, show-loading, mixContentAllow) and JS methods reach the
 * wrapper through setProperty or the annotated setters. The wrapper's listeners, registered in
 * initComponentHostView, turn page start, finish, title, message and error callbacks into Weex
 * events. File chooser requests from the page are parked in uploadMessageAboveL, gated on camera
 * and storage permissions, routed through a bottom dialog to PhotoManager, and answered with a
 * file Uri or null.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.fenvetix.appcomponent.photoManager.PhotoManager;
import com.fenvetix.appcomponent.photoManager.onImageCallBack;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class CusWXWeb extends WXComponent {


    /**
     * 开始加载webview
     */
    private static final String KEY_EVENT_START = "pagestart";
    /**
     * webview加载完成
     */
    private static final String KEY_EVENT_FINISH = "pagefinish";
    /**
     * 调用h5回调函数
     */
    private static final String KEY_EVENT_MESSAGE = "message";
    /**
     *  出现异常
     */
    private static final String KEY_EVENT_ERROR = "error";
    /**
     * 获取网页标题
     */
    private static final String KEY_EVENT_RECEIVED_TITLE = "receivedtitle";
    /**
     * 开启https请求http资源
     */
    public static final String MIXED_CONTENT_ALWAYS_ALLOW = "mixContentAllow";
    /**
     * 刷新
     */
    public static final String RELOAD = "reload";
    /**
     * 后退
     */
    public static final String GO_BACK = "goBack";
    /**
     * 前进
     */
    public static final String GO_FORWARD = "goForward";
    /**
     * 消息回调
     */
    public static final String POST_MESSAGE = "postMessage";
    /**
     * Built in the constructor, and dereferenced without a null check by initComponentHostView and
     * every delegate method.
     */
    protected CusIWebView mWebView;

    /**
     * Kept for callers that still pass an instance id, which is ignored.
     */
    @Deprecated
    public CusWXWeb(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, isLazy, basicComponentData);
    }
    public CusWXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
        // Building the wrapper during construction means mWebView is already set before any
        // listener registration or delegate call on this object.
        createWebView();
    }

    protected void createWebView() {
        String host  = null;
        try {
            String strUrl = WXSDKManager.getInstance().getSDKInstance(getInstanceId()).getBundleUrl();
            Uri uri = Uri.parse(strUrl);
            String tempScheme = uri.getScheme();
            // getAuthority keeps any port and user info, unlike getHost.
            String tempHost = uri.getAuthority();
            if(!TextUtils.isEmpty(tempScheme) && !TextUtils.isEmpty(tempHost)){
                host = tempScheme + "://"+ tempHost;
            }

        } catch (Exception e){}
        mWebView = new CusWXWebView(getContext(), host);
    }


    @Override
    protected View initComponentHostView(Context context) {
        // Errors go through the private fireEvent(String, Object), which wraps them into the
        // "error" event.
        mWebView.setOnErrorListener(new CusIWebView.OnErrorListener() {
            @Override
            public void onError(String type,Object msg) {
                fireEvent(type,msg);
            }
        });

        mWebView.setOnPageListener(new CusIWebView.OnPageListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Each page event fires only when the Weex side has registered it, so no payload
                // map is built for events nobody listens to.
                if(getEvents().contains(KEY_EVENT_RECEIVED_TITLE)){
                    Map<String,Object> data = new HashMap<>(1);
                    data.put("title", title);
                    fireEvent("receivedtitle", data);
                }
            }

            @Override
            public void onPageStart(String url) {
                if (getEvents().contains(KEY_EVENT_START)) {
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("url", url);
                    fireEvent("pagestart", data);
                }
            }

            @Override
            public void onPageFinish( String url, boolean canGoBack, boolean canGoForward) {
                if (getEvents().contains(KEY_EVENT_FINISH)) {
                    Map<String, Object> data = new HashMap<>(3);
                    data.put("url", url);
                    data.put("canGoBack", canGoBack);
                    data.put("canGoForward", canGoForward);
                    fireEvent("pagefinish", data);
                }
             }
        });

        mWebView.setOnMessageListener(new CusIWebView.OnMessageListener() {
            @Override
            public void onMessage(Map<String,Object> data) {
                // Messages skip the registration check and go straight to the inherited Weex
                // fireEvent, because a Map argument makes that overload a more specific match than
                // the private Object one.
                fireEvent("message", data);
            }
        });

        mWebView.setOnShowFileChooserListener(new CusIWebView.OnShowFileChooserListener() {
            // Keeps the callback in uploadMessageAboveL until one of the chooser paths answers it;
            // a new request overwrites any unanswered one.
            @Override
            public void onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                /**
                 *  android 5.0以后版本
                 */
                uploadMessageAboveL = filePathCallback;
                // Precondition: the component's context is an Activity, because both the
                // permission request and the dialog need one.
                final Activity activity = (Activity) getContext();
                String[] permissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // The selection dialog appears only after all three permissions are granted,
                // through onSuccess.
                PermissionsManager.getInstance().requestPermissions(activity, permissions, new PermissionsManager.onPermissionListener() {

                    @Override
                    public void onSuccess() {
                        selectOther(activity);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });

        // The wrapper's view becomes this component's host view.
        return mWebView.getView();
    }

    @Override
    public void destroy() {
        // Weex teardown runs first, then the wrapper is destroyed.
        super.destroy();
        getWebView().destroy();
    }

    /**
     * Handles the four web-specific keys itself and returns true for each, even when the value
     * does not convert and nothing is applied; every other key falls through to WXComponent.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "show-loading":
                // getBoolean with a null default yields null for a value it cannot read, and that
                // case is skipped.
                Boolean result = WXUtils.getBoolean(param, null);
                if (result != null) {
                    setShowLoading(result);
                }
                return true;
            case "src":
                String src = WXUtils.getString(param, null);
                if (src != null) {
                    setUrl(src);
                }
                return true;
            case "source":
                String source = WXUtils.getString(param, null);
                if (source != null) {
                    setSource(source);
                }
                return true;
            case MIXED_CONTENT_ALWAYS_ALLOW:
                Boolean result2 = WXUtils.getBoolean(param, null);
                if (result2 != null) {
                    setMixContentAllow(result2);
                }
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    /**
     *  自定义是否开启进度条
     */
    @WXComponentProp(name = "show-loading")
    public void setShowLoading(boolean show) {
        getWebView().setShowLoading(show);
    }

    /**
     *  加载url
     */
    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        // A src that arrives before the host view exists is dropped, not queued.
        if (TextUtils.isEmpty(url) || getHostView() == null) {
            return;
        }
        if(!TextUtils.isEmpty(url)) {
            // rewriteUri lets the instance's URI adapter rewrite the address, with type "web",
            // before it is loaded.
            loadUrl(getInstance().rewriteUri(Uri.parse(url), "web").toString());
        }
    }


    /**
     *  加载html5 文本
     */
    @WXComponentProp(name = "source")
    public void setSource(String source) {
        // Same guard as setUrl: empty HTML or a missing host view means nothing is loaded.
        if (TextUtils.isEmpty(source) || getHostView() == null) {
            return;
        }
        loadDataWithBaseURL(source);
    }


    /**
     *  是否允许交叉访问资源 （严格模式下http链接无法加载https资源）
     */
    @WXComponentProp(name = MIXED_CONTENT_ALWAYS_ALLOW)
    public void setMixContentAllow(boolean allow) {
        getWebView().setMixContentAllow(allow);
    }

    /**
     * Dispatches on exact, case-sensitive action names; empty or unknown names do nothing, and
     * actionItem is read only for POST_MESSAGE.
     */
    public void setAction(String action, Object actionItem) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(GO_BACK)) {
            goBack();
        } else if (action.equals(GO_FORWARD)) {
            goForward();
        } else if (action.equals(RELOAD)) {
            reload();
        } else if (action.equals(POST_MESSAGE)) {
            postMessage(actionItem);
        }
    }

    /**
     *  处理h5需要处理的错误事件
     * @param key 错误信息类型
     * @param params 自定义的错误信息
     */
    private void fireEvent(String key, Object params) {
        // A wrapped error is dropped unless the Weex side listens for "error"; otherwise it fires
        // with the payload {type: key, errorMsg: params}.
        if (getEvents().contains(KEY_EVENT_ERROR)) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("type", key);
            data.put("errorMsg", params);
            // data is a Map, so this call resolves to the inherited Map overload rather than
            // recursing into this method.
            fireEvent("error", data);
        }
    }

    /**
     *  加载h5网页
     * @param url 网页地址
     */
    private void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /**
     *  加载html5文档类型
     * @param data 文档数据
     */
    private void loadDataWithBaseURL(String data) {
        getWebView().loadDataWithBaseURL(data);
    }


    /**
     *  刷新页面
     */
    @JSMethod
    public void reload() {
        getWebView().reload();
    }

    /**
     *  前进
     */
    @JSMethod
    public void goForward() {
        getWebView().goForward();
    }

    /**
     *  后退
     */
    @JSMethod
    public void goBack() {
        getWebView().goBack();
    }

    /**
     *  消息回调
     */
    @JSMethod
    public void postMessage(Object msg) {
        getWebView().postMessage(msg);
    }

    private CusIWebView getWebView() {
        return mWebView;
    }


    /**
     * 以下选择器
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Shows the chooser as a full-width bottom sheet with four buttons; a click dismisses it and
     * passes the button id to updataSelect.
     */
    private void selectOther(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog_normal);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_adshare_select,null);
        builder.setView(v);

        // Reads the dialog field at click time; that field is assigned below before show(), so
        // dismiss always targets the dialog that is currently shown.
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
        // With setCancelable(false) the back key does not cancel the dialog, so the cancel
        // listener below runs only on an explicit cancel().
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Answering null ends the page's pending file request, and clearing the field
                // marks it as answered.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The window is adjusted after show(): bottom gravity, transparent background, full width
        // and content height.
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

    /**
     * The dialog most recently created by selectOther; each call replaces it.
     */
    private AlertDialog dialog;
    /**
     * Routes a dialog button: R.id.xiangce goes to PhotoManager.selectImage and R.id.paizhao to
     * PhotoManager.takePhoto, both answered later by myImageCallBack, while R.id.quxiao or an
     * unknown id answers the page with null at once. A null activity returns before anything.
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

        }else{
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

    }


    /**
     * Turns a PhotoManager result into the answer for the pending file request and clears the
     * field, so the request is answered at most once.
     */
    private class myImageCallBack implements onImageCallBack {

        @Override
        public void onResult(String filePath) {
            // With no pending request (already answered or replaced), the result is ignored.
            if(uploadMessageAboveL == null){
                return;
            }
            if(!TextUtils.isEmpty(filePath)){
                String tempStr = filePath;
                if(filePath.startsWith("resLocal://")){
                    tempStr = filePath.substring("resLocal://".length());
                }
                File file = new File(tempStr);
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


}
