/*
 * Writes beans to a CSV file using the column mapping and formats of an import profile. The
 * constructor resolves the header-to-property map and the separator, decimal separator and date
 * format once through the importer's helpers; exportBatch then writes the map keys as the header
 * and, for each bean, the mapped properties read by introspection and formatted by toText.
 */
package com.zennofen.exporter;

import au.com.bytecode.opencsv.CSVWriter;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.importer.CsvImporter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes beans as CSV in the layout of an import profile (its column headers, separator, decimal
 * separator and date format), so that {@link CsvImporter} reads the file back.
 */
public class CsvExporter<T extends AbstractModelObject> {

    private final File file;
    private final Class<T> clazz;
    private final Map<String, String> columnMap;
    private final char separator;
    private final String decimalSeparator;
    private final DateFormat dateFormat;

    private CsvExporter(File file, ImportProfile importProfile, Class<T> clazz) {
        this.file = file;
        this.clazz = clazz;
        // Keys are column headers and values are property names; header and rows line up because
        // both iterate this same map.
        this.columnMap = ImportProfileDao.getMapAndFilters(importProfile, null, clazz);
        this.separator = CsvImporter.getSeparator(importProfile);
        this.decimalSeparator = CsvImporter.getDecimalSeparator(importProfile);
        this.dateFormat = CsvImporter.getDateFormat(importProfile);
    }

    public static <T extends AbstractModelObject> CsvExporter<T> getInstance(File file, ImportProfile importProfile, Class<T> clazz) {
        return new CsvExporter<>(file, importProfile, clazz);
    }

    /**
     * Writes a header record and one record per bean, in UTF-8. Null values give empty fields.
     */
    public void exportBatch(List<T> beans) throws IOException {
        // The writer is closed even on failure, and an existing file is truncated.
        try (CSVWriter writer = new CSVWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8), separator)) {
            writer.writeNext(columnMap.keySet().toArray(new String[0]));

            for (T bean : beans) {
                List<String> row = new ArrayList<>();
                for (String property : columnMap.values()) {
                    try {
                        // This PropertyDescriptor constructor needs both a getter and a setter for
                        // the property, or it throws IntrospectionException.
                        row.add(toText(new PropertyDescriptor(property, clazz).getReadMethod().invoke(bean)));
                    } catch (ReflectiveOperationException | IntrospectionException e) {
                        // Stops the export; records already written stay in the file.
                        throw new IOException("Cannot read " + property, e);
                    }
                }
                writer.writeNext(row.toArray(new String[0]));
            }
        }
    }

    private String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return dateFormat.format((Date) value);
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form: 1E+3 gives "1000", and 12.50 with a comma
            // separator gives "12,50".
            return ((BigDecimal) value).toPlainString().replace(".", decimalSeparator);
        }
        if (value instanceof Enum) {
            // Uses the constant name, not toString.
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }
}
