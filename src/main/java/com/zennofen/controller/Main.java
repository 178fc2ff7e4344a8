/*
 * Entry point that parses command-line options, opens and migrates the Derby database, and builds
 * a Guice injector whose features depend on the stored licence. start() does the database and
 * injector work and returns the Controller. main() then either stops at once or hands the injector
 * to watch(), which runs a scheduled folder scan until the JVM exits. stop() undoes start() in
 * reverse order: heartbeat, persistence, then database. The static heartbeat field is the state
 * shared between start() and stop().
 */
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
import com.zennofen.directorywatchservice.CsvToSepa;
import com.zennofen.directorywatchservice.DirectoryWatchService;
import com.zennofen.domain.License;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.FeatureModule;
import com.zennofen.license.FeatureSwitcher;
import com.zennofen.license.FeatureSwitcherImpl;
import com.zennofen.license.HeartbeatService;
import com.zennofen.license.Product;
import com.zennofen.license.update.URLFactory;
import com.zennofen.license.update.URLFactoryImpl;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.derby.client.am.SqlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens or creates the database, migrates it, and builds the injector of the program.
 */
public class Main {

    private static final Logger log = LoggerFactory.getLogger(Main.class);

    /**
     * Runs only under a verified server licence, which needs keys this program does not hold.
     */
    private static HeartbeatService heartbeat;

    /**
     * Options in this list take no value; every other argument starting with "--" takes the next
     * argument as its value.
     */
    private static final List<String> WATCH_FLAGS = Arrays.asList("--whole-file", "--pdf", "--separate", "--allow-duplicates");

