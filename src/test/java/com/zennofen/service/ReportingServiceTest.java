/*
 * Verifies that ReportingService groups a batch's credit transfers by reconciliation status,
 * giving each status a count and an amount total.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;

import com.zennofen.controller.Controller;
import com.zennofen.controller.StartedController;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.service.ReportingService.ReconciliationStatusStats;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;

public class ReportingServiceTest {

    @Rule
    public StartedController started = new StartedController();

    @Test
    public void countAndSumPerReconciliationStatus() throws Exception {
        Controller c = started.get();
        CreditTransferBatch batch = c.getCreditTransferBatchDao().newInstance();
        // Worked numbers: RECONCILED gets 2 transfers and 10.00 + 2.25 = 12.25; NONE gets 1
        // transfer and 5.50.
        String[][] txs = { { "10.00", "RECONCILED" }, { "5.50", "NONE" }, { "2.25", "RECONCILED" } };
        for (String[] t : txs) {
            CreditTransferInitiation tx = new CreditTransferInitiation();
            tx.setInstdAmt(new BigDecimal(t[0]));
            tx.setReconciliationStatus(ReconciliationStatus.valueOf(t[1]));
            batch.addCreditTransferInitiation(tx);
            tx.createEndToEndId();
        }
        c.getCreditTransferBatchDao().persist(batch);

        // A TreeMap sorts enum keys by declaration order, which fixes the string compared below.
        Map<ReconciliationStatus, String> stats = new TreeMap<>();
        for (ReconciliationStatusStats s : c.getInjector().getInstance(ReportingService.class).getReconciliationStatusStats(batch)) {
            // BigDecimal's toString keeps the scale, so the expected text shows 5.50 rather than
            // 5.5.
            stats.put(s.reconciliationStatus, s.count + " " + s.totalAmount);
        }
        assertEquals("{NONE=1 5.50, RECONCILED=2 12.25}", stats.toString());
    }
}
