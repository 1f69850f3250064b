/*
 * Runs the hot-update flow: it queries the server for pending APK and bundle upgrades and asks the
 * user on the top activity. It then downloads or reuses each package and checks its MD5 against a
 * code decrypted with an RSA public key, after which it installs the APK or unpacks the zip and
 * restarts at WelcomeActivity. Control passes from startHotCheckUpdate to prepareDown, then
 * through downloadFile and downFinish to packchecklib and packcheckFinish, and ends in installApk
 * or initLocalSource, with updateFinish dismissing the dialogs. mDownAllCount serves two phases:
 * it counts down pending downloads, is reset to zero, then counts up checked entries until it
 * reaches the list size. Dialog display, failure toasts and the restart are posted to a
 * main-looper Handler.
 */
package com.fenvetix.shanghutong.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil;
import com.fenvetix.appcomponent.lakalaweex.util.DialogFactory;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.lakalaweex.util.SPUtils;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.activity.WelcomeActivity;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.packchecklib.utils.Base64;
import com.fenvetix.shanghutong.packchecklib.utils.HexUtil;
import com.fenvetix.shanghutong.packchecklib.utils.RSAUtil;
import com.fenvetix.shanghutong.utils.FileUtil;
import com.fenvetix.shanghutong.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.ZipFile;

/**
 * 升级相关封装
 */

public class UpdateUtil {

    /**
     * upgradeType values from the server: APK_TYPE marks an installable package, while WEEX_TYPE
     * marks a zip that is extracted into the local source directory.
     */
    private final String APK_TYPE = "APP_UPGRADE";
    private final String WEEX_TYPE = "HOT_UPATE";

    private final UpdateManager mUpdateManager;
    private final Handler mHandler;
    /**
     * Confirmation and loading dialogs, kept so updateFinish can dismiss whichever is still
     * showing.
     */
    private Dialog mUpdateDialog;
    private Dialog mLoadingDialog;
    private String appUrl;
    private String zipUrl;

    /**
     * Fixed destinations for a verified package. Fresh downloads go to temp_ files and are renamed
     * to these paths only after they pass the MD5 check.
     */
    private final File mApkFile;
    private final File mZipFile;

    /**
     * Shared counter: it is decremented as packages are found cached or finish downloading, then
     * reused to count checked packages up to the list size.
     */
    private int mDownAllCount;

    /**
     * Entries from the query that carry an upgrade URL; every later step indexes into this list,
     * and its first entry supplies the dialog text and the must-update flag.
     */
    private List<UpdateMode> mUpdateModeList = new ArrayList<>();

