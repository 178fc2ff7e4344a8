/*
 * Tests Derby schema migration and backup with restore. The first test builds a version-11 schema
 * by hand, sets a Flyway baseline at 11, migrates to 39 and checks the converted rows. The second
 * test runs the full program, takes a backup, changes data and restores it. Migration needs the
 * JPA persist module set up before checkAndMigrateDatabase.
 */
package com.zennofen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.zennofen.controller.Main;
import com.zennofen.dao.MessageDao;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.domain.Message;
import com.zennofen.domain.Snapshot;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.flywaydb.core.Flyway;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DerbyDatabaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void migratesModelVersion11To39() throws Exception {
        DerbyDatabase db = new DerbyDatabase();
        db.setDbName(tmp.getRoot().toPath().resolve("db").toString());
        try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
            // Only the tables and columns the migrations to 39 read are created, with just enough
            // rows to trace each conversion.
            s.execute("CREATE TABLE MODELVERSION (ID BIGINT PRIMARY KEY, VERSION BIGINT NOT NULL)");
            s.execute("INSERT INTO MODELVERSION VALUES (1, 11)");
            s.execute("CREATE TABLE SEQUENCE (SEQ_NAME VARCHAR(50) PRIMARY KEY, SEQ_COUNT DECIMAL(15))");
            // The id generator stands at 50, so rows the migration creates get ids from 51.
            s.execute("INSERT INTO SEQUENCE VALUES ('SEQ_GEN', 50)");
            s.execute("CREATE TABLE OWNBANKACCOUNT (ID BIGINT PRIMARY KEY, IBAN VARCHAR(34), ACCOUNTNUMBER VARCHAR(34) UNIQUE)");
            // The empty account number is stored as '' here and should come back NULL after
            // migration.
            s.execute("INSERT INTO OWNBANKACCOUNT VALUES (1, 'NL91ABNA0417164300', '')");
            s.execute("CREATE TABLE PEERBANKACCOUNT (ID BIGINT PRIMARY KEY, IBAN VARCHAR(34), ACCOUNTNUMBER VARCHAR(34) UNIQUE)");
            // Row 3 has an IBAN that is not a real one and no account number, to cover the
            // fallback path.
            s.execute("INSERT INTO PEERBANKACCOUNT VALUES (2, 'BE68539007547034', '539007547034'), (3, 'XX00', NULL)");
            s.execute("CREATE TABLE PEERBANKACCOUNTGROUP (ID BIGINT PRIMARY KEY)");
            s.execute("INSERT INTO PEERBANKACCOUNTGROUP VALUES (4)");
            s.execute("CREATE TABLE PEERBANKACCOUNTGROUP_PEERBANKACCOUNT (MEMBERS_ID BIGINT, GROUPS_ID BIGINT)");
            // The old join table links both peers to group 4; the migration turns each link into a
            // membership row.
            s.execute("INSERT INTO PEERBANKACCOUNTGROUP_PEERBANKACCOUNT VALUES (2, 4), (3, 4)");
        }
        Flyway flyway = new Flyway();
        flyway.setDataSource(db.getDataSource());
        flyway.setSchemas("ZENNOFEN");
        flyway.setBaselineVersionAsString("11");
        // The baseline records the hand-made schema as version 11, so migrate runs only the later
        // scripts.
        flyway.baseline();
        Properties props = new Properties();
        props.put("javax.persistence.jdbc.driver", db.getJdbcDriver());
        // Called for its side effect on db before migrating; the returned module is not kept.
        db.getJpaPersistModule(props);

        // True here because migrations ran, unlike a database already at its version.
        assertTrue(db.checkAndMigrateDatabase(39L));

        // A backup is taken before migrating; service.properties is a file of every Derby database
        // directory, so its presence shows a full copy.
        assertTrue(Files.exists(db.getDefaultBackupPath().resolve("db").resolve("service.properties")));
        try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT ID, PEERBANKACCOUNT_ID, PEERBANKACCOUNTGROUP_ID, SCTCURRENCY"
                    + " FROM PEERBANKACCOUNTGROUPMEMBERSHIP ORDER BY ID");
            assertTrue(rs.next());
            // The two join rows became memberships 51 and 52 (the generator's 50 plus one each),
            // and the first got currency EUR.
            assertEquals("51 2 4 EUR", rs.getLong(1) + " " + rs.getLong(2) + " " + rs.getLong(3) + " " + rs.getString(4));
            assertTrue(rs.next());
            assertEquals("52 3 4", rs.getLong(1) + " " + rs.getLong(2) + " " + rs.getLong(3));
            rs = s.executeQuery("SELECT SEQ_COUNT FROM SEQUENCE WHERE SEQ_NAME = 'SEQ_GEN'");
            rs.next();
            // The generator count moved from 50 to 52, one step for each membership created.
            assertEquals(52, rs.getLong(1));

            rs = s.executeQuery("SELECT ACCOUNTNUMBER, DBA_SALT, DBA_COUNTRY FROM OWNBANKACCOUNT");
            rs.next();
            // The own account's empty number became NULL, it got a salt, and its country NL comes
            // from its IBAN.
            assertNull(rs.getString(1));
            assertNotNull(rs.getString(2));
            assertEquals("NL", rs.getString(3));
            rs = s.executeQuery("SELECT ACCOUNTNUMBER, DBA_SALT, DBA_COUNTRY FROM PEERBANKACCOUNT ORDER BY ID");
            rs.next();
            assertEquals("539007547034", rs.getString(1));
            // Peer 2 keeps its account number, gets no salt, and takes country BE from its IBAN.
            assertNull(rs.getString(2));
            assertEquals("BE", rs.getString(3));
            rs.next();
            assertNotNull(rs.getString(2));
            // Peer 3, with no account number and IBAN 'XX00', gets a salt but no country.
            assertNull(rs.getString(3));
            // V28_1 dropped the unique constraint on the account number.
            s.execute("INSERT INTO PEERBANKACCOUNT (ID, IBAN, ACCOUNTNUMBER) VALUES (5, 'BE68539007547034', '539007547034')");
        }
        // Shuts down the database booted by this test, since Main.stop is never called here.
        db.shutdown();
    }

    @Test
    public void restoreBringsBackTheDataOfTheBackup() throws Exception {
        // Runs the full program so the DAOs and the database share one started instance.
        Injector injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
        Database db = injector.getInstance(Database.class);
        MessageDao messageDao = injector.getInstance(MessageDao.class);
        SnapshotDao snapshotDao = injector.getInstance(SnapshotDao.class);
        messageDao.persist(new Message("{}".getBytes(StandardCharsets.UTF_8), false));

        Path backupDir = tmp.getRoot().toPath().resolve("snapshots");
        Snapshot snapshot = new Snapshot();
        // The backup is taken while only the first message exists, and before the snapshot row is
        // stored.
        db.backup(backupDir, snapshot);
        assertEquals(backupDir.resolve("db").toString(), snapshot.getLocalUrl());
        assertNotNull(snapshot.getMd5());
        // The snapshot row is stored only after the backup, so the restored data cannot contain
        // it.
        snapshotDao.persist(snapshot);
        assertEquals(snapshot.getId(), snapshotDao.findMostRecent(false).getId());
        assertEquals(snapshot.getId(), snapshotDao.getByUuid(snapshot.getUuid()).getId());

        // This second message exists only in the live database, not in the backup.
        messageDao.persist(new Message("{}".getBytes(StandardCharsets.UTF_8), true));
        assertEquals(2, messageDao.findAll().size());

        // a missing copy is refused before the database is touched
        assertFalse(db.restore(snapshot, tmp.getRoot().toPath().resolve("none").toString()));
        assertEquals(2, messageDao.findAll().size());

        // Restoring from the backup folder replaces the live data.
        assertTrue(db.restore(snapshot, backupDir.toString()));
        // Only the message present at backup time remains.
        assertEquals(1, messageDao.findAll().size());
        // The snapshot row was stored after the backup, so the restore removes it.
        assertNull(snapshotDao.getByUuid(snapshot.getUuid()));
        Main.stop(injector);
    }
}
