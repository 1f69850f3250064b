/*
 * Copies an asset file or a whole asset directory tree out of the APK into app-private storage. It
 * also creates named subdirectories of the files directory for zip and source content. The
 * three-argument copy calls itself: a path with no listed children is opened and streamed as one
 * file. Any other path gets a directory of the same name under the target, and each child is
 * copied into it. Files that already exist are left as they are, and I/O failures are only
 * printed.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenvetix.library.encryption.AESUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * @param filePath assets下的文件路径
     */
    public static  void putAssetsToSDCard(Context  context, String filePath) {
        // With no target given, the copy goes to the root of the app's internal files directory.
        putAssetsToSDCard(context,filePath, context.getFilesDir().getPath());
    }
    /**
     * @param filePath assets下的文件路径
     * @param targetPath 存储的目标目录
     */
    public static  void putAssetsToSDCard(Context  context, String filePath, String targetPath) {
        AssetManager assetManager = context.getAssets();

        String[] fileList;
        try {
            fileList = assetManager.list(filePath);
            // An empty listing is taken to mean filePath is a single file rather than a directory.
            if (fileList.length == 0) {
                InputStream inputStream = assetManager.open(filePath);
                FileOutputStream fileOutputStream = null;
                try {
                int length = -1;
                byte[] buffer = new byte[1024];
                // Only the last path segment is kept. For example, "www/js/app.js" is written as
                // targetPath/app.js, because the parent directories were already created by the
                // recursive calls.
                File outFile = new File(targetPath + File.separator + filePath.substring(filePath.lastIndexOf('/') + 1));
                if (outFile.exists()) {
                    // An existing file is never overwritten; the finally block still closes the
                    // asset stream on this early return.
                    return;
                }
                outFile.createNewFile();
                fileOutputStream = new FileOutputStream(outFile);
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                } finally {
                inputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                }
            } else{
                String path = targetPath + File.separator + filePath.substring(filePath.lastIndexOf('/') + 1);
                File targetFile = new File(path);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                for (String stringFile : fileList) {
                    // Each child's path is built from the asset-relative parent, and its target is
                    // the directory just created.
                    putAssetsToSDCard(context, filePath + File.separator + stringFile, path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static String getFilesDir(Context context,String formatName){
        // The directory is created on demand. For example, getFilesDir(ctx, "zip") returns the
        // absolute path of <filesDir>/zip.
        File file=new File(context.getFilesDir()+"/"+formatName);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
    public static String getZipFilesDir(Context context){
        return getFilesDir(context,"zip");
    }
    public static String getSourceFilesDir(Context context){
        return getFilesDir(context,"source");
    }
    public static char[] getUnZipPassword(){
        String passWord="Wrn03mpfpnh0a3mTeMndzS==";
        // A fixed ciphertext is decrypted with a fixed key through AESUtils, then trimmed of
        // surrounding whitespace before being turned into characters.
        String decryptPassWorld=AESUtils.decrypt(passWord,"<AES_KEY>").trim();
        return decryptPassWorld.toCharArray();
    }
}
