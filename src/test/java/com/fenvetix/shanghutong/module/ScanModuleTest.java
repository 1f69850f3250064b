/*
 * Exercises the scanning module end to end through the Weex engine. Each test calls a module
 * method on a WXSDKInstance tied to WeexHomeActivity, builds the screen the home activity started
 * for a result, and hands the camera fragment a generated barcode bitmap. It then passes that
 * screen's result back to the home activity so the module can answer the page. Answers land in
 * answers in the order the module gives them. A local AppServer supplies login, payment and
 * statistics endpoints; every test logs in against it first, and one test stops and restarts it.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.BindExtActivity;
import com.fenvetix.shanghutong.activity.GatherCodeActivity;
import com.fenvetix.shanghutong.activity.GatherSuccessActivity;
import com.fenvetix.shanghutong.activity.ScanActivity;
import com.fenvetix.shanghutong.activity.ScanTableCardActivity;
import com.fenvetix.shanghutong.activity.SnScanActivity;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.widget.CommDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib_zxing.activity.CaptureFragment;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {

    /**
     * Started once for the class; aTransportFailureIsToldToThePage replaces it with a newly
     * started instance, so every use goes through this field.
     */
    private static AppServer server;
    private WeexHomeActivity home;
    private WXSDKInstance page;
    private JSONObject user;
    /**
     * One answer object is shared by every module call in a test, so tests read values by their
     * position in answers.
     */
    private final PageHost.Answer answer = new PageHost.Answer();
    /**
     * The same list as answer.values; it is cleared after login so that index 0 is the first
     * answer a test triggers.
     */
    private final List<Object> answers = answer.values;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openPage() throws Exception {
        // The camera is granted by default; tests that need it refused call denyPermissions before
        // the module method.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The url extra points the home page at a pay script; setup() drives the activity through
        // create, start and resume, so its fragment manager and result handling are live.
        home = Robolectric.buildActivity(WeexHomeActivity.class,
                new Intent().putExtra("url", "file:///business/shop/pay.js")).setup().get();
        page = new WXSDKInstance(home);
        // Logs in over HTTP, then saves the returned fields through the user module's saveLogin;
        // shopNo and termId from the same reply are reused by the payment tests.
        user = post("api/qr/user/login", "{\"loginName\":\"13800000000\",\"password\":\"123456\"}").getJSONObject("retData");
        call("shtUserModule", "saveLogin", user.getString("loginName"), user.getString("scope"), user.getString("token"),
                user.getString("expirein"), user.getString("refreshtoken"), answer);
        // saveLogin was handed the same answer object, so clearing drops whatever it put there.
        answers.clear();
    }

    @Test
    public void scanPayCollectsFromTheCustomersCodeAndShowsTheSuccessPage() throws Exception {
        // Registers the page for the paySuccess notice, which the test later expects as the first
        // answer, ahead of the scan result.
        call("shtNoticeModule", "addNotice", "paySuccess", answer);
        call("shtScanModule", "scanPay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "12.5", answer);
        // scanPay opens ScanActivity for a result from the home activity; the intent is kept so
        // the scanner's result can be routed back later.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // Empties the record of started activities so the next one read is whatever the scanner
        // starts after decoding.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // handIn feeds the bitmap to the capture fragment as if the camera had framed it; the
        // scanner's finish is then waited for rather than asserted at once.
        CaptureFragment.handIn(code(BarcodeFormat.QR_CODE, "134567890123456789"));
        PageHost.waitUntil(() -> scan.isFinishing());

        Intent success = shadowOf(scan).getNextStartedActivity();
        GatherSuccessActivity screen = Robolectric.buildActivity(GatherSuccessActivity.class, success).setup().get();
        // The amount passed as 12.5 is shown with two decimals, 12.50, followed by the unit
        // character.
        assertEquals("12.50元", ((TextView) screen.findViewById(R.id.tvSuccessSum)).getText().toString());
        assertEquals(screen.getString(R.string.bind_code_scan_gather_suc_wx), ((TextView) screen.findViewById(R.id.tv_gather_sum)).getText().toString());
        // Only one screen is started, the success page, and nothing is queued after it.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // Forwards the scanner's result code and intent to the home activity; the module's answers
        // are checked only after this hand-off.
        shadowOf(home).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("paySuccess", answers.get(0));
        // The scan result's callback is marked with type scantoqrcode.
        assertEquals("scantoqrcode", ((Map) answers.get(1)).get("type"));
    }

    @Test
    public void aRefusedCodeShowsTheTradeFailureAndClosesTheScanner() throws Exception {
        // scanCode takes a mode, a second argument (here 3) and the payCode JSON; this call uses
        // scan mode.
        call("shtScanModule", "scanCode", "scan", "3", payCode(), answer);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();

        // This code leads to the trade-failure dialog instead of a success page.
        CaptureFragment.handIn(code(BarcodeFormat.QR_CODE, "990000000000000000"));
        // Both the fragment and its Dialog must exist before message() can read the text view,
        // which is why both are checked.
        PageHost.waitUntil(() -> dialog(scan) != null && dialog(scan).getDialog() != null);
        assertEquals(scan.getString(R.string.trade_err_code_notice_trade_failure), message(dialog(scan)));

        // The middle button closes the dialog and finishes the scanner, whose result still reaches
        // the page as scantoqrcode.
        dialog(scan).getDialog().findViewById(R.id.btnDialogMiddle).performClick();
        assertTrue(scan.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("scantoqrcode", ((Map) answers.get(0)).get("type"));
    }

    @Test
    public void aFrameWithNoCodeShowsTheFailureAndReportsIt() throws Exception {
        call("shtScanModule", "scanPay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "7.5", answer);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();

        // A blank 120 by 120 bitmap holds no code, so nothing decodes and the scanner shows the
        // timeout text.
        CaptureFragment.handIn(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        PageHost.waitUntil(() -> dialog(scan) != null && dialog(scan).getDialog() != null);
        assertEquals(scan.getString(R.string.code_tip_trade_timeout), message(dialog(scan)));
        // The statistics event is waited for on its own; the dialog being up is not taken as proof
        // that the event is recorded.
        PageHost.waitUntil(() -> scanResult() != null);
        assertEquals("扫码失败", scanResult().get("fail_reason").getAsString());
        // collection_money carries the amount exactly as passed, 7.5, not the two-decimal display
        // form.
        assertEquals("7.5", scanResult().get("collection_money").getAsString());
    }

    /**
     * Walks the events the server has collected while holding the list's own lock. It returns the
     * first Collection_Scan_Result event, or null while none has arrived, and the waitUntil polls
     * above rely on that null.
     */
    private static JsonObject scanResult() {
        synchronized (server.statsEvents) {
            for (JsonElement event : server.statsEvents) {
                if ("Collection_Scan_Result".equals(event.getAsJsonObject().get("event").getAsString())) {
                    return event.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void aTransportFailureIsToldToThePage() throws Exception {
        // With the server down, the payment request cannot connect; the finally block starts a new
        // server so later tests and stopServer still have one.
        server.stop();
        try {
            call("shtScanModule", "scanPay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "3", answer);
            ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class,
                    shadowOf(home).getNextStartedActivityForResult().intent).setup();
            CaptureFragment.handIn(code(BarcodeFormat.QR_CODE, "134567890123456789"));
            // The first answer is the failure map, and the user also sees the network-failure
            // toast.
            PageHost.waitUntil(() -> !answers.isEmpty());
            assertEquals(-1, ((Map) answers.get(0)).get("status"));
            assertEquals("ERR_CONNECT_FAILED", ((Map) answers.get(0)).get("error"));
            assertEquals(home.getString(R.string.network_connection_fail), ShadowToast.getTextOfLatestToast());
            scan.destroy();
        } finally {
            server = AppServer.start();
        }
    }

    @Test
    public void codePayShowsAndRefreshesTheOrdersCodeAndPollsUntilTheCustomerPays() throws Exception {
        call("shtNoticeModule", "addNotice", "paySuccess", answer);
        // codePay opens GatherCodeActivity, which shows a code for the customer to scan instead of
        // scanning one.
        call("shtScanModule", "codePay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "8", answer);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GatherCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        GatherCodeActivity gather = Robolectric.buildActivity(GatherCodeActivity.class, started.intent).setup().get();
        ImageView code = gather.findViewById(R.id.frm_scan);
        // The code image is not yet set when setup returns, so the test waits for a drawable
        // before reading it.
        PageHost.waitUntil(() -> code.getDrawable() != null);
        Bitmap first = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Refresh must replace the bitmap; the wait compares object identity, so any new Bitmap
        // instance satisfies it.
        gather.findViewById(R.id.tvGatherRefresh).performClick();
        PageHost.waitUntil(() -> ((BitmapDrawable) code.getDrawable()).getBitmap() != first);

        // The refreshed code decodes to a URL under server.baseUrl(); posting to its path plays
        // the customer paying.
        String url = read(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals("000000", post(url.substring(server.baseUrl().length()), "{}").getString("retCode"));
        // Advances the main looper's clock by five seconds so any delayed status check on the
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PageHost.waitUntil(() -> gather.isFinishing());

        Intent success = shadowOf(gather).getNextStartedActivity();
        assertEquals(GatherSuccessActivity.class.getName(), success.getComponent().getClassName());
        GatherSuccessActivity screen = Robolectric.buildActivity(GatherSuccessActivity.class, success).setup().get();
        // The amount 8 is shown as 8.00 followed by the unit.
        assertEquals("8.00元", ((TextView) screen.findViewById(R.id.tvSuccessSum)).getText().toString());
        // Forwarding the result delivers the paySuccess notice registered at the start as the
        // first answer.
        shadowOf(home).receiveResult(started.intent, shadowOf(gather).getResultCode(), shadowOf(gather).getResultIntent());
        assertEquals("paySuccess", answers.get(0));
    }

    @Test
    public void anUnpaidCodeTimesOutAfterSixtySeconds() throws Exception {
        // scanCode in gather mode also opens GatherCodeActivity.
        call("shtScanModule", "scanCode", "gather", "5", payCode(), answer);
        GatherCodeActivity gather = Robolectric.buildActivity(GatherCodeActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ImageView code = gather.findViewById(R.id.frm_scan);
        PageHost.waitUntil(() -> code.getDrawable() != null);
        // Gives background work started with the first code a moment of real time before looper
        // time is advanced.
        Thread.sleep(200);

        // Eleven steps of five seconds move looper time to 55 seconds, each followed by a short
        // real sleep so work on other threads can post back; at that point no timeout dialog may
        // exist yet.
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(100);
        }
        // Runs anything already due before checking that no dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dialog(gather));
        // Six more seconds bring the total to 61, past sixty, and the timeout dialog must then
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        PageHost.waitUntil(() -> dialog(gather) != null && dialog(gather).getDialog() != null);
        assertEquals(gather.getString(R.string.code_tip_trade_timeout), message(dialog(gather)));
    }

    @Test
    public void switchingFromTheCodeToScanningAsksForTheCamera() throws Exception {
        // The camera is refused up front, so pressing the switch button has to ask for it instead
        // of opening the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        call("shtScanModule", "codePay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "6", answer);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        GatherCodeActivity gather = Robolectric.buildActivity(GatherCodeActivity.class, started.intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        gather.findViewById(R.id.btnSwitchScan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gather).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // While the request is pending, the code screen stays open.
        assertTrue(!gather.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Cleared again right before the grant so the next started activity read is the scanner
        // this result opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The grant is delivered by calling the callback directly with the request's own code and
        // permissions.
        gather.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), shadowOf(gather).getNextStartedActivity().getComponent().getClassName());
        // Switching replaces the code screen: it finishes, and its result reaches the page with
        // type qrcodetoscan.
        assertTrue(gather.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(gather).getResultCode(), shadowOf(gather).getResultIntent());
        assertEquals("qrcodetoscan", ((Map) answers.get(0)).get("type"));
    }

    @Test
    public void aRefusedCameraKeepsTheCodeWaitingForTheCustomersPayment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        call("shtScanModule", "codePay", user.getString("shopNo"), user.getString("termId"), "Demo Shop", "7", answer);
        GatherCodeActivity gather = Robolectric.buildActivity(GatherCodeActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ImageView code = gather.findViewById(R.id.frm_scan);
        PageHost.waitUntil(() -> code.getDrawable() != null);

        gather.findViewById(R.id.btnSwitchScan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gather).getLastRequestedPermission();
        // A denied result leaves the screen open and still polling; paying the code afterwards
        // ends in the success page just as in codePay.
        gather.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        String url = read(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals("000000", post(url.substring(server.baseUrl().length()), "{}").getString("retCode"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PageHost.waitUntil(() -> gather.isFinishing());
        assertEquals(GatherSuccessActivity.class.getName(), shadowOf(gather).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeScreenOpenedWithoutAnAmountCloses() {
        // Built with no extras at all; setup alone is enough for the screen to finish.
        GatherCodeActivity gather = Robolectric.buildActivity(GatherCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GatherCodeActivity.class)).setup().get();
        assertTrue(gather.isFinishing());
    }

    @Test
    public void scanCodeTermBindsTheTableCardAndShowsItsCode() throws Exception {
        // Request fields for binding a table card; qrCode is the same value the scanned URL ends
        // in, and it reappears in the code image on the bind screen.
        JSONObject request = new JSONObject();
        request.put("shopNo", user.getString("shopNo"));
        request.put("accountNo", "6222000000000001");
        request.put("termName", "收银台1");
        request.put("merchantName", "Demo Shop");
        request.put("bindType", "ATQ_CODE");
        request.put("qrCode", "Q0001");
        call("shtScanModule", "scanCodeTerm", request, answer);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ScanTableCardActivity scan = Robolectric.buildActivity(ScanTableCardActivity.class, started.intent).setup().get();

        // A QR code holding a URL whose last segment is Q0001.
        CaptureFragment.handIn(code(BarcodeFormat.QR_CODE, "https://qr.example/code/Q0001"));
        // The scanner opens the bind screen for a result only after handling the code, so the test
        // waits until that screen has been started.
        PageHost.waitUntil(() -> shadowOf(scan).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bound = shadowOf(scan).getNextStartedActivityForResult();
        BindExtActivity ext = Robolectric.buildActivity(BindExtActivity.class, bound.intent).setup().get();
        // Runs pending main-looper work so the bind screen's dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog message is the terminal name sent in the request.
        assertEquals("收银台1", message(dialog(ext)));
        ImageView codeImage = ext.findViewById(R.id.ivCodePro);
        // The code shown decodes to the code_generate_prefix string followed by the qrCode value.
        assertEquals(ext.getString(R.string.code_generate_prefix) + "Q0001",
                read(((BitmapDrawable) codeImage.getDrawable()).getBitmap()));

        // Closing the dialog ends the bind screen; its result goes to the scanner, which finishes,
        // and the scanner's result then goes to the home activity.
        dialog(ext).getDialog().findViewById(R.id.btnDialogMiddle).performClick();
        shadowOf(scan).receiveResult(bound.intent, shadowOf(ext).getResultCode(), shadowOf(ext).getResultIntent());
        assertTrue(scan.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("scanTerm", ((Map) answers.get(0)).get("type"));
        // Besides answering scanTerm, the module also finishes the home activity once a terminal
        // is bound.
        assertTrue(home.isFinishing());
    }

    @Test
    public void scanSnGivesThePageTheSerialNumber() throws Exception {
        call("shtScanModule", "scanSn", answer);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SnScanActivity scan = Robolectric.buildActivity(SnScanActivity.class, started.intent).setup().get();

        // A CODE_128 barcode, so the serial scanner is checked on a linear code and not only on
        // QR.
        CaptureFragment.handIn(code(BarcodeFormat.CODE_128, "SN20240001"));
        PageHost.waitUntil(() -> scan.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The decoded text comes back unchanged under data.
        assertEquals("SN20240001", ((Map) answers.get(0)).get("data"));
        assertEquals("scan", ((Map) answers.get(0)).get("type"));
    }

    @Test
    public void withoutTheCameraTheScannerSaysSoAndCloses() throws Exception {
        // With no camera, the serial scanner shows the camera-denied tip on start instead of
        // scanning.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        call("shtScanModule", "scanSn", answer);
        SnScanActivity scan = Robolectric.buildActivity(SnScanActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Lets the start-up work run so the dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scan.getString(R.string.trade_camera_deny_tip), message(dialog(scan)));
        dialog(scan).getDialog().findViewById(R.id.btnDialogMiddle).performClick();
        assertTrue(scan.isFinishing());
    }

    /**
     * JSON for scanCode's third argument: the logged-in shop and terminal plus a display name.
     */
    private String payCode() {
        JSONObject payCode = new JSONObject();
        payCode.put("shopNo", user.getString("shopNo"));
        payCode.put("termId", user.getString("termId"));
        payCode.put("shopName", "Demo Shop");
        return payCode.toJSONString();
    }

    /**
     * Returns the first CommDialog among the activity's fragments, or null if there is none. Its
     * Dialog can still be null just after the fragment is added, which is why callers also check
     * getDialog().
     */
    private static CommDialog dialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommDialog) {
                return (CommDialog) fragment;
            }
        }
        return null;
    }

    /**
     * Reads the message text view; it throws unless getDialog() is already non-null.
     */
    private static String message(CommDialog dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.tvDialogMessage)).getText().toString();
    }

    /**
     * Copies the pixels into an int array and decodes them with ZXing. The PURE_BARCODE hint
     * assumes the image holds only an unrotated code, and decode throws NotFoundException when
     * nothing is found.
     */
    private static String read(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Packs the arguments into a JSONArray in order, so an answer object given last lands as the
     * method's last argument, and returns whatever callModuleMethod returns for page.
     */
    private Object call(String module, String method, Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.add(arg);
        }
        return WXSDKEngine.callModuleMethod(page, module, method, array);
    }

    /**
     * Posts the body as UTF-8 to a path under the server's base URL and parses the reply as JSON;
     * an error status makes getInputStream throw, which fails the test.
     */
    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return JSONObject.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Renders text as a barcode, one pixel per matrix module, black where a module is set; the
     * bitmap takes the matrix's actual size rather than the requested 300 by 300.
     */
    private static Bitmap code(BarcodeFormat format, String text) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, format, 300, 300);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }
}
