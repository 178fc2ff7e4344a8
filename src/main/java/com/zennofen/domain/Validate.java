/*
 * Runtime annotation for getter methods that names a validator class and a verify listener class,
 * which reflection can read while the program runs. When either is left out, the nested defaults
 * apply: NoValidator reports OK for any value, and NoVerifyListener leaves every verify event
 * unchanged.
 */
package com.zennofen.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Validate {
	public static class NoValidator implements IValidator {
		@Override
		public IStatus validate(Object value) {
			return ValidationStatus.ok();
		}
	}

	public static class NoVerifyListener implements VerifyListener {
		@Override
		public void verifyText(VerifyEvent e) {
		}
	}

	Class<? extends IValidator> validator() default NoValidator.class;

	Class<? extends VerifyListener> verifyListener() default NoVerifyListener.class;
}
