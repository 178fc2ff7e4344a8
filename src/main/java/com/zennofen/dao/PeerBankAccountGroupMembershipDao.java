/*
 * Data access for the join entity linking peer bank accounts to groups. Lookups filter memberships
 * by account, by group, or by both, and some map the matching memberships to the entity on the
 * other side. The account and group DAOs use it to clear memberships before deletion.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccountGroupMembership_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.SingularAttribute;

public class PeerBankAccountGroupMembershipDao extends GenericDao<PeerBankAccountGroupMembership> {

    @Inject
    protected PeerBankAccountGroupMembershipDao(Provider<EntityManager> em, TypeLiteral<PeerBankAccountGroupMembership> tl) {
        super(em, tl);
    }

    public class All implements DomainObjectListProvider<PeerBankAccountGroupMembership> {
        public List<PeerBankAccountGroupMembership> getList() {
            return findAll();
        }
    }

    public DomainObjectListProvider<PeerBankAccountGroupMembership> getAll() {
        return (new All());
    }

    /**
     * Returns one group per membership of the account, in findByProperty order; an account with no
     * memberships gives an empty list, and duplicate membership rows give repeated groups.
     */
    public List<PeerBankAccountGroup> getGroups(PeerBankAccount peerBankAccount) {

        List<PeerBankAccountGroupMembership> list = findByProperty(PeerBankAccountGroupMembership_.peerBankAccount,
            peerBankAccount);
        List<PeerBankAccountGroup> groups = new ArrayList<PeerBankAccountGroup>();
        for (PeerBankAccountGroupMembership e : list) {
            groups.add(e.getPeerBankAccountGroup());
        }

        return groups;
    }

    public List<PeerBankAccountGroupMembership> getMemberships(PeerBankAccount peerBankAccount) {

        return findByProperty(PeerBankAccountGroupMembership_.peerBankAccount,
            peerBankAccount);
    }

    public List<PeerBankAccountGroupMembership> getMemberships(PeerBankAccountGroup group) {

        return findByProperty(PeerBankAccountGroupMembership_.peerBankAccountGroup,
            group);
    }

    /**
     * Maps each of the group's memberships to its account, one entry per membership, so the result
     * is empty for a group with no members.
     */
    public List<PeerBankAccount> getPeerBankAccounts(PeerBankAccountGroup group) {
        List<PeerBankAccountGroupMembership> memberships = getMemberships(group);
        List<PeerBankAccount> pbas = new ArrayList<>();
        for (PeerBankAccountGroupMembership e : memberships) {
            pbas.add(e.getPeerBankAccount());
        }

        return pbas;
    }

    /**
     * Matches memberships on both the group and the account. columns and keys are paired by
     * position, so their order must stay aligned. An empty result means the account is not in the
     * group.
     */
    public List<PeerBankAccountGroupMembership> getMemberships(PeerBankAccountGroup group, PeerBankAccount pba) {
        List<SingularAttribute<? super PeerBankAccountGroupMembership, ?>> columns = new ArrayList<SingularAttribute<? super PeerBankAccountGroupMembership, ?>>();
        columns.add(PeerBankAccountGroupMembership_.peerBankAccountGroup);
        columns.add(PeerBankAccountGroupMembership_.peerBankAccount);
        List<Object> keys = new ArrayList<Object>();
        keys.add(group);
        keys.add(pba);

        return findByProperties(columns, keys);
    }
}
