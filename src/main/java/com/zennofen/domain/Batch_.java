/*
 * JPA static metamodel for Batch: each static attribute names one persistent field for type-safe
 * Criteria queries, and the persistence provider fills these fields at startup, so they are null
 * before that. The transient copy listener list has no attribute here.
 */
package com.zennofen.domain;

import java.util.Date;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Batch.class)
public abstract class Batch_ {
	public static volatile SetAttribute<Batch, ExportedSepaXmlFile> exportedFiles;
	public static volatile SingularAttribute<Batch, Visibility> visibility;
	public static volatile SingularAttribute<Batch, String> city;
	public static volatile SingularAttribute<Batch, String> initgPty_Id_OrgId_Othr_Id;
	public static volatile SingularAttribute<Batch, String> postalCode;
	public static volatile SingularAttribute<Batch, String> msgId;
	public static volatile SingularAttribute<Batch, String> description;
	public static volatile SingularAttribute<Batch, String> agt_FinInstnId_ClrSysMmbId_MmbId;
	public static volatile SingularAttribute<Batch, String> initgPtyNm;
	public static volatile SingularAttribute<Batch, String> agt_FinInstnId_BIC;
	public static volatile SingularAttribute<Batch, Currency> acct_Ccy;
	public static volatile SingularAttribute<Batch, String> street;
	public static volatile SingularAttribute<Batch, Boolean> btchBookg;
	/**
	 * Typed Integer because metamodel attributes take object types, even for the primitive int
	 * field.
	 */
	public static volatile SingularAttribute<Batch, Integer> endToEndSeqNr;
	public static volatile SingularAttribute<Batch, CountryCode> pstlAdr_Ctry;
	public static volatile SingularAttribute<Batch, Long> id;
	public static volatile SingularAttribute<Batch, Date> creDtTm;
	public static volatile SingularAttribute<Batch, String> acct_Id_IBAN;
	public static volatile SingularAttribute<Batch, String> nm;
	public static volatile SingularAttribute<Batch, BatchStatus> status;

}
