/*
 * Round-trips data through the SM2 and SM4 helpers and checks that a wrong key, a wrong public key
 * or altered bytes is refused. SM2 is covered for raw and ASN.1 ciphertext, both signature forms
 * and keys rebuilt from their encoded forms. SM4 is covered for Base64 strings with an IV, ECB
 * with padding and GCM. Refusals show up as a CryptoException or a false verify result.
 */
package com.fenvetix.crypto.util;

import static org.junit.Assert.*;

import com.fenvetix.crypto.exception.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.junit.Test;

public class CryptoUtilTest {

	/**
	 * 25 bytes of UTF-8, not a multiple of SM4's 16-byte block, so the padded modes must pad it.
	 */
	private static final byte[] DATA = "merchant 10086 pays 12.50".getBytes(StandardCharsets.UTF_8);

	@Test
	public void sm2EncryptsAndSignsAndRefusesWrongKeyOrTamperedSignature() throws Exception {
		KeyPair pair = SM2Util.generateKey();
		KeyPair other = SM2Util.generateKey();
		BCECPublicKey pub = (BCECPublicKey) pair.getPublic();
		BCECPrivateKey pri = (BCECPrivateKey) pair.getPrivate();

		assertArrayEquals(DATA, SM2Util.decrypt(pri, SM2Util.encrypt(pub, DATA)));
		assertArrayEquals(DATA, SM2Util.decryptFromASN1(pri, SM2Util.encryptToASN1(pub, DATA)));
		try {
			// Decrypting with the other pair's private key must throw CryptoException.
			SM2Util.decrypt((BCECPrivateKey) other.getPrivate(), SM2Util.encrypt(pub, DATA));
			fail("decrypted with the wrong key");
		} catch (CryptoException expected) {
		}

		byte[] sign = SM2Util.sign(pri, DATA);
		assertTrue(SM2Util.verify(pub, DATA, sign));
		assertFalse(SM2Util.verify((BCECPublicKey) other.getPublic(), DATA, sign));
		byte[] plain = SM2Util.signToPlain(pri, null, DATA);
		assertTrue(SM2Util.verifyFromPlain(pub, null, DATA, plain));
		// Flipping the lowest bit of the last byte is enough to make verification fail.
		plain[plain.length - 1] ^= 1;
		assertFalse(SM2Util.verifyFromPlain(pub, null, DATA, plain));
		// keys survive their encoded forms
		assertArrayEquals(DATA, SM2Util.decrypt((BCECPrivateKey) SM2Util.getPrivateKey(pri.getEncoded()),
				SM2Util.encrypt((BCECPublicKey) SM2Util.getPublicKey(pub.getEncoded()), DATA)));
	}

	@Test
	public void sm4RoundTripsAndRefusesWrongKey() throws Exception {
		String key = SM4Util.generateKeyToBase64();
		String iv = SM4Util.generateKeyToBase64();
		String text = new String(DATA, StandardCharsets.UTF_8);
		assertEquals(text, SM4Util.decryptToString(key, iv, SM4Util.encryptToBase64(key, iv, text)));
		byte[] k = SM4Util.generateKey();
		assertArrayEquals(DATA, SM4Util.decrypt_ECB_Padding(k, SM4Util.encrypt_ECB_Padding(k, DATA)));
		// The same generated bytes serve as both the key and the IV argument here.
		assertArrayEquals(DATA, SM4Util.decrypt_GCM(k, k, SM4Util.encrypt_GCM(k, k, DATA)));
		byte[] gcm = SM4Util.encrypt_GCM(k, k, DATA);
		// Altering the first byte of the GCM output must fail its authentication check with
		// CryptoException.
		gcm[0] ^= 1;
		try {
			SM4Util.decrypt_GCM(k, k, gcm);
			fail("tampered GCM text accepted");
		} catch (CryptoException expected) {
		}
		try {
			// A fresh random key with the same IV must not decrypt the text.
			SM4Util.decryptToString(SM4Util.generateKeyToBase64(), iv, SM4Util.encryptToBase64(key, iv, text));
			fail("decrypted with the wrong key");
		} catch (CryptoException expected) {
		}
	}
}
