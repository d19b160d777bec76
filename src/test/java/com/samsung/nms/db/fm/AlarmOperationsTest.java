/*
 * Exercises DbFm's per-alarm operations against the test database: email message and ticket mail
 * rows, the schedule period per table type, severity changes, inhibit and the uncleared-alarm
 * check. The alarm and stored helpers seed rows of node 1.x.y into fm_t_alarms, fm_t_alarms_events
 * and fm_t_listener, and ints and recorded read columns back. Each test seeds rows, calls one DbFm
 * method, then checks both the result code and the rows that call left behind. Result 10000 is
 * success; the tests expect 10002 when a lookup finds nothing and 10001 when a call fails or
 * rejects its input.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs J16-J20: email message and ticket mail per alarm, FM period, severity, inhibit, uncleared check. */
public class AlarmOperationsTest extends DbTestSupport
{
    /** One alarm row of node 1.level2_id.level3_id (levels 4-10 are -1) in the given table. */
    private static void alarm(String table, long seq_no, int level2_id, int level3_id, String lloc, String alarm_id,
                              int severity, int clear_type) throws Exception
    {
        // Placeholders are bound in column order, so severity is passed before alarm_id although
        // the parameters list them the other way round; event_type, alarm_group and probcause_int
        // are fixed at 1, 0 and 0.
        exec("insert into " + table + " (seq_no, level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"
                + " level7_id, level8_id, level9_id, level10_id, lloc, event_type, severity, alarm_group, alarm_id,"
                + " probcause_int, clear_type) values (?, 1, ?, ?, -1, -1, -1, -1, -1, -1, -1, ?, 1, ?, 0, ?, 0, ?)",
                seq_no, level2_id, level3_id, lloc, severity, alarm_id, clear_type);
    }

    /** An alarm stored in both fm_t_alarms and fm_t_alarms_events. */
    private static void stored(long seq_no, int level2_id, int level3_id, String lloc, String alarm_id,
                               int severity, int clear_type) throws Exception
    {
        // Both tables get identical rows so a test can check that an operation changes them in
        // step; fm_t_listener is seeded separately through alarm.
        alarm("fm_t_alarms", seq_no, level2_id, level3_id, lloc, alarm_id, severity, clear_type);
        alarm("fm_t_alarms_events", seq_no, level2_id, level3_id, lloc, alarm_id, severity, clear_type);
    }

    private static List<Integer> ints(String sql) throws Exception
    {
        // Going through Number lets the same helper read integer columns and counts whatever boxed
        // numeric type the driver returns; the fixed-size list is enough for assertEquals.
        return Arrays.asList(rows(sql).stream().map(r -> ((Number) r[0]).intValue()).toArray(Integer[]::new));
    }

    /** The severity and probcause_int of the listener rows the library recorded (alarm_id 3004). */
    private static String recorded() throws Exception
    {
        // Rows are joined as severity/probcause_int in seq_no order, e.g. 3/-1 1/1 for two
        // records; with no record the text is empty.
        StringBuilder text = new StringBuilder();
        for (Object[] row : rows("select severity, probcause_int from fm_t_listener where alarm_id='3004' order by seq_no"))
            text.append(row[0]).append('/').append(row[1]).append(' ');
        return text.toString().trim();
    }

    @Test
    public void emailMessageAndTicketMailPerAlarm() throws Exception
    {
        assertEquals(10000, DbFm.setFmTEmailMessage(1, 2, 3, "A1", "old", "old text", 1).result);
        // A second set for A1 replaces the first rather than adding a row, which is why the table
        // ends with two rows, one per alarm id.
        assertEquals(10000, DbFm.setFmTEmailMessage(1, 2, 3, "A1", "down", "link down", 1).result);
        assertEquals(10000, DbFm.setFmTEmailMessage(1, 2, 3, "A2", "cpu", "cpu high", 1).result);
        assertEquals(2L, value("select count(*) from fm_t_email_message"));
        SQLResult mail = DbFm.getFmTEmailMessage(1, 2, 3, "A1");
        assertEquals(10000, mail.result);
        assertEquals(strings("down"), column(mail, "subject"));
        assertEquals(strings("link down"), column(mail, "message"));
        // A null alarm id lists every alarm of node 1.2.3, here A1 and A2.
        assertEquals(2, column(DbFm.getFmTEmailMessage(1, 2, 3, null), "alarm_id").size());

        // With the send flag at 0 the test expects getFmTEmailMessage to report no data for A1,
        // while getTTAllMessage below still returns that row with send_flag 0.
        assertEquals(10000, DbFm.setSendFlagOfFmTEmailMessage(1, 2, 3, "A1", 0).result);
        assertEquals(10002, DbFm.getFmTEmailMessage(1, 2, 3, "A1").result);

        assertEquals(10000, DbFm.setFmTTroubleTicket(1, 2, 3, "A1", 2, "ops@example.com").result);
        SQLResult ticket = DbFm.getFmTTroubleTicket(1, 2, 3, "A1");
        assertEquals(10000, ticket.result);
        assertEquals(strings("ops@example.com"), column(ticket, "mail_addr"));
        assertEquals(Arrays.asList(2), column(ticket, "mail_option"));

        // getTTAllMessage combines both tables into one row per alarm: the message subject, its
        // send flag and the ticket address.
        SQLResult all = DbFm.getTTAllMessage(1, 2, 3, "A1");
        assertEquals(10000, all.result);
        assertEquals(strings("down"), column(all, "subject"));
        assertEquals(Arrays.asList(0), column(all, "send_flag"));
        assertEquals(strings("ops@example.com"), column(all, "mail_addr"));

        // Deleting A1 from both tables makes every A1 lookup report no data, while A2's message is
        // untouched.
        assertEquals(10000, DbFm.delFmTEmailMessage(1, 2, 3, "A1").result);
        assertEquals(10000, DbFm.delFmTTroubleTicket(1, 2, 3, "A1").result);
        assertEquals(10002, DbFm.getFmTTroubleTicket(1, 2, 3, "A1").result);
        assertEquals(10002, DbFm.getTTAllMessage(1, 2, 3, "A1").result);
        assertEquals(strings("A2"), column(DbFm.getFmTEmailMessage(1, 2, 3, null), "alarm_id"));
    }

