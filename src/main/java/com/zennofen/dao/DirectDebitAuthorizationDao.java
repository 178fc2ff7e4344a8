/*
 * Generic data access for direct debit mandates, with no operations beyond the inherited ones.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandate;

import javax.persistence.EntityManager;

public class DirectDebitAuthorizationDao extends GenericDao<DirectDebitMandate> {

	/**
	 * Package-private constructor, so only Guice or code in this package can create the DAO.
	 */
	@Inject
	DirectDebitAuthorizationDao(Provider<EntityManager> em, TypeLiteral<DirectDebitMandate> tl) {
		super(em, tl);
	}

}
