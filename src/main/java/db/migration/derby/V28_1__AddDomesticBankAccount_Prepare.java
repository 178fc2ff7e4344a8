package db.migration.derby;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;

/**
 * Prepares the migration to domestic bank accounts.
 * This migration step will ensure the account number field has no unique constraint
 *
 */
public class V28_1__AddDomesticBankAccount_Prepare implements JdbcMigration {

	private void removeUniqueConstraintFromAccountNumber(final Connection connection,
			final String tableName) throws Exception {
		try (final Statement stmt = connection.createStatement()) {

			// unique=false lists all indexes, not only unique ones. The table name must be given
			// as stored, here in upper case.
			final ResultSet rs = connection.getMetaData()
					.getIndexInfo(null, "ZENNOFEN", tableName, false, false);
			while (rs.next()) {
				final String columnName = rs.getString("COLUMN_NAME");
				String indexName = rs.getString("INDEX_NAME");
				if ((null != indexName) && "ACCOUNTNUMBER".equals(columnName)) {
					// the index is backed by a conglomerate; look up the constraint that owns it
					String sqlFindRealIndex = "select c.constraintname from sys.sysconstraints c JOIN "
							+ "sys.systables t ON t.tableid = c.tableid JOIN sys.syskeys k ON "
							+ "k.constraintid = c.constraintid JOIN sys.sysconglomerates cg ON "
							+ "cg.conglomerateid = k.conglomerateid WHERE cg.conglomeratename = '"
							+ indexName + "'";
					// The metadata result set does not belong to stmt, so running this query keeps
					// rs open for further rows.
					final ResultSet rs2 = stmt.executeQuery(sqlFindRealIndex);
					// An index that backs no constraint yields no row and is left in place.
					if (rs2.next()) {
						indexName = rs2.getString(1);
						// DROP CONSTRAINT needs the constraint name, not the conglomerate name
						// reported by the metadata.
						final String sql = "ALTER TABLE \"ZENNOFEN\".\"" + tableName + "\""
								+ " DROP CONSTRAINT \"" + indexName + "\"";
						stmt.execute(sql);
					}
				}
			}
			rs.close();
		}
	}

	@Override
	public void migrate(final Connection connection) throws Exception {
		removeUniqueConstraintFromAccountNumber(connection, "OWNBANKACCOUNT");
		removeUniqueConstraintFromAccountNumber(connection, "PEERBANKACCOUNT");
	}
}
