/*
 * Metamodel for ExportedFile with one attribute per persisted field; hidePath, decompressed and
 * hashPrintMode are Transient and therefore absent.
 */
package com.zennofen.domain;

import java.net.URL;
import java.util.Calendar;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA Static Metamodel Class
 */
@StaticMetamodel(ExportedFile.class)
public class ExportedFile_ {

	/**
	 * The hash attributes address the stored field values, described as hex, not the re-encoded
	 * text that getMd5, getSha1 and getSha256 return, so query values must use the stored form.
	 */
	public static volatile SingularAttribute<ExportedFile, String> sha1;
	public static volatile SingularAttribute<ExportedFile, String> sha256;
	public static volatile SingularAttribute<ExportedFile, byte[]> audit;
	public static volatile SingularAttribute<ExportedFile, String> name;
	public static volatile SingularAttribute<ExportedFile, Long> id;
	public static volatile SingularAttribute<ExportedFile, byte[]> contentGzip;
	public static volatile SingularAttribute<ExportedFile, Calendar> creationDate;
	public static volatile SingularAttribute<ExportedFile, URL> url;
	public static volatile SingularAttribute<ExportedFile, byte[]> content;
	public static volatile SingularAttribute<ExportedFile, String> md5;

}
