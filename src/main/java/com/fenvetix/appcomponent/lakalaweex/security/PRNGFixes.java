/*
 * On API levels 16 to 18, apply registers a top-priority provider whose SHA1PRNG engine reads
 * every byte from /dev/urandom. The engine ignores supplied seeds, and generateSeed draws from the
 * same device. SHA1PRNG requests made after apply that name no provider therefore get this engine.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;

/**
 * Works around the weak default SecureRandom seeding of Android 4.1 - 4.3: there, a provider
 * reading /dev/urandom is put first for "SHA1PRNG". Newer releases are left as they are.
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    public static void apply() {
        // JELLY_BEAN is 16 and JELLY_BEAN_MR2 is 18, and the range is inclusive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        Provider[] providers = Security.getProviders("SecureRandom.SHA1PRNG");
        // The provider is inserted at position 1 only when it is not already first, so calling
        // apply twice does not stack copies.
        if (providers == null || providers.length == 0 || !(providers[0] instanceof LinuxPRNGProvider)) {
            Security.insertProviderAt(new LinuxPRNGProvider(), 1);
        }
    }

    private static class LinuxPRNGProvider extends Provider {
        LinuxPRNGProvider() {
            super("LinuxPRNG", 1.0, "/dev/urandom based SHA1PRNG");
            // The engine is named by its class, so the security framework creates it by
            // reflection; it must stay public with a no-argument constructor.
            put("SecureRandom.SHA1PRNG", LinuxPRNGSecureRandom.class.getName());
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    public static class LinuxPRNGSecureRandom extends SecureRandomSpi {

        @Override
        protected void engineSetSeed(byte[] bytes) {
            // /dev/urandom is seeded by the kernel; extra seed bytes are not needed.
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            try {
                InputStream in = new FileInputStream("/dev/urandom");
                try {
                    int offset = 0;
                    // read may return fewer bytes than asked, so the loop continues until the
                    // array is full. End of stream turns into a SecurityException, and each call
                    // opens and closes the device.
                    while (offset < bytes.length) {
                        int read = in.read(bytes, offset, bytes.length - offset);
                        if (read < 0) {
                            throw new IOException("EOF of /dev/urandom");
                        }
                        offset += read;
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new SecurityException("Failed to read /dev/urandom", e);
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] seed = new byte[numBytes];
            engineNextBytes(seed);
            return seed;
        }
    }
}
