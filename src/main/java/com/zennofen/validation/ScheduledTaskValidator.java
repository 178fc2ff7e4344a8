/*
 * Checks a scheduled task and, if it has a group, checks that the group may be used for the task's
 * type: credit transfer (CT) tasks need a group usable in credit transfers, and direct debit (DD)
 * tasks need one usable in direct debits.
 */
package com.zennofen.validation;

import com.zennofen.domain.IScheduledTask;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class ScheduledTaskValidator implements IValidator{

	private NotEmptyAsError notEmptyAsError = new NotEmptyAsError();
	@Override
	public IStatus validate(final Object o) {
		if (!(o instanceof IScheduledTask)) {
			return ValidationStatus.error(Messages.Validator_InvalidDataType);
		}

		final IScheduledTask scheduledTask = (IScheduledTask) o;

		// NotEmptyAsError turns NotEmpty's warning into an error, and any status that is not OK is
		// returned unchanged.
		IStatus status = notEmptyAsError.validate(o);
		if (!status.isOK())
			return status;

		// A task without a group has nothing to match its type against, so it passes.
		if (scheduledTask.getGroup() == null) {
			return ValidationStatus.ok();
		}

		switch (scheduledTask.getScheduledTaskType()) {
		case CT:
			if (!scheduledTask.getGroup().isUseInCreditTransfer()) {
				return ValidationStatus.error(Messages.ScheduledTaskTemplateValidator_groupNotCreditTransfer);
			}
			break;
		case DD:
			if (!scheduledTask.getGroup().isUseInDirectDebit()) {
				return ValidationStatus.error(Messages.ScheduledTaskTemplateValidator_groupNotDirectDebit);
			}
			break;
		// Any type other than CT or DD throws instead of returning a status.
		default:
			throw new RuntimeException("Unknown value for getScheduledTaskType");
		}
		
		return ValidationStatus.ok();
	}

}
