/*
 * Declares the JPA static metamodel for CreditTransferInitiationImportProfile, so Criteria API
 * queries can reach its persistent attributes through typed, compile-checked fields instead of
 * attribute-name strings. It extends ImportProfile_, so attributes declared on that metamodel are
 * reachable through this class as well. Every attribute here is typed String, including those
 * whose same-named counterparts in CreditTransferInitiation_ are BigDecimal, Date or enum types.
 * The fields stay null until the persistence provider assigns them when the persistence unit
 * starts, so queries can use them only after that point.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CreditTransferInitiationImportProfile.class)
public class CreditTransferInitiationImportProfile_ extends
		ImportProfile_ {

	/**
	 * Each field is static volatile. The provider assigns it once at startup, and volatile makes
	 * that write visible to every thread that later builds queries. The field name must match the
	 * entity attribute name, because that is how the provider pairs the two.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtNm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> endToEndId;
	/**
	 * Typed String here, whereas dbtrAcct_Ccy on CreditTransferInitiation_ is typed Currency.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAcct_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_checkCode;
	/**
	 * String here, while the entity metamodel types pmtMtd as PaymentMethod3Code and chrgBr as
	 * ChargeBearerType1Code.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> pmtMtd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> chrgBr;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> rmtInfUstrd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrUniqueId;
	/**
	 * String, so predicates on this path compare text rather than numbers. For example, "100.00"
	 * and "100" are different values here, although as BigDecimal amounts they are equal in an
	 * ordering.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> instdAmt;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> instdAmt_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrPostalCode;
	/**
	 * String, so ordering on this path follows the characters of the stored text rather than
	 * calendar order, unlike the Date-typed reqdExctnDt of CreditTransferInitiation_.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> reqdExctnDt;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> pmtInfId;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> rmtInfStrd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAcct_Id_IBAN;
	/**
	 * Like svcLvlCd below, this is plain String here; CreditTransferInitiation_ types them as
	 * CategoryPurposeCode and ServiceLevelCode.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> ctgyPurp;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> svcLvlCd;

}
