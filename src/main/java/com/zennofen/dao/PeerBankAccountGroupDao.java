/*
 * Data access for peer bank account groups: listing with optional exclusions, lookup by name, and
 * removal that also deletes the group's memberships through the membership DAO.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccountGroup_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

public class PeerBankAccountGroupDao extends GenericDao<PeerBankAccountGroup> {

    private final PeerBankAccountGroupMembershipDao membershipDao;

    @Inject
    protected PeerBankAccountGroupDao(Provider<EntityManager> em, TypeLiteral<PeerBankAccountGroup> tl, PeerBankAccountGroupMembershipDao membershipDao) {
        super(em, tl);
        this.membershipDao = membershipDao;
    }

    /**
     * Provider that lists all groups minus those in exceptSet. Exclusion uses the set's contains,
     * so it depends on the groups' equals and hashCode. A null set, as from getAll, disables
     * filtering.
     */
    public class AllExcept implements DomainObjectListProvider<PeerBankAccountGroup> {
        
        private Set<PeerBankAccountGroup> exceptSet;
        
        public AllExcept() {
            this.exceptSet = null;
        }
        
        public AllExcept(Set<PeerBankAccountGroup> exceptSet) {
            this.exceptSet = exceptSet;
        }
        public List<PeerBankAccountGroup> getList() {
            
            List<PeerBankAccountGroup> list = findAll();
            if (null != exceptSet)
                list = list.stream().filter(e -> !exceptSet.contains(e)).collect(Collectors.toList());
            
            return list;
        }
    }

    public DomainObjectListProvider<PeerBankAccountGroup> getAll() {
        return (new AllExcept());
    }
    
    public DomainObjectListProvider<PeerBankAccountGroup> getAllExcept(Set<PeerBankAccountGroup> exceptSet) {
        return (new AllExcept(exceptSet));
    }

    /**
     * Delegates to getByUniqueProperty with the name attribute of the metamodel.
     */
    public PeerBankAccountGroup getByName(String name) {
        return getByUniqueProperty(PeerBankAccountGroup_.name, name);
    }

    /**
     * merge reattaches a possibly detached group so EntityManager.remove accepts it, and the
     * membership query then uses the managed instance. Memberships are deleted before the group,
     * all in one transaction rolled back on any exception.
     */
    @Transactional(rollbackOn = Exception.class)
    public void remove(PeerBankAccountGroup group) throws Exception {

        group = em.get().merge(group);
        List<PeerBankAccountGroupMembership> memberships = membershipDao.getMemberships(group);

        for (PeerBankAccountGroupMembership m : memberships)
            membershipDao.removeGeneric(m);

        em.get().remove(group);
    }
}
