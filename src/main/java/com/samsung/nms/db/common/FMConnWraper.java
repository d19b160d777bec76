/*
 * Keeps one connection per thread in a ThreadLocal. It opens the connection through
 * ConnectionPool.open on first use, or again after it was closed. A failed open throws
 * SQLException to the caller, and nothing here ever closes the connection.
 */
package com.samsung.nms.db.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A long-lived connection per thread, for the listener inserts that run without the single
 * connection. It is opened again when it was closed.
 */
public class FMConnWraper
{
    private static final ThreadLocal<Connection> conn = new ThreadLocal<Connection>();

    public static Connection getConnection() throws SQLException
    {
        Connection c = conn.get();
        if (c == null || c.isClosed())
        {
            c = ConnectionPool.open();
            conn.set(c);
        }
        return c;
    }
}
