/*
 * Adapter: parse() and getBeans() go straight to the wrapped importer, so the same list comes back
 * and the wrapped importer's call order applies.
 */
package com.zennofen.importer;

import java.util.List;

/**
 * Turns an importer of elements into a batch importer for files that carry no batch data:
 * getBatch() is always null.
 */
public class NullBatchImporter<BatchType, ElementType> implements BatchImporter<BatchType, ElementType> {

	private final Importer<ElementType> importer;

	public NullBatchImporter(Importer<ElementType> importer) {
		this.importer = importer;
	}

	@Override
	public void parse() throws Exception {
		importer.parse();
	}

	@Override
	public BatchType getBatch() {
		return null;
	}

	@Override
	public List<ElementType> getBeans() {
		return importer.getBeans();
	}
}
