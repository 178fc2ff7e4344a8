/*
 * Turns one input file, either CSV read through a named import profile or a pain.001.001 XML file,
 * into a stored credit transfer batch. It writes the SEPA XML exports, an optional PDF and a CSV
 * of rejected transactions into a hidden staging directory. process fills a per-file State. commit
 * then moves the staged output to its final place, fixes the stored file URLs or deletes the
 * batch, and files the input away. rollback discards the staged output and moves the input to the
 * error directory. The calls must go process, then commit, rollback or clear: process throws while
 * state is set, and commit and rollback throw while it is null.
 */
package com.zennofen.directorywatchservice;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationImportProfileDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.HashType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.ImportProfile_;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccount_;
import com.zennofen.exporter.CsvExporter;
import com.zennofen.exporter.fop.FopExporterSct;
import com.zennofen.idgenerator.IdGenerator;
import com.zennofen.importer.BatchImporter;
import com.zennofen.importer.CsvImporter;
import com.zennofen.importer.NullBatchImporter;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.SepaFileSaver;
import com.zennofen.sepa.pain_001_001.SepaCtiImporter;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.validation.CreditTransferInitiationValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.RollbackException;
import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.fop.apps.FOPException;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are stateful and hold at most one file in progress, in the state field, so one
 * instance cannot work on two files at the same time.
 */
public class CsvToSepa implements Processor {

    /**
     * Everything one input file needs between process and commit or rollback; clearedForCommit
     * turns true only on the last line of process.
     */
    private static class State {
        private Path inputFile;
        private Path targetDir;
        /**
         * In separate-directory mode this is sctOutputPath/<input name without extension>;
         * otherwise process replaces it with sctOutputPath itself.
         */
        private Path definitiveTargetDir;
        private CreditTransferBatch creditTransferBatch;
        /**
         * Left null when onlyProcessInputfileAsWhole is set and some transaction failed
         * validation; commit reads null as "nothing exported", deletes the batch and sends the
         * input to the error directory.
         */
        private Set<ExportedSepaXmlFile> exportedFiles;
        private boolean clearedForCommit = false;

        /**
         * Message ID with every non-word character replaced, e.g. "MSG/1 A" becomes "MSG_1_A";
         * used in the PDF and errors CSV names.
         */
        private String baseName;
        /**
         * Empty in separate-directory mode; otherwise the input name up to its last dot plus "-",
         * e.g. "pay.csv" gives "pay-".
         */
        private String filePrefix;
    }

    public enum ImporterType {
        CSV,
        PAIN_001_001
    }

    private static final Logger log = LoggerFactory.getLogger(CsvToSepa.class);

    /**
     * Suffix pattern that moveSafe adds to a name that already exists at the target, precise to
     * the millisecond.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");

    private ApplicationSettingsDao applicationSettingsDao;
    private CreditTransferBatchDao creditTransferBatchDao;
    private CreditTransferBatchService creditTransferBatchService;
    private CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao;
    private FeatureManager featureManager;
    private OwnBankAccountDao ownBankAccountDao;
    private PeerBankAccountDao peerBankAccountDao;
    private Provider<EntityManager> entityManagerProvider;
    private Provider<FopExporterSct> fopExporterSctProvider;
    private Provider<SepaFileSaver> sepaFileSaverProvider;

    private final ImporterType importerType;
    private final String importProfileName;
    private final String obaIban;
    private final Path csvOutputPath;
    private final Path csvErrorPath;
    private final Path sctOutputPath;
    /**
     * When true, a single invalid transaction suppresses all XML and PDF output for the file; the
     * valid ones are still stored until commit deletes the batch.
     */
    private final boolean onlyProcessInputfileAsWhole;
    private final boolean exportPdf;
    private final boolean outputInSeparateDirectory;
    /**
     * When true, a RollbackException on the first merge is retried once with a new message ID and
     * new end-to-end IDs instead of failing.
     */
    private final boolean allowDuplicateProcessing;

    private State state;

    public CsvToSepa(ImporterType importerType, String importProfileName, String obaIban,
            Path csvOutputPath, Path csvErrorPath, Path sctOutputPath,
            boolean onlyProcessInputfileAsWhole, boolean exportPdf, boolean outputInSeparateDirectory, boolean allowDuplicateProcessing) {

        this.importerType = importerType;
        this.importProfileName = importProfileName;
        this.obaIban = obaIban;
        this.csvOutputPath = csvOutputPath;
        this.csvErrorPath = csvErrorPath;
        this.sctOutputPath = sctOutputPath;
        this.onlyProcessInputfileAsWhole = onlyProcessInputfileAsWhole;
        this.exportPdf = exportPdf;
        this.outputInSeparateDirectory = outputInSeparateDirectory;
        this.allowDuplicateProcessing = allowDuplicateProcessing;
    }

