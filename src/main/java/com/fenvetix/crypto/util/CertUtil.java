/*
 * Loads X.509 certificates through the Bouncy Castle provider from Base64 DER text, PEM text,
 * classpath resources or filesystem paths. Every certificate reader ends in generateCertificate,
 * which parses the bytes with a CertificateFactory from the provider named BC. Classpath lookups
 * turn the resource URL into a file path and then reuse the full-path readers. Those readers take
 * either raw DER bytes or the decoded body of a PEM block. Errors are wrapped in CryptoException
 * with the cause kept.
 */
package com.fenvetix.crypto.util;

import com.fenvetix.crypto.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;
import org.bouncycastle.util.io.pem.PemReader;

public class CertUtil extends BaseUtil {
	
	/**
	 * Base64 decoding runs before generateCertificate's try, so malformed text raises the
	 * decoder's own exception rather than CryptoException.
	 */
	public static X509Certificate readCertFromDerBase64(String derBase64) throws CryptoException {
		return generateCertificate(Base64.decode(derBase64));
	}
	
	public static X509Certificate readCertFromPemString(String pemStr) throws CryptoException {
		try{
			// An X.509 CertificateFactory also accepts Base64 text between BEGIN and END markers,
			// so the PEM string is passed as raw bytes in the platform default charset.
			return generateCertificate(pemStr.getBytes());
		}catch(Exception e){
			throw new CryptoException("GMCertUtil readCertFromPemString error:", e);
		}
	}
	
	public static X509Certificate generateCertificate(byte[] enc) throws CryptoException {
		try{
			// Needs a provider registered as BC; a missing provider and unparseable bytes both end
			// up wrapped.
			CertificateFactory cf  = CertificateFactory.getInstance("X.509", "BC");  
	        return (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(enc));
		}catch(Exception e){
			throw new CryptoException("GMCertUtil generateCertificate error:", e);
		}
	}
	
	public static X509Certificate readCertFromDer(String name) throws CryptoException {
		try{
			// Class.getResource resolves a name without a leading slash relative to this class's
			// package; a missing resource yields null, and the resulting NullPointerException is
			// wrapped.
			String fileName = CertUtil.class.getResource(name).getFile();
			return readCertFromDerForFullPath(fileName);
		}catch(Exception e){
			throw new CryptoException("GMCertUtil readCertFromDerFile error:", e);
		}
	}
	
	public static X509Certificate readCertFromDerForFullPath(String name) throws CryptoException {
		try{
			byte[] enc = getFileContents(name);
	        return generateCertificate(enc);
		}catch(Exception e){
			throw new CryptoException("GMCertUtil readCertFromDerFile error:", e);
		}
	}
	
	public static X509Certificate readCertFromPem(String name) throws CryptoException {
		try{
			String fileName = CertUtil.class.getResource(name).getFile();
			return readCertFromPemForFullPath(fileName);
		}catch(Exception e){
			throw new CryptoException("GMCertUtil readCertFromDerFile error:", e);
		}
	}
	
	public static X509Certificate readCertFromPemForFullPath(String name) throws CryptoException {
		try{
			byte[] enc = getPemContents(name);
	        return generateCertificate(enc);
		}catch(Exception e){
			throw new CryptoException("GMCertUtil readCertFromDerFile error:", e);
		}
	}
	
	/**
	 * The finally block closes the stream even when reading fails.
	 */
	public static byte[] getFileContents(String name) throws IOException {
        FileInputStream fs = new FileInputStream(name);
        try {
            return Streams.readAll(fs);
        } finally {
            fs.close();
        }
    }
    
    public static byte[] getPemContents(String name) throws IOException {
        PemReader p = new PemReader(new InputStreamReader(new FileInputStream(name)));
        try {
            // Only the first PEM block is read, and its Base64 body comes back decoded to DER; a
            // file with no block makes readPemObject return null, so getContent throws.
            return p.readPemObject().getContent();
        } finally {
            p.close();
        }
    }
	
}
