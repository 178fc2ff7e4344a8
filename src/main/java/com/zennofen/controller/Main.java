package com.zennofen.controller;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.database.Database;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.database.InconsistentModelVersionException;
import com.zennofen.database.UnsupportedModelVersionException;
import com.zennofen.domain.License;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.FeatureModule;
import com.zennofen.license.FeatureSwitcher;
import com.zennofen.license.FeatureSwitcherImpl;
import com.zennofen.license.Product;
import com.zennofen.license.update.URLFactory;
import com.zennofen.license.update.URLFactoryImpl;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.client.am.SqlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens or creates the database, migrates it, and builds the injector of the program.
 */
public class Main {

    private static final Logger log = LoggerFactory.getLogger(Main.class);

    /**
     * Takes the database directory as the only argument; without it a folder in the user's home.
     */
    public static void main(String[] args) throws Exception {
        Path dir = args.length > 0 ? Paths.get(args[0])
                : Paths.get(System.getProperty("user.home"), ".zennofen", "database");
        Injector injector;
        try {
            injector = start(dir);
        } catch (UnsupportedModelVersionException | InconsistentModelVersionException e) {
            log.error("Cannot use the database in " + dir, e);
            System.exit(1);
            return;
        }
        log.info("Database: " + dir.toAbsolutePath());
        log.info("Model version: " + injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        log.info("Product: " + injector.getInstance(FeatureManager.class).getProductName());
        stop(injector);
    }

    /**
     * Opens or creates the database in the directory, migrates it, and returns the injector with
     * persistence started.
     */
    public static Injector start(Path databaseDirectory) throws SQLException, SqlException {
        DerbyDatabase db = new DerbyDatabase();
        db.setDbName(databaseDirectory.toAbsolutePath().toString());
        Properties props = new Properties();
        props.put("javax.persistence.jdbc.driver", db.getJdbcDriver());
        JpaPersistModule jpa = db.getJpaPersistModule(props);
        db.checkAndMigrateDatabase();

        // The product of the stored licence if it verifies, else Demo. The first persistence
        // service stays up until the second has started, so both share one session.
        Injector licenseInjector = Guice.createInjector(jpa);
        Initializer licenseInitializer = licenseInjector.getInstance(Initializer.class);
        License license = licenseInjector.getInstance(LicenseDao.class).getLicense();
        Product product = license != null && license.verify() ? license.getProduct() : Product.DEMO;

        Injector injector = Guice.createInjector(jpa, new FeatureModule(product), new AbstractModule() {
            @Override
            protected void configure() {
                bind(Database.class).toInstance(db);
                bind(FeatureSwitcher.class).to(FeatureSwitcherImpl.class);
                bind(URLFactory.class).to(URLFactoryImpl.class);
                bind(IbanBicConverter.class).to(IbanBicConverterImpl.class);
            }
        });
        injector.getInstance(Initializer.class);
        licenseInitializer.stop();
        return injector;
    }

    /**
     * Stops persistence and shuts the database down.
     */
    public static void stop(Injector injector) throws SQLException {
        injector.getInstance(Initializer.class).stop();
        ((DerbyDatabase) injector.getInstance(Database.class)).shutdown();
    }
}
