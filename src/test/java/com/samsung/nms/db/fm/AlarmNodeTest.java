/*
 * Tests DbFm's per-node alarm reads and writes. These cover uncleared lists that merge history
 * alarms with listener alarms, clearing a node and duration ordering. They also cover severity
 * summaries under login scopes, deleting a node's history and looking up node names. It reuses
 * AlarmHistoryTest's row helpers and adds listener, which writes fm_t_listener rows; their
 * display_type and severity decide whether an uncleared list shows them. Level arguments use -1
 * below the named node, so 1, 1, 1, -1, ... selects node 1.1.1 and everything under it.
 */
package com.samsung.nms.db.fm;

import static com.samsung.nms.db.fm.AlarmHistoryTest.T;
import static com.samsung.nms.db.fm.AlarmHistoryTest.alarm;
import static com.samsung.nms.db.fm.AlarmHistoryTest.beans;
import static com.samsung.nms.db.fm.AlarmHistoryTest.stored;
import static com.samsung.nms.db.fm.AlarmHistoryTest.table;
import static org.junit.Assert.assertEquals;

import com.samsung.nms.db.common.SQLResult;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** J11 uncleared lists, J12 clearing a node, J13 summaries, J14 deleting history, J15 node names. */
public class AlarmNodeTest extends DbTestSupport
{
    /** A listener alarm at dn (missing levels -1) whose alarm_id is its seq_no. */
    private static void listener(long seq, int severity, int display_type, int... dn) throws SQLException
    {
        // Slots: 0 seq_no, 1 to 10 the levels, 11 display_type, 12 severity, 13 alarm_id. lloc,
        // event_type 1, the time T and clear_type 1 are fixed in the SQL.
        Object[] p = new Object[14];
        p[0] = seq;
        for (int i = 0; i < 10; i++) p[i + 1] = i < dn.length ? dn[i] : -1;
        p[11] = display_type; p[12] = severity; p[13] = String.valueOf(seq);
        exec("insert into fm_t_listener (seq_no, level1_id, level2_id, level3_id, level4_id, level5_id, level6_id, level7_id, "
                + "level8_id, level9_id, level10_id, display_type, severity, alarm_id, lloc, event_type, alarm_time, clear_type) "
                + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,'N/A',1,'" + T + "',1)", p);
    }

    @Test
    public void unclearedListsHoldTheNodesUnclearedAlarmsAndNewerListenerAlarms() throws Exception
    {
        stored(1, 1, 1, "2024-03-01 10:00:00", 1, 1, 1);
        stored(2, 2, 3, "2024-03-01 10:00:00", 1, 1, 1);
        stored(3, 3, 1, "2024-03-02 10:00:00", 1, 1, 2);
        // Listener rows: 4 (severity 4) and 5 (severity 12) sit on 1.1.1 with display_type -1. Row
        // 6 sits on 1.1.2 with display_type 51, and row 7 on 1.1.1 with display_type 50.
        listener(4, 4, -1, 1, 1, 1);
        listener(5, 12, -1, 1, 1, 1);
        listener(6, 2, 51, 1, 1, 2);
        listener(7, 11, 50, 1, 1, 1);
        // On node 1.1.1 both lists give history alarm 1 and listener alarm 4; history alarm 2 is
        // cleared. Listener 5 (severity 12) and listener 7 (display_type 50) are not shown.
        assertEquals(Arrays.asList("1", "4"), table(DbFm.getUnclearedAllAlarms(1, 1, 1, -1, -1, -1, -1, -1, -1, -1), "alarm_id"));
        assertEquals(Arrays.asList("1", "4"), table(DbFm.getUnclearedHistoryAlarms(1, 1, 1, -1, -1, -1, -1, -1, -1, -1), "alarm_id"));
        // Without arguments the list spans all nodes, adding history alarm 3 and listener alarm 6
        // from 1.1.2.
        assertEquals(Arrays.asList("1", "3", "4", "6"), table(DbFm.getUnclearedHistoryAlarms(), "alarm_id"));
        // The seven-level form reads only history alarms, so listener alarm 4 is absent.
        assertEquals(Arrays.asList("1"), table(DbFm.getUnclearedAlarms(1, 1, 1, -1, -1, -1, -1), "alarm_id"));
        // Both uncleared history alarms under 1.1 have lloc N/A. With the vector holding "3" and
        // "9", only alarm 3 is left. An lloc that no row has gives 10002.
        assertEquals(Arrays.asList("1", "3"), table(DbFm.getUnclearedAlarmsOSM(1, 1, -1, -1, -1, -1, -1, -1, -1, -1, "N/A", new Vector()), "alarm_id"));
        assertEquals(Arrays.asList("3"), table(DbFm.getUnclearedAlarmsOSM(1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "N/A", strings("3", "9")), "alarm_id"));
        assertEquals(10002, DbFm.getUnclearedAlarmsOSM(1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "shelf-1", new Vector()).result);

        exec("insert into common_t_managing_node values ('op',1,1,1),('root',-1,-1,-1)");
        SQLResult uncleared = DbFm.getUnclearedAlarms("op", 10);
        assertEquals(Arrays.asList("1"), table(uncleared, "alarm_id"));
        // op sees only alarm 1 of its node; for this data FRV_long is expected to be 3.
        assertEquals(3L, uncleared.FRV_long);
        // For root with 1, only seq_no 3 is expected, out of its two uncleared alarms 1 and 3.
        assertEquals(Arrays.asList(3L), column(DbFm.getUnclearedAlarms("root", 1), "seq_no"));
        // From 0, op gets listener alarms 4 and 5 of its node. From 4, root gets 5 and 6. Neither
        // includes alarm 7, which has display_type 50.
        assertEquals(Arrays.asList("4", "5"), table(DbFm.getAlarmDataOfListener("op", 0), "alarm_id"));
        assertEquals(Arrays.asList("5", "6"), table(DbFm.getAlarmDataOfListener("root", 4), "alarm_id"));
    }

