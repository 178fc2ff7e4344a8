/*
 * Counts scheduled tasks that are still pending when measured against a cutoff date, using a
 * Criteria count query.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

public class ScheduledTaskDao extends GenericDao<ScheduledTask> {

    @Inject
    public ScheduledTaskDao(Provider<EntityManager> em, TypeLiteral<ScheduledTask> tl) {
        super(em, tl);
    }

    /**
     * Counts tasks whose status is not DONE and whose executionDate is at or before the cutoff,
     * inclusive. For example, with a cutoff of noon, a pending task due exactly at noon counts,
     * while a DONE task or one due later does not. In SQL a null status or null date fails these
     * comparisons, so such rows are not counted. The COUNT query returns one value, 0 when nothing
     * matches.
     */
    public Long getNumberOfUpcomingScheduledTasksWithExecutionDateBefore(Date before) {
        
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<Long> cq = cb.createQuery(Long.class);
        Root<ScheduledTask> root = cq.from(ScheduledTask.class);
        cq.select(cb.count(root)).where(
            cb.and(
                cb.notEqual(root.get(ScheduledTask_.scheduledTaskStatus), ScheduledTaskStatus.DONE),
                cb.lessThanOrEqualTo(root.get(ScheduledTask_.executionDate), before)
            )
        );

        return em.get().createQuery(cq).getSingleResult();
    }
}
