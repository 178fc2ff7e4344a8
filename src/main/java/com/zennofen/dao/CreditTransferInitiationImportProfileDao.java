/*
 * Binds the import-profile DAO base to CreditTransferInitiationImportProfile, so Guice can inject
 * a DAO for that entity with its EntityManager provider and type literal.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferInitiationImportProfile;

import javax.persistence.EntityManager;

public class CreditTransferInitiationImportProfileDao extends ImportProfileDao<CreditTransferInitiationImportProfile> {
    
    @Inject
    protected CreditTransferInitiationImportProfileDao(Provider<EntityManager> em,
            TypeLiteral<CreditTransferInitiationImportProfile> tl) {
        super(em, tl);
    }

}
