/*
 * Runtime-retained options on a getter, read by reflection; BeanGui consults sortOrder, feature
 * and product. Annotation members cannot be null, so the Class-typed members use Object.class or
 * FeatureNone as their "none" value.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.FeatureIndicator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as a property shown in the GUI. Only getters with a matching setter are picked up
 * by BeanGui, in sortOrder.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Visualize {
	/**
	 * Lower values sort first, and equal values keep introspection order.
	 */
	int sortOrder() default 0;

	boolean enabled() default true;

	boolean showInTableViewer() default true;

	boolean hideInDomainObjectEditor() default false;

	boolean alwaysEditable() default false;

	/** An enum combo gets an empty entry. */
	boolean addNullValue() default false;

	boolean guiHint() default true;

	/** Object.class means no group. */
	Class<?> group() default Object.class;

	/** Object.class means no lookup. */
	Class<?> lookup() default Object.class;

	/** Object.class means no custom action. */
	Class<?> customAction() default Object.class;

	/** Object.class means every product. */
	Class<?> product() default Object.class;

	/** The property is shown only when this feature is present. */
	Class<? extends FeatureIndicator> feature() default FeatureIndicator.FeatureNone.class;

	/** The property is enabled only when this feature is present. */
	Class<? extends FeatureIndicator> enabledFeature() default FeatureIndicator.FeatureNone.class;
}
