/*
 * Singleton entry point that prepares the Weex runtime and opens business pages in WxPageActivity.
 * init must receive the Application context. It copies the bundled zip assets, can extract the
 * wxsrc package, points Retrofit at the chosen environment and stores these settings in SPUtils.
 * startBusiness needs a stored accessToken, which oauthSdk clears when authorization fails, and
 * reads the stored settings to build the page URL from a test base, the extracted local package or
 * the environment's remote server. The listener from the last page opened is kept in
 * pagesBackListener.
 */
package com.fenvetix.appcomponent.lklpureweex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lklpureweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lklpureweex.adapter.ImageAdapter;
import com.fenvetix.appcomponent.lklpureweex.http.NativeNetRequest;
import com.fenvetix.appcomponent.lklpureweex.manager.NativeEventManager;
import com.fenvetix.appcomponent.lklpureweex.manager.WeexManager;
import com.fenvetix.appcomponent.lklpureweex.util.AssetsUtil;
import com.fenvetix.appcomponent.lklpureweex.util.Digest;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.fenvetix.appcomponent.lklpureweex.util.ToastUtil;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.lingala.zip4j.ZipFile;

/**
 * description: 管理weexManager，主要提供初始化配置管理以及启动页面
 */
public class FenvetixWeex {
    /**
     * Backend environments: type picks the remote page server in startBusiness, and path becomes
     * the Retrofit base URL.
     */
    public  enum Environment {
        IN_SIT("sit", "http://10.177.93.90:8686/"),
        IN_UAT("uat","http://10.177.86.161:8686/"),
        OUT_SIT("out_sit", "https://test.gateway.example/sit/mpos/api/v1.0/"),
        OUT_UAT("out_uat", "https://test.gateway.example/uat/mposmax/mpos/api/v1.0/"),
        PRODUCT("pro", "https://portal.vendor.example/api/v1.0/");

        public String type;
        public String path;

        Environment(String type, String path) {
            this.type = type;
            // A system property can replace the listed path; for example, setting
            // lklpureweex.env.uat replaces IN_UAT's path, and without it the default stays.
            this.path = System.getProperty("lklpureweex.env." + type, path);
        }
    }

    /**
     * Entry script path of each business page, appended to whichever base startBusiness chooses.
     */
    public enum BusinessType {
        MERCHANT_IMPORT("/business/merchant/location.js"),
        SCAN_PAY("/business/deviceManage/binddevice.js"),
        MERCHANT_INFO("/business/merchant/businfo.js"),
        MERCHANT_RECEIPT("/business/creditcardcollection/cashier.js"),
        DEVICE_MANAGER("/business/deviceManage/bindterminal.js"),
        MODIFY_CARD("/business/merchant/modifyCard.js"),
        RECEIPT_RECORD("/business/userAccountRecord/view/receiptRecord.js"),
        WITHDRAWAL_RECORD("/business/userAccountRecord/view/withdrawalRecord.js"),
        MESSAGE_CENTER("/business/messageCenter/messageCenter.js");

        public String path;

        BusinessType(String path) {
            this.path = path;
        }
    }

    /**
     * Listener from the latest startBusiness call that reached startActivity; that call replaces
     * it even when it passes null.
     */
    public PagesBackListener pagesBackListener;
    private static FenvetixWeex instance = null;

    public interface PagesBackListener {
        void onPagesBackListener(Map<String, Object> map);
    }

