/*
 * Keeps a secret key encrypted under a password so that it can be recovered only with that
 * password. setKey derives an AES key from the password with PBKDF2-HMAC-SHA512 over a fresh salt,
 * encrypts the given key with it and stores a SHA-512 hash of the plain key. getDecryptedKey
 * repeats the derivation with the stored salt to reverse the encryption. verifyPassword and
 * changePassword build on these two, comparing the decrypted result against the stored hash. The
 * encrypted key and salt are kept as bytes but exposed as Base64 strings through their getters and
 * setters, and the whole object can travel as JSON.
 */
package com.zennofen.domain;

import com.zennofen.service.BackupService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.persistence.annotations.Index;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link MasterKey} holding a key encrypted with a password, belonging to a
 * serial.
 */
@Entity

@Access(AccessType.FIELD)
public class MasterKey extends AbstractModelObject {

  // -------------------------------------------------------------------------
  // Class members
  // -------------------------------------------------------------------------

  private static Logger log = LoggerFactory.getLogger(MasterKey.class);

  // -------------------------------------------------------------------------
  // Fields
  // -------------------------------------------------------------------------

  @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * The secret key, encrypted using the password.
   */
  private byte[] masterKey;

  /**
   * The salt used to store the password.
   */
  private byte[] salt;

  /**
   * Hash of the plain key, used to verify that decryption succeeded.
   */
  private String masterKeyHash;

  /**
   * The serial this master key belongs to.
   */
  @Index
  private String serial = "";

  /**
   * Set when the object is constructed; for loaded rows JPA overwrites it with the stored value.
   */
  @Temporal(TemporalType.TIMESTAMP)
  private Calendar dateCreated = Calendar.getInstance();

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------

  private static final int _version = 1;
  
  /**
   * Algorithm used to derive the encryption key from the password.
   */
  private static final String _keyDerivationAlgorithm =
      "PBKDF2WithHmacSHA512";
  /**
   * The PBKDF2 output bytes are used directly as an AES key, so the key size follows _keyLength:
   * 128 bits gives 16 bytes and thus AES-128.
   */
  private static final String _secretKeyAlgorithm = "AES";

  /**
   * Algorithm used to encrypt the masterKey using the password.
   */
  private static final String _masterKeyCipherTransformation =
      "AES/ECB/PKCS5Padding";

  /**
   * Number of PRF executions to perform.
   */
  private static final int _passwordIterations = 65536;

  /**
   * Size of salt to use, in bytes.
   */
  private static final int _saltSize = 32;

  /**
   * The size of the random key when generating new master keys.
   */
  private static final int _randomKeySize = 64;

  /**
   * The length of the key to generate, in number of bits.
   */
  private static final int _keyLength = 128;

  // -------------------------------------------------------------------------
  // Contructors
  // -------------------------------------------------------------------------

  /**
   * Create an instance.
   * 
   * @param key
   *          The encrypted key, Base64 encoded.
   * @param salt
   *          The salt, Base64 encoded.
   * @param masterKeyHash
   *          The master key hash.
   * @param version
   *          The version of the master key.
   */
  public MasterKey(String key, String salt, String masterKeyHash, int version) {
    // Only version 1 is accepted; passing 2, for example, throws IllegalArgumentException before
    // any field is touched.
    if (version != _version)
      throw new IllegalArgumentException("Invalid master key version");
    // The key string is the Base64 form of the ciphertext produced by setKey, not the plain key.
    // serial stays empty and dateCreated is the construction time.
    masterKey = Base64.decodeBase64(key);
    this.salt = Base64.decodeBase64(salt);
    this.masterKeyHash = masterKeyHash;
  }

  /**
   * Create an empty {@link MasterKey} of the given version.
   * 
   * @param version
   *          The version; only the current version is accepted.
   */
  public MasterKey(int version) {
    // Leaves masterKey, salt and masterKeyHash null until setKey or the setters fill them. Calling
    // getDecryptedKey before that fails because PBEKeySpec rejects a null salt with
    // NullPointerException, and verifyPassword turns that into a logged false.
    if (version != _version)
      throw new IllegalArgumentException("Invalid master key version");
  }

  /**
   * Create an empty {@link MasterKey} of the current version.
   */
  public MasterKey() {
    // Delegating keeps the version check in one place; with _version passed in, it always
    // succeeds.
    this(_version);
  }

  /**
   * Generate a random key of {@link #_randomKeySize} bytes of size.
   * 
   * @return A new random key as a byte array.
   */
  public byte[] generateRandomKey() {
    // The key is not stored here; callers pass the result to setKey. At 64 bytes it is 512 bits of
    // SecureRandom output.
    Random randomGenerator = new SecureRandom();
    byte[] key = new byte[_randomKeySize];
    randomGenerator.nextBytes(key);
    return key;
  }

