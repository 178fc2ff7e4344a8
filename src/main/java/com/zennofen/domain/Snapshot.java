/*
 * Persistent JPA entity that records one snapshot: its identifiers, creation time, description, a
 * local URL in plain and encrypted form, the stored key and cipher parameters (salt, iv, key hash,
 * algorithms, iterations, key length, cipher transformation), an md5 value, a master key hash and
 * a status. Each setter stores the new value and then passes the old and new values to
 * firePropertyChange, inherited from AbstractModelObject, under the field's own name. Getters
 * marked with Visualize carry the attributes shown on them, and the other getters carry none.
 * toJson and toString give two text forms of the same object.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import java.util.Calendar;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Index;

@Entity
public class Snapshot extends AbstractModelObject {

	/**
	 * The database assigns the id through an identity column when the row is inserted, so a newly
	 * constructed Snapshot has a null id until the provider has inserted it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Indexed for lookups, and initialised to a non-null value so that getSerial returns a String
	 * even before setSerial is called.
	 */
	@Index
	private String serial = "";

	/**
	 * A random UUID string is generated for every instance at construction. The column is unique
	 * and indexed, and its 64-character limit is wider than the 36 characters of the standard UUID
	 * text form. When an existing row is loaded, the provider writes the stored value over the
	 * generated one.
	 */
	@Column(length = 64, unique = true)
	@Index
	private String uuid = UUID.randomUUID().toString();

	/**
	 * Defaults to the moment the object is constructed, and is stored as a TIMESTAMP so that both
	 * the date and the time of day are kept.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar dateCreated = Calendar.getInstance();

	private String description;

	private String localUrl;
	private String localUrlEncrypted;
	private String keySalt;
	private String iv;
	private String keyHash;
	private String keyAlgorithm;
	private int keyIterations;
	private String encryptionAlgorithm;
	private int keyLength;
	private String cipherTransformation;

	private String md5;

	private String masterKeyHash;

	/**
	 * Stored by constant name, not ordinal, so reordering the SnapshotStatus constants leaves
	 * stored rows readable, while renaming a constant does not. A new Snapshot starts as FAILED
	 * until setStatus changes it.
	 */
	@Enumerated(EnumType.STRING)
	private SnapshotStatus status = SnapshotStatus.FAILED;

	/**
	 * Overrides AbstractModelObject.getId to expose the database-generated id, which stays null
	 * before the first insert.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		String oldUuid = this.uuid;
		this.uuid = uuid;
		firePropertyChange("uuid", oldUuid, uuid);
	}

	@Visualize(sortOrder = 100, enabled = false)
	public Calendar getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Calendar dateCreated) {
		Calendar oldDateCreated = this.dateCreated;
		this.dateCreated = dateCreated;
		firePropertyChange("dateCreated", oldDateCreated, dateCreated);
	}

	@Visualize(sortOrder = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		firePropertyChange("description", oldDescription, description);
	}

	@Visualize(sortOrder = 400, showInTableViewer = false, enabled = false)
	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		String oldLocalUrl = this.localUrl;
		this.localUrl = localUrl;
		firePropertyChange("localUrl", oldLocalUrl, localUrl);
	}

	@Visualize(sortOrder = 250, enabled = false)
	public SnapshotStatus getStatus() {
		return status;
	}

	public void setStatus(SnapshotStatus status) {
		SnapshotStatus oldStatus = this.status;
		this.status = status;
		firePropertyChange("status", oldStatus, status);
	}

	public String getLocalUrlEncrypted() {
		return localUrlEncrypted;
	}

	public void setLocalUrlEncrypted(String localUrlEncrypted) {
		String oldLocalUrlEncrypted = this.localUrlEncrypted;
		this.localUrlEncrypted = localUrlEncrypted;
		firePropertyChange("localUrlEncrypted", oldLocalUrlEncrypted, localUrlEncrypted);
	}

	public String getKeySalt() {
		return keySalt;
	}

	public void setKeySalt(String keySalt) {
		String oldKeySalt = this.keySalt;
		this.keySalt = keySalt;
		firePropertyChange("keySalt", oldKeySalt, keySalt);
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		String oldIv = this.iv;
		this.iv = iv;
		firePropertyChange("iv", oldIv, iv);
	}

	public String getKeyHash() {
		return keyHash;
	}

	public void setKeyHash(String keyHash) {
		String oldKeyHash = this.keyHash;
		this.keyHash = keyHash;
		firePropertyChange("keyHash", oldKeyHash, keyHash);
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public void setKeyAlgorithm(String keyAlgorithm) {
		String oldKeyAlgorithm = this.keyAlgorithm;
		this.keyAlgorithm = keyAlgorithm;
		firePropertyChange("keyAlgorithm", oldKeyAlgorithm, keyAlgorithm);
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		String oldEncryptionAlgorithm = this.encryptionAlgorithm;
		this.encryptionAlgorithm = encryptionAlgorithm;
		firePropertyChange("encryptionAlgorithm", oldEncryptionAlgorithm, encryptionAlgorithm);
	}

	public String getCipherTransformation() {
		return cipherTransformation;
	}

	public void setCipherTransformation(String cipherTransformation) {
		String oldCipherTransformation = this.cipherTransformation;
		this.cipherTransformation = cipherTransformation;
		firePropertyChange("cipherTransformation", oldCipherTransformation, cipherTransformation);
	}

	public int getKeyIterations() {
		return keyIterations;
	}

	public void setKeyIterations(int keyIterations) {
		// The primitive old value is boxed into an Integer so that it and the new value go to
		// firePropertyChange as objects. setKeyLength does the same.
		Integer oldKeyIterations = this.keyIterations;
		this.keyIterations = keyIterations;
		firePropertyChange("keyIterations", oldKeyIterations, keyIterations);
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		Integer oldKeyLength = this.keyLength;
		this.keyLength = keyLength;
		firePropertyChange("keyLength", oldKeyLength, keyLength);
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		String oldMd5 = this.md5;
		this.md5 = md5;
		firePropertyChange("md5", oldMd5, md5);
	}

	/**
	 * Serialises the entire object through the instance returned by License.getGson(), so the
	 * output covers whatever fields that instance is set up to include.
	 */
	public String toJson() {
		return License.getGson().toJson(this);
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		String oldSerial = this.serial;
		this.serial = serial;
		firePropertyChange("serial", oldSerial, serial);
	}

	public String getMasterKeyHash() {
		return masterKeyHash;
	}

	public void setMasterKeyHash(String masterKeyHash) {
		String oldMasterKeyHash = this.masterKeyHash;
		this.masterKeyHash = masterKeyHash;
		firePropertyChange("masterKeyHash", oldMasterKeyHash, masterKeyHash);
	}

	/**
	 * Prints only the uuid and the md5 value, each followed by the platform line separator, and no
	 * other field.
	 */
	@Override
	public String toString() {
		return "uuid: " + uuid + System.lineSeparator() + "md5: " + md5 + System.lineSeparator();
	}

}
