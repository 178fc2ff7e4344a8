/*
 * Returns the country of the mandate's debtor account for the structured-reference check, or null
 * when the mandate has no debtor, so a debtor-less mandate never throws here.
 */
package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DirectDebitMandate;

/**
 * Checks a mandate's default structured reference against the country of its debtor's account.
 */
public class DirectDebitMandateRmtInfStrdValidator extends RmtInfStrdValidator<DirectDebitMandate> {

	@Override
	protected CountryCode getCountryCode(DirectDebitMandate mandate) {
		return null == mandate.getDebtor() ? null : mandate.getDebtor().getDba_country();
	}
}
