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
        assertEquals(55, lastSeq(first.FRV_int));

        exec("insert into fm_t_alarms_events (seq_no, clear_type) values (70, 1)");
        SQLResult second = DbFm.insClientList();
        assertEquals(10000, second.result);
        assertNotEquals(first.FRV_int, second.FRV_int);
        assertEquals(70, lastSeq(second.FRV_int));
        assertEquals(0, ((Number) value("select daemon from fm_t_client_list where client_id=?", second.FRV_int)).intValue());
    }
}
