/*
 * Holds a process-wide connection in a static field guarded by the class lock. connectDb opens it
 * once and getConnection returns it, or null before connectDb or after disconnectDb. disconnectDb
 * closes the connection and clears the field, so the next connectDb opens a new one.
 */
package com.samsung.nms.db.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The one connection that a process may share between all calls; while none is open, callers
 * take theirs from ConnectionPool. Like the pool's connections, it is handed out in autocommit
 * mode, so a method that switched it off earlier leaves no open transaction to the next one.
 */
public class SingleConnection
{
    private static Connection conn = null;

    public static synchronized Connection getConnection()
    {
        try
        {
            // A failure to reset autocommit is only printed; the connection is still returned.
            if (conn != null && !conn.getAutoCommit())
                conn.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            DbCommon.printErrMsg(DbCommon.sqlError(e, new SQLResult()));
        }
        return conn;
    }

    public static synchronized SQLResult connectDb()
    {
        SQLResult SQLR = new SQLResult();
        try
        {
            // A second call keeps the open connection and still reports 10000. A failed open
            // leaves the field null and reports 10001.
            if (conn == null)
                conn = ConnectionPool.open();
            SQLR.result = 10000;
        }
        catch (SQLException e)
        {
            DbCommon.printErrMsg(DbCommon.sqlError(e, SQLR));
        }
        return SQLR;
    }

    public static synchronized void disconnectDb()
    {
        DbCommon.close(conn);
        conn = null;
    }
}
