/*
 * Stand-in for the platform library's CommonEncrypt (com.fenvetix.platform.common), which no
 * registry serves. loginEncrypt encrypts a login password or a sign with RSA/ECB/PKCS1Padding
 * under the public key the app ships as the asset public_key.pem, so only the holder of its
 * private half (the back-end) can open it. The result is Base64 text; null when it can't be made.
 */
package com.fenvetix.platform.common;

import android.util.Base64;

import com.fenvetix.appcomponent.lakalaweex.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CommonEncrypt {

    private static final String KEY_ASSET = "public_key.pem";

    private static PublicKey sKey;

    public static String loginEncrypt(String source) {
        if (source == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized PublicKey key() throws Exception {
        if (sKey == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = AppContext.get().getAssets().open(KEY_ASSET)) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", "");
            byte[] der = Base64.decode(pem, Base64.DEFAULT);
            sKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return sKey;
    }
}
