/*
 * Interface for a batch whose entries have type E, covering its message id, description, status,
 * visibility, exported files and the own bank account copied in through copyOwnBankAccount.
 * getEntries returns the batch's elements, from which findOwnIban derives an own IBAN, while
 * getAcct_Id_IBAN returns the batch's own account IBAN.
 */
package com.zennofen.domain;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Set;

/**
 * A batch of transactions of element type E.
 */
public interface TransactionBatch<E> {

	public String getMsgId();

	public void setMsgId(String msgId);

	public String getDescription();

	public void setDescription(String description);

	public BatchStatus getStatus();

	public void setStatus(BatchStatus status);

	public int getEndToEndSeqNr();

	public void setEndToEndSeqNr(int endToEndSeqNr);

	public String getAcct_Id_IBAN();

	public Set<ExportedSepaXmlFile> getExportedFiles();

	public void copyOwnBankAccount(OwnBankAccount source);

	public Collection<E> getEntries();

	public String getMsgIdDefaultPrefix();

	public void addCopyPropertyChangeListener(PropertyChangeListener propertyChangeListener);

	public void removeCopyPropertyChangeListener(PropertyChangeListener propertyChangeListener);

	/**
	 * @param unique
	 *            false tolerates several IBANs among the elements
	 * @return the own IBAN of the elements, or null if none or not unique
	 */
	public String findOwnIban(boolean unique);

	public Visibility getVisibility();

	public void setVisibility(Visibility visibility);
}
