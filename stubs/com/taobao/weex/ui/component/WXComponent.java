/*
 * Stand-in for the Weex engine's component base (com.taobao.weex.ui.component.WXComponent). The
 * engine (WXSDKEngine.createComponent) builds the host view, sets each attribute through
 * setProperty or its @WXComponentProp setter, and fireEvent reaches the listener that the host
 * (playing the page) added with addEvent.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private final BasicComponentData mBasicComponentData;
    private final Map<String, JSCallback> mEvents = new ConcurrentHashMap<>();
    private T mHost;

    /**
     * The parent is dropped here, unlike Weex, which keeps it as the component's parent; the type
     * and isLazy overloads discard those arguments too.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mBasicComponentData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        if (mHost == null) mHost = initComponentHostView(getContext());
        onCreate();
    }

    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            mBasicComponentData.getAttrs().put(prop.getKey(), prop.getValue());
            if (setProperty(prop.getKey(), prop.getValue())) continue;
            for (Method method : getClass().getMethods()) {
                WXComponentProp annotation = method.getAnnotation(WXComponentProp.class);
                if (annotation == null || !annotation.name().equals(prop.getKey())) continue;
                Type type = method.getGenericParameterTypes()[0];
                Object value = type == String.class ? WXUtils.getString(prop.getValue(), null)
                        : TypeUtils.cast(prop.getValue(), type, ParserConfig.getGlobalInstance());
                try {
                    method.invoke(this, value);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                break;
            }
        }
        onFinishLayout();
    }

    protected boolean setProperty(String key, Object param) {
        return false;
    }

    protected void onCreate() {
    }

    protected void onFinishLayout() {
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
        mEvents.clear();
        if (mHost != null && mHost.getParent() instanceof ViewGroup) ((ViewGroup) mHost.getParent()).removeView(mHost);
    }

    /** The page's listener for an event of this component (the host plays the page). */
    public void addEvent(String type, JSCallback callback) {
        mEvents.put(type, callback);
    }

    public Set<String> getEvents() {
        return mEvents.keySet();
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /**
     * The stub calls the callback stored by addEvent directly; Weex sends the event to the page's
     * script through its bridge.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        JSCallback callback = mEvents.get(type);
        if (callback != null) callback.invokeAndKeepAlive(params);
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public String getRef() {
        return mBasicComponentData.mRef;
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }
}
