/*
 * Typed JPA metamodel for DirectDebitMandateImportProfile: the persistence provider fills each
 * static volatile attribute, and criteria queries use them to name profile attributes without
 * string literals. It extends ImportProfile_, so attributes inherited from ImportProfile resolve
 * through the parent metamodel.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA Static Metamodel Class
 */
@StaticMetamodel(DirectDebitMandateImportProfile.class)
public class DirectDebitMandateImportProfile_ extends ImportProfile_ {

	/**
	 * There is one String attribute per entity field, twelve in all; a field renamed or retyped in
	 * the entity has to be changed here to match.
	 */
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> reason;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> mandateReference;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> signatureDate;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> debtorIban;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> mandateType;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> endDate;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultAmount;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultRmtInfStrd;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> creditorId;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> seqTp;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultDescription;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> status;

}