    /**
     * @see com.zennofen.directorywatchservice.Processor#clear()
     */
    @Override
    public void clear() {
        // Drops the current file's state without touching staged files or the input file.
        state = null;
    }

    /**
     * @see com.zennofen.directorywatchservice.Processor#process(java.nio.file.Path)
     */
    @Override
    public void process(Path path) {

        // Refuses a new file until the previous one was committed, rolled back or cleared.
        if (state != null) {
            throw new IllegalStateException();
        }

        state = new State();
        state.inputFile = path;

        log.info("Processing " + path + " using import profile " + importProfileName);

        // Zero matches and several matches both fail below; state is already set by then, so the
        // caller still has to call rollback or clear.
        List<CreditTransferInitiationImportProfile> profiles = creditTransferInitiationImportProfileDao.findByProperty(ImportProfile_.importProfileName, importProfileName);

        if (profiles.size() != 1) {
            String errorMsg = "Cannot find import profile '" + importProfileName + "'";
            log.error(errorMsg);
            throw new CsvToSepaException(errorMsg);
        }

        ImportProfile importProfile = profiles.get(0);

        CreditTransferBatch batch;

        switch (importerType) {

        case CSV:
            batch = importBatchFromCsv(path.toFile(), importProfile);
            break;

        case PAIN_001_001:
            batch = importBatchFromPain001(path.toFile());
            break;

        default:
            throw new CsvToSepaException("Unsupported importer type " + importerType);
        }

        // A batch that carries no IBAN passes; only a non-null IBAN that differs from the
        // configured one is rejected (StringUtils.equals is null-safe).
        if (batch.getAcct_Id_IBAN() != null && !StringUtils.equals(obaIban, batch.getAcct_Id_IBAN())) {
            String errorMsg = String.format("Expected own bank account with IBAN '%s' but batch contains '%s'", obaIban, batch.getAcct_Id_IBAN());
            log.error(errorMsg);
            throw new CsvToSepaException(errorMsg);
        }


        // The configured account must exist exactly once; its details then overwrite the batch's
        // own-account fields.
        List<OwnBankAccount> obas = ownBankAccountDao.findByProperty(OwnBankAccount_.iban, obaIban);

        if (obas.size() != 1) {
            String errorMsg = String.format("Bank account with IBAN '%s' not found", obaIban);
            log.error(errorMsg);
            throw new CsvToSepaException(errorMsg);
        }

        batch.copyOwnBankAccount(obas.get(0));

        // A transaction whose debtor IBAN equals the batch-level one loses its debtor details and
        // uses the batch's. Any other transaction gets debtor details copied from the account
        // looked up by the configured obaIban.
        for (CreditTransferInitiation cti : batch.getEntries()) {

            if (StringUtils.equals(cti.getDbtrAcct_Id_IBAN(), cti.getDbtrAcct_Id_IBAN_UsingBatch())) {

                cti.clearDebtorInformation();
            }

            else {
                OwnBankAccount txOba = ownBankAccountDao.getByIban(obaIban);


                if (null == txOba) {
                    throw new CsvToSepaException("Cannot find own bank with IBAN " + obaIban);
                }

                cti.copyDebtorInformation(txOba);
            }
        }

        // A new message ID is taken from the batch's default prefix before validation and
        // persisting, so the batch is stored with it.
        IdGenerator idGen = new IdGenerator(0, batch.getMsgIdDefaultPrefix());
        batch.setMsgId(idGen.getBatchId());

        // Defaults are filled before validation, so the validator judges the completed
        // transactions.
        batch.setMissingValues();

        // Invalid transactions are taken out of the batch here, so the merge below stores only the
        // valid ones.
        List<CreditTransferInitiation> invalidTxs = filterInvalidTxs(batch);

        try {
            // merge returns the managed copy; state keeps that copy, because commit later updates
            // its files or removes it.
            batch = creditTransferBatchDao.merge(batch);
            state.creditTransferBatch = batch;
        }

        catch (RollbackException ex) {

            if (allowDuplicateProcessing) {
                log.info("This batch or one or more of its transactions have already been process before. "
                        + "It will be processed, but will get a new MsgId and new EndToEndIds.");

                batch.setMsgId(null);
                creditTransferBatchDao.generateBatchMsgId(batch);

                for (CreditTransferInitiation cti : batch.getEntries()) {
                    cti.setEndToEndId(null);
                    cti.createEndToEndId();
                }

                batch = creditTransferBatchDao.merge(batch);
                state.creditTransferBatch = batch;
            }

            else {
                throw new CsvToSepaException("This batch or one or more of its transactions have already been process before.", ex);
            }
        }

        // Export runs only when at least one valid transaction is left; with none, no XML export
        // is requested.
        if (batch.getEntries().size() > 0) {

            try {
                creditTransferBatchService.exportCreditTransferBatch(batch, false);
            }

            catch (Exception e) {
                log.error("Cannot export XML files", e);
                throw new CsvToSepaException("Cannot export XML files", e);
            }
        }

        // The staging directory is named after the input file and created only after the batch is
        // stored and exported.
        createDirectories(path.getFileName().toString());

        state.baseName = batch.getMsgId().replaceAll("\\W", "_");

        // In shared-directory mode all outputs land directly in sctOutputPath, so each file name
        // is prefixed with its input's name.
        if (outputInSeparateDirectory) {
            state.filePrefix = "";
        }

        else {
            state.definitiveTargetDir = sctOutputPath;
            state.filePrefix = StringUtils.substringBeforeLast(path.getFileName().toString(), ".") + "-";
        }

        // With whole-file mode off, valid transactions are written even when others failed; with
        // it on, any failure skips every XML and PDF output and leaves exportedFiles null.
        if (!onlyProcessInputfileAsWhole || invalidTxs.size() == 0) {

            Set<ExportedSepaXmlFile> sepaXmlFiles = batch.getExportedFiles();

            for (ExportedSepaXmlFile exportedFile : sepaXmlFiles) {
                // E.g. prefix "pay-" and export "x.xml" give <staging dir>/pay-x.xml.
                Path target = state.targetDir.resolve(state.filePrefix + exportedFile.getName());

                try {
                    writeExportedFile(exportedFile, batch, target);
                }

                catch (IOException e) {
                    String errorMsg = "Cannot write exported file";
                    log.error(errorMsg, e);
                    throw new CsvToSepaException(errorMsg, e);
                }
            }

            if (null == batch.getMsgId()) {
                String errorMsg = "Batch does not have a message ID";
                log.error(errorMsg);
                throw new CsvToSepaException(errorMsg);
            }

            // The PDF is named prefix + baseName + ".pdf", e.g. "pay-MSG_1_A.pdf".
            if (exportPdf) {
                try {
                    String pdfFileName = state.filePrefix + state.baseName + ".pdf";
                    exportToPdf(state.targetDir.resolve(pdfFileName), batch);
                }

                catch (JAXBException | URISyntaxException | TransformerException | IOException | FOPException e) {
                    log.error("Could not export PDF file", e);
                    throw new CsvToSepaException(e);
                }
            }

            // Recording the set marks the success path; commit uses it to relocate the stored file
            // URLs.
            state.exportedFiles = sepaXmlFiles;
        }

        // Rejected transactions are written with the same import profile's CSV layout, e.g.
        // "errors-pay-MSG_1_A.csv", so they can be corrected and fed in again.
        if (invalidTxs.size() > 0) {

            CreditTransferBatch errorBatch = new CreditTransferBatch();
            errorBatch.copyOwnBankAccount(ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN()));
            errorBatch.getEntries().addAll(invalidTxs);

            File errorsFile = state.targetDir.resolve("errors-" + state.filePrefix + state.baseName + ".csv").toFile();

            try {
                CsvExporter<CreditTransferInitiation> csvExporter = CsvExporter.getInstance(
                        errorsFile, importProfile, CreditTransferInitiation.class);

                csvExporter.exportBatch(invalidTxs);
            }

            catch (IOException e) {
                log.error("Cannot write CSV", e);
                throw new CsvToSepaException(e);
            }
        }

