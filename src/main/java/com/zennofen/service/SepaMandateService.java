/*
 * findValidMandate filters a debtor's mandates down to those usable for one direct debit and then
 * picks one. updateMandateStatus runs over an exported batch and moves each referenced mandate on
 * according to the collection's effective sequence type. The allowed mandate types come from the
 * FeatureManager, and changed mandates are merged through the injected entity manager.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.license.FeatureManager;
import com.zennofen.validation.DirectDebitInitiationValidator;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Picks the mandate a direct debit can use and moves mandates on after their collections are
 * exported.
 */
public class SepaMandateService {

	private final DirectDebitMandateDao directDebitMandateDao;
	private final FeatureManager featureManager;
	private final Provider<EntityManager> em;

	@Inject
	public SepaMandateService(DirectDebitMandateDao directDebitMandateDao, FeatureManager featureManager, Provider<EntityManager> em) {
		this.directDebitMandateDao = directDebitMandateDao;
		this.featureManager = featureManager;
		this.em = em;
	}

	/**
	 * A mandate of the debtor that is active, belongs to the transaction's creditor id, was signed
	 * before today, has not ended by the collection date and has an allowed type. The one whose
	 * reference equals the transaction's mandate id wins; otherwise, with unique, null unless
	 * exactly one fits, and without, the one signed last.
	 */
	public DirectDebitMandate findValidMandate(PeerBankAccount debtor, DirectDebitInitiation tx, boolean unique) {
		if (null == debtor) {
			return null;
		}
		// Truncated to midnight, so before(today) accepts a mandate signed yesterday but rejects
		// one signed earlier today.
		Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		// Without a requested collection date, the end-date test uses today, so a mandate ending
		// today still fits.
		Date colltnDt = null != tx.getReqdColltnDt() ? tx.getReqdColltnDt() : today;
		List<DirectDebitMandate> valid = debtor.getMandates().stream()
				.filter(m -> m.isActive()
						&& null != m.getDirectDebitContract()
						&& StringUtils.equals(m.getCreditorId(), tx.getCdtrSchmeId_Id_UsingBatch())
						&& null != m.getSignatureDate() && m.getSignatureDate().before(today)
						&& (null == m.getEndDate() || !m.getEndDate().before(colltnDt))
						&& featureManager.getAllowedMandateTypes().contains(m.getMandateType()))
				.sorted(Comparator.comparing(DirectDebitMandate::getSignatureDate).reversed())
				.collect(Collectors.toList());

		for (DirectDebitMandate m : valid) {
			// A matching reference wins even when unique is set and several mandates fit.
			if (StringUtils.isNotBlank(tx.getMndtId()) && tx.getMndtId().equals(m.getMandateReference())) {
				return m;
			}
		}
		// Example: two fitting mandates and no reference match give null with unique, and the
		// newer one without it.
		if (valid.isEmpty() || (unique && valid.size() != 1)) {
			return null;
		}
		return valid.get(0);
	}

	/**
	 * Walks the exported collections of each mandate in time order: a first collection leaves the
	 * mandate EXPORTED_FRST and recurring, a one-off uses it up and a final one ends it.
	 */
	public void updateMandateStatus(DirectDebitBatch batch) {
		// Sorting along the timeline lets a later collection for the same mandate overwrite the
		// status set by an earlier one, so FRST followed by FNAL leaves the mandate INACTIVE.
		List<DirectDebitInitiation> txs = batch.getEntries().stream()
				.filter(tx -> StringUtils.isNotBlank(tx.getMndtId()) && null != tx.getReqdColltnDt() && null != tx.getEffectiveSeqTp())
				.sorted(DirectDebitInitiationValidator.timeLineComparator)
				.collect(Collectors.toList());

		for (DirectDebitInitiation tx : txs) {
			// The mandate is looked up by reference alone, so a collection whose reference matches
			// no stored mandate is ignored.
			DirectDebitMandate mandate = directDebitMandateDao.getByMandateReference(tx.getMndtId());
			if (null == mandate) {
				continue;
			}
			switch (tx.getEffectiveSeqTp()) {
			case FRST:
				mandate.setStatus(DirectDebitMandateStatus.EXPORTED_FRST);
				// After a first collection, the mandate's next sequence type becomes recurring.
				mandate.setSeqTp(SequenceType1Code.RCUR);
				break;
			case OOFF:
				mandate.setStatus(DirectDebitMandateStatus.OOFF_USED);
				break;
			case FNAL:
				mandate.setStatus(DirectDebitMandateStatus.INACTIVE);
				break;
			default:
				// continue skips the merge, so other sequence types such as RCUR leave the mandate
				// unchanged.
				continue;
			}
			em.get().merge(mandate);
		}
	}
}
