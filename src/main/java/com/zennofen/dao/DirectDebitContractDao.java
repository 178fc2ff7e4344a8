/*
 * Data access for direct debit contracts, with a list provider capped by a feature-manager limit
 * and a lookup by creditor id.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitContract_;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import javax.persistence.EntityManager;

public class DirectDebitContractDao extends GenericDao<DirectDebitContract> {

    private final FeatureManager featureManager;
    
	@Inject
	protected DirectDebitContractDao(Provider<EntityManager> em, TypeLiteral<DirectDebitContract> tl,
	        FeatureManager featureManager) {
		super(em, tl);
		this.featureManager = featureManager;
	}

	public class All implements DomainObjectListProvider<DirectDebitContract> {

		@Override
		public List<DirectDebitContract> getList() {
		    List<DirectDebitContract> list = findAll();
		    // The limit is asked for on every call, so the cap follows whatever the feature
		    // manager currently reports; for example 5 stored contracts with a limit of 3 yield
		    // the first 3 from the query result.
		    int limit = featureManager.getOwnBankAccountLimit();
		    if(list.size() > limit) {
		        list = list.subList(0, limit);
		    }
			return list;
		}

	}

	public DomainObjectListProvider<DirectDebitContract> getAll() {
		return new All();
	}

	public DirectDebitContract getByCreditorId(String creditorId) {
		// A null creditor id, or anything other than exactly one match, gives null.
		return getByUniqueProperty(DirectDebitContract_.creditorId, creditorId);
	}

}
