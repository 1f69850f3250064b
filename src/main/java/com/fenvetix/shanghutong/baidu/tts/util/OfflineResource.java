/*
 * Copies the offline speech-synthesis data files from assets into a temporary directory and
 * exposes the copied paths. The constructor obtains the directory from FileUtil.createTmpDir, then
 * setOfflineVoiceType copies one text file and one model file for the requested voice. Only
 * VOICE_FEMALE is accepted; other voice types throw. The getters return the paths the engine
 * should load.
 */
package com.fenvetix.shanghutong.baidu.tts.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * 离线资源文件拷贝，将assets目录中的文件拷贝到临时目录。
 */
public class OfflineResource {
    public static final String VOICE_FEMALE = "F";

    private String modelFilename;  // 模型文件路径
    private String textFilename;  // 合成语言资源文件路径
    private final AssetManager assets;
    // assets目录中的资源拷贝到的目标路径
    private final String destPath;

    /**
     * Fails with an exception if the directory cannot be created, a copy fails, or the voice type
     * is unsupported.
     */
    public OfflineResource(Context context, String voiceType) throws Exception {
        context = context.getApplicationContext();
        assets = context.getApplicationContext().getAssets();
        destPath = FileUtil.createTmpDir(context);

        setOfflineVoiceType(voiceType);
    }

    public String getModelFilename() {
        return modelFilename;
    }

    public String getTextFilename() {
        return textFilename;
    }

    private void setOfflineVoiceType(String voiceType) throws IOException {
        if (VOICE_FEMALE.equals(voiceType)) {
            String text = "bd_etts_text.dat";  // 基础文本领域数据文件
            String model = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";  // 声学模型文件

            textFilename = copyAssetsFile(text);
            modelFilename = copyAssetsFile(model);
        } else {
            throw new RuntimeException("voice type is not in list");
        }
    }


    private String copyAssetsFile(String sourceFilename) throws IOException {
        // The destination joins the temp directory and the asset name, e.g. destPath +
        // "/bd_etts_text.dat".
        String destFilename = destPath + "/" + sourceFilename;
        FileUtil.copyFromAssets(assets, sourceFilename, destFilename, true);
        Log.i("ContentValues", "文件复制成功：" + destFilename);
        return destFilename;
    }
}
