/*
 * Boots the whole program on a fresh embedded Derby database in a temporary folder, through
 * Main.start and Main.stop. The tests cover creating and reopening the database, refusing bad
 * model versions, and what the Demo product hides or refuses. setModelVersion edits the version
 * row with plain JDBC between runs. Each start must be matched by a stop before the same folder is
 * started again.
 */
package com.zennofen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Injector;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.database.Database;
import com.zennofen.database.InconsistentModelVersionException;
import com.zennofen.database.UnsupportedModelVersionException;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.ExportedFile;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.sessions.server.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startCreatesTheDatabaseAndReopensIt() throws Exception {
        // The "db" subfolder does not exist yet, so this start creates the database and brings it
        // to model version 62.
        Path dir = tmp.getRoot().toPath().resolve("db");
        Injector injector = Main.start(dir).getInjector();
        assertEquals(Long.valueOf(62), injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        String dbId = injector.getInstance(ApplicationSettingsDao.class).getApplicationSettings().getDbId();
        // dbId is read before the stop so the reopened database can be compared with it.
        Main.stop(injector);

        injector = Main.start(dir).getInjector();
        // A reopened database at the current version has nothing to migrate, so the check returns
        // false.
        assertFalse(injector.getInstance(Database.class).checkAndMigrateDatabase());
        assertEquals(Long.valueOf(62), injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        assertEquals(dbId, injector.getInstance(ApplicationSettingsDao.class).getApplicationSettings().getDbId());
        Server session = JpaHelper.getServerSession(injector.getInstance(EntityManager.class).getEntityManagerFactory());
        Main.stop(injector);
        // the version checks of the reopened database leave no persistence running
        assertFalse(session.isConnected());
    }

    @Test
    public void startRefusesNewerAndInconsistentModelVersions() throws Exception {
        Path dir = tmp.getRoot().toPath().resolve("db");
        // Starting and stopping once creates a database at the current version, which
        // setModelVersion then edits while nothing holds it open.
        Main.stop(Main.start(dir).getInjector());

        // 63 is one above the version the first test expects, so the program meets a newer model
        // than it knows.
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

    /**
     * Connects directly with the Derby URL of the folder as user ZENNOFEN and rewrites the single
     * MODELVERSION row, id 1.
     */
    private static void setModelVersion(Path dir, long version) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + dir.toAbsolutePath(), "ZENNOFEN", null);
                PreparedStatement ps = c.prepareStatement("UPDATE MODELVERSION SET VERSION = ? WHERE ID = 1")) {
            ps.setLong(1, version);
            ps.executeUpdate();
        }
    }

    /**
     * Collects the property names BeanGui lists for obj under the controller's feature manager, so
     * feature-dependent hiding shows up as missing names.
     */
    private static <T> List<String> properties(Controller c, T obj) {
        List<DomainObjectProperties<T>> props = new ArrayList<>();
        new BeanGui<T>(c.getFeatureManager()).getDomainObjectProperties(obj, props);
        List<String> names = new ArrayList<>();
        props.forEach(p -> names.add(p.property));
        return names;
    }

    @Test
    public void demoHidesPropertiesOfOtherProducts() throws Exception {
        Controller c = Main.start(tmp.getRoot().toPath().resolve("db"));
        List<String> file = properties(c, new ExportedFile());
        assertTrue(file.contains("path"));
        // None of the three checksum properties may be listed for an exported file.
        assertFalse(file.contains("md5") || file.contains("sha1") || file.contains("sha256"));
        List<String> template = properties(c, new AddGroupTemplate());
        assertTrue(template.contains("group") && !template.contains("ownBankAccount"));
        Main.stop(c.getInjector());
    }

    /**
     * The timeout stops the test if main blocks on a watch instead of failing.
     */
    @Test(timeout = 60000)
    public void demoRefusesTheSepaXmlWatchAndClosesTheDatabase() throws Exception {
        Path dir = tmp.getRoot().toPath().resolve("db");
        String in = tmp.newFolder("in").toString();
        String[] args = { dir.toString(), "--watch", in, "--type", "PAIN_001_001", "--profile", "P",
                "--iban", "NL91ABNA0417164300", "--done", in, "--error", in, "--output", in };
        try {
            Main.main(args);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        // Derby keeps db.lck while a database is booted, so its absence shows the failed start
        // shut the database down.
        assertFalse(Files.exists(dir.resolve("db.lck")));
    }
}
