package com.fenvetix.analytics;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.avoscloud.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one activity and, when built with an event, one touch; the reflective
 * handles below are static and filled once by weex().
 */
public class AnalyticsTouch {
    private MotionEvent event;
    private ViewGroup rootView;
    private Activity currentActivity;

    /**
     * Set before any lookup, so weex() runs its reflection at most once per process even if every
     * lookup fails.
     */
    private static boolean weexinit = false;

    // touch on weex
    private static Class WXTextView = null;
    /**
     * Fields whose lookup fails stay null; later code tests the matching class field before using
     * them.
     */
    private static Method getText = null;

    private static Class RenderContainer = null;
    /**
     * Holds a WeakReference to the Weex SDK instance; formatAttrs reads it to get the bundle URL
     * used as the page name.
     */
    private static Field mSDKInstance = null;

    private static Class WXSDKInstance = null;
    private static Field mBundleUrl = null;

    private static Class IRenderResult = null;
    private static Method getComponent = null;

    private static Class WXComponent = null;
    private static Method getDomObject = null;
    private static Method getBasicComponentData = null;
    private static Class BasicComponentData = null;
    private static Field mAttributes = null;

    private static Class WXDomObject = null;
    private static Method getAttrs = null;

    private static Class WXFrameLayout = null;
    /**
     * Holds a WeakReference to the Weex component behind a frame layout; read while climbing
     * parents in getWXAutoupdatedata.
     */
    private static Field mWeakReference = null;

    private static Class WXScrollView = null;
    /**
     * Holds the Weex component behind a scroll view; also read in getWXAutoupdatedata.
     */
    private static Field mWAScroller = null;


    /**
     * Needed for run(), which reads the event's action and coordinates; rootView is the activity's
     * android.R.id.content container.
     */
    public AnalyticsTouch(Activity activityInstance, MotionEvent e) {
        currentActivity = activityInstance;
        rootView = (ViewGroup) activityInstance.getWindow().getDecorView().findViewById(android.R.id.content);
        event = e;

        weex();
    }

    /**
     * Leaves event null, so this form only suits getViewData/touchView callers; formatAttrs then
     * omits tapInScreen.
     */
    public AnalyticsTouch(Activity activityInstance) {
        currentActivity = activityInstance;
        rootView = (ViewGroup) activityInstance.getWindow().getDecorView().findViewById(android.R.id.content);

        weex();
    }

