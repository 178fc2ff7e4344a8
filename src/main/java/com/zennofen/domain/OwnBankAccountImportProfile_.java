/*
 * Declares the JPA static metamodel for OwnBankAccountImportProfile, with one SingularAttribute
 * per persisted field. The fields stay null in source and are assigned by the JPA provider when
 * the persistence unit starts. Criteria queries can then refer to attributes through these
 * constants instead of string names.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The annotation binds this class to its entity. It extends ImportProfile_ to match the entity's
 * own superclass, so inherited attributes are reached through the parent metamodel.
 */
@StaticMetamodel(OwnBankAccountImportProfile.class)
public class OwnBankAccountImportProfile_ extends ImportProfile_ {

	/**
	 * Each attribute is typed String to match the entity field of the same name. Renaming or
	 * retyping a field in the entity without changing its constant here leaves the two out of
	 * step.
	 */
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> country;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForOwnAccountSdd;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForPeerAccountSdd;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> city;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultLclInstrm_Cd;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> postalCode;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForPeerAccountSct;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_branchCode;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForOwnAccountSct;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSddFormat;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> street;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSctBtchBookg;
	/**
	 * The metamodel records only the attribute and its type. The "EUR" initial value exists only
	 * in the entity class.
	 */
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> currency;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> email;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultCtChargeBearer;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSctFormat;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> directDebitContract;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_checkCode;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> accountNumber;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> multiBankSct;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> nonSepaCtFormat;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_country;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSeqTp;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> iban;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_bankCode;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> name;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> bic;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSddBtchBookg;

}
