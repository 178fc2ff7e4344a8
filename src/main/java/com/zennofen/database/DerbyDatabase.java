/*
 * Embedded Derby implementation of the database: connection details, a data source that creates
 * the database when missing, online backup with an MD5 of the copy, restore from such a copy,
 * engine upgrade and shutdown. Backup and restore share one copy name, the last part of the
 * database path. A restore therefore looks in the folder it is given for the subfolder a backup
 * wrote there. Restore, upgrade and shutdown all stop or reboot Derby through special connection
 * URLs.
 */
package com.zennofen.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.domain.Snapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.sql.DataSource;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.derby.jdbc.EmbeddedDataSource;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.sessions.server.Server;

/**
 * Embedded Derby database in a directory (the db name). The user is the schema name, so Derby's
 * default schema is ZENNOFEN. Backups are Derby online backups, written to a folder named like
 * the database directory inside the backup folder.
 */
public class DerbyDatabase extends AbstractDatabase {

  /**
   * Filled by the injector this database is bound in; only restore uses it.
   */
  @Inject
  private Provider<EntityManager> entityManager;

  public DerbyDatabase() {
    setUser(SCHEMA_NAME);
  }

  @Override
  public String getJdbcDriver() {
    return "org.apache.derby.jdbc.EmbeddedDriver";
  }

  @Override
  public String getJdbcConnString() {
    // create=true makes the first connection create a missing database; an existing one opens as
    // it is.
    return "jdbc:derby:" + getDbName() + ";create=true";
  }

  @Override
  public DataSource getDataSource() {
    EmbeddedDataSource ds = new EmbeddedDataSource();
    ds.setDatabaseName(getDbName());
    ds.setCreateDatabase("create");
    ds.setUser(getUser());
    ds.setPassword(getPassword());
    return ds;
  }

  @Override
  public String getMigrationClassPath() {
    return "classpath:db/migration/derby";
  }

  @Override
  public Date getDatabaseTime() throws SQLException {
    try (Connection c = getConnection(); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("VALUES CURRENT_TIMESTAMP")) {
      // VALUES returns exactly one row, so the result of next() is not checked.
      rs.next();
      return new Date(rs.getTimestamp(1).getTime());
    }
  }

  /**
   * The folder "backup" beside the database directory.
   */
  @Override
  public Path getDefaultBackupPath() {
    // Example: a database at "/home/u/.zennofen/database" backs up under
    // "/home/u/.zennofen/backup", where Derby writes the copy as "backup/database".
    return Paths.get(getDbName()).toAbsolutePath().resolveSibling("backup");
  }

  @Override
  public void backup() throws SQLException {
    backup(getDefaultBackupPath());
  }

  private void backup(Path path) throws SQLException {
    try (Connection c = getConnection();
        CallableStatement cs = c.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
      cs.setString(1, path.toString());
      cs.execute();
    }
    log.info("Database backed up to " + path);
  }

  /**
   * Backs up into path and records on the snapshot where the copy lies, when it was made and the
   * MD5 of its files.
   */
  @Override
  public void backup(Path path, Snapshot snapshot) throws SQLException {
    backup(path);
    // Derby's backup procedure writes the copy into a subfolder named after the database
    // directory, and getBackupName() gives that name.
    Path copy = path.resolve(getBackupName());
    try {
      // The MD5 covers the copy's file contents at backup time. An unreadable copy is reported as
      // SQLException, so callers handle one exception type.
      snapshot.setMd5(md5(copy));
    } catch (IOException e) {
      throw new SQLException("Cannot read backup " + copy, e);
    }
    snapshot.setLocalUrl(copy.toString());
    snapshot.setDateCreated(Calendar.getInstance());
  }

  /**
   * Restores from the copy inside restorePath. The persistence session is logged out while Derby
   * replaces the database and logged in again afterwards.
   */
  @Override
  public boolean restore(Snapshot snapshot, String restorePath) {
    Path copy = Paths.get(restorePath).resolve(getBackupName());
    if (!Files.isDirectory(copy)) {
      log.error("Cannot restore the database: no copy in " + copy);
      return false;
    }
    try {
      EntityManager em = entityManager.get();
      Server session = JpaHelper.getServerSession(em.getEntityManagerFactory());
      // The order is: detach entities, log out so the session releases its connections, shut Derby
      // down, boot it with restoreFrom, then log in again. Derby replaces the database only while
      // booting it, so the shutdown must come before the restore connection.
      em.clear();
      session.logout();
      shutdown();
      DriverManager.getConnection("jdbc:derby:" + getDbName() + ";restoreFrom=" + copy, getUser(),
          getPassword()).close();
      session.login();
      // Cached entities still hold pre-restore data; evicting them makes later reads go to the
      // restored database.
      em.getEntityManagerFactory().getCache().evictAll();
      log.info("Database restored from " + copy);
      return true;
    } catch (Exception e) {
      // Failures are logged and reported as false rather than thrown.
      log.error("Cannot restore the database from " + copy, e);
      return false;
    }
  }

  /**
   * True when the database was made by an older Derby than the one running.
   */
  @Override
  public boolean needsDatabaseUpgrade() throws SQLException {
    try (Connection c = getConnection(); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery(
            "VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('DataDictionaryVersion')")) {
      rs.next();
      DatabaseMetaData md = c.getMetaData();
      // Example: a 10.14 engine against a stored "10.13" returns true; equal strings return false.
      return !(md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion()).equals(rs.getString(1));
    }
  }

  @Override
  public void upgradeDatabase() throws SQLException {
    // upgrade=true acts only when Derby boots the database, so it is shut down first.
    shutdown();
    DriverManager.getConnection("jdbc:derby:" + getDbName() + ";upgrade=true", getUser(), getPassword())
        .close();
    log.info("Database upgraded");
  }

  /**
   * Shuts this database down; Derby answers a successful shutdown with SQLState 08006.
   */
  public void shutdown() throws SQLException {
    try {
      DriverManager.getConnection("jdbc:derby:" + getDbName() + ";shutdown=true", getUser(), getPassword());
    } catch (SQLException e) {
      if (!"08006".equals(e.getSQLState())) {
        throw e;
      }
    }
  }

  private String getBackupName() {
    return Paths.get(getDbName()).getFileName().toString();
  }

  private static String md5(Path dir) throws IOException {
    MessageDigest digest = DigestUtils.getMd5Digest();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(dir)) {
      // Files are sorted by path so the same copy always gives the same digest. File names do not
      // enter the digest, only the contents in that order.
      files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    for (Path f : files) {
      digest.update(Files.readAllBytes(f));
    }
    return Hex.encodeHexString(digest.digest());
  }
}
