/*
 * Checked exception that the crypto utilities throw, built from a message and an underlying cause.
 */
package com.fenvetix.crypto.exception;

public class CryptoException extends Exception{

	private static final long serialVersionUID = -903393532371369961L;
	
	public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