        // Reached only when nothing above threw; commit refuses to run otherwise.
        state.clearedForCommit = true;
    }

    /**
     * @see com.zennofen.directorywatchservice.Processor#commit()
     */
    @Override
    public void commit() {

        if (state == null) {
            throw new IllegalStateException();
        }

        // A process call that threw leaves state set but not cleared for commit, so only rollback
        // or clear can follow it.
        if (!state.clearedForCommit) {
            log.error("Processing failed, commit should not be called");
            throw new IllegalStateException();
        }

        try {

            // Separate mode moves the whole staging directory at once; the path moveSafe returns
            // is kept, because it carries a timestamp suffix if the final directory already
            // existed.
            if (outputInSeparateDirectory) {
                state.definitiveTargetDir = moveSafe(state.targetDir, state.definitiveTargetDir, StandardCopyOption.ATOMIC_MOVE);
            }

            else {
                // Shared mode moves each staged file into sctOutputPath on its own, each renamed
                // separately on a clash; the staging directory is then empty and can be deleted.
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(state.targetDir)) {
                    for (Path srcPath : stream) {
                        moveSafe(srcPath, sctOutputPath.resolve(srcPath.getFileName()), StandardCopyOption.ATOMIC_MOVE);
                    }
                }

                Files.delete(state.targetDir);
            }

            // Each stored path is moved from the staging directory to the final one: relativize
            // gives the file name inside staging, which is resolved against definitiveTargetDir,
            // e.g. <staging>/pay-x.xml becomes sctOutputPath/pay-x.xml.
            if (null != state.exportedFiles) {

                EntityManager entityManager = entityManagerProvider.get();
                entityManager.getTransaction().begin();

                try {
                    for (ExportedSepaXmlFile file : state.exportedFiles) {
                        // Merging attaches the entity to this entity manager so the URL change is
                        // written when the transaction commits.
                        file = entityManager.merge(file);
                        Path oldPath = Paths.get(file.getPath());
                        Path newPath = state.definitiveTargetDir.resolve(state.targetDir.relativize(oldPath));
                        file.setUrl(newPath.toUri().toURL());
                    }

                    entityManager.getTransaction().commit();
                }

                catch (Exception e) {
                    entityManager.getTransaction().rollback();
                    log.error("Could not finalize transactions", e);
                    throw new CsvToSepaException(e);
                }
            }

            // Nothing was exported, so the batch's exported-file links are replaced with null
            // before the batch itself is removed in its own transaction.
            if (null == state.exportedFiles) {

                EntityManager entityManager = entityManagerProvider.get();

                creditTransferBatchDao.replaceExportedFiles(state.creditTransferBatch, null);

                EntityTransaction tx = entityManager.getTransaction();
                tx.begin();

                try {
                    entityManager.remove(state.creditTransferBatch);
                    tx.commit();
                }

                catch (Exception e) {
                    // A failed commit may already have ended the transaction, so rollback is tried
                    // only while it is still active.
                    if (tx.isActive()) {
                        tx.rollback();
                    }
                    log.error("Could not finalize transactions", e);
                    throw new CsvToSepaException(e);
                }
            }

            Path outputPath;

            // The input goes to the error directory when nothing was exported, otherwise to the
            // output directory; moveSafe keeps an older file of the same name.
            if (null == state.exportedFiles) {
                outputPath = csvErrorPath.resolve(state.inputFile.getFileName().toString());
            }

            else {
                outputPath = csvOutputPath.resolve(state.inputFile.getFileName().toString());
            }

            moveSafe(state.inputFile, outputPath, StandardCopyOption.ATOMIC_MOVE);
        }

        catch (IOException e) {
            log.error("Cannot commit to target directory", e);
            throw new CsvToSepaException(e);
        }

        state = null;
    }

    /**
     * @see com.zennofen.directorywatchservice.Processor#rollback()
     */
    @Override
    public void rollback() {

        if (state == null) {
            throw new IllegalStateException();
        }

        // targetDir is null when process failed before the staging directory was created. Only
        // direct children are deleted, and errors are logged rather than thrown, so the input move
        // below is still attempted.
        if (null != state.targetDir) {

            try (DirectoryStream<Path> stream = Files.newDirectoryStream(state.targetDir)) {
                for (Path srcPath : stream) {
                    Files.delete(srcPath);
                }

                Files.delete(state.targetDir);
            }

            catch (IOException ex) {
                log.error("Cannot rollback", ex);
            }
        }

        try {

            log.warn(String.format("Moving input file %s to error directory %s", state.inputFile.toString(), csvErrorPath));

            // The input lands in the error directory, with a timestamp suffix if a file of that
            // name is already there.
            moveSafe(state.inputFile, csvErrorPath.resolve(state.inputFile.getFileName()), StandardCopyOption.ATOMIC_MOVE);
        }

        catch (IOException ex) {
            log.error("Cannot rollback", ex);
        }

        // State is cleared even if the deletes or the move failed, so the next process call is not
        // blocked.
        state = null;
    }

    /**
     * NullBatchImporter wraps the CSV importer; a failure to build or parse becomes a
     * CsvToSepaException, and each parsed bean is added to a fresh DAO-created batch.
     */
    private CreditTransferBatch importBatchFromCsv(File inputFile, ImportProfile importProfile) {

        BatchImporter<CreditTransferBatch, CreditTransferInitiation> importer;

        try {
            importer = new NullBatchImporter<>(new CsvImporter<>(inputFile, importProfile, CreditTransferInitiation.class));
        }

        catch (MalformedURLException e) {
            String errorMsg = "Cannot create CSV importer";
            log.error("Cannot create CSV importer", e);
            throw new CsvToSepaException(errorMsg, e);
        }

        try {
            importer.parse();
        }

        catch (Exception e) {
            String errorMsg = "Cannot parse CSV file";
            log.error(errorMsg, e);
            throw new CsvToSepaException(errorMsg, e);
        }

        CreditTransferBatch batch = creditTransferBatchDao.newInstance();

        for (CreditTransferInitiation cti : importer.getBeans()) {
            batch.addCreditTransferInitiation(cti);
        }

        return batch;
    }

    /**
     * The parsed batch comes back as the importer built it; any failure from reading or parsing is
     * wrapped in a CsvToSepaException.
     */
    private CreditTransferBatch importBatchFromPain001(File inputFile) {

        SepaCtiImporter importer = new SepaCtiImporter();

        try {
            importer.fromFile(inputFile);
            importer.parse();
            return importer.getBatch();
        }

        catch (Exception ex) {

            String errorMsg = "Cannot import PAIN.001.001 file";
            throw new CsvToSepaException(errorMsg, ex);
        }
    }

    /**
     * The hidden staging directory ".tmp-<name>-<random UUID>" sits inside sctOutputPath next to
     * its final place, e.g. "pay.csv" gives ".tmp-pay-<uuid>" and "pay". A name without a dot is
     * used whole, since substringBeforeLast returns the input when the separator is absent.
     */
    private void createDirectories(String baseName) {

        Path targetDir = sctOutputPath.resolve(String.format(".tmp-%s-%s", StringUtils.substringBeforeLast(baseName, "."), UUID.randomUUID()));
        Path definitiveTargetDir = sctOutputPath.resolve(StringUtils.substringBeforeLast(baseName, "."));

        try {
            Files.createDirectories(targetDir);
            // State fields are set only after creation succeeds, so rollback never tries to empty
            // a directory that was not made.
            state.targetDir = targetDir;
            state.definitiveTargetDir = definitiveTargetDir;
        }

        catch (IOException e) {
            String errorMsg = "Cannot create target directory";
            log.error(errorMsg, e);
            throw new CsvToSepaException(errorMsg, e);
        }
    }

    /**
     * Removes transactions that have errors from the batch and returns them.
     * @param batch
     * @return the removed invalid transactions
     */
    private List<CreditTransferInitiation> filterInvalidTxs(CreditTransferBatch batch) {

        List<CreditTransferInitiation> invalidTx = new ArrayList<>();

        // All currencies and all category purpose codes are allowed; the IBAN validator and the
        // unique-ID and bank-account-only flags come from the feature manager.
        CreditTransferInitiationValidator creditTransferInitiationValidator = new CreditTransferInitiationValidator(
                ownBankAccountDao, peerBankAccountDao, new OwnBankAccountIbanValidatorEmptyOk(),
                new OwnBankAccountBicValidator(), featureManager.getCreditTransferCdtrIbanValidator(),
                new HashSet<>(Arrays.asList(Currency.values())), new HashSet<>(Arrays.asList(CategoryPurposeCode.values())),
                featureManager.isUniqueId(), featureManager.isAllowBankAccountOnly());

        // setting non-strict validation
        creditTransferInitiationValidator.setStrictValidation(false);

        for (CreditTransferInitiation tx : batch.getEntries()) {

            IStatus status = creditTransferInitiationValidator.validate(tx);

            // IStatus.isOK() is true only for OK severity, so a warning from the non-strict
            // validator also rejects the transaction.
            if (!status.isOK()) {
                invalidTx.add(tx);
                log.error("Transaction cannot be converted: " + tx.getDbtrAccountNumber() + " -> " + tx.getCdtrAccountNumber());
                log.error("Reason: " + status.getMessage());
            }
        }

        // Removal happens in a second loop because removing from the entries while iterating over
        // them would throw ConcurrentModificationException; setBatch(null) unlinks each rejected
        // transaction's back-reference.
        for (CreditTransferInitiation tx : invalidTx) {
            tx.setBatch(null);
            batch.getEntries().remove(tx);
        }

        return invalidTx;
    }

    /**
     * A hash type is passed only when the append-hash feature is on and the batch's IBAN matches a
     * stored own account; otherwise the saver gets null.
     */
    private void writeExportedFile(ExportedFile expFile, CreditTransferBatch batch, Path tgt) throws IOException {

        SepaFileSaver sepaFileSaver = sepaFileSaverProvider.get();

        HashType appendHashType = null;

        if (featureManager.isAppendHash()) {
            OwnBankAccount oba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());

            if (null != oba) {
                appendHashType = oba.getAppendedHashSct();
            }
        }

        sepaFileSaver.saveFile(tgt.toFile(), expFile, appendHashType);
    }

    /**
     * If the target exists, "-" plus a timestamp is inserted before the extension, e.g. "pay.csv"
     * becomes "pay-<yyyyMMdd-HHmmss-SSS>.csv", and a name without an extension just gets the
     * suffix. Only one new name is tried; without REPLACE_EXISTING, Files.move throws
     * FileAlreadyExistsException if that name exists too. The path actually used is returned.
     */
    private Path moveSafe(Path source, Path target, CopyOption... options) throws IOException {

        if (Files.exists(target)) {
            String filename = target.getFileName().toString();
            String basename = FilenameUtils.removeExtension(filename);
            String extension = FilenameUtils.getExtension(filename);

            if (!StringUtils.isEmpty(extension)) {
                extension = "." + extension;
            }

            target = target.resolveSibling(basename + "-" + dateFormat.format(new Date()) + extension);
        }

        return Files.move(source, target, options);
    }

    private void exportToPdf(Path pdfPath, CreditTransferBatch batch) throws IOException, URISyntaxException, TransformerException, FOPException, JAXBException {

        applicationSettingsDao.getApplicationSettings();

        // The exporter is fetched from its provider for each PDF, and advanced fields are always
        // included.
        FopExporterSct pdfExporter = fopExporterSctProvider.get();
        pdfExporter.setBatch(batch);
        pdfExporter.setShowAdvancedFields(true);

        // Try-with-resources closes the stream even when export throws; a partial PDF stays in the
        // staging directory until rollback deletes it.
        try (OutputStream out = Files.newOutputStream(pdfPath)) {
            pdfExporter.export(out, "application/pdf");
        }
    }

    /**
     * Guice method injection fills these setters after construction; process, commit and
     * writeExportedFile use the collaborators set here.
     */
    @Inject
    public void setApplicationSettingsDao(ApplicationSettingsDao applicationSettingsDao) {
        this.applicationSettingsDao = applicationSettingsDao;
    }

    @Inject
    public void setCreditTransferBatchDao(CreditTransferBatchDao creditTransferBatchDao) {
        this.creditTransferBatchDao = creditTransferBatchDao;
    }

    @Inject
    public void setCreditTransferBatchService(CreditTransferBatchService creditTransferBatchService) {
        this.creditTransferBatchService = creditTransferBatchService;
    }

    @Inject
    public void setCreditTransferInitiationImportProfileDao(CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao) {
        this.creditTransferInitiationImportProfileDao = creditTransferInitiationImportProfileDao;
    }

    @Inject
    public void setFeatureManager(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Inject
    public void setOwnBankAccountDao(OwnBankAccountDao ownBankAccountDao) {
        this.ownBankAccountDao = ownBankAccountDao;
    }

    @Inject
    public void setPeerBankAccountDao(PeerBankAccountDao peerBankAccountDao) {
        this.peerBankAccountDao = peerBankAccountDao;
    }

    @Inject
    public void setEntityManagerProvider(Provider<EntityManager> entityManagerProvider) {
        this.entityManagerProvider = entityManagerProvider;
    }

    @Inject
    public void setFopExporterSctProvider(Provider<FopExporterSct> fopExporterSctProvider) {
        this.fopExporterSctProvider = fopExporterSctProvider;
    }

    @Inject
    public void setSepaFileSaverProvider(Provider<SepaFileSaver> sepaFileSaverProvider) {
        this.sepaFileSaverProvider = sepaFileSaverProvider;
    }
}
