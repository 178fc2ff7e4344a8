package com.zennofen.gui.domainobject;

import com.zennofen.gui.Messages;
import com.zennofen.validation.ValidatorWithTarget;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider that maps java property to a string that is then displayed in a grid cell. Provides extra support for
 * certain properties, if a property is an enum a string  is generated that is then passed to {@link Messages} to be
 * translated. If the property is a <code>Date</code> then a locale dependent date is generated. All other properties are mapped
 * to a string using the classes toString() method.
 *
 */
public class CellUpdate extends CellLabelProvider {

    private DomainObjectProperties<?> properties;

    public CellUpdate(DomainObjectProperties<?> properties) {
        this.properties = properties;
    }

    @Override
    public void update(ViewerCell cell) {
        String text = "";
        Object element = cell.getElement();
        Object property = null;
        if (element != null) {
            try {
                // When the property cannot be read, the error is printed, the cell shows empty
                // text, and the validator below still runs with a null value.
                property = PropertyUtils.getProperty(element, properties.property);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (property != null) {
            text = render(property);
        }
        cell.setText(text);
        if (properties.validator != null) {
            if (properties.validator instanceof ValidatorWithTarget) {
                ValidatorWithTarget<Object> withTarget = (ValidatorWithTarget<Object>) properties.validator;
                // The validator can only see the row element while this validation runs. The
                // target is cleared afterwards so the shared validator does not keep this element.
                withTarget.setTarget(() -> element);
            }
            IStatus status = properties.validator.validate(property);
            if (properties.validator instanceof ValidatorWithTarget) {
                ValidatorWithTarget<Object> withTarget = (ValidatorWithTarget<Object>) properties.validator;
                withTarget.setTarget(null);
            }
            if (status.isOK()) {
                // A null background restores the default colour, so a cell that turns valid loses
                // its red marking.
                cell.setBackground(null);
            } else {
                Color red = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
                cell.setBackground(red);
            }
        }
    }

    public static String render(Object o) {
        if (o == null)
            return "";

        if (o instanceof Date) {
            Date date = (Date) o;
            // Date values show the date only, while Calendar values below also show the time.
            DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT);
            return df.format(date);
        }

        if (o instanceof Calendar) {
            Calendar date = (Calendar) o;
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);
            return df.format(date.getTime());
        }

        // Enum constants are shown through their translation in Messages, not through their names.
        if (o instanceof Enum) {
            Enum<?> e = (Enum<?>) o;
            return Messages.getEnumTranslation(e);
        }

        if (o instanceof BigDecimal) {
            BigDecimal bd = (BigDecimal)o;
            NumberFormat format = NumberFormat.getInstance();
            // The displayed fraction digits follow the BigDecimal's scale. For example, 1234.50
            // (scale 2) renders as "1,234.50" in an English locale instead of "1,234.5".
            format.setMinimumFractionDigits(bd.scale());
            format.setMaximumFractionDigits(bd.scale());
            return format.format(bd);
        }

        if (o instanceof Boolean) {
            Boolean b = (Boolean) o;
            return b ? Messages.Yes : Messages.No;
        }

        return o.toString();
    }
}
