/*
 * Restricts text entered into an SWT field to the uppercase letters A to Z and digits. verifyText
 * lets caret and deletion keys through unchanged. Other inserted text is rewritten by filter, then
 * the edit is rejected if any remaining character fails isAllowedChar.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class AlphaNumericUpperCaseVerifyListener implements VerifyListener, ImportFilter {

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
     */
    public void verifyText(VerifyEvent event) {
        // Keys matched here leave the event untouched, so deleting and moving the caret keep
        // working.
        switch (event.keyCode) {
        case SWT.BS: // Backspace
        case SWT.DEL: // Delete
        case SWT.HOME: // Home
        case SWT.END: // End
        case SWT.ARROW_LEFT: // Left arrow
        case SWT.ARROW_RIGHT: // Right arrow
            return;
        default:
            if (event.text != null)
            {
                // The inserted text is replaced, not just checked: pasting "ab-12 c" inserts
                // "AB12C".
                event.text = (String) filter(event.text);
                for (char ch : event.text.toCharArray())
                {
                    if (!isAllowedChar(ch))
                    {
                        // Setting doit to false cancels the whole insertion, not only the
                        // offending character.
                        event.doit = false;
                        break;
                    }
                }
            }
            return;
        }
        
        
    }

    protected boolean isAllowedChar(char ch)
    {
        if (Character.isDigit(ch) || Character.isAlphabetic(ch)) {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public Object filter(Object input)
    {
        if (input instanceof String) {
            String s = (String)input;
            // Uppercasing first lets lowercase letters survive the strip. Spaces, punctuation and
            // accented letters are removed, and the result may be empty.
            return s.toUpperCase().replaceAll("[^A-Z0-9]", "");
            
        }
        // Non-string input is returned as is.
        return input;
    }
}
