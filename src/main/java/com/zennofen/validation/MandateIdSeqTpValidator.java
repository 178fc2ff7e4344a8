/*
 * Warns when a direct debit transaction would be sent as RCUR against a mandate whose status is
 * EXPORTED_FRST. The mandate is looked up through the injected DAO by the transaction's mandate
 * id. Unknown mandates, and transactions whose own sequence type differs from the one derived from
 * the mandate, pass. No IBAN check runs, even though the class extends IbanValidator.
 */
package com.zennofen.validation;

import com.google.inject.Inject;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.gui.Messages;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class MandateIdSeqTpValidator extends IbanValidator {

	private final DirectDebitMandateDao directDebitMandateDao;
	
	@Inject
	public MandateIdSeqTpValidator(DirectDebitMandateDao directDebitMandateDao) {
		this.directDebitMandateDao = directDebitMandateDao;
	}
	
	@Override
	public IStatus validate(Object value) {
		// Null also fails instanceof and gets this error.
		if (!(value instanceof DirectDebitInitiation)) {
			return ValidationStatus.error("Invalid data type");
		}
		
		DirectDebitInitiation tx = (DirectDebitInitiation) value;
		String ref = tx.getMndtId();
		DirectDebitMandate mandate = directDebitMandateDao.getByMandateReference(ref);
		
		// With no mandate stored for this reference there is nothing to compare against.
		if(null == mandate) {
			return ValidationStatus.ok();
		}
		
		SequenceType1Code effectiveSeqTp = mandate.getEffectiveSeqTp(tx);
		if(effectiveSeqTp != tx.getEffectiveSeqTp()) {
			// seq tp has been changed on the transaction, no warning
			return ValidationStatus.ok();
		}
		
		if(effectiveSeqTp==SequenceType1Code.RCUR && mandate.getStatus() == DirectDebitMandateStatus.EXPORTED_FRST) {
			// The message is filled with the labels of two buttons.
			return ValidationStatus.warning(NLS.bind(
					Messages.MandateIdValidator_FrstToRcurNotConfirmed,
					new Object[] { Messages.DirectDebitBatchEditor_btnConfirmSeqTpOk,
					Messages.BatchEditor_btnMoreActions }
					));
		} else {
			return ValidationStatus.ok();
		}
	}

}
