/*
 * Holds one reference to each of the application's DAOs and services, plus the Guice injector and
 * an entity manager provider, and hands them out through getters so other code can reach
 * persistence and business logic from a single object. Every field is filled by Guice field
 * injection, so a Controller has to come from the injector or be injected by it; one built with
 * new has all of them null. Besides the getters, it offers a desktop accessor that returns null
 * when unsupported and a static test-mode check read from a system property.
 */
package com.zennofen.controller;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.CreditTransferInitiationImportProfileDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitInitiationImportProfileDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.DirectDebitMandateImportProfileDao;
import com.zennofen.dao.ExportedFileDao;
import com.zennofen.dao.GenericDao;
import com.zennofen.dao.ImportProfileDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.PeerBankAccountImportProfileDao;
import com.zennofen.database.Database;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.service.DirectDebitBatchService;
import com.zennofen.service.ExportedFileNameService;
import com.zennofen.service.PeerBankAccountService;
import com.zennofen.service.SepaMandateService;
import com.zennofen.service.SettingsService;
import com.zennofen.service.UpdateService;
import com.zennofen.testdata.TestData;
import com.zennofen.ui.ErrorMessageHandler;

import java.awt.Desktop;

import javax.persistence.EntityManager;

public class Controller {
    /**
     * Exposed through getInjector so callers can obtain objects for which this class has no getter
     * of its own.
     */
    @Inject
    private Injector injector;
    /**
     * A provider is stored rather than an EntityManager, so each lookup goes through the current
     * binding instead of fixing one instance when this object is built.
     */
    @Inject private Provider<EntityManager> entityManagerProvider;
    @Inject private GenericDao<AbstractModelObject> genericDao;
    @Inject private ErrorMessageHandler errorMessageHandler;
    @Inject private OwnBankAccountDao ownBankAccountDao;
    @Inject private PeerBankAccountDao peerBankAccountDao;
    @Inject private DirectDebitInitiationDao directDebitInitiationDao;
    @Inject private DirectDebitBatchDao directDebitBatchDao;
    @Inject private ImportProfileDao<ImportProfile> importProfileDao;
    @Inject private DirectDebitInitiationImportProfileDao directDebitInitiationImportProfileDao;
    @Inject private CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao;
    @Inject private PeerBankAccountImportProfileDao peerBankAccountImportProfileDao;
    @Inject private DirectDebitMandateDao directDebitMandateDao;
    @Inject private DirectDebitMandateImportProfileDao directDebitMandateImportProfileDao;
    @Inject private DirectDebitContractDao directDebitContractDao;
    @Inject private CreditTransferBatchDao creditTransferBatchDao;
    @Inject private CreditTransferInitiationDao creditTransferInitiationDao;
    @Inject private LicenseDao licenseDao;
    @Inject private ModelVersionDao modelVersionDao;
    @Inject private SepaMandateService sepaMandateService;
    @Inject private PeerBankAccountService peerBankAccountService;
    @Inject private TestData testData;
    @Inject private FeatureManager featureManager;
    @Inject private ExportedFileDao exportedFileDao;
    @Inject private CreditTransferBatchService creditTransferBatchService;
    @Inject private DirectDebitBatchService directDebitBatchService;
    @Inject private ExportedFileNameService exportedFileNameService;
    @Inject private SettingsService settingsService;
    @Inject private PeerBankAccountGroupDao peerBankAccountGroupDao;
    @Inject private PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;
    @Inject private ApplicationSettingsDao applicationSettingsDao;
    @Inject private Database database;
    @Inject private UpdateService updateService;

    /**
     * Returns the same injector that filled these fields, so anything created through it shares
     * the same bindings and scopes.
     */
    public Injector getInjector() {
        return injector;
    }

    /**
     * Lets callers fetch an entity manager at the moment they need one instead of holding on to
     * one.
     */
    public Provider<EntityManager> getEntityManagerProvider() {
        return this.entityManagerProvider;
    }

    /**
     * Calls the provider on every invocation; whether two calls return the same instance depends
     * on how the provider is scoped, so callers should not assume it.
     */
    public EntityManager getEntityManager() {
        return this.entityManagerProvider.get();
    }

    public ErrorMessageHandler getErrorMessageHandler() { return errorMessageHandler; }

    public GenericDao<AbstractModelObject> getGenericDao() { return genericDao; }

    public OwnBankAccountDao getOwnBankAccountDao() { return ownBankAccountDao; }

    public PeerBankAccountDao getPeerBankAccountDao() { return peerBankAccountDao; }

    public DirectDebitInitiationDao getDirectDebitInitiationDao() { return directDebitInitiationDao; }

    public DirectDebitBatchDao getDirectDebitBatchDao() { return directDebitBatchDao; }

    public TestData getTestData() { return testData; }

    public DirectDebitInitiationImportProfileDao getDirectDebitInitiationImportProfileDao() { return directDebitInitiationImportProfileDao; }

    public ImportProfileDao<ImportProfile>getImportProfileDao() { return importProfileDao; }

    public DirectDebitMandateDao getDirectDebitMandateDao() { return directDebitMandateDao; }

    public DirectDebitContractDao getDirectDebitContractDao() { return directDebitContractDao; }

    public SepaMandateService getSepaMandateService() { return sepaMandateService; }

    public CreditTransferBatchDao getCreditTransferBatchDao() { return creditTransferBatchDao; }

    public CreditTransferInitiationDao getCreditTransferInitiationDao() { return creditTransferInitiationDao; }

    public FeatureManager getFeatureManager() { return featureManager; }

    public CreditTransferInitiationImportProfileDao getCreditTransferInitiationImportProfileDao() { return creditTransferInitiationImportProfileDao; }

    public LicenseDao getLicenseDao() { return licenseDao; }

    public ModelVersionDao getModelVersionDao() { return modelVersionDao; }

    public ExportedFileDao getExportedFileDao() { return exportedFileDao; }

    /**
     * Returns null when the platform has no desktop support, as in a headless environment, so
     * callers must check for null before using the result.
     */
    public Desktop getDesktop() {
        if(Desktop.isDesktopSupported()) {
            return Desktop.getDesktop();
        }
        return null;
    }

    public PeerBankAccountService getPeerBankAccountService() { return peerBankAccountService; }

    public PeerBankAccountImportProfileDao getPeerBankAccountImportProfileDao() { return peerBankAccountImportProfileDao; }

    public DirectDebitMandateImportProfileDao getDirectDebitMandateImportProfileDao() { return directDebitMandateImportProfileDao; }

    /**
     * Reads the system property isTest on each call; a missing property defaults to false, and
     * only the exact lowercase string true turns test mode on, so values such as TRUE or 1 leave
     * it off. Being static, it works before any injection has taken place.
     */
    public static boolean isInTestMode() { return System.getProperty("isTest", "false").equals("true"); }

    public CreditTransferBatchService getCreditTransferBatchService() { return creditTransferBatchService; }

    public DirectDebitBatchService getDirectDebitBatchService() { return directDebitBatchService; }

    public ExportedFileNameService getExportedFileNameService() { return exportedFileNameService; }

    public SettingsService getSettingsService() {
        return settingsService;
    }

    public PeerBankAccountGroupDao getPeerBankAccountGroupDao() {
        return peerBankAccountGroupDao;
    }

    public PeerBankAccountGroupMembershipDao getPeerBankAccountGroupMembershipDao() {
        return peerBankAccountGroupMembershipDao;
    }

    public Database getDatabase() { return database; }

    public ApplicationSettingsDao getApplicationSettingsDao() { return applicationSettingsDao; }

    public UpdateService getUpdateService() { return updateService; }
}
