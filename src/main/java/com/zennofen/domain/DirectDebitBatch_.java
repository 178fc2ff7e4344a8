/*
 * Declares the JPA static metamodel for DirectDebitBatch, adding its own attributes to those
 * reachable through Batch_; the provider fills these fields when the persistence unit starts.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitBatch.class)
public class DirectDebitBatch_ extends Batch_ {
	public static volatile SingularAttribute<DirectDebitBatch, String> cdtrSchmeId_Id;
	public static volatile SingularAttribute<DirectDebitBatch, Boolean> useSeqTpFrst;
	/**
	 * SetAttribute rather than SingularAttribute because entries is a Set, so Criteria queries
	 * join across it to reach individual DirectDebitInitiation rows.
	 */
	public static volatile SetAttribute<DirectDebitBatch, DirectDebitInitiation> entries;
	public static volatile SingularAttribute<DirectDebitBatch, SequenceType1Code> defaultSeqTp;
	public static volatile SingularAttribute<DirectDebitBatch, MandateType> defaultLclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitBatch, SddFormat> exportFormat;
}
