/*
 * Tests how alarm-poll clients are registered in fm_t_client_list: each registration gets a new
 * client id and a last_seq marking where its polling starts, and clients can then be checked,
 * removed, registered again by a poll, and bounded by the maxQueryNum window. lastSeq reads that
 * starting point back for a given client id.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.nms.db.common.SQLResult;

import org.junit.Test;

public class ClientRegistrationTest extends DbTestSupport
{
    private static long lastSeq(int client_id) throws Exception
    {
        return ((Number) value("select last_seq from fm_t_client_list where client_id=?", client_id)).longValue();
    }

    @Test
    public void insClientListRegistersClientsAtTheHighestSeqNo() throws Exception
    {
        exec("insert into fm_t_alarms_events (seq_no, clear_type) values (40, 1)");
        exec("insert into fm_t_alarms (seq_no, clear_type, cleared_by_seq_no) values (41, 2, 55)");

        SQLResult first = DbFm.insClientList();
        assertEquals(10000, first.result);
        assertTrue(first.FRV_int >= 1);
        // insClientList starts at the highest alarm sequence it sees, here cleared_by_seq_no 55,
        // which is above seq_no 40 and 41.
        assertEquals(55, lastSeq(first.FRV_int));

        // A newer event raises the starting point for the next client only; each registration gets
        // its own id, with daemon 0.
        exec("insert into fm_t_alarms_events (seq_no, clear_type) values (70, 1)");
        SQLResult second = DbFm.insClientList();
        assertEquals(10000, second.result);
        assertNotEquals(first.FRV_int, second.FRV_int);
        assertEquals(70, lastSeq(second.FRV_int));
        assertEquals(0, ((Number) value("select daemon from fm_t_client_list where client_id=?", second.FRV_int)).intValue());
    }

    @Test
    public void clientsAreRegisteredCheckedRemovedAndRegisteredAgainByAPoll() throws Exception
    {
        exec("insert into fm_t_listener (seq_no, msg_name) values (90, 'x')");
        // A given seq_no is stored as is, while insClientListORG takes fm_t_listener's highest
        // seq_no, 90, and the next client id.
        SQLResult given = DbFm.insClientList(77L);
        assertEquals(10000, given.result);
        assertEquals(77, lastSeq(given.FRV_int));
        SQLResult org = DbFm.insClientListORG();
        assertEquals(10000, org.result);
        assertEquals(given.FRV_int + 1, org.FRV_int);
        assertEquals(90, lastSeq(org.FRV_int));

        assertEquals(given.FRV_int, DbFm.checkClientList(given.FRV_int).FRV_int);
        // Once the client is removed the check still succeeds but reports -1.
        assertEquals(10000, DbFm.delClientList(given.FRV_int).result);
        SQLResult missing = DbFm.checkClientList(given.FRV_int);
        assertEquals(10000, missing.result);
        assertEquals(-1, missing.FRV_int);

        // Polling as a removed client registers it again under a new id, which the check then
        // finds.
        int again = DbFm.getEventInListener(given.FRV_int).FRV_int;
        assertNotEquals(given.FRV_int, again);
        assertEquals(again, DbFm.checkClientList(again).FRV_int);
    }

    @Test
    public void checkListenerNClientListBoundsThePollWindowByMaxQueryNum() throws Exception
    {
        // maxQueryNum is read from a JVM system property when setMaxQueryNum runs, so the property
        // is cleared again at the end; without it the limit is 500.
        System.setProperty("maxQueryNum", "10");
        DbFm.setMaxQueryNum();
        assertEquals(10, DbFm.getMaxQueryNum());
        int id = DbFm.insClientList(100L).FRV_int;
        exec("insert into fm_t_listener (seq_no) values (104)");
        // The window starts at last_seq 100 and is capped at maxQueryNum: listener row 104 is
        // returned as is, but once row 130 arrives the bound is 100 + 10 = 110.
        SQLResult SQLR = DbFm.checkListenerNClientList(id);
        assertEquals(id, SQLR.FRV_int);
        assertEquals(104, SQLR.FRV_long);
        exec("insert into fm_t_listener (seq_no) values (130)");
        assertEquals(110, DbFm.checkListenerNClientList(id).FRV_long);
        // An unknown client id gives -1 for both values.
        SQLR = DbFm.checkListenerNClientList(id + 1);
        assertEquals(-1, SQLR.FRV_int);
        assertEquals(-1, SQLR.FRV_long);

        System.clearProperty("maxQueryNum");
        DbFm.setMaxQueryNum();
        assertEquals(500, DbFm.getMaxQueryNum());
    }
}
