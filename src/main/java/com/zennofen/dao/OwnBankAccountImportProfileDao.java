/*
 * Binds ImportProfileDao to own-bank-account import profiles, so name lookup and header matching
 * run against that entity type.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.OwnBankAccountImportProfile;

import javax.persistence.EntityManager;

public class OwnBankAccountImportProfileDao extends ImportProfileDao<OwnBankAccountImportProfile> {

    @Inject
    protected OwnBankAccountImportProfileDao(Provider<EntityManager> em, TypeLiteral<OwnBankAccountImportProfile> tl) {
        super(em, tl);
    }
}
