/*
 * Tests DbFm's alarm list, count and state-change methods against rows inserted directly. alarm
 * and stored write fixed-shape alarm rows, and beans builds the conditions the queries share.
 * table turns a result's column table into sorted text rows, so expected sets compare regardless
 * of order; column is used instead where order matters. pagingData sets up one node whose three
 * matching alarms let paging, sorting and the filters be checked together. alarmState reads the
 * acknowledge and clear columns from the current and history tables side by side.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.nms.db.common.SQLResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** J9 counting and paging alarms, J10 acknowledging and clearing them. */
public class AlarmHistoryTest extends DbTestSupport
{
    /**
     * A shared alarm time that falls inside the window beans sets; AlarmNodeTest imports it too.
     */
    static final String T = "2024-03-01 10:00:00";

    /** One alarm row at dn (missing levels -1); its alarm_id and duration_time are its seq_no. */
    static void alarm(String table, long seq, int severity, int clear_type, String time, int... dn) throws SQLException
    {
        // Slots: 0 seq_no, 1 to 10 the levels, 11 time, 12 severity, 13 alarm_id, 14 clear_type,
        // 15 duration_time. lloc, event_type, ack_type and alarm_group are fixed in the SQL.
        // Example: alarm(t, 5, 1, 1, time, 1, 1, 2) stores levels 1, 1, 2 and seven -1s, alarm_id
        // "5" and duration 5.
        Object[] p = new Object[16];
        p[0] = seq;
        for (int i = 0; i < 10; i++) p[i + 1] = i < dn.length ? dn[i] : -1;
        p[11] = time; p[12] = severity; p[13] = String.valueOf(seq); p[14] = clear_type; p[15] = seq;
        exec("insert into " + table + " (seq_no, level1_id, level2_id, level3_id, level4_id, level5_id, level6_id, level7_id, "
                + "level8_id, level9_id, level10_id, alarm_time, severity, alarm_id, clear_type, duration_time, lloc, event_type, "
                + "ack_type, alarm_group) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'N/A',1,1,0)", p);
    }

    /** An alarm in fm_t_alarms and in the history fm_t_alarms_events. */
    static void stored(long seq, int severity, int clear_type, String time, int... dn) throws SQLException
    {
        alarm("fm_t_alarms", seq, severity, clear_type, time, dn);
        alarm("fm_t_alarms_events", seq, severity, clear_type, time, dn);
    }

    /** Each row of a result as the values of the given columns joined by spaces, sorted. */
    static List<String> table(SQLResult SQLR, String... names)
    {
        // A failed query fails the test here, with its reason as the message, before any column is
        // read.
        assertEquals(SQLR.reason, 10000, SQLR.result);
        List<String> list = new ArrayList<String>();
        // The row count comes from the first named column. Every other named column must have at
        // least as many values, or get(i) throws.
        for (int i = 0; i < column(SQLR, names[0]).size(); i++)
        {
            StringBuilder row = new StringBuilder();
            for (String name : names) row.append(row.length() > 0 ? " " : "").append(column(SQLR, name).get(i));
            list.add(row.toString());
        }
        // Sorting is by text, so an expected list must be written in text order.
        Collections.sort(list);
        return list;
    }

    static AmConditionBeans beans(String type, String clear, String... dn)
    {
        AmConditionBeans beans = new AmConditionBeans();
        beans.setType(strings(type));
        beans.setClear(strings(clear));
        if (dn.length > 0) beans.setDn(strings(dn));
        // Only severities 1 and 2, so a severity-3 alarm never matches. The time window covers
        // every time the tests use.
        beans.setSeverity(strings("1", "2"));
        beans.setStartTime("2024-01-01 00:00:00");
        beans.setEndTime("2024-12-31 23:59:59");
        return beans;
    }

