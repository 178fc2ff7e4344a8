/*
 * JPA static metamodel for Snapshot. Each of the 18 persistent fields of Snapshot has one typed
 * attribute here, and its value type matches the field, with the int fields exposed as Integer.
 * The provider fills these static fields when the persistence unit starts, so Criteria queries can
 * name Snapshot attributes without string literals. The fields are volatile so that the values the
 * provider writes are visible to other threads.
 */
package com.zennofen.domain;

import java.util.Calendar;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Snapshot.class)
public class Snapshot_ {

	public static volatile SingularAttribute<Snapshot, String> keyAlgorithm;
	public static volatile SingularAttribute<Snapshot, String> localUrlEncrypted;
	/**
	 * Typed Integer because metamodel attributes use the boxed form of the primitive int field,
	 * and keyLength below does the same.
	 */
	public static volatile SingularAttribute<Snapshot, Integer> keyIterations;
	public static volatile SingularAttribute<Snapshot, String> description;
	public static volatile SingularAttribute<Snapshot, String> uuid;
	public static volatile SingularAttribute<Snapshot, String> iv;
	public static volatile SingularAttribute<Snapshot, String> encryptionAlgorithm;
	public static volatile SingularAttribute<Snapshot, String> cipherTransformation;
	public static volatile SingularAttribute<Snapshot, String> localUrl;
	public static volatile SingularAttribute<Snapshot, String> keySalt;
	public static volatile SingularAttribute<Snapshot, String> masterKeyHash;
	public static volatile SingularAttribute<Snapshot, String> keyHash;
	public static volatile SingularAttribute<Snapshot, Calendar> dateCreated;
	public static volatile SingularAttribute<Snapshot, Integer> keyLength;
	public static volatile SingularAttribute<Snapshot, String> serial;
	public static volatile SingularAttribute<Snapshot, Long> id;
	public static volatile SingularAttribute<Snapshot, String> md5;
	public static volatile SingularAttribute<Snapshot, SnapshotStatus> status;

}
