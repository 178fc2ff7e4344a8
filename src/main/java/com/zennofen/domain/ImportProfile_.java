/*
 * Static JPA metamodel for ImportProfile, filled by the persistence provider at startup so that
 * criteria queries can name its id, name, separators and date format through typed references.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(value = ImportProfile.class)
public abstract class ImportProfile_ {

	public static volatile SingularAttribute<ImportProfile, String> decimalSeparator;
	public static volatile SingularAttribute<ImportProfile, String> dateFormat;
	public static volatile SingularAttribute<ImportProfile, String> importProfileName;
	public static volatile SingularAttribute<ImportProfile, Long> id;
	public static volatile SingularAttribute<ImportProfile, String> separator;

}