  /**
   * Set this master key so it holds the given key in a secure manner using the
   * given password.
   * 
   * @param key
   *          The key to store.
   * @param password
   *          The password to use when storing the key.
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeySpecException
   * @throws NoSuchPaddingException
   * @throws InvalidKeyException
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   */
  public void setKey(byte[] key, String password) throws NoSuchAlgorithmException,
      InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, 
      IllegalBlockSizeException, BadPaddingException {

    // A new salt is drawn on every call, so storing the same key under the same password twice
    // still yields a different salt and ciphertext.
    salt = BackupService.generateSalt(_saltSize);

    // now that we have salt, derive the password

    // first generate secret key which wil be used to encrypt the key
    // using the given password
    PBEKeySpec pbeKeySpec =
        new PBEKeySpec(password.toCharArray(), salt, _passwordIterations,
            _keyLength);
    SecretKeyFactory keyFactory =
        SecretKeyFactory.getInstance(_keyDerivationAlgorithm);
    // Runs the 65536-round derivation over password and salt, yielding 128 bits. Iterations, key
    // length and algorithm must match getDecryptedKey exactly, otherwise the correct password
    // derives a different key.
    SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);

    // encrypt the key
    SecretKeySpec aesKey =
        new SecretKeySpec(secretKey.getEncoded(), _secretKeyAlgorithm);
    // PKCS5 padding always adds 1 to 16 bytes. A 64-byte key from generateRandomKey therefore
    // becomes 80 bytes of ciphertext, and a 10-byte key becomes 16.
    Cipher cipher = Cipher.getInstance(_masterKeyCipherTransformation);
    cipher.init(Cipher.ENCRYPT_MODE, aesKey);
    masterKey = cipher.doFinal(key);

