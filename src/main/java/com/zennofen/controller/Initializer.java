/*
 * Ties the JPA persistence service's lifetime to a singleton: getting the instance starts the
 * service, and stop() ends it.
 */
package com.zennofen.controller;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.persist.PersistService;

/**
 * Starts the persistence service when the injector creates it; one per injector.
 */
@Singleton
public class Initializer {

    private final PersistService persistService;

    @Inject
    public Initializer(PersistService persistService) {
        this.persistService = persistService;
        persistService.start();
    }

    public void stop() {
        // Called by Main.stop, and for the licence injector once the main injector's service has
        // started.
        persistService.stop();
    }
}
