package com.zennofen.directorywatchservice;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simplistic directory watch service for a single directory, not for watching subtrees.
 *
 */
public class DirectoryWatchService {

    /**
     * The counter is static, so thread names stay unique across all factories, for example
     * ScanDirectoryTask-0, ScanDirectoryTask-1. Daemon threads never keep the JVM alive.
     */
    private static class DwsThreadFactory implements ThreadFactory {

        private static final AtomicInteger threadNum = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            thread.setName(ScanDirectoryTask.class.getSimpleName() + "-" + threadNum.getAndAdd(1));
            return thread;
        }
    }

    final Path path;
    private final ScheduledExecutorService scheduler;
    private final Processor processor;
    private final DirectoryStream.Filter<Path> filter;

    /**
     * Constructs a new object
     * @param path The path to watch for files
     * @param filter Files matching the filter will be processed
     * @param processor Processes the matching files
     */
    public DirectoryWatchService(Path path, DirectoryStream.Filter<Path> filter, Processor processor) {
        this.path = path;
        this.filter = filter;
        this.processor = processor;
        // With one thread and fixed-delay scheduling, scans never overlap. Each scan starts delay
        // after the previous one ended.
        this.scheduler = Executors.newScheduledThreadPool(1, new DwsThreadFactory());
    }

    /**
     * Starts the DirectoryWatchService by creating a background thread that periodically scans the
     * directory.
     */
    public void start(long initialDelay, long delay, TimeUnit timeUnit) {

        // If a scan throws, the executor suppresses all later runs.
        this.scheduler.scheduleWithFixedDelay(
                new ScanDirectoryTask(path, filter, processor),
                initialDelay, delay, timeUnit);
    }

    /**
     * Initiate an orderly shutdown, does not interrupt running tasks.
     */
    public void shutdown() {
        scheduler.shutdown();
    }

    /**
     * Blocks until all tasks have completed execution or one minute has passed
     * @throws InterruptedException
     */
    public void awaitTermination() throws InterruptedException {
        // Returns after one minute even if a scan is still running, and the result is ignored.
        scheduler.awaitTermination(1, TimeUnit.MINUTES);
    }
}
