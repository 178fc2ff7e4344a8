/*
 * Data access for credit transfer initiations, paired with credit transfer batches through the
 * batch-element base, with lookups by end-to-end id and by creditor IBAN.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.domain.Intercept;

import java.util.List;

import javax.persistence.EntityManager;

public class CreditTransferInitiationDao extends BatchElementDao<CreditTransferInitiation, CreditTransferBatch> {

	@Inject
	public CreditTransferInitiationDao(Provider<EntityManager> em,
			TypeLiteral<CreditTransferInitiation> tl) {
		super(em, tl, CreditTransferInitiation.class, CreditTransferBatch.class);
	}

	@Override
    @Intercept
    public void setDefaults(CreditTransferInitiation cti) {
        // nothing to do
    }

	public CreditTransferInitiation getByEndToEndId(String endToEndId) {
		// Returns null when the id is null or when zero or several initiations carry it.
		return getByUniqueProperty(CreditTransferInitiation_.endToEndId, endToEndId);
	}

	public List<CreditTransferInitiation> getByPeerIban(String iban) {
		// Matches the creditor account IBAN; a null IBAN gives null rather than an empty list.
		return findByProperty(CreditTransferInitiation_.cdtrAcct_Id_IBAN, iban);
	}

}
