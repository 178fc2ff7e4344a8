package com.zennofen.ui;

/**
 * Injected into the Controller and handed out by it; no member of it is called in this program.
 */
public class ErrorMessageHandler {
}