    public UpdateUtil() {
        mUpdateManager = new UpdateManager();
        mApkFile = new File(FileUtil.getSDCardPath(ClientApplication.getInstance(), "update") + "/update.apk");
        mZipFile = new File(FileUtil.getSourceUpdatePath(ClientApplication.getInstance()) + "/source.zip");

        // Bound to the main looper, so work posted here from callbacks runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }



    public void startHotCheckUpdate(Context context) {

        // The check runs only while the HotUPdateEnable preference is true, and the flag is
        // cleared at once, so one enabling allows one query however often this is called.
        if(!SPUtils.getBoolean("HotUPdateEnable", false)){
            return;
        }

        SPUtils.putBoolean("HotUPdateEnable", false);
        mDownAllCount = 0;
        // userBean is dereferenced without a null check, so a stored user is a precondition; its
        // login name is the only field of the request body, e.g. {"loginName":"..."}.
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean userBean = iUserDao.queryUser(ClientApplication.getInstance());
        Map<String, String> data = new HashMap<>();
        data.put("loginName", userBean.getLoginName());

        String url = ClientApplication.getInstance().ServerAddress + "api/qr/appupgrade/hotUpdate";

        mUpdateManager.queryUpdate(url, JSON.toJSONString(data), "POST", null, new UpdateManager.QueryCallBack() {

            @Override
            public void onSuccess(UpdateMode updateMode) {
                if(updateMode != null){

                    if(updateMode.getRetData() != null) {
                        // Entries without an upgrade URL are dropped: a retData of three items,
                        // one lacking upgradeUrl, adds two to the list.
                        for (UpdateMode tempupdateMode : updateMode.getRetData()) {
                            if (!TextUtils.isEmpty(tempupdateMode.getUpgradeUrl())) {
                                mUpdateModeList.add(tempupdateMode);
                            }
                        }
                    }

                    // prepareDown is called even when no entry was kept, and in that case it does
                    // nothing.
                    prepareDown(context);

                } else {
                    LogUtil.d("updateMode == null");
                }
            }

            @Override
            public void onFail(int status, String errMsg, Throwable e) {
                LogUtil.e(errMsg);
            }
        });
    }


    private void prepareDown(final Context context) {

        // The count starts at the number of entries and is decremented below for each package
        // already present at its fixed path.
        mDownAllCount = mUpdateModeList.size();

        if(mDownAllCount > 0){

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = ActivityManager.getInstance().getTopActivity();
                    if(activity != null){

                        String positive = "立即升级";
                        // A mustUpdate of 1 on the first entry gives the dialog no negative
                        // button, so only the upgrade button remains.
                        int mustUpdate = mUpdateModeList.get(0).getUpgradeMust();

                        String negative = mustUpdate == 1 ? null : "暂不升级";

                        mUpdateDialog = DialogFactory.getInstance().showAlertDialog(activity, mUpdateModeList.get(0).getUpgradeTitle(), mUpdateModeList.get(0).getUpgradeDesc(), negative, positive, 3, true, new DialogFactory.ClickCallback() {
                            @Override
                            public void onClick(int index) {

                                // Index 0 is treated as declining; any other index starts the
                                // update.
                                if (index == 0) {
                                    return;
                                }
                                mLoadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, "更新中…");
                                // Each entry either reuses the package at its fixed path when
                                // checkFileExists matches its size, or is marked as downloaded and
                                // fetched to a temp_ path. With two entries and the APK cached,
                                // mDownAllCount is 1 while the zip downloads.
                                for(int i = 0; i < mUpdateModeList.size(); i++){
                                    if(APK_TYPE.equals(mUpdateModeList.get(i).getUpgradeType())){
                                        if(checkFileExists(mUpdateModeList.get(i), mApkFile)){
                                            mUpdateModeList.get(i).setSavePath(mApkFile.getPath());
                                            mDownAllCount--;
                                        } else {
                                            mUpdateModeList.get(i).setHasDownload(true);
                                            mUpdateModeList.get(i).setSavePath(FileUtil.getSDCardPath(context, "update") + "/temp_update.apk");
                                            downloadFile(mUpdateModeList.get(i));
                                        }
                                    } else {
                                        if(checkFileExists(mUpdateModeList.get(i), mZipFile)){
                                            mUpdateModeList.get(i).setSavePath(mZipFile.getPath());
                                            mDownAllCount--;

                                        } else {
                                            mUpdateModeList.get(i).setHasDownload(true);
                                            mUpdateModeList.get(i).setSavePath(FileUtil.getSourceUpdatePath(context) + "/temp_source.zip");
                                            downloadFile(mUpdateModeList.get(i));
                                        }
                                    }
                                }

                                // When every package was cached, no download callback will arrive,
                                // so verification has to start here.
                                if(mDownAllCount <= 0){
                                    downFinish();
                                }

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Reuses an existing file only when its length equals packageSize; an absent or unparsable
     * size counts as 0, so then only an empty file matches. A file whose size does not match is
     * deleted, and false is returned.
     */
    public boolean checkFileExists(UpdateMode checkmode, File file){
        if (file.exists()) {
            int zipSize = 0;

            if (!TextUtils.isEmpty(checkmode.getPackageSize())) {
                try {
                    zipSize = Integer.parseInt(checkmode.getPackageSize());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(
                            "zipSize 格式转化有误:" + checkmode.getPackageSize());
                }
            }

            if (file.length() == zipSize) {
                return true;
            } else {
                file.delete();
            }
        }

        return false;
    }

    /**
     * Success and failure are handled alike: both decrement the pending count and call downFinish,
     * which leaves packchecklib to judge whatever file is at the save path.
     */
    private void downloadFile(final UpdateMode updateMode) {
        mUpdateManager.downloadFile(updateMode.getUpgradeUrl(), null, updateMode.getSavePath(), new UpdateManager.DownLoadCallBack() {
            @Override
            public void downloadFinish(File file) {
                mDownAllCount--;
                downFinish();
            }

            @Override
            public void onProgress(float progress, long total) {
                LogUtil.d("keke progress:" + progress);
            }

            @Override
            public void onFail(int status, String errMsg, Throwable e) {
                LogUtil.e("keke" + e);
                mDownAllCount--;
                downFinish();
            }
        });
    }

    /**
     * Acts only once the pending count reaches zero; the counter is reset so packchecklib can
     * count checked entries up to the list size.
     */
    private void downFinish(){
        if(mDownAllCount <= 0){
            mDownAllCount = 0;
            for(int i = 0; i < mUpdateModeList.size(); i++){
                packchecklib(mUpdateModeList.get(i));
            }
        }
    }

    /**
     * Dismisses whichever dialog is still showing; the install, unpack and failure paths all call
     * it.
     */
    private void updateFinish(){
        if(mUpdateDialog != null && mUpdateDialog.isShowing()){
            mUpdateDialog.dismiss();
        }

        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The server's verifyCode is Base64-decoded and decrypted with the embedded RSA public key.
     * The file's MD5 is then computed, and the decrypted text is compared with the digest's hex
     * string. Each outcome increments mDownAllCount and calls packcheckFinish once the count
     * reaches the list size.
     */
    private void packchecklib(UpdateMode updateMode) {
        String pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8QPqXFTkB50s5R3OR+P8/Fol35UzWPPBrqxaCKZ3xopqUP9erBPxiRMMuEQmzYW+mkWrFbbsfbOpIzoIU7vSzHpSCudf0q/E6nrtxFpFdtkqEqWMjUS+JCT3zFD5OrgWCItJ/sj75p14RO57tRdYQ6VAB1bd0Ah5SB9KRkrhKLwIDAQAB";
        byte[] vCodeByte = Base64.decode(updateMode.getVerifyCode(), 2);
        try {
            vCodeByte = RSAUtil.decryptByPublicKeyString(vCodeByte, pubkey);
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failed decryption leaves vCodeByte null, which the check below treats as a failed
            // package.
            vCodeByte = null;
        }
        // The file is fed to the digest in chunks of 1024 * 10240 = 10,485,760 bytes; afterwards
        // buffer is reassigned to the 16-byte MD5 result.
        byte[] buffer = new byte[1024 * 10240];
        int len = 0;
        FileInputStream in = null;
        try {
            File packfile = new File(updateMode.getSavePath());
            in = new FileInputStream(packfile);
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }

            buffer = messagedigest.digest();
            in.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed package is marked unsuccessful and deleted but still counted, so with two
        // entries the second check brings the count to 2 and packcheckFinish runs whatever the
        // outcomes were.
        if (vCodeByte == null || buffer == null || vCodeByte.length == 0
                || buffer.length == 0) {
            LogUtil.i("keke check fail：");
            updateMode.setPickSuccess(false);
            File packfile = new File(updateMode.getSavePath());
            if (packfile.exists()) {
                packfile.delete();
            }
            mDownAllCount++;
            if(mDownAllCount >= mUpdateModeList.size()){
                packcheckFinish();
            }
            return;
        }

        String vcode = new String(vCodeByte);
        // An MD5 digest yields 32 hex characters, and the decrypted code must equal that text
        // exactly for the package to pass.
        String filecode = HexUtil.bytesToHexString(buffer);
        if (vcode.equals(filecode)) {
            LogUtil.i("keke check success");

            updateMode.setPickSuccess(true);

            mDownAllCount++;
            if(mDownAllCount >= mUpdateModeList.size()){
                packcheckFinish();
            }
        } else {
            LogUtil.i("keke check fail：");
            updateMode.setPickSuccess(false);
            File packfile = new File(updateMode.getSavePath());
            if (packfile.exists()) {
                packfile.delete();
            }
            mDownAllCount++;
            if(mDownAllCount >= mUpdateModeList.size()){
                packcheckFinish();
            }
        }
    }

    /**
     * With one entry, a verified package replaces the local source and is either unpacked
     * (WEEX_TYPE) or installed (any other type). With several entries, verified zips are moved to
     * mZipFile, and an install happens only if an APK entry passed.
     */
    private void packcheckFinish(){

        if(mUpdateModeList.size() == 1){
            if(mUpdateModeList.get(0).isPickSuccess()){

                // The source directory is emptied before either branch, so an unpacked zip is
                // extracted into an empty directory.
                deleteLocalSource();


                if(WEEX_TYPE.equals(mUpdateModeList.get(0).getUpgradeType())){
                    initLocalSource(mUpdateModeList.get(0));
                } else {
                    installApk(mUpdateModeList.get(0).getSavePath());
                }
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().toast("升级失败");
                        updateFinish();
                    }
                });
            }
        } else {
            boolean installapk = false;
            boolean updateWeex = false;
            String apkPath = null;
            for(UpdateMode updateMode : mUpdateModeList){
                if(updateMode.isPickSuccess()){
                    if(APK_TYPE.equals(updateMode.getUpgradeType())){
                        installapk = true;
                        apkPath = updateMode.getSavePath();
                    } else {
                        if(WEEX_TYPE.equals(updateMode.getUpgradeType())) {
                            updateWeex = true;
                            // A downloaded zip is renamed from its temp_ path to the fixed
                            // source.zip path, replacing any old copy; a cached zip already has
                            // that path.
                            if(!updateMode.getSavePath().equals(mZipFile.getPath())){
                                if(mZipFile.exists()){
                                    mZipFile.delete();
                                }
                                new File(updateMode.getSavePath()).renameTo(mZipFile);
                            }
                        }
                    }

                }
            }

            // When an APK passed, WEEXUPDATE records that a zip also passed; with no verified APK
            // the failure toast is shown even if a zip passed.
            if(installapk){

                if(updateWeex){
                    SPUtils.putBoolean("WEEXUPDATE", true);
                }
                deleteLocalSource();
                installApk(apkPath);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().toast("升级失败");
                        updateFinish();
                    }
                });
            }

        }
    }

    /**
     * Empties the source files directory but keeps the directory itself.
     */
    private void deleteLocalSource(){
        File sourceDir = new File(AssetsUtil.getSourceFilesDir(ClientApplication.getInstance()));
        deleteAllFiles(sourceDir);
    }
    private void installApk(String savePath) {
        // A downloaded APK is moved from temp_update.apk to update.apk, replacing an old copy, and
        // the installer is pointed at that fixed path.
        if(!savePath.equals(mApkFile.getPath())){
            if(mApkFile.exists()){
                mApkFile.delete();
            }
            new File(savePath).renameTo(mApkFile);
        }

        updateFinish();
        // The top activity supplies the context and package name for the Uri and the launch, so it
        // must be non-null here.
        final Activity activity = ActivityManager.getInstance().getTopActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mImageUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            mImageUri = Uri.fromFile(mApkFile);
        }
        intent.setDataAndType(mImageUri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private void initLocalSource(UpdateMode updateMode){
        // Same rename as in installApk, applied to the fixed source.zip path.
        if(!updateMode.getSavePath().equals(mZipFile.getPath())){
            if(mZipFile.exists()){
                mZipFile.delete();
            }
            new File(updateMode.getSavePath()).renameTo(mZipFile);
        }

        Log.i("keke", "initLocalSource");
        // Extraction errors are caught and logged, and the restart below still runs.
        ZipFile zipFile = new ZipFile(mZipFile.getPath());
        try {
            zipFile.extractAll(AssetsUtil.getSourceFilesDir(ClientApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After one second on the main thread, the dialogs are dismissed and WelcomeActivity is
        // started with NEW_TASK and CLEAR_TASK, which clears the existing task first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFinish();
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.setClass(ClientApplication.getInstance(), WelcomeActivity.class);
                ClientApplication.getInstance().startActivity(i);
            }
        }, 1000);


    }

    /**
     * Deletes children depth first, so each directory is empty before its own delete; root itself
     * is left in place.
     */
    public static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion, so the call on a plain file in the else branch returns at once.
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

}
