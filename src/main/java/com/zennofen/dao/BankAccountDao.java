/*
 * Looks up stored bank accounts by IBAN or by domestic account details. The domestic lookup
 * normalizes the input, collects column/value pairs for the parts the country's format has and the
 * input fills, and queries them together, accepting only a unique hit. When the full query finds
 * nothing, it retries once with just the parts the country requires.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.BankAccount_;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.domesticaccount.SearchReq;
import com.zennofen.service.IbanBicConverterImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.SingularAttribute;

import org.apache.commons.lang3.StringUtils;

public class BankAccountDao<T extends BankAccount> extends GenericDao<T> {

    @Inject
    protected BankAccountDao(Provider<EntityManager> em, TypeLiteral<T> tl) {
        super(em, tl);
    }

    public T getByDomesticBankAccount(DomesticBankAccount dba) {
        return getByDomesticBankAccount(dba, false);
    }

    /**
     * With onlySearchRequired false, every available part is matched; with true, only parts in the
     * country's search requirements are, which loosens the query. The retry passes true, so
     * recursion stops after one level.
     */
    public T getByDomesticBankAccount(DomesticBankAccount dba, boolean onlySearchRequired) {
        List<SingularAttribute<? super T, ?>> columns = new ArrayList<>();
        List<Object> keys = new ArrayList<>();

        DomesticBankAccount normDba = dba.normalize();

        if(null == normDba.getCountry()) {
            return null;
        }

        AccountDef def = AccountDef.getAccountDef(normDba.getCountry());
        if(null == def) {
            return null;
        }

        // Copied into a new set because matched requirements are removed from it; anything left
        // afterwards means a required part was empty, and the method returns null without
        // querying.
        Set<SearchReq> req = new HashSet<SearchReq>(def.getSearchRequirements());

        // Country is only matched when an account number is present.
        if(StringUtils.isNotEmpty(normDba.getBankAccountNumber())) {
            columns.add(BankAccount_.dba_country); keys.add(normDba.getCountry());
        }

        if(!onlySearchRequired || req.contains(SearchReq.NUMBER))
            if(IbanBicConverterImpl.hasAccountNumber(normDba.getCountry()) &&
                    StringUtils.isNotEmpty(normDba.getBankAccountNumber())) {
                columns.add(BankAccount_.accountNumber); keys.add(normDba.getBankAccountNumber());
                req.remove(SearchReq.NUMBER);
            }

        if(!onlySearchRequired || req.contains(SearchReq.BANKCODE))
            if(IbanBicConverterImpl.hasBankCode(normDba.getCountry()) &&
                    StringUtils.isNotEmpty(normDba.getBankCode())) {
                columns.add(BankAccount_.dba_bankCode); keys.add(normDba.getBankCode());
                req.remove(SearchReq.BANKCODE);
            }

        if(!onlySearchRequired || req.contains(SearchReq.BRANCHCODE))
            if(IbanBicConverterImpl.hasBranchCode(normDba.getCountry()) &&
                    StringUtils.isNotEmpty(normDba.getBranchCode())) {
                columns.add(BankAccount_.dba_branchCode); keys.add(normDba.getBranchCode());
                req.remove(SearchReq.BRANCHCODE);
            }

        if(!onlySearchRequired || req.contains(SearchReq.CHECKCODE))
            if(IbanBicConverterImpl.hasCheckCode(normDba.getCountry()) &&
                    StringUtils.isNotEmpty(normDba.getCheckCode())) {
                columns.add(BankAccount_.dba_checkCode); keys.add(normDba.getCheckCode());
                req.remove(SearchReq.CHECKCODE);
            }

        if(!req.isEmpty()) {
            return null;
        }

        if(columns.size()==0) {
            return null;
        }
        List<T> result = findByProperties(columns, keys);

        // Example: a country requires NUMBER and BANKCODE, and the input has number, bank code and
        // branch code. The first pass matches country, number, bank code and, if the country has
        // branch codes, branch code. If the stored record differs only in branch code, the retry
        // matches country, number and bank code.
        if(!onlySearchRequired) {
            if (result.size() == 0) {
                return getByDomesticBankAccount(normDba, true);
            }
        }
        // Several hits count as not found, as does an empty result on the restricted pass.
        if(result.size()!=1) {
            return null;
        }
        return result.get(0);
    }

    public T getByIban(String iban) {
        return getByUniqueProperty(BankAccount_.iban, iban);
    }
}
