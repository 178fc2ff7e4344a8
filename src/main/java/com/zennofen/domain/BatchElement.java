/*
 * Lets batch code treat any transaction the same way: assign its batch, create its end-to-end id,
 * and read its IBANs, amount, currency, remittance and reconciliation state.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

/**
 * A transaction that belongs to a batch of type B.
 */
public interface BatchElement<B> {

	public B getBatch();

	public void setBatch(B batch);

	public void createEndToEndId();

	public String getEndToEndId();

	public String getOwnIban();

	public String getPeerIban();

	public CountryCode getPeerDba_country();

	public BigDecimal getInstdAmt();

	public Currency getInstdAmt_Ccy();

	public String getRmtInfStrd();

	public String getRmtInfUstrd();

	public ReconciliationStatus getReconciliationStatus();
}