    @Test
    public void aClearedNewestHistoryAlarmLeavesTheUnclearedLists() throws Exception
    {
        for (long seq = 1; seq <= 2; seq++)
        {
            stored(seq, 1, 1, T, 1, 1, 1);
            listener(seq, 1, -1, 1, 1, 1);
        }
        // Only "1" remains, and only once, although alarm 1 is in both history and listener. Alarm
        // 2 leaves both lists even though its listener row still has clear_type 1.
        assertEquals(10000, DbFm.setHistoryInfoChange(1, new Vector(Arrays.asList(2L)), "op", new Vector()).result);
        assertEquals(Arrays.asList("1"), table(DbFm.getUnclearedHistoryAlarms(), "alarm_id"));
        assertEquals(Arrays.asList("1"), table(DbFm.getUnclearedAllAlarms(1, 1, 1, -1, -1, -1, -1, -1, -1, -1), "alarm_id"));
    }

    @Test
    public void tenLevelFormsNestDownToLevel10() throws Exception
    {
        // The three alarms share levels 1 to 7. Level 8 is 8 or 9 and level 10 is 1 or 2.
        stored(1, 1, 1, T, 1, 1, 1, 1, 1, 1, 1, 8, 1, 1);
        stored(2, 1, 1, T, 1, 1, 1, 1, 1, 1, 1, 8, 1, 2);
        stored(3, 1, 1, T, 1, 1, 1, 1, 1, 1, 1, 9, 1, 1);
        // -1 at levels 9 and 10 matches any value there, so alarms 1 and 2 both return. The full
        // ten-level DN picks only alarm 1, and alarm 3, with 9 at level 8, never matches.
        assertEquals(Arrays.asList("1", "2"), table(DbFm.getUnclearedHistoryAlarms(1, 1, 1, 1, 1, 1, 1, 8, -1, -1), "alarm_id"));
        assertEquals(Arrays.asList("1"), table(DbFm.getUnclearedHistoryAlarms(1, 1, 1, 1, 1, 1, 1, 8, 1, 1), "alarm_id"));
        assertEquals(Arrays.asList("1", "2"), table(DbFm.getUnclearedAllAlarms(1, 1, 1, 1, 1, 1, 1, 8, -1, -1), "alarm_id"));
        assertEquals(Arrays.asList("1"), table(DbFm.getUnclearedAllAlarms(1, 1, 1, 1, 1, 1, 1, 8, 1, 1), "alarm_id"));
    }

