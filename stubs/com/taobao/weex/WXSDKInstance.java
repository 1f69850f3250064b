/*
 * Stand-in for the Weex engine's page instance (com.taobao.weex.WXSDKInstance). No script runs:
 * rendering a page that has a template gives a plain root view; the page's part (listening to
 * events, calling modules) is played by the host through WXSDKEngine and addEventListener.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private static final AtomicInteger sIds = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private WXComponent mRootComp;
    private final Map<String, List<JSCallback>> mGlobalEvents = new ConcurrentHashMap<>();
    final Map<String, WXModule> mModules = new ConcurrentHashMap<>();
    final Map<String, WXComponent> mComponents = new ConcurrentHashMap<>();
    volatile boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.incrementAndGet());
        WXSDKManager.getInstance().mInstances.put(mInstanceId, this);
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * The template is never run here and options, jsonInitData and flag are ignored; Weex executes
     * the bundle in its JavaScript engine, while this stub only builds an empty root div for a
     * non-empty template.
     */
    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = pageName;
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                createRoot(template);
            }
        }, 0);
    }

    /** Reads the page from the file the url names (a path or file:// url). */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        String path = url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        String template = path != null && new File(path).isFile() ? WXFileUtils.loadFileOrAsset(path, mContext) : null;
        render(pageName, template, options, jsonInitData, flag);
        mBundleUrl = url;
    }

    private void createRoot(String template) {
        if (mDestroyed) return;
        if (TextUtils.isEmpty(template)) {
            if (mRenderListener != null) mRenderListener.onException(this, "wx_render_error", "No template for " + mBundleUrl);
            return;
        }
        RenderContainer container = new RenderContainer(mContext, this);
        mRootComp = new WXVContainer(this, null, new BasicComponentData("_root", "div"));
        mRootComp.createView();
        container.addView(mRootComp.getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComponents.put(mRootComp.getRef(), mRootComp);
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, container);
            mRenderListener.onRenderSuccess(this, mContext.getResources().getDisplayMetrics().widthPixels,
                    mContext.getResources().getDisplayMetrics().heightPixels);
        }
    }

    /** The page script's globalEvent listener: fireGlobalEventCallback(eventName, ..) reaches it. */
    public void addEventListener(String eventName, JSCallback callback) {
        List<JSCallback> list = mGlobalEvents.get(eventName);
        if (list == null) mGlobalEvents.put(eventName, list = new CopyOnWriteArrayList<>());
        list.add(callback);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<JSCallback> list = mGlobalEvents.get(eventName);
        if (list == null || mDestroyed) return;
        for (JSCallback callback : list) callback.invokeAndKeepAlive(params);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        WXComponent component = mComponents.get(ref);
        if (component != null) component.fireEvent(type, data);
    }

    /**
     * This lifecycle call and the next three are empty in this stub; Weex passes them on to the
     * instance's modules and components.
     */
    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        for (WXComponent component : mComponents.values()) component.onActivityDestroy();
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : mModules.values()) module.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : mModules.values()) module.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void destroy() {
        if (mDestroyed) return;
        mDestroyed = true;
        for (WXComponent component : new ArrayList<>(mComponents.values())) component.destroy();
        mComponents.clear();
        mModules.clear();
        mGlobalEvents.clear();
        mRootComp = null;
        WXSDKManager.getInstance().mInstances.remove(mInstanceId);
    }

    public Uri rewriteUri(Uri uri, String type) {
        URIAdapter adapter = WXSDKEngine.sConfig == null ? null : WXSDKEngine.sConfig.uriAdapter;
        // Without a configured adapter the uri comes back unchanged; Weex falls back to its
        // default adapter, which resolves relative uris against the bundle url.
        return adapter == null ? uri : adapter.rewrite(this, type, uri);
    }

    /** The component the page created with this ref (WXSDKEngine.createComponent), or null. */
    public WXComponent getComponent(String ref) {
        return mComponents.get(ref);
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }
}
