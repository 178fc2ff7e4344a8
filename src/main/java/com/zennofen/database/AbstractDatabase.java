/*
 * Serves as the base for database back-ends. It holds credentials, schema name and persistence
 * unit name, and builds JDBC connections and the Guice JPA module from the subclass's connection
 * string. Version checks need getJpaPersistModule to have been called first, because
 * getModelVersion builds its injector from the module that call stores. checkAndMigrateDatabase
 * reads the stored model version, then backs up and upgrades the engine when needed. It then runs
 * Flyway migrations from the subclass's migration location and rereads the version to confirm the
 * result.
 */
package com.zennofen.database;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.domain.ModelVersion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.persistence.EntityManager;

import org.apache.derby.client.am.SqlException;
import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDatabase implements Database {

  private static final String PERSISTENCE_UNIT = "persistenceUnit";
  public static final String SCHEMA_NAME = "ZENNOFEN";

  /**
   * Named after the concrete subclass, because it uses getClass().
   */
  protected Logger log = LoggerFactory.getLogger(getClass());

  private String dbName = null;
  private String user = null;
  private String password = null;
  private JpaPersistModule persistModule = null;
  private String schemaName = SCHEMA_NAME;
  private String persistenceUnit = PERSISTENCE_UNIT;

  @Override
  public void setDbName(String dbName) {
    this.dbName = dbName;
  }

  @Override
  public void setUser(String user) {
    this.user = user;
  }

  @Override
  public String getUser() {
    return user;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  abstract public String getJdbcConnString();

  public String getDbName() {
    return dbName;
  }

  @Override
  public Connection getConnection() throws SQLException {
    return DriverManager.getConnection(getJdbcConnString(), user, password);
  }

  @Override
  public JpaPersistModule getJpaPersistModule() {
    return getJpaPersistModule(null);
  }

  /**
   * A null props gets a fresh Properties, otherwise the caller's object is written into. The URL
   * is always set, while user and password are set only when non-null. Each call replaces the
   * module kept in persistModule.
   */
  public JpaPersistModule getJpaPersistModule(Properties props) {
    if (props == null) {
      props = new Properties();
    }

    props.put("javax.persistence.jdbc.url", getJdbcConnString());
    if (getUser() != null) {
      props.put("javax.persistence.jdbc.user", getUser());
    }
    if (getPassword() != null) {
      props.put("javax.persistence.jdbc.password", getPassword());
    }

    persistModule = new JpaPersistModule(getPersistenceUnit());
    persistModule.properties(props);
    return persistModule;
  }

  @Override
  public void checkDatabase() throws UnsupportedModelVersionException {
    checkDatabase(ModelVersion.CURRENT_VERSION);
  }

  @Override
  public void checkDatabase(Long refModelVersion) throws UnsupportedModelVersionException {
    Long modelVersion = 0L;

    try {
      modelVersion = getModelVersion(refModelVersion);
    } catch (Exception e) {
      log.error("No database has been found.", e);
      throw new UnsupportedModelVersionException();
    }

    // Only an exact match passes: with a reference of 5, a database at 4 or at 6 both throw.
    if (!refModelVersion.equals(modelVersion)) {
      log.error("The database has version " + modelVersion + ". This client expected version " + refModelVersion);
      throw new UnsupportedModelVersionException();
    }
  }

  @Override
  public boolean checkAndMigrateDatabase() throws SQLException, SqlException {
    return checkAndMigrateDatabase(ModelVersion.CURRENT_VERSION);
  }

  @Override
  public boolean checkAndMigrateDatabase(Long refModelVersion) throws SQLException, SqlException {
    // Stays 0 when reading the version fails, which the later steps treat as no existing database.
    Long modelVersion = 0L;
    int numberOfAppliedMigrations = 0;
    boolean needsMigration;

    try {
      modelVersion = getModelVersion(refModelVersion);
    } catch (Exception e) {
      log.info("No database has been found. A new instance will be generated.");
    }

    // A database newer than this client's reference version is refused outright.
    if (refModelVersion < modelVersion) {
      log.error("The database has version " + modelVersion + " which is only supported by newer "
              + "versions of ZENNOFEN");
      throw new UnsupportedModelVersionException();
    }
    if (refModelVersion.equals(modelVersion)) {
      needsMigration = false;
      log.info("Database version up to date");
    } else {
      needsMigration = true;
    }

    boolean needsDbUpgrade = needsDatabaseUpgrade();
    // Backs up before an engine upgrade, or before migrating an existing database; a non-zero
    // version marks the database as existing.
    if (needsDbUpgrade || (needsMigration && (0L != modelVersion))) {
      backup();
    }

    if (needsDbUpgrade) {
      upgradeDatabase();
    }

    // Database check and upgrade is now completed. Next we apply Flyway migrations.
    if (!needsMigration) {
      // Returns false when no migration is needed, even if the engine was just upgraded.
      return false;
    }

    // Migrate model
    Flyway flyway = new Flyway();
    flyway.setDataSource(getDataSource());
    flyway.setSchemas(new String[] {getSchemaName()});
    flyway.setLocations(new String[] {getMigrationClassPath()});

    /*
     * A version 1 database is baselined; any other existing database must match the version
     * recorded by Flyway.
     */

    if (1L == modelVersion) {
      flyway.setBaselineVersionAsString("1");
      flyway.baseline();
    } else if (modelVersion != 0L) {
      // current() is the latest applied migration; null means Flyway has no history for a database
      // whose model version is above 1. The versions are compared as strings, so a model version 3
      // matches Flyway "3" but not "3.0".
      MigrationInfo info = flyway.info().current();
      if (info == null) {
        throw new InconsistentModelVersionException();
      } else if (!info.getVersion().toString().equals(modelVersion.toString())) {
        throw new InconsistentModelVersionException();
      }
    }

    // Turns off Flyway's check of already-applied migrations against the local scripts before
    // migrating.
    flyway.setValidateOnMigrate(false);
    numberOfAppliedMigrations = flyway.migrate();

    // Rereads the version, so the migrations must leave the stored model version equal to the
    // reference.
    modelVersion = getModelVersion(refModelVersion);
    if (!refModelVersion.equals(modelVersion)) {
      log.error("Database should have version " + refModelVersion + " after migration, but version "
              + modelVersion + " has been found");
      throw new InconsistentModelVersionException();
    }

    // True only if Flyway applied at least one migration.
    return numberOfAppliedMigrations > 0;
  }

  /**
   * Creates a new injector from the stored module on each call and throws if none was built yet.
   * If no version row exists, it inserts one with id 1 and the reference version, so a fresh
   * database is stamped as current. The Initializer it obtains is stopped before either return.
   */
  protected Long getModelVersion(Long refModelVersion) {
    if (persistModule == null) {
      throw new IllegalArgumentException("JpaPersistModule has not been initialized");
    }

    Injector injector = Guice.createInjector(persistModule);
    Initializer initializer = injector.getInstance(Initializer.class);

    EntityManager em = injector.getInstance(EntityManager.class);

    // Clean 2nd level cache
    em.clear();
    em.getEntityManagerFactory().getCache().evictAll();

    ModelVersionDao dao = injector.getInstance(ModelVersionDao.class);
    ModelVersion mv = dao.getModelVersion();
    if (null != mv) {
      initializer.stop();
      return mv.getVersion();
    }
    mv = dao.newInstance();
    mv.setId(1L);
    mv.setVersion(refModelVersion);
    dao.persist(mv);

    initializer.stop();

    return mv.getVersion();
  }

  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public String getPersistenceUnit() {
    return persistenceUnit;
  }

  public void setPersistenceUnit(String persistenceUnit) {
    this.persistenceUnit = persistenceUnit;
  }

}
