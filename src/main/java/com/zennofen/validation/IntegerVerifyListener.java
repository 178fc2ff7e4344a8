/*
 * Restricts SWT text input to digits. Editing and navigation keys pass unchanged. Inserted text is
 * first reduced to digits by filter, and the edit is cancelled if any character left fails
 * isAllowedChar. Subclasses can override either hook.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * SWT Verify Listener to only allow digit characters
 *
 */
public class IntegerVerifyListener implements VerifyListener, ImportFilter {
	
	public void verifyText(VerifyEvent event) {
		
		// Returning early for these keys means deleting and moving the cursor are never blocked.
		switch(event.keyCode) {
		case SWT.BS:           // Backspace
	    case SWT.DEL:          // Delete
	    case SWT.HOME:         // Home
	    case SWT.END:          // End
	    case SWT.ARROW_LEFT:   // Left arrow
	    case SWT.ARROW_RIGHT:  // Right arrow
	        return;
	    }
		if(event.text != null) {
			// Filtering before the check makes a pasted "12a3" insert as "123" instead of being
			// refused.
			event.text = (String) filter(event.text);
			for(char ch : event.text.toCharArray()) {
				if(!isAllowedChar(ch)) {
					event.doit = false;
					break;
				}
			}
		}
	}
	
	protected boolean isAllowedChar(char ch) {
		if(!Character.isDigit(ch)) {
			return false;
		} else {
			return true;
		}
		
	}
	
	@Override
	public Object filter(Object input) {
		if(input instanceof String) {
			String s = (String)input;
			return s.replaceAll("[^0-9]", "");
		}
		return input;
	}

}