    /**
     * Each group of lookups sits in its own try, so one missing Weex class or member does not stop
     * the others from being resolved.
     */
    private void weex() {
        if (weexinit) return;
        weexinit = true;
        try {
            WXTextView = Class.forName("com.taobao.weex.ui.view.WXTextView");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            RenderContainer = Class.forName("com.taobao.weex.RenderContainer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Resolves the text getter and the two private fields that lead from a RenderContainer to
        // its bundle URL.
        try {
            WXSDKInstance = Class.forName("com.taobao.weex.WXSDKInstance");
            getText = WXTextView.getDeclaredMethod("getText");
            mSDKInstance = RenderContainer.getDeclaredField("mSDKInstance");
            mSDKInstance.setAccessible(true);

            mBundleUrl = WXSDKInstance.getDeclaredField("mBundleUrl");
            mBundleUrl.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            IRenderResult = Class.forName("com.taobao.weex.ui.view.IRenderResult");
            getComponent = IRenderResult.getDeclaredMethod("getComponent");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            WXComponent = Class.forName("com.taobao.weex.ui.component.WXComponent");
            // getDeclaredMethod throws instead of returning null when the method is missing
            try {
                getDomObject = WXComponent.getDeclaredMethod("getDomObject");
            } catch (NoSuchMethodException e) {
                getDomObject = null;
            }
            // Only when getDomObject is absent are the BasicComponentData members resolved, so
            // exactly one of the two attribute paths is prepared for
            // getAutoUpdateDataFromWXDomObject.
            if (getDomObject == null) {
                // getMethod searches public members including inherited ones, unlike the
                // getDeclaredMethod calls elsewhere.
                getBasicComponentData = WXComponent.getMethod("getBasicComponentData");
                BasicComponentData = Class.forName("com.taobao.weex.ui.action.BasicComponentData");
                mAttributes = BasicComponentData.getDeclaredField("mAttributes");
                mAttributes.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            WXDomObject = Class.forName("com.taobao.weex.dom.WXDomObject");
            getAttrs = WXDomObject.getDeclaredMethod("getAttrs");
            getAttrs.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            WXFrameLayout = Class.forName("com.taobao.weex.ui.view.WXFrameLayout");
            mWeakReference = WXFrameLayout.getDeclaredField("mWeakReference");
            mWeakReference.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            WXScrollView = Class.forName("com.taobao.weex.ui.view.WXScrollView");
            mWAScroller = WXScrollView.getDeclaredField("mWAScroller");
            mWAScroller.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Other actions are ignored, so one tap yields at most one event, on release.
     */
    public void run() {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return;

        View targetView = findTargetView();
        if (targetView == null) return;

        // The touch chain can end at a ViewGroup that took the touch itself; then the tap position
        // is mapped into it and a child is picked by hit test.
        if (targetView instanceof ViewGroup) {
            Origin origin = calcViewOrigin(targetView);
            float viewTranslX = targetView.getTranslationX();
            float viewTranslY = targetView.getTranslationY();
            float scrollX = 0;
            float scrollY = 0;
            if (targetView instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) targetView;
                scrollX = scrollView.getScrollX();
                scrollY = scrollView.getScrollY();
            }

            // Adds the group's own translation and scroll on top of the position from
            // calcViewOrigin, which only covers ancestors.
            float left = origin.left + viewTranslX + scrollX;
            float top = origin.top + viewTranslY + scrollY;
            View findView = findChildViewOnViewGroup((ViewGroup) targetView, left, top);
            if (findView != null) {
                targetView = findView;
            }
        }
        // The reported view is the nearest clickable view at or above the hit, so a tap on a label
        // inside a clickable row reports the row.
        View resultView = findOnClickView(targetView);
        touchView(resultView);
    }

    /**
     * Recurses up the parent chain; if no ancestor is clickable it returns the topmost View, whose
     * parent is not a View.
     */
    private View findOnClickView(View targetView) {
        if (hasOnClick(targetView)) {
            return targetView;
        } else {
            ViewParent vp = targetView.getParent();
            if (vp instanceof View) {
                return findOnClickView((View)targetView.getParent());
            } else {
                return targetView;
            }
        }
    }

    /**
     * Relies only on isClickable, not on whether a listener is set.
     */
    public static boolean hasOnClick(View targetView) {
        return targetView.isClickable();
    }

    /**
     * 根据event的坐标，计算event相对于view的位置
     */
    private Origin calcViewOrigin(View view) {
        Origin origin = new Origin();
        origin.top = view.getTop();
        origin.left = view.getLeft();
        float eventy = event.getY();
        float eventx = event.getX();
        // Sums each ancestor's top/left plus translation into origin, and adds every ScrollView
        // ancestor's scroll to the event point so scrolled content is matched.
        while (true) {
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View)  {
                view = (View)vp;
                float translX = view.getTranslationX();
                float translY = view.getTranslationY();
                origin.top += view.getTop() + translY;
                origin.left += view.getLeft() + translX;
                if (view instanceof android.widget.ScrollView) {
                    ScrollView scrollView = (ScrollView)view;
                    eventx += scrollView.getScrollX();
                    eventy += scrollView.getScrollY();
                }
            } else {
                break;
            }
        }
        // Example: event y 500, view top 40 in a parent at top 100 → origin.top 140 → result 360,
        // the tap's y inside the view.
        origin.top = eventy - origin.top;
        origin.left = eventx - origin.left;
        return origin;
    }

    /**
     * 在viewGroup中递归查找包含x,y位置的最深层子View，
     * 找不到时返回viewGroup本身
     */
    private View findChildViewOnViewGroup(ViewGroup viewGroup, float x, float y) {
        // Default result: the group itself when no child contains the point.
        View clickView = viewGroup;
        int len = viewGroup.getChildCount();
        for (int i=0;i<len;++i) {
            View childview = viewGroup.getChildAt(i);
            float translX = childview.getTranslationX();
            float translY = childview.getTranslationY();
            // Bounds are inclusive and shifted by translation; children are tried from index 0, so
            // among overlapping children the lowest index wins.
            if (x >= childview.getLeft() + translX && x <= childview.getRight() + translX &&
                    y >= childview.getTop() + translY && y <= childview.getBottom() + translY) {
                if (childview instanceof ViewGroup) {
                    // The point is shifted by the child's left/top (not translation) into the
                    // child's coordinates; the recursive result is returned directly, so a
                    // matching child group ends the search even if nothing inside it matches.
                    return findChildViewOnViewGroup((ViewGroup) childview, x - childview.getLeft(), y - childview.getTop());
                } else {
                    clickView = childview;
                    break;
                }
            }
        }
        return clickView;
    }


    public void touchView(View view) {
        Analytics.AnalyticsEventLevel level = Analytics.getEventLevel();

        JSONObject msg = getViewData(view);
        boolean isTrackAll = false;
        try {
            // getString throws when "event" is missing, leaving isTrackAll false.
            isTrackAll = "autoEventTrack".equals(msg.getString("event"));
        } catch (Exception e) {}
        if (!isTrackAll && level == Analytics.AnalyticsEventLevel.Control && !isControlComponent(view)) return;
        if (!isTrackAll && level == Analytics.AnalyticsEventLevel.Statement) return;
        Analytics.send(msg);
    }

    /**
     * Result is {"event": ..., "attrs": {...}}; a view tag wins first, Weex attributes can
     * overwrite it, and the auto description is used only when neither applied.
     */
    public JSONObject getViewData(View view) {
        String objstr;
        JSONObject msg = new JSONObject();

        boolean processed = false; // 是否已处理
        Object data = view.getTag();
        // The tag must be JSON text with an "autoupdatedata" object; non-JSON tags throw, are
        // caught, and fall through to the other sources.
        if (data != null) {
            try {
                JSONObject dataobj = new JSONObject(data.toString());
                if (dataobj.has("autoupdatedata")) {
                    processed = true;
                    JSONObject dt = dataobj.getJSONObject("autoupdatedata");
                  if (dt != null) {
                    // Example: tag {"autoupdatedata":{"event":"buy","sku":"1"}} gives event "buy"
                    // and attrs {"sku":"1"}; without "event" it is "pageTrack". An empty event
                    // string adds no event key and stays in attrs.
                    String event = dt.optString("event", "pageTrack");
                    if (event.length() > 0) {
                      msg.put("event", event);
                      dt.remove("event");
                    }

                    msg.put("attrs", dt);
                  }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Weex path: the attribute value is a JSON string parsed the same way as the tag data.
        if (IRenderResult != null && IRenderResult.isInstance(view)) {
            // 调用weex接口

            objstr = getWXAutoupdatedata(view);
            if (objstr != null) {
                try {
                    JSONObject a = new JSONObject(objstr);
                    processed = true;
                    String event = a.optString("event", "pageTrack");
                    if (event.length() > 0) {
                        msg.put("event", event);
                        a.remove("event");
                    }
                    msg.put("attrs", a);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // processed is set only after JSON parsing succeeds, so malformed data falls back to the
        // auto description.
        if (!processed) {
            try {
                msg.put("event", "autoEventTrack");
                JSONObject atp = formatAttrs(view);
                msg.put("attrs", atp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 查找weex组件上的autoupdatedata数据
     */
    private String getWXAutoupdatedata(View view) {
        String autoUpdateData = null;

        // 完全通过反射调用
        // 第一步，从当前view开始查找
        View tV = view;
        try {
            // getComponent is invoked without a null check; if it was never resolved the exception
            // is caught and the parent walk still runs.
            Object cmp = getComponent.invoke(view);
            if (cmp != null && WXComponent != null && WXComponent.isInstance(cmp)) {
                autoUpdateData = getAutoUpdateDataFromWXDomObject(cmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (autoUpdateData != null) return autoUpdateData;

        // 第二步，查找目标View的容器，最多向上查找5层
        ViewParent vp = tV.getParent();
        int cs = 0;
        while (cs < 5 && vp != null) {
            try {
                if (WXFrameLayout != null && WXFrameLayout.isInstance(vp)) {
                    // The weak reference may be cleared, giving a null component, which
                    // getAutoUpdateDataFromWXDomObject treats as no data.
                    WeakReference weakref = (WeakReference)mWeakReference.get(vp);
                    Object cmp = null;
                    if (weakref != null) {
                        cmp = weakref.get();
                    }
                    autoUpdateData = getAutoUpdateDataFromWXDomObject(cmp);
                    if (autoUpdateData != null) return autoUpdateData;
                } else if (WXScrollView != null && WXScrollView.isInstance(vp)) {
                    Object cmp = mWAScroller.get(vp);
                    autoUpdateData = getAutoUpdateDataFromWXDomObject(cmp);
                    if (autoUpdateData != null) return autoUpdateData;
                }
                vp = vp.getParent();
                ++cs;
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflection failure ends the walk and returns whatever was found so far (null
                // here).
                break;
            }
        }
        return autoUpdateData;
    }

    /**
     * 查找出属性 attrs中的autoupdatedata
     * @param cmp WXComponent
     * @return 属性 attrs中的autoupdatedata 字符串
     */
    private String getAutoUpdateDataFromWXDomObject(Object cmp) {
        // Returns the "autoupdatedata" attribute of a Weex component, or null when the component,
        // the needed reflective handles or the attribute are missing.
        String autoUpdateData = null;
        if (cmp == null) return autoUpdateData;
        if (WXComponent != null && WXComponent.isInstance(cmp)) {
            // Uses whichever attribute API weex() prepared: the BasicComponentData map or the
            // WXDomObject attrs map.
            if (getBasicComponentData != null) {
                // 通过BasicComponentData读取属性
                try {
                    Object basicData = getBasicComponentData.invoke(cmp);
                    if (basicData != null && BasicComponentData != null && BasicComponentData.isInstance(basicData)) {
                        Object attrs = mAttributes.get(basicData);
                        ArrayList<Object> ks = new ArrayList<Object>(((Map)attrs).keySet());
                        // A non-String value throws on the cast, is caught, and leaves the result
                        // null.
                        autoUpdateData = (String)((Map)attrs).get("autoupdatedata");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getDomObject == null || WXDomObject == null) return autoUpdateData;
                // 通过WXDomObject读取属性
                try {
                    Object obj = getDomObject.invoke(cmp);
                    if (obj != null && WXDomObject.isInstance(obj)) {
                        Object attrs = getAttrs.invoke(obj);
                        ArrayList<Object> ks = new ArrayList<Object>(((Map) attrs).keySet());
                        autoUpdateData = (String) ((Map) attrs).get("autoupdatedata");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return autoUpdateData;
    }

    // 构造  attrs 内容
    private JSONObject formatAttrs(View targetView) throws JSONException {
        // Builds
        // {autoEventTrackProp:{type,source,extra:{eleText,eleType,tapInScreen,eleHerit,eleHeritMD5}},
        // autoEventTrackName, autoEventTrackID}.
        JSONObject attrs = new JSONObject();
        JSONObject eventprop = new JSONObject();
        attrs.put("autoEventTrackProp", eventprop);
        eventprop.put("type", "ele");
        eventprop.put("source", "native");
        JSONObject extra = new JSONObject();
        eventprop.put("extra", extra);
        String objName = getTextFromControlComponent(targetView);
        extra.put("eleText", objName);
        extra.put("eleType", getComponentType(targetView));
        if (event != null) {
            JSONObject obj = new JSONObject();
            // Raw coordinates are screen-relative, unlike the view-relative ones used for hit
            // testing.
            obj.put("x", event.getRawX());
            obj.put("y", event.getRawY());
            extra.put("tapInScreen", obj);
        }

        String ableId = "";
        try {
            int resId = targetView.getId();
            // Only positive ids are looked up; ids without a resource entry throw and are ignored,
            // leaving the class name as fallback.
            if (resId > 0) {
                ableId = currentActivity.getResources().getResourceEntryName(resId);
            }
        } catch (Exception e) {}
        String viewname = targetView.getClass().getName();
        // 没有资源id时使用类名
        if (ableId == null || ableId.length() == 0) {
            ableId = targetView.getClass().getName();
        }
        // After the fallback above, ableId is always non-empty here, so idSuffix is the resource
        // entry name or the class name.
        String idSuffix = (ableId != null && ableId.length() != 0) ? ableId : viewname;

        JSONArray eleHerit = new JSONArray();
        extra.put("eleHerit", eleHerit);

        // eleHerit lists the target first, then each ancestor up to the root ViewParent, each with
        // nodeName and, where available, id and index among siblings.
        JSONObject targetHerit = new JSONObject();
        targetHerit.put("nodeName", viewname);
        if (ableId != null && ableId.length() > 0) {
            targetHerit.put("id", ableId);
        }
        ViewParent vp = targetView.getParent();
        if (vp != null && vp instanceof ViewGroup) {
            int index = ((ViewGroup)vp).indexOfChild(targetView);
            targetHerit.put("index", index);
        }
        eleHerit.put(targetHerit);
        String activityName = null;

        // The loop also records the final non-View parent, which has no id or index.
        while (vp != null) {
            JSONObject parent = new JSONObject();
            String viewparentname = vp.getClass().getName();
            parent.put("nodeName", viewparentname);

            // Only the nearest RenderContainer ancestor supplies the page name, because
            // activityName stops being null once set.
            if (activityName == null && RenderContainer != null && RenderContainer.isInstance(vp)) {
                try {
                    WeakReference<Object> sdkInstance = (WeakReference<Object>) mSDKInstance.get(vp);
                    if (sdkInstance != null) {
                        Object instance = sdkInstance.get();
                        if (instance != null && WXSDKInstance != null && WXSDKInstance.isInstance(instance)) {
                            activityName = (String)mBundleUrl.get(instance);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (vp instanceof View) {
                try {
                    int id = ((View)vp).getId();
                    if (id > 0) {
                        String idstr = currentActivity.getResources().getResourceEntryName(id);
                        parent.put("id", idstr);
                    }
                } catch (Exception e) {}
            }

            ViewParent parentVp = vp.getParent();
            // An index is recorded only when both this node and its parent are ViewGroups.
            if (parentVp != null && parentVp instanceof ViewGroup && vp instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parentVp;
                int index = parentGroup.indexOfChild((ViewGroup)vp);
                parent.put("index", index);
            }
            eleHerit.put(parent);
            vp = parentVp;
            if (vp == null) break;
        }

        String tActivityName;
        if (activityName != null && activityName.length() > 0) {
            tActivityName = activityName;
        } else {
            tActivityName = currentActivity.getClass().getName();
        }

        // Example: activity class MainActivity and text "OK" give a name ending in
        // "MainActivity@OK"; the ID uses the resource entry name or class name instead of the
        // text.
        String targetName = String.format("%s@%s", tActivityName, objName);
        attrs.put("autoEventTrackName", targetName);

        String targetID = String.format("%s@%s", tActivityName, idSuffix);
        attrs.put("autoEventTrackID", targetID);

        // 计算 MD5
        String jsd = calcHeritMD5(tActivityName, eleHerit);
        extra.put("eleHeritMD5", jsd);
        return attrs;
    }

    private String calcHeritMD5(String activityName, JSONArray eleHerit) throws JSONException {
        JSONArray mds = new JSONArray();
        // The Weex version directory in a bundle URL is replaced by "/ver/", so the hash stays the
        // same across bundle versions.
        String ver = Analytics.getWeexVersionDir();
        if (ver == null) {
            mds.put(activityName);
        } else {
            mds.put(activityName.replace(ver, "/ver/"));
        }
        JSONObject item;
        // Each node becomes its joined fields, e.g. ["android.widget.Button",2,"ok"] →
        // "\"android.widget.Button\",2,\"ok\"", with index before id.
        for (int i=0;i<eleHerit.length();++i) {
            item = (JSONObject)eleHerit.get(i);
            JSONArray ts = new JSONArray();
            ts.put(item.get("nodeName"));

            if (item.has("index")) {
                ts.put(item.get("index"));
            }
            if (item.has("id")) {
                ts.put(item.get("id"));
            }
            mds.put(ts.join(","));
        }

        // 只保留 content 布局之前的部分
        String mdstring = mds.join("|");
        // The outer join quotes each node string again and escapes its inner quotes, which is why
        // the pattern uses escaped quotes; the content frame node (index 1, id "content") becomes
        // a marker.
        mdstring = mdstring.replace("\\\"androidx.appcompat.widget.ContentFrameLayout\\\",1,\\\"content\\\"", "androidxappcompatwidgetContentFrameLayout");
        // Keeping the part before the marker drops the window-level ancestors above the content
        // view; without a marker the whole string is hashed.
        String[] findone = mdstring.split("androidxappcompatwidgetContentFrameLayout");
        mdstring = findone[0];
        return md5(mdstring);
    }

    /**
     * Returns 32 lowercase hex characters, or "" for null or empty input or a digest failure.
     */
    private String md5(String string) {
        byte[] hash;

        if (string == null || string.length() == 0) {
            return "";
        }

        try {
            MessageDigest mdFactory = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on that encoding for
            // non-ASCII text.
            mdFactory.update(string.getBytes());
            hash = mdFactory.digest();
            return new String(encodeHex(hash));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Output is twice the input length, high nibble first.
     */
    protected static char[] encodeHex(final byte[] data) {
        final int len = data.length;
        final char[] out = new char[len << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < len; i++) {
            // Masking before the unsigned shift avoids sign extension; byte 0xA3 (-93) gives 0xA0
            // >>> 4 = 10 → 'a', then 0x03 → '3'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return out;
    }

    //判断是否为可操作组件
    private boolean isControlComponent(View view) {
        // ImageButton is checked separately because it does not extend Button.
        if(view instanceof Button) return true;
        if(view instanceof ImageButton) return true;
        if(view instanceof EditText) return true;
        return false;
    }
    //获取控件的文本，ViewGroup则拼接可见子控件的文本
    private String getTextFromControlComponent(View view) {
        // Recurses through visible children only, concatenating non-blank texts in child order.
        if (view instanceof ViewGroup) {
            String title = "";
            int cCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < cCount; ++i) {
                View v = ((ViewGroup) view).getChildAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    String text = getTextFromControlComponent(v);
                    if (!StringUtils.isBlankString(text)) {
                        title += text;
                    }
                }
            }
            // Example: 60 concatenated characters are cut to the first 49; titles under 50 are
            // kept whole.
            if (title.length() >= 50) {
                title = title.substring(0, 49);
            }
            return title;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return (text == null) ? "" : text.toString();
        } else if (WXTextView != null && WXTextView.isInstance(view)) {
            CharSequence text = null;
            try {
                text = (CharSequence)getText.invoke(view);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return (text == null) ? "" : text.toString();
        } else {
            return "";
        }
    }

    /**
     * ImageButton falls into "other" here although isControlComponent accepts it.
     */
    private String getComponentType(View view) {
        if(view instanceof Button){
            return "button";
        }else if (view instanceof EditText){
            return "input";
        }else {
            return "other";
        }
    }

    /**
     * Holds an offset in pixels; after calcViewOrigin it is the event position inside the view.
     */
    class Origin {
        public float top = 0;
        public float left = 0;

        public Origin() {}
    }


    /**
     * Cached handles for ViewGroup's private first-touch-target field and that target's child
     * field, shared by all instances.
     */
    private static Field sTouchTargetField;
    private static Field sTouchTargetChildField;


    /**
     * Retries only while the first field is unresolved; if the first resolves but the child field
     * does not, later calls keep returning false without retrying.
     */
    private boolean ensureTargetField() {
        if (sTouchTargetField == null) {
            try {
                Class viewgroup = Class.forName("android.view.ViewGroup");
                if (viewgroup != null) {
                    sTouchTargetField = viewgroup.getDeclaredField("mFirstTouchTarget");
                    sTouchTargetField.setAccessible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (sTouchTargetField != null) {
                    // The child field is looked up on the declared type of the touch-target field.
                    Class sTouchTarget = sTouchTargetField.getType();
                    Field touch = sTouchTarget.getDeclaredField("child");
                    sTouchTargetChildField = touch;
                    sTouchTargetChildField.setAccessible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (sTouchTargetField != null) && (sTouchTargetChildField != null);
    }

    public View findTargetView() {
        View v = null;
        // Returns null when reflection is unavailable, so run() does nothing.
        if (ensureTargetField() && rootView != null) {
            View t = findTargetView(rootView);
            // 沿着 mFirstTouchTarget 一直向下找到最深层的触摸目标
            do {
                v = t;
                t = null;
                if (v instanceof ViewGroup) {
                    t = findTargetView((ViewGroup) v);
                }
            } while (t != null);
        }
        return v;
    }

    /**
     * Reads the child that this group last dispatched a touch to, or null when there is none or
     * access fails.
     */
    public View findTargetView(ViewGroup viewgroup) {
        try {
            Object sTouchTarget = sTouchTargetField.get(viewgroup);
            if (sTouchTarget != null) {
                Object child = sTouchTargetChildField.get(sTouchTarget);
                if (child instanceof View) {
                    return (View) child;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
