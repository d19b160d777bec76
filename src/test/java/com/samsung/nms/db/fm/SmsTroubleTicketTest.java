/*
 * Tests the SMS side of DbFmTT: the phone user list, SMS groups, per-node alarm configuration and
 * the send-result log. Email-side rows are inserted directly next to the SMS rows to show that the
 * SMS calls neither return nor delete them. The tests check two level conventions: -1 selects only
 * rows stored with -1, while -2 at level1 selects every row whose level1 is not -1. Results are
 * compared column by column through the helpers below.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;

import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

public class SmsTroubleTicketTest extends DbTestSupport
{
    private static Vector<Integer> ids(Integer... values)
    {
        return new Vector<Integer>(Arrays.asList(values));
    }

    /**
     * Checks for success before comparing the column, so a failed read shows up as a result-code
     * mismatch.
     */
    private static void assertColumn(SQLResult SQLR, String name, Object... values)
    {
        assertEquals(10000, SQLR.result);
        assertEquals(Arrays.asList(values), column(SQLR, name));
    }

    /** The nodes of a conf result as sorted "l1.l2.l3" strings. */
    private static String nodes(SQLResult SQLR)
    {
        // Builds one string per row from the three level columns and sorts them as text, so the
        // order does not depend on the query. Because '-' sorts before digits, 1.-1.-1 comes
        // before 1.2.-1.
        Vector<String> dns = new Vector<String>();
        for (int i = 0; i < column(SQLR, "level1_id").size(); i++)
            dns.add(column(SQLR, "level1_id").get(i) + "." + column(SQLR, "level2_id").get(i) + "." + column(SQLR, "level3_id").get(i));
        Collections.sort(dns);
        return String.join(" ", dns);
    }

    private static long count(String sql) throws Exception
    {
        // count(*) comes back as whichever Number subtype the driver picks, hence the conversion
        // to long.
        return ((Number) value("select count(*) from " + sql)).longValue();
    }

    private static SQLResult conf(int l1, int l2, int l3)
    {
        // Asks for ascending order on the three level columns.
        return DbFmTT.getSMSTroubleTicketConf(l1, l2, l3, strings("level1_id", "level2_id", "level3_id"), DbFmTT.ASCENT);
    }

    private static SQLResult setConf(int l1, int l2, int l3, String subject, Integer... users)
    {
        // Every configuration uses alarm A1, so a delete naming another alarm matches none of
        // them.
        return DbFmTT.setSMSTroubleTicketConf(l1, l2, l3, "A1", ids(users), subject, "text", "2024-05-06 07:08:09");
    }

    private static long resultCount(int l1, int l2, int l3, String alarm, int severity, String phone, String start, String end, int result)
    {
        // Asserts success first, then returns the single count value.
        SQLResult SQLR = DbFmTT.getSMSTTResultCount(l1, l2, l3, alarm, severity, phone, start, end, result);
        assertEquals(10000, SQLR.result);
        return (Long) column(SQLR, "count").get(0);
    }

    @Test
    public void smsUsersAreAddedWithNewIdsAndReadBack() throws Exception
    {
        // With an empty user list the first phone number gets id 1.
        assertEquals(1, DbFmTT.setSMSTTUserList("010-1").FRV_int);
        // A row added directly with id 5 shows that the next id is one above the highest stored
        // id, 6 here, rather than a running counter.
        exec("insert into fm_t_tt_user_list (user_id, email_address, phone_number) values (5, 'a@x', 'N/A')");
        SQLResult added = DbFmTT.setSMSTTUserList("010-2");
        assertEquals(10000, added.result);
        assertEquals(6, added.FRV_int);
        // The phone-only user gets N/A as email address.
        assertEquals("N/A", value("select email_address from fm_t_tt_user_list where user_id=6"));

        assertColumn(DbFmTT.getSMSUserIdOfTTUserList("010-2"), "user_id", 6);
        assertColumn(DbFmTT.getPhoneNumberOfTTUserList("6"), "phone_number", "010-2");
        assertColumn(DbFmTT.getAllPhoneNumber(), "phone_number", "010-1", "010-2");
        // Unknown phone numbers and ids read as 10002.
        assertEquals(10002, DbFmTT.getSMSUserIdOfTTUserList("010-9").result);
        assertEquals(10002, DbFmTT.getPhoneNumberOfTTUserList("7").result);
    }

    @Test
    public void smsGroupsAreReplacedReadAndDeletedApartFromEmailGroups() throws Exception
    {
        exec("insert into fm_t_tt_user_list (user_id, phone_number, description) values (1, '010-1', 'one'), (2, '010-2', 'two')");
        // An email-side group row with the same name, which the SMS calls must leave alone.
        exec("insert into fm_t_tt_group (tt_user_id, group_name, tt_type) values (1, 'g', 1)");
        assertEquals(10000, DbFmTT.setTTSMSGroup("g", strings("1", "2"), "ops").result);
        assertColumn(DbFmTT.getPhoneNumberOfTTSMSGroup("g"), "phone_number", "010-1", "010-2");

        // Setting the group again replaces its members and description rather than adding to them.
        assertEquals(10000, DbFmTT.setTTSMSGroup("g", strings("2"), "night").result);
        SQLResult all = DbFmTT.getAllDataOfTTSMSGroup();
        assertColumn(all, "group_name", "g");
        assertColumn(all, "group_description", "night");
        assertColumn(all, "phone_number", "010-2");
        assertColumn(all, "phone_description", "two");

        assertEquals(10000, DbFmTT.delTTSMSGroup("g").result);
        assertEquals(10002, DbFmTT.getPhoneNumberOfTTSMSGroup("g").result);
        // The email-side group row is still there after the SMS group is deleted.
        assertEquals(1, count("fm_t_tt_group where tt_type=1"));
    }

    @Test
    public void smsGroupChangesAreOneTransactionAndNaDeletesEverySmsGroup() throws Exception
    {
        exec("insert into fm_t_tt_user_list (user_id, phone_number) values (1, '010-1')");
        exec("insert into fm_t_tt_group (tt_user_id, group_name, tt_type) values (1, 'g', 1)");
        // Switches to the shared connection, where the calls below share one transaction state.
        SingleConnection.connectDb();
        DbFmTT.setTTSMSGroup("g", strings("1"), "ops");

        // The failed insert takes the delete back with it, also on the shared connection that the
        // next call commits.
        assertEquals(10001, DbFmTT.setTTSMSGroup("g", strings("1", "x"), "bad").result);
        // Group g still has its single member from the first call. With h added, the full read
        // lists two rows both described as ops, which also shows the failed call changed nothing.
        DbFmTT.setTTSMSGroup("h", strings("1"), "ops");
        assertColumn(DbFmTT.getAllDataOfTTSMSGroup(), "group_description", "ops", "ops");

        // N/A as group name deletes every SMS group and leaves only the email-side row.
        assertEquals(10000, DbFmTT.delTTSMSGroup("N/A").result);
        assertEquals(10002, DbFmTT.getAllDataOfTTSMSGroup().result);
        assertEquals(1, count("fm_t_tt_group"));
    }

    @Test
    public void smsConfIsStoredReplacedReadAndDeletedApartFromEmailConf() throws Exception
    {
        exec("insert into fm_t_tt_user_list (user_id, email_address, phone_number) values (1, 'a@x', '010-1')");
        // An email-side configuration for the same node and alarm, which must survive the SMS
        // delete below.
        exec("insert into fm_t_trouble_ticket_conf (level1_id, level2_id, level3_id, alarm_code, tt_user_id, tt_type, send_type) values (1, 2, 3, 'A1', 1, 1, 0)");
        exec("insert into common_v_alias_list values (1, 2, 3, -1, -1, -1, -1, -1, -1, -1, 'node3')");
        assertEquals(10000, setConf(1, 2, 3, "old", 1).result);
        // Same node, alarm and user as before, so the subject is replaced instead of a second row
        // being added.
        assertEquals(10000, setConf(1, 2, 3, "new", 1).result);

        SQLResult SQLR = conf(1, 2, 3);
        assertColumn(SQLR, "subject", "new");
        assertColumn(SQLR, "phone_number", "010-1");
        assertColumn(SQLR, "dn_alias", "node3");
        assertColumn(SQLR, "setup_time", "2024-05-06 07:08:09");
        // The higher-level read on the exact node also finds this configuration.
        assertColumn(DbFmTT.getSMSTroubleTicketConfWithHigherLevel(1, 2, 3), "user_id", 1);

        assertEquals(10000, DbFmTT.delSMSTroubleTicketConf(1, 2, 3, "A1", ids(1)).result);
        assertEquals(10002, conf(1, 2, 3).result);
        // The email-side row remains after the delete.
        assertEquals(1, count("fm_t_trouble_ticket_conf where tt_type=1 and send_type=0"));
    }

    @Test
    public void smsConfLevelRules() throws Exception
    {
        exec("insert into fm_t_tt_user_list (user_id, phone_number) values (1, '010-1')");
        // Six configurations: the all -1 one, the three nodes down the chain to 1/2/3, a sibling
        // 1/2/4 and a separate level1 2.
        int[][] nodes = { { -1, -1, -1 }, { 1, -1, -1 }, { 1, 2, -1 }, { 1, 2, 3 }, { 1, 2, 4 }, { 2, -1, -1 } };
        for (int[] n : nodes) setConf(n[0], n[1], n[2], "s", 1);

        // For 1/2/3 the higher-level read returns the node itself and its ancestors that have -1
        // below a set level. It returns neither the all -1 row, the sibling nor the other level1
        // node.
        assertEquals("1.-1.-1 1.2.-1 1.2.3", nodes(DbFmTT.getSMSTroubleTicketConfWithHigherLevel(1, 2, 3)));
        // For 1/-1/-1 only the row with exactly those levels comes back.
        assertEquals("1.-1.-1", nodes(DbFmTT.getSMSTroubleTicketConfWithHigherLevel(1, -1, -1)));
        // All -1 levels return every configuration.
        assertEquals(6, column(DbFmTT.getSMSTroubleTicketConfWithHigherLevel(-1, -1, -1), "user_id").size());
        // The plain read with -1 matches only the row stored with -1, while -2 returns every row
        // whose level1 is not -1, sorted ascending.
        assertColumn(conf(-1, -1, -1), "level1_id", -1);
        assertColumn(conf(-2, -1, -1), "level1_id", 1, 1, 1, 1, 2);
        // With level3 -1 the plain read matches only the row stored with level3 -1, not the two
        // nodes beneath it.
        assertColumn(conf(1, 2, -1), "level3_id", -1);

        // No row has alarm A2, so nothing is deleted; N/A then removes all six whatever their
        // node, with a null user list in both calls.
        assertEquals(10000, DbFmTT.delSMSTroubleTicketConf(-1, -1, -1, "A2", null).result);
        assertEquals(6, count("fm_t_trouble_ticket_conf"));
        assertEquals(10000, DbFmTT.delSMSTroubleTicketConf(-1, -1, -1, "N/A", null).result);
        assertEquals(0, count("fm_t_trouble_ticket_conf"));
    }

    @Test
    public void smsResultsAreRecordedCountedAndPagedApartFromEmailResults() throws Exception
    {
        // Inserts an email-side row straight into fm_t_tt_result_03; the count on fm_t_tt_result
        // below includes it along with the three SMS rows, so fm_t_tt_result reads through that
        // table.
        exec("insert into fm_t_tt_result_03 (level1_id, level2_id, level3_id, alarm_code, severity, tt_type, email_address, phone_number, sent_time, result) "
                + "values (1, 2, 3, 'A1', 1, 1, 'a@x', '010-1', '2024-03-01 10:00:00', 1)");
        exec("insert into common_v_alias_list values (1, 2, 3, -1, -1, -1, -1, -1, -1, -1, 'node3')");
        assertEquals(10000, DbFmTT.setSMSTTResult(1, 2, 3, "A1", 1, "010-1", "s1", "t1", "2024-03-01 10:00:00", 1).result);
        assertEquals(10000, DbFmTT.setSMSTTResult(1, 2, 4, "A2", 2, "010-2", "s2", "t2", "2024-03-02 10:00:00", 0).result);
        assertEquals(10000, DbFmTT.setSMSTTResult(-1, -1, -1, "A1", 1, "010-1", "s3", "t3", "2024-03-03 10:00:00", 1).result);
        assertEquals(4, count("fm_t_tt_result"));

        // -2 drops the row stored with -1 levels and the directly inserted row is not counted,
        // which leaves the two SMS rows on real nodes.
        assertEquals(2, resultCount(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        // Level1 1 leaves the rows on 1/2/3 and 1/2/4. Sorted by sent_time descending in pages of
        // one, page 2 holds the older row, s1.
        SQLResult page = DbFmTT.getSMSTTResult(1, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 2, 1, strings("sent_time"), DbFmTT.DESCENT);
        assertColumn(page, "subject", "s1");
        assertColumn(page, "dn_alias", "node3");
        assertColumn(page, "sent_time", "2024-03-01 10:00:00");
        // Page 1 of up to five rows, sorted by subject, returns both SMS rows.
        assertColumn(DbFmTT.getSMSTTResult(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 1, 5, strings("subject"), DbFmTT.ASCENT),
                "phone_number", "010-1", "010-2");
        // Pages start at 1, so page 0 is refused with 10001.
        assertEquals(10001, DbFmTT.getSMSTTResult(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 0, 5, strings("subject"), DbFmTT.ASCENT).result);
    }

    @Test
    public void smsResultFiltersEachNarrowTheCountAndThePage() throws Exception
    {
        // Each row but the first differs from it in one filtered value.
        DbFmTT.setSMSTTResult(1, 2, 3, "A1", 1, "010-1", "base", "t", "2024-03-02 10:00:00", 1);
        DbFmTT.setSMSTTResult(1, 2, 4, "A2", 1, "010-1", "alarm", "t", "2024-03-02 10:00:00", 1);
        DbFmTT.setSMSTTResult(1, 3, 3, "A1", 2, "010-1", "severity", "t", "2024-03-02 10:00:00", 1);
        DbFmTT.setSMSTTResult(2, 2, 3, "A1", 1, "010-2", "phone", "t", "2024-03-02 10:00:00", 1);
        DbFmTT.setSMSTTResult(-1, -1, -1, "A1", 1, "010-1", "result", "t", "2024-03-02 10:00:00", 0);
        DbFmTT.setSMSTTResult(1, 2, 3, "A1", 1, "010-1", "time", "t", "2024-03-05 10:00:00", 1);

        // All -1 levels count only the row stored with -1.
        assertEquals(1, resultCount(-1, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        // With level1 -1, a level2 value filters nothing: all six rows are counted, including the
        // one under level2 3 and the -1 row.
        assertEquals(6, resultCount(-1, 2, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        // -2 drops just the -1 row.
        assertEquals(5, resultCount(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        // Each added level narrows the count: 4 rows under level1 1, 3 under 1/2, and 2 on 1/2/3
        // (base and time).
        assertEquals(4, resultCount(1, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        assertEquals(3, resultCount(1, 2, -1, "N/A", -1, "N/A", "N/A", "N/A", -1));
        assertEquals(2, resultCount(1, 2, 3, "N/A", -1, "N/A", "N/A", "N/A", -1));
        // With every filter set at once only the base row is left: the alarm, severity, phone and
        // result rows each differ in one value, and the time row falls outside the window.
        assertEquals(1, resultCount(-1, 2, -1, "A1", 1, "010-1", "2024-03-01 00:00:00", "2024-03-03 00:00:00", 1));
        assertColumn(DbFmTT.getSMSTTResult(-1, 2, -1, "A1", 1, "010-1", "2024-03-01 00:00:00", "2024-03-03 00:00:00", 1, 1, 9, strings("subject"), DbFmTT.ASCENT),
                "subject", "base");
        // The text null is not a time the database accepts, so the set is refused.
        assertEquals(10001, DbFmTT.setSMSTTResult(1, 2, 3, "A1", 1, "010-1", "s", "t", "null", 1).result);
    }
}
