/*
 * Data access for direct debit mandates, offering a provider for the full list and a lookup by
 * mandate reference.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandate_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;

public class DirectDebitMandateDao extends GenericDao<DirectDebitMandate> {

	@Inject
	protected DirectDebitMandateDao(Provider<EntityManager> em,
			TypeLiteral<DirectDebitMandate> tl) {
		super(em, tl);
	}

	public class All implements DomainObjectListProvider<DirectDebitMandate> {
		@Override
		public List<DirectDebitMandate> getList() {
			return findAll();
		}
	}
	
	public DomainObjectListProvider<DirectDebitMandate> getAll() {
		return new All();
	}
	
	public DirectDebitMandate getByMandateReference(String ref) {
		// Null, empty and whitespace-only references return null without running a query.
		if (StringUtils.isBlank(ref)) {
			return null;
		}
		// Also null when zero or several mandates share the reference.
		return getByUniqueProperty(DirectDebitMandate_.mandateReference, ref);
	}

}
