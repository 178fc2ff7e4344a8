/*
 * Checks the direct debit batch service inside one unit of work per test, so changes made by the
 * service are seen through the same persistence context. start() boots the application on a
 * temporary database and stores a creditor contract plus one own account linked to it. Helpers
 * create mandates for new debtors and add EUR collections that copy their data from a mandate. The
 * tests cover grouping and sequence types on export, a limit failure that stores nothing, mandate
 * status progression, mandate choice for group templates, cloning, and fill-in followed by
 * timeline fixes.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.zennofen.controller.Main;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.ExportedFileDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.gui.Messages;
import com.zennofen.sepa.pain_001_001.TransactionLimitBatchNumberExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectDebitBatchServiceTest {

    /**
     * Each exported payment group must carry this creditor id, and fill-in copies it into the
     * batch.
     */
    private static final String CREDITOR_ID = "DE98ZZZ09999999999";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Injector injector;
    private DirectDebitBatchService service;
    private DirectDebitContract contract;
    private OwnBankAccount oba;

    /**
     * One unit of work for the whole test, as in the program, with the Demo product's single own
     * account and contract.
     */
    private void start() throws Exception {
        injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
        // The unit of work opened here stays open until stop() shuts the application down.
        injector.getInstance(UnitOfWork.class).begin();
        service = injector.getInstance(DirectDebitBatchService.class);
        contract = new DirectDebitContract();
        contract.setCreditorId(CREDITOR_ID);
        contract.setName("Club");
        injector.getInstance(DirectDebitContractDao.class).persist(contract);
        oba = new OwnBankAccount();
        oba.setIban("DE89370400440532013000");
        oba.setBic("COBADEFFXXX");
        oba.setName("Club");
        oba.setCurrency(Currency.EUR);
        // With this on, the first collection of a FRST mandate is exported as FRST, and the
        // mandate then moves to RCUR, as the first test checks.
        oba.setUseSeqTpFrst(true);
        oba.setDirectDebitContract(contract);
        injector.getInstance(OwnBankAccountDao.class).persist(oba);
    }

    @After
    public void stop() throws Exception {
        Main.stop(injector);
    }

    /**
     * Truncated to midnight, the same offset always gives an equal Date. The grouping and the
     * equals lookup in the last test rely on that.
     */
    private static Date day(int offset) {
        return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH), offset);
    }

    private DirectDebitMandate mandate(PeerBankAccount debtor, String ref, SequenceType1Code seqTp) {
        DirectDebitMandate m = new DirectDebitMandate();
        m.setMandateReference(ref);
        m.setDirectDebitContract(contract);
        m.setDebtor(debtor);
        m.setSeqTp(seqTp);
        // Signed thirty days back, so the mandate is in force on every collection date used here.
        m.setSignatureDate(day(-30));
        injector.getInstance(DirectDebitMandateDao.class).persist(m);
        return m;
    }

    private DirectDebitMandate mandate(String iban, String ref, SequenceType1Code seqTp) {
        PeerBankAccount pba = new PeerBankAccount();
        pba.setIban(iban);
        pba.setName("Member " + ref);
        return mandate(pba, ref, seqTp);
    }

    private DirectDebitBatch batch() {
        DirectDebitBatch b = injector.getInstance(DirectDebitBatchDao.class).newInstance();
        b.copyOwnBankAccount(oba);
        return b;
    }

    /**
     * Adds one EUR collection to the batch, with debtor and mandate data copied from the mandate
     * and its own end-to-end id.
     */
    private static DirectDebitInitiation collect(DirectDebitBatch b, DirectDebitMandate m, Date date, String amount) {
        DirectDebitInitiation tx = new DirectDebitInitiation();
        b.addDirectDebitInitiation(tx);
        tx.copyMandateInformation(m, true, false);
        tx.setReqdColltnDt(date);
        tx.setInstdAmt(new BigDecimal(amount));
        tx.setInstdAmt_Ccy(Currency.EUR);
        tx.createEndToEndId();
        return tx;
    }

    @Test
    public void exportGroupsCollectionsOverLimitsStoresNothingAndAdvancesMandates() throws Exception {
        start();
        DirectDebitMandate first = mandate("AT611904300234573201", "M1", SequenceType1Code.FRST);
        DirectDebitMandate recurring = mandate("AT483200000012345864", "M2", SequenceType1Code.RCUR);
        DirectDebitMandate other = mandate("AT022050302101023600", "M3", SequenceType1Code.RCUR);
        DirectDebitBatch b = batch();
        // Three collections fall on day 5 (one FRST, two RCUR) and one FNAL for M2 on day 12. Both
        // M2 collections share a mandate but have different sequence types.
        collect(b, first, day(5), "10.00");
        collect(b, recurring, day(5), "20.00");
        collect(b, other, day(5), "5.00");
        collect(b, recurring, day(12), "30.00").setSeqTp(SequenceType1Code.FNAL);
        injector.getInstance(DirectDebitBatchDao.class).persist(b);

        oba.getTransactionLimits().setUseSddLimits(true);
        // One transaction allowed per batch against four present, so the checked export must throw
        // before storing files or changing mandates.
        oba.getTransactionLimits().setSddMaxNrTransactionsPerBatch(1);
        try {
            service.exportDirectDebitBatch(b, true);
            fail();
        } catch (TransactionLimitBatchNumberExceededException expected) {
        }
        ExportedFileDao fileDao = injector.getInstance(ExportedFileDao.class);
        DirectDebitMandateDao mandateDao = injector.getInstance(DirectDebitMandateDao.class);
        assertEquals(0, fileDao.findAll().size());
        assertEquals(DirectDebitMandateStatus.ACTIVE, mandateDao.getByMandateReference("M1").getStatus());

        // The unchecked export goes ahead despite the limit that is still switched on.
        service.exportDirectDebitBatch(b, false);
        List<ExportedFile> files = fileDao.findAll();
        assertEquals(1, files.size());
        ExportedSepaXmlFile file = (ExportedSepaXmlFile) files.get(0);
        assertEquals(Integer.valueOf(4), file.getNbOfTxs());
        // 10.00 + 20.00 + 5.00 + 30.00 = 65.00, all in one file.
        assertEquals(new BigDecimal("65.00"), file.getCtrlSum());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Each group becomes a comparable string and goes into a TreeSet, so the check does not
        // depend on the order of the groups.
        TreeSet<String> groups = service.getPaymentGroups(file).stream()
                .map(g -> f.format(g.getExecutionDate()) + " " + g.getAmtTransactions() + " " + g.getTotalAmounts() + " " + g.getIBANOwnAccount())
                .collect(Collectors.toCollection(TreeSet::new));
        String d5 = f.format(day(5)), d12 = f.format(day(12)), own = " DE89370400440532013000";
        // Expected grouping by date and sequence type: day 5 FRST with 10.00, day 5 RCUR with
        // 20.00 + 5.00 = 25.00 over two transactions, and day 12 FNAL with 30.00.
        assertEquals(new TreeSet<>(List.of(d5 + " 1 10.00 EUR" + own, d5 + " 2 25.00 EUR" + own, d12 + " 1 30.00 EUR" + own)), groups);
        String xml = new String(file.getContent(), StandardCharsets.UTF_8);
        assertEquals(1, StringUtils.countMatches(xml, "<SeqTp>FRST</SeqTp>"));
        assertEquals(1, StringUtils.countMatches(xml, "<SeqTp>RCUR</SeqTp>"));
        assertEquals(1, StringUtils.countMatches(xml, "<SeqTp>FNAL</SeqTp>"));
        // The creditor id appears once per payment group, which makes three.
        assertEquals(3, StringUtils.countMatches(xml, "<Id>" + CREDITOR_ID + "</Id>"));

        DirectDebitBatch exported = injector.getInstance(DirectDebitBatchDao.class).find(b.getId());
        assertEquals(BatchStatus.EXPORTED, exported.getStatus());
        // Three distinct payment information ids, one per group.
        assertEquals(3, exported.getEntries().stream().map(DirectDebitInitiation::getPmtInfId).filter(StringUtils::isNotBlank).distinct().count());
        // M1 is marked as exported FRST and switched to RCUR. M2 is inactive after its FNAL
        // collection. M3 is unchanged.
        assertEquals(DirectDebitMandateStatus.EXPORTED_FRST, mandateDao.getByMandateReference("M1").getStatus());
        assertEquals(SequenceType1Code.RCUR, mandateDao.getByMandateReference("M1").getSeqTp());
        assertEquals(DirectDebitMandateStatus.INACTIVE, mandateDao.getByMandateReference("M2").getStatus());
        assertEquals(DirectDebitMandateStatus.ACTIVE, mandateDao.getByMandateReference("M3").getStatus());
    }

    @Test
    public void groupTemplateTakesMembershipOrValidMandateAndCloneStartsOver() throws Exception {
        start();
        DirectDebitMandate own = mandate("AT611904300234573201", "M1", SequenceType1Code.RCUR);
        DirectDebitMandate valid = mandate("AT483200000012345864", "M2", SequenceType1Code.RCUR);
        // signed later, so either would win over the right one if its rule were ignored
        mandate(own.getDebtor(), "M1B", SequenceType1Code.RCUR).setSignatureDate(day(-10));
        // The same debtor as M2, signed later but ended yesterday, so only M2 is valid on the
        // execution date.
        DirectDebitMandate ended = mandate(valid.getDebtor(), "M2OLD", SequenceType1Code.RCUR);
        ended.setSignatureDate(day(-10));
        ended.setEndDate(day(-1));
        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("Members");
        group.setUseInDirectDebit(true);
        injector.getInstance(PeerBankAccountGroupDao.class).persist(group);
        for (DirectDebitMandate m : List.of(own, valid)) {
            PeerBankAccountGroupMembership membership = new PeerBankAccountGroupMembership();
            membership.setPeerBankAccount(m.getDebtor());
            membership.setPeerBankAccountGroup(group);
            // Only M1's membership names its mandate. For the other member the service has to pick
            // the valid mandate itself.
            membership.setDirectDebitMandate(m == own ? own : null);
            membership.setSddAmount(new BigDecimal("12.50"));
            injector.getInstance(PeerBankAccountGroupMembershipDao.class).persist(membership);
        }
        AddGroupTemplate template = new AddGroupTemplate();
        template.setGroup(group);
        template.setOwnBankAccount(oba);
        template.setExecutionDate(day(5));
        DirectDebitBatch b = batch();
        injector.getInstance(DirectDebitBatchDao.class).persist(b);

        AtomicReference<Boolean> limitReached = new AtomicReference<>(false);
        service.addTransactionsForGroupTemplate(b, template, limitReached);
        // toMap would throw on a repeated debtor IBAN, so this also checks that each member got
        // exactly one collection.
        Map<String, DirectDebitInitiation> txs = b.getEntries().stream().collect(Collectors.toMap(DirectDebitInitiation::getDbtrAcct_Id_IBAN, tx -> tx));
        assertEquals("M1", txs.get("AT611904300234573201").getMndtId());
        assertEquals("M2", txs.get("AT483200000012345864").getMndtId());
        assertEquals(CREDITOR_ID, txs.get("AT483200000012345864").getCdtrSchmeId_Id());
        assertEquals(false, limitReached.get());

        // Marking one entry reconciled lets the test check that the clone resets reconciliation on
        // every copied entry.
        txs.get("AT611904300234573201").setReconciliationStatus(ReconciliationStatus.RECONCILED);
        service.cloneBatch(b);
        List<DirectDebitBatch> batches = injector.getInstance(DirectDebitBatchDao.class).findAll();
        DirectDebitBatch copy = batches.stream().filter(c -> !c.getId().equals(b.getId())).findFirst().get();
        assertEquals(2, batches.size());
        assertNotEquals(b.getMsgId(), copy.getMsgId());
        assertTrue(copy.getDescription().contains(Messages.MainWindow_duplicateIndicator));
        assertEquals(2, copy.getEntries().size());
        assertTrue(copy.getEntries().stream().allMatch(tx -> tx.getReconciliationStatus() == ReconciliationStatus.NONE));
    }

    @Test
    public void fillInFindsAccountsAndMandateAndTimeLineIsFixed() throws Exception {
        start();
        DirectDebitMandate m = mandate("AT611904300234573201", "M1", SequenceType1Code.FRST);
        DirectDebitBatch b = injector.getInstance(DirectDebitBatchDao.class).newInstance();
        // Two collections on day 5 and one on day 9, all for the same debtor and all filled in as
        // FRST from M1.
        Date[] dates = { day(5), day(5), day(9) };
        for (Date date : dates) {
            DirectDebitInitiation tx = new DirectDebitInitiation();
            b.addDirectDebitInitiation(tx);
            tx.setCdtrAcct_Id_IBAN(oba.getIban());
            tx.setDbtrAcct_Id_IBAN("AT611904300234573201");
            tx.setReqdColltnDt(date);
            // Resolving the own account also sets the batch's account and creditor id, which are
            // checked after the loop.
            service.updateOwnBankAccount(tx);
            service.fillInElement(tx);
            assertEquals("M1", tx.getMndtId());
            assertEquals(m.getSignatureDate(), tx.getDtOfSgntr());
            assertEquals("Member M1", tx.getDbtr_Nm());
            assertEquals(SequenceType1Code.FRST, tx.getSeqTp());
        }
        assertEquals(oba.getIban(), b.getAcct_Id_IBAN());
        assertEquals(CREDITOR_ID, b.getCdtrSchmeId_Id());
        DirectDebitInitiation last = b.getEntries().stream().filter(tx -> tx.getReqdColltnDt().equals(day(9))).findFirst().get();
        // The last collection becomes FNAL, leaving the timeline FRST, FRST, FNAL for one mandate.
        last.setSeqTp(SequenceType1Code.FNAL);

        DirectDebitBatchService.TimeLineFixes fixes = service.fixTimeLineProblems(b);
        assertTrue(fixes.hasAny());
        fixes.apply();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        TreeSet<String> timeLine = b.getEntries().stream().map(tx -> f.format(tx.getReqdColltnDt()) + " " + tx.getSeqTp())
                .collect(Collectors.toCollection(TreeSet::new));
        // Expected after the fixes: one day-5 collection stays FRST, the other moves to day 6 as
        // RCUR, and the day-9 FNAL is unchanged.
        assertEquals(new TreeSet<>(List.of(f.format(day(5)) + " FRST", f.format(day(6)) + " RCUR", f.format(day(9)) + " FNAL")), timeLine);
    }
}
