/*
 * Holds a Supplier of a target object for subclasses to read while validating; it stays null until
 * setTarget is called.
 */
package com.zennofen.validation;

import java.util.function.Supplier;

import org.eclipse.core.databinding.validation.IValidator;

public abstract class ValidatorWithTarget<T> implements IValidator {

	private Supplier<T> target;

	public Supplier<T> getTarget() {
		return target;
	}

	public void setTarget(Supplier<T> target) {
		this.target = target;
	}

}
