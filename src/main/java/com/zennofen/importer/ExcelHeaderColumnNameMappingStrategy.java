/*
 * Callers set the type, capture the header from the sheet's first row and set the column mapping.
 * They then ask per column for the property descriptor, or per name for the column index. Lookups
 * made before captureHeader see an empty header and return null.
 */
package com.zennofen.importer;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Maps the columns of a sheet to bean properties by the header texts in the sheet's first row.
 */
public class ExcelHeaderColumnNameMappingStrategy<T> {
	private Class<T> type;
	private String[] header = new String[0];
	private Map<String, String> columnMapping = new HashMap<>();
	private Map<String, PropertyDescriptor> descriptors = null;

	public void setType(Class<T> type) {
		this.type = type;
		// The descriptor cache belongs to a type, so it is dropped when the type changes.
		this.descriptors = null;
	}

	public void captureHeader(Sheet sheet) {
		Row row = sheet.getRow(sheet.getFirstRowNum());
		// A row without cells reports -1 from getLastCellNum.
		if (row == null || row.getLastCellNum() < 0) {
			header = new String[0];
			return;
		}
		DataFormatter formatter = new DataFormatter();
		// getLastCellNum is one past the last cell index, so the array covers every column; empty
		// cells become null entries.
		header = new String[row.getLastCellNum()];
		for (int i = 0; i < header.length; i++) {
			Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			// DataFormatter gives the cell's displayed text, so a numeric header keeps the form
			// shown in the sheet.
			header[i] = cell == null ? null : formatter.formatCellValue(cell).trim();
		}
	}

	/**
	 * @param columnMapping column header to property name
	 */
	public void setColumnMapping(Map<String, String> columnMapping) {
		this.columnMapping = columnMapping;
	}

	public T createBean() throws InstantiationException, IllegalAccessException {
		return type.newInstance();
	}

	/**
	 * @return the descriptor of the property mapped to the column, or null if the column is unmapped
	 *         or mapped to an entity-typed property
	 */
	public PropertyDescriptor findDescriptor(int col) throws IntrospectionException {
		if (col < 0 || col >= header.length || header[col] == null) {
			return null;
		}
		String property = columnMapping.get(header[col]);
		if (property == null) {
			return null;
		}
		// Built on first use and reused until setType is called.
		if (descriptors == null) {
			descriptors = new HashMap<>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				descriptors.put(pd.getName(), pd);
			}
		}
		PropertyDescriptor pd = descriptors.get(property);
		// A cell cannot become an entity; the importer reads such a column itself.
		return pd == null || pd.getPropertyType().isAnnotationPresent(Entity.class) ? null : pd;
	}

	/**
	 * @param name a column header or, failing that, a mapped property name
	 * @return the column index, or null if not found
	 */
	public Integer getColumnNumber(String name) {
		if (name == null) {
			return null;
		}
		// Header texts are matched before property names, and a name found in several columns
		// returns the first.
		for (int i = 0; i < header.length; i++) {
			if (name.equals(header[i])) {
				return i;
			}
		}
		for (int i = 0; i < header.length; i++) {
			// With the mapping Amount to instdAmt, getColumnNumber("instdAmt") returns the column
			// headed Amount.
			if (header[i] != null && name.equals(columnMapping.get(header[i]))) {
				return i;
			}
		}
		return null;
	}
}
