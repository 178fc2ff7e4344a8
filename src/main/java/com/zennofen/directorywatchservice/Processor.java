/*
 * Per-file transaction contract driven by ScanDirectoryTask: process then commit, rollback after
 * any failure, and clear when rollback itself fails.
 */
package com.zennofen.directorywatchservice;

import java.nio.file.Path;

/**
 * Processes one file at a time. Each process() must be ended by commit(), rollback() or clear()
 * before the next file.
 */
public interface Processor {

    void process(Path path);

    void commit();

    void rollback();

    /**
     * Drops the state of the current file, leaving files and database as they are.
     */
    void clear();
}
