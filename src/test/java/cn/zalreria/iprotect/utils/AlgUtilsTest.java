/*
 * Checks that AlgUtils encrypts under a caller-supplied RSA modulus, so that the matching private
 * key opens the result. Also checks that key info saved through a context is read back.
 */
package cn.zalreria.iprotect.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class AlgUtilsTest {

    @Test
    public void dynamicPasswordOpensWithTheAppKeyAndKeyInfoIsReadBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair app = generator.generateKeyPair();
        StringBuffer cipherText = new StringBuffer();
        // Only the modulus goes in, as hex. The ciphertext comes back hex-encoded in the buffer,
        // and 0 means success.
        assertEquals(0, AlgUtils.getCipherText(((RSAPublicKey) app.getPublic()).getModulus().toString(16),
                "20261217120000", "pin=135790", cipherText));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, app.getPrivate());
        byte[] plain = rsa.doFinal(HexFormat.of().parseHex(cipherText.toString()));
        // The plaintext is the second argument immediately followed by the third, with no
        // separator.
        assertEquals("20261217120000pin=135790", new String(plain));

        Context context = RuntimeEnvironment.getApplication();
        StringBuffer keyInfo = new StringBuffer();
        // Before any save, the read fails with -1.
        assertEquals(-1, AlgUtils.readKeyInfo(context, keyInfo));
        assertEquals(0, AlgUtils.saveKeyInfo(context, "seed=42"));
        assertEquals(0, AlgUtils.readKeyInfo(context, keyInfo));
        assertEquals("seed=42", keyInfo.toString());
    }
}
