/*
 * Data access for direct debit initiations held in direct debit batches, with lookups by
 * end-to-end id, by batch plus mandate reference, and by debtor IBAN.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.domain.Intercept;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.SingularAttribute;

public class DirectDebitInitiationDao extends BatchElementDao<DirectDebitInitiation, DirectDebitBatch> {

	@Inject
	public DirectDebitInitiationDao(Provider<EntityManager> em, TypeLiteral<DirectDebitInitiation> tl) {
		super(em, tl, DirectDebitInitiation.class, DirectDebitBatch.class);
	}

	@Override
    @Intercept
    public void setDefaults(DirectDebitInitiation ddi) {
        // nothing to do
    }
	
	public DirectDebitInitiation getByEndToEndId(String endToEndId) {
		return getByUniqueProperty(DirectDebitInitiation_.endToEndId, endToEndId);
	}
	
	public List<DirectDebitInitiation> getByBatchAndMandateRef(DirectDebitBatch batch, String mandateRef) {
		// Columns and keys are parallel lists: the attribute at each index is compared with the
		// key at the same index, and all comparisons are joined with AND, so only initiations in
		// this batch with this mandate id match.
		List<SingularAttribute<? super DirectDebitInitiation, ?>> columns = new ArrayList<>();
		List<Object> keys = new ArrayList<>();
		columns.add(DirectDebitInitiation_.batch);
		columns.add(DirectDebitInitiation_.mndtId);
		keys.add(batch);
		keys.add(mandateRef);
		return findByProperties(columns, keys);
	}
	
	public List<DirectDebitInitiation> getByPeerIban(String iban) {
		// A null IBAN returns null instead of running the query.
		return findByProperty(DirectDebitInitiation_.dbtrAcct_Id_IBAN, iban);
	}

}