    private FenvetixWeex() {

    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static FenvetixWeex getInstance() {
        if (instance == null) {
            instance = new FenvetixWeex();
        }
        return instance;
    }

    /**
     * 解压缩包
     *
     * @param fileName 源文件夹名称
     */
    public void extractZip(Context context,String fileName) {
        // Hashes the zip and compares the result with the hash saved after the last successful
        // extraction, so an unchanged package is not extracted again.
        String fileMd5 = Digest.md5(new File(AssetsUtil.getZipFilesDir(context) + "/" + fileName + ".zip"));
        if (!fileMd5.equals(SPUtils.getString(fileName + "_fileMd5"))) {//避免启动页面时重复解压
            try {
                ZipFile zipFile = new ZipFile(AssetsUtil.getZipFilesDir(context) + "/" + fileName + ".zip");
                if (zipFile.isEncrypted()) {
                    // Encrypted packages are opened with the password supplied by AssetsUtil.
                    zipFile.setPassword(AssetsUtil.getUnZipPassword());
                }
                zipFile.extractAll(AssetsUtil.getSourceFilesDir(context));
                SPUtils.putString(fileName + "_fileMd5", fileMd5);
            } catch (IOException e) {
                // Clearing the saved hash makes the next call try again, and it makes init treat
                // the local source as unavailable.
                SPUtils.putString(fileName + "_fileMd5", "");
                e.printStackTrace();
            }
        }
    }

    /**
     * 功  能：weex依赖的各种管理器初始化
     *
     * @param context
     * @param env         sit/uat/pro环境
     * @param systesmCode
     * @param localSource 是否使用本地资源包
     */
    public void init(Context context, Environment env, String systesmCode,boolean localSource) {
        // A context that is not the Application gets a toast, and none of the setup below runs.
        if (!(context instanceof Application)) {
            Toast.makeText(context, "初始化 Context需为ApplicationContext", Toast.LENGTH_SHORT).show();
            return;
        }
        SPUtils.init(context);

        // The zip assets are copied out first because extractZip reads them from the zip files
        // directory.
        AssetsUtil.putAssetsToSDCard(context, "zip");
        if (localSource) {
            extractZip(context,"wxsrc");
            // The local source stays on only if a hash is recorded; a failed extraction clears the
            // hash, so pages load from the remote server instead.
            localSource = !TextUtils.isEmpty(SPUtils.getString("wxsrc_fileMd5"));
        }

        WeexManager.init((Application) context);
        // Retrofit gets the environment's base URL and a timeout of 30 * 1000 = 30000 ms.
        initNetWork(env.path,30 * 1000);//设置网络环境
        // netEnv is stored as an object, and startBusiness reads it back to pick the remote page
        // server.
        SPUtils.putData("netEnv", env);
        SPUtils.putString("busId", "SHOUDAN");
        SPUtils.putString("systemCode",systesmCode);
        SPUtils.putBoolean("localSource", localSource);
        NativeEventManager.getInstance().asyncRenderWxEventBus();
    }

    /**
     * okhttp透传
     *
     * @param url
     * @param timeOut
     */
    public void initNetWork(String url, int timeOut) {
        // Re-creates Retrofit with url as its base, using an OkHttp client with timeOut ms and the
        // platform's default SSL socket factory and hostname verifier.
        RetrofitManager.initRetrofit(url, RetrofitManager.initOkHttpClient(timeOut,
                (SSLSocketFactory) SSLSocketFactory.getDefault(), null, HttpsURLConnection.getDefaultHostnameVerifier()));
    }

    /**
     * 初始化Sdk需要调用此方法
     *
     * @param appId
     * @param secret
     * @param authorizationCode
     * @param callBack
     */
    public void oauthSdk(String appId, String secret, String authorizationCode, final NativeNetRequest.OauthSdkCallBack callBack) {
        // Wraps the caller's callback so that a failed authorization also empties the stored
        // accessToken, which makes startBusiness refuse to open pages.
        NativeNetRequest.oauthSdk(appId, secret, authorizationCode, new NativeNetRequest.OauthSdkCallBack() {
            @Override
            public void onFail(String str) {
                SPUtils.putString("accessToken", "");
                callBack.onFail(str);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }
        });
    }

    /**
     * 启动weex子项目
     *
     * @param activity
     * @param businessType
     */
    public void startBusiness(Context activity, BusinessType businessType) {
        startBusiness(activity, businessType, null, null);
    }

    public void startBusiness(Context context, String startPath) {
        startBusiness(context, startPath, null, null);
    }

    /**
     * 启动weex子项目
     *
     * @param context
     * @param businessType
     * @param param        页面传递参数
     * @param callBack     页面回传参数
     */
    public void startBusiness(Context context, BusinessType businessType, JSONObject param, PagesBackListener callBack) {
        startBusiness(context, businessType.path, param, callBack);
    }

    public void startBusiness(Context context, BusinessType businessType, PagesBackListener callBack) {
        startBusiness(context, businessType, null, callBack);
    }

    public void startBusiness(Context context, String startPath, JSONObject param, PagesBackListener callBack) {
        // Pages open only after a non-empty accessToken has been stored.
        if (TextUtils.isEmpty(SPUtils.getString("accessToken"))) {
            ToastUtil.getInstance().toast("Sdk暂不可用");
            return;
        }
        ImageAdapter.getInstance().reset();
        Intent intent = new Intent(context, WxPageActivity.class);
        // The page URL comes from the first source that applies: the test flag with renderBaseUrl,
        // then the extracted local wxsrc package, then the remote server for netEnv.
        if (SPUtils.getBoolean("test", false)) {
            intent.putExtra(Constant.PAGE_URL, SPUtils.getString("renderBaseUrl") + startPath);
        } else if (SPUtils.getBoolean("localSource", false)) {
            intent.putExtra(Constant.PAGE_URL, AssetsUtil.getSourceFilesDir(context) + "/" + "wxsrc" + startPath);
        } else {
            Environment netEnv = SPUtils.getData("netEnv", Environment.class);
            if (netEnv == null || TextUtils.isEmpty(netEnv.type)) {
                ToastUtil.getInstance().toast("Sdk暂不可用,页面路径加载错误");
                return;
            } else {
                // Types are matched by substring in this order. sit and out_sit go to the sit
                // server, uat and out_uat to the uat server, and pro to production; for example,
                // out_uat has no sit in it but does contain uat. A type that matches none of them
                // leaves PAGE_URL unset, and the activity still starts.
                if (netEnv.type.contains("sit")) {
                    intent.putExtra(Constant.PAGE_URL, "http://10.177.93.120:38888/mfbp-glove/dist" + startPath);
                } else if (netEnv.type.contains("uat")) {
                    intent.putExtra(Constant.PAGE_URL, "http://10.177.86.161:38888/mfbp-glove/dist" + startPath);
                } else if (netEnv.type.contains("pro")) {
                    intent.putExtra(Constant.PAGE_URL, "https://portal.vendor.example/mfbp-glove/dist" + startPath);
                }

            }
        }
        // NEW_TASK is needed because context may be the Application rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.IS_PRESENT, false);
        intent.putExtra(Constant.PAGE_IMAGE_PATH_KEY, "wxsrc");
        intent.putExtra(Constant.PAGE_REMOTE_DIST_PATH, "https://portal.vendor.example/mfbp-glove/dist");
        if (param != null) {
            // param is passed as its JSON string.
            intent.putExtra(Constant.PAGE_PARAM, param.toString());
        }
        context.startActivity(intent);
        // The listener is stored after the launch, replacing any earlier one.
        this.pagesBackListener = callBack;
    }

    /**
     * 商户导入页面启动 传参
     *
     * @param context
     * @param merchantName
     * @param mobile
     */
    public void startMerchantImport(Context context, String merchantName, String mobile, PagesBackListener callBack) {
        // The merchant name and mobile number are put in SPUtils, not in the Intent; startBusiness
        // is called without param.
        SPUtils.putString("merchantName", merchantName);
        SPUtils.putString("mobile", mobile);
        startBusiness(context, BusinessType.MERCHANT_IMPORT, callBack);
    }


    /**
     * 收款确认页面启动 传参
     *
     * @param context
     * @param swipeAmount
     * @param businessId
     * @param thirdPartyOrderNo
     * @param callBack
     */
    public void startMerchantReceipt(Context context, String swipeAmount, String businessId, String thirdPartyOrderNo, PagesBackListener callBack) {
        // Amount and order identifiers are also put in SPUtils rather than passed as an Intent
        // param.
        SPUtils.putString("swipeAmount", swipeAmount);
        SPUtils.putString("businessId", businessId);
        SPUtils.putString("thirdPartyOrderNo", thirdPartyOrderNo);
        startBusiness(context, BusinessType.MERCHANT_RECEIPT, callBack);
    }
}
