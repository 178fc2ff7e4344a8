/*
 * Supplies bank statement entries to list consumers: a provider for all entries, a provider for an
 * inclusive booking-date range whose bounds can be changed after creation, and a direct query for
 * the most recent entries. The providers are inner classes, so their queries run through the
 * enclosing DAO's entity manager. Each getList call queries again rather than caching.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntry_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

public class BankStatementEntryDao extends GenericDao<BankStatementEntry> {
    @Inject
    protected BankStatementEntryDao(Provider<EntityManager> em, TypeLiteral<BankStatementEntry> tl) {
        super(em, tl);
    }

    public class All implements DomainObjectListProvider<BankStatementEntry> {
        public All() { }
        @Override
        public List<BankStatementEntry> getList() {
            return findAll();
        }
    }

    /**
     * Extends the model base class so that changes to the start and end dates fire property-change
     * events that bound views can react to; getList then uses whatever dates are set at call time.
     */
    public class Range extends AbstractModelObject implements DomainObjectListProvider<BankStatementEntry> {
        private Date startDate;
        private Date endDate;

        public Range(Date startDate, Date endDate) {
            setStartDate(startDate);
            setEndDate(endDate);
        }
        @Override
        public List<BankStatementEntry> getList() {
            final CriteriaBuilder cb = BankStatementEntryDao.this.em.get().getCriteriaBuilder();
            final CriteriaQuery<BankStatementEntry> cq = cb.createQuery(BankStatementEntry.class);
            Root<BankStatementEntry> root = cq.from(BankStatementEntry.class);
            // Both bounds are inclusive, so entries whose booking date equals startDate or endDate
            // are returned.
            cq.where(
                    cb.and(
                            cb.greaterThanOrEqualTo(root.get(BankStatementEntry_.bookgDt),
                                    startDate),
                            cb.lessThanOrEqualTo(root.get(BankStatementEntry_.bookgDt),
                                    endDate)
                    )
            );
            cq.select(root);
            return BankStatementEntryDao.this.em.get().createQuery(cq).getResultList();
        }

        public Date getStartDate() { return startDate; }
        public void setStartDate(Date startDate) {
            Date oldStartDate = this.startDate;
            this.startDate = startDate;
            firePropertyChange("startDate", oldStartDate, startDate);
        }

        public Date getEndDate() { return endDate; }
        public void setEndDate(Date endDate) {
            Date oldEndDate = this.endDate;
            this.endDate = endDate;
            firePropertyChange("endDate", oldEndDate, endDate);
        }

        /**
         * Returns null because a range is a transient filter, not a stored entity.
         */
        @Override
        public Long getId() { return null; }
    }

    public DomainObjectListProvider<BankStatementEntry> getAll() {
        return new All();
    }

    /**
     * Orders by booking date descending and caps the result at nr rows, so getTop(5) yields the
     * five latest bookings; entries with equal dates come back in whatever order the database
     * returns them.
     */
    public List<BankStatementEntry> getTop(int nr) {
        final CriteriaBuilder cb = this.em.get().getCriteriaBuilder();
        final CriteriaQuery<BankStatementEntry> cq = cb.createQuery(BankStatementEntry.class);
        Root<BankStatementEntry> root = cq.from(BankStatementEntry.class);
        cq.select(root).orderBy(cb.desc(root.get(BankStatementEntry_.bookgDt)));
        return this.em.get().createQuery(cq).setMaxResults(nr).getResultList();
    }

    public Range getRange(Date startDate, Date endDate) {
        return new Range(startDate,endDate);
    }
}
