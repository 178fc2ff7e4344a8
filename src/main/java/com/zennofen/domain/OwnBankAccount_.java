/*
 * Declares the JPA static metamodel for OwnBankAccount, where the settings that the import profile
 * keeps as Strings have concrete types: Boolean flags, enums and two ISO 20022 code types. The
 * provider fills the static fields at startup for use in type-safe queries.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OwnBankAccount.class)
public class OwnBankAccount_ extends BankAccount_ {

	/**
	 * The charge bearer uses the code type from the pain.001 package, the ISO 20022 credit
	 * transfer schema.
	 */
	public static volatile SingularAttribute<OwnBankAccount, ChargeBearerType1Code> defaultCtChargeBearer;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForOwnAccountSdd;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForPeerAccountSdd;
	public static volatile SingularAttribute<OwnBankAccount, SctFormat> defaultSctFormat;
	public static volatile SingularAttribute<OwnBankAccount, DirectDebitContract> directDebitContract;
	public static volatile SingularAttribute<OwnBankAccount, MandateType> defaultLclInstrm_Cd;
	/**
	 * This attribute has no field of the same name in OwnBankAccountImportProfile. The same holds
	 * for appendedHashSdd, omitBicInSepaPayments, clrSysMmbId_MmbId, useSeqTpFrst, hashEncoding,
	 * appendedHashSct and transactionLimits.
	 */
	public static volatile SingularAttribute<OwnBankAccount, String> initgPty_Id_OrgId_Othr_Id;
	public static volatile SingularAttribute<OwnBankAccount, HashType> appendedHashSdd;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> omitBicInSepaPayments;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> multiBankSct;
	public static volatile SingularAttribute<OwnBankAccount, NonSepaCtFormat> nonSepaCtFormat;
	public static volatile SingularAttribute<OwnBankAccount, String> clrSysMmbId_MmbId;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> useSeqTpFrst;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForPeerAccountSct;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForOwnAccountSct;
	/**
	 * The sequence type uses the code type from the pain.008 package, the ISO 20022 direct debit
	 * schema.
	 */
	public static volatile SingularAttribute<OwnBankAccount, SequenceType1Code> defaultSeqTp;
	public static volatile SingularAttribute<OwnBankAccount, SddFormat> defaultSddFormat;
	public static volatile SingularAttribute<OwnBankAccount, HashEncoding> hashEncoding;
	public static volatile SingularAttribute<OwnBankAccount, HashType> appendedHashSct;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> defaultSctBtchBookg;
	/**
	 * The one attribute whose type is TransactionLimits.
	 */
	public static volatile SingularAttribute<OwnBankAccount, TransactionLimits> transactionLimits;
	public static volatile SingularAttribute<OwnBankAccount, Boolean> defaultSddBtchBookg;

}
