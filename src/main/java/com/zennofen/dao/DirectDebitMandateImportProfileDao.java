/*
 * Binds the import-profile DAO base to DirectDebitMandateImportProfile, so Guice can inject a DAO
 * for that entity with its EntityManager provider and type literal.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandateImportProfile;

import javax.persistence.EntityManager;

public class DirectDebitMandateImportProfileDao extends ImportProfileDao<DirectDebitMandateImportProfile> {
    
    @Inject
    protected DirectDebitMandateImportProfileDao(Provider<EntityManager> em,
            TypeLiteral<DirectDebitMandateImportProfile> tl) {
        super(em, tl);
    }

}
