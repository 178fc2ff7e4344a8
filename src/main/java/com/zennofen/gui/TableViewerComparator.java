package com.zennofen.gui;

import com.zennofen.domain.AbstractModelObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.swt.SWT;

/*
 * Configurable comparator used in sorting items within a tree or table.
 * Comparison is determined by PropertyDescriptors. One is used for primary
 * comparison, a list of subsequent ones used to break any dead-heat as
 * deemed necessary.
 *
 * Comparison is direction dependent, currently the first time a property
 * descriptor is used, the direction is ascending. Setting it again with
 * the same descriptor reverses the direction from ascending to descending
 * or vis versa.
 *
 * Provisions are made for sorting by validation status by supplying a validator
 * to the constructor and calling setSortByValidationStatus(true). This
 * reverses the direction by default. When the table is done being sorted, call
 * clearValidationStatusCache() to enable this comparator to be reused.
 */

public class TableViewerComparator
    implements Comparator<AbstractModelObject>
{
    private final IValidator validator;
    private boolean sortByValidationStatus = false;
    private PropertyDescriptor primaryDescriptor = null;
    public static final int DESCENDING = 1;
    public static final int ASCENDING = 0;
    private int direction = ASCENDING;

    private List<PropertyDescriptor> secondaryDescriptors = new ArrayList<PropertyDescriptor>();

    /**
     * Constructor, no sorting yet.
     * @param validator validator to use in validation key comparison tests.
     */
    public TableViewerComparator(IValidator validator)
    {
        primaryDescriptor = null;
        direction = ASCENDING;
        this.validator = validator;
    }


    /**
     * Current sort direction
     * @return SWT.DOWN if the sort direction is descending, SWT.UP otherwise
     */
    public int getDirection()
    {
        // Maps the internal direction onto the SWT constants used for a column's sort indicator.
        return direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * Holds the severity of each object validated during the current sort.
     */
    Map<AbstractModelObject, Integer> statusMap = new HashMap<>();
    /**
     * Clears the cached validation severities so this comparator
     * can be reused for another sort.
     */
    public void clearValidationStatusCache()
    {
        statusMap.clear();
    }

    /**
     * Extracts validation status from AbstractModelObject and
     * converts it to a sortable integer.
     *
     * @param obj object to be validated.
     * @return sortable integer indicating the validity of the object.
     */
    private Integer getSeverity(AbstractModelObject obj)
    {
        int severity = 0;

        // Each object is validated only once until clearValidationStatusCache is called. Lookups
        // use the object's equals and hashCode, and an object edited after caching keeps its old
        // severity.
        if (statusMap.containsKey(obj))
        {
            severity = statusMap.get(obj).intValue();
        }
        else
        {
            // Only reached when a validator exists, because _compare checks for null before
            // calling this.
            severity = validator.validate(obj).getSeverity();
            statusMap.put(obj, severity);
        }
        return severity;
    }

    /**
     * General comparator for two AbstractModelObjects given a particular
     * property descriptor. This works by comparing the values from the supplied
     * pair of AbstractModelObjects based on the read method
     * of the supplied property descriptor. null values are sorted first.
     *
     * Direction state is also NOT considered in this method.
     *
     * @param e1 object 1 to be compared
     * @param e2 object 2 to be compared
     * @param descriptor PropertyDescriptor to be tested that has a read() method,
     *        that may be null for a multi-level sort.
     *        If desc is null then the sort is only over the validation status, if enabled.
     * @return negative, zero or positive as e1 is less than, equal to or greater than e2.
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */

    private int _compare(
        AbstractModelObject e1,
        AbstractModelObject e2,
        PropertyDescriptor descriptor)
        throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {

        if (e1 == null || e2 == null)
        {
            return 0;
        }

        // check out the validation severity if sort is enabled
        //

        if (sortByValidationStatus && validator != null)
        {
            // compare the validation state
            Integer s1 = getSeverity(e1);
            Integer s2 = getSeverity(e2);
            // Ascending puts lower severity first, so WARNING (2) comes before ERROR (4). The
            // descending default set by setSortByValidationStatus puts ERROR first.
            int result = s1.compareTo(s2);
            if (result != 0)
            {
                return result;
            }
        }

        // With no primary descriptor only the validation severity decides. Anything still tied
        // falls through to the secondary descriptors or the id.
        if (descriptor == null)
        {
            // no sort, just validation
            return 0;
        }

        Object v1 = descriptor.getReadMethod().invoke(e1);
        Object v2 = descriptor.getReadMethod().invoke(e2);

        // In ascending order null values come before any non-null value. Descending order moves
        // them to the end through the operand swap in compare.
        if (v1 == null && v2 == null)
        {
            return 0;
        }
        else if (v1 == null && v2 != null)
        {
            return -1;
        }
        else if (v1 != null && v2 == null)
        {
            return  +1;
        }

        // Strings are compared after lower-casing with the default locale, so "apple" sorts before
        // "Banana".
        if (v1 instanceof String)
            return ((String)v1).toLowerCase().compareTo(((String)v2).toLowerCase());

        if (v1 instanceof Comparable && !(v1 instanceof Enum))
        {
            Comparable c1 = ((Comparable) v1);
            Comparable c2 = ((Comparable) v2);
            return c1.compareTo(c2);
        }
        else if (v1 instanceof Enum) {

            Enum<?> enum1 = (Enum<?>) v1;
            Enum<?> enum2 = (Enum<?>) v2;
            String s1 = Messages.getEnumTranslation(enum1);
            String s2 = Messages.getEnumTranslation(enum2);
            return s1.compareTo(s2);
        }

        // Values that are neither String, Comparable nor enum tie here, which leaves the order to
        // the next descriptor.
        return 0;
    }

    /**
     * Used to compare table entries based on a selected property descriptor
     * or based on validation status depending on how this object is currently configured.
     * Result sign is determined by direction state set by the setDescriptor()
     * @param e1 object 1 to be compared
     * @param e2 object 2 to be compared
     * @return positive if (e1 > e2), negative if (e1 < e2) else 0 for ties
     * @see setDescriptor
     */
    public int compare(AbstractModelObject e1, AbstractModelObject e2)
    {
        // Rows of different concrete classes always compare as equal, so no property is read from
        // a pair whose getters may not match.
        if (!e1.getClass().equals(e2.getClass()))
        {
            return 0;
        }
        try {

            // Swapping the operands reverses every stage at once: validation severity, the primary
            // property, the secondary properties and the id fallback.
            if (direction == DESCENDING)
            {
                AbstractModelObject t = e1;
                e1 = e2;
                e2 = t;
            }

            // stage 1 - check primary (validation status first, if enabled)

            int result = _compare(e1, e2, primaryDescriptor);
            if (result != 0) return result;

            // stage 2 - check secondary, falling back to the id

            if (secondaryDescriptors.isEmpty())
            {
                // A null id counts as 0, so a row without an id ties with a row whose id is 0.
                Long v1 = e1.getId() != null ? e1.getId().longValue() : 0L;
                Long v2 = e2.getId() != null ? e2.getId().longValue() : 0L;
                return v1.compareTo(v2);
            }
            else
            {
                // Secondary descriptors are tried in list order and the first non-zero result
                // wins. With validation sorting on, severity is checked again for each one, and
                // the cache avoids validating again.
                for (PropertyDescriptor pd : secondaryDescriptors )
                {
                    result = _compare(e1, e2, pd);
                    if (result != 0)
                    {
                        return result;
                    }
                }
            }

        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // A getter that cannot be invoked or that throws makes the pair a tie instead of
            // aborting the sort.
            return 0;
        }

        // can only be 0, double tie
        return 0;
    }

    /**
     * Descriptor of the property to be extracted from AbstractModelObject
     * @return descriptor of currently active sort property
     */
    public PropertyDescriptor getDescriptor()
    {
        return primaryDescriptor;
    }

    /**
     * Set descriptor of the property to be extracted from AbstractModelObject.
     *
     * If the descriptor passed in is the same as the one already set,
     * the direction is reversed. Otherwise the direction is reset to ascending.
     *
     * @param descriptor descriptor of currently active sort property
     */
    public void setDescriptor(PropertyDescriptor descriptor)
    {
        // Descriptors are matched by identity. A different instance describing the same property
        // counts as a new column and resets the direction to ascending.
        if (primaryDescriptor == descriptor)
        {
            direction = direction == ASCENDING ? DESCENDING : ASCENDING;
        }
        else
        {
            primaryDescriptor = descriptor;
            direction = ASCENDING;
        }
    }

    /**
     * set up list of secondary descriptors to handle ties
     * of primary descriptor.
     *
     * @param descriptors list of descriptors for additional
     *        columns used in multi-level sort.
     */
    public void setSecondaryDescriptor(List<PropertyDescriptor> descriptors)
    {
        // The caller's list is kept, not copied. Later calls to addSecondaryDescriptor add to that
        // same list.
        secondaryDescriptors = descriptors;
    }

    /**
     * add a secondary descriptors to handle ties
     * of primary descriptor.
     *
     * @param descriptor descriptor of additional
     *        columns used in multi-level sort.
     */
    public void addSecondaryDescriptor(PropertyDescriptor descriptor)
    {
        secondaryDescriptors.add(descriptor);
    }

    /**
     * Sets the sort direction.
     * @param direction ASCENDING or DESCENDING
     */
    public void setDirection(int direction)
    {
        // Only DESCENDING (1) reverses the order; any other value behaves as ascending.
        this.direction = direction;
    }

    /**
     * getSortByValidationStatus returns true if the sorting is to be based on the
     * validation status first, followed by any ties based on the any secondary
     * descriptor.
     *
     * @return current sortByValidationStatus state.
     */
    public boolean isSortByValidationStatus()
    {
        return sortByValidationStatus;
    }

    /**
     * setSortByValidationStatus()
     * first time set then direction is descending to have worst on top:
     *
     *  SEVERITY_OK = 0
     *  SEVERITY_INFO = 1
     *  SEVERITY_WARNING = 2
     *  SEVERITY_ERROR = 4
     *
     * Subsequent calls toggle the direction.
     * @param enable should sortByValidation be enabled.
     */
    public void setSortByValidationStatus(boolean enable)
    {
        // Disabling leaves the current direction unchanged.
        if (enable)
        {
            if (sortByValidationStatus)
            {
                // toggle
                direction = direction == ASCENDING ? DESCENDING : ASCENDING;
            }
            else
            {
                // default direction is descending on first try
                // this puts the worst up front unless overridden
                direction = DESCENDING;
            }
        }

        sortByValidationStatus = enable;
    }
}
