/*
 * Checks DbFm's report queries over the hourly, daily and monthly alarm count tables: top-N alarm
 * ids, statistics in every selection type and login form, and summary statistics. insertCounts
 * seeds the same pattern in all three tables, bean builds the condition object, and render turns a
 * column table into one sorted string so each report compares as a single value. Node A's counts
 * sit in a bucket inside the range, node B's in the range's last bucket, and a count of 100 lies
 * just after the range, so it must never appear in any expected result.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;

import com.samsung.nms.db.common.SQLResult;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;

/** Jobs J6-J8: top-N alarm ids, alarm statistics and summary statistics. */
public class AlarmStatisticsTest extends DbTestSupport
{
    /**
     * Indexed by report type minus one: type 1 reads hourly, 2 daily and 3 monthly counts.
     */
    private static final String[] TABLES = {"fm_t_hourly_alarms", "fm_t_daily_alarms", "fm_t_monthly_alarms"};
    /** Per report type: node A's bucket, node B's bucket (the range's last), a bucket after the range, start, end. */
    private static final String[][] TIMES = {
        {"2024-03-05 10", "2024-03-05 23", "2024-03-06 00", "2024-03-05 00", "2024-03-05 23"},
        {"2024-03-05", "2024-03-31", "2024-04-01", "2024-03-01", "2024-03-31"},
        {"2024-03", "2024-12", "2025-01", "2024-01", "2024-12"}};
    /**
     * Expected counts of node A and node B in the range; the seeded severities 1, 2 and 3 show as
     * critical, major and minor, and severities without rows show as 0.
     */
    private static final String SEV_A = "critical=5 major=3 minor=0 warning=0 indeterminate=0";
    private static final String SEV_B = "critical=2 major=0 minor=6 warning=0 indeterminate=0";
    /**
     * The same counts keyed by alarm id, for the selection types that count per alarm id; ids with
     * no row show as 0.
     */
    private static final String ID_A = "A1=5 A2=3 A3=0", ID_B = "A1=2 A2=0 A3=6";

    /** Node 1.1.1 (NodeA) and 1.1.2 (NodeB); login op manages 1.1.1, login all every node. */
    @Before
    public void insertCounts() throws Exception
    {
        // The aliases become the row keys of the per-node selection types.
        exec("insert into common_v_alias_list values (1,1,1,-1,-1,-1,-1,-1,-1,-1,'NodeA'), (1,1,2,-1,-1,-1,-1,-1,-1,-1,'NodeB')");
        // Login all has -1 levels, which covers every node, while op manages only 1.1.1, so the op
        // forms see node A alone.
        exec("insert into common_t_managing_node values ('op',1,1,1), ('all',-1,-1,-1)");
        for (int r = 0; r < 3; r++)
        {
            String[] t = TIMES[r];
            // Each row fills level3_id, time bucket, severity, alarm id and count in placeholder
            // order; the last row is the out-of-range count of 100.
            for (Object[] row : new Object[][] {{1, t[0], 1, "A1", 5}, {1, t[0], 2, "A2", 3}, {2, t[1], 1, "A1", 2},
                    {2, t[1], 3, "A3", 6}, {1, t[2], 3, "A3", 100}})
                exec("insert into " + TABLES[r] + " values (1,1,?,-1,-1,-1,-1,-1,-1,-1,?,?,1,?,?)", row);
        }
    }

    private static AmConditionBeans bean(int reportType, int selectedType, String start, String end, String... dn)
    {
        AmConditionBeans bean = new AmConditionBeans();
        bean.setReportType(reportType);
        bean.setSelectedType(selectedType);
        bean.setStartTime(start);
        bean.setEndTime(end);
        // No DN leaves the list null, which the tests expect to cover both nodes; the alarm id
        // list always names A1 to A3.
        bean.setDn(dn.length == 0 ? null : strings(dn));
        bean.setAlarmId(strings("A1", "A2", "A3"));
        return bean;
    }

    /** The rows as {item=column=value ...}, sorted by item; or the result code when there are none. */
    private static String render(SQLResult SQLR)
    {
        // A failed or empty report renders as its code, e.g. result 10002.
        if (SQLR.result != 10000) return "result " + SQLR.result;
        // The first listed column is the row key and the rest become name=value pairs; the TreeMap
        // sorts rows by key so the text does not depend on row order.
        Vector names = column(SQLR, "COLUMN_NAME");
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (int i = 0; i < column(SQLR, (String) names.get(0)).size(); i++)
        {
            StringBuilder row = new StringBuilder();
            for (int c = 1; c < names.size(); c++)
                row.append(c > 1 ? " " : "").append(names.get(c)).append('=').append(column(SQLR, (String) names.get(c)).get(i));
            map.put(String.valueOf(column(SQLR, (String) names.get(0)).get(i)), row.toString());
        }
        return map.toString();
    }

    @Test
    public void getAlarmIDRanksAlarmIdsByTheirCountsInTheRange() throws Exception
    {
        for (int r = 1; r <= 3; r++)
        {
            String[] t = TIMES[r - 1];
            // Summed over both nodes A1 has 7, A3 6 and A2 3, so the top 2 are A1 and A3 and a
            // limit of -1 lists all three; op sees only node A's A1=5 and A2=3.
            assertEquals(strings("A1", "A3"), column(DbFm.getAlarmID(bean(r, 1, t[3], t[4]), 2), "alarm_id"));
            assertEquals(strings("A1", "A3", "A2"), column(DbFm.getAlarmID("all", bean(r, 1, t[3], t[4]), -1), "alarm_id"));
            assertEquals(strings("A1", "A2"), column(DbFm.getAlarmID("op", bean(r, 1, t[3], t[4]), -1), "alarm_id"));
        }
        // The test expects node 1.1.1, marked 1, to be left out and 1.1.2, marked 0, kept, so only
        // node B's A3=6 and A1=2 remain, also when the DN is 1.1.
        exec("insert into common_t_deleted_ne_list values (1,1,1,1), (1,1,2,0)");
        assertEquals(strings("A3", "A1"), column(DbFm.getAlarmID(bean(1, 1, TIMES[0][3], TIMES[0][4]), -1), "alarm_id"));
        assertEquals(strings("A3", "A1"), column(DbFm.getAlarmID(bean(1, 1, TIMES[0][3], TIMES[0][4], "1.1"), -1), "alarm_id"));
    }

