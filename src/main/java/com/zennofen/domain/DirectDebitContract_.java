/*
 * Declares the JPA static metamodel for DirectDebitContract, so Criteria queries can reach its
 * attributes through typed fields that the provider sets when the persistence unit starts.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitContract.class)
public class DirectDebitContract_ {
	public static volatile SingularAttribute<DirectDebitContract, CountryCode> country;
	public static volatile SingularAttribute<DirectDebitContract, String> city;
	public static volatile SingularAttribute<DirectDebitContract, String> street;
	public static volatile SingularAttribute<DirectDebitContract, String> postalCode;
	public static volatile SingularAttribute<DirectDebitContract, String> name;
	public static volatile SingularAttribute<DirectDebitContract, Long> id;
	/**
	 * An equality predicate on this path matches at most one contract, because the column is
	 * declared unique.
	 */
	public static volatile SingularAttribute<DirectDebitContract, String> creditorId;
}
