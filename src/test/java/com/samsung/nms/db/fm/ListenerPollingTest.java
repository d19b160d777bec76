/*
 * Tests how events pass through the listener table. The DbFm insert methods store an event with
 * its node alias, or on failure leave a placeholder row. Each client registered with insClientList
 * or insClientListOfDaemon then polls for events newer than the last one it saw. The tests check
 * that every poll form delivers each event once in seq_no order, limits a login to its managed
 * nodes, holds up only one poll at a missing seq_no, obeys the query limit and commits its
 * progress on the shared connection. The last test covers the NOT fragment built from the deleted
 * NE list.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;

import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import org.junit.Test;

/** Jobs J1 (record events), J3 (poll them), J4 (daemon clients) and J5 (deleted NE list). */
public class ListenerPollingTest extends DbTestSupport
{
    /**
     * The five insert variants are applied in turn so each is checked for the same storage and
     * failure behaviour.
     */
    private static final List<Function<Fm_T_Listener, SQLResult>> INSERTS = Arrays.asList(DbFm::insEventToListener,
            DbFm::insEventToListenerAutoCommit, DbFm::insEventToListenerWeb, DbFm::insEventToListenerForMultiThread,
            DbFm::insEventToListenerAutoCommitForMultiThread);

    /**
     * Builds a complete event on node 1/1/level3_id; the location holds quotes to show the inserts
     * store them unchanged.
     */
    private static Fm_T_Listener event(int level3_id, String msg_name, String alarm_time)
    {
        Fm_T_Listener e = new Fm_T_Listener();
        e.ne_type = "SW"; e.ne_version = "v2"; e.msg_name = msg_name; e.lloc = "rack 'A'";
        e.level1_id = 1; e.level2_id = 1; e.level3_id = level3_id;
        e.event_type = 1; e.display_type = 51; e.alarm_time = alarm_time; e.severity = 2; e.service_affect = 1;
        e.alarm_group = 3; e.alarm_id = "3004"; e.probcause_int = 9; e.probcause_str = "cause";
        e.additional_text = "text"; e.clear_type = 1; e.reserve_int = 5; e.reserve_str = "r";
        return e;
    }

    /** The history's highest seq_no is 40, as in a running system, so the listener catches up once. */
    private static void seedHistory() throws Exception
    {
        exec("insert into fm_t_alarms_events (seq_no, clear_type) values (40, 1)");
    }

    /** Records one event per node with insEventToListener and returns their seq_nos in order. */
    private static List<Object> record(int... level3_ids) throws Exception
    {
        // All events go through insEventToListener, and the seq_nos are read back in ascending
        // order, so the list follows insertion order.
        for (int l3 : level3_ids) assertEquals(10000, DbFm.insEventToListener(event(l3, "m", "2024-05-06 07:08:09")).result);
        List<Object> seq = new ArrayList<Object>();
        for (Object[] row : rows("select seq_no from fm_t_listener where msg_name='m' order by seq_no")) seq.add(row[0]);
        return seq;
    }

    private static List<Object> appSeqNos(SQLResult SQLR)
    {
        List<Object> seq = new ArrayList<Object>();
        // App results carry one Map per event, whose EVENT.DATA Vector holds the seq_no first.
        for (Object o : SQLR.FRV_AbstractList) seq.add(((Vector) ((Map) o).get("EVENT.DATA")).get(0));
        return seq;
    }

    @Test
    public void eachInsertMethodStoresTheEventAndItsAlias() throws Exception
    {
        // Only node 1/1/1 gets an alias, so events on level3 2 should store N/A as location alias.
        exec("insert into common_v_alias_list values (1, 1, 1, -1, -1, -1, -1, -1, -1, -1, 'Seoul')");
        for (int i = 0; i < INSERTS.size(); i++)
            assertEquals(10000, INSERTS.get(i).apply(event(1 + i % 2, "m" + i + "'", "2024-05-06 07:08:09")).result);
        // A sixth insert runs on the shared connection to show that path stores the same columns.
        SingleConnection.connectDb();
        assertEquals(10000, DbFm.insEventToListener(event(2, "m5'", "2024-05-06 07:08:09")).result);
        SingleConnection.disconnectDb();

        List<String> stored = new ArrayList<String>();
        for (Object[] row : rows("select concat_ws('|', ne_type, ne_version, msg_name, level1_id, level2_id, level3_id, level4_id, "
                + "level5_id, level6_id, level7_id, level8_id, level9_id, level10_id, lloc, location_alias, event_type, display_type, "
                + "alarm_time, severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, additional_text, "
                + "clear_type, reserve_int, reserve_str) from fm_t_listener where msg_name like 'm%' order by seq_no"))
            stored.add((String) row[0]);
        List<String> expected = new ArrayList<String>();
        // The stored level4 to level10 ids are -1, even though the event sets only three levels.
        for (int i = 0; i < 6; i++)
            expected.add("SW|v2|m" + i + "'|1|1|" + (1 + i % 2) + "|-1|-1|-1|-1|-1|-1|-1|rack 'A'|" + (i % 2 == 0 ? "Seoul" : "N/A")
                    + "|1|51|2024-05-06 07:08:09|2|1|3|3004|9|cause|text|1|5|r");
        assertEquals(expected, stored);
    }

