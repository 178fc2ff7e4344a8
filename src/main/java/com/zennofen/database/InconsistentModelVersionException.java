/*
 * Unchecked exception that main() in Main catches, like the unsupported-version one, to log it and
 * exit with status 1.
 */
package com.zennofen.database;

/**
 * The stored model version does not match the migration history, before or after migrating.
 */
public class InconsistentModelVersionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public InconsistentModelVersionException() {
    super("Inconsistent model version");
  }
}
