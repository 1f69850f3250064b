package com.fenvetix.crypto.util;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Common base of the crypto helpers: registers the Bouncy Castle provider ("BC") that they ask for.
 */
public class BaseUtil {

	static {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
