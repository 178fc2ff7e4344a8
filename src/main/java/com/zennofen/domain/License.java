/*
 * Persistent license record, with an id that defaults to 1, that can be signed, verified and
 * carried as JSON or as a deflated URL-safe Base64 string. updateSignature feeds the identity
 * fields, the optional support end date, the server fields and the embedded Features into a
 * java.security Signature in a fixed order. Both sign and verify go through updateSignature, so
 * the byte stream must stay identical between them. verify accepts signatures made with either of
 * two feature encodings, and the setters fire property changes carrying old and new values.
 */
package com.zennofen.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.Keys;
import com.zennofen.license.LicenseUtils;
import com.zennofen.license.Product;
import com.zennofen.license.Release;
import com.zennofen.license.update.ServerMetaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

@Entity
public class License extends AbstractModelObject implements Serializable {

	public final static double version_2_0_7 = 2.0007;
	public final static double version_2_0_9 = 2.0009;
	public final static double version_2_0_27 = 2.0027;
	public final static double version_2_0_41 = 2.0041;
	public final static double version_2_0_43 = 2.0043;
	public final static double version_3_1_0 = 3.0100;
	/**
	 * Computed at class load from the first entry of Release.getReleases().
	 */
	public static double latestVersion = LicenseUtils.getVersionAsDouble(Release.getReleases()[0].version);

	private static final long serialVersionUID = 4947464411847689399L;

	@Id
	@Since(version_2_0_7)
	private Long id = 1L;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String name = "";

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String email = "";

	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	@Since(version_2_0_7)
	private Product product = Product.STANDARD;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String serial = "";

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String userKey = "";

	@Temporal(TemporalType.DATE)
	@Since(version_2_0_9)
	private Date supportEndDate = null;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private boolean serverLicense = false;

	@Column
	@Since(version_2_0_7)
	private String serverSerial = "";

	@Embedded
	@Since(version_2_0_27)
	private Features features = new Features();

	/**
	 * Raw signature bytes over the data fed by updateSignature; empty until sign or setSignature
	 * fills them.
	 */
	@Column(nullable = false)
	@Since(version_2_0_7)
	private byte[] signature = new byte[0];

	/**
	 * Not persisted by JPA. Gson skips only fields with the Java transient modifier, so both JSON
	 * forms still include this field when it is set.
	 */
	@Transient
	@Since(version_2_0_27)
	private ServerMetaData serverMetaData;

	public License() {
	}

	public License(String name, String email, Product product, String serial, String key) {
		this(name, email, product, serial, key, new byte[0]);
	}

	public License(String name, String email, Product product, String serial, String key, byte[] signature) {
		this.name = name;
		this.email = email;
		this.product = product;
		this.serial = serial;
		this.userKey = key;
		this.signature = signature;
	}

	private final static Charset utf8 = StandardCharsets.UTF_8;
	/**
	 * Renders supportEndDate as a compact year-month-day digit string for signing.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Order matters: sign and verify both call this method, so any change in what is fed, or in
	 * which order, makes existing signatures fail to verify. A null supportEndDate or an empty
	 * serverSerial adds no bytes.
	 */
	public void updateSignature(Signature instance, double version) throws SignatureException, UnsupportedEncodingException {
		instance.update(name.getBytes(utf8));
		instance.update(email.getBytes(utf8));
		instance.update(product.toString().getBytes(utf8));
		instance.update(serial.getBytes(utf8));
		instance.update(getUserKey().getBytes(utf8));

		if (null != supportEndDate) {
			instance.update(dateFormat.format(supportEndDate).getBytes(utf8));
		}
		updateSignatureWithBoolean(instance, isServerLicense());
		if (StringUtils.isNotEmpty(serverSerial)) {
			instance.update(serverSerial.getBytes(utf8));
		}

		// from version 3.01 on, enabled features are signed by name
		if (version >= version_3_1_0) {
			updateSignatureWithBooleanAsString(instance, getFeatures().isOnlineBackup(), "onlineBackup");
			updateSignatureWithBooleanAsString(instance, getFeatures().isReconciliation(), "reconciliation");
			updateSignatureWithBooleanAsString(instance, getFeatures().isSupport(), "support");
			updateSignatureWithBooleanAsString(instance, getFeatures().isUpdates(), "updates");
			updateSignatureWithBooleanAsString(instance, getFeatures().isMultiCurrency(), "multiCurrency");
			updateSignatureWithBooleanAsString(instance, getFeatures().isAppendHash(), "appendHash");
			updateSignatureWithBooleanAsString(instance, getFeatures().isHashEncoding(), "hashEncoding");
		}
		else {
			// In the positional encoding each true flag adds just "1". A license with only
			// onlineBackup on and one with only reconciliation on therefore feed the same bytes;
			// the named branch above tells such sets apart.
			updateSignatureWithBoolean(instance, getFeatures().isOnlineBackup());
			updateSignatureWithBoolean(instance, getFeatures().isReconciliation());
			updateSignatureWithBoolean(instance, getFeatures().isSupport());
			updateSignatureWithBoolean(instance, getFeatures().isUpdates());
			updateSignatureWithBoolean(instance, getFeatures().isMultiCurrency());
			updateSignatureWithBoolean(instance, getFeatures().isAppendHash());
			updateSignatureWithBoolean(instance, getFeatures().isHashEncoding());
		}
	}

