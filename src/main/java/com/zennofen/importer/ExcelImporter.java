/*
 * Reads one sheet of an xls or xlsx workbook into beans of a given class. Each data row becomes
 * one bean, and each cell is put into a bean property through a column-to-property mapping. The
 * constructors open the workbook read-only and build the column map, the date format and, for
 * profiles, the per-property filters. parse() picks a sheet and runs parseSheet, which converts
 * each mapped cell with convertValue (or convertCellValue for formulas) and then applies the
 * filters to every kept bean. Nothing is available from getBeans, getTableProperty or getErrorRow
 * until parse() has run, and close() releases the workbook.
 */
package com.zennofen.importer;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.gui.Messages;
import com.zennofen.validation.ImportFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Converts Excel data (xls or xlsx) into domain classes
 */
public class ExcelImporter<T extends AbstractModelObject> implements Importer<T>,
AutoCloseable, CloseableParser {
	private Workbook wb;
	/**
	 * Keys are bean property names and values are the column names; the map is handed to the
	 * header strategy in parseSheet.
	 */
	private final Map<String, String> columnMap;
	private final Class<T> clazz;
	private final DateFormat dateFormat;
	private final FormulaEvaluator evaluator;
	/**
	 * Stays null until parse() creates a fresh list.
	 */
	private List<T> beans = null;
	/**
	 * Filled by ImportProfileDao in the profile constructor; the field initializer runs first, so
	 * the map exists when the DAO writes into it.
	 */
	private Map<PropertyDescriptor, ImportFilter> filters = new HashMap<>();
	private String sheetName = null; //if set, try to use this sheet - otherwise the first sheet will be used
/**
 * @param file Excel file
 * @param map mapping of properties to file columns (entries without a column are ignored)
 * @param dateFormat Format of date cells
 * @param clazz target bean class
 * @throws InvalidFormatException
 * @throws IOException
 */
	public ExcelImporter(File file, Map<String, String> map, String dateFormat, Class<T> clazz)
			throws InvalidFormatException, IOException, IntrospectionException {
		// Entries whose column is null are dropped, so those properties are never mapped.
		columnMap = new HashMap<>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue() != null) {
				columnMap.put(e.getKey(), e.getValue());
			}
		}
		// A null or invalid pattern falls back to the locale default DateFormat instead of failing
		// construction.
		DateFormat format = null;
		try {
			format = new SimpleDateFormat(dateFormat);
		} catch (IllegalArgumentException | NullPointerException e) {
			format = DateFormat.getInstance();
		}
		this.dateFormat = format;
		this.clazz = clazz;
		// No password, opened read-only; the evaluator below is bound to this workbook.
		this.wb = WorkbookFactory.create(file, null, true);
		this.evaluator = wb.getCreationHelper().createFormulaEvaluator();
	}

	public ExcelImporter(File file, ImportProfile importProfile, String sheetName, Class<T> clazz)
			throws InvalidFormatException, IOException {
		// Returns the column map and, as a side effect, puts filters into this.filters.
		this.columnMap = ImportProfileDao.getMapAndFilters(importProfile, this.filters, clazz);
		String df = importProfile.getDateFormatForJava();
		DateFormat format = null;
		try {
			format = new SimpleDateFormat(df);
		} catch (IllegalArgumentException | NullPointerException e) {
			format = DateFormat.getInstance();
		}
		this.dateFormat = format;
		this.clazz = clazz;
		this.wb = WorkbookFactory.create(file, null, true);
		this.evaluator = wb.getCreationHelper().createFormulaEvaluator();
		this.setSheetName(sheetName);
	}

	/**
	 * Holds every row that produced a bean, including beans later discarded, so getTableProperty
	 * can read the original cells.
	 */
	private Map<T, Row> beanToRowMap = new HashMap<>();
	private ExcelHeaderColumnNameMappingStrategy<T> strategy;
	private Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Index of the last row in which any cell failed to convert; reset at the start of each
	 * parseSheet.
	 */
	private Integer lastErrorRow = null;

	private void parseSheet(Sheet sheet) throws IntrospectionException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, InterruptedException {

		strategy = new ExcelHeaderColumnNameMappingStrategy<>();
		strategy.setType(clazz);
		// The header row is read here, which is why the row loop below starts one row after
		// getFirstRowNum.
		strategy.captureHeader(sheet);
		strategy.setColumnMapping(this.columnMap);
		lastErrorRow = null;
		for (int j = sheet.getFirstRowNum() + 1; j <= sheet.getLastRowNum(); j++) {
			Row row = sheet.getRow(j);
			if (row == null) {
				log.debug("Empty row in Excel file found");
				continue;
			}
			T bean;
			bean = strategy.createBean();
			// Scale adjustment stays off while properties are filled and is switched back on only
			// for beans that are kept.
			bean.setUpdateScaleEnabled(false); // bei Update BigDecimals nicht anpassen
			beanToRowMap.put(bean, row);
			// copy data into object

			// is there any data in the row?
			boolean dataCopied = false;

			// POI returns -1 for rows with no cells. getLastCellNum is one past the last cell, so
			// the final pass of the loop finds no cell and is skipped by the null check.
			int first = row.getFirstCellNum();
			int last = row.getLastCellNum();
			// Are the first and last Cell Numbers valid?
			if ((first < 0) || (last < 0)) {
				continue;
			}

			for (int i = first; i <= last; i++) {
				// Checked per cell so a cancelled import stops promptly; Thread.interrupted also
				// clears the flag.
				if (Thread.interrupted()) {
					throw new InterruptedException("Import was interrupted");
				}
				// Blank cells come back as null, so they never count as data.
				Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
				if (null != cell) {
					// Null for columns not in the mapping, which are ignored.
					PropertyDescriptor descriptor = strategy.findDescriptor(i);
					if (descriptor != null) {
						try {
							Object obj = convertValue(cell, descriptor);
							descriptor.getWriteMethod().invoke(bean, obj);

							dataCopied = true;
						} catch (Exception e) {
							// A failing cell leaves its property null and records the row, but the
							// bean is still kept if another cell was copied.
							lastErrorRow = j; //try to set the errorrow
							log.debug("Exception while trying to write value to field " + descriptor.getName());
							try {
								descriptor.getWriteMethod().invoke(bean, new Object[] { null });
							} catch (Exception e2) {
								log.debug("Exception while trying to write null to field " + descriptor.getName());
							}

							// TODO anzahl der Fehler mitzählen und dem Nutzer
							// rückmelden
						}
					}
				}
			}
			// Rows in which no cell was written, such as rows holding only unmapped or failing
			// columns, produce no bean.
			if(dataCopied) {
				bean.setUpdateScaleEnabled(true); // jetzt wieder aktivieren
				beans.add(bean);
			}else {
				log.debug("No data has been written to target object. Empty object will be discarded.");
			}
		}

		// apply filters after all beans have been imported
		for (T obj : beans) {
			obj.setUpdateScaleEnabled(false); // nur Laden nicht auf updates umrechnen
			// Each filter reads the current value, transforms it and writes it back; a reflection
			// failure skips only that property.
			for (PropertyDescriptor desc : filters.keySet()) {
				try {
					Object val = desc.getReadMethod().invoke(obj);
					val = filters.get(desc).filter(val);
					desc.getWriteMethod().invoke(obj, val);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					continue;
				}
			}
			obj.setUpdateScaleEnabled(true);
		}
	}

	
	private String checkForLeadingZeroTrim(String s, PropertyDescriptor prop) {
		
		// Strips leading zeros but keeps at least one character: "000123" becomes "123", "000"
		// becomes "0". It applies only to property names containing "AccountNumber".
		return trimmableLeadingZeroProperty(prop) ? s.replaceFirst("^0+(?!$)", "") : s; 
	}
	
	private boolean trimmableLeadingZeroProperty(PropertyDescriptor prop) {
		return prop.getName().contains("AccountNumber");
	}
	
	/**
	 * Extracts value from the cell and attempts to convert it to property type
	 * 
	 * @param cell
	 *            Excel cell
	 * @param prop
	 *            Property descriptor
	 * @return Object to be put into the bean
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private Object convertValue(Cell cell, PropertyDescriptor prop)
			throws InstantiationException, IllegalAccessException {
		return convertValue(cell, prop, true);
	}

	/**
	 * evalFormula is true on the first call, so formulas go to convertCellValue; that method calls
	 * back with false when evaluation throws, and the cached result type is used instead.
	 */
	private Object convertValue(Cell cell, PropertyDescriptor prop, boolean evalFormula)
			throws InstantiationException, IllegalAccessException {
		Class<?> targetClass = prop.getPropertyType();
		CellType cellType = cell.getCellTypeEnum();
		if (cellType == CellType.FORMULA) {
			if (evalFormula) {
				return convertCellValue(cell, prop);
			} else {
				cellType = cell.getCachedFormulaResultTypeEnum();
			}
		}

		// Any nonzero number is true; only 0 gives false.
		if (targetClass.equals(Boolean.class) && cellType == CellType.NUMERIC) {
			if (cell.getNumericCellValue() == 0) {
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		}

		if (targetClass.isEnum()) {
			Class clazz = prop.getPropertyType();
			Map<String, Enum<?> > values = EnumUtils.getEnumMap(clazz);
			for (Iterator<Map.Entry<String, Enum<?>>>  it = values.entrySet().iterator();it.hasNext();) {
				Map.Entry<String, Enum<?>> entry = it.next();
				// TODO vereinfachen
				String translation = Messages.getEnumTranslation(entry.getValue()).toLowerCase();
				String comparison = cell.getRichStringCellValue().getString().toLowerCase().trim();
				if (!StringUtils.isBlank(translation) && !StringUtils.isBlank(comparison)) {
					// this is a little fuzzy: compare lower case versions of the enum translation and the cell text;
					// if one is contained in the other and their lengths are similar, replace the cell text by the enum name
					if (translation.contains(comparison) || comparison.contains(translation)) {
						int lenMax = Math.max(translation.length(), comparison.length());
						int lenMin = Math.min(translation.length(), comparison.length());							
						// Example: translation "invoice" (7) and cell "invoi" (5) give 5/7 ≈ 0.71,
						// so they match; "in" (2/7 ≈ 0.29) does not.
						if ((float) lenMin / lenMax > 0.5) {
							cell.setCellValue(entry.getKey());
						}
					}

				}
			}
		}

		// Converts the cell itself in the workbook so a numeric or boolean value can be read as
		// text below.
		if (targetClass.equals(String.class) && CellType.STRING != cellType) {
			cell.setCellType(CellType.STRING);
			cellType = CellType.STRING;
		}

		// Only date-formatted numbers or text parsable by dateFormat are accepted; every other
		// case throws, and parseSheet then sets the property to null.
		if (targetClass.equals(Date.class)) {
			switch (cellType) {
			case NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					return cell.getDateCellValue();
				}
				throw new IllegalArgumentException();
			case STRING:
				try {
					return dateFormat.parse(cell.getRichStringCellValue().getString());
				} catch (ParseException e1) {
					throw new IllegalArgumentException();
				}
			default:
				throw new IllegalArgumentException();
			}
		}

		switch (cellType) {

		case NUMERIC:
			// new BigDecimal(double) takes the exact binary value, so rounding to 6 places turns
			// 0.1 into 0.100000.
			BigDecimal bd = new BigDecimal(cell.getNumericCellValue());
			bd = bd.setScale(6, RoundingMode.HALF_UP);
			return bd;
		// Returned as Boolean whatever the target type is; a mismatch fails in the setter call in
		// parseSheet.
		case BOOLEAN:
			return cell.getBooleanCellValue();

		}
		// if no such converter can be found, return the read value as a string
		String str = checkForLeadingZeroTrim(cell.getRichStringCellValue().getString().trim(), prop);

		PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
		if (editor != null) {
			editor.setAsText(str);
			return editor.getValue();
		}
		return str;

	}

	/**
	 * Mirrors convertValue on the evaluated result, but it has no enum matching or forced string
	 * conversion step.
	 */
	private Object convertCellValue(Cell cell, PropertyDescriptor prop)
			throws InstantiationException, IllegalAccessException {
		Class<?> targetClass = prop.getPropertyType();

		CellValue cellValue = null;
		try {
			cellValue = evaluator.evaluate(cell);
		} catch (Exception e) {
			return convertValue(cell, prop, false);
		}
		CellType cellType = cellValue.getCellTypeEnum();

		if (targetClass.equals(Boolean.class) && cellType == CellType.NUMERIC) {
			if (cellValue.getNumberValue() == 0) {
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		}

		if (targetClass.equals(Date.class)) {
			switch (cellType) {
			case NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					// The evaluated serial number is converted to a Date; the date-format check
					// still looks at the cell's own style.
					return DateUtil.getJavaDate(cellValue.getNumberValue());
				}
				throw new IllegalArgumentException();
			case STRING:
				try {
					return dateFormat.parse(cellValue.getStringValue());
				} catch (ParseException e1) {
					throw new IllegalArgumentException();
				}
			default:
				throw new IllegalArgumentException();
			}
		}

		switch (cellType) {

		case NUMERIC:
			BigDecimal bd = new BigDecimal(cellValue.getNumberValue());
			// Formula results are rounded to 5 places, while plain numeric cells in convertValue
			// are rounded to 6.
			bd = bd.setScale(5, RoundingMode.HALF_UP);
			return bd;
		case BOOLEAN:
			return cellValue.getBooleanValue();

		}
		// if no such converter can be found, return the read value as a string
		String str = checkForLeadingZeroTrim(cellValue.getStringValue().trim(), prop);
		PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
		if (editor != null) {
			editor.setAsText(str);
			return editor.getValue();
		}
		return str;

	}

	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InterruptedException {
		// Logs every sheet name to help when choosing a sheetName.
		for (int i = 0; i < wb.getNumberOfSheets(); i++) {
			log.debug("Sheet: " + wb.getSheetAt(i).getSheetName());
		}
		beans = new ArrayList<T>();
		Sheet sheet = null;
		// try to select selected sheet - set in gui
		if(null != this.sheetName) {
			sheet = wb.getSheet(this.sheetName);
		}
		if (null == sheet) {
			sheet = wb.getSheetAt(0);
		}
		parseSheet(sheet);
	}

	@Override
	public void close() throws IOException {
		// Nulling wb makes a second close() a no-op.
		if (wb != null) {
			wb.close();
			wb = null;
		}
	}

	@Override
	public List<T> getBeans() {
		return beans;
	}

	@Override
	public String getTableProperty(T element, String property) {
		// Only beans created by this importer are found; other objects get null.
		if (!beanToRowMap.containsKey(element)) {
			return null;
		}
		// Null when the property has no mapped column.
		Integer col = strategy.getColumnNumber(property);
		if (null == col) {

			return null;
		}

		Row row = beanToRowMap.get(element);
		Cell cell = row.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
		if(cell==null){
			return null;
		}
		// Switches the workbook cell to string type so numbers come back as text; this changes the
		// cell for later reads.
		cell.setCellType(CellType.STRING);
		return cell.getRichStringCellValue().getString();
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	@Override
	public Integer getErrorRow() {
		return lastErrorRow;
	}

}
