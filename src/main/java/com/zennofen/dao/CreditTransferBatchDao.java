/*
 * Binds the batch DAO base to credit transfer batches and their credit transfer initiations, so
 * Guice can inject it with an EntityManager provider and type literal.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;

import javax.persistence.EntityManager;

public class CreditTransferBatchDao extends BatchDao<CreditTransferBatch, CreditTransferInitiation> {

	@Inject
	protected CreditTransferBatchDao(Provider<EntityManager> em, TypeLiteral<CreditTransferBatch> tl) {
		super(em, tl);
	}

}
