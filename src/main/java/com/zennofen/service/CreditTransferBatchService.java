/*
 * Exports credit transfer batches to files, persists each produced file and marks the batch as
 * exported. It also marks the batch's scheduled tasks done and links its transactions to peer bank
 * accounts with the same IBAN. Both export entry points split a batch in two passes with the
 * txIsSepa predicate: transactions outside SEPA go first and replace the batch's exported file
 * list, then SEPA transactions are exported and their files appended. Each pass returns the
 * merged, managed batch, which the next step must use. The service also builds transactions from a
 * group template, fills creditor and debtor fields from stored accounts, clones a batch as a new
 * draft, and summarises payment groups read back from an exported pain.001 file.
 */
package com.zennofen.service;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.btl91.Btl91Exporter;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domain.Visibility;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.pain_001_001.SepaCtiExporter;
import com.zennofen.sepa.pain_001_001.SepaCtiImporter;
import com.zennofen.sepa.pain_001_001.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.xml.bind.JAXBException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class CreditTransferBatchService extends BatchService {

	private final Provider<EntityManager> em;
	private final CreditTransferBatchDao creditTransferBatchDao;
	private final FeatureManager featureManager;
	private final ExportedFileNameService exportedFileNameService;
	private final PeerBankAccountDao peerBankAccountDao;
	private final OwnBankAccountDao ownBankAccountDao;
	private final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;
	/**
	 * A second injected reference of the same DAO type as creditTransferBatchDao; here it is used
	 * only by cloneBatch to generate a message id.
	 */
	private final CreditTransferBatchDao batchDao;
	private final AmendXmlService amendXmlService;
	private final PeerBankAccountService peerBankAccountService;

	/**
	 * Passed as the file name suffix only in the non-SEPA pass of exportCreditTransferBatch; the
	 * SEPA pass passes null.
	 */
	private static final String ctXmlFilenameSuffix = "CTXML";

	final private ScheduledTaskDao scheduledTaskDao;

	@Inject
	public CreditTransferBatchService(
			CreditTransferBatchDao creditTransferBatchDao,
			OwnBankAccountDao ownBankAccountDao,
			PeerBankAccountDao peerBankAccountDao,
			Provider<EntityManager> em,
			FeatureManager featureManager,
			ExportedFileNameService exportedFileNameService,
			PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao,
			CreditTransferBatchDao batchDao,
			AmendXmlService amendXmlService,
			PeerBankAccountService peerBankAccountService,
			ScheduledTaskDao scheduledTaskDao) {
		// The base class gets the own bank account DAO and entity manager provider, and this class
		// also keeps its own references to both.
		super(ownBankAccountDao, em);
		this.creditTransferBatchDao = creditTransferBatchDao;
		this.ownBankAccountDao = ownBankAccountDao;
		this.peerBankAccountDao = peerBankAccountDao;
		this.em = em;
		this.featureManager = featureManager;
		this.exportedFileNameService = exportedFileNameService;
		this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
		this.batchDao = batchDao;
		this.amendXmlService = amendXmlService;
		this.peerBankAccountService = peerBankAccountService;
		this.scheduledTaskDao = scheduledTaskDao;
	}

	/**
	 * Runs in one transaction that rolls back on any Exception, so a failure in the SEPA pass also
	 * undoes the files persisted by the BTL91 pass.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void exportCreditTransferBatchToSepaAndBtl91(CreditTransferBatch b, SeqNrProvider seqNrProvider, boolean useTransactionLimits)
			throws Exception {
		// The BTL91 pass must run first because it clears the exported file list; the SEPA XML
		// pass that follows only appends to it.
		CreditTransferBatch mergedBatch =
				exportCreditTransferBatchToBtl91(b, Predicates.not(txIsSepa), seqNrProvider, true);
		mergedBatch =
				exportCreditTransferBatchInternal(mergedBatch, txIsSepa, false, null, useTransactionLimits);

		// Linking runs once, after both passes, on the batch instance returned by the last merge.
		linkTransactionToPeerBankAccount(mergedBatch);
	}


	/**
	 * Iterates over all {@link CreditTransferInitiation}s of the provided batch
	 * and creates a link to each {@link PeerBankAccount} that has an identical
	 * IBAN.
	 * 
	 * @param creditTransferBatch The batch whose {@link CreditTransferInitiation}s
	 * are used to find fitting {@link PeerBankAccount}s. 
	 * @return the merged batch
	 */
	protected CreditTransferBatch linkTransactionToPeerBankAccount(CreditTransferBatch creditTransferBatch) {

		// disable auto flush
		FlushModeType curFlushModeType = em.get().getFlushMode();
		// With COMMIT flush mode, the IBAN queries in the loop do not trigger an automatic flush
		// of pending changes; the finally block restores the previous mode even when a lookup or
		// merge throws.
		try {
			em.get().setFlushMode(FlushModeType.COMMIT);

			// The entries are iterated from the managed copy returned by merge, not from the
			// instance passed in.
			creditTransferBatch = em.get().merge(creditTransferBatch);

			// link each creditTransaction to peerBankAccount
			for(CreditTransferInitiation tx : creditTransferBatch.getEntries()) {

				PeerBankAccount peerBankAccount = this.peerBankAccountDao.getByIban(tx.getPeerIban());
				// Transactions whose creditor IBAN matches no stored peer account are left
				// unlinked.
				if(null == peerBankAccount) {
					continue;
				}

				peerBankAccount.addCreditTransferInitiation(tx);
				em.get().merge(peerBankAccount);
			}
		}
		finally {
			// restore flush mode
			em.get().setFlushMode(curFlushModeType);
		}
		return creditTransferBatch;
	}

	protected CreditTransferBatch exportCreditTransferBatchToBtl91(CreditTransferBatch b,
			Predicate<CreditTransferInitiation> filter, SeqNrProvider seqNrProvider, boolean clearExportedFileList) throws Exception {
		// The filter decides which transactions are written; the exporter may return several files
		// for one batch, bounded by the feature manager's export limit.
		Btl91Exporter exporter = new Btl91Exporter(filter, null, seqNrProvider);

		Integer limit = this.featureManager.getExportLimit();

		List<ExportedSepaXmlFile> exportedFiles = exporter.exportCreditTransferBatchToSepaFile(b, limit);

		// Each file gets its name from the batch before it is persisted and attached to the batch.
		for (ExportedSepaXmlFile f : exportedFiles) {
			this.exportedFileNameService.setName(f, b);
			em.get().persist(f);
		}

		// When clearing, the batch's existing file list is emptied and then set to just the new
		// files; otherwise the new files are added to the files already attached.
		if(clearExportedFileList) {
			this.creditTransferBatchDao.replaceExportedFiles(b, null);
			this.creditTransferBatchDao.replaceExportedFiles(b, exportedFiles);
		}
		else {
			this.creditTransferBatchDao.addExportedFiles(b, exportedFiles);
		}

		b.setStatus(BatchStatus.EXPORTED);

		// Callers must continue with this merged instance, not with the argument.
		return (em.get().merge(b));
	}

	/**
	 * For the IT export format the batch keeps whatever payment method it already has; every other
	 * format is forced to TRF. Each entry then copies the batch's value, so all entries share one
	 * method.
	 */
	private void applyPmtMtdToTransactions(CreditTransferBatch b) {
		switch (b.getExportFormat()) {
		case IT:
			break;
		default:
			b.setPmtMtd(PaymentMethod3Code.TRF);
			break;
		}

		for (CreditTransferInitiation tx : b.getEntries()) {
			tx.setPmtMtd(b.getPmtMtd());
		}
	}

	/**
	 * Both passes use the SEPA XML exporter. Non-SEPA transactions are written with the CTXML
	 * suffix and replace earlier files; SEPA transactions follow without a suffix and are
	 * appended.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void exportCreditTransferBatch(CreditTransferBatch b, boolean useTransactionLimits) throws Exception {

		// Must run before exporting so every entry carries the payment method that will be
		// written.
		this.applyPmtMtdToTransactions(b);

		CreditTransferBatch mergedBatch = this.exportCreditTransferBatchInternal(b, Predicates.not(txIsSepa), true, ctXmlFilenameSuffix, useTransactionLimits);
		mergedBatch = this.exportCreditTransferBatchInternal(mergedBatch, txIsSepa, false, null, useTransactionLimits);

		linkTransactionToPeerBankAccount(mergedBatch);
	}

	protected CreditTransferBatch exportCreditTransferBatchInternal(CreditTransferBatch b,
			Predicate<CreditTransferInitiation> filter, boolean clearExportedFileList, String suffix,
			boolean useTransactionLimits)
			throws IOException, JAXBException, TransactionLimitExceededException {
		SctFormat format = b.getExportFormat();
		SepaCtiExporter exp = SepaCtiExporter.create(format);

		// The own account is found by the batch's IBAN. When none matches, the exporter's BIC and
		// address options keep their defaults and no transaction limits apply.
		OwnBankAccount oba = ownBankAccountDao.getByIban(b.getAcct_Id_IBAN());
		if (null != oba) {
			exp.setOmitBicInSepaPayments(oba.isOmitBicInSepaPayments());
			exp.setUseStructuredAddressFieldsForOwnAccount(oba.isUseStructuredAddressFieldsForOwnAccountSct());
			exp.setUseStructuredAddressFieldsForPeerAccount(oba.isUseStructuredAddressFieldsForPeerAccountSct());
		}
		exp.setAmendXmlService(this.amendXmlService);

		Integer limit = this.featureManager.getExportLimit();

		exp.setOverrideCategoryPurposeCodeFunction(this.featureManager.getOverrideCategoryPurposeCodeFunction());

		final TransactionLimits transactionLimits;
		// Limits are passed only when the caller asks for them and an own account exists; the
		// assert is checked only when assertions are enabled.
		if(useTransactionLimits && oba != null) {
			transactionLimits = oba.getTransactionLimits();
			assert(null != transactionLimits);
		}
		else {
			transactionLimits = null;
		}
		// May throw TransactionLimitExceededException; the transactional public callers then roll
		// back the whole export.
		List<ExportedSepaXmlFile> exportedFiles = exp.exportCreditTransferBatchToFile(b, limit, transactionLimits, filter, suffix);

		for (ExportedSepaXmlFile f : exportedFiles) {
			this.exportedFileNameService.setName(f, b);
			em.get().persist(f);
		}

		if(clearExportedFileList) {
			this.creditTransferBatchDao.replaceExportedFiles(b, null);
			this.creditTransferBatchDao.replaceExportedFiles(b, exportedFiles);
		}
		else {
			this.creditTransferBatchDao.addExportedFiles(b, exportedFiles);
		}

		b.setStatus(BatchStatus.EXPORTED);

		b = em.get().merge(b);

		// set scheduled task status to done
		List<ScheduledTask> relatedTasks =
				this.scheduledTaskDao.findByProperty(ScheduledTask_.batch, b);
		for(ScheduledTask relatedTask : relatedTasks) {
			relatedTask.setScheduledTaskStatus(ScheduledTaskStatus.DONE);
			relatedTask = em.get().merge(relatedTask);
		}

		return b;
	}

	/**
	 * Creates one transaction per membership of the template's group, up to the feature manager's
	 * batch limit. limitReached is only ever set to true, never reset, so the caller must
	 * initialise it. Example: limit 100 and 150 memberships sets the flag and adds the first 100.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void addTransactionsForGroupTemplate(CreditTransferBatch batch, AddGroupTemplate template, AtomicReference<Boolean> limitReached) throws Exception {

		// Without a group nothing is added and the flag is left untouched.
		if(template.getGroup() == null) {
			return;
		}

		List<PeerBankAccountGroupMembership> memberships =
				this.peerBankAccountGroupMembershipDao.getMemberships(template.getGroup());
		if (this.featureManager.getBatchLimit() < memberships.size()) {
			limitReached.set(true);
		}

		// Only add the first transactions up to the batch limit
		memberships = memberships.subList(0, Math.min(this.featureManager.getBatchLimit(), memberships.size()));

		for (PeerBankAccountGroupMembership membership : memberships) {
			PeerBankAccount pba = membership.getPeerBankAccount();

			CreditTransferInitiation tx = new CreditTransferInitiation();
			// Debtor fields are copied only when the template names an own account; otherwise they
			// stay unset.
			if(template.getOwnBankAccount() != null) {
				tx.copyDebtorInformation(template.getOwnBankAccount());
			}
			tx.copyCreditorInformation(pba, this.getOmitBicFlag(batch));
			if(template.getExecutionDate() != null) {
				tx.setReqdExctnDt(template.getExecutionDate());
			}
			// Amount and currency come from the membership and are overridden only when the
			// template supplies both; a template with an amount but no currency changes nothing.
			tx.setInstdAmt_Ccy(membership.getSctCurrency());
			tx.setInstdAmt(membership.getSctAmount());

			if(template.getAmount() != null && null != template.getCurrency()) {
				tx.setInstdAmt(template.getAmount());
				tx.setInstdAmt_Ccy(template.getCurrency());
			}

			tx.setRmtInfStrd(membership.getSctRmtInfStrd());
			tx.setRmtInfUstrd(membership.getSctDescription());

			// A non-blank template text replaces the membership's description and clears the
			// structured reference, so the transaction carries only the template text.
			if(StringUtils.isNotBlank(template.getRmtInfUstrd())) {
				tx.setRmtInfUstrd(template.getRmtInfUstrd());
				tx.setRmtInfStrd(null);
			}

			batch.addCreditTransferInitiation(tx);
			// The end-to-end id is created after the transaction has been attached to the batch.
			tx.createEndToEndId();
		}

		em.get().merge(batch);
	}

	/**
	 * Only the first entry in the collection's iteration order is examined. Its debtor is matched
	 * by IBAN, then by domestic account; an empty batch or no match leaves the batch unchanged.
	 */
	public void setOwnBankAccountForBatch(CreditTransferBatch batch) {

		Iterator<CreditTransferInitiation> itr = batch.getEntries().iterator();
		if(!itr.hasNext()) {
			return;
		}

		CreditTransferInitiation tx = itr.next();
		OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getDbtrAcct_Id_IBAN());
		if (null == oba) {
			oba = ownBankAccountDao.getByDomesticBankAccount(tx.toOwnDomesticBankAccount());
		}
		if (null != oba) {
			batch.copyOwnBankAccount(oba);
		}
	}

	/**
	 * Fills the creditor and debtor fields of the given
	 * {@link CreditTransferInitiation}. The creditor is looked up as a
	 * {@link PeerBankAccount} by unique id (if enabled), by IBAN or via the
	 * {@link PeerBankAccountService}; the debtor is looked up as an
	 * {@link OwnBankAccount} by IBAN or domestic bank account.
	 * 
	 * @param e The {@link CreditTransferInitiation} whose debtor and creditor fields are populated.
	 */
	public void fillInElement(CreditTransferInitiation e) {

		CreditTransferBatch batch = e.getBatch();
		// Elements not attached to a batch are left unchanged.
		if (batch == null)
			return;

		PeerBankAccount pba = null;

		final boolean useUniqueId = featureManager.isUniqueId();

		if(useUniqueId && StringUtils.isNotBlank(e.getCdtrUniqueId())) {
			// first try if a unique id is available as this is the best match
			pba = this.peerBankAccountDao.getByUniqueId(e.getCdtrUniqueId());
		}
		if(null == pba) {
			// search by IBAN
			pba = this.peerBankAccountDao.getByIban(e.getCdtrAcct_Id_IBAN());
		}

		if (null == pba) {
			pba = this.peerBankAccountService.findByCti(e);
		}

		// With the unique-id feature on, a found account is discarded when a non-blank unique id
		// or IBAN differs from the element's; a blank value on either side is not a conflict.
		// Example: element id "A" and account found by IBAN with id "B" gives null, so the
		// creditor fields stay as entered.
		if(useUniqueId) {
			if((null != pba)
					&& StringUtils.isNotBlank(e.getCdtrUniqueId())
					&& StringUtils.isNotBlank(pba.getUniqueId())
					&& !e.getCdtrUniqueId().equals(pba.getUniqueId())) {
				// peer bank account found but different unique id
				pba = null;
			}

			if((null != pba)
					&& StringUtils.isNotBlank(e.getCdtrAcct_Id_IBAN())
					&& StringUtils.isNotBlank(pba.getIban())
					&& !e.getCdtrAcct_Id_IBAN().equals(pba.getIban())) {
				// peer bank account found but different IBAN
				pba = null;
			}
		}

		boolean omitBic = this.getOmitBicFlag(batch);

		// creditor
		if (null != pba) {
			e.copyCreditorInformation(pba, omitBic);
		}

		// debtor
		OwnBankAccount oba = ownBankAccountDao.getByIban(e.getDbtrAcct_Id_IBAN());
		if (null == oba) {
			oba = ownBankAccountDao.getByDomesticBankAccount(e.toOwnDomesticBankAccount());
		}

		if (null != oba) {
			e.copyDebtorInformation(oba);
		}

	}

	public EntityManager getEntityManager() {
		return em.get();
	}

	public OwnBankAccountDao getOwnBankAccountDao() {
		return this.ownBankAccountDao;
	}

	public PeerBankAccountDao getPeerBankAccountDao() {
		return this.peerBankAccountDao;
	}

	/**
	 * Persists a copy of the batch and its entries as a new visible DRAFT with a fresh creation
	 * time and message id. Ids, end-to-end ids, payment info ids, exported files and peer account
	 * links are not carried over.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void cloneBatch(CreditTransferBatch batch) throws Exception {

		final EntityManager em = this.em.get();
		CreditTransferBatch batchCopy = null;

		// clone the batch object as a new draft
		batchCopy = (CreditTransferBatch) BeanUtils.cloneBean(batch);
		batchCopy.setId(null);
		batchCopy.setCreDtTm(new Date());
		batchCopy.setEntries(new HashSet<>());
		batchCopy.setExportedFiles(new HashSet<>());
		batchCopy.setMsgId(null);
		batchDao.generateBatchMsgId(batchCopy);
		batchCopy.setStatus(BatchStatus.DRAFT);

		// set the new description of the batch copy
		if(null == batchCopy.getDescription())
			batchCopy.setDescription("");
		// The duplicate indicator is prefixed only when not already present, so cloning a clone
		// does not stack prefixes. Example: "Rent" becomes "(indicator) Rent".
		if(!batchCopy.getDescription().contains(Messages.MainWindow_duplicateIndicator)) {
			String newDescr = String.format("(%s) %s", Messages.MainWindow_duplicateIndicator, batchCopy.getDescription());
			// The maximum length is read from the @Column annotation on Batch.description, and the
			// new text is cut to it from the right. A missing field throws, which rolls back the
			// clone.
			int maxlen = Batch.class.getDeclaredField("description").getAnnotation(Column.class).length();
			newDescr = StringUtils.left(newDescr, maxlen);
			batchCopy.setDescription(newDescr);
		}

		// clone entries
		Collection<CreditTransferInitiation> entriesCopy=batchCopy.getEntries();
		// Iterates a snapshot of the original entries, so the loop sees a fixed list while the
		// entries' batch references are swapped.
		ImmutableList<CreditTransferInitiation> entries=ImmutableList.copyOf(batch.getEntries());

		for(CreditTransferInitiation tx : entries) {

			// swap batch to avoid loading it
			CreditTransferBatch savedBatch = tx.getBatch();
			tx.setBatch(null);
			CreditTransferInitiation txCopy = (CreditTransferInitiation) BeanUtils.cloneBean(tx);
			// The original entry gets its batch back right after copying, so the source batch
			// stays intact.
			tx.setBatch(savedBatch);

			txCopy.setId(null);
			txCopy.setBatch(null);
			txCopy.setBatch(batchCopy);
			txCopy.setEndToEndId(null);
			txCopy.setPmtInfId(null);
			txCopy.setPeerBankAccount(null);

			entriesCopy.add(txCopy);

			// Each copied entry is persisted before the batch copy itself.
			em.persist(txCopy);
		}

		batchCopy.setMissingValues();
		batchCopy.setVisibility(Visibility.VISIBLE);

		em.persist(batchCopy);
	}

	@Override
	public List<PaymentGroupInformationModelTemplate> getPaymentGroups(ExportedFile file) {
		SepaCtiImporter importer = new SepaCtiImporter();
		Converter converter = new Converter();
		List<PaymentGroupInformationModelTemplate> groups = new ArrayList<>();
		Document document = null;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(file.getContent());
		try {
			document = importer.fromInputStream(inputStream).getValue();
		} catch (Exception e) {
			return groups;
		}

		List<PaymentInstructionInformation3> pmtInfs = document.getCstmrCdtTrfInitn().getPmtInf();
		for (PaymentInstructionInformation3 pmtInf : pmtInfs) {
			if (null == pmtInf) {
				continue;
			}
			PaymentGroupInformationModelTemplate group = new PaymentGroupInformationModelTemplate();

			// Set payment instruction identifier
			if (null != pmtInf.getPmtInfId()) {
				group.setPaymentGroupName(pmtInf.getPmtInfId());
			}

			// Set requested execution date
			if (null != pmtInf.getReqdExctnDt()) {
				group.setExecutionDate(converter.xmlGregorianCalendarToDate(pmtInf.getReqdExctnDt()));
			}

			// Set number of transactions
			if (null != pmtInf.getCdtTrfTxInf()) {
				// The count includes every transaction, even those skipped from the total below
				// because they have no amount.
				group.setAmtTransactions(pmtInf.getCdtTrfTxInf().size());
			}

			// Set IBAN of the debtor
			if (null != pmtInf.getDbtrAcct() && null != pmtInf.getDbtrAcct().getId() && null != pmtInf.getDbtrAcct().getId().getIBAN()) {
				group.setIBANOwnAccount(pmtInf.getDbtrAcct().getId().getIBAN());
			}

			// Set service level
			if (null != pmtInf.getPmtTpInf() && pmtInf.getPmtTpInf().getSvcLvl() != null) {
				group.setServiceLevel(pmtInf.getPmtTpInf().getSvcLvl().getCd());
			}

			List<CreditTransferTransactionInformation10> cdtTrfTxInfs = pmtInf.getCdtTrfTxInf();
			// Amounts are wrapped as DirectDebitInitiation elements so the base class's
			// BatchElement-based totalling can be reused.
			Collection<BatchElement> ddis = new ArrayList<>();

			// Calculate total amount of the instruction
			for (final CreditTransferTransactionInformation10 cdtTrfTxInf : cdtTrfTxInfs) {
				if (null != cdtTrfTxInf.getAmt() && null != cdtTrfTxInf.getAmt().getInstdAmt() && null != cdtTrfTxInf.getAmt().getInstdAmt().getValue()) {
					String ccy = cdtTrfTxInf.getAmt().getInstdAmt().getCcy();
					if (null == ccy) {
						// A transaction without a currency is totalled as EUR.
						ccy = "EUR";
					}
					// An effectively final copy is needed because the anonymous subclass's
					// initializer reads it.
					String finalCcy = ccy;
					ddis.add(new DirectDebitInitiation() {
						{
							setInstdAmt_Ccy(finalCcy);
							setInstdAmt(cdtTrfTxInf.getAmt().getInstdAmt().getValue());
						}
					});
				}
			}

			String totalAmounts = getTotalAmountString(getTotalTransactionsAmount(ddis));
			group.setTotalAmounts(totalAmounts);
			groups.add(group);
		}
		return groups;
	}

	/**
	 * Copies an own account into the batch only when the batch has no IBAN yet. The lookup is by
	 * the debtor IBAN alone, with no domestic account fallback.
	 */
	public void updateOwnBankAccount(CreditTransferInitiation tx) {

		if((null == tx) || (null == tx.getBatch())) {
			return;
		}
		if(StringUtils.isBlank(tx.getBatch().getAcct_Id_IBAN())) {
			OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getDbtrAcct_Id_IBAN());
			if (null != oba) {
				tx.getBatch().copyOwnBankAccount(oba);
			}
		}
	}

	/**
	 * Predicate used to filter a list of {@link CreditTransferInitiation}s
	 * which filters out {@link CreditTransferInitiation}s without
	 * {@link ServiceLevelCode} set to SEPA.
	 */
	public static final
	Predicate<CreditTransferInitiation> txIsSepa = new Predicate<CreditTransferInitiation>() {

		@Override
		public boolean apply(CreditTransferInitiation arg) {

			// Enum identity comparison: a transaction with no service level yields false and is
			// handled in the non-SEPA pass.
			return (arg.getSvcLvlCd() == ServiceLevelCode.SEPA);
		}
	};

}
