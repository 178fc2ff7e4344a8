package db.migration.derby;

import com.zennofen.domain.CountryCode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.flywaydb.core.api.migration.jdbc.JdbcMigration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates the account number of the local bank accounts.
 * The algorithm is very simple: whenever there is a bank account with an <em>empty</em> account number, 
 * a salt is generated and stored instead.
 * The country is taken from the first two characters of the IBAN, if they form a valid country code.
 *
 */
public class V29__AddDomesticBankAccount_Salt implements JdbcMigration {
	
	static final Logger log = LoggerFactory.getLogger(V29__AddDomesticBankAccount_Salt.class);

	protected void migrateBankAccounts(Connection connection, String table) throws Exception {
		
		try (final Statement stmt = connection.createStatement()) {

			// Updates run only after the result set is fully read, since executing on the same
			// Statement would close it.
			List<String> updateSaltQueries = new ArrayList<>();

			String query = "SELECT ID, IBAN, ACCOUNTNUMBER FROM \"ZENNOFEN\".\"" + table + "\"";
			final ResultSet rs = stmt.executeQuery(query);
			while (rs.next()) {
				Long id = rs.getLong("ID");
				String accountNr = rs.getString("ACCOUNTNUMBER");
				String iban = rs.getString("iban");
				String country = null; 
				CountryCode cc = null;
				try {
					// StringUtils.left yields null for a null IBAN, and valueOf then throws just
					// as it does for an unknown prefix. Both cases leave the country NULL.
					cc = CountryCode.valueOf(StringUtils.left(iban, 2));
					country = "'" + cc.name() + "'";
				} catch (Exception e) {
					country = "NULL";
				}
				
				if (StringUtils.isBlank(accountNr)) {
					// no account number, generate and store a salt
					String updateSaltQuery = "UPDATE \"ZENNOFEN\".\"" + table + "\" SET ACCOUNTNUMBER=NULL, DBA_SALT='" + UUID.randomUUID().toString() + "' WHERE ID=" + id;
					updateSaltQueries.add(updateSaltQuery);
				}
				// cc is set only when valueOf succeeded. A single row can receive both a salt
				// update and a country update.
				if (null != country && null != cc) {
					String updateCountryQuery = "UPDATE \"ZENNOFEN\".\"" + table + "\" SET DBA_COUNTRY='" + cc.name() + "' WHERE ID=" + id;
					updateSaltQueries.add(updateCountryQuery);
				}
			}
			rs.close();

			for (String q : updateSaltQueries) {
				stmt.executeUpdate(q);
			}			
		}
	}
	@Override
	public void migrate(final Connection connection) throws Exception {
		migrateBankAccounts(connection, "OWNBANKACCOUNT");
		migrateBankAccounts(connection, "PEERBANKACCOUNT");
		
		try (final Statement stmt = connection.createStatement()) {
			stmt.executeUpdate("UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 29 WHERE ID = 1");
		}
	}

}
