package com.zennofen.validation;

import com.google.common.base.Joiner;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.Messages;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Generic validator that looks up, for each bean property of the model class,
 * a method of the subclass named "validate_" + property name taking the model
 * object, and combines the results of these methods. <br>
 * example: property "myvalue" is validated by "validate_myvalue"
 *
 */
public abstract class Validator<T extends AbstractModelObject> implements IValidator {

	private final Class<T> clazz;
	protected List<String> messages;
	private boolean strictValidation = true;

	/**
	 * Set when the model class cannot be instantiated or described; validate then always returns
	 * an error.
	 */
	private boolean propertyError = false;

	// maps property to validation method
	private Map<String, Method> propMethodMap;
	private Map<String, String> props;

	public Validator(final Class<T> clazz) {
		this.propMethodMap = new HashMap<>();
		this.clazz = clazz;

		// BeanUtils.describe creates a map with both parent and child props
		props = null;
		try {
			// create an instance of object in order to obtain properties map using
			// BeanUtils
			final T modelObject = clazz.newInstance();
			props = BeanUtils.describe(modelObject);

			for (final String prop : props.keySet()) {
				// build the validation method name from the property descriptor
				String methodName = "";
				try {
					// This constructor requires both a getter and a setter, so read-only
					// properties such as "class" throw and are skipped.
					final PropertyDescriptor descriptor = new PropertyDescriptor(prop, modelObject.getClass());
					methodName = "validate_" + descriptor.getName();

					Method validationMethod = null;

					// try to match a method with "validate_" + propertyName
					// taking the class, otherwise go to parents of the class
					for (Class<?> c = modelObject.getClass(); (validationMethod == null) && (c != null)
							&& !c.equals(Object.class); c = c.getSuperclass()) {
						try {
							validationMethod = this.getClass().getDeclaredMethod(methodName, c);
						} catch (NoSuchMethodException | SecurityException e) {
						}
					}

					if (validationMethod == null) {
						continue;
					}

					propMethodMap.put(prop, validationMethod);
				} catch (IntrospectionException | IllegalArgumentException e1) {
					// no property descriptor for this property, ignore it
					continue;
				}
			}
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e1) {
			e1.printStackTrace();
			propertyError = true;
		}

	}

	@Override
	public IStatus validate(final Object value) {
		// check that instance being validated is of the correct class
		if (!clazz.isAssignableFrom(value.getClass())) {
			return ValidationStatus.error(NLS.bind(Messages.Validator_InvalidDataType, clazz.getSimpleName()));
		}
		if (propertyError) {
			return ValidationStatus.error(Messages.Validator_ErrorFetchingProperties);
		}

		final T modelObject = (T) value;

		boolean valid = true;
		// Rebuilt on every call; error() reads this list, so it reflects the most recent validate.
		messages = new ArrayList<>();

		// HashMap order, so the order of the joined messages is not fixed.
		for (final String prop : propMethodMap.keySet()) {
			try {
				final Method validationMethod = propMethodMap.get(prop);

				// Each validate_ method must return a non-null IStatus. If invoke fails, including
				// when the method itself throws, the property counts as invalid (and the assert
				// below fails where assertions are enabled).
				final IStatus status = (IStatus) validationMethod.invoke(this, modelObject);

				// Any non-OK status, even a warning, makes the whole result an error.
				if (!status.isOK()) {
					valid = false;
					messages.add(Messages.getTranslation(modelObject.getClass(), prop) + ": " + status.getMessage());
				}

			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e1) {
				// thrown by method.invoke or by the validation method itself
				valid = false;
				messages.add(Messages.getTranslation(modelObject.getClass(), prop) + ": " + Messages.Validator_ErrorFetchingProperties);
				assert (false);
			}
		}

		if (!valid) {
			return error();
		}

		return ValidationStatus.ok();
	}

	protected IStatus error() {
		final String sep = System.lineSeparator();
		final String message = Joiner.on(sep).join(messages);
		
		return ValidationStatus.error(message);
	}


	public boolean isStrictValidation() {
		return strictValidation;
	}

	public void setStrictValidation(final boolean strictValidation) {
		this.strictValidation = strictValidation;
	}

}
