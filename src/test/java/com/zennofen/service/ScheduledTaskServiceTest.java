/*
 * Exercises ScheduledTaskService on a peer account group named Rent with two members whose credit
 * transfer amounts are 10 and 11. Scheduling a monthly credit transfer creates one task per
 * occurrence; the test then checks the descriptions and the count of upcoming tasks. Finally it
 * turns the first task into a credit transfer batch drawn on the own account and summing the
 * members' amounts.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennofen.controller.Controller;
import com.zennofen.controller.StartedController;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskType;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class ScheduledTaskServiceTest {

    @Rule
    public StartedController started = new StartedController();

    @Test
    public void monthlyTasksBecomeBatchesOfTheGroup() throws Exception {
        Controller c = started.get();
        OwnBankAccount oba = new OwnBankAccount();
        oba.setIban("NL91ABNA0417164300");
        oba.setName("Own");
        c.getOwnBankAccountDao().persist(oba);
        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("Rent");
        c.getPeerBankAccountGroupDao().persist(group);
        String[] ibans = { "AT883627300000012345", "AT563463000000067890" };
        for (int i = 0; i < ibans.length; i++) {
            PeerBankAccount pba = new PeerBankAccount();
            pba.setIban(ibans[i]);
            pba.setName("Peer " + i);
            c.getPeerBankAccountDao().persist(pba);
            PeerBankAccountGroupMembership m = new PeerBankAccountGroupMembership();
            m.setPeerBankAccount(pba);
            m.setPeerBankAccountGroup(group);
            // Member amounts are 10 and 11, so a batch for the whole group totals 21.
            m.setSctAmount(new BigDecimal(10 + i));
            c.getPeerBankAccountGroupMembershipDao().persist(m);
        }
        ScheduledTaskService service = c.getInjector().getInstance(ScheduledTaskService.class);

        // Starts today with 3 occurrences, which the assertion below shows become three tasks.
        service.schedule(group, oba, ScheduledTaskType.CT, ScheduledTaskFrequency.MONTHLY, new Date(), 3);
        List<ScheduledTask> tasks = c.getInjector().getInstance(ScheduledTaskDao.class).findAll();
        // The test does not rely on findAll order; sorting by execution date makes index 1 the
        // second occurrence.
        tasks.sort(Comparator.comparing(ScheduledTask::getExecutionDate));
        assertEquals(3, tasks.size());
        // The description holds the group name and, in brackets, ends with the position among all
        // occurrences, here 2 of 3; the actual text is also the failure message.
        assertTrue(tasks.get(1).getBatchDescription(), tasks.get(1).getBatchDescription().matches("Rent \\(.+ 2/3\\)"));
        // today and one month ahead are upcoming, two months ahead is not
        assertEquals(Long.valueOf(2), service.getUpcomingScheduledTaskCount());

        // Only the first, today's task is passed, so exactly one batch is expected.
        service.createBatch(tasks.subList(0, 1));
        ScheduledTask task = tasks.get(0);
        // Status and batch are read from the list's own instance, so createBatch has to update the
        // task objects it is given.
        assertEquals(ScheduledTaskStatus.UNDER_REVIEW, task.getScheduledTaskStatus());
        CreditTransferBatch batch = (CreditTransferBatch) task.getBatch();
        assertEquals("NL91ABNA0417164300", batch.getAcct_Id_IBAN());
        // 10 + 11 = 21; the amounts were created with scale 0, so "21.00" shows that the batch
        // entries carry two decimals.
        assertEquals("21.00", batch.getEntries().stream().map(CreditTransferInitiation::getInstdAmt).reduce(BigDecimal::add).get().toString());
        // A CT task yields one credit transfer batch and no direct debit batch.
        assertEquals(Long.valueOf(1), c.getCreditTransferBatchDao().countAll());
        assertEquals(Long.valueOf(0), c.getDirectDebitBatchDao().countAll());
    }
}
