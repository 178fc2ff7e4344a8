/*
 * Keeping close apart from parse lets try-with-resources release the file after parsing.
 */
package com.zennofen.importer;

import java.io.IOException;

/**
 * A file parser that holds the file open until it is closed.
 */
public interface CloseableParser extends AutoCloseable {

	void parse() throws Exception;

	@Override
	void close() throws IOException;
}
