/*
 * Runs a liveness check for FaceAuthManager. onCreate builds a random action list and parameters,
 * then launches the liveness screen with request code 0. onActivityResult turns the returned JSON
 * into an AuthModel and hands it to the callback stored in FaceAuthManager. It then clears that
 * callback and closes the activity.
 */
package com.fenvetix.appcomponent.faceauthmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensetime.liveness.motion.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FaceAuthActivity extends Activity {

    private static final String TAG = "FaceAuthActivity";

    //进行活体检测的请求码
    private final int LIVE_REQEUSTCODE = 0;
    private final int START_LIVE_DETECT = 1;

    // 活体检测参数
    private Map<String, String> livenessParams = new HashMap<String, String>();

    /**
     * Reads the whole file in 1024-byte chunks; returns null if the file is missing or reading
     * fails, and an empty array for an empty file.
     */
    public static byte[] File2byte(File file) {
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts as a failed result (false pass, null images), which is what the callback gets for
        // a cancel, another request code, or JSON that fails to parse.
        AuthModel authModel = new AuthModel();
        if (requestCode == LIVE_REQEUSTCODE) {
            if (resultCode == RESULT_OK) {
                //获取活体检测传回的数据集合
                String json = data.getStringExtra("live_data");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Strips the PNG data-URI prefix so only the bare Base64 text is stored.
                    String base64Head = jsonObject.optString("data").replace("data:image/png;base64,", "");
                    String picPath = jsonObject.optString("filepath");
                    // A missing or empty path gives null bytes without throwing, so the check
                    // still counts as passed.
                    byte[] picByte = File2byte(new File(picPath));
                    authModel.setLivePassed(true);
                    authModel.setPicByte(picByte);
                    authModel.setPicBase64(base64Head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The callback fires once per launch and is then cleared, so a later result cannot reach a
        // stale caller; finish runs either way.
        if (FaceAuthManager.mAuthCallback != null) {
            FaceAuthManager.mAuthCallback.onResult(authModel);
            FaceAuthManager.mAuthCallback = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //随机生成2,3,4中的两位数
        List<String> list = new ArrayList<>();
        list.add("2");
        list.add("3");
        list.add("4");
        StringBuffer actions = new StringBuffer().append("[").append("1,");
        String action = list.get(new Random().nextInt(3));
        actions.append(action + ",");
        list.remove(action);

        action = list.get(new Random().nextInt(2));
        actions.append(action + "]");
        list.remove(action);

        // 是否拍摄活检照片
        livenessParams.put("livenessPhoto", "1");
        //保存图片的宽度
        livenessParams.put("width", "600");
        //交互式动作列表
        livenessParams.put("actionArray", actions.toString());
        //保存图片的质量
        livenessParams.put("quality", "80");
        //是否开启声音提示
        livenessParams.put("soundNotice", "1");

        // The license file name comes from the extra set by FaceAuthManager and is loaded before
        // the liveness screen starts.
        LivenessActivity.initLicense(this, getIntent().getStringExtra("faceLicName"));
        LivenessActivity.startLiveness(this, livenessParams.toString(), LIVE_REQEUSTCODE);
    }

}