    @Test
    public void failedInsertLeavesAPlaceholderAndReturnsTheError() throws Exception
    {
        seedHistory();
        for (Function<Fm_T_Listener, SQLResult> insert : INSERTS)
        {
            // The time text cannot be parsed, so every variant fails with result 10001 and error
            // code 1292.
            SQLResult SQLR = insert.apply(event(1, "bad", "not a time"));
            assertEquals(10001, SQLR.result);
            assertEquals(1292, SQLR.errcode);
        }
        // No failed event is stored, but each of the five failures leaves one placeholder row with
        // display_type 50 and msg_name N/A.
        assertEquals(0L, value("select count(*) from fm_t_listener where msg_name='bad'"));
        assertEquals(5L, value("select count(*) from fm_t_listener where display_type=50 and msg_name='N/A'"));
    }

    @Test
    public void pollsDeliverEachEventOnceInSeqNoOrder() throws Exception
    {
        seedHistory();
        // A managing-node row for admin with -1 levels, so its logins cover every node.
        exec("insert into common_t_managing_node values ('admin', -1, -1, -1)");
        // Three separate clients, one per poll form, so each form starts from the same point and
        // sees all three events.
        int plain = DbFm.insClientList().FRV_int, old = DbFm.insClientList().FRV_int, app = DbFm.insClientList().FRV_int;
        List<Object> seq = record(1, 2, 3);
        assertEquals(3, seq.size());

        // The plain form returns the events as columns and echoes the client id in FRV_int; a
        // second poll has nothing new and returns 10002.
        SQLResult SQLR = DbFm.getEventInListener(plain);
        assertEquals(10000, SQLR.result);
        assertEquals(plain, SQLR.FRV_int);
        assertEquals(seq, column(SQLR, "seq_no"));
        assertEquals(10002, DbFm.getEventInListener(plain).result);

        // getEventInListenerOld takes the login as well as the client id and must deliver the same
        // three events once.
        SQLR = DbFm.getEventInListenerOld("admin", old);
        assertEquals(10000, SQLR.result);
        assertEquals(seq, column(SQLR, "seq_no"));
        assertEquals(10002, DbFm.getEventInListenerOld("admin", old).result);

        // The app form returns a list of maps instead of columns; when nothing is new it returns
        // an empty list along with 10002.
        SQLR = DbFm.getEventInListenerForApp(app);
        assertEquals(10000, SQLR.result);
        assertEquals(seq, appSeqNos(SQLR));
        assertEquals("m", ((Map) SQLR.FRV_AbstractList.get(0)).get("MSG.NAME"));
        SQLR = DbFm.getEventInListenerForApp(app);
        assertEquals(10002, SQLR.result);
        assertEquals(0, SQLR.FRV_AbstractList.size());
    }

    @Test
    public void sharedConnectionKeepsLaterWritesAfterAnInsertSwitchedAutocommitOff() throws Exception
    {
        seedHistory();
        // Switches to the shared connection, on which the insert in record has switched autocommit
        // off.
        SingleConnection.connectDb();
        int id = DbFm.insClientList().FRV_int;
        List<Object> seq = record(1);
        assertEquals(seq, column(DbFm.getEventInListener(id), "seq_no"));
        // value reads on a pooled connection, so it sees last_seq only if the poll's update was
        // committed; the same holds for the delete below.
        assertEquals(seq.get(0), value("select last_seq from fm_t_client_list where client_id=?", id));

        assertEquals(10000, DbFm.delClientList(id).result);
        assertEquals(0L, value("select count(*) from fm_t_client_list where client_id=?", id));
        SingleConnection.disconnectDb();
    }

    @Test
    public void loginFormsDeliverOnlyTheManagedNodesEvents() throws Exception
    {
        seedHistory();
        // The op login manages only node 1/1/1.
        exec("insert into common_t_managing_node values ('op', 1, 1, 1)");
        int login = DbFm.insClientList().FRV_int, old = DbFm.insClientList().FRV_int, app = DbFm.insClientList().FRV_int;
        // Events on level3 1, 2 and 1, so the first and third belong to the managed node.
        List<Object> seq = record(1, 2, 1);
        List<Object> managed = Arrays.asList(seq.get(0), seq.get(2));

        SQLResult SQLR = DbFm.getEventInListener("op", login);
        assertEquals(10000, SQLR.result);
        assertEquals(managed, column(SQLR, "seq_no"));
        assertEquals(10002, DbFm.getEventInListener("op", login).result);

        assertEquals(managed, column(DbFm.getEventInListenerOld("op", old), "seq_no"));
        assertEquals(10002, DbFm.getEventInListenerOld("op", old).result);

        assertEquals(managed, appSeqNos(DbFm.getEventInListenerForApp("op", app)));
        assertEquals(10002, DbFm.getEventInListenerForApp("op", app).result);
    }

