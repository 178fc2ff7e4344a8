package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.HashEncoding;
import com.zennofen.domain.HashType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.CbiCucValidator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The view which shows additional bank account properties, which are less needed in daily routine.
 */
public class OwnBankAccountAdvancedView extends AbstractModelObject {
	
	/**
	 * The validator used for the custom identification field.
	 * Only validates when an Italian SCT or SDD format is the default.
	 */
	public class OwnBankAccountAdvancedValidator implements IValidator {

		/**
		 * As a non-static inner class, this validator exists only together with an enclosing view,
		 * whose account it checks. One CbiCucValidator is created per validator.
		 */
		private final CbiCucValidator v = new CbiCucValidator();

		@Override
		public IStatus validate(final Object value) {
			// Reads the enclosing account on every call. Switching either default format to IT
			// enables the CUC check for the same value without rebinding.
			if (obj.getDefaultSctFormat() == SctFormat.IT || obj
					.getDefaultSddFormat() == SddFormat.IT) {
				return v.validate(value);
			} else {
				// Without an Italian format any value is accepted, including an empty one.
				return ValidationStatus.ok();
			}
		}
	}

	private final OwnBankAccount obj;

	/**
	 * Creates a view on a default-instantiated internal bank account object.
	 */
	public OwnBankAccountAdvancedView() {
		// Backs the view with a new account, so edits made through it go to that fresh account
		// only.
		obj = new OwnBankAccount();
	}

	/**
	 * Create a view on the given bank account object.
	 *
	 * @param obj the bank account on which to view
	 */
	public OwnBankAccountAdvancedView(OwnBankAccount obj) {
		// The account is held, not copied, so the setters below change it directly.
		this.obj = obj;
	}

	/**
	 * The initiating party identification, validated as CBI CUC when an Italian
	 * format is the default.
	 *
	 * @return the identification field.
	 */
	@Visualize(sortOrder = 100)
	@Validate(verifyListener = AlphaNumericUpperCaseVerifyListener.class, validator = OwnBankAccountAdvancedValidator.class)
	public String getInitgPty_Id_OrgId_Othr_Id() {
		return obj.getInitgPty_Id_OrgId_Othr_Id();
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		// Every setter in this view writes straight through to the account, unlike the read-only
		// mandate and message views.
		obj.setInitgPty_Id_OrgId_Othr_Id(initgPty_Id_OrgId_Othr_Id);
	}

	@Visualize(sortOrder = 130)
	public String getClrSysMmbId_MmbId() {
		return obj.getClrSysMmbId_MmbId();
	}

	public void setClrSysMmbId_MmbId(String clrSysMmbId_MmbId) {
		obj.setClrSysMmbId_MmbId(clrSysMmbId_MmbId);
	}

	@Visualize(sortOrder = 160)
	public boolean isOmitBicInSepaPayments() {
		return obj.isOmitBicInSepaPayments();
	}

	public void setUseSeqTpFrst(boolean isUseSeqTpFrst) {
		obj.setUseSeqTpFrst(isUseSeqTpFrst);
	}

	@Visualize(sortOrder = 180)
	public boolean isUseSeqTpFrst() {
		return obj.isUseSeqTpFrst();
	}

	public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments) {
		obj.setOmitBicInSepaPayments(omitBicInSepaPayments);
	}

	/**
	 * Specifies which {@link HashEncoding} is to be used.
	 * 
	 * @return the hash encoding.
	 */
	@Visualize(sortOrder = 200, feature = FeatureIndicator.HashEncoding.class)
	public HashEncoding getHashEncoding() {
		return obj.getHashEncoding();
	}

	public void setHashEncoding(final HashEncoding hashEncoding) {
		obj.setHashEncoding(hashEncoding);
	}

	/**
	 * Specifies, if a hash shall be appended for SCT.
	 * 
	 * @return The hash type.
	 */
	@Visualize(sortOrder = 300, addNullValue = true, feature = FeatureIndicator.AppendHash.class)
	public HashType getAppendedHashSct() {
		return obj.getAppendedHashSct();
	}

	public void setAppendedHashSct(final HashType appendedHashSct) {
		obj.setAppendedHashSct(appendedHashSct);
	}

	/**
	 * Specifies, if a hash shall be appended for SDD.
	 * 
	 * @return The hash type.
	 */
	@Visualize(sortOrder = 400, addNullValue = true, feature = FeatureIndicator.AppendHash.class)
	public HashType getAppendedHashSdd() {
		return obj.getAppendedHashSdd();
	}

	public void setAppendedHashSdd(final HashType appendedHashSdd) {
		obj.setAppendedHashSdd(appendedHashSdd);
	}

	@Visualize(sortOrder = 700)
	public boolean isUseStructuredAddressFieldsForOwnAccountSct() {
		return obj.isUseStructuredAddressFieldsForOwnAccountSct();
	}

	public void setUseStructuredAddressFieldsForOwnAccountSct(
			boolean useStructuredAddressFieldsForOwnAccountSct) {
		obj.setUseStructuredAddressFieldsForOwnAccountSct(
				useStructuredAddressFieldsForOwnAccountSct);
	}

	@Visualize(sortOrder = 800)
	public boolean isUseStructuredAddressFieldsForOwnAccountSdd() {
		return obj.isUseStructuredAddressFieldsForOwnAccountSdd();
	}

	public void setUseStructuredAddressFieldsForOwnAccountSdd(
			boolean useStructuredAddressFieldsForOwnAccountSdd) {
		obj.setUseStructuredAddressFieldsForOwnAccountSdd(
				useStructuredAddressFieldsForOwnAccountSdd);
	}

	@Visualize(sortOrder = 500)
	public boolean isUseStructuredAddressFieldsForPeerAccountSct() {
		return obj.isUseStructuredAddressFieldsForPeerAccountSct();
	}

	public void setUseStructuredAddressFieldsForPeerAccountSct(
			boolean useStructuredAddressFieldsForPeerAccountSct) {
		obj.setUseStructuredAddressFieldsForPeerAccountSct(
				useStructuredAddressFieldsForPeerAccountSct);
	}

	@Visualize(sortOrder = 600)
	public boolean isUseStructuredAddressFieldsForPeerAccountSdd() {
		return obj.isUseStructuredAddressFieldsForPeerAccountSdd();
	}

	public void setUseStructuredAddressFieldsForPeerAccountSdd(
			boolean useStructuredAddressFieldsForPeerAccountSdd) {
		obj.setUseStructuredAddressFieldsForPeerAccountSdd(
				useStructuredAddressFieldsForPeerAccountSdd);
	}

	/**
	 * ID of this view always returns <code>null</code>.
	 * 
	 * @see AbstractModelObject#getId()
	 * @return <code>null</code>
	 */
	@Override
	public Long getId() {
		return null;
	}
}
