/*
 * A JUnit rule that gives each test a started controller on its own new database and stops it
 * afterwards.
 */
package com.zennofen.controller;

import java.sql.SQLException;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program on a new database in a temporary folder before a test and stops it after.
 */
public class StartedController extends ExternalResource {

    private final TemporaryFolder tmp = new TemporaryFolder();

    private Controller controller;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        controller = Main.start(tmp.getRoot().toPath().resolve("db"));
    }

    @Override
    protected void after() {
        try {
            Main.stop(controller.getInjector());
        } catch (SQLException e) {
            // after() cannot throw checked exceptions, so a failed stop is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        tmp.delete();
    }

    /**
     * Returns null before before() has run.
     */
    public Controller get() {
        return controller;
    }
}
