/*
 * Builds a PKCS#10 request in two steps and parses it back with Bouncy Castle. CertUtils encodes
 * the request info from key parts and a name; the test signs that info with SHA1withRSA; CertUtils
 * then wraps info, signature and algorithm together. The assertions check the subject, the
 * algorithm identifier, the carried key and the signature.
 */
package cn.zalreria.iprotect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CertUtilsTest {

    @Test
    public void signedRequestCarriesTheNameAndKeyAndVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        CertUtils certUtils = new CertUtils();

        // Modulus and exponent are passed as BigInteger.toByteArray output, which is big-endian
        // two's complement, so the modulus may carry a leading zero byte.
        byte[] info = certUtils.creatCertRequestInfo(publicKey.getModulus().toByteArray(),
                publicKey.getPublicExponent().toByteArray(), "merchant-8820");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(info);
        byte[] csr = certUtils.creatCertSignRequest(info, signer.sign(), CertUtils.ALGORITHM_SHA1);

        CertificationRequest request = CertificationRequest.getInstance(csr);
        assertEquals("CN=merchant-8820", request.getCertificationRequestInfo().getSubject().toString());
        assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        PublicKey requested = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
        // The key decoded from the request's SubjectPublicKeyInfo must equal the generated one.
        assertEquals(publicKey, requested);
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(requested);
        // Verifying over the re-encoded parsed info passes only if those bytes match exactly what
        // was signed.
        verifier.update(request.getCertificationRequestInfo().getEncoded());
        assertTrue(verifier.verify(request.getSignature().getBytes()));
    }
}
