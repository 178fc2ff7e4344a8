/*
 * Data access for peer bank accounts: lookup by unique id, listing, and removal that first clears
 * the account's group memberships.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccount_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import javax.persistence.EntityManager;

public class PeerBankAccountDao extends BankAccountDao<PeerBankAccount> {

    private PeerBankAccountGroupMembershipDao membershipDao;

    @Inject
    protected PeerBankAccountDao(Provider<EntityManager> em, TypeLiteral<PeerBankAccount> tl, PeerBankAccountGroupMembershipDao membershipDao) {
        super(em, tl);
        this.membershipDao = membershipDao;
    }

    /**
     * Delegates to getByUniqueProperty with the uniqueId attribute of the metamodel.
     */
    public PeerBankAccount getByUniqueId(String uniqueId) {
        return getByUniqueProperty(PeerBankAccount_.uniqueId, uniqueId);
    }

    public class All implements DomainObjectListProvider<PeerBankAccount> {
        public List<PeerBankAccount> getList() {
            return findAll();
        }
    }

    public DomainObjectListProvider<PeerBankAccount> getAll() {
        return (new All());
    }

    /**
     * Deletes the account's memberships before the account so no membership is left pointing at a
     * removed row. All deletes share one transaction that rolls back on any exception. pba must
     * already be managed, because EntityManager.remove rejects detached entities and, unlike group
     * removal, no merge happens here.
     */
    @Transactional(rollbackOn = Exception.class)
    public void remove(PeerBankAccount pba) throws Exception {

        List<PeerBankAccountGroupMembership> memberships = membershipDao.getMemberships(pba);

        for (PeerBankAccountGroupMembership m : memberships)
            membershipDao.removeGeneric(m);

        em.get().remove(pba);
    }
}