    @Test
    public void ticketMailKeepsOneRowPerAlarmAndANewOptionAndAddressUpdateIt() throws Exception
    {
        // Setting the same alarm twice keeps one row; the second call's option and address replace
        // the first's.
        assertEquals(10000, DbFm.setFmTTroubleTicket(3, 1, 1, "A100", 1, "ops@example.org").result);
        assertEquals(10000, DbFm.setFmTTroubleTicket(3, 1, 1, "A100", 2, "night@example.org").result);
        SQLResult ticket = DbFm.getFmTTroubleTicket(3, 1, 1, "A100");
        assertEquals(strings("night@example.org"), column(ticket, "mail_addr"));
        assertEquals(Arrays.asList(2), column(ticket, "mail_option"));
    }

    @Test
    public void getFmPeriodReadsTheScheduleRowOfEachTableType() throws Exception
    {
        // Schedule ids 5 to 8 hold the periods of table types 1 to 4, so type 3 reads id 7 and
        // gets 43200; the row with id 1 must never be picked up.
        exec("insert into gm_t_schedule (id, period) values (5, 60), (6, 1440), (7, 43200), (8, 7), (1, 99)");
        int[] period = {60, 1440, 43200, 7};
        for (int table_type = 1; table_type <= 4; table_type++)
        {
            SQLResult SQLR = DbFm.getFmPeriod(table_type);
            assertEquals(10000, SQLR.result);
            assertEquals(Arrays.asList(period[table_type - 1]), column(SQLR, "period"));
        }
        // Type 5 is rejected with the failure code, not the no-data code.
        assertEquals(10001, DbFm.getFmPeriod(5).result);
    }

    @Test
    public void setSeverityInfoChangesAnUnclearedAlarmAndRecordsIt() throws Exception
    {
        // Two uncleared alarms of node 1.2.3, plus two listener rows for A1, one with severity 3
        // and one with 13.
        stored(10, 2, 3, "rack1", "A1", 3, 1);
        stored(11, 2, 3, "rack1", "A2", 3, 1);
        alarm("fm_t_listener", 4, 2, 3, "rack1", "A1", 3, 1);
        alarm("fm_t_listener", 5, 2, 3, "rack1", "A1", 13, 1);

        // Only A1 changes: its stored severity goes from 3 to 1 in both tables, listener rows keep
        // their offset (3 becomes 1, 13 becomes 11), and two records are added, the old severity 3
        // with probcause -1 and then the new severity 1 with probcause 1.
        assertEquals(10000, DbFm.setSeverityInfo(1, 2, 3, "A1", 3, 1).result);
        assertEquals(Arrays.asList(1, 3), ints("select severity from fm_t_alarms order by seq_no"));
        assertEquals(Arrays.asList(1, 3), ints("select severity from fm_t_alarms_events order by seq_no"));
        assertEquals(Arrays.asList(1, 11), ints("select severity from fm_t_listener where alarm_id='A1' order by seq_no"));
        assertEquals("3/-1 1/1", recorded());

        // An alarm id with no row still returns 10000 but changes nothing and adds no record.
        assertEquals(10000, DbFm.setSeverityInfo(1, 2, 3, "A9", 3, 1).result);
        assertEquals(Arrays.asList(1, 3), ints("select severity from fm_t_alarms order by seq_no"));
        assertEquals("3/-1 1/1", recorded());
    }

