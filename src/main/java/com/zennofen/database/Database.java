/*
 * Defines the contract for a database back-end. It covers credentials and JDBC settings,
 * connections and a data source, the JPA module, model version checks and migration, engine
 * upgrade, snapshot backup and restore, and the database's clock.
 */
package com.zennofen.database;

import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.domain.Snapshot;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.derby.client.am.SqlException;

public interface Database {

  String getJdbcDriver();

  void setDbName(String dbName);

  void setUser(String user);

  String getUser();

  void setPassword(String password);

  String getPassword();

  DataSource getDataSource() throws SqlException;

  Connection getConnection() throws SQLException;

  JpaPersistModule getJpaPersistModule();

  /**
   * AbstractDatabase implements the no-argument forms by passing ModelVersion.CURRENT_VERSION;
   * checkDatabase rejects any mismatch, while checkAndMigrateDatabase brings an older database
   * forward.
   */
  void checkDatabase() throws UnsupportedModelVersionException;

  void checkDatabase(Long refModelVersion) throws UnsupportedModelVersionException;

  boolean checkAndMigrateDatabase() throws SQLException, SqlException;

  boolean checkAndMigrateDatabase(Long refModelVersion) throws SQLException, SqlException;

  Path getDefaultBackupPath();

  void backup() throws SQLException;

  void backup(Path path, Snapshot snapshot) throws SQLException;

  boolean needsDatabaseUpgrade() throws SQLException;

  void upgradeDatabase() throws SQLException;

  boolean restore(Snapshot snapshot, String restorePath);

  String getJdbcConnString();

  String getMigrationClassPath();

  Date getDatabaseTime() throws SQLException;

}
