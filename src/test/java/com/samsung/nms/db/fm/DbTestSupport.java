/*
 * Prepares a clean database for the tests. Once per test run it recreates the database from the
 * schema resource, and before each test it drops the shared connection, resets the query limit and
 * deletes every row. exec, rows and value run plain SQL on pooled connections to set up data and
 * to check what the code under test wrote. column and strings build the Vectors that the tests
 * compare with SQLResult columns.
 */
package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.DbProperty;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests: creates the database named by db.url (fm_test, see pom.xml) from the schema
 * once per run, and empties its tables before each test.
 */
public abstract class DbTestSupport
{
    /**
     * Static, so the first subclass to run builds the database and later test classes in the same
     * JVM skip that step.
     */
    private static boolean created = false;

    @BeforeClass
    public static void createDatabase() throws Exception
    {
        if (created) return;
        // With a URL ending in /fm_test?opts, name becomes fm_test, and the connection goes to the
        // server part before it, since the database may not exist yet.
        String url = DbProperty.get("db.url");
        int slash = url.lastIndexOf('/');
        String name = url.substring(slash + 1).split("\\?")[0];
        try (Connection c = DriverManager.getConnection(url.substring(0, slash + 1), DbProperty.get("db.user"), DbProperty.get("db.password"));
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + name);
            s.execute("create database " + name + " character set utf8mb4");
        }
        String schema;
        try (InputStream in = DbTestSupport.class.getResourceAsStream("/fm_schema.sql"))
        {
            // Lines starting with -- are removed before splitting, so a comment cannot end up
            // inside a statement piece.
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        // Each statement must end with a semicolon at the end of a line; a semicolon followed by a
        // newline inside a statement would split it in two.
        for (String part : schema.split(";\\s*\\n"))
            if (!part.isBlank()) exec(part);
        created = true;
    }

    @Before
    public void emptyTables() throws SQLException
    {
        // Drops any shared connection a previous test opened, so each test starts on pooled
        // connections.
        SingleConnection.disconnectDb();
        System.clearProperty("maxQueryNum");
        // Resets both the system property and the cached value, so a limit set by one test, such
        // as setMaxQueryNum(2), does not carry over.
        DbFm.setMaxQueryNum(-1);
        // Merge-engine tables are skipped because their rows live in the base tables they merge,
        // which are emptied themselves; fm_t_random_client_id keeps its rows across tests.
        for (Object[] row : rows("select table_name from information_schema.tables where table_schema=database() "
                + "and table_type='BASE TABLE' and engine<>'MRG_MyISAM' and table_name<>'fm_t_random_client_id'"))
            exec("delete from " + row[0]);
    }

    /** Runs one statement with its parameters on a pooled connection. */
    protected static int exec(String sql, Object... params) throws SQLException
    {
        Connection conn = ConnectionPool.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement(sql))
        {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
            return stmt.executeUpdate();
        }
        finally
        {
            // Runs after the statement is closed and hands the connection back even when the
            // statement throws.
            DbCommon.close(conn);
        }
    }

    /** The rows of a query, each as an array of its column values. */
    protected static List<Object[]> rows(String sql, Object... params) throws SQLException
    {
        Connection conn = ConnectionPool.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
            ResultSet rset = stmt.executeQuery();
            List<Object[]> list = new ArrayList<Object[]>();
            int count = rset.getMetaData().getColumnCount();
            while (rset.next())
            {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) row[i] = rset.getObject(i + 1);
                list.add(row);
            }
            return list;
        }
        finally
        {
            DbCommon.close(conn);
        }
    }

    /** The first column of the first row, or null. */
    protected static Object value(String sql, Object... params) throws SQLException
    {
        List<Object[]> list = rows(sql, params);
        // Returns null both when there is no row and when the first value is null.
        return list.isEmpty() ? null : list.get(0)[0];
    }

    /** One column of a result's column table. */
    protected static Vector column(SQLResult SQLR, String name)
    {
        // Returns the result's own Vector, not a copy, and null when the result has no such
        // column.
        return (Vector) SQLR.FRV_hash.get(name);
    }

    protected static Vector<String> strings(String... values)
    {
        return new Vector<String>(Arrays.asList(values));
    }
}
