/*
 * Opens the file, takes the first record as headers and maps each trimmed header to a property
 * through the profile's column map. It then builds one bean per data row, converting each
 * non-blank cell with convertValue and calling the setter. Afterwards every import filter from the
 * profile is applied to each bean. Each bean's original row is kept so getTableProperty can show
 * raw text, and the last failing row is reported through getErrorRow. getBeans returns null until
 * parse has run.
 */
package com.zennofen.importer;

import au.com.bytecode.opencsv.CSVParser;
import au.com.bytecode.opencsv.CSVReader;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.gui.Messages;
import com.zennofen.validation.ImportFilter;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts a CSV file (UTF-8, first record holds the column headers) into domain classes through
 * an import profile: its column headers, separator, decimal separator and date format.
 */
public class CsvImporter<T extends AbstractModelObject> implements Importer<T> {

	private static final Logger log = LoggerFactory.getLogger(CsvImporter.class);

	private final URL url;
	private final Class<T> clazz;
	/**
	 * Handed to ImportProfileDao.getMapAndFilters in the constructor; after reading, each entry's
	 * filter is applied to its property on every bean.
	 */
	private final Map<PropertyDescriptor, ImportFilter> filters = new HashMap<>();
	/**
	 * Maps header text to property name; headers absent from the map are ignored.
	 */
	private final Map<String, String> columnMap;
	private final char separator;
	private final String decimalSeparator;
	private final DateFormat dateFormat;

	private List<T> beans = null;
	private String[] header;
	private final Map<T, String[]> beanToRowMap = new HashMap<>();
	/**
	 * The 1-based index of the last data row where a conversion or setter call failed, not
	 * counting the header row.
	 */
	private Integer lastErrorRow = null;

	public CsvImporter(File file, ImportProfile importProfile, Class<T> clazz) throws MalformedURLException {
		this.url = file.toURI().toURL();
		this.clazz = clazz;
		this.columnMap = ImportProfileDao.getMapAndFilters(importProfile, filters, clazz);
		this.separator = getSeparator(importProfile);
		this.decimalSeparator = getDecimalSeparator(importProfile);
		this.dateFormat = getDateFormat(importProfile);
	}

	/**
	 * The profile's separator, ";" when it has none.
	 */
	public static char getSeparator(ImportProfile importProfile) {
		// Only the first character is used; a null or empty separator gives ';'.
		return StringUtils.defaultIfEmpty(importProfile.getSeparator(), ";").charAt(0);
	}

	public static String getDecimalSeparator(ImportProfile importProfile) {
		return StringUtils.defaultIfEmpty(importProfile.getDecimalSeparator(), ImportProfile.defaultDecimalSeparator);
	}

	/**
	 * The profile's date format, or the default locale format when it has none or an invalid one.
	 */
	public static DateFormat getDateFormat(ImportProfile importProfile) {
		try {
			// A null pattern ends in a NullPointerException and an invalid one in an
			// IllegalArgumentException; both are caught.
			return new SimpleDateFormat(importProfile.getDateFormatForJava());
		} catch (IllegalArgumentException | NullPointerException e) {
			return DateFormat.getInstance();
		}
	}

	@Override
	public void parse() throws Exception {
		beans = new ArrayList<>();
		lastErrorRow = null;

		// No escape character, so backslashes in values are kept; quotes are doubled.
		try (CSVReader reader = new CSVReader(new InputStreamReader(new BOMInputStream(url.openStream()), StandardCharsets.UTF_8),
				separator, CSVParser.DEFAULT_QUOTE_CHARACTER, CSVParser.NULL_CHARACTER)) {

			// An empty file ends the parse with an empty bean list and no error.
			header = reader.readNext();
			if (header == null) {
				return;
			}

			PropertyDescriptor[] descriptors = new PropertyDescriptor[header.length];
			for (int i = 0; i < header.length; i++) {
				// Headers are trimmed in place, so getTableProperty matches against the trimmed
				// headers too.
				header[i] = header[i].trim();
				String property = columnMap.get(header[i]);
				if (property != null) {
					// Throws IntrospectionException, ending the parse, when the mapped property
					// lacks a getter or a setter.
					descriptors[i] = new PropertyDescriptor(property, clazz);
				}
			}

			String[] row;
			for (int j = 1; (row = reader.readNext()) != null; j++) {
				// interrupted() clears the flag, and the check runs once per row, so a cancelled
				// import stops before the next row.
				if (Thread.interrupted()) {
					throw new InterruptedException("Import was interrupted");
				}
				T bean = clazz.getDeclaredConstructor().newInstance();
				// As in ExcelImporter: no scale adjustment while raw values are written.
				bean.setUpdateScaleEnabled(false);
				boolean dataCopied = false;

				// Cells beyond the header are skipped, and a row shorter than the header simply
				// has no values for its missing trailing cells.
				for (int i = 0; i < row.length && i < descriptors.length; i++) {
					// A blank cell leaves the property at the value the constructor gave it.
					if (descriptors[i] == null || StringUtils.isBlank(row[i])) {
						continue;
					}
					try {
						descriptors[i].getWriteMethod().invoke(bean, convertValue(row[i].trim(), descriptors[i]));
						dataCopied = true;
					} catch (Exception e) {
						// The row stays in the result if another cell was written, but the failed
						// property is reset to null.
						lastErrorRow = j;
						log.debug("Exception while trying to write value to field " + descriptors[i].getName());
						try {
							// Setting null fails for a primitive property; that failure is only
							// logged.
							descriptors[i].getWriteMethod().invoke(bean, new Object[] { null });
						} catch (Exception e2) {
							log.debug("Exception while trying to write null to field " + descriptors[i].getName());
						}
					}
				}

				// A row where no cell could be written, such as an all-blank row, is dropped.
				if (dataCopied) {
					bean.setUpdateScaleEnabled(true);
					beans.add(bean);
					beanToRowMap.put(bean, row);
				}
			}
		}

		for (T obj : beans) {
			// Scale updates are switched off again while filtered values are written back.
			obj.setUpdateScaleEnabled(false);
			for (Map.Entry<PropertyDescriptor, ImportFilter> e : filters.entrySet()) {
				try {
					PropertyDescriptor desc = e.getKey();
					desc.getWriteMethod().invoke(obj, e.getValue().filter(desc.getReadMethod().invoke(obj)));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
					// A failing filter skips only that property of that bean.
					continue;
				}
			}
			obj.setUpdateScaleEnabled(true);
		}
	}

