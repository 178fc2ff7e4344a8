/*
 * Imports own bank accounts through the generic bank account importer, giving a blank account as
 * the template for each row. Its custom step links the imported account to the direct debit
 * contract whose creditor id stands in the column the import profile configures.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccountImportProfile;
import com.zennofen.importer.Importer;
import com.zennofen.license.FeatureManager;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;

public class OwnBankAccountImporter extends BankAccountImporter<OwnBankAccount, OwnBankAccountImportProfile>
{

	private final DirectDebitContractDao	directDebitContractDao;

	@Inject
	public OwnBankAccountImporter( Provider<EntityManager> emProvider, OwnBankAccountDao obaDao, FeatureManager featureManager, DirectDebitContractDao directDebitContractDao )
	{
		super( emProvider, obaDao, featureManager );
		this.directDebitContractDao = directDebitContractDao;
	}

	@Override
	public OwnBankAccount getBankAccountTemplate()
	{
		return new OwnBankAccount();
	}

	@Override
	protected void addCustom( OwnBankAccount oba, Importer<OwnBankAccount> importer, OwnBankAccount obaToImport, EntityManager em, OwnBankAccountImportProfile importProfile )
	{
		String creditorId = importer.getTableProperty( obaToImport, importProfile.getDirectDebitContract() );
		// A blank creditor id leaves the account's contract unchanged.
		if( StringUtils.isBlank( creditorId ) )
			return;

		DirectDebitContract contract = directDebitContractDao.getByCreditorId( creditorId );
		// When no contract has this creditor id, a new one takes the account's name and address
		// and is persisted on the given EntityManager before being linked.
		if( null == contract )
		{
			contract = new DirectDebitContract();
			contract.setCreditorId( creditorId );
			contract.setName( oba.getName() );
			contract.setStreet( oba.getStreet() );
			contract.setPostalCode( oba.getPostalCode() );
			contract.setCity( oba.getCity() );
			contract.setCountry( oba.getCountry() );
			em.persist( contract );
		}
		oba.setDirectDebitContract( contract );
	}
}