    @Test
    public void getAlarmsStatisticsCountsBySeverityNodeAndAlarmIdInEveryForm() throws Exception
    {
        // Every plain form sees both nodes; the op forms apply login op's managed node list and so
        // keep only node A.
        List<Function<AmConditionBeans, SQLResult>> plain = List.of(DbFm::getAlarmsStatistics, b -> DbFm.getAlarmsStatistics(b, 0),
                DbFm::getAlarmsStatisticsMultiDn, b -> DbFm.getAlarmsStatistics(1, "all", b),
                b -> DbFm.getAlarmsStatistics(2, "all", b), b -> DbFm.getAlarmsStatistics("all", b, 0));
        List<Function<AmConditionBeans, SQLResult>> op = List.of(b -> DbFm.getAlarmsStatistics(1, "op", b),
                b -> DbFm.getAlarmsStatistics(2, "op", b), b -> DbFm.getAlarmsStatistics("op", b, 0));
        for (int r = 1; r <= 3; r++)
            for (int s = 1; s <= 4; s++)
            {
                String[] t = TIMES[r - 1];
                // Selection types 1 and 4 key rows by time bucket, 2 and 3 by node alias; 1 and 2
                // count per severity, 3 and 4 per alarm id, so type 3 expects NodeA=A1=5 A2=3
                // A3=0.
                boolean perTime = s == 1 || s == 4;
                String a = (perTime ? t[0] : "NodeA") + "=" + (s <= 2 ? SEV_A : ID_A);
                String b = (perTime ? t[1] : "NodeB") + "=" + (s <= 2 ? SEV_B : ID_B);
                for (int f = 0; f < plain.size(); f++)
                    assertEquals(r + "/" + s + " form " + f, "{" + a + ", " + b + "}",
                            render(plain.get(f).apply(bean(r, s, t[3], t[4], "1.1.1", "1.1.2"))));
                for (int f = 0; f < op.size(); f++)
                    assertEquals(r + "/" + s + " login form " + f, "{" + a + "}",
                            render(op.get(f).apply(bean(r, s, t[3], t[4], "1.1.1", "1.1.2"))));
            }
        // A four-level DN is kept only under a managed node; with nothing left there is no data.
        for (Function<AmConditionBeans, SQLResult> form : op)
        {
            assertEquals("{NodeA=" + SEV_A + "}", render(form.apply(bean(1, 2, TIMES[0][3], TIMES[0][4], "1.1.1", "1.1.2.-1"))));
            assertEquals("result 10002", render(form.apply(bean(1, 2, TIMES[0][3], TIMES[0][4], "1.1.2"))));
        }
    }

    @Test
    public void reportsWithoutStartOrEndTimeOrWithAnUnknownDnTypeReturn10001()
    {
        // Each plain form and the summary report must reject a missing start or end time.
        for (Function<AmConditionBeans, SQLResult> form : List.<Function<AmConditionBeans, SQLResult>>of(DbFm::getAlarmsStatistics,
                b -> DbFm.getAlarmsStatistics(b, 0), DbFm::getAlarmsStatisticsMultiDn, DbFm::getSummaryAlarmsStatistics))
        {
            assertEquals(10001, form.apply(bean(1, 1, null, "2024-03-05 23")).result);
            assertEquals(10001, form.apply(bean(1, 1, "2024-03-05 00", null)).result);
        }
        // A first argument of 3 is rejected as well.
        assertEquals(10001, DbFm.getAlarmsStatistics(3, "op", bean(1, 1, "2024-03-05 00", "2024-03-05 23")).result);
    }

    @Test
    public void getSummaryAlarmsStatisticsCountsPerHourDayAndMonth() throws Exception
    {
        // Start and end are the same period; rows are keyed by the hour, day or month part of each
        // bucket, e.g. node A's hour 10 and node B's hour 23 in the hourly report.
        String[][] periods = {{"2024-03-05", "10", "23"}, {"2024-03", "05", "31"}, {"2024", "03", "12"}};
        for (int r = 1; r <= 3; r++)
        {
            String[] p = periods[r - 1];
            String a = p[1] + "=" + SEV_A, all = "{" + a + ", " + p[2] + "=" + SEV_B + "}";
            assertEquals(all, render(DbFm.getSummaryAlarmsStatistics(bean(r, 1, p[0], p[0]))));
            assertEquals(all, render(DbFm.getSummaryAlarmsStatistics("all", bean(r, 1, p[0], p[0]))));
            assertEquals("{" + a + "}", render(DbFm.getSummaryAlarmsStatistics("op", bean(r, 1, p[0], p[0]))));
            // Under op the unmanaged four-level DN is dropped and nothing is left, so the report
            // gives no data.
            assertEquals("result 10002", render(DbFm.getSummaryAlarmsStatistics("op", bean(r, 1, p[0], p[0], "1.1.2.-1"))));
        }
    }
}
