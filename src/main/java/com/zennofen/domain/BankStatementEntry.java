/*
 * Holds one persisted bank statement line as a JPA entity, with the own and peer accounts, payment
 * identifiers, credit/debit and reversal flags, an amount with its currency, remittance text and
 * an entry type. Each setter stores the new value and then calls firePropertyChange with the
 * property name, the old value and the new value. Lifecycle callbacks run updateScale before
 * insert or update and after load, so the amount's scale follows the currency whenever that step
 * is enabled.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Index;

@Entity
public class BankStatementEntry extends AbstractModelObject {
    /**
     * Primary key whose value the provider picks with the AUTO strategy; setId also writes it and
     * fires a change event.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    private boolean batch = false;
    /**
     * Indexed, like bookgDt, so lookups by statement id can use the index.
     */
    @Column(length = 70)
    @Index
    private String stmt_Id;
    @Column(length = 34)
    private String ownIban;
    @Column(length = 34)
    private String peerIbanOrAcct;
    @Column(length = 140)
    private String peerName;
    @Column(length = 140)
    private String peerAddress;
    @Column(length = 35)
    private String pmtInfId;
    @Column(length = 35)
    private String mndtId;
    @Column(length = 35)
    private String endToEndId;
    /**
     * Stored as the enum constant's name, not its ordinal, so reordering the ISO 20022 camt.053
     * enum keeps stored rows valid, but renaming a constant would not.
     */
    @Enumerated(EnumType.STRING)
    private CreditDebitCode cdtDbtInd;
    private boolean rvslInd = false;
    @Column(length = 4)
    private String rtrInf_Rsn_Cd;
    private Long nbOfTxs;

    /**
     * Only the date part is kept in the column, so a time of day set here is not stored.
     */
    @Temporal(TemporalType.DATE)
    @Index
    private Date bookgDt;
    /**
     * The column allows 23 digits with 5 after the point; in memory, updateScale may give the
     * value a different scale, such as 2 for a currency with two fraction digits.
     */
    @Column(precision=23, scale=5)
    private BigDecimal amt;
    /**
     * Stored by name in a three-character column and starts as EUR, so updateScale has a currency
     * to use even if setCcy is never called.
     */
    @Column(length = 3)
    @Enumerated(EnumType.STRING)
    private Currency ccy = Currency.EUR;
    @Column(length = 140)
    private String rmtInfUstrd;
    @Column(length = 35)
    private String rmtInfStrd;
    @Enumerated(EnumType.STRING)
    private BankStatementEntryType type;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        final Long oldValue = this.id;
        this.id = id;
        firePropertyChange("id", oldValue, id);
    }

    @Visualize(sortOrder=1400)    
    public String getPmtInfId() {
        return pmtInfId;
    }

    public void setPmtInfId(String pmtInfId) {
        final String oldValue = this.pmtInfId;
        this.pmtInfId = pmtInfId;
        firePropertyChange("pmtInfId", oldValue, pmtInfId);
    }

    @Visualize(sortOrder=850)    
    public String getMndtId() {
        return mndtId;
    }

    public void setMndtId(String mndtId) {
        final String oldValue = this.mndtId;
        this.mndtId = mndtId;
        firePropertyChange("mndtId", oldValue, mndtId);
    }

    @Visualize(sortOrder=1300)    
    public String getEndToEndId() {
        return endToEndId;
    }

    public void setEndToEndId(String endToEndId) {
        final String oldValue = this.endToEndId;
        this.endToEndId = endToEndId;
        firePropertyChange("endToEndId", oldValue, endToEndId);
    }

    public boolean isRvslInd() {
        return rvslInd;
    }

    public void setRvslInd(boolean rvslInd) {
        // The primitive is boxed to Boolean so it can be passed as the event's old value; setBatch
        // does the same.
        final Boolean oldValue = this.rvslInd;
        this.rvslInd = rvslInd;
        firePropertyChange("rvslInd", oldValue, rvslInd);
    }

    @Visualize(sortOrder=600)    
    public CreditDebitCode getCdtDbtInd() {
        return cdtDbtInd;
    }

    public void setCdtDbtInd(CreditDebitCode cdtDbtInd) {
        final CreditDebitCode oldValue = this.cdtDbtInd;
        this.cdtDbtInd = cdtDbtInd;
        firePropertyChange("cdtDbtInd", oldValue, cdtDbtInd);
    }

    public Long getNbOfTxs() {
        return nbOfTxs;
    }

    public void setNbOfTxs(Long nbOfTxs) {
        final Long oldValue = this.nbOfTxs;
        this.nbOfTxs = nbOfTxs;
        firePropertyChange("nbOfTxs", oldValue, nbOfTxs);
    }

    @Visualize(sortOrder=400)
    public BigDecimal getAmt() {
        return amt;
    }

    public void setAmt(BigDecimal amt) {
        final BigDecimal oldValue = this.amt;
        this.amt = amt;
        firePropertyChange("amt", oldValue, amt);
    }

    @Visualize(sortOrder=500)
    public Currency getCcy() {
        return ccy;
    }

    public void setCcy(Currency ccy) {
        final Currency oldValue = this.ccy;
        this.ccy = ccy;
        firePropertyChange("ccy", oldValue, ccy);
    }

    /**
     * Converts a text code through Currency.valueOfDefaultEUR and reports the resulting enum, not
     * the passed string, as the new value, so listeners get the same type as from the other
     * setCcy.
     */
    public void setCcy(String ccy) {
        final Currency oldValue = this.ccy;
        this.ccy = Currency.valueOfDefaultEUR(ccy);
        firePropertyChange("ccy", oldValue, this.ccy);
    }

    @Visualize(sortOrder=700)
    public BankStatementEntryType getType() {
        return type;
    }

    public void setType(BankStatementEntryType type) {
        final BankStatementEntryType oldValue = this.type;
        this.type = type;
        firePropertyChange("type", oldValue, type);
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        final Boolean oldValue = this.batch;
        this.batch = batch;
        firePropertyChange("batch", oldValue, batch);
    }

    @Visualize(sortOrder = 800)    
    public String getRtrInf_Rsn_Cd() {
        return rtrInf_Rsn_Cd;
    }

    public void setRtrInf_Rsn_Cd(String rtrInf_Rsn_Cd) {
        final String oldValue = this.rtrInf_Rsn_Cd;
        this.rtrInf_Rsn_Cd = rtrInf_Rsn_Cd;
        firePropertyChange("rtrInf_Rsn_Cd", oldValue, rtrInf_Rsn_Cd);
    }

    @Visualize(sortOrder=900)
    public String getRmtInfUstrd() {
        return rmtInfUstrd;
    }

    public void setRmtInfUstrd(String rmtInfUstrd) {
        final String oldValue = this.rmtInfUstrd;
        this.rmtInfUstrd = rmtInfUstrd;
        firePropertyChange("rmtInfUstrd", oldValue, rmtInfUstrd);
    }

    @Visualize(sortOrder = 1000)    
    public String getRmtInfStrd() {
        return rmtInfStrd;
    }

    public void setRmtInfStrd(String rmtInfStrd) {
        final String oldValue = this.rmtInfStrd;
        this.rmtInfStrd = rmtInfStrd;
        firePropertyChange("rmtInfStrd", oldValue, rmtInfStrd);
    }

    @Visualize(sortOrder=200)
    public String getOwnIban() {
        return ownIban;
    }

    public void setOwnIban(String ownIban) {
        final String oldValue = this.ownIban;
        this.ownIban = ownIban;
        firePropertyChange("ownIban", oldValue, ownIban);
    }

    @Visualize(sortOrder=300)    
    public String getPeerIbanOrAcct() {
        return peerIbanOrAcct;
    }

    public void setPeerIbanOrAcct(String peerIbanOrAcct) {
        final String oldValue = this.peerIbanOrAcct;
        this.peerIbanOrAcct = peerIbanOrAcct;
        firePropertyChange("peerIbanOrAcct", oldValue, peerIbanOrAcct);
    }

    @Visualize(sortOrder=1100)    
    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        final String oldValue = this.peerName;
        this.peerName = peerName;
        firePropertyChange("peerName", oldValue, peerName);
    }

    @Visualize(sortOrder=1200)    
    public String getPeerAddress() {
        return peerAddress;
    }

    public void setPeerAddress(String peerAddress) {
        final String oldValue = this.peerAddress;
        this.peerAddress = peerAddress;
        firePropertyChange("peerAddress", oldValue, peerAddress);
    }

    @Visualize(sortOrder=100)
    public Date getBookgDt() {
        return bookgDt;
    }

    public void setBookgDt(Date bookgDt) {
        final Date oldValue = this.bookgDt;
        this.bookgDt = bookgDt;
        firePropertyChange("bookgDt", oldValue, bookgDt);
    }

    @Visualize(sortOrder = 1500)    
    public String getStmt_Id() {
        return stmt_Id;
    }

    public void setStmt_Id(String stmt_Id) {
        final String oldValue = this.stmt_Id;
        this.stmt_Id = stmt_Id;
        firePropertyChange("stmt_Id", oldValue, stmt_Id);
    }

    // Aligns the amount's scale with the currency's fraction digits.
    private void updateScale() {
        // Returns without touching amt when the inherited isUpdateScaleEnabled check is false,
        // leaving the amount at whatever scale it had.
        if (!isUpdateScaleEnabled()) {
            return;
        }
        if (null != amt && null != ccy) {
            // UNNECESSARY only adds or drops trailing zeros: with 2 fraction digits, 12.5 becomes
            // 12.50 and 12.500 becomes 12.50, but 12.345 throws ArithmeticException out of the
            // save or load callback. The field is assigned directly, so no change event is fired
            // for the rescaling.
            amt = amt.setScale(ccy.getDefaultFractionDigits(), RoundingMode.UNNECESSARY);
        }
    }

    /**
     * Runs before the first insert and before each update, so the amount is rescaled to the
     * currency's digits at those points.
     */
    @PrePersist
    @PreUpdate
    public void onSave() {
        updateScale();
    }

    /**
     * Runs after the provider fills the fields from the database, so an amount read at the
     * column's scale of 5 is brought back to the currency's digits, e.g. 10.00000 becomes 10.00
     * for two digits.
     */
    @PostLoad
    public void onLoad() {
        updateScale();
    }
}
