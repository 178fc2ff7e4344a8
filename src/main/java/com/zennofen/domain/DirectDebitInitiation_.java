/*
 * JPA static metamodel for DirectDebitInitiation, exposing typed attribute handles for criteria
 * queries over that entity. Unlike the import-profile metamodel it extends no other metamodel
 * class, so the id is declared here. Its attributes carry value types: Date for the date fields,
 * BigDecimal for the amount, the Currency and CountryCode types, Boolean for amdmntInd, and ISO
 * 20022 pain.008 codes for pmtMtd and seqTp. It also has attributes the import profile metamodel
 * lacks, namely id, batch, peerBankAccount, reconciliationStatus and
 * cdtrAgt_FinInstnId_ClrSysMmbId_MmbId. The provider assigns every field at startup.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitInitiation.class)
public class DirectDebitInitiation_ {
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiation, String> purpCd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiation, String> endToEndId;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_checkCode;
	/**
	 * Typed as Date, so range predicates on the requested collection date compare dates; the
	 * same-named profile attribute is a String.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, Date> reqdColltnDt;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrSchmeId_Id;
	/**
	 * lclInstrm_Cd maps to MandateType, the same type DirectDebitMandate stores in its mandateType
	 * field.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, MandateType> lclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> mndtId;
	public static volatile SingularAttribute<DirectDebitInitiation, PaymentMethod2Code> pmtMtd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> rmtInfUstrd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrUniqueId;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> dbtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	/**
	 * id is declared here because this metamodel class has no superclass to inherit it from.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, Long> id;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> cdtr_PstlAdr_Ctry;
	/**
	 * instdAmt is BigDecimal, so comparisons and aggregates built on it are numeric.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, BigDecimal> instdAmt;
	public static volatile SingularAttribute<DirectDebitInitiation, Currency> instdAmt_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<DirectDebitInitiation, Boolean> amdmntInd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrPostalCode;
	/**
	 * batch and peerBankAccount are singular associations, so criteria queries can join through
	 * them to DirectDebitBatch and PeerBankAccount.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, DirectDebitBatch> batch;
	public static volatile SingularAttribute<DirectDebitInitiation, PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrPostalCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> pmtInfId;
	public static volatile SingularAttribute<DirectDebitInitiation, Currency> cdtrAcct_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiation, Date> dtOfSgntr;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> cdtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrStreet;
	/**
	 * reconciliationStatus has no counterpart in the import profile metamodel, so filters on it
	 * can only target this entity.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, ReconciliationStatus> reconciliationStatus;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrCity;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrCity;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiation, String> rmtInfStrd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAcct_Id_IBAN;
	/**
	 * seqTp uses the ISO 20022 SequenceType1Code type, the same type DirectDebitMandate holds and
	 * compares with == in compareSeqTp.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, SequenceType1Code> seqTp;
}
