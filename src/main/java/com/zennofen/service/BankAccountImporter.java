/*
 * Subclasses supply the template account and may add a per-account hook, while importBankAccounts
 * runs the loop. For each parsed bean, find matches a stored account by IBAN and then by domestic
 * account data. The stored count is read once before the loop and raised locally for each new
 * account, so accounts created earlier in the same import count toward the limit. Properties are
 * copied and addCustom runs before a new account is persisted, all inside one transaction rolled
 * back on any exception.
 */
package com.zennofen.service;

import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.BankAccountDao;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.ImportProfile;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.importer.Importer;
import com.zennofen.license.FeatureManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * Stores the bank accounts read by an importer: an account found by IBAN or domestic account is
 * updated, any other is created from the template while the own-account limit allows.
 */
public abstract class BankAccountImporter<T extends BankAccount, P extends ImportProfile>
{

	private final Provider<EntityManager>	emProvider;
	private final BankAccountDao<T>			dao;
	private final FeatureManager			featureManager;

	protected BankAccountImporter( Provider<EntityManager> emProvider, BankAccountDao<T> dao, FeatureManager featureManager )
	{
		this.emProvider = emProvider;
		this.dao = dao;
		this.featureManager = featureManager;
	}

	/**
	 * Each new account is the object returned by one call, and one more call describes the
	 * properties, so returning a shared instance would make the new accounts one object.
	 */
	public abstract T getBankAccountTemplate();

	/**
	 * Hook called after the properties are copied and before a new account is persisted; it does
	 * nothing by default.
	 */
	protected void addCustom( T account, Importer<T> importer, T accountToImport, EntityManager em, P importProfile )
	{
	}

	/**
	 * Copies the properties the profile maps from each parsed bean. With preventEmptyImport, empty
	 * values keep the stored ones.
	 *
	 * @return the accounts created or updated; beans over the limit are left out, and none is
	 *         imported unless the product can import own bank accounts
	 */
	@Transactional( rollbackOn = Exception.class )
	public List<T> importBankAccounts( Importer<T> importer, P importProfile, boolean preventEmptyImport ) throws Exception
	{
		List<T> result = new ArrayList<>();
		if( !featureManager.canImportAndExportOwnBankAccounts() )
			return result;
		EntityManager em = emProvider.get();
		List<DomainObjectProperties<T>> props = new ArrayList<>();
		new BeanGui<T>( featureManager ).getDomainObjectProperties( getBankAccountTemplate(), props );
		Set<String> properties = importProfile.properties();
		// Counted once; the loop raises this copy per new account instead of querying the store
		// again.
		long count = dao.countAll();

		for( T accountToImport : importer.getBeans() )
		{
			T account = find( accountToImport );
			if( null == account )
			{
				// Example: with a limit of 5 and 4 stored, the first new bean is created and later
				// new ones are skipped, while matched beans still update.
				if( count >= featureManager.getOwnBankAccountLimit() )
					continue;
				account = getBankAccountTemplate();
				count++;
			}
			account.copyProperties( preventEmptyImport, props, properties, null, accountToImport );
			addCustom( account, importer, accountToImport, em, importProfile );
			// A null id marks an account not stored yet, so only new accounts are persisted and
			// matched ones are not.
			if( null == account.getId() )
				em.persist( account );
			result.add( account );
		}
		return result;
	}

	/**
	 * The domestic account fields are used only when no stored account has the bean's IBAN.
	 */
	private T find( T account )
	{
		T found = dao.getByIban( account.getIban() );
		if( null != found )
			return found;
		return dao.getByDomesticBankAccount( new DomesticBankAccount( account.getAccountNumber(), account.getDba_country(),
				account.getDba_bankCode(), account.getDba_branchCode(), account.getDba_checkCode() ) );
	}
}
