/*
 * Introspects a domain object's class and keeps each property that has both a getter and a setter
 * and whose getter carries @Visualize, skipping those the feature manager gates off. For each kept
 * property it builds a DomainObjectProperties holding the descriptor, a validator and an import
 * filter instantiated from the getter's annotations, and a length taken from @Column. It then
 * sorts the entries by sortOrder and appends them to the caller's list.
 */
package com.zennofen.gui;

import com.zennofen.domain.Filter;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.Product;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Provider;
import javax.persistence.Column;

/**
 * Collects the @Visualize properties of a domain object.
 */
public class BeanGui<T> {

    private final FeatureManager featureManager;

    /**
     * @param featureManager hides properties whose feature or product is missing; null shows every property.
     */
    public BeanGui(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    /**
     * Appends one entry per @Visualize getter of obj's class that has a setter, in sortOrder.
     */
    public void getDomainObjectProperties(T obj, List<DomainObjectProperties<T>> out) {
        PropertyDescriptor[] descriptors;
        try {
            descriptors = Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors();
        }
        catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        List<DomainObjectProperties<T>> found = new ArrayList<>();
        for (PropertyDescriptor pd : descriptors) {
            Method read = pd.getReadMethod();
            // Read-only and write-only properties are never shown.
            if (read == null || pd.getWriteMethod() == null) {
                continue;
            }
            Visualize visualize = read.getAnnotation(Visualize.class);
            // With a feature manager, both the feature and the product must match. forProduct is
            // reached only in that case, since it reads the feature manager.
            if (visualize == null || (featureManager != null && (!featureManager.hasFeature(visualize.feature())
                    || !forProduct(visualize.product())))) {
                continue;
            }
            DomainObjectProperties<T> p = new DomainObjectProperties<>();
            p.property = pd.getName();
            p.descriptor = pd;
            Validate validate = read.getAnnotation(Validate.class);
            if (validate != null) {
                // A fresh validator is created on every call and is bound to obj when it is an
                // inner class.
                p.validator = newInstance(validate.validator(), obj);
            }
            Filter filter = read.getAnnotation(Filter.class);
            if (filter != null) {
                p.importFilter = newInstance(filter.filter(), obj);
            }
            Column column = read.getAnnotation(Column.class);
            // @Column on the getter wins; the field is searched up the class hierarchy only as a
            // fallback.
            Field field = findField(obj.getClass(), p.property);
            if (column == null && field != null) {
                column = field.getAnnotation(Column.class);
            }
            if (column != null) {
                // Without @Column, the length keeps the default set in DomainObjectProperties.
                p.length = column.length();
            }
            found.add(p);
        }
        // List.sort is stable, so properties with equal sortOrder keep the introspector's order.
        found.sort(Comparator.comparingInt(p -> p.descriptor.getReadMethod().getAnnotation(Visualize.class).sortOrder()));
        // Entries are appended, so anything already in out stays ahead of them.
        out.addAll(found);
    }

    /**
     * Object.class means every product; else product names a Provider of the products that show the property.
     */
    @SuppressWarnings("unchecked")
    private boolean forProduct(Class<?> product) {
        if (product == Object.class) {
            return true;
        }
        // The product class is instantiated on every check and must be a Provider of a Product
        // array.
        Product[] products = ((Provider<Product[]>) newInstance(product, null)).get();
        return Arrays.asList(products).contains(featureManager.getProduct());
    }

    /**
     * A non-static member class, like a validator nested in a view, is created for obj as its
     * enclosing instance.
     */
    private static <C> C newInstance(Class<C> cls, Object obj) {
        try {
            if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
                // The implicit constructor of an inner class takes the enclosing instance as its
                // first parameter, so obj must be an instance of that enclosing class.
                return cls.getDeclaredConstructor(cls.getEnclosingClass()).newInstance(obj);
            }
            return cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so callers need no handling for them.
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> cls, String name) {
        // Walks from cls up to Object and returns the nearest declaration, or null when no class
        // declares the name.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            }
            catch (NoSuchFieldException e) {
            }
        }
        return null;
    }
}
