/*
 * Vetoes SWT text edits whose inserted text holds anything but digits, '.' or ','.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * SWT Verify Listener for amount fields: only digits and the decimal separators '.' and ','.
 */
public class LimitAmountVerifyListener implements VerifyListener {

	public void verifyText(VerifyEvent event) {
		// Deletion and caret-moving keys always pass, whatever the event text holds.
		switch (event.keyCode) {
		case SWT.BS:
		case SWT.DEL:
		case SWT.HOME:
		case SWT.END:
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			return;
		}
		// One bad character rejects the whole insertion, so a paste of "12a" inserts nothing;
		// Character.isDigit also accepts non-ASCII digits.
		if (event.text != null) {
			for (char ch : event.text.toCharArray()) {
				if (!Character.isDigit(ch) && ch != '.' && ch != ',') {
					event.doit = false;
					break;
				}
			}
		}
	}
}