    /** Node 1.1.1: severities 1 and 2 uncleared at seq 1, 2, 6 in time order; the rest is filtered out. */
    private static void pagingData() throws SQLException
    {
        stored(1, 1, 1, "2024-03-01 10:00:00", 1, 1, 1);
        stored(2, 2, 1, "2024-03-02 10:00:00", 1, 1, 1);
        // Seq 3 fails the severity filter, seq 4 is cleared (clear_type 3) and seq 5 sits on
        // 1.1.2. These matter once a test widens the clear state or drops the DN filter.
        stored(3, 3, 1, "2024-03-04 10:00:00", 1, 1, 1);
        stored(4, 1, 3, "2024-03-05 10:00:00", 1, 1, 1);
        stored(5, 1, 1, "2024-03-06 10:00:00", 1, 1, 2);
        // Seq 6 is stored last but timed between seq 2 and seq 3, so time order differs from
        // insertion order.
        stored(6, 2, 1, "2024-03-03 10:00:00", 1, 1, 1);
    }

    @Test
    public void countInfoAndDataAgreeAndPageInTheAskedOrder() throws Exception
    {
        pagingData();
        AmConditionBeans beans = beans("1", "1", "1.1.1");
        beans.setSortItem(1);
        beans.setSortType(2);
        // Pages of two, sorted descending: page 1 holds 6 and 2, and page 2 the remaining 1. Page
        // 3 is past the end and reports no rows, and page 0 is an error.
        assertEquals(Arrays.asList("3"), table(DbFm.getAlarmsCount(beans), "count"));
        assertEquals(Arrays.asList(6L, 2L), column(DbFm.getAlarmsInfo(1, 2, beans), "seq_no"));
        assertEquals(Arrays.asList(1L), column(DbFm.getAlarmsInfo(2, 2, beans), "seq_no"));
        assertEquals(Arrays.asList(6L, 2L), column(DbFm.getAlarmsData(1, 2, beans), "seq_no"));
        assertEquals(Arrays.asList(1L), column(DbFm.getAlarmsData(2, 2, beans), "seq_no"));
        assertEquals(10002, DbFm.getAlarmsInfo(3, 2, beans).result);
        assertEquals(10002, DbFm.getAlarmsData(3, 2, beans).result);
        assertEquals(10001, DbFm.getAlarmsInfo(0, 2, beans).result);
        assertEquals(10001, DbFm.getAlarmsData(0, 2, beans).result);
        // A clear value other than 0, 1 or 5 reads every clear state, as 0 does.
        AmConditionBeans all = beans("1", "2", "1.1.1");
        assertEquals(Arrays.asList("4"), table(DbFm.getAlarmsCount(all), "count"));
        // The fourth alarm is seq 4, cleared with clear_type 3. Seq 3 stays out by severity and
        // seq 5 by DN.
        assertEquals(Arrays.asList("1", "2", "4", "6"), table(DbFm.getAlarmsInfo(1, 10, all), "seq_no"));
        assertEquals(Arrays.asList("1", "2", "4", "6"), table(DbFm.getAlarmsData(1, 10, all), "seq_no"));
    }

