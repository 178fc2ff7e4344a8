/*
 * Unchecked exception for CSV-to-SEPA failures, with message, cause and message-with-cause
 * constructors; callers need no throws clause.
 */
package com.zennofen.directorywatchservice;

public class CsvToSepaException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CsvToSepaException(String message) {
        super(message);
    }

    public CsvToSepaException(String message, Throwable cause) {
        super(message, cause);
    }

    public CsvToSepaException(Throwable cause) {
        super(cause);
    }
}