    @Test
    public void setAlarmsInhibitClearsTheMatchingUnclearedAlarms() throws Exception
    {
        // Seq 10 and 11 are the A1 candidates; 12 has another alarm id, 13 another level2_id, and
        // 14 is already cleared with clear_type 2.
        stored(10, 2, 3, "rack1", "A1", 2, 1);
        stored(11, 2, 5, "rack2", "A1", 4, 1);
        stored(12, 2, 3, "rack1", "A2", 2, 1);
        stored(13, 3, 3, "rack1", "A1", 2, 1);
        stored(14, 2, 3, "rack1", "A1", 2, 2);
        // Both tests that call setAlarmsInhibit open the single connection first.
        SingleConnection.connectDb();

        // Levels given as -1 match any value and lloc rack2 narrows the match to seq 11, whose
        // clear_type becomes 3.
        assertEquals(10000, DbFm.setAlarmsInhibit(1, -1, -1, -1, -1, -1, -1, "rack2", "A1").result);
        assertEquals(Arrays.asList(1, 3, 1, 1, 2), ints("select clear_type from fm_t_alarms order by seq_no"));
        // With level2_id 2 and lloc N/A the test expects no lloc filter: seq 10 on rack1 is
        // cleared, while seq 13 has level2_id 3 and seq 14 was cleared already, so both stay.
        assertEquals(10000, DbFm.setAlarmsInhibit(1, 2, -1, -1, -1, -1, -1, "N/A", "A1").result);
        assertEquals(Arrays.asList(3, 3, 1, 1, 2), ints("select clear_type from fm_t_alarms order by seq_no"));
        assertEquals(Arrays.asList(3, 3, 1, 1, 2), ints("select clear_type from fm_t_alarms_events order by seq_no"));
        // Each cleared row gets a clear_time, and each clearing adds one record carrying that
        // alarm's severity, in clearing order: 4 for seq 11, then 2 for seq 10.
        assertEquals(2L, value("select count(*) from fm_t_alarms where clear_time is not null"));
        assertEquals("4/-1 2/-1", recorded());
    }

    @Test
    public void severityAndInhibitRollBackWhenAWriteFails() throws Exception
    {
        stored(10, 2, 3, "rack1", "A1", 3, 1);
        SingleConnection.connectDb();
        // The trigger makes every insert into fm_t_listener fail, so each call's record step fails
        // after its update has run.
        exec("create trigger refuse_listener before insert on fm_t_listener for each row"
                + " signal sqlstate '45000' set message_text = 'refused'");
        try
        {
            // setAutoCommit(true) commits whatever a failed call left pending on the single connection.
            assertEquals(10001, DbFm.setSeverityInfo(1, 2, 3, "A1", 3, 1).result);
            SingleConnection.getConnection().setAutoCommit(true);
            // Severity is still 3 after the commit, so the update made before the failed record
            // was rolled back rather than left pending.
            assertEquals(Arrays.asList(3), ints("select severity from fm_t_alarms"));
            assertEquals(10001, DbFm.setAlarmsInhibit(1, 2, 3, -1, -1, -1, -1, "N/A", "A1").result);
            SingleConnection.getConnection().setAutoCommit(true);
            // The inhibit call fails the same way and the events row stays uncleared.
            assertEquals(Arrays.asList(1), ints("select clear_type from fm_t_alarms_events"));
        }
        finally
        {
            // The trigger is dropped even when an assertion fails, since later tests insert into
            // fm_t_listener.
            SingleConnection.disconnectDb();
            exec("drop trigger refuse_listener");
        }
    }

    @Test
    public void isUnclearedAlarmFindsStoredAndNewListenerAlarms() throws Exception
    {
        // A1 is uncleared in fm_t_alarms_events; A3 is cleared there but has an older listener row
        // (seq 3) with clear_type 1; A2 exists only as a newer listener row (seq 20).
        alarm("fm_t_alarms_events", 10, 2, 3, "rack1", "A1", 2, 1);
        alarm("fm_t_alarms_events", 11, 2, 3, "rack1", "A3", 2, 2);
        alarm("fm_t_listener", 3, 2, 3, "rack1", "A3", 2, 1);
        alarm("fm_t_listener", 20, 2, 3, "rack1", "A2", 2, 1);

        SQLResult stored = DbFm.isUnclearedAlarm(1, 2, 3, -1, -1, -1, -1, -1, -1, -1, "rack1", 2, 0, "A1", 0);
        assertEquals(10000, stored.result);
        assertTrue(stored.FRV_boolean);
        assertEquals(1, stored.FRV_int);
        // An alarm seen only in fm_t_listener still counts as uncleared.
        SQLResult listened = DbFm.isUnclearedAlarm(1, 2, 3, -1, -1, -1, -1, -1, -1, -1, "rack1", 2, 0, "A2", 0);
        assertEquals(10000, listened.result);
        assertTrue(listened.FRV_boolean);
        // The A3 listener row, numbered below the stored rows, does not count, so A3 reads as
        // cleared: no data, false and 0.
        SQLResult cleared = DbFm.isUnclearedAlarm(1, 2, 3, -1, -1, -1, -1, -1, -1, -1, "rack1", 2, 0, "A3", 0);
        assertEquals(10002, cleared.result);
        assertFalse(cleared.FRV_boolean);
        assertEquals(0, cleared.FRV_int);
    }
}
