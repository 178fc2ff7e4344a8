/*
 * Reads the single stored license, kept under id 1, and replaces it with a newer verified license.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.License;

import java.util.Arrays;

import javax.persistence.EntityManager;

public class LicenseDao extends GenericDao<License> {

    @Inject
    public LicenseDao(Provider<EntityManager> em, TypeLiteral<License> tl) {
        super(em, tl);
    }

    public License getLicense() {
        return em.get().find(License.class, (long) 1);
    }

    public void updateLicense(License lic, License newLic) {
        if (lic == null || newLic == null)
            return;

        // Replaces only a license that verifies and carries a different signature; taking the old
        // id makes merge overwrite the stored row instead of adding one.
        if (newLic.verify() && !Arrays.equals(lic.getSignature(), newLic.getSignature())) {
            newLic.setId(lic.getId());
            merge(newLic);
        }
    }
}
