/*
 * Checks that setIdentityMapping fills every column property of a credit transfer import profile
 * with its English label and sets the default separators and date format. BeanGui's property list
 * is used to visit each column.
 */
package com.zennofen.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.junit.Test;

public class ImportProfileTest {

	@Test
	public void identityMappingNamesEveryColumnWithItsEnglishLabel() throws Exception {
		CreditTransferInitiationImportProfile profile = new CreditTransferInitiationImportProfile();
		ImportProfile.setIdentityMapping(profile, new BeanGui<>(null));

		assertEquals("Creditor IBAN", profile.getCdtrAcct_Id_IBAN());
		assertEquals("Creditor name", profile.getCdtr_Nm());
		List<DomainObjectProperties<CreditTransferInitiationImportProfile>> props = new ArrayList<>();
		new BeanGui<CreditTransferInitiationImportProfile>(null).getDomainObjectProperties(profile, props);
		// Every listed property must hold a label that differs from its own name, so no column
		// keeps the raw property name as its mapping.
		for (DomainObjectProperties<CreditTransferInitiationImportProfile> p : props) {
			assertNotEquals(p.property, BeanUtils.getProperty(profile, p.property));
		}
		// A semicolon is expected as the column separator, while the decimal separator and date
		// format must equal ImportProfile's static defaults.
		assertEquals(";", profile.getSeparator());
		assertEquals(ImportProfile.defaultDecimalSeparator, profile.getDecimalSeparator());
		assertEquals(ImportProfile.defaultDateFormat, profile.getDateFormat());
	}
}
