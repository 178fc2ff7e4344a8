/*
 * Plain holder whose public fields BeanGui assigns one by one after construction; it has no
 * behaviour of its own.
 */
package com.zennofen.gui.domainobject;

import com.zennofen.validation.ImportFilter;

import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * One GUI-visible property of a domain object of type T, as collected by BeanGui.
 */
public class DomainObjectProperties<T> {

    public String property;

    /** String column length from @Column, 255 when not given. */
    public int length = 255;

    /**
     * Gives the property's type and its read and write methods.
     */
    public PropertyDescriptor descriptor;

    /** From @Validate, null when the getter has none. */
    public IValidator validator;

    /** From @Filter, null when the getter has none. */
    public ImportFilter importFilter;
}
