/*
 * Unchecked exception for a database the client cannot use; Main logs it and exits with status 1.
 */
package com.zennofen.database;

/**
 * The database is missing or holds a model version this client cannot use.
 */
public class UnsupportedModelVersionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public UnsupportedModelVersionException() {
    super("Unsupported model version");
  }
}
