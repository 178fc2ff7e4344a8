/*
 * Turns plans for paying a group into stored tasks, and later turns those tasks into batches.
 * schedule writes one PLANNED task per due date in one transaction. createBatch walks the tasks,
 * builds a direct-debit or credit-transfer batch from each task's group through the batch
 * services, and marks the task UNDER_REVIEW. getUpcomingScheduledTaskCount reports how many tasks
 * fall within the next month.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.gui.Messages;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class ScheduledTaskService {

    private final ScheduledTaskDao scheduledTaskDao;
    private final DirectDebitBatchDao directDebitBatchDao;
    private final CreditTransferBatchDao creditTransferBatchDao;
    private final DirectDebitBatchService directDebitBatchService;
    private final CreditTransferBatchService creditTransferBatchService;
    
    @Inject
    public ScheduledTaskService(ScheduledTaskDao scheduledTaskDao, DirectDebitBatchDao directDebitBatchDao, CreditTransferBatchDao creditTransferBatchDao, DirectDebitBatchService directDebitBatchService, CreditTransferBatchService creditTransferBatchService) {
        this.scheduledTaskDao = scheduledTaskDao;
        this.directDebitBatchDao = directDebitBatchDao;
        this.creditTransferBatchDao = creditTransferBatchDao;
        this.directDebitBatchService = directDebitBatchService;
        this.creditTransferBatchService = creditTransferBatchService;
    }

    /**
     * Tasks must have a type and a group, checked only by assertions. Each task that is processed
     * gets both batch kinds created, only the one matching its type filled and linked, and any
     * batch left without entries deleted.
     */
    public void createBatch(List<ScheduledTask> scheduledTasks) throws Exception {
        assert 0L == scheduledTasks.stream().filter(task -> task.getScheduledTaskType()== null).count();
        assert 0L == scheduledTasks.stream().filter(task -> task.getGroup() == null).count();

        for (ScheduledTask scheduledTask: scheduledTasks) {
            // && binds tighter than ||, so a task is skipped when it is DONE, or when it is
            // UNDER_REVIEW and already has a batch. An UNDER_REVIEW task whose batch was cleared
            // is processed again.
            if (scheduledTask.getScheduledTaskStatus() == ScheduledTaskStatus.DONE ||
                    scheduledTask.getScheduledTaskStatus() == ScheduledTaskStatus.UNDER_REVIEW && scheduledTask.getBatch() != null)
                continue;

            OwnBankAccount ownBankAccount = scheduledTask.getOwnBankAccount();
            DirectDebitBatch ddb = new DirectDebitBatch();
            CreditTransferBatch ctb = new CreditTransferBatch();
            if (null != ownBankAccount) {
                ddb.copyOwnBankAccount(ownBankAccount);
                ctb.copyOwnBankAccount(ownBankAccount);
            }

            // Both batches get a message id and are persisted before the task type is examined.
            // The unused batch is removed at the end of the loop.
            directDebitBatchDao.generateBatchMsgId(ddb);
            ddb.setDescription(scheduledTask.getBatchDescription());
            directDebitBatchDao.persist(ddb);

            creditTransferBatchDao.generateBatchMsgId(ctb);
            ctb.setDescription(scheduledTask.getBatchDescription());
            creditTransferBatchDao.persist(ctb);

            // This method never reads the flag after handing it to the batch service.
            final AtomicReference<Boolean> limitReached = new AtomicReference<>(false);
            AddGroupTemplate template = new AddGroupTemplate();
            template.setGroup(scheduledTask.getGroup());
            template.setExecutionDate(scheduledTask.getExecutionDate());
            template.setOwnBankAccount(scheduledTask.getOwnBankAccount());

            switch (scheduledTask.getScheduledTaskType()) {
                case DD:
                    scheduledTask.setBatch(ddb);
                    ddb.copyOwnBankAccount(scheduledTask.getOwnBankAccount());
                    directDebitBatchService.addTransactionsForGroupTemplate(ddb, template, limitReached);
                    break;
                case CT:
                    scheduledTask.setBatch(ctb);
                    creditTransferBatchService.addTransactionsForGroupTemplate(ctb, template, limitReached);
                    break;
                default:
                    break;
            }

            // A batch that received no entries is detached before the merge, so the stored task
            // does not point at a batch deleted below.
            if (scheduledTask.getBatch().getEntries().size() == 0)
                scheduledTask.setBatch(null);
            scheduledTask.setScheduledTaskStatus(ScheduledTaskStatus.UNDER_REVIEW);
            scheduledTaskDao.merge(scheduledTask);

            // An empty batch is removed whether or not it was the one used, which also discards
            // the other-type batch created for every task.
            if (ddb.getEntries().size() == 0) directDebitBatchDao.removeGeneric(ddb);
            if (ctb.getEntries().size() == 0) creditTransferBatchDao.removeGeneric(ctb);
        }
    }

    /**
     * Maps a frequency to the step between due dates, for example three months for QUARTERLY. ONCE
     * maps to one day, though schedule never steps from a ONCE start, and a value without a case
     * returns null.
     */
    private Period getPeriodForFrequency(ScheduledTaskFrequency frequency) {
        Period unit  = null;
        switch (frequency) {
            case ONCE:
                unit = Period.ofDays(1);
                break;
            case WEEKLY:
                unit = Period.ofWeeks(1);
                break;
            case MONTHLY:
                unit = Period.ofMonths(1);
                break;
            case QUARTERLY:
                unit = Period.ofMonths(3);
                break;
            case HALF_YEARLY:
                unit = Period.ofMonths(6);
                break;
            case YEARLY:
                unit = Period.ofYears(1);
                break;
        }
        return unit;
    }

    /**
     * Creates repeats tasks starting on startDate, converted to a local date in the system zone,
     * and rolls all of them back on any exception. For example, QUARTERLY with 4 repeats gives end
     * = start + 9 months and tasks at offsets 0, 3, 6 and 9 months.
     */
    @Transactional(rollbackOn = Exception.class)
    public void schedule(PeerBankAccountGroup group, OwnBankAccount ownBankAccount, ScheduledTaskType scheduledTaskType, ScheduledTaskFrequency frequency, Date startDate, int repeats) {
        assert repeats > 0;
        assert frequency != ScheduledTaskFrequency.ONCE || repeats == 1;

        Period unit = getPeriodForFrequency(frequency);
        LocalDate start = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate end;

        if (frequency == ScheduledTaskFrequency.ONCE)
            end = start;
        else
            end = start.plus(unit.multipliedBy(repeats - 1));

        int offset = 0;
        // Each date is start plus offset times the unit, not the previous date plus the unit. A
        // start on the 31st is therefore clamped in shorter months but returns to the 31st later
        // instead of drifting.
        for (LocalDate scheduleDt = start; !scheduleDt.isAfter(end); scheduleDt = start.plus(unit.multipliedBy(offset))) {
            Date dt = Date.from(scheduleDt.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            ScheduledTask task = new ScheduledTask();
            String groupName = StringUtils.defaultString(group.getName());
            // With group Rent, second of 12 repeats, this gives Rent, the translated frequency and
            // 2/12 in parentheses. strip drops the leading space when the group name is null or
            // empty.
            task.setBatchDescription(StringUtils.strip(groupName + " (" + Messages.getEnumTranslation(frequency) + " " + (offset + 1) + "/" + repeats + ")"));
            task.setExecutionDate(dt);
            task.setGroup(group);
            task.setOwnBankAccount(ownBankAccount);
            task.setScheduledTaskStatus(ScheduledTaskStatus.PLANNED);
            task.setScheduledTaskType(scheduledTaskType);
            scheduledTaskDao.merge(task);
            offset++;
        }
    }

    /**
     * Counts upcoming tasks whose execution date is before midnight, in the system zone, one month
     * from today. Which tasks count as upcoming is decided by the DAO query.
     */
    public Long getUpcomingScheduledTaskCount() {
        Period lookAheadPeriod = Period.ofMonths(1);
        Date future = Date.from(LocalDate.now().plus(lookAheadPeriod).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        return scheduledTaskDao.getNumberOfUpcomingScheduledTasksWithExecutionDateBefore(future);
    }
}
