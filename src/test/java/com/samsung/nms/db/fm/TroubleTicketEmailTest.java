/*
 * Exercises the trouble-ticket store in DbFmTT against a test database from DbTestSupport. Rows
 * are seeded with raw SQL through exec, and results are checked through column, value and the
 * SQLResult fields. Each test seeds the rows it reads back, and user ids 1, 2, 3 follow the order
 * in which users registers addresses. The asserts fix the codes the tests rely on: 10000 for
 * success, 10002 when a query finds no rows, and 10001 for a rejected argument such as an
 * unparsable time or page 0.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;

import com.samsung.nms.db.common.SQLResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

public class TroubleTicketEmailTest extends DbTestSupport
{
    private static Vector<Integer> ids(Integer... values)
    {
        return new Vector<Integer>(Arrays.asList(values));
    }

    /**
     * Registers each address as a ticket user and requires success; the first address gets user id
     * 1, the next 2, and so on, which later tests pass as the ids "1", "2", "3".
     */
    private static void users(String... addresses)
    {
        for (String address : addresses) assertEquals(10000, DbFmTT.setTTUserList(address).result);
    }

    /**
     * In these tests, -1 for a level, severity or result and "N/A" for a string leave that filter
     * off.
     */
    private static SQLResult count(int l1, int l2, int l3, String alarm_code, int severity, String email, String start, String end, int result)
    {
        return DbFmTT.getTTResultCount(l1, l2, l3, alarm_code, severity, email, start, end, result);
    }

    /**
     * Requires a successful query and returns its single count value, which comes back as a Long.
     */
    private static long countOf(SQLResult SQLR)
    {
        assertEquals(10000, SQLR.result);
        return (Long) column(SQLR, "count").get(0);
    }

    @Test
    public void ticketUsersAreAddedOnceAndReadBack() throws Exception
    {
        exec("insert into sm_t_users values ('kim','kim@x'),('lee','N/A'),('park',null)");
        SQLResult first = DbFmTT.setTTUserList("a@x");
        assertEquals(10000, first.result);
        // A new address reports its user id in FRV_int; adding it again still succeeds but reports
        // -1 and adds no second row.
        assertEquals(1, first.FRV_int);
        SQLResult again = DbFmTT.setTTUserList("a@x");
        assertEquals(10000, again.result);
        assertEquals(-1, again.FRV_int);
        assertEquals(Arrays.asList(1), column(DbFmTT.getUserIdOfTTUserList("a@x"), "user_id"));

        SQLResult tied = DbFmTT.setTTUserList("b@x", "kim");
        assertEquals(10000, tied.result);
        assertEquals(2, tied.FRV_int);
        assertEquals(strings("kim"), column(DbFmTT.getSmUserIdOfTTUserList("b@x"), "sm_user_id"));
        // Tying a second address to the same login rewrites the b@x row in place, so c@x takes
        // user id 2 and b@x no longer resolves.
        assertEquals(10000, DbFmTT.setTTUserList("c@x", "kim").result);
        assertEquals(strings("c@x"), column(DbFmTT.getEmailAddressOfTTUserList("kim"), "email_address"));
        assertEquals(Arrays.asList(2), column(DbFmTT.getUserIdOfTTUserList("c@x"), "user_id"));
        assertEquals(10002, DbFmTT.getSmUserIdOfTTUserList("b@x").result);

        // Only kim is returned because lee holds the N/A marker and park has no address.
        SQLResult sm = DbFmTT.getSmUserEmailAddress();
        assertEquals(strings("kim"), column(sm, "login_id"));
        assertEquals(strings("kim@x"), column(sm, "email_addr"));
        users("kim@x");
        // Addresses from sm_t_users and the ticket users are merged, so kim@x, present in both,
        // appears once, and the replaced b@x is absent.
        Vector all = column(DbFmTT.getAllEmailAddress(), "email_address");
        all.remove("N/A"); // sm_t_users' 'N/A' marker is not filtered here (left as the code has it)
        assertEquals(3, all.size());
        assertEquals(new HashSet<Object>(Arrays.asList("kim@x", "a@x", "c@x")), new HashSet<Object>(all));
    }

    @Test
    public void emailGroupsAreReplacedReadAndDeleted() throws Exception
    {
        users("a@x", "b@x", "c@x");
        // A group of another tt_type, seeded directly, must survive every email-group call below.
        exec("insert into fm_t_tt_group values (1,'ops',2,'sms')");
        assertEquals(10000, DbFmTT.setTTEmailGroup("ops", strings("1", "2"), "first").result);
        // Saving an existing group again replaces both its members and its description, so ops
        // ends with user 3, c@x, only.
        assertEquals(10000, DbFmTT.setTTEmailGroup("ops", strings("3"), "second").result);
        assertEquals(10000, DbFmTT.setTTEmailGroup("dev", strings("1"), "dev").result);

        assertEquals(strings("c@x"), column(DbFmTT.getEmailAddressOfTTEmailGroup("ops"), "email_address"));
        SQLResult all = DbFmTT.getAllDataOfTTEmailGroup();
        // Row order is not fixed, so each row is joined into one string and the two strings are
        // compared as a set.
        assertEquals(new HashSet<Object>(Arrays.asList("ops second c@x", "dev dev a@x")), new HashSet<Object>(Arrays.asList(
                column(all, "group_name").get(0) + " " + column(all, "description").get(0) + " " + column(all, "email_address").get(0),
                column(all, "group_name").get(1) + " " + column(all, "description").get(1) + " " + column(all, "email_address").get(1))));

        assertEquals(10000, DbFmTT.delTTEmailGroup("ops").result);
        assertEquals(10002, DbFmTT.getEmailAddressOfTTEmailGroup("ops").result);
        assertEquals(strings("a@x"), column(DbFmTT.getEmailAddressOfTTEmailGroup("dev"), "email_address"));
        // The N/A name deletes every email group, leaving only the seeded tt_type 2 row.
        assertEquals(10000, DbFmTT.delTTEmailGroup("N/A").result);
        assertEquals(10002, DbFmTT.getAllDataOfTTEmailGroup().result);
        assertEquals(1L, value("select count(*) from fm_t_tt_group where tt_type=2"));
    }

    @Test
    public void ticketConfIsReplacedPerUserAndReadWithAliasAndHigherLevels() throws Exception
    {
        users("a@x", "b@x");
        // Maps node (5,3,7) to the alias node7, which the configuration and result reads return as
        // dn_alias.
        exec("insert into common_v_alias_list values (5,3,7,-1,-1,-1,-1,-1,-1,-1,'node7')");
        exec("insert into fm_t_trouble_ticket_conf (level1_id,level2_id,level3_id,alarm_code,tt_user_id,tt_type) values (5,3,7,'A1',1,2)");
        assertEquals(10000, DbFmTT.setTroubleTicketConf(5, 3, 7, "A1", ids(1, 2), ids(0, 1), "s", "t", "2026-03-04 05:06:07").result);
        // Only user 1 is named, so only that user's row is replaced (send type 2, subject s2);
        // user 2's row from the first call stays, and the seeded tt_type 2 row is never returned.
        assertEquals(10000, DbFmTT.setTroubleTicketConf(5, 3, 7, "A1", ids(1), ids(2), "s2", "t2", "2026-03-05 00:00:00").result);
        SQLResult conf = DbFmTT.getTroubleTicketConf(5, 3, 7, strings("email_address"), DbFmTT.DESCENT);
        assertEquals(10000, conf.result);
        // DESCENT on email_address puts b@x, with send type 1 and subject s, before a@x.
        assertEquals(strings("b@x", "a@x"), column(conf, "email_address"));
        assertEquals(strings("node7", "node7"), column(conf, "dn_alias"));
        assertEquals(Arrays.asList(1, 2), column(conf, "send_type"));
        assertEquals(strings("s", "s2"), column(conf, "subject"));
        assertEquals(strings("2026-03-04 05:06:07", "2026-03-05 00:00:00"), column(conf, "setup_time"));

        DbFmTT.setTroubleTicketConf(5, 3, -1, "A1", ids(1), ids(0), "s", "t", "2026-03-04 05:06:07");
        DbFmTT.setTroubleTicketConf(5, -1, -1, "A1", ids(1), ids(0), "s", "t", "2026-03-04 05:06:07");
        DbFmTT.setTroubleTicketConf(-1, -1, -1, "A1", ids(1), ids(0), "s", "t", "2026-03-04 05:06:07");
        DbFmTT.setTroubleTicketConf(5, 4, -1, "A1", ids(1), ids(0), "s", "t", "2026-03-04 05:06:07");
        // For (5,3,7), the rows are the two at the node plus (5,3,-1) and (5,-1,-1); the sibling
        // (5,4,-1) and the all -1 row are left out.
        assertEquals(4, column(DbFmTT.getTroubleTicketConfWithHigherLevel(5, 3, 7), "user_id").size());
        assertEquals(2, column(DbFmTT.getTroubleTicketConfWithHigherLevel(5, 3, -1), "user_id").size());
        // An all -1 query returns only the all -1 row, while -2 for level1 returns five of the six
        // email rows here.
        assertEquals(Arrays.asList(-1), column(DbFmTT.getTroubleTicketConf(-1, -1, -1, strings("alarm_code"), DbFmTT.ASCENT), "level1_id"));
        assertEquals(5, column(DbFmTT.getTroubleTicketConf(-2, -1, -1, strings("alarm_code"), DbFmTT.ASCENT), "level1_id").size());

        // Naming user 1 removes only that user's row at the node, leaving b@x.
        assertEquals(10000, DbFmTT.delTroubleTicketConf(5, 3, 7, "A1", ids(1)).result);
        assertEquals(strings("b@x"), column(DbFmTT.getTroubleTicketConf(5, 3, 7, strings("email_address"), DbFmTT.ASCENT), "email_address"));
        assertEquals(10000, DbFmTT.delTroubleTicketConf(5, -1, -1, "A1", null).result);
        // All -1 levels with an N/A code clear user 1's rows at every level, so only user 2 at
        // (5,3,7) remains.
        assertEquals(10000, DbFmTT.delTroubleTicketConf(-1, -1, -1, "N/A", ids(1)).result);
        assertEquals(Arrays.asList(2), column(DbFmTT.getTroubleTicketConf(-2, -1, -1, strings("alarm_code"), DbFmTT.ASCENT), "user_id"));
        // A null user list with every filter off empties the email configuration; group_concat
        // then shows only the seeded tt_type 2 row.
        assertEquals(10000, DbFmTT.delTroubleTicketConf(-1, -1, -1, "N/A", null).result);
        assertEquals(10002, DbFmTT.getTroubleTicketConf(-2, -1, -1, strings("alarm_code"), DbFmTT.ASCENT).result);
        assertEquals("2", value("select group_concat(tt_type) from fm_t_trouble_ticket_conf"));
    }

    @Test
    public void resultsOfSeveralMonthsAreCountedAndPaged() throws Exception
    {
        exec("insert into common_v_alias_list values (5,3,7,-1,-1,-1,-1,-1,-1,-1,'node7')");
        // Each result goes to the monthly table for its sent month, so these rows land in
        // fm_t_tt_result_03, _11 and _01; an email result stores N/A as phone_number.
        assertEquals(10000, DbFmTT.setTTResult(5, 3, 7, "A1", 1, "a@x", 0, "s", "t", "2026-03-04 05:06:07", 1).result);
        assertEquals(10000, DbFmTT.setTTResult(5, 4, 8, "A2", 2, "b@x", 1, "s", "t", "2026-11-20 10:00:00", 0).result);
        assertEquals(10000, DbFmTT.setTTResult(-1, -1, -1, "A1", 1, "a@x", 0, "s", "t", "2027-01-02 00:00:00", 1).result);
        assertEquals("N/A", value("select phone_number from fm_t_tt_result_03"));
        assertEquals(1L, value("select count(*) from fm_t_tt_result_11"));
        assertEquals(1L, value("select count(*) from fm_t_tt_result_01"));
        // A tt_type 2 row placed directly in the May table; no count or page below includes it.
        exec("insert into fm_t_tt_result_05 (level1_id,level2_id,level3_id,alarm_code,tt_type,result) values (5,3,7,'A1',2,1)");
        // A sent time that is not a date-time string is rejected with 10001.
        assertEquals(10001, DbFmTT.setTTResult(5, 3, 7, "A1", 1, "a@x", 0, "s", "t", "yesterday", 1).result);

        // Level1 5 matches the March and November rows but not the all -1 January row; each call
        // below adds one filter and narrows the count to one row.
        assertEquals(2, countOf(count(5, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1)));
        assertEquals(1, countOf(count(5, 4, -1, "N/A", -1, "N/A", "N/A", "N/A", -1)));
        // Level2 -1 combined with level3 7 still matches (5,3,7).
        assertEquals(1, countOf(count(5, -1, 7, "N/A", -1, "N/A", "N/A", "N/A", -1)));
        assertEquals(1, countOf(count(5, -1, -1, "A2", -1, "N/A", "N/A", "N/A", -1)));
        assertEquals(1, countOf(count(5, -1, -1, "N/A", 2, "N/A", "N/A", "N/A", -1)));
        assertEquals(1, countOf(count(5, -1, -1, "N/A", -1, "a@x", "N/A", "N/A", -1)));
        // The end bound equals the March sent time and the row is still counted, so the bound is
        // inclusive.
        assertEquals(1, countOf(count(5, -1, -1, "N/A", -1, "N/A", "2026-03-01 00:00:00", "2026-03-04 05:06:07", -1)));
        assertEquals(1, countOf(count(5, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", 0)));
        assertEquals(1, countOf(count(5, -1, -1, "A1", 1, "a@x", "2026-01-01 00:00:00", "2026-12-31 23:59:59", 1)));
        // -2 counts both level1 5 rows but not the all -1 row, which only the all -1 query finds.
        assertEquals(2, countOf(count(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1)));
        assertEquals(1, countOf(count(-1, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1)));

        // Page 1 of size 1, newest first, is the November row; page 2 is the March row of (5,3,7),
        // which carries the alias node7.
        SQLResult page = DbFmTT.getTTResult(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 1, 1, strings("sent_time"), DbFmTT.DESCENT);
        assertEquals(10000, page.result);
        assertEquals(strings("2026-11-20 10:00:00"), column(page, "sent_time"));
        page = DbFmTT.getTTResult(-2, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 2, 1, strings("sent_time"), DbFmTT.DESCENT);
        assertEquals(strings("node7"), column(page, "dn_alias"));
        page = DbFmTT.getTTResult(5, -1, -1, "A1", 1, "a@x", "2026-01-01 00:00:00", "2026-12-31 23:59:59", 1, 1, 10, strings("sent_time"), DbFmTT.ASCENT);
        assertEquals(strings("2026-03-04 05:06:07"), column(page, "sent_time"));
        // Both matching rows fit on page 1 of size 10, so page 2 is empty (10002), while page 0 is
        // rejected (10001).
        assertEquals(10002, DbFmTT.getTTResult(5, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 2, 10, strings("sent_time"), DbFmTT.ASCENT).result);
        assertEquals(10001, DbFmTT.getTTResult(5, -1, -1, "N/A", -1, "N/A", "N/A", "N/A", -1, 0, 1, strings("sent_time"), DbFmTT.ASCENT).result);
    }
}
