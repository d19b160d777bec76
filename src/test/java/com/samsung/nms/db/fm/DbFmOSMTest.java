/*
 * Tests the email-list, email-message and trouble-ticket-log calls of DbFmOSM against a real
 * database that DbTestSupport empties before each test. Each test writes through DbFmOSM. It then
 * reads back either through the getters, whose columns it fetches with column(), or through direct
 * SQL with value(). The tests check the result codes: 10000 on success, 10001 when the database
 * refuses a statement, and 10002 when a read matches nothing. They also check that "N/A" in a
 * setter keeps a stored value and in a getter drops that filter, and that -1 levels select rows
 * stored with -1.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

public class DbFmOSMTest extends DbTestSupport
{
    /**
     * Gives node 1/2/3 the alias NodeA, with the seven -1 values filling the remaining level
     * columns, so getters that join the alias report NodeA in dn_alias for that node.
     */
    private static final String NODE_ALIAS = "insert into common_v_alias_list values (1,2,3,-1,-1,-1,-1,-1,-1,-1,'NodeA')";

    /**
     * Sorts a copy because column() hands back the result's own Vector, and sorting in place would
     * reorder the stored result; it is used where the database returns rows in no fixed order.
     */
    private static Vector sorted(Vector v)
    {
        Vector copy = new Vector(v);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void emailListIsSetUpdatedReadListedAndDeleted() throws Exception
    {
        // The first two calls create rows. The next two hit an existing address, and each "N/A"
        // keeps that column, so the row ends with the user name from the fourth call and the
        // description from the third.
        assertEquals(10000, DbFmOSM.setFmTEmailList("a@x", "Ann", "first").result);
        assertEquals(10000, DbFmOSM.setFmTEmailList("b@y", "Bob", "N/A").result);
        assertEquals(10000, DbFmOSM.setFmTEmailList("a@x", "N/A", "second").result);
        assertEquals(10000, DbFmOSM.setFmTEmailList("a@x", "Anna", "N/A").result);

        SQLResult one = DbFmOSM.getFmTEmailList("a@x");
        assertEquals(10000, one.result);
        // COLUMN_NAME lists the result's columns in select order, separately from the per-column
        // vectors.
        assertEquals(strings("email_addr", "user_name", "description"), column(one, "COLUMN_NAME"));
        assertEquals(strings("Anna"), column(one, "user_name"));
        assertEquals(strings("second"), column(one, "description"));
        // Passing "N/A" as the address drops the filter and lists every stored address.
        assertEquals(strings("a@x", "b@y"), sorted(column(DbFmOSM.getFmTEmailList("N/A"), "email_addr")));

        // Of the four users only the first two have a usable address: the empty string and the
        // null are left out, and the address already in the email list appears only once in
        // getAllEmailList.
        exec("insert into sm_t_users values ('u1','a@x'), ('u2','c@z'), ('u3',''), ('u4',null)");
        SQLResult all = DbFmOSM.getAllEmailList();
        assertEquals(10000, all.result);
        assertEquals(strings("a@x", "b@y", "c@z"), sorted(column(all, "email_addr")));

        assertEquals(10000, DbFmOSM.delFmTEmailList("a@x").result);
        // After the delete the same read finds nothing and returns 10002 rather than an empty
        // success.
        assertEquals(10002, DbFmOSM.getFmTEmailList("a@x").result);
        assertEquals(strings("b@y"), column(DbFmOSM.getFmTEmailList("N/A"), "email_addr"));
    }

    @Test
    public void emailMessageIsSetPerRecipientUpdatedReadAndDeleted() throws Exception
    {
        exec(NODE_ALIAS);
        // The message holds a quote and a backslash; the direct read that follows shows both are
        // stored unchanged.
        assertEquals(10000, DbFmOSM.setFmTEmailMessage(1, 2, 3, "3004", "a@x", "it's C:\\tmp", "M", "2024-05-06 07:08:09", 0).result);
        assertEquals("it's C:\\tmp", value("select message from fm_t_email_message where email_addr='a@x'"));
        assertEquals(10000, DbFmOSM.setFmTEmailMessage(1, 2, 3, "3004", "b@y", "other", "M", "2024-05-06 07:08:09", 0).result);
        // This call uses the same node, alarm and address as the first, so it updates that row.
        // Only the message changes, because "N/A" for option and time and -1 for status keep the
        // stored values, as the reads below confirm.
        assertEquals(10000, DbFmOSM.setFmTEmailMessage(1, 2, 3, "3004", "a@x", "new", "N/A", "N/A", -1).result);

        SQLResult one = DbFmOSM.getFmTEmailMessage(1, 2, 3, "3004", "a@x");
        assertEquals(10000, one.result);
        assertEquals(strings("NodeA"), column(one, "dn_alias"));
        assertEquals(strings("new"), column(one, "message"));
        assertEquals(strings("M"), column(one, "mail_option"));
        assertEquals(strings("2024-05-06 07:08:09"), column(one, "set_time"));
        // status comes back as an Integer, not a String, so it is compared with a list of ints.
        assertEquals(Arrays.asList(0), column(one, "status"));

        SQLResult all = DbFmOSM.getFmTEmailMessage();
        assertEquals(strings("a@x", "b@y"), sorted(column(all, "email_addr")));
        // Both rows are on node 1/2/3, so both carry NodeA from the alias join.
        assertEquals(strings("NodeA", "NodeA"), column(all, "dn_alias"));

        assertEquals(10000, DbFmOSM.delFmTEmailMessage(1, 2, 3, "3004", "a@x").result);
        assertEquals(10002, DbFmOSM.getFmTEmailMessage(1, 2, 3, "3004", "a@x").result);
        // "N/A" as alarm code drops that filter, so the remaining message for the second address
        // is found by node and address alone.
        assertEquals(strings("other"), column(DbFmOSM.getFmTEmailMessage(1, 2, 3, "N/A", "b@y"), "message"));
    }

    @Test
    public void emailMessageLevelsMinusOneReadWildcardRowsAndLevel1KeepsTheOtherFilters() throws Exception
    {
        // Three rows for one alarm and address: one stored under all -1 levels and two under
        // distinct level1 1 nodes.
        DbFmOSM.setFmTEmailMessage(-1, -1, -1, "3004", "a@x", "any node", "M", "2024-05-06 07:08:09", 0);
        DbFmOSM.setFmTEmailMessage(1, 2, 3, "3004", "a@x", "node", "M", "2024-05-06 07:08:09", 0);
        DbFmOSM.setFmTEmailMessage(1, 5, 4, "3004", "a@x", "other node", "M", "2024-05-06 07:08:09", 0);

        // All -1 levels read only the row stored with -1 levels, not every row.
        assertEquals(strings("any node"), column(DbFmOSM.getFmTEmailMessage(-1, -1, -1, "N/A", "N/A"), "message"));
        // With level2 -1 but level1 and level3 set, only level2 is left unfiltered, so this
        // selects node 1/2/3 and not 1/5/4.
        SQLResult node = DbFmOSM.getFmTEmailMessage(1, -1, 3, "3004", "N/A");
        assertEquals(strings("node"), column(node, "message"));
        // This test has no alias rows, so dn_alias holds a null entry rather than missing one.
        assertEquals(Collections.singletonList(null), column(node, "dn_alias"));
        // Level1 1 with -1 below matches both level1 1 nodes but still excludes the row stored
        // with -1 levels.
        assertEquals(strings("node", "other node"), sorted(column(DbFmOSM.getFmTEmailMessage(1, -1, -1, "N/A", "a@x"), "message")));
    }

    @Test
    public void troubleTicketsAreLoggedSetUpdatedAndReadWithFilters() throws Exception
    {
        exec(NODE_ALIAS);
        // insFmTTroubleTicket always adds a log row, so two calls that differ only in send time
        // give two rows for the first address.
        assertEquals(10000, DbFmOSM.insFmTTroubleTicket(1, 2, 3, "3004", "a@x", "sent", "2024-05-06 07:00:00", 0).result);
        assertEquals(10000, DbFmOSM.insFmTTroubleTicket(1, 2, 3, "3004", "a@x", "sent", "2024-05-06 07:30:00", 0).result);
        // setFmTTroubleTicket creates a row when none matches node, alarm, address and send time.
        // The next call matches that row and changes only the result, since its message is "N/A".
        assertEquals(10000, DbFmOSM.setFmTTroubleTicket(1, 2, 3, "3004", "b@y", "m1", "2024-05-06 08:00:00", 0).result);
        assertEquals(10000, DbFmOSM.setFmTTroubleTicket(1, 2, 3, "3004", "b@y", "N/A", "2024-05-06 08:00:00", 1).result);

        // Filters on level1 1 only, the alarm and the second address, with no time window and -1
        // for any result.
        SQLResult b = DbFmOSM.getFmTTroubleTicket(1, -1, -1, "3004", "b@y", "N/A", "N/A", -1);
        assertEquals(10000, b.result);
        assertEquals(strings("m1"), column(b, "message"));
        assertEquals(Arrays.asList(1), column(b, "result"));
        assertEquals(strings("2024-05-06 08:00:00"), column(b, "send_time"));
        assertEquals(strings("NodeA"), column(b, "dn_alias"));

        // A new send time means no row matches, so this adds a second row for the second address
        // instead of updating; the count of two below checks it.
        assertEquals(10000, DbFmOSM.setFmTTroubleTicket(1, 2, 3, "3004", "b@y", "m2", "2024-05-06 09:00:00", 0).result);
        assertEquals(2, column(DbFmOSM.getFmTTroubleTicket(1, 2, 3, "N/A", "b@y", "N/A", "N/A", -1), "message").size());
        // The time window includes both bounds. It runs from the first to the third send time and
        // returns those two rows and the one between, but not the later fourth.
        assertEquals(strings("2024-05-06 07:00:00", "2024-05-06 07:30:00", "2024-05-06 08:00:00"), sorted(column(
                DbFmOSM.getFmTTroubleTicket(-1, -1, -1, "N/A", "N/A", "2024-05-06 07:00:00", "2024-05-06 08:00:00", -1), "send_time")));
        // A result filter of 0 leaves only the newest row for the second address, since the
        // earlier one was set to 1.
        assertEquals(strings("m2"), column(DbFmOSM.getFmTTroubleTicket(-1, -1, -1, "N/A", "b@y", "N/A", "N/A", 0), "message"));
        // No row has level1 2, so the read returns 10002.
        assertEquals(10002, DbFmOSM.getFmTTroubleTicket(2, -1, -1, "N/A", "N/A", "N/A", "N/A", -1).result);

        // The no-argument form and the all-wildcard arguments must return the same four log rows.
        SQLResult all = DbFmOSM.getFmTTroubleTicket();
        assertEquals(strings("a@x", "a@x", "b@y", "b@y"), sorted(column(all, "email_addr")));
        assertEquals(strings("a@x", "a@x", "b@y", "b@y"), sorted(column(
                DbFmOSM.getFmTTroubleTicket(-1, -1, -1, "N/A", "N/A", "N/A", "N/A", -1), "email_addr")));
    }

    @Test
    public void settingOneTicketLogEntryLeavesTheOtherSendTimesOfTheAlarmAndAddress() throws Exception
    {
        // Two log rows for the same node, alarm and address that differ only in send time.
        assertEquals(10000, DbFmOSM.insFmTTroubleTicket(1, 2, 3, "A1", "ops@example.org", "sent", "2024-03-01 09:00:00", 0).result);
        assertEquals(10000, DbFmOSM.insFmTTroubleTicket(1, 2, 3, "A1", "ops@example.org", "sent", "2024-03-08 09:00:00", 0).result);
        // The set names the later send time, so only that row takes the new message and result.
        // The check on the earlier row shows it keeps its original text and result 0.
        assertEquals(10000, DbFmOSM.setFmTTroubleTicket(1, 2, 3, "A1", "ops@example.org", "Reminder delivered", "2024-03-08 09:00:00", 1).result);
        assertEquals("sent 0", value("select concat_ws(' ', message, result) from fm_t_trouble_ticket where send_time='2024-03-01 09:00:00'"));
        assertEquals("Reminder delivered 1", value("select concat_ws(' ', message, result) from fm_t_trouble_ticket where send_time='2024-03-08 09:00:00'"));
    }

    @Test
    public void aRefusedStatementReturns10001AndStoresNothing() throws Exception
    {
        // A send time the database cannot parse makes the insert fail with result 10001 and the
        // driver's error code 1292 in errcode.
        SQLResult bad = DbFmOSM.insFmTTroubleTicket(1, 2, 3, "3004", "a@x", "sent", "yesterday", 0);
        assertEquals(10001, bad.result);
        assertEquals(1292, bad.errcode);
        assertEquals(10001, DbFmOSM.setFmTEmailMessage(1, 2, 3, "3004", "a@x", "m", "M", "yesterday", 0).result);
        // Sums the row counts of both tables to show that neither failed call left a row.
        assertEquals(0L, value("select (select count(*) from fm_t_trouble_ticket) + (select count(*) from fm_t_email_message)"));
    }

    @Test
    public void mainConnectsAndPrintsTheEmailListTable() throws Exception
    {
        // Two list rows are inserted directly for main to print.
        exec("insert into fm_t_email_list values ('a@x','Ann',''), ('b@y','Bob','')");
        // Saves stdout and the DbCommon debug and trace flags; the finally block puts them back so
        // whatever main leaves in them does not reach later tests.
        PrintStream out = System.out;
        int debug = DbCommon._DB_DEBUG_, trace = DbCommon._DB_TRACE_;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Routes stdout into a buffer with autoflush so the printed table can be matched after
        // main returns.
        System.setOut(new PrintStream(printed, true));
        try
        {
            DbFmOSM.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
            DbCommon._DB_DEBUG_ = debug;
            DbCommon._DB_TRACE_ = trace;
        }
        // Expects the column name, then its type, each followed by seven spaces, then the two
        // addresses in either order three spaces apart; the printed text also serves as the
        // assertion message.
        assertTrue(printed.toString(), printed.toString().matches("(?s).*email_addr {7}String {7}(a@x   b@y|b@y   a@x)   .*"));
        // main leaves the shared connection open.
        assertFalse(SingleConnection.getConnection().isClosed());
    }
}
