/*
 * Runs the integrity checks and routes their outcome to the UI. SecurityService calls start(), and
 * validate() either reports success at once (debug build or security switch off) or runs the
 * certificate, root and emulator checks, reporting the first failure through mIntegrity, whose
 * only callback is this singleton. Success stops SecurityService; an error is posted as a sticky
 * WarningEvent on the default EventBus, with which onStart registers each activity.
 * showErrorMessage opens IntegrityActivity and sets mShowErrorDialogFlag, which onStart uses to
 * reopen it; kill ends the process.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.appcomponent.dataCollectionManager.DigestUtils;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.upgrade.StringUtil;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SecurityManager implements Integrity.Callback {
    private final Integrity mIntegrity;
    /**
     * True while an error screen is outstanding; showErrorMessage ignores further calls, and
     * onStart relaunches the screen for mCurrentErrorId instead of registering with EventBus.
     */
    private boolean mShowErrorDialogFlag;
    private int mCurrentErrorId;

    private SecurityManager() {
        mIntegrity = new Integrity(WXApplication.mInstance);
        mIntegrity.setCallback(this);
    }


    /**
     * Holder idiom: the JVM creates the instance when instance() first touches this class, so
     * WXApplication.mInstance must already be set.
     */
    private static class SecurityManagerHolder {
        public static final SecurityManager mInstance = new SecurityManager();

    }

    public static SecurityManager instance() {
        return SecurityManagerHolder.mInstance;
    }


    public void noScreenshot(FragmentActivity context) {
        final int FLAG_SECURE = 8192;
        context.getWindow().addFlags(FLAG_SECURE);
    }

    @Override
    public void onSuccess() {
        SecurityService.stop();
    }

    @Override
    public void onError(int errorCode) {
        EventBus.getDefault().postSticky(new WarningEvent(errorCode));
    }

    public void onStart(FragmentActivity activity) {

        // Example: after an ERROR_ROOT screen was shown, returning to an activity clears the flag,
        // and showErrorMessage sets it again and relaunches the screen with -9.
        if (mShowErrorDialogFlag) {
            mShowErrorDialogFlag = false;
            showErrorMessage(activity, mCurrentErrorId);
            return;
        }
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }

    public void onStop(FragmentActivity activity) {
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    public void showErrorMessage(FragmentActivity activity, int msgId) {
        LogUtil.e("SecurityManager showErrorMessage : id - " + msgId);
        if (mShowErrorDialogFlag) {
            return;
        }
        mShowErrorDialogFlag = true;
        mCurrentErrorId = msgId;
        String text;
        String name = AppUtil.getInstance(WXApplication.mInstance).getAppName();
        // Text is chosen by code: ROOT, SIGN (with the app name and an (A) mark) and EMULATOR have
        // their own text; any other code, e.g. ERROR_BEEN_TAMPERED (-3), gets the generic one with
        // the app name.
        if (msgId == Integrity.ERROR_ROOT) {
            text = "对不起！为保证您的交易安全，不支持在已Root的手机上使用示例钱包！";
        } else if (msgId == Integrity.ERROR_SIGN) {
            text = String.format("对不起！你使用的%s App版本未通过完整性校验，请卸载并在官方渠道下载最新版！(A)", name);
        } else if (msgId == Integrity.ERROR_EMULATOR) {
            text = "对不起！为保证您的交易安全，不支持在非手机设备上使用 APP！";
        } else {
            text = String.format("对不起！你使用的%s App版本未通过完整性校验，请卸载并在官方渠道下载最新版！", name);
        }


        Intent intent = new Intent(activity, IntegrityActivity.class);
        intent.putExtra("message", text);
        intent.putExtra("messageId", msgId);
        // SINGLE_TOP keeps a second copy from stacking when the screen is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void start() {
        validate();
    }

    private void validate() {

        // Debug builds and a disabled security switch skip every check and report success, which
        // stops the service.
        if (WXApplication.mInstance.isDebug) {
            invokeSuccess();
            return;
        }

        if (!WXApplication.mInstance.isSecurityCheck()) {
            invokeSuccess();
            return;
        }

        // Checks run in this order and the first failure wins: a rooted emulator whose certificate
        // matches reports only ERROR_ROOT.
        if (!checkApkValid()) {
            invokeError(Integrity.ERROR_SIGN);
            return;
        }

        if (isRoot()) {
            invokeError(Integrity.ERROR_ROOT);
            return;
        }

        if (isVM()) {
            invokeError(Integrity.ERROR_EMULATOR);
            return;
        }

        // All checks passed: the service is stopped directly, without calling the Integrity
        // callbacks.
        SecurityService.stop();
    }

    void kill() {
        SecurityService.stop();
        mShowErrorDialogFlag = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void invokeSuccess() {
        mIntegrity.invokeSuccess();
    }

    private void invokeError(int errorCode) {
        mIntegrity.invokeError(errorCode);
    }

    /**
     * Rooted means an su file exists in /system/bin or /system/xbin and ls shows its owner execute
     * bit.
     */
    private boolean isRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        if (new File(binPath).exists() && isExecutable(binPath))
            return true;
        if (new File(xBinPath).exists() && isExecutable(xBinPath))
            return true;
        return false;
    }

    private boolean isExecutable(String filePath) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 检查权限位中属主的执行位（x 或 s）
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            LogUtil.d("SecurityManager " + str);
            // Index 3 of an ls -l line is the owner execute slot: for "-rwsr-xr-x" it is 's' and
            // for "-rwxr-xr-x" it is 'x', both giving true. A null line throws inside the try and
            // ends in false.
            if (str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (Exception e) {
            LogUtil.d("SecurityManager " + e.getMessage());
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    public boolean isVM() {
        return isExistDebugQemuSoFile();
    }

    private boolean isExistDebugQemuSoFile() {
        try {
            File file = new File("/system/lib/libc_malloc_debug_qemu.so");
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkApkValid() {
        String appPk = "";
        String pk = WXApplication.mInstance.getPackageName();
        // The expected value is chosen by package name and compared, ignoring case, with
        // DigestUtils.md5 of the colon-separated SHA-1 fingerprint.
        if ("com.fenvetix.mobileaccount".equals(pk)) {
            appPk = "0ce377795e104aca530bcf89147952ea";
        } else if ("com.fenvetix.skbmax".equals(pk)) {
            appPk = "13b71124085acf41531bccd2ef5d3b27";
        }
        if (StringUtil.isEmpty(appPk))
            return true;
        String apkSh = DigestUtils.md5(getAppSHA1());
        return appPk.equalsIgnoreCase(apkSh);
    }

    public static String getAppSHA1() {
        try {
            PackageInfo packageInfo = WXApplication.mInstance.getPackageManager().getPackageInfo(WXApplication.mInstance.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signing certificate is hashed.
            Signature sign = signs[0];
            byte[] cert = sign.toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF makes the byte unsigned, and a single digit is zero-padded:
                // byte -1 gives "FF", byte 10 gives "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);

                if (appendString.length() == 1)
                    hexString.append("0");

                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon; a 20-byte SHA-1 yields 59 characters. Lookup or digest
            // failures return an empty string.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
