/*
 * Runs the app end to end inside one test: start() brings up a local server.AppServer, launches
 * the launcher activity, then runs and settles each scripted step, and stops the server in a
 * finally block. Three fields carry state between the methods. top is the current screen, set by
 * open() and read by settle(), print() and every step that acts on a screen. passed lists each
 * built activity, and lastToast keeps print() from reporting one toast twice. settle() follows
 * queued activity starts through open(), so after each step the output shows every screen the app
 * moved through.
 */
package com.fenvetix.shanghutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import lib_zxing.activity.CaptureFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lakalaweex.WXRender;
import com.fenvetix.appcomponent.lakalaweex.activity.CommonBasicActivity;
import com.fenvetix.shanghutong.avospush.VoiceService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The start command (see README): runs the app in Robolectric from its manifest (the Application,
 * then the launcher activity), follows every activity it starts until the app settles, prints each
 * one with its visible texts and saves a PNG of the last screen as target/last-screen.png.
 * The property app.steps plays the page's, the user's and the device's part, steps split by " ; ":
 * restart | tap:viewIdName | swipe:pagerIdName (to its next page) | js:Interface.method |
 * grant: or deny: (answers the top screen's permission request) |
 * call:module.method [json args, "$cb" for a function argument whose answers are printed] |
 * push:content (a TPNS message, "$now" its push time; the voice service it starts is run and what
 * it speaks printed) | mipush:content (a Xiaomi notice as LeanCloud hands it on) |
 * frame: (the camera shows the scanner a frame with no code).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Activities built by open(), appended in the order they were opened.
     */
    private final List<Activity> passed = new ArrayList<>();
    /**
     * The screen most recently built by open(); null until a launcher activity is found, and the
     * one drawn to the PNG at the end.
     */
    private Activity top;
    /**
     * The toast print() last reported. It is compared by identity, so one toast is printed once
     * even when several screens are printed after it.
     */
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block even when a step throws, so a failing step
        // does not leave it running.
        server.AppServer appServer = server.AppServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName());
            launch();
            // With app.steps unset, the empty default splits into one empty step, which the blank
            // check skips, so only the launch runs.
            String steps = System.getProperty("app.steps", "");
            // Example: "tap:login ; restart" splits into "tap:login" and "restart"; spaces around
            // each step are trimmed before it runs.
            for (String step : steps.split(" ; ")) {
                if (!step.trim().isEmpty()) {
                    run(step.trim());
                    // Settling after each step opens and prints any screen the step started before
                    // the next step acts on top.
                    settle();
                }
            }
            // top is still null when no launcher activity resolved, and then no picture is saved.
            if (top != null) {
                saveScreen(top, new File("target/last-screen.png"));
            }
        } finally {
            appServer.stop();
        }
    }

    /**
     * Resolves the launcher the way the system would, with a MAIN/LAUNCHER intent limited to the
     * app's own package, and takes the first match when several resolve.
     */
    private void launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(main, 0);
        if (infos.isEmpty()) {
            System.out.println("== no launcher activity");
            return;
        }
        // The class name is set on the intent because open() loads the activity class from the
        // intent's component.
        main.setClassName(app, infos.get(0).activityInfo.name);
        open(main);
        // Settling here follows the chain of screens the launcher opens by itself, such as a
        // splash starting the next page.
        settle();
    }

    /**
     * Builds the activity named by the intent's component, runs it through Robolectric's full
     * setup (create, start, resume, visible) and makes it top. The intent must be explicit. A
     * class that cannot be loaded becomes an IllegalStateException that ends the run.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            top = Robolectric.buildActivity(cls, intent).setup().get();
            passed.add(top);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Alternates real sleeps with main-looper time until no new start is queued, for at most 50
     * rounds: about 15 s of sleeping (50 × 300 ms) plus two seconds of looper time per round.
     */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 50; round++) {
            Thread.sleep(300); // replies from the server reach the main looper in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Starts made through the application context are taken before those made by top. Only
            // one intent is taken per round, so two starts in a row are opened over two rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && top != null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            // An intent with no component, such as an implicit one for another app, also ends the
            // loop, since open() could not load a class from it.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The screen being left is printed before it is replaced, so each screen passed
            // through appears in the output.
            print(top);
            open(next);
        }
        // The screen reached last is printed once more here; if the 50 rounds ran out, starts
        // still queued are not followed.
        print(top);
    }

    /**
     * Gathers the visible texts of the activity's window, then of dialogs shown for it, then any
     * new toast, and prints them on one line with the class name, marking an activity that is
     * finishing.
     */
    private void print(Activity activity) {
        if (activity == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing whose owner is this activity are read; a dialog with no
            // owner activity set is left out.
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                texts(dialog.getWindow().getDecorView(), texts);
            }
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "") + " " + texts);
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE is skipped together with all its
     * children, and a TextView with empty text adds nothing. Buttons and edit fields are
     * TextViews, so their labels and typed text are collected too.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Dispatches one step by its prefix. arg is everything after the first colon; "restart" has no
     * colon, so indexOf gives -1, plus one is 0, and arg is the whole step.
     */
    private void run(String step) throws Exception {
        System.out.println("== step " + step);
        Application app = RuntimeEnvironment.getApplication();
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.equals("restart")) {
            launch();
        } else if (step.startsWith("tap:")) {
            // The view is looked up by id name in the app's package resources, e.g. tap:btn_ok
            // finds the view whose id is named btn_ok.
            int id = app.getResources().getIdentifier(arg, "id", app.getPackageName());
            top.findViewById(id).performClick();
        } else if (step.startsWith("swipe:")) {
            ViewPager pager = top.findViewById(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
            // Moves one page forward; on the last page ViewPager clamps the index, so the pager
            // stays where it is.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (step.startsWith("grant:") || step.startsWith("deny:")) {
            // Answers top's last permission request. Granting marks every requested permission as
            // held app-wide and leaves results all zeros, which is PERMISSION_GRANTED. Denying
            // fills every entry with PERMISSION_DENIED. Text after the colon is not read.
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            if (step.startsWith("grant:")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
            }
            // The answer is delivered straight to the activity, as the system does after the user
            // closes the permission dialog.
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.startsWith("js:")) {
            // The first WebView found depth-first in top's window is used, and arg is split at its
            // first dot: js:LKLOrder.getOrderInfo calls getOrderInfo on the object registered as
            // LKLOrder.
            WebView webView = find(top.getWindow().getDecorView(), WebView.class);
            Object bridge = shadowOf(webView).getJavascriptInterface(arg.substring(0, arg.indexOf('.')));
            // getMethod finds only public methods with no parameters, so only argument-less bridge
            // calls can be played this way.
            Method method = bridge.getClass().getMethod(arg.substring(arg.indexOf('.') + 1));
            method.setAccessible(true);
            method.invoke(bridge);
            // Idling lets work the bridge posted to the main thread, such as loading a script URL,
            // happen before the loaded URL is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== loaded " + shadowOf(webView).getLastLoadedUrl());
        } else if (step.startsWith("call:")) {
            // The method name ends at the first space and the rest is parsed as a JSON array. For
            // example, call:shtUserModule.getNoticeMessageList has no space, so it is called with
            // an empty array.
            int space = arg.indexOf(' ');
            String name = space < 0 ? arg : arg.substring(0, space);
            JSONArray args = space < 0 ? new JSONArray() : JSON.parseArray(arg.substring(space + 1));
            for (int i = 0; i < args.size(); i++) {
                // Each "$cb" entry is replaced by a callback that prints what the module answers.
                // Keep-alive answers print the same way, so a callback answered several times
                // prints each answer.
                if ("$cb".equals(args.get(i))) {
                    args.set(i, new JSCallback() {
                        public void invoke(Object data) {
                            System.out.println("== callback " + name + ": " + JSON.toJSONString(data));
                        }

                        public void invokeAndKeepAlive(Object data) {
                            invoke(data);
                        }
                    });
                }
            }
            // A page screen's own instance, whose modules get the screen's answers; else a new one.
            WXSDKInstance instance = new WXSDKInstance(top);
            // On a page screen, the instance comes from CommonBasicActivity's private mWxRender
            // field by reflection. On any other screen, the fresh instance made above is used.
            if (top instanceof CommonBasicActivity) {
                Field render = CommonBasicActivity.class.getDeclaredField("mWxRender");
                render.setAccessible(true);
                instance = ((WXRender) render.get(top)).getWXSDKInstance();
            }
            // The module is the text before the first dot and the method the rest, e.g.
            // shtNavigationModule.pushNativePageWith. A null return prints as null.
            Object value = WXSDKEngine.callModuleMethod(instance, name.substring(0, name.indexOf('.')),
                    name.substring(name.indexOf('.') + 1), args);
            System.out.println("== returned " + JSON.toJSONString(value));
        } else if (step.startsWith("mipush:")) {
            // The broadcast is limited to the app's own package and carries the step's text as the
            // data extra.
            app.sendBroadcast(new Intent("com.avos.avoscloud.mi_notification_arrived_action")
                    .setPackage(app.getPackageName()).putExtra("com.avos.avoscloud.Data", arg));
        } else if (step.startsWith("frame:")) {
            // A blank 120 × 120 ARGB bitmap is what the scanner receives as the camera frame.
            CaptureFragment.handIn(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        } else if (step.startsWith("push:")) {
            // $now becomes the current local time to the millisecond in yyyyMMddHHmmssSSS form,
            // e.g. 20240102030405123, before delivery.
            XGPushManager.deliverTextMessage(app, "", arg.replace("$now", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())), null);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued service start. Only VoiceService starts are run; others are
            // taken off the queue and dropped.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (VoiceService.class.getName().equals(service.getComponent().getClassName())) {
                    // The service is created and its start command run by hand. The newest
                    // TextToSpeech is then sent a successful onInit and the looper idled before
                    // its spoken texts are read.
                    Robolectric.buildService(VoiceService.class, service).create().startCommand(0, 1);
                    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("== spoken " + shadowOf(tts).getSpokenTextList());
                }
            }
        }
    }

    /**
     * Depth-first search in child order that returns the root itself first if it matches,
     * otherwise the first descendant of the type, and null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the window's root view into a bitmap of its laid-out size and writes it as a
     * full-quality PNG. The size is at least 1 × 1, because Bitmap.createBitmap rejects a zero
     * width or height. The target folder must already exist for FileOutputStream to open the file.
     */
    private static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }
}