	/**
	 * Converts the text of a field to the property type with the rules of ExcelImporter: dates in
	 * the profile's format, amounts with the profile's decimal separator (the other of "." and ","
	 * is taken as grouping), a number as Boolean, a fuzzy match on the translations of an enum,
	 * leading zeros cut from account numbers, anything else through a PropertyEditor.
	 */
	private Object convertValue(String text, PropertyDescriptor prop) throws ParseException {
		Class<?> targetClass = prop.getPropertyType();

		if (targetClass.equals(Date.class)) {
			return dateFormat.parse(text);
		}

		if (targetClass.equals(BigDecimal.class)) {
			// Whichever of the two separators is not the decimal one counts as grouping. With ","
			// the text 1.234,56 becomes 1234,56 and then 1234.56; with "." the text 1,234.56
			// becomes 1234.56.
			String grouping = ",".equals(decimalSeparator) ? "." : ",";
			return new BigDecimal(StringUtils.remove(text, grouping).replace(decimalSeparator, "."));
		}

		if (targetClass.equals(Boolean.class) && text.matches("-?\\d+")) {
			// Integer text maps to false only when all its digits are zero: 0 and -00 give false,
			// 2 gives true. Other text goes on to the PropertyEditor.
			return !text.matches("-?0+");
		}

		if (targetClass.isEnum()) {
			String comparison = text.toLowerCase();
			for (Object constant : targetClass.getEnumConstants()) {
				String translation = Messages.getEnumTranslation((Enum<?>) constant).toLowerCase();
				// A match needs one text to contain the other, with the shorter longer than half
				// the longer. A cell "month" against a translation "monthly" gives 5/7 and
				// matches; "m" against it gives 1/7 and does not.
				if (!StringUtils.isBlank(translation) && (translation.contains(comparison) || comparison.contains(translation))) {
					int lenMax = Math.max(translation.length(), comparison.length());
					int lenMin = Math.min(translation.length(), comparison.length());
					if ((float) lenMin / lenMax > 0.5) {
						// The loop does not stop at a match, so the last matching constant wins;
						// its name then goes through the PropertyEditor below.
						text = ((Enum<?>) constant).name();
					}
				}
			}
		}

		if (prop.getName().contains("AccountNumber")) {
			// Strips leading zeros but keeps a single one: 000123 becomes 123, and 000 becomes 0.
			text = text.replaceFirst("^0+(?!$)", "");
		}

		PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
		if (editor != null) {
			editor.setAsText(text);
			return editor.getValue();
		}
		// Without an editor the text itself is returned; a setter of another type then fails, and
		// the row is recorded in lastErrorRow.
		return text;
	}

	@Override
	public List<T> getBeans() {
		return beans;
	}

	/**
	 * The raw text of the element's row in the column with this header.
	 */
	@Override
	public String getTableProperty(T element, String property) {
		// Returns null for a bean this importer did not read, an unknown header, or a row shorter
		// than the header.
		String[] row = beanToRowMap.get(element);
		int col = ArrayUtils.indexOf(header, property);
		if (row == null || col < 0 || col >= row.length) {
			return null;
		}
		return row[col];
	}

	@Override
	public Integer getErrorRow() {
		// Null when the last parse had no conversion failure.
		return lastErrorRow;
	}
}
