/*
 * Persists a batch of direct-debit initiations together with batch-level defaults: the creditor
 * scheme id, the local instrument, the sequence type, the useSeqTpFrst flag and the export format.
 * Each setter stores the new value and passes the old and new values to firePropertyChange.
 * copyOwnBankAccount fills these defaults from an OwnBankAccount and its direct-debit contract,
 * and signals the account change only after every field is set. Each DirectDebitInitiation's batch
 * field owns the link to its batch, so addDirectDebitInitiation updates both sides together.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.ObaToDirectDebitBatchLookup;
import com.zennofen.gui.group.BankAccountGroup;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;

@Entity
public class DirectDebitBatch extends
	Batch<DirectDebitInitiation, DirectDebitBatch> {

    /**
     * mappedBy = "batch" makes DirectDebitInitiation.batch the owning side, so the link is written
     * from that field; an entry added to this set without setBatch is not stored as part of this
     * batch. Persisting, merging or removing the batch cascades to every entry, so deleting a
     * batch also deletes its initiations.
     */
    @OneToMany(cascade = { CascadeType.PERSIST,
	    CascadeType.MERGE,
	    CascadeType.REMOVE }, mappedBy = "batch")
    private Set<DirectDebitInitiation> entries = new HashSet<DirectDebitInitiation>();
    /**
     * Stored as the constant's name, so renaming a MandateType constant breaks rows already saved;
     * the same holds for defaultSeqTp and exportFormat.
     */
    @Enumerated(EnumType.STRING)
    private MandateType defaultLclInstrm_Cd;
    @Enumerated(EnumType.STRING)
    private SequenceType1Code defaultSeqTp;
    /**
     * Holds at most 35 characters. copyOwnBankAccount fills it from the contract's creditor id.
     */
    @Column(length = 35)
    private String cdtrSchmeId_Id;
    @Enumerated(EnumType.STRING)
    private SddFormat exportFormat;
    /**
     * Starts false for a new batch until copyOwnBankAccount or the setter changes it.
     */
    private boolean useSeqTpFrst = false;

    @Override
    public Set<DirectDebitInitiation> getEntries() {
	return entries;
    }

    /**
     * Swaps in the given set as it is. The batch field of the entries is left unchanged, so each
     * entry needs setBatch for the relationship to persist.
     */
    public void setEntries(final Set<DirectDebitInitiation> entries) {
	final Set<DirectDebitInitiation> oldEntries = this.entries;
	this.entries = entries;
	firePropertyChange("entries", oldEntries, entries);
    }

    /**
     * Moves ddi into this batch. The contains check relies on the equals and hashCode of
     * DirectDebitInitiation, because the default set is a HashSet; if ddi is already present,
     * nothing changes. Otherwise ddi is added here and taken out of the entries of the batch it
     * currently references, and only then pointed at this batch. That order matters because
     * getBatch must still return the old batch for the removal.
     */
    public void addDirectDebitInitiation(final DirectDebitInitiation ddi) {
	if (!getEntries().contains(ddi)) {
	    getEntries().add(ddi);
	    if (ddi.getBatch() != null) {
		ddi.getBatch().getEntries().remove(ddi);
	    }
	    ddi.setBatch(this);
	}
    }

    /**
     * Fixed message-id prefix for this batch kind, whatever the batch's state.
     */
    @Override
    public String getMsgIdDefaultPrefix() {
	return "D";
    }

    @Visualize(group = BankAccountGroup.class, sortOrder = 150, showInTableViewer = false, enabled = false)
    public String getCdtrSchmeId_Id() {
	return this.cdtrSchmeId_Id;
    }

    public void setCdtrSchmeId_Id(final String cdtrSchmeId_Id) {
	final String oldCdtrSchmeId_Id = this.cdtrSchmeId_Id;
	this.cdtrSchmeId_Id = cdtrSchmeId_Id;
	firePropertyChange("cdtrSchmeId_Id", oldCdtrSchmeId_Id, cdtrSchmeId_Id);
    }

    @Visualize(group = BankAccountGroup.class, sortOrder = 40, showInTableViewer = false, enabled = false, lookup = ObaToDirectDebitBatchLookup.class)
    @Override
    public String getAcct_Id_IBAN() {
	return super.getAcct_Id_IBAN();
    }

    @Visualize(group = BankAccountGroup.class, sortOrder = 70, enabled = false)
    public SddFormat getExportFormat() {
	return this.exportFormat;
    }

    public void setExportFormat(final SddFormat exportFormat) {
	final SddFormat oldExportFormat = this.exportFormat;
	this.exportFormat = exportFormat;
	firePropertyChange("exportFormat", oldExportFormat, exportFormat);
    }

    /**
     * A null account leaves the batch unchanged and fires no events. The currency is set to
     * Currency.EUR before delegating to Batch.copyOwnBankAccount. When the account has no
     * direct-debit contract, the creditor scheme id is set to null, so no id from a previously
     * copied account remains. fireOwnBankAccountChanged runs last, after every default has been
     * written.
     */
    @Override
    public void copyOwnBankAccount(final OwnBankAccount oba) {
	if (null == oba) {
	    return;
	}
	setAcct_Ccy(Currency.EUR);
	super.copyOwnBankAccount(oba);
	if (oba.getDirectDebitContract() != null) {
	    setCdtrSchmeId_Id(oba.getDirectDebitContract().getCreditorId());
	} else {
	    setCdtrSchmeId_Id(null);
	}
	setDefaultLclInstrm_Cd(oba.getDefaultLclInstrm_Cd());
	setDefaultSeqTp(oba.getDefaultSeqTp());
	setUseSeqTpFrst(oba.isUseSeqTpFrst());
	setBtchBookg(oba.getDefaultSddBtchBookg());
	setExportFormat(oba.getDefaultSddFormat());
	fireOwnBankAccountChanged();
    }

    public MandateType getDefaultLclInstrm_Cd() {
	return this.defaultLclInstrm_Cd;
    }

    public void setDefaultLclInstrm_Cd(final MandateType defaultLclInstrm_Cd) {
	final MandateType oldDefaultLclInstrm_Cd = this.defaultLclInstrm_Cd;
	this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
	firePropertyChange("defaultLclInstrm_Cd", oldDefaultLclInstrm_Cd,
		defaultLclInstrm_Cd);
    }

    public SequenceType1Code getDefaultSeqTp() {
	return this.defaultSeqTp;
    }

    public void setDefaultSeqTp(final SequenceType1Code defaultSeqTp) {
	final SequenceType1Code oldDefaultSeqTp = this.defaultSeqTp;
	this.defaultSeqTp = defaultSeqTp;
	firePropertyChange("defaultSeqTp", oldDefaultSeqTp, defaultSeqTp);
    }

    public boolean isUseSeqTpFrst() {
	return this.useSeqTpFrst;
    }

    /**
     * The old value is boxed to Boolean so it can go to firePropertyChange together with the new
     * one.
     */
    public void setUseSeqTpFrst(final boolean useSeqTpFrst) {
	final Boolean oldUseSeqTpFrst = this.useSeqTpFrst;
	this.useSeqTpFrst = useSeqTpFrst;
	firePropertyChange("useSeqTpFrst", oldUseSeqTpFrst, useSeqTpFrst);
    }

}