    @Test
    public void getAlarmsOrderedByDurationTimeListsClearedAlarmsLongestFirst() throws Exception
    {
        // Each seq_no doubles as the duration. 10 has clear_type 2, 30 and 20 have clear_type 3,
        // 40 is uncleared and 50 has clear_type 4.
        stored(10, 1, 2, T, 1, 1, 1);
        stored(30, 1, 3, T, 1, 1, 1);
        stored(20, 1, 3, T, 1, 1, 2);
        stored(40, 1, 1, T, 1, 1, 1);
        stored(50, 1, 4, T, 1, 1, 1);
        // Only alarms with clear_type 2 or 3 come back, longest first. Passing 2 leaves 30 and 20
        // and drops 10. Passing 0 on node 1.1.1 returns both of its alarms, 30 and 10.
        assertEquals(Arrays.asList(30L, 20L), column(DbFm.getAlarmsOrderedByDurationTime(beans("1", "0"), 2), "seq_no"));
        assertEquals(Arrays.asList(30L, 10L), column(DbFm.getAlarmsOrderedByDurationTime(beans("1", "0", "1.1.1"), 0), "seq_no"));
    }

    @Test
    public void updAlarmsToClearClearsOnlyTheNodesUnclearedAlarms() throws Exception
    {
        stored(1, 1, 1, T, 1, 1, 1);
        stored(2, 1, 1, T, 1, 1, 2);
        stored(3, 1, 1, T, 1, 2, 1);
        // Clearing node 1.1.1 sets clear_type 3 and a clear time on alarm 1 in both tables. Alarms
        // on 1.1.2 and 1.2.1 keep clear_type 1 and no time.
        assertEquals(10000, DbFm.updAlarmsToClear(1, 1, 1, -1, -1, -1, -1, -1, -1, -1).result);
        List<Object[]> state = rows("select a.clear_type, a.clear_time is not null, h.clear_type from fm_t_alarms a join fm_t_alarms_events h using (seq_no) order by seq_no");
        assertEquals("[3, 1, 3]", Arrays.toString(state.get(0)));
        assertEquals("[1, 0, 1]", Arrays.toString(state.get(1)));
        assertEquals("[1, 0, 1]", Arrays.toString(state.get(2)));
    }

    private static List<String> summary(SQLResult SQLR)
    {
        return table(SQLR, "level1_id", "level2_id", "level3_id", "level4_id", "alarm", "critical_cnt", "major_cnt", "minor_cnt", "warning_cnt");
    }

    @Test
    public void summariesCountPerNodeAndSeverity() throws Exception
    {
        // The level tables name nodes 1.1.1 and 1.1.2 under 1.1. fm_t_client_list gets a row
        // starting with 7, the number the client forms pass.
        exec("insert into cm_t_level3_head values (1,1,1),(1,1,2)");
        exec("insert into cm_t_level2_head values (1,1)");
        exec("insert into fm_t_client_list values (7, 6, now(), 0)");
        exec("insert into common_t_managing_node values ('op',1,1,1),('root',-1,-1,-1)");
        stored(1, 1, 1, T, 1, 1, 1);
        stored(2, 3, 1, T, 1, 1, 1);
        stored(3, 2, 1, T, 1, 1, 2);
        stored(4, 1, 2, T, 1, 1, 1);
        listener(5, 4, -1, 1, 1, 1);
        listener(6, 4, 50, 1, 1, 1);
        // Columns: levels 1 to 4, alarm, then the critical, major, minor and warning counts for
        // severities 1 to 4. Node 1.1.1 counts alarm 1 as critical, alarm 2 as minor and listener
        // 5 as warning. Alarm 4 (clear_type 2) and listener 6 (display_type 50) are not counted.
        // Node 1.1.2 has alarm 3, one major. The alarm column holds each node's lowest severity
        // number, 1 and 2.
        List<String> node1 = Arrays.asList("1 1 1 -1 1 1 0 1 1"), both = Arrays.asList("1 1 1 -1 1 1 0 1 1", "1 1 2 -1 2 0 1 0 0");
        // Without a login every node is summed, whatever client and DN are passed.
        assertEquals(both, summary(DbFm.getSummaryAlarms(-1, "-1")));
        assertEquals(both, summary(DbFm.getSummaryAlarms(7, "-1")));
        assertEquals(both, summary(DbFm.getSummaryAlarms(7, "1.1")));
        // op is limited to 1.1.1 and root sees both nodes, across the login forms and the _ORG
        // variants.
        assertEquals(node1, summary(DbFm.getSummaryAlarms("op", -1, "-1")));
        assertEquals(both, summary(DbFm.getSummaryAlarms("root", -1, "-1")));
        assertEquals(node1, summary(DbFm.getSummaryAlarms("op", 7, "-1")));
        assertEquals(node1, summary(DbFm.getSummaryAlarms("op", 7, "1")));
        assertEquals(both, summary(DbFm.getSummaryAlarms("root", 7, "1.1")));
        assertEquals(node1, summary(DbFm.getSummaryAlarms_ORG("op", 7, new SQLResult())));
        assertEquals(node1, summary(DbFm.getLevelSummaryAlarms_ORG("op", 7, "1", new SQLResult())));
        // A four-level DN with -1 at level 4 still matches the node's summary; 5 at level 4
        // matches nothing.
        assertEquals(node1, summary(DbFm.getSummaryAlarms("op", 7, "1.1.1.-1")));
        assertEquals(10002, DbFm.getSummaryAlarms("op", 7, "1.1.1.5").result);
        // A login that manages no node gets no alarms.
        for (SQLResult SQLR : Arrays.asList(DbFm.getSummaryAlarms("none", -1, "-1"), DbFm.getSummaryAlarms("none", 7, "-1"),
                DbFm.getSummaryAlarms("none", 7, "1"), DbFm.getSummaryAlarms_ORG("none", 7, new SQLResult()),
                DbFm.getLevelSummaryAlarms_ORG("none", 7, "1", new SQLResult())))
            assertEquals(10002, SQLR.result);
    }

