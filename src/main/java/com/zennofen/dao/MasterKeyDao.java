/*
 * Fetches the most recent master key recorded for a license serial.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.MasterKey;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class MasterKeyDao extends GenericDao<MasterKey> {

    @Inject
    protected MasterKeyDao(Provider<EntityManager> em, TypeLiteral<MasterKey> tl) {
        super(em, tl);
    }

    /**
     * Orders by descending id, so the newest key wins. Limiting to one row lets getSingleResult
     * succeed when several keys share the serial, and null is returned when none exists.
     */
    public MasterKey getByLicenseSerial(String serial) {
        Query q = em.get().createQuery("SELECT m FROM MasterKey m WHERE m.serial = :serial ORDER BY m.id DESC");
        q.setParameter("serial", serial);
        q.setMaxResults(1);

        try {
            return (MasterKey) q.getSingleResult();
        }
        catch (NoResultException nre) {
            return null;
        }
    }

}
