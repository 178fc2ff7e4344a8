/*
 * JPA static metamodel for DirectDebitInitiationImportProfile, giving typed attribute handles for
 * criteria queries on that entity. It extends ImportProfile_, so attributes declared on the
 * superclass are reached through that class and are not redeclared here. Every attribute here is
 * typed String, including those whose same-named counterparts in DirectDebitInitiation_ are Date,
 * BigDecimal, Boolean or enum types, such as reqdColltnDt, instdAmt and amdmntInd. The JPA
 * provider assigns these static fields when the persistence unit starts, and until then each is
 * null, so they cannot be read from code that runs earlier.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The annotation binds this class to the entity, and the provider fills a field only when its name
 * matches a persistent attribute of that entity.
 */
@StaticMetamodel(DirectDebitInitiationImportProfile.class)
public class DirectDebitInitiationImportProfile_ extends ImportProfile_ {
	/**
	 * Fields are volatile because the provider writes them on the thread that initializes the
	 * persistence unit, and query code on other threads must see that write.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> purpCd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> endToEndId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_checkCode;
	/**
	 * reqdColltnDt is a String here while DirectDebitInitiation_ maps the same name as Date, so a
	 * predicate on this attribute compares text, not dates.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> reqdColltnDt;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> lclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> mndtId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrSchmeId_Id;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> pmtMtd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> rmtInfUstrd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrUniqueId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtr_PstlAdr_Ctry;
	/**
	 * instdAmt and instdAmt_Ccy are Strings here, so comparisons built on them are lexical rather
	 * than numeric or enum-based.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> instdAmt;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> instdAmt_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtr_PstlAdr_Ctry;
	/**
	 * amdmntInd is a String here but Boolean on DirectDebitInitiation_, so an equality predicate
	 * on it needs a string operand.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> amdmntInd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrPostalCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrPostalCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> pmtInfId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dtOfSgntr;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAcct_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrCity;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrCity;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> rmtInfStrd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> seqTp;
}
