/*
 * Abstract JPA entity base for payment batches. It holds the batch header (message id, creation
 * time, status, visibility, description) and the data of the own bank account (IBAN, BIC, clearing
 * member id, name, postal address, currency). Each setter passes the old and new value to
 * firePropertyChange. copyOwnBankAccount fills the account fields from an OwnBankAccount.
 * Subclasses supply the entries that setMissingValues and findOwnIban loop over, because the base
 * getEntries returns null and those loops would throw NullPointerException. A separate transient
 * listener list is told when account data has been copied, and Visualize annotations place the
 * getters into GUI groups in sortOrder.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.HideInitgPty_Id_OrgId_Othr_Id;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.AddressGroup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.BatchInfoGroup;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;

/**
 * TABLE_PER_CLASS gives each concrete subclass its own table that repeats all columns inherited
 * from here, so there is no shared batch table to join.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass
public abstract class Batch<ElementType extends AbstractModelObject & BatchElement<BatchType>, BatchType extends AbstractModelObject & TransactionBatch<ElementType>>
		extends AbstractModelObject implements TransactionBatch<ElementType> {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date creDtTm = new Date();

	/**
	 * Unique and non-null in the schema, so storing a second batch with the same message id, or
	 * one without any, fails at the database.
	 */
	@Column(length = 35, unique = true, nullable = false)
	private String msgId;

	@Column(length = 70)
	private String initgPtyNm;

	@Column(length = 34)
	private String acct_Id_IBAN;

	@Column(length = 70)
	private String nm;

	/**
	 * Starts as an empty string rather than null.
	 */
	@Column(length = 11)
	private String agt_FinInstnId_BIC = "";

	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency acct_Ccy;

	@Enumerated(EnumType.STRING)
	private CountryCode pstlAdr_Ctry;

	@Column(length = 70)
	private String street; // Address

	@Column(length = 29)
	private String postalCode; // Address

	@Column(length = 50)
	private String city; // Address

	@Column(length = 140)
	private String description;

	@Column(nullable = false)
	private Boolean btchBookg = true;

	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	private BatchStatus status = BatchStatus.DRAFT;

	@Column(length = 35)
	private String initgPty_Id_OrgId_Othr_Id;
	
	
	@Column(length = 35) 
	private String agt_FinInstnId_ClrSysMmbId_MmbId;

	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	private Visibility visibility = Visibility.VISIBLE;

	private int endToEndSeqNr = 1;

	/**
	 * No cascade is declared, so exported file records must be persisted on their own before they
	 * are linked here.
	 */
	@OneToMany
	private Set<ExportedSepaXmlFile> exportedFiles = new HashSet<ExportedSepaXmlFile>();

	@Transient
	private List<PropertyChangeListener> obaCopyListeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	@Override
	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		final Long oldId = this.id;
		this.id = id;
		// The old value is captured before assignment so listeners receive both values; every
		// setter below follows the same pattern.
		firePropertyChange("id", oldId, id);
	}

	@Visualize(sortOrder = 10, enabled = false, group = BatchInfoGroup.class)
	public Date getCreDtTm() {
		return creDtTm;
	}

	public void setCreDtTm(final Date creDtTm) {
		final Date oldCreDtTm = this.creDtTm;
		this.creDtTm = creDtTm;
		firePropertyChange("creDtTm", oldCreDtTm, creDtTm);
	}

	@Override
	@Visualize(sortOrder = 15, group = BatchInfoGroup.class)
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(final String msgId) {
		final String oldMsgId = this.msgId;
		this.msgId = msgId;
		firePropertyChange("msgId", oldMsgId, msgId);
	}

	public String getInitgPtyNm() {
		return initgPtyNm;
	}

	public void setInitgPtyNm(final String initgPtyNm) {
		final String oldInitgPtyNm = this.initgPtyNm;
		this.initgPtyNm = initgPtyNm;
		firePropertyChange("initgPtyNm", oldInitgPtyNm, initgPtyNm);
	}

	@Override
	@Visualize(sortOrder = 20, group = BatchInfoGroup.class, alwaysEditable = true)
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(final String description) {
		final String oldDescription = this.description;
		this.description = description;
		firePropertyChange("description", oldDescription, description);
	}

	@Visualize(sortOrder = 110, group = BatchInfoGroup.class, showInTableViewer = false)
	public Boolean getBtchBookg() {
		return btchBookg;
	}

	public void setBtchBookg(final Boolean btchBookg) {
		final Boolean oldBtchBookg = this.btchBookg;
		this.btchBookg = btchBookg;
		firePropertyChange("btchBookg", oldBtchBookg, btchBookg);
	}

	@Override
	@Visualize(sortOrder = 30, enabled = false, group = BatchInfoGroup.class)
	public BatchStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(final BatchStatus status) {
		final BatchStatus oldStatus = this.status;
		this.status = status;
		firePropertyChange("status", oldStatus, status);
	}

	@Override
	public int getEndToEndSeqNr() {
		return endToEndSeqNr;
	}

	@Override
	public void setEndToEndSeqNr(int endToEndSeqNr) {
		Integer oldEndToEndSeqNr = this.endToEndSeqNr;
		this.endToEndSeqNr = endToEndSeqNr;
		firePropertyChange("endToEndSeqNr", oldEndToEndSeqNr, endToEndSeqNr);
	}

	@Override
	@Visualize(sortOrder = 40, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public String getAcct_Id_IBAN() {
		return acct_Id_IBAN;
	}

	public void setAcct_Id_IBAN(final String acct_Id_IBAN) {
		final String oldAcct_Id_IBAN = this.acct_Id_IBAN;
		this.acct_Id_IBAN = acct_Id_IBAN;
		firePropertyChange("acct_Id_IBAN", oldAcct_Id_IBAN, acct_Id_IBAN);
	}

	@Visualize(sortOrder = 70, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getNm() {
		return nm;
	}

	public void setNm(final String nm) {
		final String oldNm = this.nm;
		this.nm = nm;
		firePropertyChange("nm", oldNm, nm);
	}

	@Visualize(sortOrder = 50, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public String getAgt_FinInstnId_BIC() {
		return agt_FinInstnId_BIC;
	}

	public void setAgt_FinInstnId_BIC(final String agt_FinInstnId_BIC) {
		final String oldAgt_FinInstnId_BIC = this.agt_FinInstnId_BIC;
		this.agt_FinInstnId_BIC = agt_FinInstnId_BIC;
		firePropertyChange("agt_FinInstnId_BIC", oldAgt_FinInstnId_BIC, agt_FinInstnId_BIC);
	}

	@Override
	@XmlTransient
	public Set<ExportedSepaXmlFile> getExportedFiles() {
		return exportedFiles;
	}

	public void setExportedFiles(final Set<ExportedSepaXmlFile> exportedFiles) {
		final Set<ExportedSepaXmlFile> oldExportedFiles = this.exportedFiles;
		this.exportedFiles = exportedFiles;
		firePropertyChange("exportedFiles", oldExportedFiles, exportedFiles);
	}

	@Visualize(sortOrder = 110, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public CountryCode getPstlAdr_Ctry() {
		return pstlAdr_Ctry;
	}

	public void setPstlAdr_Ctry(final CountryCode pstlAdr_Ctry) {
		final CountryCode oldPstlAdr_Ctry = this.pstlAdr_Ctry;
		this.pstlAdr_Ctry = pstlAdr_Ctry;
		firePropertyChange("pstlAdr_Ctry", oldPstlAdr_Ctry, pstlAdr_Ctry);
	}

	@Visualize(sortOrder = 80, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getStreet() {
		return street;
	}

	public void setStreet(final String street) {
		final String oldStreet = this.street;
		this.street = street;
		firePropertyChange("street", oldStreet, street);
	}

	@Visualize(sortOrder = 90, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(final String postalCode) {
		final String oldPostalCode = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", oldPostalCode, postalCode);
	}

	@Visualize(sortOrder = 100, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getCity() {
		return city;
	}

	@Visualize(sortOrder = 160, enabled = false, group = BankAccountGroup.class, showInTableViewer = false, customAction = HideInitgPty_Id_OrgId_Othr_Id.class)
	public String getInitgPty_Id_OrgId_Othr_Id() {

		return initgPty_Id_OrgId_Othr_Id;
	}

	public void setInitgPty_Id_OrgId_Othr_Id(final String initgPty_Id_OrgId_Othr_Id) {
		final String oldInitgPty_Id_OrgId_Othr_Id = this.initgPty_Id_OrgId_Othr_Id;
		this.initgPty_Id_OrgId_Othr_Id = initgPty_Id_OrgId_Othr_Id;
		firePropertyChange("initgPty_Id_OrgId_Othr_Id", oldInitgPty_Id_OrgId_Othr_Id, initgPty_Id_OrgId_Othr_Id);
	}

	public void setCity(final String city) {
		final String oldCity = this.city;
		this.city = city;
		firePropertyChange("city", oldCity, city);
	}

	@Override
	public void copyOwnBankAccount(final OwnBankAccount source) {
		// Each setter fires its own property change, so listeners see one event per copied field;
		// currency is not copied here and is left to subclasses.
		setAcct_Id_IBAN(source.getIban());
		setAgt_FinInstnId_BIC(source.getBic());
		// TODO muss hier BIC oder ClrSysMmbId eingetragen werden?
		setAgt_FinInstnId_ClrSysMmbId_MmbId(source.getClrSysMmbId_MmbId());
		setNm(source.getName());
		setStreet(source.getStreet());
		setPostalCode(source.getPostalCode());
		setCity(source.getCity());
		setPstlAdr_Ctry(source.getCountry());
		setInitgPty_Id_OrgId_Othr_Id(source.getInitgPty_Id_OrgId_Othr_Id());
	}

	@Override
	public void setMissingValues() {
		// For each entry, missing values are filled first and the end-to-end id is created
		// afterwards, so the id is built once the entry's defaults are in place.
		for (ElementType e : getEntries()) {
			e.setMissingValues();
			e.createEndToEndId();
		}
	}

	// must be overwritten in sub classes
	@Override
	public Collection<ElementType> getEntries() {
		return null;
	}

	// must be overwritten in sub classes
	@Override
	public String getMsgIdDefaultPrefix() {
		return null;
	}

	@Override
	public void removeCopyPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
		// Removes one matching listener; passing an unregistered listener changes nothing.
		obaCopyListeners.remove(propertyChangeListener);
	}

	@Override
	public void addCopyPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
		obaCopyListeners.add(propertyChangeListener);
	}

	/**
	 * Called by subclasses after copying account data; the event argument is null, so listeners
	 * cannot tell which property changed and must re-read the batch.
	 */
	protected void fireOwnBankAccountChanged() {
		for (final PropertyChangeListener listener : obaCopyListeners) {
			listener.propertyChange(null);
		}
	}

	/**
	 * Returns the IBAN of the bank account, that must match all elements'
	 * getOwnIban result values.
	 * 
	 * @param unique
	 *            Set this to false to tolerate several IBANs found (then one of
	 *            them is returned)
	 * @return The IBAN (null: not found or not unique)
	 */
	@Override
	public String findOwnIban(boolean unique) {
		// Using a HashSet to get unique IBANs
		HashSet<String> ibans = new HashSet<String>();
		// Entries without an own IBAN are skipped; with entries A, A and null the set holds only
		// A.
		for (ElementType e : getEntries()) {
			String iban = e.getOwnIban();
			if (null == iban) {
				continue;
			}
			ibans.add(iban);
		}

		// No IBAN at all gives null. With A and B present, unique=true gives null, while
		// unique=false returns whichever the HashSet iterator yields first.
		if (ibans.isEmpty() || unique && ibans.size() != 1) {
			return null;
		}

		return ibans.iterator().next();
	}

	public String getAgt_FinInstnId_ClrSysMmbId_MmbId() {
		return agt_FinInstnId_ClrSysMmbId_MmbId;
	}

	public void setAgt_FinInstnId_ClrSysMmbId_MmbId(String agt_FinInstnId_ClrSysMmbId_MmbId) {
		String oldAgt_FinInstnId_ClrSysMmbId_MmbId = this.agt_FinInstnId_ClrSysMmbId_MmbId;
		this.agt_FinInstnId_ClrSysMmbId_MmbId = agt_FinInstnId_ClrSysMmbId_MmbId;
		firePropertyChange("agt_FinInstnId_ClrSysMmbId_MmbId", oldAgt_FinInstnId_ClrSysMmbId_MmbId, agt_FinInstnId_ClrSysMmbId_MmbId);
	}

	@Visualize(sortOrder = 60, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public Currency getAcct_Ccy() {
		return acct_Ccy;
	}

	public void setAcct_Ccy(final Currency acct_Ccy) {
		final Currency oldAcct_Ccy = this.acct_Ccy;
		this.acct_Ccy = acct_Ccy;
		firePropertyChange("acct_Ccy", oldAcct_Ccy, acct_Ccy);
	}

	@Override
	@Visualize(sortOrder = 200, enabled = false, hideInDomainObjectEditor = true)
	public Visibility getVisibility() {
		return visibility;
	}

	@Override
	public void setVisibility(Visibility visibility) {
		Visibility oldVisibility = this.visibility;
		this.visibility = visibility;
		firePropertyChange("visibility", oldVisibility, visibility);
	}

	@Override
	public String toString() {
		// defaultString turns null into an empty string, so msgId "C1" with no description prints
		// as "C1 ()".
		return StringUtils.defaultString(getMsgId()) + " (" + StringUtils.defaultString(getDescription()) + ")";
	}

}