    /**
     * Takes the database directory as argument; without it a folder in the user's home. With
     * --watch it runs the directory watch (see README) until stopped.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        List<String> arguments = new ArrayList<>();
        // Example: "db --watch in --profile p --pdf" gives options {--watch=in, --profile=p,
        // --pdf=""} and arguments ["db"]. A value option given last, with nothing after it, lands
        // among the positional arguments.
        for (int i = 0; i < args.length; i++) {
            if (WATCH_FLAGS.contains(args[i])) {
                options.put(args[i], "");
            } else if (args[i].startsWith("--") && i + 1 < args.length) {
                options.put(args[i], args[++i]);
            } else {
                arguments.add(args[i]);
            }
        }
        // Only the first positional argument is used. By default the database lies in
        // .zennofen/database under user.home.
        Path dir = arguments.size() > 0 ? Paths.get(arguments.get(0))
                : Paths.get(System.getProperty("user.home"), ".zennofen", "database");
        Injector injector;
        try {
            injector = start(dir).getInjector();
        } catch (UnsupportedModelVersionException | InconsistentModelVersionException e) {
            log.error("Cannot use the database in " + dir, e);
            System.exit(1);
            // System.exit does not end the method for the compiler, so this return lets injector
            // be definitely assigned below.
            return;
        }
        log.info("Database: " + dir.toAbsolutePath());
        log.info("Model version: " + injector.getInstance(ModelVersionDao.class).getModelVersion().getVersion());
        log.info("Product: " + injector.getInstance(FeatureManager.class).getProductName());
        if (options.containsKey("--watch")) {
            try {
                watch(injector, options);
            } catch (Exception e) {
                // the watch could not start: a missing or wrong option, or a refused --type
                stop(injector);
                throw e;
            }
        } else {
            // Without --watch the run only opens, migrates and logs, then shuts down again.
            stop(injector);
        }
    }

    /**
     * Turns the files dropped into the --watch folder into credit transfers; never returns. When the
     * program is stopped, the watch ends first, then persistence and the database.
     */
    private static void watch(Injector injector, Map<String, String> options) throws Exception {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, so
        // "--type csv" fails. Without --type the importer is CSV.
        CsvToSepa.ImporterType type = CsvToSepa.ImporterType.valueOf(options.getOrDefault("--type", "CSV"));
        FeatureManager featureManager = injector.getInstance(FeatureManager.class);
        if (type == CsvToSepa.ImporterType.PAIN_001_001 && !featureManager.canImportSepaXml()) {
            log.error("The product " + featureManager.getProductName() + " cannot import SEPA XML files: --type " + type + " is refused");
            throw new IllegalArgumentException("--type " + type + " is not available in this product");
        }
        // Seconds between scans, 10 by default. A non-numeric value throws NumberFormatException
        // before any folder is created.
        long interval = Long.parseLong(options.getOrDefault("--interval", "10"));
        // All four folders are required and created if missing, so a missing --error aborts the
        // watch after the --watch and --done folders already exist on disk.
        Path in = folder(options, "--watch");
        Path done = folder(options, "--done");
        Path error = folder(options, "--error");
        Path output = folder(options, "--output");
        CsvToSepa csvToSepa = new CsvToSepa(type, required(options, "--profile"), required(options, "--iban"),
                done, error, output, options.containsKey("--whole-file"), options.containsKey("--pdf"),
                options.containsKey("--separate"), options.containsKey("--allow-duplicates"));
        // CsvToSepa is built with new, not by the injector, so its injected members are filled
        // here before the watch uses it.
        injector.injectMembers(csvToSepa);

        // The file match below ignores case, so with type CSV a file named "PAY.CSV" is picked up;
        // every other type looks for ".xml".
        String extension = type == CsvToSepa.ImporterType.CSV ? ".csv" : ".xml";
        DirectoryWatchService watch = new DirectoryWatchService(in,
                f -> f.getFileName().toString().toLowerCase().endsWith(extension), csvToSepa);
        watch.start(0, interval, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            watch.shutdown();
            try {
                // Waits for a running scan to end before persistence and the database are stopped
                // under it.
                watch.awaitTermination();
                stop(injector);
            } catch (Exception e) {
                log.error("Cannot stop", e);
            }
        }));
        log.info("Watching " + in);
        // Nothing counts this latch down, so the main thread blocks until the JVM exits and the
        // shutdown hook runs.
        new CountDownLatch(1).await();
    }

    private static String required(Map<String, String> options, String name) {
        if (!options.containsKey(name)) {
            throw new IllegalArgumentException("Missing option " + name);
        }
        return options.get(name);
    }

    /**
     * The folder of the option as an absolute path, created if missing.
     */
    private static Path folder(Map<String, String> options, String name) throws IOException {
        // createDirectories accepts an existing folder and returns the path unchanged.
        return Files.createDirectories(Paths.get(required(options, name)).toAbsolutePath());
    }

    /**
     * Opens or creates the database in the directory, migrates it, starts persistence and returns
     * the Controller of the program.
     */
    public static Controller start(Path databaseDirectory) throws SQLException, SqlException, IOException {
        // Derby creates the folder of a new database and refuses one that exists, even empty.
        if (Files.isDirectory(databaseDirectory)) {
            try (Stream<Path> files = Files.list(databaseDirectory)) {
                if (!files.findAny().isPresent()) {
                    Files.delete(databaseDirectory);
                }
            }
        }
        DerbyDatabase db = new DerbyDatabase();
        // An absolute name makes the database location independent of how Derby resolves relative
        // names.
        db.setDbName(databaseDirectory.toAbsolutePath().toString());
        Properties props = new Properties();
        props.put("javax.persistence.jdbc.driver", db.getJdbcDriver());
        JpaPersistModule jpa = db.getJpaPersistModule(props);
        // Migration runs before either injector exists, so persistence only ever starts on a
        // migrated schema.
        db.checkAndMigrateDatabase();

        // The product of the stored licence if it verifies, else Demo. The first persistence
        // service stays up until the second has started, so both share one session.
        Injector licenseInjector = Guice.createInjector(jpa);
        Initializer licenseInitializer = licenseInjector.getInstance(Initializer.class);
        License license = licenseInjector.getInstance(LicenseDao.class).getLicense();
        boolean verified = license != null && license.verify();
        // A missing or unverifiable licence runs the program as Demo rather than failing.
        Product product = verified ? license.getProduct() : Product.DEMO;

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
        if (verified && license.isServerLicense()) {
            heartbeat = injector.getInstance(HeartbeatService.class);
            heartbeat.setDatabase(db);
            heartbeat.setClientLicense(license);
            heartbeat.startService();
        }
        return injector.getInstance(Controller.class);
    }

    /**
     * Stops persistence and shuts the database down.
     */
    public static void stop(Injector injector) throws SQLException {
        if (heartbeat != null) {
            // Clearing the field lets a later start() without a server licence leave it null.
            heartbeat.stopService();
            heartbeat = null;
        }
        // Database is bound to the DerbyDatabase instance in start(), so the cast below holds for
        // injectors made there.
        injector.getInstance(Initializer.class).stop();
        ((DerbyDatabase) injector.getInstance(Database.class)).shutdown();
    }
}
