package com.zennofen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.inject.Injector;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.database.Database;
import com.zennofen.database.InconsistentModelVersionException;
import com.zennofen.database.UnsupportedModelVersionException;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startCreatesTheDatabaseAndReopensIt() throws Exception {
        Path dir = tmp.getRoot().toPath().resolve("db");
        Injector injector = Main.start(dir).getInjector();
        assertEquals(Long.valueOf(62), injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        String dbId = injector.getInstance(ApplicationSettingsDao.class).getApplicationSettings().getDbId();
        Main.stop(injector);

        injector = Main.start(dir).getInjector();
        assertFalse(injector.getInstance(Database.class).checkAndMigrateDatabase());
        assertEquals(Long.valueOf(62), injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        assertEquals(dbId, injector.getInstance(ApplicationSettingsDao.class).getApplicationSettings().getDbId());
        Main.stop(injector);
    }

    @Test
    public void startRefusesNewerAndInconsistentModelVersions() throws Exception {
        Path dir = tmp.getRoot().toPath().resolve("db");
        Main.stop(Main.start(dir).getInjector());

        setModelVersion(dir, 63);
        try {
            Main.start(dir);
            fail();
        } catch (UnsupportedModelVersionException e) {
            // expected
        }
        // No Flyway history says the database is at version 40.
        setModelVersion(dir, 40);
        try {
            Main.start(dir);
            fail();
        } catch (InconsistentModelVersionException e) {
            // expected
        }
    }

    private static void setModelVersion(Path dir, long version) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + dir.toAbsolutePath(), "ZENNOFEN", null);
                PreparedStatement ps = c.prepareStatement("UPDATE MODELVERSION SET VERSION = ? WHERE ID = 1")) {
            ps.setLong(1, version);
            ps.executeUpdate();
        }
    }
}
