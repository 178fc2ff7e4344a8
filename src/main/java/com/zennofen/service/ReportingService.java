/*
 * Summarises a transaction batch per reconciliation status, giving, for each status that occurs,
 * the number of entries and the sum of their instructed amounts.
 */
package com.zennofen.service;

import com.zennofen.domain.BatchElement;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.TransactionBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class ReportingService {
    @Inject
    public ReportingService() {

    }

    /**
     * Makes one stats object per status group. An empty batch yields an empty list, and the list
     * order follows the map's key iteration, which groupingBy does not define.
     */
    public <BatchType extends TransactionBatch<ElementType>,
            ElementType extends BatchElement<BatchType>>
            List<ReconciliationStatusStats> getReconciliationStatusStats(BatchType batch) {
        // An entry with a null reconciliation status makes groupingBy throw a
        // NullPointerException.
        Map<ReconciliationStatus, List<ElementType>> result = batch.getEntries().stream().collect(Collectors.groupingBy(BatchElement::getReconciliationStatus));
        List<ReconciliationStatusStats> statsList = new ArrayList<>(result.keySet().size());
        for (ReconciliationStatus reconciliationStatus : result.keySet()) {
            ReconciliationStatusStats stats = new ReconciliationStatusStats();
            stats.reconciliationStatus = reconciliationStatus;
            stats.count = result.get(reconciliationStatus).size();
            // Entries with a null amount are counted but not summed, so a group whose amounts are
            // all null totals zero.
            stats.totalAmount = result.get(reconciliationStatus).stream().filter(e -> null != e.getInstdAmt()).map(BatchElement::getInstdAmt)
                    .reduce(BigDecimal.ZERO, (e1, e2) -> e1.add(e2));
            statsList.add(stats);
        }
        return statsList;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing
     * ReportingService.
     */
    public class ReconciliationStatusStats {

        public ReconciliationStatus reconciliationStatus;
        public int count;
        public BigDecimal totalAmount;

    }
}
