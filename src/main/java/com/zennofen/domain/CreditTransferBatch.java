/*
 * Credit-transfer batch entity that binds Batch to CreditTransferInitiation entries and gives
 * message ids the default prefix "C". It adds an export format, a payment method, a charge bearer
 * and a multi-bank flag. copyOwnBankAccount fills these from the defaults of an OwnBankAccount
 * after the base copy and then notifies the copy listeners. Entries are kept through the inverse
 * "batch" side, and addCreditTransferInitiation updates both sides when an entry moves between
 * batches.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.HidePmtMtdField;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.ObaToCreditTransferBatchLookup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.BatchInfoGroup;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.util.Collection;
import java.util.HashSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;

import org.apache.commons.lang3.StringUtils;

@Entity
public class CreditTransferBatch extends
		Batch<CreditTransferInitiation, CreditTransferBatch> {

	@Enumerated(EnumType.STRING)
	private SctFormat exportFormat;

	/**
	 * Payment method, TRF (Credit Transfer) by default.
	 */
	@Enumerated(EnumType.STRING)
	private PaymentMethod3Code pmtMtd = PaymentMethod3Code.TRF;

	/**
	 * Charge bearer, SLEV ("Following service level") by default.
	 */
	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code chargeBearer = ChargeBearerType1Code.SLEV;

	
	/**
	 * Primitive and non-null, so a stored batch always has an explicit flag, false by default.
	 */
	@Column(nullable=false)
	private boolean multiBank = false;
	
	/**
	 * The entry's batch field owns the link, so adding to this collection alone does not persist
	 * it and setBatch must be called as well; removing the batch also removes its entries.
	 */
	@OneToMany(mappedBy = "batch", cascade = { CascadeType.PERSIST,
			CascadeType.MERGE, CascadeType.REMOVE })
	private Collection<CreditTransferInitiation> entries = new HashSet<CreditTransferInitiation>();

	@Override
	@Visualize(sortOrder = 60, enabledFeature = FeatureIndicator.MultiCurrency.class, group = BankAccountGroup.class, showInTableViewer = false)
	public Currency getAcct_Ccy() {
		return super.getAcct_Ccy();
	}

	@Override
	public Collection<CreditTransferInitiation> getEntries() {
		return entries;
	}

	public void setEntries(Collection<CreditTransferInitiation> entries) {
		Collection<CreditTransferInitiation> oldEntries = this.entries;
		this.entries = entries;
		firePropertyChange("entries", oldEntries, entries);
	}

	public void addCreditTransferInitiation(CreditTransferInitiation cti) {
		// Adding an entry that is already present does nothing.
		if (!this.getEntries().contains(cti)) {
			this.getEntries().add(cti);
			if (cti.getBatch() != null) {
				// The previous batch is read before setBatch overwrites it, so the entry leaves
				// that batch's collection.
				cti.getBatch().getEntries().remove(cti);
			}
			cti.setBatch(this);
		}
	}

	@Override
	public String getMsgIdDefaultPrefix() {
		return "C";
	}

	@Override
	@Visualize(sortOrder = 40, enabled = false, group = BankAccountGroup.class, showInTableViewer = false, lookup = ObaToCreditTransferBatchLookup.class)
	public String getAcct_Id_IBAN() {
		return super.getAcct_Id_IBAN();
	}
	
	/**
	 * Gets the format to use when exporting.
	 * @return The SCT format
	 */
	@Visualize(sortOrder = 70, group = BankAccountGroup.class, enabled = false, customAction = HidePmtMtdField.class)
	public SctFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(SctFormat value) {
		SctFormat oldExportFormat = this.exportFormat;
		this.exportFormat = value;
		firePropertyChange("exportFormat", oldExportFormat, value);
	}

	/**
	 * Gets the Payment Method.
	 * 
	 * @return PaymentMethod3Code
	 */
	@Visualize(sortOrder = 120, group = BatchInfoGroup.class, showInTableViewer = false)
	public PaymentMethod3Code getPmtMtd() {
		return this.pmtMtd;
	}

	/**
	 * Sets the Payment Method.
	 * 
	 * @param value
	 *            (PaymentMethod3Code)
	 */
	public void setPmtMtd(PaymentMethod3Code value) {
		PaymentMethod3Code oldPmtMtd = this.pmtMtd;
		this.pmtMtd = value;
		firePropertyChange("pmtMtd", oldPmtMtd, value);
	}
	
	@Visualize(sortOrder = 80, feature = FeatureIndicator.MultiCurrency.class, group = BankAccountGroup.class, enabled = false, showInTableViewer = false)
	public ChargeBearerType1Code getChargeBearer() {
		return chargeBearer;
	}

	public void setChargeBearer(ChargeBearerType1Code chargeBearer) {
		ChargeBearerType1Code oldChargeBearer = this.chargeBearer;
		this.chargeBearer = chargeBearer;
		firePropertyChange("chargeBearer", oldChargeBearer, chargeBearer);
	}

	@Visualize(sortOrder = 115, feature = FeatureIndicator.MultiCurrency.class, group = BatchInfoGroup.class, showInTableViewer = false)
	public boolean isMultiBank() {
		return multiBank;
	}

	public void setMultiBank(boolean multiBank) {
		Boolean oldMultiBank = this.multiBank;
		this.multiBank = multiBank;
		firePropertyChange("multiBank", oldMultiBank, multiBank);
	}

	@Override
	public void copyOwnBankAccount(final OwnBankAccount oba) {
		// This check runs before the base copy overwrites the IBAN. With IBAN X and currency USD,
		// copying an account with IBAN X keeps USD, while an account with IBAN Y replaces the
		// currency with that account's currency.
		if (null==getAcct_Ccy() || !StringUtils.equals(getAcct_Id_IBAN(), oba.getIban())){
			setAcct_Ccy(oba.getCurrency());
		}
		super.copyOwnBankAccount(oba);

		setExportFormat(oba.getDefaultSctFormat());
		setBtchBookg(oba.getDefaultSctBtchBookg());
		setChargeBearer(oba.getDefaultCtChargeBearer());
		setMultiBank(oba.isMultiBankSct());
		// Fired last, so listeners re-read a batch whose fields have all been copied.
		fireOwnBankAccountChanged();
		
	}

	/**
	 * Checks whether all elements are correct SEPA payments.
	 * @return True if and only if all elements allow a SEPA file export.
	 */
	public boolean isSepaCompliant() {
		// Returns false at the first non-compliant entry; an empty batch counts as compliant.
		for (final CreditTransferInitiation cti : getEntries()) {
			if (!cti.sepaCompliant())
				return false;
		}
		return true;
	}

}
