/*
 * Drives the directory-watch conversion of CSV and pain.001 files into exported SEPA files. One
 * database and one own account with import profile "P" are shared by every test, while each test
 * gets fresh in, done, error and out folders. A test writes an input file and runs a scan, or a
 * watch, with a CsvToSepa processor. It then checks where the input was moved, what landed in out
 * and which batches were stored. Batches pile up across tests, so checks select by end-to-end id
 * prefix or compare counts.
 */
package com.zennofen.directorywatchservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.zennofen.controller.Main;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationImportProfileDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.directorywatchservice.CsvToSepa.ImporterType;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.gui.BeanGui;
import com.zennofen.importer.CsvImporter;
import com.zennofen.license.DemoFeatureManager;
import com.zennofen.license.FeatureManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvToSepaTest {

    private static final String OWN_IBAN = "NL02ABNA0123456789";
    private static final String HEADER = "End-to-end ID;Creditor name;Creditor IBAN;Amount;Execution date;Description\n";

    @ClassRule
    public static TemporaryFolder db = new TemporaryFolder();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Injector injector;
    private Path in, done, error, out;

    @BeforeClass
    public static void startDatabase() throws Exception {
        // Started once for the class; the own account's IBAN, BIC, currency EUR and SEPA format
        // are what the exported files use.
        injector = Main.start(db.getRoot().toPath().resolve("db")).getInjector();
        OwnBankAccount oba = new OwnBankAccount();
        oba.setIban(OWN_IBAN);
        oba.setBic("ABNANL2A");
        oba.setName("Own");
        oba.setCurrency(Currency.EUR);
        oba.setDefaultSctFormat(SctFormat.SEPA);
        injector.getInstance(OwnBankAccountDao.class).persist(oba);
        CreditTransferInitiationImportProfile profile = new CreditTransferInitiationImportProfile();
        // The identity mapping reads CSV columns as entity properties, and "," is the decimal
        // separator for amounts such as "12,50".
        ImportProfile.setIdentityMapping(profile, new BeanGui<>(null));
        profile.setImportProfileName("P");
        profile.setDecimalSeparator(",");
        injector.getInstance(CreditTransferInitiationImportProfileDao.class).persist(profile);
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        Main.stop(injector);
    }

    @Before
    public void setUp() throws Exception {
        in = tmp.newFolder("in").toPath();
        // Every test gets empty folders, so the output checks see only its own files.
        done = tmp.newFolder("done").toPath();
        error = tmp.newFolder("error").toPath();
        out = tmp.newFolder("out").toPath();
    }

    /**
     * A pain.001 processor runs behind a feature manager that can import SEPA XML, as the start
     * refuses that type to the Demo product.
     */
    private CsvToSepa processor(ImporterType type, String profile, boolean whole, boolean pdf, boolean allowDuplicates) {
        // Takes the own IBAN and the four folders; whole makes one invalid row reject the file,
        // pdf adds a PDF, and allowDuplicates lets the same file through again.
        CsvToSepa p = new CsvToSepa(type, profile, OWN_IBAN, done, error, out, whole, pdf, true, allowDuplicates);
        // Fills the processor's injected fields from the running program before it is used.
        injector.injectMembers(p);
        if (type == ImporterType.PAIN_001_001) {
            FeatureManager sepaXml = new DemoFeatureManager() {
                @Override
                public boolean canImportSepaXml() {
                    return true;
                }
            };
            // The override is injected too, so it has the same dependencies as the one it
            // replaces.
            injector.injectMembers(sepaXml);
            p.setFeatureManager(sepaXml);
        }
        return p;
    }

    /**
     * Runs exactly one synchronous scan that accepts every file, so the assertions see its
     * finished result.
     */
    private void scan(String name, String content, Processor p) throws Exception {
        Files.write(in.resolve(name), content.getBytes(StandardCharsets.UTF_8));
        new ScanDirectoryTask(in, f -> true, p).run();
    }

    private List<Path> outputFiles(String glob) throws Exception {
        try (Stream<Path> s = Files.walk(out)) {
            // Walks out recursively and matches the glob against the file name alone, so "*.xml"
            // finds files in subfolders too.
            return s.filter(f -> f.getFileSystem().getPathMatcher("glob:" + glob).matches(f.getFileName())).collect(Collectors.toList());
        }
    }

    /**
     * The stored batches holding a transaction whose end-to-end id starts with the prefix.
     */
    private List<CreditTransferBatch> batches(String prefix) {
        // Loads every stored batch and keeps those with an entry whose end-to-end id starts with
        // prefix, separating this test's batches from earlier ones.
        return injector.getInstance(CreditTransferBatchDao.class).findAll().stream()
                .filter(b -> b.getEntries().stream().anyMatch(t -> t.getEndToEndId().startsWith(prefix))).collect(Collectors.toList());
    }

    private long batchCount() {
        return injector.getInstance(CreditTransferBatchDao.class).countAll();
    }

    /**
     * Two valid rows with end-to-end ids id1 and id2.
     */
    private static String valid(String id) {
        // The first description is quoted because it holds the ";" delimiter, and "1.000,00" uses
        // "." for thousands and "," for decimals.
        return id + "1;Alice;NL91ABNA0417164300;12,50;01.02.2030;\"Rent; February\"\n"
                + id + "2;Bob;DE89370400440532013000;1.000,00;01.02.2030;Invoice 7\n";
    }

    private static String invalid(String id) {
        // "NL00BAD" is not a valid IBAN, so this row always fails validation.
        return id + "3;Carol;NL00BAD;5,00;01.02.2030;bad IBAN\n";
    }

    private static String pain001(String iban, String endToEndId) {
        // A minimal pain.001.001.03 with one transfer of 7.50 EUR; iban sets the debtor account
        // the processor compares with its own IBAN.
        return "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"><CstmrCdtTrfInitn>"
                + "<GrpHdr><MsgId>IN-1</MsgId><CreDtTm>2030-01-01T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><InitgPty><Nm>Own</Nm></InitgPty></GrpHdr>"
                + "<PmtInf><PmtInfId>P1</PmtInfId><PmtMtd>TRF</PmtMtd><ReqdExctnDt>2030-02-01</ReqdExctnDt><Dbtr><Nm>Own</Nm></Dbtr>"
                + "<DbtrAcct><Id><IBAN>" + iban + "</IBAN></Id></DbtrAcct><DbtrAgt><FinInstnId><BIC>ABNANL2A</BIC></FinInstnId></DbtrAgt>"
                + "<CdtTrfTxInf><PmtId><EndToEndId>" + endToEndId + "</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"EUR\">7.50</InstdAmt></Amt>"
                + "<Cdtr><Nm>Alice</Nm></Cdtr><CdtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></CdtrAcct></CdtTrfTxInf>"
                + "</PmtInf></CstmrCdtTrfInitn></Document>";
    }

    @Test
    public void csvBecomesPain001PdfAndErrorsCsv() throws Exception {
        // Two valid rows and one invalid row, with a PDF requested and partial files accepted.
        scan("pay.csv", HEADER + valid("A") + invalid("A"), processor(ImporterType.CSV, "P", false, true, false));

        assertTrue(Files.exists(done.resolve("pay.csv")));
        Path xml = outputFiles("*.xml").get(0);
        String content = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
        // "1.000,00" is written as 1000.00, the own IBAN is the debtor, and the invalid row A3 is
        // left out.
        assertTrue(content.contains("A1") && content.contains("1000.00") && content.contains(OWN_IBAN) && !content.contains("A3"));
        // ISO-8859-1 maps each byte to one char, so the PDF header can be compared as text.
        assertTrue(new String(Files.readAllBytes(outputFiles("*.pdf").get(0)), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // The error file is read back with profile "P", so it must use the same columns and
        // decimal separator as the input.
        CsvImporter<CreditTransferInitiation> errors = new CsvImporter<>(outputFiles("errors-*.csv").get(0).toFile(),
                injector.getInstance(CreditTransferInitiationImportProfileDao.class).getByName("P"), CreditTransferInitiation.class);
        errors.parse();
        assertEquals(1, errors.getBeans().size());
        assertEquals("NL00BAD", errors.getBeans().get(0).getCdtrAcct_Id_IBAN());
        // "5,00" comes back as 5.00, so the amount survived the round trip.
        assertEquals("5.00", errors.getBeans().get(0).getInstdAmt().toPlainString());

        CreditTransferBatch batch = batches("A").get(0);
        assertEquals(BatchStatus.EXPORTED, batch.getStatus());
        assertEquals(2, batch.getEntries().size());
        // The batch records the path of the XML file written to out.
        assertEquals(xml.toString(), batch.getExportedFiles().iterator().next().getPath());
    }

    @Test
    public void allInvalidFileIsDoneWithItsErrorsButWholeFileRejectsAnyInvalid() throws Exception {
        // A file with only invalid rows still counts as processed: it moves to done and its errors
        // go to a CSV.
        scan("invalid.csv", HEADER + invalid("R"), processor(ImporterType.CSV, "P", false, false, false));
        assertTrue(Files.exists(done.resolve("invalid.csv")));
        assertEquals(1, outputFiles("errors-*.csv").size());

        long count = batchCount();
        // With whole set, the invalid row R3 sends the whole file to error, so no XML is written
        // and no batch is stored.
        scan("mixed.csv", HEADER + valid("R") + invalid("R"), processor(ImporterType.CSV, "P", true, false, false));
        assertTrue(Files.exists(error.resolve("mixed.csv")));
        assertTrue(outputFiles("*.xml").isEmpty());
        assertEquals(count, batchCount());
    }

    @Test
    public void secondInputOfTheSameNameKeepsItsExportedFilePath() throws Exception {
        scan("same.csv", HEADER + valid("S"), processor(ImporterType.CSV, "P", false, false, false));
        // Same input name, but new end-to-end ids, so it is not a duplicate.
        scan("same.csv", HEADER + valid("T"), processor(ImporterType.CSV, "P", false, false, false));

        String path = batches("T").get(0).getExportedFiles().iterator().next().getPath();
        // The second export gets a name with "same-" added instead of reusing the first path, and
        // the path it records points to a file that exists.
        assertTrue(path.contains("same-") && Files.exists(Paths.get(path)));
    }

    @Test
    public void sameFileTwiceRefusedUnlessDuplicatesAllowed() throws Exception {
        scan("a.csv", HEADER + valid("D"), processor(ImporterType.CSV, "P", false, false, false));
        // Identical content under the same name: the first copy lands in done and the second in
        // error.
        scan("a.csv", HEADER + valid("D"), processor(ImporterType.CSV, "P", false, false, false));
        assertTrue(Files.exists(done.resolve("a.csv")) && Files.exists(error.resolve("a.csv")));
        long count = batchCount();

        // With allowDuplicates the same content is accepted again.
        scan("a.csv", HEADER + valid("D"), processor(ImporterType.CSV, "P", false, false, true));
        // Exactly one more batch is stored.
        assertEquals(count + 1, batchCount());
        assertEquals(1, batches("D").size());
    }

    @Test
    public void pain001ExportedAgainForOwnAccount() throws Exception {
        // The debtor IBAN equals the processor's own IBAN, so the file is accepted.
        scan("in.xml", pain001(OWN_IBAN, "PAIN-E2E"), processor(ImporterType.PAIN_001_001, "P", false, false, false));

        assertTrue(Files.exists(done.resolve("in.xml")));
        String content = new String(Files.readAllBytes(outputFiles("*.xml").get(0)), StandardCharsets.UTF_8);
        // The transfer is exported again with its end-to-end id and own IBAN, but under a new
        // message id instead of the input's IN-1.
        assertTrue(content.contains("PAIN-E2E") && content.contains(OWN_IBAN) && !content.contains("IN-1"));
    }

    @Test
    public void unknownProfileOrOtherIbanGoesToErrorAndWatchGoesOn() throws Exception {
        // An unknown profile name sends the file to error.
        scan("x.csv", HEADER + valid("X"), processor(ImporterType.CSV, "unknown", false, false, false));
        assertTrue(Files.exists(error.resolve("x.csv")));

        // a.xml names another debtor IBAN than the processor's, so it must fail, while b.xml must
        // succeed.
        Files.write(in.resolve("a.xml"), pain001("NL44RABO0123456789", "W1").getBytes(StandardCharsets.UTF_8));
        Files.write(in.resolve("b.xml"), pain001(OWN_IBAN, "W2").getBytes(StandardCharsets.UTF_8));
        DirectoryWatchService watch = new DirectoryWatchService(in, f -> f.toString().endsWith(".xml"),
                processor(ImporterType.PAIN_001_001, "P", false, false, false));
        // Scans start at once and repeat every 50 ms on a background thread.
        watch.start(0, 50, TimeUnit.MILLISECONDS);
        // Waits at most 600 × 50 ms = 30 s for b.xml to reach done.
        for (int i = 0; i < 600 && !Files.exists(done.resolve("b.xml")); i++) {
            Thread.sleep(50);
        }
        watch.shutdown();
        // Waits for the background scan to finish so no move is still running when the folders are
        // checked.
        watch.awaitTermination();

        // The failed a.xml went to error and did not stop the watch from processing b.xml.
        assertTrue(Files.exists(error.resolve("a.xml")) && Files.exists(done.resolve("b.xml")));
        assertFalse(Files.exists(in.resolve("a.xml")));
    }
}
