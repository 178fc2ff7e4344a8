/*
 * Binds ImportProfileDao to peer-bank-account import profiles, so name lookup and header matching
 * run against that entity type.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.PeerBankAccountImportProfile;

import javax.persistence.EntityManager;

public class PeerBankAccountImportProfileDao extends ImportProfileDao<PeerBankAccountImportProfile> {

    @Inject
    protected PeerBankAccountImportProfileDao(Provider<EntityManager> em, TypeLiteral<PeerBankAccountImportProfile> tl) {
        super(em, tl);
    }
}
