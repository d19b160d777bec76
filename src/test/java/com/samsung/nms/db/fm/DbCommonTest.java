/*
 * Pins down the db.common helpers that the fm jobs rely on: column tables built from result sets,
 * managing-node lists per login, alias lookup and DN parsing, pooled connections that start in
 * auto-commit, the single connection's lifetime, and SQL error marking. The table helper runs a
 * query on a pooled connection and hands its result set to setHashtable, so a test can check how
 * an existing SQLResult gets overwritten.
 */
package com.samsung.nms.db.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

/** The db.common rules that every job rests on. */
public class DbCommonTest extends DbTestSupport
{
    private static SQLResult table(String sql, SQLResult SQLR) throws Exception
    {
        Connection conn = ConnectionPool.getConnection();
        try (Statement stmt = conn.createStatement())
        {
            return DbCommon.setHashtable(stmt.executeQuery(sql), SQLR);
        }
        finally
        {
            // Closing the same connection a second time is expected not to throw.
            DbCommon.close(conn);
            DbCommon.close(conn);
        }
    }

    @Test
    public void setHashtableBuildsAFreshColumnTableByLabelWithTypedValues() throws Exception
    {
        // Row 8 has nulls in every selected column except seq_no, to show that nulls are kept in
        // place.
        exec("insert into fm_t_alarms (seq_no, level1_id, alarm_time, duration_time) values (7, 3, '2026-01-02 03:04:05', 12), (8, null, null, null)");
        // SQLR starts with a failed result, a long value and a stale hash entry, to see which of
        // them setHashtable resets.
        SQLResult SQLR = new SQLResult();
        SQLR.result = 10001;
        SQLR.FRV_long = 99;
        SQLR.FRV_hash.put("LEVEL1_ID", "old");
        table("select seq_no, level1_id lvl, alarm_time item, duration_time as dura_time, sum(seq_no) total, count(*) cnt "
                + "from fm_t_alarms group by seq_no order by seq_no", SQLR);
        // setHashtable sets success and replaces the column table, but leaves FRV_long alone.
        assertEquals(10000, SQLR.result);
        assertEquals(99, SQLR.FRV_long);
        assertNull(SQLR.FRV_hash.get("LEVEL1_ID"));
        // Columns are named by their label, so aliases replace column names, and COLUMN_TYPE gives
        // one Java type per column: the datetime comes back as String, and sum and count as Long.
        assertEquals(Arrays.asList("seq_no", "lvl", "item", "dura_time", "total", "cnt"), column(SQLR, "COLUMN_NAME"));
        assertEquals(Arrays.asList("Long", "Integer", "String", "Long", "Long", "Long"), column(SQLR, "COLUMN_TYPE"));
        assertEquals(Arrays.asList(7L, 8L), column(SQLR, "seq_no"));
        assertEquals(Arrays.asList(3, null), column(SQLR, "lvl"));
        assertEquals(Arrays.asList("2026-01-02 03:04:05", null), column(SQLR, "item"));
        assertEquals(Arrays.asList(12L, null), column(SQLR, "dura_time"));
        assertEquals(Arrays.asList(7L, 8L), column(SQLR, "total"));

        // An empty result gives 10002 yet still lists the columns, each with an empty vector.
        table("select seq_no from fm_t_alarms where seq_no < 0", SQLR);
        assertEquals(10002, SQLR.result);
        assertEquals(Arrays.asList("seq_no"), column(SQLR, "COLUMN_NAME"));
        assertTrue(column(SQLR, "seq_no").isEmpty());
    }

