/*
 * Declares the JPA static metamodel for the CreditTransferInitiation entity, so Criteria API
 * queries can refer to its attributes through typed fields. Unlike the import-profile metamodel,
 * it extends no other metamodel class. Its attributes carry the entity's own Java types:
 * BigDecimal for the amount, Date for the execution date, enums such as Currency, CountryCode and
 * the ISO 20022 pain.001 codes, and references to other entities. The provider sets each field
 * when the persistence unit starts, and each is null before then.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CreditTransferInitiation.class)
public class CreditTransferInitiation_ {

	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtNm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtPostalCode;
	/**
	 * Currency-typed, so predicates on this path take Currency constants such as Currency.EUR
	 * rather than text.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, Currency> dbtrAcct_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiation, String> endToEndId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_checkCode;
	/**
	 * Uses the enum generated from the ISO 20022 pain.001.001 schema, as chrgBr below also does.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, PaymentMethod3Code> pmtMtd;
	public static volatile SingularAttribute<CreditTransferInitiation, String> rmtInfUstrd;
	public static volatile SingularAttribute<CreditTransferInitiation, ChargeBearerType1Code> chrgBr;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> dbtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiation, Long> id;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrUniqueId;
	/**
	 * BigDecimal, so comparisons on this path are numeric: 100.00 and 100 order as equal, unlike
	 * the String attribute of the same name in the import profile.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, BigDecimal> instdAmt;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtCity;
	public static volatile SingularAttribute<CreditTransferInitiation, Currency> instdAmt_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrPostalCode;
	/**
	 * Singular reference to a CreditTransferBatch, so a query can join from an initiation to its
	 * one batch. A path on it yields the batch entity, not a key value.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, CreditTransferBatch> batch;
	/**
	 * Singular reference to a PeerBankAccount entity, usable as a join path in the same way as
	 * batch.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrPostalCode;
	/**
	 * Date-typed, so ordering on this path is chronological.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, Date> reqdExctnDt;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> pmtInfId;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> cdtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrStreet;
	/**
	 * Singular ReconciliationStatus value, so queries can filter initiations by it.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, ReconciliationStatus> reconciliationStatus;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrCity;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrCity;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtStreet;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> rmtInfStrd;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiation, CategoryPurposeCode> ctgyPurp;
	public static volatile SingularAttribute<CreditTransferInitiation, ServiceLevelCode> svcLvlCd;

}
