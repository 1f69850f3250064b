/*
 * Stand-in for the Weex engine (com.taobao.weex), which no registry serves and which can't run
 * on a JVM. It keeps the registrations and plays the bridge: a host (start command or test) calls
 * a module or component method by name as a page script would.
 */
package com.taobao.weex;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();
    private static final Map<String, String> sCustomOptions = new ConcurrentHashMap<>();
    static InitConfig sConfig;
    private static volatile boolean sInit;

    /** The first call wins; later calls keep the adapters already given. */
    public static synchronized void initialize(Application application, InitConfig config) {
        if (sInit) return;
        // Only the application and config are kept; Weex's initialize also starts its script
        // framework and bridge.
        WXEnvironment.sApplication = application;
        sConfig = config;
        sInit = true;
    }

    public static boolean isInitialized() {
        return sInit;
    }

    public static void addCustomOptions(String key, String value) {
        // Kept in a map nothing here reads, so page scripts never see it; Weex hands these options
        // to the scripts' environment.
        sCustomOptions.put(key, value);
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null || Modifier.isAbstract(moduleClass.getModifiers())) {
            throw new WXException("Invalid module: " + moduleName + " -> " + moduleClass);
        }
        try {
            moduleClass.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new WXException("Module " + moduleName + " has no public no-arg constructor");
        }
        sModules.put(moduleName, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null || Modifier.isAbstract(clazz.getModifiers()) || componentConstructor(clazz) == null) {
            throw new WXException("Invalid component: " + type + " -> " + clazz);
        }
        sComponents.put(type, clazz);
    }

    private static Constructor<? extends WXComponent> componentConstructor(Class<? extends WXComponent> clazz) {
        try {
            return clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
        } catch (NoSuchMethodException e) {
            try {
                return clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class);
            } catch (NoSuchMethodException e2) {
                return null;
            }
        }
    }

    /**
     * A page script's call of a module method. Each element of args is converted to the
     * {@link JSMethod}'s parameter type; for a JSCallback parameter the host puts its own
     * JSCallback into args, which the method gets bound to the instance (invoke answers once).
     * Returns the method's value; a uiThread method called off the main thread is posted to the
     * main looper and returns null.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String module, String method, JSONArray args) {
        WXModule target = instance.mModules.get(module);
        if (target == null) {
            Class<? extends WXModule> clazz = sModules.get(module);
            if (clazz == null) throw new IllegalArgumentException("Module not registered: " + module);
            try {
                target = clazz.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            target.mWXSDKInstance = instance;
            instance.mModules.put(module, target);
        }
        return invoke(instance, target, method, args);
    }

    /** Creates a registered component on the instance's rendered root, its attributes set through its props. */
    public static WXComponent createComponent(WXSDKInstance instance, String type, String ref, Map<String, Object> attrs) {
        Class<? extends WXComponent> clazz = sComponents.get(type);
        if (clazz == null) throw new IllegalArgumentException("Component not registered: " + type);
        WXVContainer parent = (WXVContainer) instance.getRootComponent();
        BasicComponentData data = new BasicComponentData(ref, type);
        Constructor<? extends WXComponent> constructor = componentConstructor(clazz);
        WXComponent component;
        try {
            component = constructor.getParameterTypes().length == 3
                    ? constructor.newInstance(instance, parent, data)
                    : constructor.newInstance(instance, parent, false, data);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        component.createView();
        if (attrs != null) component.updateProperties(attrs);
        if (parent != null) parent.addChild(component);
        instance.mComponents.put(ref, component);
        return component;
    }

    /** A page script's call of a component's JSMethod, like {@link #callModuleMethod}. */
    public static Object callComponentMethod(WXSDKInstance instance, String ref, String method, JSONArray args) {
        WXComponent component = instance.mComponents.get(ref);
        if (component == null) throw new IllegalArgumentException("No component: " + ref);
        return invoke(instance, component, method, args);
    }

    private static Object invoke(final WXSDKInstance instance, final Object target, String name, JSONArray args) {
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class)) found = m;
        }
        if (found == null) throw new IllegalArgumentException("No JSMethod " + name + " on " + target.getClass().getName());
        final Method method = found;
        Type[] types = method.getGenericParameterTypes();
        final Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = args != null && i < args.size() ? args.get(i) : null;
            params[i] = types[i] == JSCallback.class
                    ? (value instanceof JSCallback ? new BoundCallback(instance, (JSCallback) value) : null)
                    : convert(types[i], value);
        }
        if (method.getAnnotation(JSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    call(method, target, params);
                }
            }, 0);
            return null;
        }
        return call(method, target, params);
    }

    private static Object call(Method method, Object target, Object[] params) {
        try {
            return method.invoke(target, params);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        return new IllegalStateException(t);
    }

    private static Object convert(Type type, Object value) {
        if (type == String.class) return value == null || value instanceof String ? value : JSON.toJSONString(value);
        if (type == Object.class) return value;
        boolean simple = type instanceof Class && (((Class<?>) type).isPrimitive()
                || Number.class.isAssignableFrom((Class<?>) type) || type == Boolean.class);
        if (value == null) return simple && ((Class<?>) type).isPrimitive() ? TypeUtils.cast(0, type, ParserConfig.getGlobalInstance()) : null;
        if (value instanceof String && !simple) return JSON.parseObject((String) value, type);
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    /** The callback a module gets for a function argument: bound to the calling instance. */
    private static final class BoundCallback implements JSCallback {
        private final WXSDKInstance mInstance;
        private final JSCallback mTarget;
        private boolean mDone;

        BoundCallback(WXSDKInstance instance, JSCallback target) {
            mInstance = instance;
            mTarget = target;
        }

        @Override
        public synchronized void invoke(Object data) {
            if (mDone || mInstance.mDestroyed) return;
            mDone = true;
            mTarget.invoke(data);
        }

        @Override
        public synchronized void invokeAndKeepAlive(Object data) {
            if (mDone || mInstance.mDestroyed) return;
            mTarget.invokeAndKeepAlive(data);
        }
    }
}
