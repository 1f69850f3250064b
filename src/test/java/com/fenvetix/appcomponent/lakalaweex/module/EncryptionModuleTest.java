/*
 * Checks the page's encryption module from end to end under Robolectric. A page opened through
 * PageHost calls the module's RSA, login and digest methods. The open helper turns each RSA answer
 * back into plain text with the private key from the app_config.properties asset, so the
 * assertions compare round-trip text and not cipher bytes.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;

import android.util.Base64;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptionModuleTest {

    /** The back-end's half of the shipped public_key.pem, from the settings file it reads. */
    private static String open(byte[] cipherText) throws Exception {
        // A new Properties is loaded on every call, and try-with-resources closes the asset stream
        // even when load throws.
        Properties settings = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("app_config.properties")) {
            settings.load(in);
        }
        RSAUtil rsa = new RSAUtil();
        rsa.loadPrivateKey(settings.getProperty("server.privateKey"));
        // The decrypted bytes are decoded as UTF-8, so non-ASCII input would also compare equal.
        return new String(rsa.decrypt(rsa.getPrivateKey(), cipherText), "UTF-8");
    }

    @Test
    public void encryptsWithTheShippedKeyAndDigests() throws Exception {
        PageHost page = PageHost.open("encrypt.js");
        PageHost.Answer answer = new PageHost.Answer();

        assertEquals(true, page.call("shtEncryptionModule", "rsaEncryptStr", "123456", answer));
        // rsaEncryptStr answers hex text, so its bytes go through hex2byte before decryption,
        // while loginEncrypt answers Base64, decoded below.
        assertEquals("123456", open(RSAUtil.hex2byte(((String) answer.last()).getBytes())));

        assertEquals(true, page.call("shtEncryptionModule", "loginEncrypt", "pwd#1", answer));
        assertEquals("pwd#1", open(Base64.decode((String) answer.last(), Base64.DEFAULT)));

        assertEquals(true, page.call("shtEncryptionModule", "md5", "abc", answer));
        // md5 answers the 32-digit lower-case hex digest as a String.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", answer.last());
    }

    @Test
    public void noTextToEncryptAnswersNothing() {
        PageHost page = PageHost.open("encrypt.js");
        PageHost.Answer answer = new PageHost.Answer();
        // With null text, call returns false and no callback value is recorded at all.
        assertEquals(false, page.call("shtEncryptionModule", "rsaEncryptStr", null, answer));
        assertTrue(answer.values.isEmpty());
    }
}
