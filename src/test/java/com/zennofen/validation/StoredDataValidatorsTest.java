/*
 * Tests validators that compare a value with stored data. ExportedFileValidor compares an exported
 * file's saved content with the file on disk. BatchMessageIdValidator rejects a message ID that
 * another batch already uses. ScheduledTaskValidator checks the task type against the group.
 * CreditTransferInitiationValidator reports a creditor IBAN that matches no stored account.
 */
package com.zennofen.validation;

import static org.junit.Assert.assertEquals;

import com.zennofen.controller.Controller;
import com.zennofen.controller.StartedController;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.gui.Messages;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.EnumSet;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoredDataValidatorsTest {

    @Rule
    public StartedController started = new StartedController();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportedFileMsgIdAndScheduledTask() throws Exception {
        Controller c = started.get();

        // The same bytes are written to disk and stored, so the first check finds them equal.
        byte[] content = "<Document/>\n".getBytes(StandardCharsets.UTF_8);
        Path path = tmp.newFile("export.xml").toPath();
        Files.write(path, content);
        ExportedFile file = new ExportedFile();
        file.setUrl(path.toUri().toURL());
        file.setContent(content);
        c.getExportedFileDao().persist(file);
        ExportedFileValidor fileValidator = new ExportedFileValidor(c);
        assertEquals(IStatus.OK, fileValidator.validate(file).getSeverity());
        // Changing only the file on disk makes the stored content differ, which yields ERROR.
        Files.write(path, "<Document>changed</Document>\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(IStatus.ERROR, fileValidator.validate(file).getSeverity());

        CreditTransferBatch first = c.getCreditTransferBatchDao().newInstance();
        c.getCreditTransferBatchDao().persist(first);
        CreditTransferBatch second = c.getCreditTransferBatchDao().newInstance();
        c.getCreditTransferBatchDao().persist(second);
        // The validator belongs to the second batch: its own message ID passes, while the first
        // batch's ID counts as taken.
        BatchMessageIdValidator<CreditTransferBatch> msgIdValidator = new BatchMessageIdValidator<>(c.getCreditTransferBatchDao(), second);
        assertEquals(IStatus.ERROR, msgIdValidator.validate(first.getMsgId()).getSeverity());
        assertEquals(IStatus.OK, msgIdValidator.validate(second.getMsgId()).getSeverity());

        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("Members");
        // The group is not used for credit transfers, so a CT task on it is ERROR while a DD task
        // passes.
        group.setUseInCreditTransfer(false);
        c.getPeerBankAccountGroupDao().persist(group);
        ScheduledTask task = new ScheduledTask();
        task.setGroup(group);
        task.setScheduledTaskType(ScheduledTaskType.CT);
        assertEquals(IStatus.ERROR, new ScheduledTaskValidator().validate(task).getSeverity());
        task.setScheduledTaskType(ScheduledTaskType.DD);
        assertEquals(IStatus.OK, new ScheduledTaskValidator().validate(task).getSeverity());
    }

    @Test
    public void creditTransferToAnUnknownCreditorAccount() {
        Controller c = started.get();
        // Accepts any value, so the three sub-validators cannot be the source of the error checked
        // below.
        IValidator ok = value -> ValidationStatus.ok();
        // Every currency and purpose code is allowed, leaving the account lookup as the only
        // failing check.
        CreditTransferInitiationValidator v = new CreditTransferInitiationValidator(c.getOwnBankAccountDao(), c.getPeerBankAccountDao(),
                ok, ok, ok, EnumSet.allOf(Currency.class), EnumSet.allOf(CategoryPurposeCode.class), false, false);
        CreditTransferInitiation tx = new CreditTransferInitiation();
        // No account with this IBAN was stored, so the creditor is unknown.
        tx.setCdtrAcct_Id_IBAN("NL91ABNA0417164300");
        tx.setCdtrAgt_FinInstnId_BIC("ABNANL2A");
        tx.setCdtr_Nm("Member");
        tx.setInstdAmt(BigDecimal.TEN);
        tx.setInstdAmt_Ccy(Currency.EUR);
        tx.setEndToEndId("E1");
        tx.setReqdExctnDt(new Date());
        // The whole message is compared, so PbaUnknown must be the only message.
        assertEquals(Messages.CreditTransferInitiationValidator_PbaUnknown, v.validate(tx).getMessage());
    }
}