	/**
	 * Feeds the feature name only when the flag is true; a false flag contributes nothing.
	 */
	private void updateSignatureWithBooleanAsString(Signature instance, boolean b, String str) throws SignatureException {
		if (b) {
			instance.update(str.getBytes(utf8));
		}
	}

	/**
	 * Feeds "1" for true and nothing for false, so false flags leave no trace in the signed bytes.
	 */
	private void updateSignatureWithBoolean(Signature instance, boolean b) throws SignatureException {
		if (b) {
			instance.update("1".getBytes(utf8));
		}
	}

	/**
	 * Signs with the algorithm named by Keys and stores the result through setSignature. If the
	 * algorithm, the key or the signing step fails, the exception is dropped and the previous
	 * signature stays.
	 */
	public void sign(PrivateKey privKey, double version) {
		try {
			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initSign(privKey);
			updateSignature(instance, version);
			setSignature(instance.sign());
		}
		catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
			// ignore
		}
	}

	/**
	 * Tries the named feature encoding first and then the positional one, so a license signed
	 * under either scheme passes. Returns false only when both checks fail.
	 */
	public boolean verify() {
		if (verify(version_3_1_0)) {
			return true;
		}
		return verify(version_2_0_43);
	}

	/**
	 * Checks the stored signature against the public key from Keys. Any of the caught exceptions
	 * counts as a failed verification.
	 */
	private boolean verify(double version) {
		try {
			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initVerify(Keys.getVerifySignaturePublicKey());
			updateSignature(instance, version);
			return instance.verify(signature);
		}
		catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * Formats bytes as two-digit uppercase hex pairs joined by dashes: e.g. {0x0A, (byte) 0xFF}
	 * gives "0A-FF". Null or empty input gives "".
	 */
	public static String macToString(byte[] mac) {
		if (mac == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
		}
		return sb.toString();
	}

	@Visualize(sortOrder = 10)
	public String getName() {
		return name;
	}

	@Visualize(sortOrder = 20)
	public String getEmail() {
		return email;
	}

	@Visualize(sortOrder = 30)
	public Product getProduct() {
		return product;
	}

	public byte[] getSignature() {
		return signature;
	}

	public String getSignatureString() {
		if (signature == null) {
			return "";
		}
		// Lowercase hex, two characters per byte. setSignatureString parses it back and accepts
		// either case.
		return DatatypeConverter.printHexBinary(signature).toLowerCase();
	}

	public void setSignatureString(String hexSignature) {
		setSignature(DatatypeConverter.parseHexBinary(hexSignature));
	}

	@Visualize(sortOrder = 40)
	public String getSerial() {
		return serial;
	}

	@Visualize(sortOrder = 60)
	public String getUserKey() {
		return userKey;
	}

	@Visualize(sortOrder = 65, enabled = false)
	public Date getSupportEndDate() {
		return supportEndDate;
	}

	@Visualize(sortOrder = 70)
	public boolean isServerLicense() {
		return serverLicense;
	}

	public void setUserKey(String userKey) {
		String userKey1 = this.userKey;
		this.userKey = userKey;
		firePropertyChange("userKey", userKey1, userKey);
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long id1 = this.id;
		this.id = id;
		firePropertyChange("id", id1, id);
	}

	public void setName(String name) {
		String name1 = this.name;
		this.name = name;
		firePropertyChange("name", name1, name);
	}

	public void setEmail(String email) {
		String email1 = this.email;
		this.email = email;
		firePropertyChange("email", email1, email);
	}

	public void setProduct(Product product) {
		Product product1 = this.product;
		this.product = product;
		firePropertyChange("product", product1, product);
	}

	public void setSerial(String serial) {
		String serial1 = this.serial;
		this.serial = serial;
		firePropertyChange("serial", serial1, serial);
	}

	public void setSupportEndDate(Date supportEndDate) {
		Date supportEndDate1 = this.supportEndDate;
		this.supportEndDate = supportEndDate;
		firePropertyChange("supportEndDate", supportEndDate1, supportEndDate);
	}

	public void setSignature(byte[] signature) {
		byte[] signature1 = this.signature;
		this.signature = signature;
		firePropertyChange("signature", signature1, signature);
	}

	public void setServerLicense(boolean serverLicense) {
		Boolean b = this.serverLicense;
		this.serverLicense = serverLicense;
		firePropertyChange("serverLicense", b, serverLicense);
	}

	public String getServerSerial() {
		return serverSerial;
	}

	public void setServerSerial(String serverSerial) {
		String serverSerial1 = this.serverSerial;
		this.serverSerial = serverSerial;
		firePropertyChange("serverSerial", serverSerial1, serverSerial);
	}

	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").setPrettyPrinting().create();
	private static final Gson gsonCompact = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

	public static Gson getGson() {
		return gson;
	}

	public static Gson getGsonCompact() {
		return gsonCompact;
	}

	public String toJson() {
		return gson.toJson(this);
	}

	public static License fromJson(String json) {
		return gson.fromJson(json, License.class);
	}

	public ServerMetaData getServerMetaData() {
		return serverMetaData;
	}

	public void setServerMetaData(ServerMetaData serverMetaData) {
		ServerMetaData serverMetaData1 = this.serverMetaData;
		this.serverMetaData = serverMetaData;
		firePropertyChange("serverMetaData", serverMetaData1, serverMetaData);
	}

	public Features getFeatures() {
		// Created on demand because the field can be null, e.g. after Gson reads a JSON null for
		// it. Callers such as updateSignature can then read flags without a null check.
		if (null == features) {
			features = new Features();
		}
		return features;
	}

	public void setFeatures(Features features) {
		Features features1 = this.features;
		this.features = features;
		firePropertyChange("features", features1, features);
	}

	public static String toDeflatedBase64(License lic) throws IOException {
		assert lic.getSignature() == null;
		// The pipeline is compact JSON, then UTF-8 bytes, then zlib-wrapped deflate at best
		// compression, then URL-safe Base64 without padding; fromDeflatedBase64 reverses it.
		String json = getGsonCompact().toJson(lic);
		DeflaterOutputStream deflater = null;
		String b64 = null;
		try (ByteArrayOutputStream obj = new ByteArrayOutputStream()) {
			deflater = new DeflaterOutputStream(obj, new Deflater(Deflater.BEST_COMPRESSION, false));
			deflater.write(json.getBytes(StandardCharsets.UTF_8));
			// Closing the deflater finishes the compressed stream; reading the buffer before this
			// would miss its final block.
			deflater.close();
			b64 = new String(Base64.encodeBase64URLSafe(obj.toByteArray()));
		}
		return b64;
	}

	public static License fromDeflatedBase64(String licBase64) throws IOException {
		// decodeBase64 accepts both the URL-safe and the standard alphabet, so output from
		// toDeflatedBase64 decodes here.
		byte[] bytes = Base64.decodeBase64(licBase64);
		License lic = null;
		// Inflater(false) expects the zlib header that Deflater with nowrap false wrote.
		try (InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(bytes), new Inflater(false))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] utf8Bytes = new byte[2048];
			int n;
			// a single read may return only part of the inflated data
			while ((n = input.read(utf8Bytes)) != -1) {
				out.write(utf8Bytes, 0, n);
			}
			// The text is trimmed before parsing. fromJson uses the pretty-printing gson, which
			// reads compact JSON just the same.
			String json = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
			lic = fromJson(json);
		}
		return lic;
	}
}
