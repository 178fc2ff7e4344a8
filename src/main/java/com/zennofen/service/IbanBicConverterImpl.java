/*
 * Turns an IBAN into a BIC through the domestic account parsed from it. The static checks tell
 * which domestic account parts a country's AccountDef defines, and each is false when the country
 * has no AccountDef.
 */
package com.zennofen.service;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;

/**
 * Takes the bank code out of the IBAN and looks it up in the country's BIC table.
 */
public class IbanBicConverterImpl implements IbanBicConverter {

    @Override
    public String getBicByIban(String iban) {
        DomesticBankAccount dba = AccountDef.toDomesticBankAccount(iban);
        // An IBAN that yields no domestic account gives null instead of an exception.
        return null == dba ? null : dba.toBic();
    }

    public static boolean hasAccountNumber(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        return null != def && null != def.getNumberDef();
    }

    public static boolean hasBankCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        return null != def && null != def.getBankCodeDef();
    }

    public static boolean hasBranchCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        return null != def && null != def.getBranchCodeDef();
    }

    public static boolean hasCheckCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        return null != def && null != def.getCheckCodeDef();
    }
}
