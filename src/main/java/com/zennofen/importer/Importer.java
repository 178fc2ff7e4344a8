/*
 * Common contract for table importers: parse() runs first and fills the beans, after which callers
 * can ask for a bean's raw cell text and for the last row that failed.
 */
package com.zennofen.importer;

import java.util.List;

/**
 * Reads a table file into beans of type T.
 */
public interface Importer<T> {

	void parse() throws Exception;

	/**
	 * Null before {@link #parse()} has run.
	 */
	List<T> getBeans();

	/**
	 * The raw text of the bean's row in the given column, or null if unknown.
	 */
	String getTableProperty(T element, String property);

	/**
	 * The last row that could not be converted, or null.
	 */
	Integer getErrorRow();
}
