package com.zennofen.domain;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.Transient;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base for domain objects. Setters report changes through the shared PropertyChangeSupport, so
 * bound listeners and the GUI see every change made through a setter.
 */
public abstract class AbstractModelObject
{
    /**
     * Transient so the listener support is neither serialized nor persisted. It is created per
     * instance in the constructor.
     */
    private final transient PropertyChangeSupport propertyChangeSupport;

    /**
     * Not persisted; starts true for every new instance. Subclasses check it before they rescale
     * values in their setters.
     */
    @Transient
    private transient boolean updateScaleEnabled;

    public AbstractModelObject()
    {
        super();
        propertyChangeSupport = new PropertyChangeSupport(this);
        updateScaleEnabled = true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * PropertyChangeSupport sends no event when old and new values are equal and non-null, so
     * setting the same value again is silent.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Get a displayable form used in gui
     *
     * @return A gui informative string that can be used to describe the object
     */
    public String getLookupDescription()
    {
        return this.toString();
    }

    /**
     * Get the table on which lookup with autocompleter should happen
     *
     * @return Name of the table
     */
    public String getTable()
    {
        // Null means the object offers no table for autocompleter lookup.
        return null;
    }

    public abstract Long getId();

    /**
     * Set missing values if needed by business logic
     */
    public void setMissingValues()
    {
    }

    public boolean isUpdateScaleEnabled()
    {
        return updateScaleEnabled;
    }

    public void setUpdateScaleEnabled(boolean updateScaleEnabled)
    {
        this.updateScaleEnabled = updateScaleEnabled;
    }

    /**
     * Truncate all string values to their respective length-attribute.
     */
    protected void truncateValues()
    {
        // Walks the list that initTruncationList filled for this class. That method must have run
        // first.
        for (DomainObjectProperties<AbstractModelObject> p : truncationList.get(getClass()))
        {
            try
            {
                String s = BeanUtils.getProperty(this, p.property);
                // StringUtils.left keeps at most p.length characters and returns null for null.
                // For example, with length 3, "abcdef" becomes "abc".
                s = StringUtils.left(s, p.length);
                // A failure on one property is swallowed, so the remaining properties are still
                // truncated.
                BeanUtils.setProperty(this, p.property, s);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Initializes string truncation to database size.
     *
     * @param obj
     *            The object whose string properties are collected.
     */
    protected static void initTruncationList(AbstractModelObject obj)
    {
        // Each class keeps its own list; a call replaces only the list of obj's class.
        List<DomainObjectProperties<AbstractModelObject>> list = new ArrayList<>();
        truncationList.put(obj.getClass(), list);
        try
        {
            BeanGui<AbstractModelObject> bg = new BeanGui<>(null);
            List<DomainObjectProperties<AbstractModelObject>> props = new ArrayList<>();
            bg.getDomainObjectProperties(obj, props);

            for (DomainObjectProperties<AbstractModelObject> p : props)
            {
                // Only String-typed properties get a length cut. Every other type is skipped.
                if (!p.descriptor.getPropertyType().equals(String.class))
                {
                    continue;
                }
                list.add(p);
            }
        }
        catch (Exception e)
        {
        }
    }

    private static final Map<Class<?>, List<DomainObjectProperties<AbstractModelObject>>> truncationList =
            new ConcurrentHashMap<>();

    /**
     * Overridden toString to generate debug information.
     */
    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append(this.getClass().getName());
        result.append(": ");

        // getFields returns only public fields, including inherited ones. Private fields never
        // appear, and a class without public fields prints just its name.
        final Field[] fields = getClass().getFields();

        for (final Field field : fields)
        {
            try
            {
                result.append(field.getName());
                result.append(":");
                result.append(field.get(this));
                result.append(";");
            }
            catch (IllegalArgumentException | IllegalAccessException e)
            {
            }
        }

        return result.toString();
    }

    /**
     * Copies the properties of the given source object to the current object.
     *
     * The copied properties have to be BeanGui visible and are determined by the given properties set.
     *
     * @param preventEmptyImport
     *            If true, then do not import null or blank values into properties.
     * @param props
     *            The list of bean properties to copy.
     * @param properties
     *            The list of properties that shall be copied. If the property name has not been added to this set, then don't
     *            copy the property.
     * @param logItems
     *            Not used.
     * @param source
     *            The source of the object to copy from. Regularly, the content is in same object type as the current object.
     * @throws Exception
     *             Any object that has been thrown during property copy scanning the bean.
     */
    public <T extends AbstractModelObject> void copyProperties(final boolean preventEmptyImport,
            final List<DomainObjectProperties<T>> props, final Set<String> properties, AtomicInteger logItems, final Object source)
            throws Exception
    {
        for (DomainObjectProperties<T> prop : props)
        {
            // Properties whose names are not in the given set keep their current value.
            if (!properties.contains(prop.property))
            {
                continue;
            }
            try
            {
                // The read method belongs to the bean class, so the source must be of a compatible
                // type. Otherwise invoke throws IllegalArgumentException, which is rethrown.
                Object newValue = prop.descriptor.getReadMethod().invoke(source);

                // With preventEmptyImport, null and blank strings are skipped, so they never
                // overwrite an existing value.
                if (preventEmptyImport)
                {
                    if (null == newValue)
                    {
                        continue;
                    }
                    if (newValue instanceof String && StringUtils.isBlank((String) newValue))
                    {
                        continue;
                    }
                }
                // Writes through the setter, so change events and any scaling logic in the setter
                // run.
                prop.descriptor.getWriteMethod().invoke(this, newValue);
            }
            catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
            {
                throw e;
            }
        }
    }
}