    @Test
    public void aSeqNoThatNeverArrivesHoldsUpOnePollOnly() throws Exception
    {
        seedHistory();
        exec("insert into common_t_managing_node values ('admin', -1, -1, -1)");
        int login = DbFm.insClientList().FRV_int, daemon = DbFm.insClientListOfDaemon(7).FRV_int;
        List<Object> seq = record(1, 1, 1);
        // Removes the middle event, leaving a seq_no that never arrives.
        exec("delete from fm_t_listener where seq_no=?", seq.get(1));
        // The first poll stops before the gap and returns only the first event, and the next poll
        // moves past the gap to the third; the daemon form below behaves the same.
        assertEquals(seq.subList(0, 1), column(DbFm.getEventInListener("admin", login), "seq_no"));
        assertEquals(seq.subList(2, 3), column(DbFm.getEventInListener("admin", login), "seq_no"));
        assertEquals(seq.subList(0, 1), column(DbFm.getEventInListenerOfDaemon(daemon, "7"), "seq_no"));
        assertEquals(seq.subList(2, 3), column(DbFm.getEventInListenerOfDaemon(daemon, "7"), "seq_no"));
    }

    @Test
    public void appLoginPollMovesPastABacklogOfOtherNodesEvents() throws Exception
    {
        seedHistory();
        // Each poll reads at most two listener rows.
        DbFm.setMaxQueryNum(2);
        // This login manages only node 1/1/3.
        exec("insert into common_t_managing_node values ('kim', 1, 1, 3)");
        List<Object> seq = record(2, 2, 2, 3);
        // The events are three on level3 2 and one on level3 3, and the client starts just before
        // the first of them.
        int app = DbFm.insClientList((Long) seq.get(0) - 1).FRV_int;
        // The first poll reads the two oldest rows, neither of them on the managed node, so it
        // returns 10002 yet still moves past them; the second poll reaches the fourth event.
        assertEquals(10002, DbFm.getEventInListenerForApp("kim", app).result);
        assertEquals(Arrays.asList(seq.get(3)), appSeqNos(DbFm.getEventInListenerForApp("kim", app)));
    }

    @Test
    public void daemonClientReceivesEventsOnce() throws Exception
    {
        seedHistory();
        DbFm.setMaxQueryNum(-1); // not loaded yet, as in a fresh process
        int id = DbFm.insClientListOfDaemon(7).FRV_int;
        // Registering daemon 7 again returns the same client id rather than adding a second
        // client.
        assertEquals(id, DbFm.insClientListOfDaemon(7).FRV_int);
        assertEquals(7, value("select daemon from fm_t_client_list where client_id=?", id));
        // checkClientListOfDaemon returns the id while the client exists and -1 once
        // delClientListOfDaemon has removed it.
        assertEquals(id, DbFm.checkClientListOfDaemon(id).FRV_int);
        List<Object> seq = record(1, 2);

        // The daemon poll takes the daemon number as a string and, like the other forms, returns
        // both events once.
        SQLResult SQLR = DbFm.getEventInListenerOfDaemon(id, "7");
        assertEquals(10000, SQLR.result);
        assertEquals(id, SQLR.FRV_int);
        assertEquals(seq, column(SQLR, "seq_no"));
        assertEquals(10002, DbFm.getEventInListenerOfDaemon(id, "7").result);

        assertEquals(10000, DbFm.delClientListOfDaemon(7).result);
        assertEquals(-1, DbFm.checkClientListOfDaemon(id).FRV_int);
    }

    @Test
    public void deletedNeListGivesTheNotFragment() throws Exception
    {
        // A row whose last column is 0 does not count, so the result is 10002 with an empty
        // fragment.
        exec("insert into common_t_deleted_ne_list values (7, 8, 9, 0)");
        SQLResult SQLR = DbFm.getFmDeletedNeList();
        assertEquals(10002, SQLR.result);
        assertEquals("", SQLR.FRV_string);

        exec("insert into common_t_deleted_ne_list values (1, 2, 3, 1), (4, 5, 6, 1)");
        SQLR = DbFm.getFmDeletedNeList();
        assertEquals(10000, SQLR.result);
        // One NOT clause per listed node, joined with and, and the whole fragment ends in a space.
        assertEquals("not (level1_id=1 and level2_id=2 and level3_id=3) and not (level1_id=4 and level2_id=5 and level3_id=6) ",
                SQLR.FRV_string);
    }
}