    @Test
    public void delFmHistoryDataDeletesOnlyTheNodesHistory() throws Exception
    {
        String[] tables = {"fm_t_alarms_events", "fm_t_alarms", "fm_t_events", "fm_t_hourly_alarms", "fm_t_daily_alarms", "fm_t_monthly_alarms"};
        for (int l3 = 1; l3 <= 2; l3++)
        {
            // Nodes 1.1.1 and 1.1.2 each get one row in every alarm table and one count row in
            // each hourly, daily and monthly table.
            for (int t = 0; t < 3; t++) alarm(tables[t], l3, 1, 1, T, 1, 1, l3);
            for (int t = 3; t < 6; t++) exec("insert into " + tables[t] + " (level1_id, level2_id, level3_id, level4_id, count) values (1,1,?,-1,1)", l3);
        }
        assertEquals(10000, DbFm.delFmHistoryData(1, 1, 1).result);
        // After deleting 1.1.1, every table must hold only node 1.1.2's row.
        for (String table : tables) assertEquals(table, "[2]", Arrays.toString(rows("select level3_id from " + table).stream().map(r -> r[0]).toArray()));
    }

    @Test
    public void nodeNamesComeFromTheAliasListAndTheLevel3Heads() throws Exception
    {
        exec("insert into common_v_alias_list values (1,1,1,-1,-1,-1,-1,-1,-1,-1,'Seoul'),(1,1,1,5,-1,-1,-1,-1,-1,-1,'Seoul-5'),"
                + "(1,1,2,-1,-1,-1,-1,-1,-1,-1,null)");
        // Only the row with -1 from level 4 down supplies the alias. A null alias comes back as
        // N/A, and a node with no alias row gives 10002.
        assertEquals(Arrays.asList("Seoul"), table(DbFm.getDnAlias(1, 1, 1), "dn"));
        assertEquals(Arrays.asList("N/A"), table(DbFm.getDnAlias(1, 1, 2), "dn"));
        assertEquals(10002, DbFm.getDnAlias(1, 1, 3).result);
        exec("insert into cm_t_level3_head values (1,1,1),(1,1,2),(1,2,5),(2,1,9)");
        // level2 -1 lists every level-3 id under level 1 (1, 2 and 5). level2 1 narrows that to 1
        // and 2, and node 2.1.9 never shows.
        assertEquals(Arrays.asList("1", "2", "5"), table(DbFm.getLevel3Id(1, -1), "level3_id"));
        assertEquals(Arrays.asList("1", "2"), table(DbFm.getLevel3Id(1, 1), "level3_id"));
    }
}
