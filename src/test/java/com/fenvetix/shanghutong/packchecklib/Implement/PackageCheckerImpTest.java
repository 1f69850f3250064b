package com.fenvetix.shanghutong.packchecklib.Implement;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.packchecklib.Constant;
import com.fenvetix.shanghutong.packchecklib.PackageCheckerFactory;
import com.fenvetix.shanghutong.packchecklib.Interface.IPackageChecker;
import com.fenvetix.shanghutong.packchecklib.Interface.IPackageCheckerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerImpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final IPackageChecker checker = PackageCheckerFactory.createPackageChecker();

    @Test
    public void verifyAcceptsSignedPackageAndRefusesTamperedOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        File keyFile = write("key.pem", "-----BEGIN PRIVATE KEY-----\n"
                + Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT)
                + "-----END PRIVATE KEY-----\n");
        String pubKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        File pack = write("update.zip", "weex bundle 1.0.3");

        String[] result = call(l -> checker.CalcCheckValue(pack.getPath(), keyFile.getPath(), l));
        String checkValue = JSON.parseObject(result[0]).getString("checkvalue");

        result = call(l -> checker.VerifyCheckValue(pack.getPath(), checkValue, pubKey, l));
        assertEquals("true", JSON.parseObject(result[0]).getString("status"));

        write("update.zip", "weex bundle 1.0.4");
        result = call(l -> checker.VerifyCheckValue(pack.getPath(), checkValue, pubKey, l));
        assertEquals("false", JSON.parseObject(result[0]).getString("status"));

        result = call(l -> checker.VerifyCheckValue(new File(folder.getRoot(), "gone.zip").getPath(), checkValue, pubKey, l));
        assertEquals(String.valueOf(Constant.ERR_IO_EXCEPTION), result[1]);
        result = call(l -> checker.VerifyCheckValue(pack.getPath(), "", pubKey, l));
        assertEquals(String.valueOf(Constant.ERR_INVALID_ARGS), result[1]);
    }

    private File write(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /** Runs a check and returns {value} on success or {null, code} on failure. */
    private String[] call(java.util.function.Consumer<IPackageCheckerListener> check) throws Exception {
        final String[] result = new String[2];
        final CountDownLatch latch = new CountDownLatch(1);
        check.accept(new IPackageCheckerListener() {
            @Override
            public void onSuccess(String value) {
                result[0] = value;
                latch.countDown();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                result[1] = String.valueOf(code);
                latch.countDown();
            }
        });
        latch.await(10, TimeUnit.SECONDS);
        return result;
    }
}
