/*
 * Turns each group/account join row into a membership row, numbering the new rows on from the
 * SEQ_GEN counter. It then writes the last number used back to the counter and sets the model
 * version to 12. One Statement runs every query, so each result set is fully read before any
 * insert runs.
 */
package db.migration.derby;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a PeerBankAccountGroupMembership row for every entry of the former
 * group/account join table, taking new IDs from the sequence table.
 */
public class V12__MigrateGroups implements JdbcMigration {

	static final Logger log = LoggerFactory.getLogger(V12__MigrateGroups.class);

	@Override
	public void migrate(final Connection connection) throws Exception {

		try (final Statement stmt = connection.createStatement()) {
			
			String seqQuery = "SELECT SEQ_NAME,SEQ_COUNT FROM \"ZENNOFEN\".\"SEQUENCE\" WHERE SEQ_NAME='SEQ_GEN'";
			final ResultSet seqSet = stmt.executeQuery(seqQuery);
			// Relies on a SEQ_GEN row existing; its SEQ_COUNT is taken as the last issued ID.
			seqSet.next();
			Long seq = seqSet.getLong("SEQ_COUNT");
			seqSet.close();
			log.debug("Last issued sequence number: " + seq);

			// Inserts are collected first because executing another statement on stmt would close
			// the join-table ResultSet still being iterated.
			final List<String> membershipQueries = new ArrayList<>();

			final String query = "SELECT MEMBERS_ID,GROUPS_ID FROM \"ZENNOFEN\".\"PEERBANKACCOUNTGROUP_PEERBANKACCOUNT\"";
			final ResultSet rs = stmt.executeQuery(query);
			while (rs.next()) {
				// The counter is incremented before use. For example, SEQ_COUNT 100 with three
				// join rows gives IDs 101, 102 and 103, and 103 is stored.
				seq = seq + 1L;

				long pbaId = rs.getLong("MEMBERS_ID");
				long groupId = rs.getLong("GROUPS_ID");

				// Amounts and descriptions start as null and both currencies as EUR; only the
				// account and group IDs come from the join row.
				String newMembershipQuery = "INSERT INTO \"ZENNOFEN\".\"PEERBANKACCOUNTGROUPMEMBERSHIP\" (ID,SCTAMOUNT,SCTCURRENCY,SCTDESCRIPTION,SDDAMOUNT,SDDCURRENCY,SDDDESCRIPTION,PEERBANKACCOUNT_ID,PEERBANKACCOUNTGROUP_ID) VALUES (" +
						seq + "," +  
						"null," +
						"'EUR'" + "," +
						"null," + 
						"null," + 
						"'EUR'" + "," + 
						"null," + 
						pbaId + "," + 
						groupId + 
						")";

				membershipQueries.add(newMembershipQuery);
			}
			rs.close();
			for (String q : membershipQueries) {
				stmt.executeUpdate(q);
			}

			// Runs after the inserts so the counter covers every ID handed out; with an empty join
			// table it rewrites the unchanged value.
			String updateSeqCountQuery = "UPDATE \"ZENNOFEN\".\"SEQUENCE\" SET SEQ_COUNT=" + seq + " WHERE SEQ_NAME='SEQ_GEN'";
			log.debug("Update sequence number: " + updateSeqCountQuery);
			stmt.executeUpdate(updateSeqCountQuery);
			
			stmt.executeUpdate("UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 12 WHERE ID = 1");

		}		
	}
}
