/*
 * Wraps Bouncy Castle's SM2 primitives over the sm2p256v1 curve: key-pair generation, encryption,
 * decryption, signing and verification. It also converts between JCA keys and low-level key
 * parameters, and between raw and DER encodings. Overloads taking JCA keys convert them to
 * ECPublicKeyParameters or ECPrivateKeyParameters and delegate to overloads that drive SM2Engine
 * or SM2Signer directly. Ciphertext defaults to C1C3C2 order and signatures to DER, and four
 * converters translate between the raw layouts and ASN.1. Most failures are rethrown as
 * CryptoException with the original cause attached.
 */
package com.fenvetix.crypto.util;

import com.fenvetix.crypto.exception.CryptoException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM2Engine.Mode;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSAEncoding;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

public class SM2Util extends BaseUtil {

	/**
	 * Named curve used by the key generators, the static parameters and the key rebuilders below.
	 */
	public static final String curveName = "sm2p256v1";

	/**
	 * Curve parameters resolved once at class load; encodeSignPlainToANS1 reads the order n from
	 * here.
	 */
	private static final X9ECParameters spec = ECUtil.getNamedCurveByName(curveName);

	/**
	 * Domain built from the same curve; decodeSignASN1ToPlain takes n from here, which equals the
	 * order in spec.
	 */
	private static final ECDomainParameters ecDomain = new ECDomainParameters(spec);

