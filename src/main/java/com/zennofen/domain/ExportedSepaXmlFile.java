package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

/**
 * {@link ExportedFile} of a SEPA XML document, with its number of
 * transactions, control sum and currency.
 */
@Entity
public class ExportedSepaXmlFile extends ExportedFile {

	/**
	 * save information that can be used by external parties
	 */
	private Integer nbOfTxs;

	/**
	 * save information that can be used by external parties, with the scale of {@link #getCurrency()} (see
	 * {@link Currency#getDefaultFractionDigits()}).
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal ctrlSum;

	/**
	 * Stored as the enum name in a three-character column. Defaults to EUR.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency currency = Currency.EUR;

	public ExportedSepaXmlFile() {
		super();
	}

	/**
	 * save information that can be used by external parties
	 */
	@Visualize(sortOrder = 32, enabled = false)
	public Integer getNbOfTxs() {
		return nbOfTxs;
	}

	public void setNbOfTxs(Integer nbOfTxs) {
		Integer oldNbOfTxs = this.nbOfTxs;
		this.nbOfTxs = nbOfTxs;
		this.firePropertyChange("nbOfTxs", oldNbOfTxs, nbOfTxs);
	}

	/**
	 * save information that can be used by external parties
	 */
	@Visualize(sortOrder = 34, enabled = false)
	public BigDecimal getCtrlSum() {
		return ctrlSum;
	}

	/**
	 * The scale is adjusted before the event fires, so listeners see the rescaled value.
	 */
	public void setCtrlSum(BigDecimal ctrlSum) {
		BigDecimal prev = this.ctrlSum;
		this.ctrlSum = ctrlSum;
		// update scale
		updateScale();
		this.firePropertyChange("ctrlSum", prev, this.ctrlSum);
	}

	@Visualize(sortOrder = 35, enabled = false)
	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Re-applying ctrlSum rescales it to the new currency's fraction digits. Only a ctrlSum change
	 * is fired, with no event for currency.
	 */
	public void setCurrency(Currency currency) {
		this.currency = currency;
		// update scale
		setCtrlSum(ctrlSum);
	}

	private void updateScale() {

		// When disabled, ctrlSum is kept exactly as given.
		if (!isUpdateScaleEnabled()) {
			return;
		}

		if ((null != ctrlSum) && (null != currency)) {
			// UNNECESSARY only pads and never rounds. With 2 fraction digits, 12.3 becomes 12.30,
			// but 12.345 throws ArithmeticException.
			ctrlSum = ctrlSum.setScale(currency.getDefaultFractionDigits(), RoundingMode.UNNECESSARY);
		}
	}

	/**
	 * Rescaling on save and load keeps stored and loaded sums at the currency's scale. The column
	 * holds at most 5 fraction digits.
	 */
	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScale();
	}

	@PostLoad
	public void onLoad() {
		updateScale();
	}

}
