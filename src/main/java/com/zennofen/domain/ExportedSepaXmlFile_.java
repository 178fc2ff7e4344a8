/*
 * Extends ExportedFile_ to match the entity's inheritance, adding the three SEPA summary
 * attributes.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA Static Metamodel Class
 */
@StaticMetamodel(ExportedSepaXmlFile.class)
public class ExportedSepaXmlFile_ extends ExportedFile_ {

	/**
	 * The ctrlSum column has precision 23 and scale 5, while the entity may rescale the value to
	 * the currency's fraction digits.
	 */
	public static volatile SingularAttribute<ExportedSepaXmlFile, BigDecimal> ctrlSum;
	public static volatile SingularAttribute<ExportedSepaXmlFile, Integer> nbOfTxs;
	public static volatile SingularAttribute<ExportedSepaXmlFile, Currency> currency;

}
