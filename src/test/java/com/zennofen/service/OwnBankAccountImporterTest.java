/*
 * Checks that importing own bank accounts from an Excel sheet obeys the feature manager. The
 * injected importer imports nothing. An importer built with a feature manager that allows import
 * updates a stored account with the same IBAN and creates new ones only up to a limit of one
 * account. The helper parses the workbook with ExcelImporter, asserts that no row failed, and then
 * runs the import inside an explicit EntityManager transaction. The test writes one three-row
 * workbook (a header plus two accounts) to a temporary folder and imports it three times against
 * different stored states.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennofen.controller.Controller;
import com.zennofen.controller.StartedController;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccountImportProfile;
import com.zennofen.importer.ExcelImporter;
import com.zennofen.license.DemoFeatureManager;
import com.zennofen.license.FeatureManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OwnBankAccountImporterTest {

    /**
     * Supplies the started Controller whose injector and DAOs both the helper and the test use.
     */
    @Rule
    public StartedController started = new StartedController();

    /**
     * Holds the workbook file, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns only what the importer reports as imported; callers check the stored state
     * separately through the DAO.
     */
    private List<OwnBankAccount> importSheet(OwnBankAccountImporter importer, File xlsx, OwnBankAccountImportProfile profile) throws Exception {
        // Try-with-resources closes the ExcelImporter even when an assertion inside fails.
        try (ExcelImporter<OwnBankAccount> excel = new ExcelImporter<>(xlsx, profile, null, OwnBankAccount.class)) {
            // Parsing runs before the error-row check and the import, both of which read its
            // results.
            excel.parse();
            // the creditor ID column is read by the importer, not converted into the contract property
            assertNull(excel.getErrorRow());
            EntityManager em = started.get().getInjector().getInstance(EntityManager.class);
            // The begin/commit pair brackets the import so its inserts and updates are committed
            // before the caller queries the DAO.
            em.getTransaction().begin();
            List<OwnBankAccount> imported = importer.importBankAccounts(excel, profile, false);
            em.getTransaction().commit();
            return imported;
        }
    }

    @Test
    public void sheetUpdatesStoredAccountAndCreatesUpToTheDemoLimitOfOne() throws Exception {
        Controller c = started.get();
        // Same IBAN as the first data row of the sheet, so the import has to match and update this
        // account instead of creating another.
        OwnBankAccount stored = new OwnBankAccount();
        stored.setIban("NL91ABNA0417164300");
        stored.setName("Old name");
        c.getOwnBankAccountDao().persist(stored);

        File xlsx = tmp.newFile("accounts.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Sheet sheet = wb.createSheet();
            // Header texts must equal the column names set on the profile below; the second
            // account has an empty creditor cell.
            String[][] cells = { { "IBAN", "Name", "Creditor" }, { "NL91ABNA0417164300", "New name", "DE98ZZZ09999999999" },
                    { "AT883627300000012345", "Second", "" } };
            // Cell i,j of the array becomes row i, column j, so the header is sheet row 0.
            for (int i = 0; i < cells.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < cells[i].length; j++) {
                    row.createCell(j).setCellValue(cells[i][j]);
                }
            }
            // The workbook is written before the try closes the stream, otherwise the file stays
            // empty.
            wb.write(out);
        }
        // The profile maps each account property to the header text of its column.
        OwnBankAccountImportProfile profile = new OwnBankAccountImportProfile();
        profile.setIban("IBAN");
        profile.setName("Name");
        profile.setDirectDebitContract("Creditor");
        // the Demo product imports no own bank accounts
        assertTrue(importSheet(c.getInjector().getInstance(OwnBankAccountImporter.class), xlsx, profile).isEmpty());
        // The name is unchanged, which shows the refused import wrote nothing.
        assertEquals("Old name", c.getOwnBankAccountDao().findAll().get(0).getName());

        // behind a feature manager that can, Demo's limit of one own account still holds: the
        // stored one is updated, the second is not created
        FeatureManager canImport = new DemoFeatureManager() {
            // Only this check differs from DemoFeatureManager, so Demo's other limits, including
            // the single own account, still apply.
            @Override
            public boolean canImportAndExportOwnBankAccounts() {
                return true;
            }
        };
        // Built by hand so that canImport replaces the injected FeatureManager; the other
        // collaborators come from the same injector.
        OwnBankAccountImporter importer = new OwnBankAccountImporter(c.getInjector().getProvider(EntityManager.class),
                c.getOwnBankAccountDao(), canImport, c.getInjector().getInstance(DirectDebitContractDao.class));
        // One result: the stored account updated; the second row is over the limit of one.
        assertEquals(1, importSheet(importer, xlsx, profile).size());
        List<OwnBankAccount> all = c.getOwnBankAccountDao().findAll();
        assertEquals(1, all.size());
        assertEquals("New name", all.get(0).getName());
        // The creditor cell of the matched row ends up as the creditor ID of the account's direct
        // debit contract.
        assertEquals("DE98ZZZ09999999999", all.get(0).getDirectDebitContract().getCreditorId());

        // without a stored account the first row is created and the second still refused
        c.getOwnBankAccountDao().removeGeneric(all.get(0));
        importSheet(importer, xlsx, profile);
        all = c.getOwnBankAccountDao().findAll();
        assertEquals(1, all.size());
        // The survivor is the first sheet row, so rows are taken in sheet order.
        assertEquals("NL91ABNA0417164300", all.get(0).getIban());
        assertEquals("New name", all.get(0).getName());
    }
}
