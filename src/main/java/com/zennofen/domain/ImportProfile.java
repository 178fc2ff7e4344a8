/*
 * Base persistent entity for import profiles, with each subclass stored in its own table. It holds
 * a unique name, a one-character field separator, a one-character decimal separator and a date
 * format written in user style. getDateFormatForJava turns that format into a SimpleDateFormat
 * pattern. setIdentityMapping fills a fresh profile with translated property names and defaults,
 * and properties reports which properties currently hold a non-blank value.
 */
package com.zennofen.domain;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.Messages;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MappedSuperclass;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass @Entity
public abstract class ImportProfile extends AbstractModelObject {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * The column is unique, so two profiles cannot be saved under one name.
	 */
	@Column(unique = true)
	private String importProfileName;

	@Column(length = 1)
	private String separator;

	@Column(length = 1)
	private String decimalSeparator;

	private String dateFormat;

	public final static String defaultDateFormat = Messages.App_defaultDateFormat;

	/**
	 * Read from the default locale once, when the class loads: e.g. "," under a German locale and
	 * "." under a US one. Later locale changes do not update it.
	 */
	public final static String defaultDecimalSeparator;
	static {
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		char sep = symbols.getDecimalSeparator();
		defaultDecimalSeparator = Character.toString(sep);

	}

	public String getDateFormat() {
		return dateFormat;
	}

	/** @return the dateformat converted to Java. e.g. "mmm" to "MMM", "Y" to "y" */
	public String getDateFormatForJava() {
		String javaFormat = dateFormat;
		if (null == javaFormat) {
			return null;
		}
		// Example: "DD.mm.YYYY" becomes "dd.MM.yyyy". Every lowercase m becomes the month letter
		// M, so a stored format cannot express minutes.
		javaFormat = javaFormat.replace("Y", "y");
		javaFormat = javaFormat.replace("D", "d");
		javaFormat = javaFormat.replace("m", "M");
		// Building a SimpleDateFormat only validates the pattern. On an IllegalArgumentException
		// the stored format is replaced by the default without a property change, and that default
		// is returned as stored.
		try {
			new SimpleDateFormat(javaFormat);
			return javaFormat;
		}
		catch (IllegalArgumentException e) {
			dateFormat = defaultDateFormat;
			return getDateFormat();
		}
	}

	public void setDateFormat(String dateFormat) {
		String oldDateFormat = this.dateFormat;
		this.dateFormat = dateFormat;
		firePropertyChange("dateFormat", oldDateFormat, dateFormat);
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		String oldDecimalSeparator = this.decimalSeparator;
		this.decimalSeparator = decimalSeparator;
		firePropertyChange("decimalSeparator", oldDecimalSeparator, decimalSeparator);
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		String oldSeparator = this.separator;
		this.separator = separator;
		firePropertyChange("separator", oldSeparator, separator);
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public String getImportProfileName() {
		return importProfileName;
	}

	public void setImportProfileName(String importProfileName) {
		String oldImportProfileName = this.importProfileName;
		this.importProfileName = importProfileName;
		firePropertyChange("importProfileName", oldImportProfileName, importProfileName);
	}

	/**
	 * @return set with all property names that are not null or empty
	 */
	public Set<String> properties() {
		Set<String> result = new HashSet<>();
		try {
			// describe supplies the readable property names. Each value is then read again as a
			// string through getProperty, and blank or null values are dropped. A reflection
			// failure ends the loop, and the names collected so far are returned.
			Map<String, String> props = BeanUtils.describe(this);
			for (String key : props.keySet()) {
				String value = BeanUtils.getProperty(this, key);
				if (StringUtils.isNotBlank(value)) {
					result.add(key);
				}
			}
		}
		catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
		}
		return result;
	}

	/**
	 *
	 * @param defaultImportProfile default import profile
	 * @param bg bean gui for import/export
	 * @param <ProfileType> ImportProfileAccount or ImportProfileTransaction
	 */
	public static <ProfileType extends ImportProfile> void setIdentityMapping(ProfileType defaultImportProfile, BeanGui<ProfileType> bg) {
		// Serves as the key for looking up each property's translated label.
		Class<? extends ImportProfile> clazz = defaultImportProfile.getClass();

		try {
			List<DomainObjectProperties<ProfileType>> props = new ArrayList<>();
			// bg fills props with the profile's property descriptors. Each write method then
			// receives that property's translated name, so every listed property ends up holding
			// its own label.
			bg.getDomainObjectProperties(defaultImportProfile, props);
			for (DomainObjectProperties<ProfileType> p : props) {
				p.descriptor.getWriteMethod().invoke(defaultImportProfile, Messages.getTranslation(clazz, p.property));
			}

			// These run after the loop, so they overwrite anything it wrote to these three
			// properties. An exception before this point skips them and is swallowed, which leaves
			// a partly filled profile.
			defaultImportProfile.setDateFormat(defaultDateFormat);
			defaultImportProfile.setSeparator(";");
			defaultImportProfile.setDecimalSeparator(defaultDecimalSeparator);
		}
		catch (Exception e) {
		}
	}
}
