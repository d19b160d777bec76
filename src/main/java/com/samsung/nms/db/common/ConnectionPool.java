/*
 * Opens database connections from the db.url, db.user and db.password settings. getConnection
 * turns a failed open into an unchecked IllegalStateException that names the URL. open lets the
 * SQLException through to callers that handle it themselves.
 */
package com.samsung.nms.db.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out connections from the settings: a new one for each call, so each starts in autocommit
 * mode with no work of an earlier borrower. DbCommon.close gives it back.
 */
public class ConnectionPool
{
    public static Connection getConnection()
    {
        try
        {
            return open();
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("no connection to " + DbProperty.get("db.url"), e);
        }
    }

    /** A new connection from the settings. */
    static Connection open() throws SQLException
    {
        return DriverManager.getConnection(DbProperty.get("db.url"), DbProperty.get("db.user"), DbProperty.get("db.password"));
    }
}
