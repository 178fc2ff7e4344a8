/*
 * Runs the DAO queries against a real started database, one new temporary database per test
 * through @Before and @After. The first test stores own and peer accounts, groups and memberships
 * and checks the lookups by IBAN, domestic account, unique id and name, and the batch message ids.
 * The second test covers booking-date ranges, due scheduled tasks, messages filtered by language
 * and the settings checksum. The helpers task and peer build unsaved entities with only the fields
 * the queries read.
 */
package com.zennofen.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.zennofen.controller.Main;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.Message;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoQueriesTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Injector injector;

    @Before
    public void start() throws Exception {
        // The TemporaryFolder rule wraps @Before and @After, so its root exists here and is
        // removed only after stop.
        injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
    }

    @After
    public void stop() throws Exception {
        Main.stop(injector);
    }

    @Test
    public void accountsGroupsAndBatches() throws Exception {
        OwnBankAccountDao ownDao = injector.getInstance(OwnBankAccountDao.class);
        PeerBankAccountDao peerDao = injector.getInstance(PeerBankAccountDao.class);
        PeerBankAccountGroupDao groupDao = injector.getInstance(PeerBankAccountGroupDao.class);
        PeerBankAccountGroupMembershipDao membershipDao = injector.getInstance(PeerBankAccountGroupMembershipDao.class);
        OwnBankAccount oba = new OwnBankAccount();
        oba.setIban("NL91ABNA0417164300");
        oba.setDba_country(CountryCode.NL);
        oba.setAccountNumber("417164300");
        ownDao.persist(oba);
        PeerBankAccount p1 = peer("NL02ABNA0123456789", "123456789", "P1");
        PeerBankAccount p2 = peer("NL39RABO0300065264", "300065264", "P2");
        peerDao.persist(p1);
        peerDao.persist(p2);

        assertEquals(oba.getId(), ownDao.getByIban("NL91ABNA0417164300").getId());
        // A new database holds no direct debit authorizations.
        assertTrue(injector.getInstance(DirectDebitAuthorizationDao.class).findAll().isEmpty());
        // A peer's IBAN is not found by the own-account DAO, so the two lookups do not cross.
        assertNull(ownDao.getByIban("NL02ABNA0123456789"));
        // The stored number is "417164300", but a lookup with a leading zero still finds the
        // account.
        assertEquals(oba.getId(), ownDao.getByDomesticBankAccount(new DomesticBankAccount("0417164300", CountryCode.NL)).getId());
        assertEquals(p2.getId(), peerDao.getByDomesticBankAccount(new DomesticBankAccount("300065264", CountryCode.NL)).getId());
        assertEquals(p1.getId(), peerDao.getByIban("NL02ABNA0123456789").getId());
        assertEquals(p2.getId(), peerDao.getByUniqueId("P2").getId());

        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("G");
        groupDao.persist(group);
        for (PeerBankAccount p : new PeerBankAccount[] { p1, p2 }) {
            PeerBankAccountGroupMembership m = new PeerBankAccountGroupMembership();
            m.setPeerBankAccount(p);
            m.setPeerBankAccountGroup(group);
            membershipDao.persist(m);
        }
        assertEquals(group.getId(), groupDao.getByName("G").getId());
        // The group list of p1 holds exactly the one group it joined.
        assertEquals(Collections.singletonList(group), membershipDao.getGroups(p1));
        assertEquals(2, membershipDao.getPeerBankAccounts(group).size());
        // Only one membership links p2 to the group, as each peer joined once.
        assertEquals(1, membershipDao.getMemberships(group, p2).size());

        CreditTransferBatchDao batchDao = injector.getInstance(CreditTransferBatchDao.class);
        CreditTransferBatch b1 = batchDao.newInstance();
        CreditTransferBatch b2 = batchDao.newInstance();
        // The message id must start with "C" and fit in 35 characters.
        assertTrue(b1.getMsgId().startsWith("C") && b1.getMsgId().length() <= 35);
        // Two new batches get different message ids.
        assertNotEquals(b1.getMsgId(), b2.getMsgId());
    }

    @Test
    public void entriesTasksMessagesAndSettings() throws Exception {
        long now = System.currentTimeMillis();
        BankStatementEntryDao entryDao = injector.getInstance(BankStatementEntryDao.class);
        for (int i = 1; i <= 3; i++) {
            BankStatementEntry e = new BankStatementEntry();
            // The loop books entries at now − 1, now − 2 and now − 3 days.
            e.setBookgDt(new Date(now - i * DAY));
            entryDao.persist(e);
        }
        // The range runs from now − 2 days to now − 1 day, and the entries at exactly those two
        // instants both count, so both bounds are inclusive and the count is 2.
        assertEquals(2, entryDao.getRange(new Date(now - 2 * DAY), new Date(now - DAY)).getList().size());

        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("G");
        injector.getInstance(PeerBankAccountGroupDao.class).persist(group);
        OwnBankAccount oba = new OwnBankAccount();
        // The task needs a stored group and own account to refer to, even an empty one.
        injector.getInstance(OwnBankAccountDao.class).persist(oba);
        ScheduledTaskDao taskDao = injector.getInstance(ScheduledTaskDao.class);
        taskDao.merge(task(group, oba, now - DAY, ScheduledTaskStatus.PLANNED));
        taskDao.merge(task(group, oba, now - DAY, ScheduledTaskStatus.DONE));
        taskDao.merge(task(group, oba, now + 10 * DAY, ScheduledTaskStatus.PLANNED));
        // Of the three tasks only the PLANNED one dated yesterday counts: the DONE one is excluded
        // by status and the other by its date 10 days ahead.
        assertEquals(Long.valueOf(1), taskDao.getNumberOfUpcomingScheduledTasksWithExecutionDateBefore(new Date(now)));

        MessageDao messageDao = injector.getInstance(MessageDao.class);
        // A message's content is JSON keyed by language code, each holding a title and content.
        messageDao.persist(new Message("{\"en\":{\"title\":\"T\",\"content\":\"Hello\"}}".getBytes(StandardCharsets.UTF_8), false));
        messageDao.persist(new Message("{\"fr\":{\"title\":\"T\",\"content\":\"Salut\"}}".getBytes(StandardCharsets.UTF_8), false));
        assertEquals("T", messageDao.getAllAsViewForLanguage("en").getList().get(0).getTitle());
        // The "fr" message has no "en" entry, so the English view leaves it out.
        assertEquals(1, messageDao.getAllAsViewForLanguage("en").getList().size());

        ApplicationSettingsDao settingsDao = injector.getInstance(ApplicationSettingsDao.class);
        ApplicationSettings settings = settingsDao.getApplicationSettings();
        settings.setChecksum(ApplicationSettings.encodeChecksum(now + DAY));
        settingsDao.merge(settings);
        // A future instant survives the encode, store, read and decode round trip unchanged.
        assertEquals(Long.valueOf(now + DAY), ApplicationSettings.decodeChecksum(settingsDao.getApplicationSettings().getChecksum()));
        settings = settingsDao.getApplicationSettings();
        settings.setChecksum(ApplicationSettings.encodeChecksum(now - DAY));
        settingsDao.merge(settings);
        // After storing an instant one day in the past, the value read back is not before the
        // test's start time.
        assertTrue(ApplicationSettings.decodeChecksum(settingsDao.getApplicationSettings().getChecksum()) >= now);
    }

    /**
     * Builds an unsaved task; the callers store it with merge.
     */
    private static ScheduledTask task(PeerBankAccountGroup group, OwnBankAccount oba, long date, ScheduledTaskStatus status) {
        ScheduledTask t = new ScheduledTask();
        t.setGroup(group);
        t.setOwnBankAccount(oba);
        t.setExecutionDate(new Date(date));
        t.setScheduledTaskStatus(status);
        return t;
    }

    /**
     * Builds an unsaved NL peer account whose IBAN, account number and unique id are the lookup
     * keys the first test queries.
     */
    private static PeerBankAccount peer(String iban, String accountNumber, String uniqueId) {
        PeerBankAccount p = new PeerBankAccount();
        p.setIban(iban);
        p.setDba_country(CountryCode.NL);
        p.setAccountNumber(accountNumber);
        p.setUniqueId(uniqueId);
        return p;
    }
}
