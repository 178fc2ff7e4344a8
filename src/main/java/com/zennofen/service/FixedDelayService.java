/*
 * Subclasses implement run(); setDelay has to come before startService because the delay is read
 * only when the task is scheduled.
 */
package com.zennofen.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs run() at once and then again each delay seconds after the previous run ends, until
 * stopService.
 */
public abstract class FixedDelayService implements Runnable {

    private int delay;
    private ScheduledExecutorService executor;

    public void setDelay(int seconds) {
        this.delay = seconds;
    }

    public void startService() {
        executor = Executors.newSingleThreadScheduledExecutor();
        // scheduleWithFixedDelay throws IllegalArgumentException unless the delay is positive, so
        // the default of 0 fails here.
        executor.scheduleWithFixedDelay(this, 0, delay, TimeUnit.SECONDS);
    }

    public void stopService() {
        if (executor != null) {
            // shutdown lets a run already in progress finish and cancels the later periodic runs.
            executor.shutdown();
        }
    }

    @Override
    public abstract void run();
}
