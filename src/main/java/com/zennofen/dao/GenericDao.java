/*
 * Gives typed persistence operations for one entity class, taken from the raw type of the injected
 * TypeLiteral. Every operation asks the EntityManager provider for the current instance at call
 * time instead of keeping one. Write operations run in Guice-persist transactions that roll back
 * on any Exception, and reads build JPA Criteria queries from metamodel attributes. Batch removal
 * clears both sides of the batch-element link before deleting.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.TransactionBatch;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericDao<T extends AbstractModelObject> {

	protected final Provider<EntityManager> em;
	protected final TypeLiteral<T> tl;
	/**
	 * Named after the runtime class, so subclasses log under their own names.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	@Inject
	protected GenericDao(Provider<EntityManager> em, TypeLiteral<T> tl) {
		this.em = em;
		this.tl = tl;
	}

	@SuppressWarnings("unchecked")
	public T newInstance() {
		T obj = null;
		try {
			// Any instantiation failure leaves obj null, so callers must check for null; the
			// entity needs an accessible no-argument constructor.
			Class<T> ty = (Class<T>) tl.getRawType();
			obj = ty.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			// returns null if the entity cannot be instantiated
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getEntityType() {
		return (Class<T>) tl.getRawType();
	}

	@Transactional(rollbackOn = Exception.class)
	public void persist(final T obj) {
		em.get().persist(obj);
	}

	@Transactional(rollbackOn = Exception.class)
	public T merge(final T obj) {
		return em.get().merge(obj);
	}

	@Transactional(rollbackOn = Exception.class)
	public void removeGeneric(final T obj) throws Exception {
		em.get().remove(obj);
	}

	/**
	 * this is a convenience method for removing all elements in a collection in
	 * one go
	 * 
	 * @param items
	 * @throws Exception
	 */
	@Transactional(rollbackOn = Exception.class)
	public void removeAll(final Collection<? extends T> items) throws Exception {
		EntityManager localEm = em.get();
		for (T e : items) {
			// Remove accepts only managed instances, so each item is merged first and its managed
			// copy removed; all removals share one transaction.
			T merged = localEm.merge(e);
			localEm.remove(merged);
		}
	}

	@Transactional(rollbackOn = Exception.class)
	public void refresh(final T obj) {
		em.get().refresh(obj);
	}

	public boolean contains(final T obj) {
		return em.get().contains(obj);
	}

	public void detach(final T obj) {
		em.get().detach(obj);
	}

	/**
	 * Takes the element out of the batch and explicitly removes it.
	 * 
	 * @param batch
	 * @param element
	 */
	@Transactional(rollbackOn = Exception.class)
	public <BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends AbstractModelObject & BatchElement<BatchType>> void removeFromBatch(
			BatchType batch, final ElementType element) {
		EntityManager em = this.em.get();
		// Both sides of the link are cleared before merging, so the merged batch no longer lists
		// the element when it is deleted.
		batch.getEntries().remove(element);
		element.setBatch(null);
		em.merge(batch);
		// The element may be detached; merge returns the managed copy, which is the one that can
		// be removed.
		ElementType merged = em.merge(element);
		em.remove(merged);
	}

	/**
	 * Takes the elements out of the batch and explicitly removes them.
	 *
	 * @param batch
	 * @param txs
	 */
	@Transactional(rollbackOn = Exception.class)
	public <BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends AbstractModelObject & BatchElement<BatchType>> void removeFromBatch(
			BatchType batch, Collection<ElementType> txs) {
		EntityManager em = this.em.get();
		// Unlike the single-element version, each element is removed as passed, and the batch is
		// merged once after the loop.
		for (ElementType tx : txs) {
			batch.getEntries().remove(tx);
			tx.setBatch(null);
			em.remove(tx);
		}
		em.merge(batch);
	}

	@Transactional(rollbackOn = Exception.class)
	public void setProperty(Collection<T> collection, T element, PropertyDescriptor descriptor,
			IProgressMonitor monitor)
					throws Exception, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// The value is read once from element and written into every item; for example, three
		// items all get the same value and the monitor advances by three.
		Object value = descriptor.getReadMethod().invoke(element);
		Method writeMethod = descriptor.getWriteMethod();
		for (T item : collection) {
			writeMethod.invoke(item, value);
			if (monitor != null)
				monitor.worked(1);
		}
	}

	public int persistOneByOne(Collection<T> objects, Map<T, Exception> errors) {
		int nrPersisted = 0;
		// Only the first five failures are logged; with seven failures, five are logged and all
		// seven go into errors when it is not null.
		final int maxErrors = 5;
		int errCnt = 0;
		for (T obj : objects) {
			try {
				// Each object goes through persist on its own, so a failure is caught and the loop
				// continues with the next object.
				persist(obj);
				nrPersisted++;
			} catch (Exception e) {
				if (++errCnt <= maxErrors)
					log.error("", e);
				if (errors != null)
					errors.put(obj, e);
			}
		}
		return nrPersisted;
	}

	/**
	 * Same loop as persistOneByOne but with merge and without logging; the count includes only
	 * successful merges.
	 */
	public int mergeOneByOne(Collection<T> objects, Map<T, Exception> errors) {
		int nrPersisted = 0;
		for (T obj : objects) {
			try {
				merge(obj);
				nrPersisted++;
			} catch (Exception e) {
				if (errors != null)
					errors.put(obj, e);
			}
		}
		return nrPersisted;
	}

	@SuppressWarnings("unchecked")
	public T find(Object id) {
		// Returns null when no row has this id.
		return (T) em.get().find(tl.getRawType(), id);
	}

	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		Class<T> clazz = (Class<T>) tl.getRawType();
		return (List<T>) findAll(clazz);
	}

	/**
	 * Takes any model class, not just T, and selects all its rows; with a single root and no
	 * explicit select, the root is the result.
	 */
	@SuppressWarnings("unchecked")
	public List<?> findAll(Class<? extends AbstractModelObject> clazz) {

		CriteriaBuilder qb = em.get().getCriteriaBuilder();
		CriteriaQuery<?> c = qb.createQuery(clazz);
		c.from(clazz);
		TypedQuery<?> query = em.get().createQuery(c);
		return query.getResultList();
	}

	public List<T> findByProperties(List<SingularAttribute<? super T, ?>> columns, List<?> keys) {
		// A size mismatch would pair columns with the wrong keys, so it is rejected up front; two
		// empty lists give a conjunction of no predicates, which matches every row.
		if (columns.size() != keys.size())
			throw new IllegalArgumentException("Number of columns and keys must be equal");

		CriteriaBuilder cb = em.get().getCriteriaBuilder();
		@SuppressWarnings("unchecked")
		CriteriaQuery<T> cq = (CriteriaQuery<T>) cb.createQuery(tl.getRawType());
		@SuppressWarnings("unchecked")
		Root<T> root = cq.from((Class<T>) tl.getRawType());
		List<Predicate> pred = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			SingularAttribute<? super T, ?> column = columns.get(i);
			Object key = keys.get(i);
			pred.add(cb.equal(root.get(column), key));
		}
		Predicate predicate = cb.and(pred.toArray(new Predicate[pred.size()]));
		cq.where(predicate);
		cq.select(root);
		return em.get().createQuery(cq).getResultList();
	}

	public <KeyType> List<T> findByProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
		// A null key returns null, not an empty list, and no query runs.
		if (key == null) {
			return null;
		}
		CriteriaBuilder cb = em.get().getCriteriaBuilder();
		@SuppressWarnings("unchecked")
		CriteriaQuery<T> cq = (CriteriaQuery<T>) cb.createQuery(tl.getRawType());
		@SuppressWarnings("unchecked")
		Root<T> root = cq.from((Class<T>) tl.getRawType());
		cq.where(cb.equal(root.get(column), key));
		cq.select(root);
		return em.get().createQuery(cq).getResultList();
	}

	protected <KeyType> T getByUniqueProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
		if (key == null) {
			return null;
		}
		CriteriaBuilder cb = em.get().getCriteriaBuilder();
		@SuppressWarnings("unchecked")
		CriteriaQuery<T> cq = (CriteriaQuery<T>) cb.createQuery(tl.getRawType());
		@SuppressWarnings("unchecked")
		Root<T> root = cq.from((Class<T>) tl.getRawType());
		cq.where(cb.equal(root.get(column), key));
		cq.select(root);
		List<T> result = em.get().createQuery(cq).getResultList();
		// Zero matches and several matches both give null, so a duplicate value looks the same as
		// a missing one.
		if (result.size() != 1) {
			return null;
		}
		return result.get(0);
	}

	@SuppressWarnings("unchecked")
	public Long countAll() {
		Class<T> clazz = (Class<T>) tl.getRawType();
		CriteriaBuilder qb = em.get().getCriteriaBuilder();
		CriteriaQuery<Long> c = qb.createQuery(Long.class);
		// A count query yields exactly one row, so getSingleResult always has a value to return, 0
		// for an empty table.
		c.select(qb.count(c.from(clazz)));
		TypedQuery<Long> query = em.get().createQuery(c);
		return query.getSingleResult();
	}

	/**
	 * Counts rows whose column equals key, using the same equality filter as findByProperty.
	 */
	@SuppressWarnings("unchecked")
	public <KeyType> Long getCountByProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
		CriteriaBuilder cb = em.get().getCriteriaBuilder();
		CriteriaQuery<Long> cq = cb.createQuery(Long.class);
		Root<T> root = cq.from((Class<T>) tl.getRawType());
		cq.where(cb.equal(root.get(column), key));
		cq.select(cb.count(root));
		return em.get().createQuery(cq).getSingleResult();
	}

}
