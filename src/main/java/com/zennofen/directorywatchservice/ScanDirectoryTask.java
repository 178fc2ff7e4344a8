/*
 * Runnable for a scheduler that lists a folder, sorts the matching files and hands each one to a
 * Processor in turn. Each file is a separate unit: a failing file is rolled back and logged while
 * the others go on.
 */
package com.zennofen.directorywatchservice;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One scan of the directory: every matching regular file is processed and committed, or rolled
 * back when anything fails. Nothing escapes run(), so a bad file never stops the schedule.
 */
public class ScanDirectoryTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ScanDirectoryTask.class);

    private final Path path;
    private final DirectoryStream.Filter<Path> filter;
    private final Processor processor;

    public ScanDirectoryTask(Path path, DirectoryStream.Filter<Path> filter, Processor processor) {
        this.path = path;
        this.filter = filter;
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            List<Path> files = new ArrayList<>();
            // The listing is finished and the stream closed before any file is processed, so
            // changes the processor makes in this folder do not disturb the iteration.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path, filter)) {
                for (Path file : stream) {
                    // A name filter can also match a subfolder such as "x.csv"; only regular files
                    // are kept.
                    if (Files.isRegularFile(file)) {
                        files.add(file);
                    }
                }
            }
            // The stream order is undefined; files are handled in name order.
            Collections.sort(files);

            // After sorting, paths compare as strings, so "a10.csv" is processed before "a2.csv".
            for (Path file : files) {
                processFile(file);
            }
        }

        catch (Exception e) {
            // An unreadable folder is only logged, and the next scheduled run tries again.
            log.error("Cannot scan " + path, e);
        }
    }

    private void processFile(Path file) {
        try {
            processor.process(file);
            processor.commit();
        }

        catch (Exception e) {
            log.error("Cannot process " + file, e);

            // commit() may fail after process() succeeded and leave its state set, so the state is
            // always ended here, by clear() if rollback() fails too.
            try {
                processor.rollback();
            }

            catch (Exception e2) {
                log.error("Cannot roll back " + file, e2);
                processor.clear();
            }
        }
    }
}
