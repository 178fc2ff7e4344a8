/*
 * Checks the credit transfer batch service against a fresh embedded database for every test. Each
 * test starts the application in a temporary folder and persists one own account and one peer
 * account. It then builds batches, runs an export, clone, group-template or fill-in operation, and
 * ends the unit of work so results are read back from storage. Exported files are told apart by
 * their names. Their XML is parsed back with the pain.001 importer, so counts, sums and field
 * values can be compared with the input. Some tests switch on limits on the own account to check
 * that a failed export leaves nothing stored.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.zennofen.controller.Main;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.sepa.pain_001_001.SepaCtiImporter;
import com.zennofen.sepa.pain_001_001.TransactionLimitBatchAmountExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.CustomerCreditTransferInitiationV03;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreditTransferBatchServiceTest {

	/**
	 * The own IBAN is also the debtor IBAN expected in every exported payment group. The peer IBAN
	 * is what lets an export link a transaction to the stored peer account.
	 */
	private static final String OWN_IBAN = "NL20INGB0001234567";
	private static final String PEER_IBAN = "DE89370400440532013000";

	/**
	 * Each test gets its own database directory under this folder, so no data carries over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Injector injector;
	private CreditTransferBatchService service;
	private CreditTransferBatchDao batchDao;
	private OwnBankAccount oba;
	private PeerBankAccount peer;

	@Before
	public void setUp() throws Exception {
		// The injector returned here is the only source of the services, DAOs and EntityManager
		// used below.
		injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
		service = injector.getInstance(CreditTransferBatchService.class);
		batchDao = injector.getInstance(CreditTransferBatchDao.class);
		oba = new OwnBankAccount();
		oba.setIban(OWN_IBAN);
		oba.setBic("ABNANL2A");
		oba.setName("Own Company");
		oba.setCurrency(Currency.EUR);
		// The own account is stored before any batch exists, so batches can copy it and exports
		// can look it up by IBAN.
		injector.getInstance(OwnBankAccountDao.class).persist(oba);
		peer = peer("Peer GmbH", PEER_IBAN);
		injector.getInstance(PeerBankAccountDao.class).persist(peer);
	}

	@After
	public void tearDown() throws Exception {
		// Stops the application started in setUp, so each test's database is released before the
		// next test starts.
		Main.stop(injector);
	}

	private static PeerBankAccount peer(String name, String iban) {
		PeerBankAccount pba = new PeerBankAccount();
		pba.setName(name);
		pba.setIban(iban);
		pba.setBic("COBADEFFXXX");
		return pba;
	}

	/**
	 * Every transaction gets the same creditor name with an accent and an ampersand, so the
	 * export's character conversion shows in the output. A null service level marks a non-SEPA
	 * transfer.
	 */
	private static CreditTransferInitiation tx(ServiceLevelCode svcLvl, String amount, Currency ccy, Date date, String iban) {
		CreditTransferInitiation tx = new CreditTransferInitiation();
		tx.setSvcLvlCd(svcLvl);
		tx.setInstdAmt(new BigDecimal(amount));
		tx.setInstdAmt_Ccy(ccy);
		tx.setReqdExctnDt(date);
		tx.setCdtr_Nm("Café & Co");
		tx.setCdtrAcct_Id_IBAN(iban);
		tx.setRmtInfUstrd("Invoice 1");
		return tx;
	}

	/**
	 * Two SEPA transactions on two dates and one non-SEPA USD transaction, stored.
	 */
	private CreditTransferBatch storedBatch() {
		// Truncating to midnight puts the two SEPA transfers exactly one whole day apart, so they
		// fall into separate execution-date groups.
		Date today = DateUtils.truncate(new Date(), Calendar.DATE);
		CreditTransferBatch b = batchDao.newInstance();
		b.copyOwnBankAccount(oba);
		b.setDescription("Salaries");
		b.addCreditTransferInitiation(tx(ServiceLevelCode.SEPA, "10.00", Currency.EUR, today, PEER_IBAN));
		b.addCreditTransferInitiation(tx(ServiceLevelCode.SEPA, "20.50", Currency.EUR, DateUtils.addDays(today, 1), PEER_IBAN));
		// This USD transfer has no service level, so it is exported apart from the EUR ones. Its
		// IBAN matches no stored peer.
		b.addCreditTransferInitiation(tx(null, "5.00", Currency.USD, today, "GB29NWBK60161331926819"));
		b.setMissingValues();
		batchDao.persist(b);
		return b;
	}

	private CreditTransferBatch reload(CreditTransferBatch b) {
		// Ending the unit of work drops the persistence context, so find reads the batch from the
		// database rather than returning the object the service changed in memory.
		injector.getInstance(UnitOfWork.class).end();
		return batchDao.find(b.getId());
	}

	private static Map<String, ExportedSepaXmlFile> filesByKind(CreditTransferBatch b) {
		Map<String, ExportedSepaXmlFile> files = new HashMap<>();
		for (ExportedSepaXmlFile f : b.getExportedFiles()) {
			// A name containing CTXML marks the non-SEPA file, BTL91 the BTL91 file, and anything
			// else the SEPA file. A second file of the same kind would replace the first in the
			// map.
			files.put(f.getName().contains("CTXML") ? "CTXML" : f.getName().contains("BTL91") ? "BTL91" : "SEPA", f);
		}
		return files;
	}

	private static CustomerCreditTransferInitiationV03 parse(ExportedSepaXmlFile f) throws Exception {
		// Reads the stored bytes back through the importer and unwraps them down to the initiation
		// document.
		return new SepaCtiImporter().fromInputStream(new ByteArrayInputStream(f.getContent())).getValue().getCstmrCdtTrfInitn();
	}

	@Test
	public void exportCreditTransferBatch() throws Exception {
		CreditTransferBatch b = storedBatch();
		// A scheduled task pointing at the batch lets the test check that the export marks the
		// task as done.
		ScheduledTask task = new ScheduledTask();
		PeerBankAccountGroup group = new PeerBankAccountGroup();
		group.setName("Monthly");
		task.setGroup(group);
		task.setOwnBankAccount(oba);
		task.setScheduledTaskType(ScheduledTaskType.CT);
		task.setBatch(b);
		injector.getInstance(ScheduledTaskDao.class).merge(task);

		service.exportCreditTransferBatch(b, false);

		b = reload(b);
		assertEquals(BatchStatus.EXPORTED, b.getStatus());
		Map<String, ExportedSepaXmlFile> files = filesByKind(b);
		// The three transfers yield two files: one SEPA file for the two EUR transfers and one
		// CTXML file for the single USD transfer.
		assertEquals(2, files.size());
		assertEquals(Currency.USD, files.get("CTXML").getCurrency());
		assertEquals(1, parse(files.get("CTXML")).getPmtInf().size());

		ExportedSepaXmlFile sepa = files.get("SEPA");
		assertEquals(Integer.valueOf(2), sepa.getNbOfTxs());
		// The control sum is 10.00 + 20.50 = 30.50, and the USD amount is not counted.
		assertEquals(new BigDecimal("30.50"), sepa.getCtrlSum());
		CustomerCreditTransferInitiationV03 doc = parse(sepa);
		assertEquals("2", doc.getGrpHdr().getNbOfTxs());
		// Each execution date gets its own payment information block, so there are two blocks of
		// one transaction each, while the group header still counts both.
		assertEquals(2, doc.getPmtInf().size());
		for (PaymentInstructionInformation3 pmtInf : doc.getPmtInf()) {
			assertEquals("1", pmtInf.getNbOfTxs());
			assertEquals(OWN_IBAN, pmtInf.getDbtrAcct().getId().getIBAN());
			// "Café & Co" is expected as "Cafe   Co": the accent is dropped and the ampersand
			// becomes a space between the two spaces already there.
			assertEquals("Cafe   Co", pmtInf.getCdtTrfTxInf().get(0).getCdtr().getNm());
		}
		// compareTo ignores scale, so the control sum matches whether it is stored as 10.0 or
		// 10.00.
		assertEquals(0, new BigDecimal("10.00").compareTo(doc.getPmtInf().get(0).getCtrlSum()));

		// Every entry gets a payment information id. Only the transfer whose IBAN equals the
		// stored peer's is linked to that peer.
		for (CreditTransferInitiation tx : b.getEntries()) {
			assertNotNull(tx.getPmtInfId());
			if (PEER_IBAN.equals(tx.getCdtrAcct_Id_IBAN())) {
				assertEquals(peer.getId(), tx.getPeerBankAccount().getId());
			} else {
				assertNull(tx.getPeerBankAccount());
			}
		}
		assertEquals(ScheduledTaskStatus.DONE, injector.getInstance(ScheduledTaskDao.class).findAll().get(0).getScheduledTaskStatus());
	}

	@Test
	public void exportCreditTransferBatchOverLimits() throws Exception {
		// With a per-batch maximum of 25, the SEPA file alone sums to 30.50, so the export has to
		// fail.
		oba.getTransactionLimits().setUseCtLimits(true);
		oba.getTransactionLimits().setUseCtFileLimits(true);
		oba.getTransactionLimits().setCtMaxAmountPerBatch(new BigDecimal("25"));
		injector.getInstance(OwnBankAccountDao.class).merge(oba);
		CreditTransferBatch b = storedBatch();

		try {
			service.exportCreditTransferBatch(b, true);
			fail();
		} catch (TransactionLimitBatchAmountExceededException expected) {
		}

		// After the failure the batch is still a draft and the ExportedSepaXmlFile table is empty.
		// No file survives from the part of the export that came before the limit check.
		b = reload(b);
		assertEquals(BatchStatus.DRAFT, b.getStatus());
		assertTrue(b.getExportedFiles().isEmpty());
		assertEquals(0, injector.getInstance(EntityManager.class).createQuery("select f from ExportedSepaXmlFile f").getResultList().size());
	}

	@Test
	public void fileLimitsCountTheTransactionsOfEachCurrencyFile() throws Exception {
		oba.getTransactionLimits().setUseCtLimits(true);
		oba.getTransactionLimits().setUseCtFileLimits(true);
		// The two transfers total 2800, above 2600, yet each currency file (2500 USD, 300 CHF)
		// stays under the maximum. Export succeeds with two files, so the maximum is applied per
		// file.
		oba.getTransactionLimits().setCtMaxAmountPerBatch(new BigDecimal("2600"));
		injector.getInstance(OwnBankAccountDao.class).merge(oba);
		CreditTransferBatch b = batchDao.newInstance();
		b.copyOwnBankAccount(oba);
		b.addCreditTransferInitiation(tx(null, "2500.00", Currency.USD, new Date(), PEER_IBAN));
		b.addCreditTransferInitiation(tx(null, "300.00", Currency.CHF, new Date(), PEER_IBAN));
		batchDao.persist(b);

		service.exportCreditTransferBatch(b, true);

		assertEquals(2, reload(b).getExportedFiles().size());
	}

	@Test
	public void exportCreditTransferBatchToSepaAndBtl91() throws Exception {
		CreditTransferBatch b = storedBatch();

		// The supplier's "007" is expected in the BTL91 header record, which must start with
		// "10007".
		service.exportCreditTransferBatchToSepaAndBtl91(b, () -> "007", false);

		Map<String, ExportedSepaXmlFile> files = filesByKind(reload(b));
		assertEquals(2, files.size());
		// The BTL91 content is decoded as ISO-8859-1 and split on CRLF. Six records are expected
		// for the single USD transfer.
		String[] records = new String(files.get("BTL91").getContent(), StandardCharsets.ISO_8859_1).split("\r\n");
		assertEquals(6, records.length);
		assertTrue(records[0].startsWith("10007"));
		// The 5.00 USD amount appears as 500, zero-padded to fifteen digits after the record type
		// and currency.
		assertTrue(records[1].startsWith("2USD000000000000500"));
		assertTrue(records[1].contains("GB29NWBK60161331926819"));
		// The last record is "9", a seven-digit transaction count of 1, then the eighteen-digit
		// total of 500.
		assertEquals("9" + "0000001" + "000000000000000500", records[5].trim());
		// The SEPA file written alongside still holds both EUR payment groups.
		assertEquals(2, parse(files.get("SEPA")).getPmtInf().size());
	}

	@Test
	public void getPaymentGroups() throws Exception {
		CreditTransferBatch b = storedBatch();
		service.exportCreditTransferBatch(b, false);

		// Groups are read back from the stored SEPA file, one per payment information block, with
		// the total shown as amount and currency.
		List<PaymentGroupInformationModelTemplate> groups = service.getPaymentGroups(filesByKind(reload(b)).get("SEPA"));

		assertEquals(2, groups.size());
		assertEquals(OWN_IBAN, groups.get(0).getIBANOwnAccount());
		assertEquals("SEPA", groups.get(0).getServiceLevel());
		assertEquals(Integer.valueOf(1), groups.get(0).getAmtTransactions());
		assertEquals("10.00 EUR", groups.get(0).getTotalAmounts());
		assertEquals("20.50 EUR", groups.get(1).getTotalAmounts());
	}

	@Test
	public void addTransactionsForGroupTemplate() throws Exception {
		PeerBankAccountGroup group = new PeerBankAccountGroup();
		group.setName("All");
		EntityManager em = injector.getInstance(EntityManager.class);
		em.getTransaction().begin();
		em.persist(group);
		// One member more than the 1000 transactions the service adds, so the cap is hit. Each
		// membership carries USD 1 and structured remittance, which the template values must
		// override.
		for (int i = 0; i < 1001; i++) {
			PeerBankAccount pba = peer("Peer " + i, null);
			em.persist(pba);
			PeerBankAccountGroupMembership m = new PeerBankAccountGroupMembership();
			m.setPeerBankAccount(pba);
			m.setPeerBankAccountGroup(group);
			m.setSctAmount(BigDecimal.ONE);
			m.setSctCurrency(Currency.USD);
			m.setSctRmtInfStrd("RF18539007547034");
			em.persist(m);
		}
		em.getTransaction().commit();
		AddGroupTemplate template = new AddGroupTemplate();
		template.setGroup(group);
		template.setOwnBankAccount(oba);
		template.setAmount(new BigDecimal("7.00"));
		template.setCurrency(Currency.EUR);
		template.setRmtInfUstrd("Rent");
		CreditTransferBatch b = batchDao.newInstance();
		batchDao.persist(b);
		// The service reports that the cap was reached by setting this reference.
		AtomicReference<Boolean> limitReached = new AtomicReference<>(false);

		service.addTransactionsForGroupTemplate(b, template, limitReached);

		assertTrue(limitReached.get());
		b = reload(b);
		assertEquals(1000, b.getEntries().size());
		for (CreditTransferInitiation tx : b.getEntries()) {
			assertEquals(0, new BigDecimal("7").compareTo(tx.getInstdAmt()));
			assertEquals(Currency.EUR, tx.getInstdAmt_Ccy());
			assertEquals("Rent", tx.getRmtInfUstrd());
			// Structured remittance from the membership is not carried over when the template
			// supplies unstructured text.
			assertNull(tx.getRmtInfStrd());
			assertEquals(OWN_IBAN, tx.getDbtrAcct_Id_IBAN());
			assertNotNull(tx.getEndToEndId());
		}
	}

	@Test
	public void cloneBatch() throws Exception {
		CreditTransferBatch b = storedBatch();
		// Exporting first gives the original payment information ids, peer links and end-to-end
		// ids that the clone must not inherit.
		service.exportCreditTransferBatch(b, false);
		b = reload(b);
		Set<String> endToEndIds = b.getEntries().stream().map(CreditTransferInitiation::getEndToEndId).collect(Collectors.toSet());

		service.cloneBatch(b);

		injector.getInstance(UnitOfWork.class).end();
		List<CreditTransferBatch> batches = batchDao.findAll();
		assertEquals(2, batches.size());
		// The order of findAll is not relied on; the copy is picked as the batch whose id differs.
		CreditTransferBatch copy = batches.get(0).getId().equals(b.getId()) ? batches.get(1) : batches.get(0);
		assertEquals(BatchStatus.DRAFT, copy.getStatus());
		assertEquals("(dup) Salaries", copy.getDescription());
		assertNotEquals(b.getMsgId(), copy.getMsgId());
		assertTrue(copy.getExportedFiles().isEmpty());
		assertEquals(3, copy.getEntries().size());
		// Per-export state is cleared on the copy, and each entry gets a new end-to-end id not
		// used by the original.
		for (CreditTransferInitiation tx : copy.getEntries()) {
			assertNull(tx.getPmtInfId());
			assertNull(tx.getPeerBankAccount());
			assertNotNull(tx.getEndToEndId());
			assertFalse(endToEndIds.contains(tx.getEndToEndId()));
		}
	}

	@Test
	public void fillInElementAndOwnBankAccount() throws Exception {
		PeerBankAccount domestic = peer("Domestic BV", "NL91ABNA0417164300");
		// The stored account number has no leading zero, while the transaction below uses
		// "0417164300". The test still expects the two to match.
		domestic.setAccountNumber("417164300");
		domestic.setDba_country(CountryCode.NL);
		domestic.setDba_bankCode("ABNA");
		injector.getInstance(PeerBankAccountDao.class).persist(domestic);
		CreditTransferBatch b = batchDao.newInstance();
		CreditTransferInitiation byIban = tx(ServiceLevelCode.SEPA, "1", Currency.EUR, new Date(), PEER_IBAN);
		byIban.setDbtrAcct_Id_IBAN(OWN_IBAN);
		CreditTransferInitiation byAccount = tx(ServiceLevelCode.SEPA, "1", Currency.EUR, new Date(), null);
		byAccount.setCdtrAccountNumber("0417164300");
		byAccount.setCdtrDba_country(CountryCode.NL);
		byAccount.setCdtrDba_bankCode("ABNA");
		b.addCreditTransferInitiation(byIban);
		b.addCreditTransferInitiation(byAccount);

		// fillInElement fills creditor data from the peer found by IBAN or by account number.
		// updateOwnBankAccount fills the debtor side from the own account and sets the batch's own
		// account.
		service.fillInElement(byIban);
		service.fillInElement(byAccount);
		service.updateOwnBankAccount(byIban);

		assertEquals("Peer GmbH", byIban.getCdtr_Nm());
		// The creditor BIC is expected to stay empty even though the matched peer has one.
		assertNull(byIban.getCdtrAgt_FinInstnId_BIC());
		assertEquals("Own Company", byIban.getDbtr_Nm());
		assertEquals("Domestic BV", byAccount.getCdtr_Nm());
		assertEquals(OWN_IBAN, b.getAcct_Id_IBAN());

		// This batch has no own account set. setOwnBankAccountForBatch must derive it from the
		// debtor IBAN of its entry.
		CreditTransferBatch other = batchDao.newInstance();
		other.addCreditTransferInitiation(byIban);
		service.setOwnBankAccountForBatch(other);
		assertEquals(OWN_IBAN, other.getAcct_Id_IBAN());
		assertEquals("Own Company", other.getNm());
	}
}
