/*
 * Tests the app upgrade flow against a local AppServer that serves the version data and the
 * package. offeredUpgrade opens the entry page, lets two seconds of main-looper time pass so the
 * delayed version check runs, then waits until the upgrade dialog shows its content text. The
 * first test binds a real AppUpgradeService, accepts the offer, waits for the download-complete
 * text, and checks the progress dialog and the install intent's FileProvider URI and package
 * bytes. The second serves data with mustUp set to 1 and checks that cancelling exits the process,
 * catching that exit through a SecurityManager.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the entry page, whose version check asks for the app upgrade 2 s later, and returns the dialog offering it. */
    private Dialog offeredUpgrade() throws InterruptedException {
        // Network permissions are granted so the page's version request is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent intent = new Intent(app, WxPageActivity.class).putExtra("url", "business/entry.js?fullscreen=true");
        Robolectric.buildActivity(WxPageActivity.class, intent).setup();
        // idleFor advances the main looper clock by 2 s, running the delayed version check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The offer depends on the server reply, so waitUntil polls the latest dialog until its
        // content view exists.
        PageHost.waitUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_content) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // A null dialog or a missing view yields null instead of throwing, so polling can start
        // before any dialog is shown.
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theUpgradeDownloadsWithProgressAndInstallsThroughTheFileProvider() throws Exception {
        AppServer server = AppServer.start();
        try {
            Dialog offer = offeredUpgrade();
            assertEquals("New version 2", text(offer, R.id.tips));
            assertEquals("Faster payments.", text(offer, R.id.tv_content));
            AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class).create().get();
            // Binding to AppUpgradeService hands over this created service's binder instead of
            // starting another.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppUpgradeService.class), service.onBind(null));
            // as on a device, unbinding does not call onServiceDisconnected
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

            offer.findViewById(R.id.ok).performClick();
            // 下载完成，确定安装 is the download-complete prompt, asking whether to install.
            PageHost.waitUntil(() -> "下载完成，确定安装".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_content)));

            // The progress dialog is searched among all shown dialogs, since the latest one is the
            // completion prompt.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof ProgressDialog).findFirst().get();
            assertEquals(100, progress.getProgress());
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The package is served through the app's .lklweex.fileprovider authority, and reading
            // the URI back returns the bytes the server sent.
            assertEquals(app.getPackageName() + ".lklweex.fileprovider", install.getData().getAuthority());
            try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
                assertEquals("package of app version 2", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // The server stops in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void cancellingAForcedUpgradeExitsTheApp() throws Exception {
        File data = File.createTempFile("forced", ".json");
        String seed = new String(Files.readAllBytes(new File(AppServer.DATA).toPath()), StandardCharsets.UTF_8);
        // Writes a copy of the seed data with the first "mustUp": "0" changed to "1", making the
        // upgrade forced; the seed file itself is left unchanged.
        Files.write(data.toPath(), seed.replaceFirst("\"mustUp\": \"0\"", "\"mustUp\": \"1\"").getBytes(StandardCharsets.UTF_8));
        AppServer server = AppServer.start(new File(AppServer.SETTINGS), data);
        // The current SecurityManager is saved so finally can restore it.
        SecurityManager before = System.getSecurityManager();
        try {
            Dialog offer = offeredUpgrade();
            // Installed after the offer, so setup runs without it. checkPermission allows
            // everything, and checkExit throws, so System.exit surfaces as an exception instead of
            // ending the JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });

            // Cancelling a forced upgrade ends in System.exit, seen here as the thrown exception.
            assertThrows(SecurityException.class, () -> offer.findViewById(R.id.cancle).performClick());
            // Before exiting, the app kills its own process and empties the activity stack.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertTrue(ActivityManager.getInstance().isEmpty());
        } finally {
            // Restored so later tests run without the exit-blocking manager.
            System.setSecurityManager(before);
            server.stop();
            data.delete();
        }
    }
}
