/*
 * Binds the import-profile DAO base to DirectDebitInitiationImportProfile, so Guice can inject a
 * DAO for that entity with its EntityManager provider and type literal.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitInitiationImportProfile;

import javax.persistence.EntityManager;

public class DirectDebitInitiationImportProfileDao extends ImportProfileDao<DirectDebitInitiationImportProfile> {
    
    @Inject
    protected DirectDebitInitiationImportProfileDao(Provider<EntityManager> em,
            TypeLiteral<DirectDebitInitiationImportProfile> tl) {
        super(em, tl);
    }

}
