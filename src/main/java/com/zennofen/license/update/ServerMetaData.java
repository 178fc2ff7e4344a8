/*
 * Carries a random salt and a numeric checksum that can be signed with a private key and later
 * checked against the public key supplied by Keys. sign and verify both feed the same bytes
 * through updateSignature, so the signed content is the salt followed by the checksum's decimal
 * text. The object moves as JSON through a shared Gson, and a signature matches only while salt
 * and checksum are unchanged.
 */
package com.zennofen.license.update;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.zennofen.license.Keys;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

public class ServerMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	@Since( 2.0027)
	private byte[] salt;
	@Since( 2.0027)
	private Long checksum = new Date().getTime();
	@Since( 2.0027)
	private byte[] signature;
	
	public ServerMetaData() {
		salt = new byte[32];
		rnd.nextBytes( salt);
	}
	
	public void updateSignature( Signature instance) throws SignatureException, UnsupportedEncodingException {
		instance.update( salt);
		instance.update( Long.toString( this.getChecksum().longValue()).getBytes( StandardCharsets.UTF_8));
	}

	/**
	 * Failures are swallowed and leave any earlier signature in place, or null if none was ever
	 * set.
	 */
	public void sign( PrivateKey privKey) {
		try {
			Signature instance = Signature.getInstance( Keys.getKeySignatureAlgorithm());
			instance.initSign( privKey);
			updateSignature( instance);
			this.setSignature( instance.sign());
		} catch( NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
		}
	}

	/**
	 * Returns false instead of throwing for a missing signature, a null checksum, an unavailable
	 * algorithm or key, or a mismatch.
	 */
	public boolean verify() {
		try {
			if( null == signature) return false;
			Signature instance = Signature.getInstance( Keys.getKeySignatureAlgorithm());
			instance.initVerify( Keys.getVerifySignaturePublicKey());
			updateSignature( instance);
			return instance.verify( signature);
		} catch (Exception e) {
			return false;
		}
	}
	
	public String toJson() {
		return gson.toJson( this);
	}

	public static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	public static ServerMetaData fromJson( String json) {
		// Gson calls the no-argument constructor first, so fields missing from the JSON keep a
		// fresh random salt and the current time.
		return gson.fromJson( json, ServerMetaData.class);
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public Long getChecksum() {
		return checksum;
	}

	public void setChecksum(Long checksum) {
		this.checksum = checksum;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	private static final SecureRandom rnd = new SecureRandom();

}
