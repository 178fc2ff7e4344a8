/*
 * Static holder with no instances or state: one method names the signature algorithm, the other
 * supplies the verification key.
 */
package com.zennofen.license;

import java.security.PublicKey;

/**
 * Signature settings for licence checks. This build carries no public key, so every signature
 * check fails and the program runs as the Demo product.
 */
public final class Keys {

	private Keys() {
	}

	public static String getKeySignatureAlgorithm() {
		return "SHA256withRSA";
	}

	/**
	 * Always null: Signature.initVerify then throws InvalidKeyException, which the callers treat as
	 * a failed check.
	 */
	public static PublicKey getVerifySignaturePublicKey() {
		return null;
	}
}
