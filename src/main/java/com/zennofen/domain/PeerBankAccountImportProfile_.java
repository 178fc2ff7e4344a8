/*
 * Metamodel for PeerBankAccountImportProfile, filled by the persistence provider at startup so
 * Criteria queries can name its columns through typed fields. Extending ImportProfile_ makes the
 * attributes declared on ImportProfile reachable through this class as well.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccountImportProfile.class)
public class PeerBankAccountImportProfile_ extends
		ImportProfile_ {
	/**
	 * Every attribute here is typed String, matching the entity fields one to one; the order of
	 * these declarations differs from the entity's and carries no meaning.
	 */
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> country;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> city;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> postalCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> dba_checkCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> accountNumber;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> dba_country;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> dba_branchCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> street;
	/**
	 * defaultAmount is a String attribute here, so a Criteria query compares it as text, not as a
	 * number the way PeerBankAccount_.defaultAmount is compared.
	 */
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> defaultAmount;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> defaultCurrency;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> iban;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> dba_bankCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> name;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> defaultRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> bic;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> email;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> uniqueId;
	public static volatile SingularAttribute<PeerBankAccountImportProfile, String> defaultDescription;
}
