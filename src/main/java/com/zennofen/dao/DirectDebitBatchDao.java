/*
 * Binds the batch DAO base to direct debit batches and their direct debit initiations, so Guice
 * can inject it with an EntityManager provider and type literal.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;

import javax.persistence.EntityManager;

public class DirectDebitBatchDao extends BatchDao<DirectDebitBatch, DirectDebitInitiation> {

    @Inject
    protected DirectDebitBatchDao(Provider<EntityManager> em, TypeLiteral<DirectDebitBatch> tl) {
        super(em, tl);
    }

}
