/*
 * Builds a complete direct debit in a fresh database (contract, own account, debtor, mandate and a
 * batch with one transaction) and checks that DirectDebitInitiationValidator first passes it. It
 * then introduces one fault at a time: an expired final mandate, a one-off sequence type on a
 * recurring mandate, a collection date too close, and a missing debtor BIC. Each fault is undone
 * before the next check, so each ERROR comes only from the fault just introduced. The test starts
 * the application itself with Main.start on a database in a temporary folder and stops it after
 * the test.
 */
package com.zennofen.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.zennofen.controller.Main;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.IbanBicConverter;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectDebitInitiationValidatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Injector injector;

    @After
    public void stop() throws Exception {
        // JUnit runs this after the test even when an assertion fails, so the database is always
        // released.
        Main.stop(injector);
    }

    /**
     * Midnight today plus offset days: truncating to DAY_OF_MONTH clears the time, so day(10) is
     * midnight ten days ahead and day(-30) is midnight thirty days ago.
     */
    private static Date day(int offset) {
        return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH), offset);
    }

    /**
     * Requires ERROR severity and that the message contains the expected text; the actual message
     * is the failure text.
     */
    private static void assertError(String expected, IStatus status) {
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertTrue(status.getMessage(), status.getMessage().contains(expected));
    }

    @Test
    public void validTransactionAndMandateSequenceBicAndDateFaults() throws Exception {
        injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
        // Opens a guice-persist unit of work so the DAOs can use the EntityManager for the rest of
        // the test.
        injector.getInstance(UnitOfWork.class).begin();
        DirectDebitContract contract = new DirectDebitContract();
        contract.setCreditorId("DE98ZZZ09999999999");
        injector.getInstance(DirectDebitContractDao.class).persist(contract);
        OwnBankAccount oba = new OwnBankAccount();
        oba.setIban("DE89370400440532013000");
        oba.setBic("COBADEFFXXX");
        oba.setName("Club");
        oba.setStreet("Main Street 1");
        oba.setPostalCode("10115");
        oba.setCity("Berlin");
        oba.setCountry(CountryCode.DE);
        oba.setCurrency(Currency.EUR);
        oba.setDirectDebitContract(contract);
        injector.getInstance(OwnBankAccountDao.class).persist(oba);
        PeerBankAccount pba = new PeerBankAccount();
        // a German IBAN: no BIC can be derived from it
        pba.setIban("DE02120300000000202051");
        // The BIC is set explicitly because the IBAN cannot supply one.
        pba.setBic("BYLADEM1001");
        pba.setName("Member");
        pba.setCountry(CountryCode.DE);
        DirectDebitMandate m = new DirectDebitMandate();
        m.setMandateReference("M1");
        m.setDirectDebitContract(contract);
        m.setDebtor(pba);
        // Signed thirty days ago, well before the collection date.
        m.setSignatureDate(day(-30));
        injector.getInstance(DirectDebitMandateDao.class).persist(m);
        DirectDebitBatch b = injector.getInstance(DirectDebitBatchDao.class).newInstance();
        // The batch takes the own account's details first, then the transaction copies creditor
        // and mandate data.
        b.copyOwnBankAccount(oba);
        DirectDebitInitiation tx = new DirectDebitInitiation();
        b.addDirectDebitInitiation(tx);
        tx.copyCreditorInformation(oba);
        tx.copyMandateInformation(m, true, false);
        // Ten days ahead, beyond the minimum lead time checked further down.
        tx.setReqdColltnDt(day(10));
        tx.setInstdAmt(new BigDecimal("10.00"));
        tx.setInstdAmt_Ccy(Currency.EUR);
        tx.createEndToEndId();
        injector.getInstance(DirectDebitBatchDao.class).persist(b);

        // Built by hand from injected DAOs and new validators; the mandate types come from the
        // injected FeatureManager.
        DirectDebitInitiationValidator v = new DirectDebitInitiationValidator(injector.getInstance(OwnBankAccountDao.class),
                injector.getInstance(PeerBankAccountDao.class), injector.getInstance(DirectDebitInitiationDao.class), new IbanValidator(),
                new BicValidator(), new MandateIdSeqTpValidator(injector.getInstance(DirectDebitMandateDao.class)),
                injector.getInstance(IbanBicConverter.class), injector.getInstance(FeatureManager.class).getAllowedMandateTypes(), false, false);
        IStatus status = v.validate(tx);
        // On failure the message shows which check rejected the valid transaction.
        assertEquals(status.getMessage(), IStatus.OK, status.getSeverity());

        // A final mandate ending in 5 days cannot cover a collection in 10 days.
        m.setSeqTp(SequenceType1Code.FNAL);
        m.setEndDate(day(5));
        tx.setSeqTp(SequenceType1Code.FNAL);
        assertError(Messages.DirectDebitInitiationValidator_MandateExpired, v.validate(tx));
        // Restores the mandate so the later checks see it valid again.
        m.setSeqTp(SequenceType1Code.RCUR);
        m.setEndDate(null);

        // A one-off collection on this recurring mandate is refused with a message that names
        // RCUR's display text.
        tx.setSeqTp(SequenceType1Code.OOFF);
        assertError(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseRCUR, Messages.Enum_SequenceType1Code_RCUR_text), v.validate(tx));
        tx.setSeqTp(SequenceType1Code.RCUR);

        // Collecting today is refused; the message is bound with 1 as the minimum it reports.
        tx.setReqdColltnDt(day(0));
        assertError(NLS.bind(Messages.DirectDebitInitiationValidator_DateMinimumError, 1), v.validate(tx));
        tx.setReqdColltnDt(day(10));

        // With the BIC cleared, only the severity is checked, not the message.
        tx.setDbtrAgt_FinInstnId_BIC(null);
        assertEquals(IStatus.ERROR, v.validate(tx).getSeverity());
    }
}