    @Test
    public void typesPickAlarmsEventsOrBothAndDeletedNodesAreLeftOut() throws Exception
    {
        // Seq 1 and seq 3 are alarms (event_type 1) in both tables. Seq 2 is an event: it is in
        // fm_t_events and in the history with event_type 2, and not in fm_t_alarms.
        stored(1, 1, 1, T, 1, 1, 1);
        alarm("fm_t_events", 2, 2, 1, T, 1, 1, 1);
        alarm("fm_t_alarms_events", 2, 2, 1, T, 1, 1, 1);
        exec("update fm_t_events set event_type=2");
        exec("update fm_t_alarms_events set event_type=2 where seq_no=2");
        stored(3, 1, 1, T, 1, 1, 2);
        // Type 2 returns all three rows with their event types. Type 5 returns only the event, and
        // its count is 1.
        assertEquals(Arrays.asList("1 1", "2 2", "3 1"), table(DbFm.getAlarmsInfo(1, 10, beans("2", "0")), "seq_no", "event_type"));
        assertEquals(Arrays.asList("1", "2", "3"), table(DbFm.getAlarmsData(1, 10, beans("2", "0")), "seq_no"));
        assertEquals(Arrays.asList("2 2"), table(DbFm.getAlarmsInfo(1, 10, beans("5", "0")), "seq_no", "event_type"));
        assertEquals(Arrays.asList("1"), table(DbFm.getAlarmsCount(beans("5", "0")), "count"));
        // Lists node 1.1.2 as deleted, so seq 3 drops out of both the list and the count.
        exec("insert into common_t_deleted_ne_list values (1,1,2,1)");
        assertEquals(Arrays.asList("1", "2"), table(DbFm.getAlarmsInfo(1, 10, beans("2", "0")), "seq_no"));
        assertEquals(Arrays.asList("2"), table(DbFm.getAlarmsCount(beans("2", "0")), "count"));
    }

    @Test
    public void loginFormsLeaveOutNodesTheLoginDoesNotManage() throws Exception
    {
        pagingData();
        // op manages only 1.1.1. root has the -1 marker row and so manages every node.
        exec("insert into common_t_managing_node values ('op',1,1,1),('root',-1,-1,-1)");
        // Without a DN, op counts only seq 1, 2 and 6, because seq 5 on 1.1.2 is outside its
        // nodes. root also sees seq 5.
        assertEquals(Arrays.asList("3"), table(DbFm.getAlarmsCount("op", beans("1", "1")), "count"));
        assertEquals(Arrays.asList("1", "2", "6"), table(DbFm.getAlarmsInfo("op", 1, 10, beans("1", "1", "1.1")), "seq_no"));
        assertEquals(Arrays.asList("4"), table(DbFm.getAlarmsCount("root", beans("1", "1")), "count"));
        assertEquals(Arrays.asList("1", "2", "5", "6"), table(DbFm.getAlarmsInfo("root", 1, 10, beans("1", "1", "1.1")), "seq_no"));
        // A four-level DN is kept only under a managed node; with nothing left there is no data.
        assertEquals(Arrays.asList("1", "2", "6"), table(DbFm.getAlarmsInfo("op", 1, 10, beans("1", "1", "1.1.1.-1", "1.1.2.-1")), "seq_no"));
        assertEquals(Arrays.asList("3"), table(DbFm.getAlarmsCount("op", beans("1", "1", "1.1.1.-1", "1.1.2.-1")), "count"));
        // A DN outside op's nodes gives no rows rather than an error, both with three levels and
        // with four.
        assertEquals(10002, DbFm.getAlarmsCount("op", beans("1", "1", "1.1.2")).result);
        assertEquals(10002, DbFm.getAlarmsInfo("op", 1, 10, beans("1", "1", "1.1.2.-1")).result);
    }

    private static List<String> alarmState() throws SQLException
    {
        List<String> list = new ArrayList<String>();
        // Columns: seq_no; then from fm_t_alarms ack_type, ack_user, whether ack_time is set,
        // clear_type, clear_user and whether clear_time is set; then ack_type and clear_type from
        // the history. The two is-not-null tests print as 1 or 0.
        for (Object[] row : rows("select a.seq_no, a.ack_type, a.ack_user, a.ack_time is not null, a.clear_type, a.clear_user, "
                + "a.clear_time is not null, h.ack_type, h.clear_type from fm_t_alarms a join fm_t_alarms_events h using (seq_no) order by 1"))
            list.add(Arrays.toString(row));
        return list;
    }