    // create a control key, using the original key, so we can
    // verify if the decryption is ok
    masterKeyHash = getHash(key);
  }

  /**
   * Verify if it is possible to retrieve the master key from the master key
   * using the given password.
   * 
   * @param password
   *          The password to use to decrypt the master key.
   * @return true if a valid key has been retrieved.
   */
  public boolean verifyPassword(String password) {
    // A wrong password derives a different AES key, and decryption then usually fails its padding
    // check with BadPaddingException. In the rare case the padding happens to look valid, the
    // wrong bytes are caught by the hash comparison below.
    try {
      byte [] key = getDecryptedKey(password);
      if (!getHash(key).equals(masterKeyHash))
        return false;
      return true;
    } catch (
        InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException
        | NoSuchPaddingException | IllegalBlockSizeException
        | BadPaddingException e) {
      // we can't know if this is a password problem or something
      // else, so the exceptions are ignored in order to be silent
      // with respect to possibly password-related information.
      return false;
    } catch (Exception e) {
      // anything else is unexpected and we should debug
      // it and report it
      log.error("An unexpected exception occurred in verifyPassword");
      // Reached, for example, with a null password, which fails in toCharArray, or with a null
      // salt on an empty MasterKey.
      return false;
    }
  }

  /**
   * Decrypt the key stored in this master key and return it.
   * @param password The encryption password
   * @return The decrypted master key
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeySpecException
   * @throws NoSuchPaddingException
   * @throws InvalidKeyException
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   */
  public byte[] getDecryptedKey(String password) throws NoSuchAlgorithmException,
      InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException,
      IllegalBlockSizeException, BadPaddingException {
    // Uses the stored salt with the same iteration count and key length as setKey, so the same
    // password reproduces the same AES key.
    PBEKeySpec pbeKeySpec =
        new PBEKeySpec(password.toCharArray(), salt,
            _passwordIterations, _keyLength);
    SecretKeyFactory keyFactory =
        SecretKeyFactory.getInstance(_keyDerivationAlgorithm);
    SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);

    SecretKeySpec aesKey =
        new SecretKeySpec(secretKey.getEncoded(),
            _secretKeyAlgorithm);
    Cipher cipher = Cipher.getInstance(_masterKeyCipherTransformation);
    cipher.init(Cipher.DECRYPT_MODE, aesKey);

    // Returns the plain key without checking masterKeyHash. A wrong password can therefore,
    // rarely, return wrong bytes instead of throwing; callers needing certainty call
    // verifyPassword first, as changePassword does.
    return cipher.doFinal(masterKey);
  }

  /**
   * Change the password from oldPassword to newPassword. Note that this is
   * only possible if oldPassword is correct.
   * 
   * @param oldPassword
   *          The old password. Used internally in order to decrypt the
   *          masterKey.
   * @param newPassword
   *          The new password. Used to encrypt the mastekey.
   * @return true if the password has been changed.
   */
  public boolean changePassword(String oldPassword, String newPassword) {
    // Checking first means a wrong old password returns false before the salt, ciphertext or hash
    // change. The key derivation then runs three times in total, once each for verifyPassword,
    // getDecryptedKey and setKey.
    if (!verifyPassword(oldPassword))
      return false;
    try {
      byte [] key = getDecryptedKey(oldPassword);
      // Re-encrypts the same plain key under the new password with a fresh salt. The hash stays
      // equal because the plain key is unchanged.
      setKey(key, newPassword);
    } catch (
        InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException
        | NoSuchPaddingException | IllegalBlockSizeException
        | BadPaddingException e) {
      // decryption or re-encryption failed, e.g. a wrong old password
      return false;
    }
    return true;
  }

  /**
   * Generate an unique and stable hash for the given key.
   * 
   * @param key
   *          The key to obtain the hash from.
   * @return A unique hash for the given key.
   */
  private String getHash(byte[] key) {
    // SHA-512 gives 64 bytes, written as 128 hex characters. The same input always gives the same
    // string, which is what verifyPassword relies on.
    return DigestUtils.sha512Hex(key);
  }

  /**
   * Get the master key. Usually this is the master key encrypted using the
   * password. This is mostly used internally for serialization. Use
   * {@link #getDecryptedKey(String)}.
   * 
   * @return The master key.
   */
  @Access(AccessType.PROPERTY)
  public String getMasterKey() {
    // Exposes the ciphertext, not the plain key, as Base64. Property access lets the persistence
    // layer store it through this getter and setMasterKey.
    return Base64.encodeBase64String(masterKey);
  }

  /**
   * Set the master key. Internally used for serialization.
   * 
   * @param masterKey
   *          The master key.
   */
  public void setMasterKey(String masterKey) {
    // Replaces the ciphertext without firing a property change and without touching salt or
    // masterKeyHash. It must be paired with the salt and hash from the same setKey call.
    this.masterKey = Base64.decodeBase64(masterKey);
  }

  /**
   * Get the salt used to store the master key.
   * 
   * @return The salt.
   */
  @Access(AccessType.PROPERTY)
  public String getSalt() {
    return Base64.encodeBase64String(this.salt);
  }

  /**
   * Set the salt used to store the master key. Internally used for
   * seralization.
   * 
   * @param salt
   *          The salt.
   */
  public void setSalt(String salt) {
    // Like setMasterKey, this only decodes and stores. A salt that does not belong to the stored
    // ciphertext makes every password fail verification.
    this.salt = Base64.decodeBase64(salt);
  }

  /**
   * The version of this masterkey.
   * 
   * @return The version of this master key.
   */
  public int getVersion() {
    // Always the class constant, since no version field is stored; the constructors reject any
    // other version.
    return _version;
  }

  /**
   * Get the stable hash of the plain key.
   * 
   * @return The hash of the plain key.
   */
  public String getMasterKeyHash() {
    return masterKeyHash;
  }

  @Override
  public Long getId() {
    return id;
  }

  /**
   * Set the unique id for this {@link MasterKey}.
   * 
   * @param id
   *          The id.
   */
  public void setId(Long id) {
    Long oldId = this.id;
    this.id = id;
    firePropertyChange("id", oldId, id);

  }

  /**
   * Get the serial this key belongs to.
   * 
   * @return The serial
   */
  public String getSerial() {
    return serial;
  }

  /**
   * Set the serial to which this key belongs.
   * 
   * @param serial
   *          The serial.
   */
  public void setSerial(String serial) {
    String oldSerial = this.serial;
    this.serial = serial;
    firePropertyChange("serial", oldSerial, serial);
  }

  /**
   * Get the date this key was created.
   * 
   * @return The date this key was created.
   */
  public Calendar getDateCreated() {
    return dateCreated;
  }

  /**
   * Set the date this key was created.
   * 
   * @param dateCreated
   *          The date this key was created.
   */
  public void setDateCreated(Calendar dateCreated) {
    Calendar oldDateCreated = this.dateCreated;
    this.dateCreated = dateCreated;
    firePropertyChange("dateCreated", oldDateCreated, dateCreated);
  }

  /**
   * Get this object as json.
   * 
   * @return This object as json.
   */
  public String toJson() {
    // Serializes with the Gson instance that License supplies. fromJson reads back with the same
    // instance, so both directions share one configuration.
    return License.getGson().toJson(this);
  }

  /**
   * Get a {@link MasterKey} back from a JSON.
   * 
   * @param json
   *          A {@link MasterKey} as JSON.
   * 
   * @return The recreated {@link MasterKey} or null.
   * @throws JsonSyntaxException
   *           Thrown when we cannot interpet the input as {@link MasterKey}.
   */
  public static MasterKey fromJson(String json) {
    // Malformed input throws JsonSyntaxException from Gson, and an empty string yields null.
    return License.getGson().fromJson(json, MasterKey.class);
  }
}
