/*
 * Adds batch-aware list providers to the generic DAO for entities that belong to a transaction
 * batch. One provider returns every stored element of the type. The other reloads a batch through
 * the current EntityManager and returns its entries. Subclasses fix the element and batch classes
 * and implement setDefaults.
 */
package com.zennofen.dao;

import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;

/**
 * Each type parameter names the other, so an element type pairs only with the batch type that
 * holds it.
 */
public abstract class BatchElementDao<ElementType extends AbstractModelObject & BatchElement<BatchType>, BatchType extends AbstractModelObject & TransactionBatch<ElementType>>
		extends GenericDao<ElementType> {

	protected final Class<ElementType> elementClass;
	protected final Class<BatchType> batchClass;

	public BatchElementDao(Provider<EntityManager> em, TypeLiteral<ElementType> tl, Class<ElementType> elementClass,
			Class<BatchType> batchClass) {
		super(em, tl);
		this.elementClass = elementClass;
		this.batchClass = batchClass;
	}

	public class All implements DomainObjectListProvider<ElementType> {

		@Override
		public List<ElementType> getList() {
			return findAll();
		}

	}

	public class Batch implements DomainObjectListProvider<ElementType> {

		private AtomicReference<BatchType> batch;

		public Batch(AtomicReference<BatchType> batch) {
			this.batch = batch;
		}

		@Override
		public List<ElementType> getList() {
			// Looks the batch up again by id so its entries come from the current EntityManager,
			// and stores the fresh instance back so the caller's shared reference is updated too;
			// the caller gets a copy of the entries, not the batch's own collection.
			Long id = batch.get().getId();
			BatchType b = em.get().find(batchClass, id);
			batch.set(b);
			return new ArrayList<>(batch.get().getEntries());
		}
	}

	public DomainObjectListProvider<ElementType> getAll() {
		return new All();
	}

	public DomainObjectListProvider<ElementType> getBatch(AtomicReference<BatchType> batch) {
		return new Batch(batch);
	}

	public abstract void setDefaults(ElementType element);

}
