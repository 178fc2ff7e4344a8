package com.zennofen.validation;

/**
 * Verify Listener for the amount of a group template.
 */
public class AddGroupTemplateAmountVerifyListener extends LimitAmountVerifyListener {
}
