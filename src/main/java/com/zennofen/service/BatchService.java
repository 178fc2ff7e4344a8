/*
 * Shared helpers for batch services: the omit-BIC flag comes from the own account whose IBAN
 * equals the batch IBAN, and the per-currency totals built by getTotalTransactionsAmount feed
 * getTotalAmountString. Subclasses read exported files back into payment groups. The entity
 * manager provider passed to the constructor is not kept.
 */
package com.zennofen.service;

import com.google.inject.Provider;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

/**
 * Shared base of the credit transfer and direct debit batch services.
 */
public abstract class BatchService {

	private final OwnBankAccountDao ownBankAccountDao;

	protected BatchService(OwnBankAccountDao ownBankAccountDao, Provider<EntityManager> em) {
		this.ownBankAccountDao = ownBankAccountDao;
	}

	/**
	 * The omit-BIC setting of the batch's own account, found by the batch IBAN. Without such an
	 * account the BIC is omitted.
	 */
	protected boolean getOmitBicFlag(Batch<?, ?> batch) {
		OwnBankAccount oba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());
		return null == oba || oba.isOmitBicInSepaPayments();
	}

	/**
	 * Sums the amounts per currency, sorted by currency. Elements without an amount add nothing.
	 */
	@SuppressWarnings("rawtypes")
	protected SortedMap<Currency, BigDecimal> getTotalTransactionsAmount(Collection<BatchElement> elements) {
		// TreeMap keeps the currencies in Currency's natural order, which is also the order of the
		// totals string.
		SortedMap<Currency, BigDecimal> totals = new TreeMap<>();
		for (BatchElement e : elements) {
			if (null != e.getInstdAmt()) {
				// merge stores the first amount of a currency and adds later ones, so 10.00 EUR
				// and 5.50 EUR give 15.50 EUR.
				totals.merge(e.getInstdAmt_Ccy(), e.getInstdAmt(), BigDecimal::add);
			}
		}
		return totals;
	}

	/**
	 * E.g. "123.45 EUR, 10.00 USD", each amount with its currency's fraction digits.
	 */
	protected String getTotalAmountString(Map<Currency, BigDecimal> totals) {
		// setScale rounds half up to the currency's fraction digits, so 10.005 with two digits
		// becomes 10.01, and toPlainString keeps exponent notation out of the text.
		return totals.entrySet().stream()
				.map(t -> t.getValue().setScale(t.getKey().getDefaultFractionDigits(), RoundingMode.HALF_UP).toPlainString() + " " + t.getKey().name())
				.collect(Collectors.joining(", "));
	}

	/**
	 * The payment groups (PmtInf) of an exported file; empty if the file cannot be read.
	 */
	public abstract List<PaymentGroupInformationModelTemplate> getPaymentGroups(ExportedFile file);
}
