/*
 * Checks that a batch message id is not used by another batch. It looks the id up through the
 * batch DAO and fails only when a stored batch with that id has a different id from the batch
 * being edited.
 */
package com.zennofen.validation;

import com.google.inject.Inject;
import com.zennofen.dao.BatchDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates that the message id for a batch is unique.
 */
public class BatchMessageIdValidator<BatchType extends AbstractModelObject & TransactionBatch<?>> implements IValidator {

    /**
     * The batch being edited; its id decides whether a found match is this same batch.
     */
    private final BatchType currentBatch;
    private final BatchDao<BatchType, ?> batchDao;

    @Inject
    public BatchMessageIdValidator(BatchDao<BatchType, ?> batchDao, BatchType currentBatch) {
        this.currentBatch = currentBatch;
        this.batchDao = batchDao;
    }

    @Override
    public IStatus validate(Object value) {
        if (value == null)
        {
            // A missing id is a warning, while a wrong type or a duplicate is an error.
            return ValidationStatus.warning(Messages.BatchMessageIdValidator_NotFilledIn);
        }

        if (!(value instanceof String)) {
            return ValidationStatus.error(Messages.BatchMessageIdValidator_InvalidDataType);
        }

        String msgId = (String)value;
        // One DAO lookup per validate call; a null result means no stored batch uses this message
        // id.
        BatchType b = batchDao.getByMsgId(msgId);

        if (b == null) {
            return ValidationStatus.ok();
        }
        else {
            // A match on the current batch itself passes, so revalidating an unchanged id is not
            // flagged as a duplicate.
            if (!b.getId().equals(currentBatch.getId())) {
                return ValidationStatus.error(Messages.BatchMessageIdValidator_DuplicateMsgId);
            }
            else {
                return ValidationStatus.ok();
            }
        }

    }

}
