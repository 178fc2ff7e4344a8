package com.zennofen.domain;

import com.zennofen.validation.ImportFilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Filter for getting input from csv fields or correcting system typed fields. e.g. trim
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Filter {
	/**
	 * @return the filter class applied to the input.
	 */
	Class<? extends ImportFilter> filter() default TrimFilter.class;

	// Default filter. It trims String input and passes any other type, null included, through
	// unchanged.
	class TrimFilter implements ImportFilter {
		@Override
		public Object filter(Object input) {
			if (input instanceof String) {
				String stringInput = (String) input;
				return stringInput.trim();
			}
			return input;
		}
	}

	// Use this where leading or trailing whitespace must be kept.
	class NoFilter implements ImportFilter {
		@Override
		public Object filter(Object input) {
			return input;
		}
	}
}
