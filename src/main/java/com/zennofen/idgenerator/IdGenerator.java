/*
 * The id is fixed at construction, and getBatchId returns the same value every time.
 */
package com.zennofen.idgenerator;

import java.util.UUID;

/**
 * Makes one message id per instance: the prefix followed by a random UUID without dashes, cut to
 * the 35 characters a SEPA MsgId allows.
 */
public class IdGenerator {

    private static final int MAX_LENGTH = 35;

    private final String batchId;

    public IdGenerator(int sequence, String prefix) {
        // A UUID without dashes has 32 characters, so a prefix of up to 3 keeps it whole; a
        // 6-character prefix gives 38 and loses the last 3. A null prefix counts as empty.
        String id = (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "");
        batchId = id.length() > MAX_LENGTH ? id.substring(0, MAX_LENGTH) : id;
    }

    public String getBatchId() {
        return batchId;
    }
}
