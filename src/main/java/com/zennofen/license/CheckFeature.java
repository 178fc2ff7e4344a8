/*
 * Kept at runtime so it can be read by reflection when a marked method is called; only methods can
 * carry it.
 */
package com.zennofen.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method so marked runs only when the bound product is at least supportedFrom; otherwise it
 * returns null (see AbstractFeatureModule).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckFeature {

	/**
	 * The lowest edition, by Product ordinal, that may run the method.
	 */
	Product supportedFrom();
}
