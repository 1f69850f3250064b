/*
 * Signs and checks files by hashing their content with MD5 and running the digest through RSA.
 * CalcCheckValue signs the digest with a private key read from a path and returns JSON with a
 * Base64 checkvalue; VerifyCheckValue recomputes the digest and checks a given checkvalue against
 * a public key string, returning JSON with a status. Both validate their arguments on the calling
 * thread, then do the work on a new thread and report to the listener from there, mapping failures
 * to the Constant error codes.
 */
package com.fenvetix.shanghutong.packchecklib.Implement;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.packchecklib.Constant;
import com.fenvetix.shanghutong.packchecklib.Interface.IPackageChecker;
import com.fenvetix.shanghutong.packchecklib.Interface.IPackageCheckerListener;
import com.fenvetix.shanghutong.packchecklib.utils.Base64;
import com.fenvetix.shanghutong.packchecklib.utils.HexUtil;
import com.fenvetix.shanghutong.packchecklib.utils.RSAUtil;
import com.fenvetix.shanghutong.packchecklib.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class PackageCheckerImp implements IPackageChecker {

    @Override
    public void CalcCheckValue(final String filePath, final String priKeyPath, final IPackageCheckerListener listener) {
        // Any empty argument fails at once with ERR_INVALID_ARGS on the calling thread; with a
        // null listener there is nobody to tell, so the call just returns.
        if (StringUtil.isEmpty(filePath) || StringUtil.isEmpty(priKeyPath) || listener == null) {
            if (listener != null)
                listener.onFailure(Constant.ERR_INVALID_ARGS, "illegal argument");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                try {
                    File file = new File(filePath);
                    in = new FileInputStream(file);
                    MessageDigest messagedigest;
                    messagedigest = MessageDigest.getInstance("MD5");

                    // The file is streamed in 10 MiB chunks, so a large package need not fit in
                    // memory; read returns -1 at end of file, which ends the loop, and an empty
                    // file still yields the MD5 of no bytes.
                    byte[] buffer = new byte[1024 * 1024 * 10];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        messagedigest.update(buffer, 0, len);
                    }

                    byte[] encryptData = RSAUtil.signByPrivateKey(messagedigest.digest(), priKeyPath);
                    JSONObject obj = new JSONObject();
                    // Flag 2 here must match the flag passed to decode in VerifyCheckValue, or the
                    // signature bytes will not round-trip.
                    obj.put("checkvalue", Base64.encodeToString(encryptData, 2));
                    listener.onSuccess(obj.toJSONString());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_INVALID_ARGS, "illegal argument " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_IO_EXCEPTION, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_OTHER, e.getMessage());
                } finally {
                    // The stream is closed whether hashing succeeded or not; a failure while
                    // closing is only printed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }

    @Override
    public void VerifyCheckValue(final String filePath, final String checkValue,
                                 final String pubKeyString, final IPackageCheckerListener listener) {
        // Same argument rule as CalcCheckValue, with the check value and the public key string
        // also required.
        if (StringUtil.isEmpty(filePath) || StringUtil.isEmpty(checkValue)
                || StringUtil.isEmpty(pubKeyString) || listener == null) {
            if (listener != null)
                listener.onFailure(Constant.ERR_INVALID_ARGS, "illegal argument");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                try {
                    File file = new File(filePath);
                    in = new FileInputStream(file);
                    MessageDigest messagedigest;
                    messagedigest = MessageDigest.getInstance("MD5");

                    byte[] buffer = new byte[1024 * 1024 * 10];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        messagedigest.update(buffer, 0, len);
                    }
                    byte[] rawEncCheckSum = Base64.decode(checkValue, 2);

                    JSONObject obj = new JSONObject();

                    byte[] md5data = messagedigest.digest();
                    // Prints the file digest as hex to standard output.
                    System.out.println("file md5data=" + HexUtil.bytesToHexString(md5data));

                    // A signature mismatch is not an error: it is reported through onSuccess with
                    // status false, and onFailure is used only when an exception is thrown.
                    boolean pass = RSAUtil.verifyByPublicKeyString(md5data, pubKeyString, rawEncCheckSum);
                    obj.put("status", pass ? "true" : "false");
                    listener.onSuccess(obj.toJSONString());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_INVALID_ARGS, "illegal argument " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_IO_EXCEPTION, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(Constant.ERR_OTHER, e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }
}
