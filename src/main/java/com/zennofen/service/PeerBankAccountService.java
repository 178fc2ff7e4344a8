/*
 * Builds a domestic account key from the creditor fields of a credit transfer or the debtor fields
 * of a direct debit, and asks the peer account DAO for the stored account with that key.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.PeerBankAccount;

/**
 * Finds the peer account of a transaction by its domestic account data, for transactions that
 * match no peer account by unique id or IBAN.
 */
public class PeerBankAccountService {

	private final PeerBankAccountDao peerBankAccountDao;

	@Inject
	public PeerBankAccountService(PeerBankAccountDao peerBankAccountDao) {
		this.peerBankAccountDao = peerBankAccountDao;
	}

	/**
	 * @return the creditor's account, or null if none or several match
	 */
	public PeerBankAccount findByCti(CreditTransferInitiation tx) {
		// Arguments follow the DomesticBankAccount constructor order of number, country, bank
		// code, branch code and check code, so swapping two fields would look up a different
		// account.
		return peerBankAccountDao.getByDomesticBankAccount(new DomesticBankAccount(tx.getCdtrAccountNumber(), tx.getCdtrDba_country(),
				tx.getCdtrDba_bankCode(), tx.getCdtrDba_branchCode(), tx.getCdtrDba_checkCode()));
	}

	/**
	 * @return the debtor's account, or null if none or several match
	 */
	public PeerBankAccount findByDdi(DirectDebitInitiation tx) {
		return peerBankAccountDao.getByDomesticBankAccount(new DomesticBankAccount(tx.getDbtrAccountNumber(), tx.getDbtrDba_country(),
				tx.getDbtrDba_bankCode(), tx.getDbtrDba_branchCode(), tx.getDbtrDba_checkCode()));
	}
}
