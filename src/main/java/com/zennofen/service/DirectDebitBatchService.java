/*
 * Manages direct debit batches through their life cycle: filling a batch with initiations from a
 * peer account group, completing single initiations from stored accounts and mandates, cloning a
 * batch as a fresh draft, exporting it to SEPA pain.008 files, and reading payment group summaries
 * back out of an exported file. Export writes the files, marks the batch exported, closes its
 * scheduled tasks and attaches each initiation to its peer account. Mandate choice follows one
 * pattern: a uniquely matching valid mandate is preferred, with a non-unique valid one as
 * fallback. Sequence-type and collection-date corrections across one mandate are mostly returned
 * as queued changes that the caller can apply.
 */
package com.zennofen.service;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domain.Visibility;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.pain_008_001.SepaDdiExporter;
import com.zennofen.sepa.pain_008_001.SepaDdiImporter;
import com.zennofen.validation.DirectDebitInitiationValidator;

import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DirectDebitBatchService extends BatchService
{
	private final DirectDebitBatchDao					directDebitBatchDao;
	private final DirectDebitMandateDao					directDebitMandateDao;
	private final OwnBankAccountDao						ownBankAccountDao;
	private final PeerBankAccountDao					peerBankAccountDao;
	private final PeerBankAccountService				peerBankAccountService;
	private final Provider<EntityManager>				em;
	private final FeatureManager						featureManager;
	private final SepaMandateService					sepaMandateService;
	private final ExportedFileNameService				exportedFileNameService;
	private final PeerBankAccountGroupMembershipDao		peerBankAccountGroupMembershipDao;
	private final DirectDebitBatchDao					batchDao;
	private final AmendXmlService						amendXmlService;
	private final ScheduledTaskDao						scheduledTaskDao;

	@Inject
	public DirectDebitBatchService( DirectDebitBatchDao directDebitBatchDao, DirectDebitMandateDao directDebitMandateDao, OwnBankAccountDao ownBankAccountDao, PeerBankAccountDao peerBankAccountDao,
		PeerBankAccountService peerBankAccountService, Provider<EntityManager> em, FeatureManager featureManager, SepaMandateService sepaMandateService,
		ExportedFileNameService exportedFileNameService, PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao, DirectDebitInitiationDao directDebitInitiationDao,
		DirectDebitBatchDao batchDao, AmendXmlService amendXmlService, ScheduledTaskDao scheduledTaskDao )
	{
		super( ownBankAccountDao, em );
		this.directDebitBatchDao = directDebitBatchDao;
		this.directDebitMandateDao = directDebitMandateDao;
		this.ownBankAccountDao = ownBankAccountDao;
		this.peerBankAccountDao = peerBankAccountDao;
		this.peerBankAccountService = peerBankAccountService;
		this.em = em;
		this.featureManager = featureManager;
		this.sepaMandateService = sepaMandateService;
		this.exportedFileNameService = exportedFileNameService;
		this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
		this.batchDao = batchDao;
		this.amendXmlService = amendXmlService;
		this.scheduledTaskDao = scheduledTaskDao;
	}

	/**
	 * Runs in one transaction that rolls back on any exception, so a failed export leaves the
	 * batch's previous files, status and tasks as they were.
	 */
	@Transactional( rollbackOn = Exception.class )
	public void exportDirectDebitBatch( DirectDebitBatch batch, boolean useTransactionLimits ) throws Exception
	{
		SddFormat format = batch.getExportFormat();
		SepaDdiExporter exp = SepaDdiExporter.create( format );

		// Own account settings shape the XML; when the batch IBAN matches no own account the
		// exporter keeps its defaults, and useTransactionLimits has no effect.
		OwnBankAccount oba = ownBankAccountDao.getByIban( batch.getAcct_Id_IBAN() );
		if( null != oba )
		{
			exp.setOmitBicInSepaPayments( oba.isOmitBicInSepaPayments() );
			exp.setUseStructuredAddressFieldsForOwnAccount( oba.isUseStructuredAddressFieldsForOwnAccountSdd() );
			exp.setUseStructuredAddressFieldsForPeerAccount( oba.isUseStructuredAddressFieldsForPeerAccountSdd() );
		}

		exp.setAmendXmlService( amendXmlService );
		exp.setOverrideMandateTypeFunction( featureManager.getOverrideMandateTypeFunction() );
		directDebitBatchDao.replaceExportedFiles( batch, null ); // remove old exported files

		int limit = featureManager.getExportLimit();

		TransactionLimits transactionLimits;
		if( useTransactionLimits && oba != null )
		{
			transactionLimits = oba.getTransactionLimits();
			assert null != transactionLimits;
		}
		else
			transactionLimits = null;

		// The export limit and the optional transaction limits are passed to the exporter, which
		// returns a list of files rather than one; each file is named and persisted before the
		// list is attached to the batch.
		List<ExportedSepaXmlFile> exportedFiles = exp.exportDirectDebitBatchToFile( batch, limit, transactionLimits );

		for( ExportedSepaXmlFile f : exportedFiles )
		{
			exportedFileNameService.setName( f, batch );
			em.get().persist( f );
		}
		directDebitBatchDao.replaceExportedFiles( batch, exportedFiles );

		batch.setStatus( BatchStatus.EXPORTED );
		// merge returns the managed instance; reassigning batch makes the task lookup and the
		// mandate and peer account updates below work on it rather than on the argument.
		batch = em.get().merge( batch );

		// Any scheduled task that refers to this batch is marked done by the export.
		List<ScheduledTask> relatedTasks = scheduledTaskDao.findByProperty( ScheduledTask_.batch, batch );
		for( ScheduledTask relatedTask : relatedTasks )
		{
			relatedTask.setScheduledTaskStatus( ScheduledTaskStatus.DONE );
			em.get().merge( relatedTask );
		}

		// With flush mode COMMIT, the IBAN queries in the loop no longer flush pending changes
		// before running; the finally block restores the previous mode even when a step throws, so
		// later users of this EntityManager keep their setting.
		FlushModeType curFlushModeType = em.get().getFlushMode();
		try
		{
			em.get().setFlushMode( FlushModeType.COMMIT );
			sepaMandateService.updateMandateStatus( batch );
			for( DirectDebitInitiation tx : batch.getEntries() )
			{
				// Entries whose peer IBAN matches no stored peer account are skipped; the others
				// are added to that account and merged.
				PeerBankAccount peerBankAccount = peerBankAccountDao.getByIban( tx.getPeerIban() );
				if( null == peerBankAccount )
					continue;

				peerBankAccount.addDirectDebitInitiation( tx );
				em.get().merge( peerBankAccount );
			}
		}
		finally
		{
			em.get().setFlushMode( curFlushModeType );
		}
	}

	/**
	 * Creates one initiation per member of the template's group, up to the batch limit, and
	 * returns without change when the template has no group. limitReached is only ever set to true
	 * here, never reset, so the caller must initialise it. Example: with a batch limit of 100 and
	 * 150 members, the flag becomes true and only the first 100 memberships in the DAO's order are
	 * used.
	 */
	@Transactional( rollbackOn = Exception.class )
	public void addTransactionsForGroupTemplate( DirectDebitBatch batch, AddGroupTemplate template, AtomicReference<Boolean> limitReached ) throws Exception
	{
		if( template.getGroup() == null )
			return;

		List<PeerBankAccountGroupMembership> memberships = peerBankAccountGroupMembershipDao.getMemberships( template.getGroup() );

		if( featureManager.getBatchLimit() < memberships.size() )
			limitReached.set( true );

		memberships = memberships.subList( 0, Math.min( featureManager.getBatchLimit(), memberships.size() ) );
		for( PeerBankAccountGroupMembership membership : memberships )
		{
			DirectDebitInitiation tx = new DirectDebitInitiation();

			if( template.getOwnBankAccount() != null )
				tx.copyCreditorInformation( template.getOwnBankAccount() );
			tx.copyDebtorInformation( membership.getPeerBankAccount(), getOmitBicFlag( batch ) );
			if( template.getExecutionDate() != null )
				tx.setReqdColltnDt( template.getExecutionDate() );

			// Amount and currency start from the membership; the template overrides them only when
			// it sets both, so a template amount without a currency is ignored.
			tx.setInstdAmt_Ccy( membership.getSddCurrency() );
			tx.setInstdAmt( membership.getSddAmount() );

			if( template.getAmount() != null && null != template.getCurrency() )
			{
				tx.setInstdAmt( template.getAmount() );
				tx.setInstdAmt_Ccy( template.getCurrency() );
			}

			tx.setRmtInfStrd( membership.getSddRmtInfStrd() );
			tx.setRmtInfUstrd( membership.getSddDescription() );
			// A non-blank unstructured text on the template replaces the membership's and clears
			// the structured reference, so both remittance fields always come from the same
			// source.
			if( StringUtils.isNotBlank( template.getRmtInfUstrd() ) )
			{
				tx.setRmtInfUstrd( template.getRmtInfUstrd() );
				tx.setRmtInfStrd( null );
			}

			batch.addDirectDebitInitiation( tx );
			tx.createEndToEndId();

			// A mandate stored on the membership counts as unique; otherwise a unique valid
			// mandate for the peer account is tried first, then any valid one, copied with
			// uniqueMandate false. With none found the initiation gets no mandate data.
			DirectDebitMandate mandate = membership.getDirectDebitMandate();
			boolean uniqueMandate;
			if( null == mandate )
			{
				mandate = sepaMandateService.findValidMandate( membership.getPeerBankAccount(), tx, true );
				if( null != mandate )
					uniqueMandate = true;
				else
				{
					uniqueMandate = false;
					mandate = sepaMandateService.findValidMandate( membership.getPeerBankAccount(), tx, false );
				}
			}
			else
				uniqueMandate = true;
			if( mandate != null )
				tx.copyMandateInformation( mandate, uniqueMandate, getOmitBicFlag( batch ) );
		}
		em.get().merge( batch );
	}

	/**
	 * Persists a draft copy of the batch and its initiations; the original ends unchanged.
	 * BeanUtils.cloneBean copies properties shallowly, so the entry and exported-file collections
	 * are replaced with new sets, otherwise the copy would share them with the original.
	 */
	@Transactional( rollbackOn = Exception.class )
	public void cloneBatch( DirectDebitBatch batch ) throws Exception
	{
		EntityManager em = this.em.get();

		DirectDebitBatch batchCopy = null;
		batchCopy = (DirectDebitBatch) BeanUtils.cloneBean( batch );
		batchCopy.setId( null );
		batchCopy.setCreDtTm( new Date() );
		batchCopy.setEntries( new HashSet<DirectDebitInitiation>() );
		batchCopy.setExportedFiles( new HashSet<>() );
		// Cleared before generation so the copy does not carry the original's message id.
		batchCopy.setMsgId( null );
		batchDao.generateBatchMsgId( batchCopy );
		batchCopy.setStatus( BatchStatus.DRAFT );
		if( null == batchCopy.getDescription() )
			batchCopy.setDescription( "" ); //$NON-NLS-1$
		// The duplicate marker is added only once, so cloning a clone keeps a single prefix.
		if( !batchCopy.getDescription().contains( Messages.MainWindow_duplicateIndicator ) )
		{
			String newDescr = String.format( "(%s) %s", Messages.MainWindow_duplicateIndicator, batchCopy.getDescription() ); //$NON-NLS-1$
			// The maximum comes from the @Column length on Batch.description, read by reflection;
			// for example with a length of 20, a 25-character result loses its last 5 characters.
			int maxlen = Batch.class.getDeclaredField( "description" ).getAnnotation( Column.class ).length(); //$NON-NLS-1$
			newDescr = StringUtils.left( newDescr, maxlen );

			batchCopy.setDescription( newDescr );
		}

		Collection<DirectDebitInitiation> entriesCopy = batchCopy.getEntries();
		ImmutableList<DirectDebitInitiation> entries = ImmutableList.copyOf( batch.getEntries() );
		for( DirectDebitInitiation tx : entries )
		{
			// The original's batch link is cleared only around the clone call and restored right
			// after, so the copy is cloned without the source batch and the original is left as it
			// was.
			DirectDebitBatch savedBatch = tx.getBatch();
			tx.setBatch( null );
			DirectDebitInitiation txCopy = (DirectDebitInitiation) BeanUtils.cloneBean( tx );
			tx.setBatch( savedBatch );
			txCopy.setId( null );
			txCopy.setBatch( null );
			txCopy.setBatch( batchCopy );
			// Identifiers and reconciliation state are reset so each copy counts as a new,
			// unreconciled payment.
			txCopy.setEndToEndId( null );
			txCopy.setPmtInfId( null );
			txCopy.setReconciliationStatus( ReconciliationStatus.NONE );
			entriesCopy.add( txCopy );
			em.persist( txCopy );
		}
		batchCopy.setMissingValues();
		batchCopy.setVisibility( Visibility.VISIBLE );
		em.persist( batchCopy );
	}

	/**
	 * Summarises each payment information block of an exported pain.008 file: its id as group
	 * name, collection date, transaction count, creditor IBAN and total amount. Any failure while
	 * parsing or while reaching the payment information list yields an empty list instead of an
	 * exception. Null blocks are skipped and missing optional fields stay unset on the group.
	 */
	@Override
	public List<PaymentGroupInformationModelTemplate> getPaymentGroups( ExportedFile file )
	{
		SepaDdiImporter importer = new SepaDdiImporter();
		Converter converter = new Converter();

		List<PaymentGroupInformationModelTemplate> groups = new ArrayList<>();
		Document document = null;
		ByteArrayInputStream inputStream = new ByteArrayInputStream( file.getContent() );

		List<PaymentInstructionInformation4> pmtInfs = null;
		try
		{
			document = importer.fromInputStream( inputStream ).getValue();
			pmtInfs = document.getCstmrDrctDbtInitn().getPmtInf();
		}
		catch( Exception e )
		{
			return groups;
		}
		for( PaymentInstructionInformation4 pmtInf : pmtInfs )
		{
			if( null == pmtInf )
				continue;
			PaymentGroupInformationModelTemplate group = new PaymentGroupInformationModelTemplate();
			if( null != pmtInf.getPmtInfId() )
				group.setPaymentGroupName( pmtInf.getPmtInfId() );
			if( null != pmtInf.getReqdColltnDt() )
			{
				group.setExecutionDate( converter.xmlGregorianCalendarToDate( pmtInf.getReqdColltnDt() ) );
			}
			if( null != pmtInf.getDrctDbtTxInf() )
			{
				group.setAmtTransactions( pmtInf.getDrctDbtTxInf().size() );
			}
			if( null != pmtInf.getCdtrAcct() )
			{
				if( null != pmtInf.getCdtrAcct().getId() )
				{
					if( null != pmtInf.getCdtrAcct().getId().getIBAN() )
					{
						group.setIBANOwnAccount( pmtInf.getCdtrAcct().getId().getIBAN() );
					}
				}
			}
			List<DirectDebitTransactionInformation9> drctDbtTxInfs = pmtInf.getDrctDbtTxInf();
			// Throwaway initiations, never persisted, carry each amount so the inherited total
			// helpers can sum them; transactions without an amount value are left out, and a
			// missing currency counts as EUR. Example: amounts 10 and 5 without currency both
			// enter the total as EUR.
			Collection<BatchElement> ddis = new ArrayList<>();
			for( DirectDebitTransactionInformation9 drctDbtTxInf : drctDbtTxInfs )
			{
				if( null != drctDbtTxInf.getInstdAmt() )
				{
					if( null != drctDbtTxInf.getInstdAmt().getValue() )
					{

						String ccy = drctDbtTxInf.getInstdAmt().getCcy();
						if( null == ccy )
						{
							ccy = "EUR";
						}
						// finalCcy exists because the anonymous subclass's initializer can only
						// capture effectively final locals.
						String finalCcy = ccy;
						ddis.add( new DirectDebitInitiation()
						{
							{
								this.setInstdAmt_Ccy( finalCcy );
								this.setInstdAmt( drctDbtTxInf.getInstdAmt().getValue() );
							}
						} );
					}
				}
			}
			String totalAmounts = getTotalAmountString( getTotalTransactionsAmount( ddis ) );
			group.setTotalAmounts( totalAmounts );
			groups.add( group );
		}
		return groups;
	}

	/**
	 * Fills the batch's own account data from the initiation's own IBAN only when the batch has no
	 * account IBAN yet; a null initiation, a missing batch or an IBAN matching no own account
	 * changes nothing.
	 */
	@Transactional( rollbackOn = Exception.class )
	public void updateOwnBankAccount( DirectDebitInitiation tx ) throws Exception
	{
		if( null == tx )
			return;

		if( null == tx.getBatch() )
			return;

		if( StringUtils.isBlank( tx.getBatch().getAcct_Id_IBAN() ) )
		{
			OwnBankAccount oba = ownBankAccountDao.getByIban( tx.getOwnIban() );
			if( null != oba )
				tx.getBatch().copyOwnBankAccount( oba );
		}
	}

	/**
	 * Completes an initiation in place from stored data: creditor data from the own account,
	 * debtor data from the peer account and mandate data from a valid mandate. Does nothing when
	 * the initiation has no batch.
	 */
	@SuppressWarnings( "deprecation" )
	public void fillInElement( DirectDebitInitiation tx )
	{
		DirectDebitBatch batch = tx.getBatch();
		if( batch == null )
			return;

		PeerBankAccount pba = null;

		// The peer account is sought by unique id (only with the feature on and the id set), then
		// by debtor IBAN, then by the peer account service's match.
		boolean useUniqueId = featureManager.isUniqueId();

		if( useUniqueId && StringUtils.isNotBlank( tx.getDbtrUniqueId() ) )
			pba = peerBankAccountDao.getByUniqueId( tx.getDbtrUniqueId() );

		if( pba == null )
			pba = peerBankAccountDao.getByIban( tx.getDbtrAcct_Id_IBAN() );

		if( pba == null )
			pba = peerBankAccountService.findByDdi( tx );

		// With unique ids enabled, a match is dropped when its unique id or IBAN contradicts the
		// initiation's; a blank value on either side is no contradiction. Example: initiation IBAN
		// A against account IBAN B drops the match, a blank account IBAN keeps it.
		if( useUniqueId )
		{
			if( pba != null && StringUtils.isNotBlank( tx.getDbtrUniqueId() ) && StringUtils.isNotBlank( pba.getUniqueId() ) )
			{
				if( !tx.getDbtrUniqueId().equals( pba.getUniqueId() ) )
					pba = null;
			}

			if( pba != null && StringUtils.isNotBlank( tx.getDbtrAcct_Id_IBAN() ) && StringUtils.isNotBlank( pba.getIban() ) )
			{
				if( !tx.getDbtrAcct_Id_IBAN().equals( pba.getIban() ) )
					pba = null;
			}
		}

		OwnBankAccount oba = ownBankAccountDao.getByIban( tx.getCdtrAcct_Id_IBAN() );
		if( oba == null )
			oba = ownBankAccountDao.getByDomesticBankAccount( tx.toOwnDomesticBankAccount() );

		// BIC omission follows the batch's own account, not the creditor account found above, and
		// is true when the batch IBAN matches no own account.
		OwnBankAccount batchOba = ownBankAccountDao.getByIban( batch.getAcct_Id_IBAN() );
		boolean omitBic;
		if( batchOba != null )
			omitBic = batchOba.isOmitBicInSepaPayments();
		else
			omitBic = true;

		if( oba != null )
			tx.copyCreditorInformation( oba );

		DirectDebitMandate mandate = null;

		boolean uniqueMandate;
		// Without a peer account, the mandate is taken by the initiation's mandate reference,
		// treated as unique, and its debtor becomes the peer account so debtor data can still be
		// copied.
		if( null != pba )
		{
			mandate = sepaMandateService.findValidMandate( pba, tx, true );
			if( null != mandate )
				uniqueMandate = true;
			else
			{
				uniqueMandate = false;
				mandate = sepaMandateService.findValidMandate( pba, tx, false );
			}
		}
		else
		{
			mandate = directDebitMandateDao.getByMandateReference( tx.getMndtId() );
			uniqueMandate = true;
			if( null != mandate )
				pba = mandate.getDebtor();
		}

		if( null != mandate )
			tx.copyMandateInformation( mandate, uniqueMandate, omitBic );

		if( pba != null )
			tx.copyDebtorInformation( pba, omitBic );
	}

	/**
	 * Holds corrections as deferred actions so the caller can check whether any exist before
	 * changing the initiations; apply runs them in the order added, and calling it again repeats
	 * them.
	 */
	public class TimeLineFixes
	{
		private List<Runnable> fixes = new ArrayList<>();

		public boolean hasAny()
		{
			return fixes.size() > 0;
		}

		public void apply()
		{
			for( Runnable r : fixes )
				r.run();
		}

		private void addFix( Runnable r )
		{
			fixes.add( r );
		}
	}

	/**
	 * For each mandate id used by more than one initiation with both a collection date and an
	 * effective sequence type, checks that types and dates form a valid order and queues
	 * corrections. Mandate ids with one such entry, or with no stored mandate, are skipped. Only
	 * the first entry's type in the FRST and RCUR cases is set directly rather than queued.
	 */
	@SuppressWarnings( "deprecation" )
	public TimeLineFixes fixTimeLineProblems( DirectDebitBatch batch )
	{
		TimeLineFixes fixes = new TimeLineFixes();
		Map<String, List<DirectDebitInitiation>> mandateMap = batch.getEntries().stream().filter( e -> e.getReqdColltnDt() != null && e.getEffectiveSeqTp() != null ).collect(
			Collectors.groupingBy( DirectDebitInitiation::getMndtId ) );

		Map<String, DirectDebitMandate> mandateCache = new HashMap<>();

		mandateMap.entrySet().stream().filter( e -> e.getValue().size() > 1 ).forEach( e -> {
			String mandateId = e.getKey();
			DirectDebitMandate mandate = null;
			if( mandateCache.containsKey( mandateId ) )
				mandate = directDebitMandateDao.getByMandateReference( mandateId );
			else
			{
				mandate = directDebitMandateDao.getByMandateReference( mandateId );
				mandateCache.put( mandateId, mandate );
			}
			if( null == mandate )
				return;
			List<DirectDebitInitiation> txs = e.getValue();
			// After sorting by the validator's time-line comparator, index 0 is the entry whose
			// mandate sequence type decides what the later entries need.
			txs.sort( DirectDebitInitiationValidator.timeLineComparator );

			// remainder is the type later entries must have and minNextDate the earliest date they
			// may use. Example: a FRST first entry on day 10 makes later entries RCUR from day 11;
			// FNAL makes remainder FNAL; for OOFF the first entry is left as is and the rest
			// default to RCUR from its date.
			SequenceType1Code remainder = SequenceType1Code.RCUR;
			Date minNextDate = txs.get( 0 ).getReqdColltnDt();

			switch( mandate.getEffectiveSeqTp( txs.get( 0 ) ) )
			{
				case FRST:
				{
					txs.get( 0 ).setSeqTp( SequenceType1Code.FRST );
					remainder = SequenceType1Code.RCUR;
					minNextDate = DateUtils.addDays( minNextDate, 1 );
					break;
				}
				case RCUR:
				{
					txs.get( 0 ).setSeqTp( SequenceType1Code.RCUR );
					remainder = SequenceType1Code.RCUR;
					break;
				}
				case FNAL:
				{
					remainder = SequenceType1Code.FNAL;
					break;
				}
				case OOFF:
				default:
				{
					break;
				}
			}

			int last = txs.size() - 1;
			for( int i = 1; i <= last; ++i )
			{
				DirectDebitInitiation tx = txs.get( i );
				if( tx.getEffectiveSeqTp() == SequenceType1Code.FNAL )
				{
					// A final entry must fall strictly after its predecessor; otherwise it is
					// queued to move to the day after the predecessor's current date. Only the
					// last entry skips the checks below; an earlier FNAL entry falls through and
					// is held to remainder like the others.
					if( !tx.getReqdColltnDt().after( txs.get( i - 1 ).getReqdColltnDt() ) )
					{
						Date date = DateUtils.addDays( txs.get( i - 1 ).getReqdColltnDt(), 1 );
						fixes.addFix( () -> {
							tx.setReqdColltnDt( date );
						} );
					}
					if( i == last )
						continue;
				}
				else if( mandate.getEffectiveSeqTp( tx ) == SequenceType1Code.OOFF )
				{
					// An entry the mandate classes as one-off is queued to lose its mandate id and
					// takes no part in the order checks, so minNextDate is not moved by it.
					fixes.addFix( () -> {
						tx.setMndtId( null );
					} );
					continue;
				}

				SequenceType1Code finalRemainder = remainder;
				if( tx.getSeqTp() != finalRemainder )
					fixes.addFix( () -> {
						tx.setSeqTp( finalRemainder );
					} );

				// minNextDate then takes the entry's current date, not a queued one. Example: days
				// 10 (FRST), 10 and 12 queue the second entry to day 11, and the third, compared
				// with day 10, is kept.
				if( tx.getReqdColltnDt().before( minNextDate ) )
				{
					Date finalMinNextDate = minNextDate;
					fixes.addFix( () -> {
						tx.setReqdColltnDt( finalMinNextDate );
					} );
				}
				minNextDate = tx.getReqdColltnDt();
			}
		} );

		return fixes;
	}
}
