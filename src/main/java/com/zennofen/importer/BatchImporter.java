/*
 * Callers run parse first; getBatch and getBeans then return what that parse produced.
 */
package com.zennofen.importer;

import java.util.List;

/**
 * Reads a file into batch elements and, where the file has a header, into their batch.
 */
public interface BatchImporter<BatchType, ElementType> {

	void parse() throws Exception;

	/**
	 * Null when the file carries no batch data.
	 */
	BatchType getBatch();

	List<ElementType> getBeans();
}