	/**
	 * Builds a fresh domain from the curve, base point G and order n, and seeds the generator with
	 * a new SecureRandom. Returns a low-level pair holding ECPrivateKeyParameters and
	 * ECPublicKeyParameters, usable directly with the parameter-based encrypt, sign and verify
	 * overloads.
	 */
	public static AsymmetricCipherKeyPair generateKeyPairParameter() {
		X9ECParameters spec = ECUtil.getNamedCurveByName(SM2Util.curveName);
		ECDomainParameters ecDomain = new ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN());
		ECKeyPairGenerator ecGen = new ECKeyPairGenerator();
		ecGen.init(new ECKeyGenerationParameters(ecDomain, new SecureRandom()));
		return ecGen.generateKeyPair();
	}

	/**
	 * JCA route to an SM2 key pair; needs a provider registered under the name BC, otherwise
	 * getInstance fails and the error is wrapped.
	 */
	public static KeyPair generateKey() throws CryptoException {
		try {
			KeyPairGenerator kpGen = KeyPairGenerator.getInstance("EC", "BC");
			kpGen.initialize(new ECGenParameterSpec(SM2Util.curveName));
			return kpGen.generateKeyPair();
		} catch (Exception e) {
			throw new CryptoException("SM2Util generateKey error:", e);
		}
	}

	/**
	 * Returns the DER form from encodeSM2PlainToASN1, not raw C1C3C2 bytes; only the encoding's
	 * IOException is rewrapped here, since encryption failures already arrive as CryptoException.
	 */
	public static byte[] encryptToASN1(BCECPublicKey pubKey, byte[] srcData) throws CryptoException {
		try {
			return encodeSM2PlainToASN1(encrypt(pubKey, srcData));
		} catch (IOException e) {
			throw new CryptoException("SM2Util encodeSM2PlainToASN1 error:", e);
		}
	}

	/**
	 * A CryptoException thrown by the inner overload is caught by the broad catch and wrapped
	 * again, so the root cause then sits two levels down.
	 */
	public static byte[] encrypt(BCECPublicKey pubKey, byte[] srcData) throws CryptoException {
		try {
			ECPublicKeyParameters pubKeyParameters = (ECPublicKeyParameters) ECUtil
					.generatePublicKeyParameter(pubKey);
			return encrypt(pubKeyParameters, srcData);
		} catch (Exception e) {
			throw new CryptoException("SM2Util encrypt error:", e);
		}
	}

	public static byte[] encrypt(ECPublicKeyParameters pubKeyParameters, byte[] srcData) throws CryptoException {
		return encrypt(Mode.C1C3C2, pubKeyParameters, srcData);
	}

	public static byte[] encrypt(Mode mode, ECPublicKeyParameters pubKeyParameters, byte[] srcData)
			throws CryptoException {
		try {
			SM2Engine engine = new SM2Engine(mode);
			// A new SecureRandom per call supplies the ephemeral scalar, so encrypting the same
			// data twice gives different ciphertexts.
			ParametersWithRandom pwr = new ParametersWithRandom(pubKeyParameters, new SecureRandom());
			engine.init(true, pwr);
			// Output is C1 as an uncompressed 65-byte point, a 32-byte SM3 digest C3 and C2 as
			// long as the input, with C3 and C2 ordered by mode; a 10-byte message gives 65 + 32 +
			// 10 = 107 bytes.
			return engine.processBlock(srcData, 0, srcData.length);
		} catch (InvalidCipherTextException e) {
			throw new CryptoException("SM2Util encrypt error:", e);
		}
	}

	/**
	 * Inverse of encryptToASN1: the DER sequence is first rebuilt into raw C1C3C2 bytes, so it
	 * only pairs with ciphertext produced in that order.
	 */
	public static byte[] decryptFromASN1(BCECPrivateKey priKey, byte[] sm2ASN1) throws CryptoException {
		try {
			return decrypt(priKey, decodeSM2ASN1ToPlain(sm2ASN1));
		} catch (Exception e) {
			throw new CryptoException("SM2Util decryptFromASN1 error:", e);
		}
	}

	public static byte[] decrypt(BCECPrivateKey priKey, byte[] sm2Cipher) throws CryptoException {
		try {
			ECPrivateKeyParameters priKeyParameters = (ECPrivateKeyParameters) ECUtil
					.generatePrivateKeyParameter(priKey);
			return decrypt(priKeyParameters, sm2Cipher);
		} catch (Exception e) {
			throw new CryptoException("SM2Util decrypt error:", e);
		}
	}

	public static byte[] decrypt(ECPrivateKeyParameters priKeyParameters, byte[] sm2Cipher) throws CryptoException {
		return decrypt(Mode.C1C3C2, priKeyParameters, sm2Cipher);
	}

	public static byte[] decrypt(Mode mode, ECPrivateKeyParameters priKeyParameters, byte[] sm2Cipher)
			throws CryptoException {
		try {
			SM2Engine engine = new SM2Engine(mode);
			// Decryption needs no randomness, so the private key parameters go in unwrapped; mode
			// must match the order used when encrypting.
			engine.init(false, priKeyParameters);
			// Throws InvalidCipherTextException, rewrapped below, when the recomputed digest does
			// not match C3, which also covers a wrong key or wrong mode.
			return engine.processBlock(sm2Cipher, 0, sm2Cipher.length);
		} catch (InvalidCipherTextException e) {
			throw new CryptoException("SM2Util decrypt error:", e);
		}
	}

	/**
	 * Signs with the signer's default user ID and DER output; verifiers must then also pass a null
	 * ID.
	 */
	public static byte[] sign(BCECPrivateKey priKey, byte[] srcData) throws CryptoException {
		return sign(priKey, null, srcData);
	}

	public static byte[] sign(BCECPrivateKey priKey, byte[] withId, byte[] srcData) throws CryptoException {
		try {
			ECPrivateKeyParameters priKeyParameters = (ECPrivateKeyParameters) ECUtil
					.generatePrivateKeyParameter(priKey);
			return sign(priKeyParameters, withId, srcData);
		} catch (Exception e) {
			throw new CryptoException("SM2Util sign error:", e);
		}
	}

	public static byte[] sign(ECPrivateKeyParameters priKeyParameters, byte[] srcData) throws CryptoException {
		return sign(priKeyParameters, null, srcData);
	}

	public static byte[] sign(ECPrivateKeyParameters priKeyParameters, byte[] withId, byte[] srcData)
			throws CryptoException {
		return sign(StandardDSAEncoding.INSTANCE, priKeyParameters, withId, srcData);
	}

	public static byte[] signToPlain(BCECPrivateKey priKey, byte[] withId, byte[] srcData) throws CryptoException {
		try {
			ECPrivateKeyParameters priKeyParameters = (ECPrivateKeyParameters) ECUtil
					.generatePrivateKeyParameter(priKey);
			return signToPlain(priKeyParameters, withId, srcData);
		} catch (Exception e) {
			throw new CryptoException("SM2Util sign error:", e);
		}
	}

	public static byte[] signToPlain(ECPrivateKeyParameters priKeyParameters, byte[] withId, byte[] srcData)
			throws CryptoException {
		return sign(PlainDSAEncoding.INSTANCE, priKeyParameters, withId, srcData);
	}

	/**
	 * Shared signing path; encoding selects the output form. StandardDSAEncoding gives a DER
	 * SEQUENCE of r and s, and PlainDSAEncoding gives fixed-width r||s, 64 bytes on this curve.
	 */
	private static byte[] sign(DSAEncoding encoding, ECPrivateKeyParameters priKeyParameters, byte[] withId,
			byte[] srcData) throws CryptoException {
		SM2Signer signer = new SM2Signer(encoding);
		ParametersWithRandom pwr = new ParametersWithRandom(priKeyParameters, new SecureRandom());
		// The user ID is hashed into the value that precedes the message, so verify must be given
		// the same ID, or null for the default.
		if (withId == null) {
			signer.init(true, pwr);
		} else {
			signer.init(true, new ParametersWithID(pwr, withId));
		}
		// update runs outside the try, so its runtime exceptions pass through unwrapped.
		signer.update(srcData, 0, srcData.length);
		try {
			return signer.generateSignature();
		} catch (Exception e) {
			throw new CryptoException("SM2Util sign error:", e);
		}
	}

	/**
	 * Returns false rather than throwing when the signature does not match; CryptoException comes
	 * only from key conversion or setup failures.
	 */
	public static boolean verify(BCECPublicKey pubKey, byte[] srcData, byte[] sign) throws CryptoException {
		return verify(pubKey, null, srcData, sign);
	}

	public static boolean verify(BCECPublicKey pubKey, byte[] withId, byte[] srcData, byte[] sign)
			throws CryptoException {
		try {
			ECPublicKeyParameters pubKeyParameters = (ECPublicKeyParameters) ECUtil
					.generatePublicKeyParameter(pubKey);
			return verify(pubKeyParameters, withId, srcData, sign);
		} catch (Exception e) {
			throw new CryptoException("SM2Util verify error:", e);
		}
	}

	public static boolean verify(ECPublicKeyParameters pubKeyParameters, byte[] srcData, byte[] sign)
			throws CryptoException {
		return verify(pubKeyParameters, null, srcData, sign);
	}

	public static boolean verify(ECPublicKeyParameters pubKeyParameters, byte[] withId, byte[] srcData, byte[] sign)
			throws CryptoException {
		return verify(StandardDSAEncoding.INSTANCE, pubKeyParameters, withId, srcData, sign);
	}

	/**
	 * Accepts the 64-byte r||s form produced by signToPlain instead of DER.
	 */
	public static boolean verifyFromPlain(BCECPublicKey pubKey, byte[] withId, byte[] srcData, byte[] sign)
			throws CryptoException {
		try {
			ECPublicKeyParameters pubKeyParameters = (ECPublicKeyParameters) ECUtil
					.generatePublicKeyParameter(pubKey);
			return verifyFromPlain(pubKeyParameters, withId, srcData, sign);
		} catch (Exception e) {
			throw new CryptoException("SM2Util verify error:", e);
		}
	}

	public static boolean verifyFromPlain(ECPublicKeyParameters pubKeyParameters, byte[] withId, byte[] srcData,
			byte[] sign) throws CryptoException {
		return verify(PlainDSAEncoding.INSTANCE, pubKeyParameters, withId, srcData, sign);
	}

	/**
	 * Mirror of the signing path: encoding must match how the signature was produced, and withId
	 * must equal the ID used at signing.
	 */
	private static boolean verify(DSAEncoding encoding, ECPublicKeyParameters pubKeyParameters, byte[] withId,
			byte[] srcData, byte[] sign) throws CryptoException {
		SM2Signer signer = new SM2Signer(encoding);
		if (withId == null) {
			signer.init(false, pubKeyParameters);
		} else {
			signer.init(false, new ParametersWithID(pubKeyParameters, withId));
		}
		signer.update(srcData, 0, srcData.length);
		return signer.verifySignature(sign);
	}

	/**
	 * Base64 decoding runs before the try, here and in getPublicKey, so malformed text raises the
	 * decoder's own exception instead of CryptoException.
	 */
	public static PrivateKey getPrivateKey(String encPrivBase64) throws CryptoException {
		return getPrivateKey(Base64.decode(encPrivBase64));
	}

	/**
	 * Expects a DER-encoded PKCS#8 PrivateKeyInfo, such as PrivateKey.getEncoded() returns for the
	 * keys generateKey makes.
	 */
	public static PrivateKey getPrivateKey(byte[] encPriv) throws CryptoException {
		try {
			KeyFactory keyFact = KeyFactory.getInstance("EC", "BC");
			return keyFact.generatePrivate(new PKCS8EncodedKeySpec(encPriv));
		} catch (Exception e) {
			throw new CryptoException("SM2Util getPrivateKey error:", e);
		}
	}

	public static PublicKey getPublicKey(String encPubBase64) throws CryptoException {
		return getPublicKey(Base64.decode(encPubBase64));
	}

	/**
	 * Expects a DER X.509 SubjectPublicKeyInfo, such as PublicKey.getEncoded() returns.
	 */
	public static PublicKey getPublicKey(byte[] encPub) throws CryptoException {
		try {
			KeyFactory keyFact = KeyFactory.getInstance("EC", "BC");
			return keyFact.generatePublic(new X509EncodedKeySpec(encPub));
		} catch (Exception e) {
			throw new CryptoException("SM2Util getPublicKey error:", e);
		}
	}

	/**
	 * Expects engine output with a one-byte point prefix, which is skipped without checking. For a
	 * 107-byte input, c2 gets 107 - 96 - 1 = 10 bytes: x is bytes 1-32, y 33-64, c3 65-96 and c2
	 * 97-106. Input shorter than 97 bytes makes the c2 length negative, and the allocation throws.
	 */
	public static byte[] encodeSM2PlainToASN1(byte[] sm2Plain) throws IOException {
		/** SM2 DER转换 **/
		Mode mode = Mode.C1C3C2;
		int sm2Pos = 1; // 外层sm2标识位.
		// C1.
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		// C3.
		byte[] c3 = new byte[32];
		// C2.
		byte[] c2 = new byte[sm2Plain.length - (x.length + y.length + c3.length) - sm2Pos];
		System.arraycopy(sm2Plain, sm2Pos, x, 0, x.length);
		sm2Pos += x.length;
		System.arraycopy(sm2Plain, sm2Pos, y, 0, y.length);
		sm2Pos += y.length;
		// The copy order follows mode, which is set to C1C3C2 above, so C3 is read before C2.
		if (mode == Mode.C1C2C3) {
			System.arraycopy(sm2Plain, sm2Pos, c2, 0, c2.length);
			sm2Pos += c2.length;
			System.arraycopy(sm2Plain, sm2Pos, c3, 0, c3.length);
		} else {
			System.arraycopy(sm2Plain, sm2Pos, c3, 0, c3.length);
			sm2Pos += c3.length;
			System.arraycopy(sm2Plain, sm2Pos, c2, 0, c2.length);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Coordinates are read as unsigned; the DER INTEGER drops leading zero bytes and may add a
		// zero sign byte, so its encoded length varies.
		v.add(new ASN1Integer(new BigInteger(1, x)));
		v.add(new ASN1Integer(new BigInteger(1, y)));
		v.add(new DEROctetString(c3));
		v.add(new DEROctetString(c2));
		// Result is SEQUENCE { INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING C2 }.
		return new DERSequence(v).getEncoded("DER");
	}

	public static byte[] decodeSM2ASN1ToPlain(byte[] enc) throws IOException {
		/** SM2 DER转换 **/
		ASN1Sequence seq = (ASN1Sequence) ASN1Primitive.fromByteArray(enc);
		if (seq.size() != 4) {
			throw new IllegalArgumentException("Malformed SM2 DER Cipher error.");
		}
		Enumeration e = seq.getObjects();
		BigInteger x = ASN1Integer.getInstance(e.nextElement()).getValue();
		BigInteger y = ASN1Integer.getInstance(e.nextElement()).getValue();
		byte[] c3 = DEROctetString.getInstance(e.nextElement()).getOctets();
		byte[] c2 = DEROctetString.getInstance(e.nextElement()).getOctets();
		// 默认的SM2曲线阶K=32
		byte[] x1 = BigIntegers.asUnsignedByteArray(32, x);
		byte[] y1 = BigIntegers.asUnsignedByteArray(32, y);
		Mode mode = Mode.C1C3C2;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// 第一个字节是标识符为 04, 对于没压缩SM2公钥
		stream.write((byte) 0x04);
		stream.write(x1);
		stream.write(y1);
		if (mode == Mode.C1C2C3) {
			stream.write(c2);
			stream.write(c3);
		} else {
			stream.write(c3);
			stream.write(c2);
		}
		return stream.toByteArray();
	}

	/**
	 * Converts a 64-byte r||s signature to DER; PlainDSAEncoding rejects any other length.
	 */
	public static byte[] encodeSignPlainToANS1(byte[] plain) throws IOException {
		BigInteger n = spec.getN();
		BigInteger[] rs = PlainDSAEncoding.INSTANCE.decode(n, plain);
		return StandardDSAEncoding.INSTANCE.encode(n, rs[0], rs[1]);
	}

	/**
	 * Reverse conversion, from DER to a fixed 64-byte r||s.
	 */
	public static byte[] decodeSignASN1ToPlain(byte[] ans1) throws IOException {
		BigInteger n = ecDomain.getN();
		BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, ans1);
		return PlainDSAEncoding.INSTANCE.encode(n, rs[0], rs[1]);
	}

	public static ECPrivateKeyParameters generatePrivateKeyParameter(PrivateKey key) throws InvalidKeyException {
		return (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key);
	}

	public static ECPublicKeyParameters generatePublicKeyParameter(PublicKey key) throws InvalidKeyException {
		return (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(key);
	}

	/**
	 * Only d is taken from keyParameters, and the curve is always sm2p256v1 whatever domain they
	 * carry. The cast relies on the BC provider returning its own key classes.
	 */
	public static BCECPrivateKey generatePrivateKey(ECPrivateKeyParameters keyParameters) throws CryptoException {
		ECParameterSpec ecParameterSpec = ECNamedCurveTable.getParameterSpec(curveName);
		ECPrivateKeySpec ecPrivateKeySpec = new ECPrivateKeySpec(keyParameters.getD(), ecParameterSpec);
		try {
			KeyFactory keyFact = KeyFactory.getInstance("EC", "BC");
			PrivateKey priv = keyFact.generatePrivate(ecPrivateKeySpec);
			return (BCECPrivateKey) priv;
		} catch (Exception e) {
			throw new CryptoException("SM2Util generatePrivateKey error:", e);
		}
	}

	/**
	 * Same approach for the public point Q: the curve comes from curveName and the cast relies on
	 * the BC provider's key class.
	 */
	public static BCECPublicKey generatePublicKey(ECPublicKeyParameters keyParameters) throws CryptoException {
		ECParameterSpec ecParameterSpec = ECNamedCurveTable.getParameterSpec(curveName);
		ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(keyParameters.getQ(), ecParameterSpec);
		try {
			KeyFactory keyFact = KeyFactory.getInstance("EC", "BC");
			PublicKey pub = keyFact.generatePublic(publicKeySpec);
			return (BCECPublicKey) pub;
		} catch (Exception e) {
			throw new CryptoException("SM2Util getPublicKey error:", e);
		}
	}

}
