/*
 * Drops four named constraints from the two exported-file link tables, then sets the model version
 * to 39. Every statement goes through tryExecuteUpdate, so a constraint that is absent only
 * produces a warning.
 */
package db.migration.derby;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Some constraints do not exist in every case, so drop them if they exist.
 * Failures only issue warnings, not errors.
 *
 */
public class V39__DropConstraints implements JdbcMigration {
	
	static final Logger log = LoggerFactory.getLogger(V39__DropConstraints.class);

	
	/**
	 * Any SQLException is caught and only the query text is logged, so migrate continues with the
	 * next statement; other exceptions still propagate.
	 */
	protected void tryExecuteUpdate(final Statement stmt, final String query) {
		try {
			stmt.executeUpdate(query);
		} catch (SQLException sqlException) {
			log.warn("Cannot execute query: " + query);
		}
	}
	
	@Override
	public void migrate(final Connection connection) throws Exception {
		try (final Statement stmt = connection.createStatement()) {
			tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"CREDITTRANSFERBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"CRDCRDTTRNSFRBTCHD\"");
			tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"CREDITTRANSFERBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"CRDTTRNSFXPRTDFLSD\"");
			tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"DIRECTDEBITBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"DRCTDBDRCTDBTBTCHD\"");
			tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"DIRECTDEBITBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"DRCTDBTBTXPRTDFLSD\"");  
			
			// The version update also goes through tryExecuteUpdate, so a failure here is likewise
			// only logged.
			tryExecuteUpdate(stmt, "UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 39 WHERE ID = 1");
		}
	}
}
