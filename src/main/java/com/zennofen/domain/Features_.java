/*
 * Static JPA metamodel for Features. The persistence provider fills each attribute at startup,
 * giving criteria queries typed references to the seven flag columns, and the fields stay null
 * until then.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(value = Features.class)
public class Features_ {

	public static volatile SingularAttribute<Features, Boolean> onlineBackup;
	public static volatile SingularAttribute<Features, Boolean> hashEncoding;
	public static volatile SingularAttribute<Features, Boolean> updates;
	public static volatile SingularAttribute<Features, Boolean> support;
	public static volatile SingularAttribute<Features, Boolean> appendHash;
	public static volatile SingularAttribute<Features, Boolean> reconciliation;
	public static volatile SingularAttribute<Features, Boolean> multiCurrency;

}
