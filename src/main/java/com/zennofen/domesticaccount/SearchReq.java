/*
 * Constant order matters: AccountDef maps layout letters n, b, s and k to these by index.
 */
package com.zennofen.domesticaccount;

/**
 * The parts of a domestic bank account; an {@link AccountDef} names those needed to find an account.
 */
public enum SearchReq {
    NUMBER, BANKCODE, BRANCHCODE, CHECKCODE
}