    @Test
    public void setHistoryInfoChangeAcknowledgesAndClearsInBothTables() throws Exception
    {
        stored(1, 1, 1, T, 1, 1, 1);
        stored(2, 2, 1, T, 1, 1, 2);
        stored(3, 3, 1, T, 1, 1, 3);
        Vector seq_no = new Vector(Arrays.asList(1L, 2L));
        // Type 2 acknowledges seq 1 and 2: fm_t_alarms gets ack_type 2, the user and a time, and
        // the history gets ack_type 2. Seq 3 keeps ack_type 1 and no user.
        assertEquals(10000, DbFm.setHistoryInfoChange(2, seq_no, "op").result);
        assertEquals(Arrays.asList("[1, 2, op, 1, 1, null, 0, 2, 1]", "[2, 2, op, 1, 1, null, 0, 2, 1]",
                "[3, 1, null, 0, 1, null, 0, 1, 1]"), alarmState());
        // Type 3 sets ack_type back to 1 in both tables but still writes the new user, and the ack
        // time stays set.
        assertEquals(10000, DbFm.setHistoryInfoChange(3, new Vector(Arrays.asList(2L)), "op2").result);
        assertEquals("[2, 1, op2, 1, 1, null, 0, 1, 1]", alarmState().get(1));
        // Type 1 clears: clear_type 3, the user trimmed to "op" and a clear time. The acknowledge
        // columns are left as they were.
        assertEquals(10000, DbFm.setHistoryInfoChange(1, seq_no, " op ").result);
        assertEquals(Arrays.asList("[1, 2, op, 1, 3, op, 1, 2, 3]", "[2, 1, op2, 1, 3, op, 1, 1, 3]",
                "[3, 1, null, 0, 1, null, 0, 1, 1]"), alarmState());
        List<String> listener = new ArrayList<String>();
        for (Object[] row : rows("select level3_id, display_type, alarm_id, severity, clear_type, location_alias from fm_t_listener order by level3_id"))
            listener.add(Arrays.toString(row));
        // Clearing also inserts one fm_t_listener row per cleared alarm. Each row carries the
        // alarm's level3_id and severity, with clear_type 3 and display_type 50.
        assertEquals(Arrays.asList("[1, 50, 3004, 1, 3, N/A]", "[2, 50, 3004, 2, 3, N/A]"), listener);
        // Any type other than 1, 2 or 3 fails with result 10001 and this reason.
        SQLResult wrong = DbFm.setHistoryInfoChange(9, seq_no, "op");
        assertEquals(10001, wrong.result);
        assertEquals("type is not selected properly", wrong.reason);
    }

    @Test
    public void fourArgumentFormHandsBackTheClearedAlarms() throws Exception
    {
        stored(1, 1, 1, T, 1, 1, 1);
        stored(2, 2, 1, T, 1, 1, 2);
        Vector cleared = new Vector();
        // With a vector, the cleared alarm is appended to it as an Fm_T_Listener built from the
        // alarm row: its alarm_id, node and original time, with clear_type 3.
        assertEquals(10000, DbFm.setHistoryInfoChange(1, new Vector(Arrays.asList(1L)), "op", cleared).result);
        assertEquals(1, cleared.size());
        Fm_T_Listener alarm = (Fm_T_Listener) cleared.get(0);
        assertEquals("1 1 3 " + T, alarm.alarm_id + " " + alarm.level3_id + " " + alarm.clear_type + " " + alarm.alarm_time);
        assertEquals(10000, DbFm.setHistoryInfoChange(2, new Vector(Arrays.asList(2L)), "op", cleared).result);
        assertEquals(Arrays.asList("[1, 1, null, 0, 3, op, 1, 1, 3]", "[2, 2, op, 1, 1, null, 0, 2, 1]"), alarmState());
        // This form writes no fm_t_listener rows; the cleared alarms come back only through the
        // vector.
        assertEquals(0L, value("select count(*) from fm_t_listener"));
        assertEquals(10001, DbFm.setHistoryInfoChange(0, new Vector(Arrays.asList(2L)), "op", cleared).result);
    }
}