    @Test
    public void managingNodeListMarksAllLoginsAndListsTheNodesOfOthers() throws Exception
    {
        // admin has all -1 levels; op manages two nodes.
        exec("insert into common_t_managing_node values ('admin', -1, -1, -1), ('op', 1, 1, 2), ('op', 1, 2, 1)");
        exec("insert into cm_t_level3_head values (1, 1, 1), (1, 1, 2), (1, 2, 1), (2, 1, 1)");

        SQLResult all = DbCommon.getManagingNodeList("admin");
        assertEquals(10000, all.result);
        assertEquals("ALL", all.FRV_string);
        SQLResult op = DbCommon.getManagingNodeList("op");
        assertEquals(10000, op.result);
        assertEquals("", op.FRV_string);
        assertEquals(Arrays.asList("LEVEL1_ID", "LEVEL2_ID", "LEVEL3_ID"), column(op, "COLUMN_NAME"));
        assertEquals(Arrays.asList(1, 1), column(op, "LEVEL1_ID"));
        assertEquals(Arrays.asList(1, 2), column(op, "LEVEL2_ID"));
        assertEquals(Arrays.asList(2, 1), column(op, "LEVEL3_ID"));
        // An unknown login gives no data, with FRV_string still set.
        SQLResult none = DbCommon.getManagingNodeList("nobody");
        assertEquals(10002, none.result);
        assertNotNull(none.FRV_string);
        assertTrue(column(none, "LEVEL1_ID").isEmpty());

        // The three-argument form lists level3 ids from cm_t_level3_head under a level1_id and
        // level2_id, with -1 matching any: admin with 1,-1 gets nodes 1.1.1, 1.1.2 and 1.2.1,
        // while op gets only its managed 1.1.2 and 1.2.1.
        assertEquals(Arrays.asList(1, 2, 1), column(DbCommon.getManagingNodeList("admin", 1, -1), "LEVEL3_ID"));
        assertEquals(Arrays.asList(1, 2), column(DbCommon.getManagingNodeList("admin", 1, 1), "LEVEL3_ID"));
        assertEquals(Arrays.asList(2, 1), column(DbCommon.getManagingNodeList("op", 1, -1), "LEVEL3_ID"));
        assertEquals(Arrays.asList(1), column(DbCommon.getManagingNodeList("op", 1, 2), "LEVEL3_ID"));
    }

    @Test
    public void aliasAndDnRules() throws Exception
    {
        exec("insert into common_v_alias_list values (1,2,3,-1,-1,-1,-1,-1,-1,-1,'Seoul'), (1,2,4,-1,-1,-1,-1,-1,-1,-1,null)");
        SQLResult found = DbCommon.getAlias(1, 2, 3, -1, -1, -1, -1, -1, -1, -1);
        assertEquals(10000, found.result);
        assertEquals("Seoul", found.FRV_string);
        // A null alias and a node with no alias row both fail to give success.
        assertTrue(DbCommon.getAlias(1, 2, 4, -1, -1, -1, -1, -1, -1, -1).result != 10000);
        assertTrue(DbCommon.getAlias(1, 2, 3, 5, -1, -1, -1, -1, -1, -1).result != 10000);
        // getIntDn splits a dotted DN into one int per part, whatever the number of parts.
        assertArrayEquals(new int[] {-1, -1, -1}, DbCommon.getIntDn("-1.-1.-1"));
        assertArrayEquals(new int[] {10, 2, 7, 1}, DbCommon.getIntDn("10.2.7.1"));
    }

    @Test
    public void connectionsStartCleanAndTheSingleOneExistsOnlyWhileConnected() throws Exception
    {
        // An uncommitted insert left on a closed pooled connection must not survive: the next
        // connection is back in auto-commit and the table is empty.
        Connection left = ConnectionPool.getConnection();
        left.setAutoCommit(false);
        left.createStatement().executeUpdate("insert into sm_t_users values ('left', 'x')");
        DbCommon.close(left);
        Connection next = ConnectionPool.getConnection();
        assertTrue(next.getAutoCommit());
        assertNull(value("select login_id from sm_t_users"));
        DbCommon.close(next);

        // The single connection exists only between connectDb and disconnectDb.
        assertNull(SingleConnection.getConnection());
        assertEquals(10000, SingleConnection.connectDb().result);
        assertNotNull(SingleConnection.getConnection());
        SingleConnection.disconnectDb();
        assertNull(SingleConnection.getConnection());
    }

    @Test
    public void sqlErrorMarksTheSameResultFailed() throws Exception
    {
        Connection conn = ConnectionPool.getConnection();
        try (Statement stmt = conn.createStatement())
        {
            stmt.executeQuery("select * from no_such_table");
            fail();
        }
        catch (java.sql.SQLException e)
        {
            SQLResult SQLR = new SQLResult();
            SQLR.result = 10000;
            // sqlError marks and returns the same SQLResult, taking errcode from the SQLException;
            // 1146 is the code the database reports for the missing table.
            assertTrue(DbCommon.sqlError(e, SQLR) == SQLR);
            assertEquals(10001, SQLR.result);
            assertEquals(1146, SQLR.errcode);
            assertNotNull(SQLR.reason);
        }
        finally
        {
            DbCommon.close(conn);
        }
    }
}
