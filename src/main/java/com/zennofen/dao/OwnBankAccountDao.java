/*
 * Lists own bank accounts, capped at the limit that FeatureManager reports.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import javax.persistence.EntityManager;

public class OwnBankAccountDao extends BankAccountDao<OwnBankAccount> {

    private final FeatureManager featureManager;

    @Inject
    protected OwnBankAccountDao(Provider<EntityManager> em, TypeLiteral<OwnBankAccount> tl, FeatureManager featureManager) {
        super(em, tl);
        this.featureManager = featureManager;
    }

    /**
     * getList truncates findAll's result to the first limit entries in query order; for example, 5
     * accounts with a limit of 3 return the first 3. The limit is read on every call, so a changed
     * limit takes effect on the next listing. The truncated result is a subList view of the found
     * list.
     */
    public class All implements DomainObjectListProvider<OwnBankAccount> {
        public List<OwnBankAccount> getList() {

            List<OwnBankAccount> list = findAll();

            int limit = featureManager.getOwnBankAccountLimit();
            if (list.size() > limit)
                list = list.subList(0, limit);
            return list;
        }
    }

    public DomainObjectListProvider<OwnBankAccount> getAll() {
        return (new All());
    }
}
