/*
 * JPQL lookups of license transfers by transfer uuid, by the serial of the linked snapshot, or by
 * status. Single-result queries turn NoResultException into a null or zero result, and the list
 * queries return unchecked raw results.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.LicenseTransfer;
import com.zennofen.domain.LicenseTransferStatus;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class LicenseTransferDao extends GenericDao<LicenseTransfer> {

    @Inject
    public LicenseTransferDao(Provider<EntityManager> em, TypeLiteral<LicenseTransfer> tl) {
        super(em, tl);
    }

    /**
     * Counts transfers in NOTIFIED status whose snapshot carries the serial; a COUNT query yields
     * one row even when nothing matches, so the catch only guards and returns 0.
     */
    public Long getCountForNotifiedLicenseSerial(String serial) {

        Query q = em.get().createQuery(
            "SELECT COUNT(t) FROM LicenseTransfer t JOIN t.snapshot s WHERE s.serial = :serial AND t.status = :status");
        q.setParameter("serial", serial);
        q.setParameter("status", LicenseTransferStatus.NOTIFIED);

        try {
            Long count = (Long) q.getSingleResult();
            return count;
        }
        catch (NoResultException nre) {
            return (long) 0;
        }
    }

    /**
     * Returns null when no transfer has the uuid; several matching rows would raise
     * NonUniqueResultException, which is not caught here.
     */
    public LicenseTransfer getByUuid(String uuid) {

        Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t WHERE t.uuid = :uuid");
        q.setParameter("uuid", uuid);

        try {
            return (LicenseTransfer) q.getSingleResult();
        }
        catch (NoResultException nre) {
            return null;
        }
    }

    public List<LicenseTransfer> getBySerial(String serial) {

        // The inner join on snapshot means transfers without a snapshot are never listed.
        Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t JOIN t.snapshot s WHERE s.serial = :serial");
        q.setParameter("serial", serial);

        return q.getResultList();
    }

    public List<LicenseTransfer> getByState(LicenseTransferStatus state) {
        Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t WHERE t.status = :status");
        q.setParameter("status", state);

        return q.getResultList();
    }
}
