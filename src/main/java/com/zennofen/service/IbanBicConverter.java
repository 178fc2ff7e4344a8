package com.zennofen.service;

/**
 * Derives the BIC of an account from its IBAN.
 */
public interface IbanBicConverter {

    /**
     * @return the BIC, or null when it cannot be derived.
     */
    String getBicByIban(String iban);
}
