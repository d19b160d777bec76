/*
 * Gathers the static helpers that the data-access methods share. Each query method here opens its
 * own connection from ConnectionPool, fills a fresh SQLResult and closes the connection in
 * finally, so no state carries over between calls. A SQLException becomes result 10001, with its
 * code and message set by sqlError, and is printed. The three-argument getManagingNodeList is the
 * exception: it lets the SQLException reach the caller. setHashtable turns a ResultSet into the
 * column table that these methods and their callers read. The two debug switches are read once,
 * when the class loads.
 */
package com.samsung.nms.db.common;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared helpers of the data-access classes: logging, error results, connection release, the
 * column table built from a ResultSet, node aliases and the nodes that a login manages.
 * Result codes: 10000 success or rows, 10001 error, 10002 no rows.
 */
public class DbCommon
{
    /** 1 turns debugMsg and pollingDebugMsg on; from db.debug in the settings. */
    public static int _DB_DEBUG_ = parseSwitch("db.debug");
    /** 1 turns traceMsg on; from db.trace in the settings. */
    public static int _DB_TRACE_ = parseSwitch("db.trace");

    /**
     * Only the text 1, after trimming, turns a switch on. DbProperty.get yields "" for an unset
     * key, so a missing setting reads as 0 and trim never meets null.
     */
    private static int parseSwitch(String key)
    {
        return "1".equals(DbProperty.get(key).trim()) ? 1 : 0;
    }

    public static void debugMsg(Object msg)
    {
        if (_DB_DEBUG_ == 1) System.out.println(msg);
    }

    public static void pollingDebugMsg(String msg)
    {
        debugMsg(msg);
    }

    public static void traceMsg(String msg)
    {
        if (_DB_TRACE_ == 1) System.out.println(msg);
    }

    public static void printMsg(String msg)
    {
        System.out.println(msg);
    }

    public static void printErrMsg(SQLResult SQLR)
    {
        System.err.println("DB error " + SQLR.errcode + ": " + SQLR.reason);
    }

    /** Marks SQLR as failed (10001) with the error's code and message, and returns it. */
    public static SQLResult sqlError(SQLException e, SQLResult SQLR)
    {
        SQLR.result = 10001;
        SQLR.errcode = e.getErrorCode();
        SQLR.reason = e.getMessage();
        return SQLR;
    }

    /** Gives a pooled connection back; safe to call again on a closed or null connection. */
    public static void close(Connection conn)
    {
        // The isClosed check lets an already closed connection pass without a second close. An
        // exception from close is swallowed, so callers that close in finally never see it.
        try
        {
            if (conn != null && !conn.isClosed()) conn.close();
        }
        catch (SQLException e) {}
    }

    public static void commit(Connection conn) throws SQLException
    {
        // Unlike rollback, a failure here reaches the caller, and a null connection throws
        // NullPointerException.
        conn.commit();
    }

    public static void rollback(Connection conn)
    {
        try
        {
            if (conn != null) conn.rollback();
        }
        catch (SQLException e) {}
    }

    /**
     * Replaces SQLR.FRV_hash with the rows of rset: "COLUMN_NAME" holds the column labels in
     * select order, "COLUMN_TYPE" the matching "Integer", "Long" or "String", and each label a
     * vector of that column's values. result becomes 10000 with rows and 10002 without.
     */
    public static SQLResult setHashtable(ResultSet rset, SQLResult SQLR) throws SQLException
    {
        // Each value vector goes into the table before any row is read. Later adds to values[i -
        // 1] show up in the table because it holds that same Vector object.
        ResultSetMetaData meta = rset.getMetaData();
        int count = meta.getColumnCount();
        Vector names = new Vector();
        Vector types = new Vector();
        Vector[] values = new Vector[count];
        Hashtable hash = new Hashtable();
        for (int i = 1; i <= count; i++)
        {
            // Labels, not names, key the table, so a query's alias such as LEVEL1_ID becomes the
            // key. If two columns share a label, both appear in names, but the later vector
            // replaces the earlier one under that key.
            names.add(meta.getColumnLabel(i));
            types.add(typeOf(meta, i));
            values[i - 1] = new Vector();
            hash.put(meta.getColumnLabel(i), values[i - 1]);
        }
        int rows = 0;
        while (rset.next())
        {
            rows++;
            for (int i = 1; i <= count; i++)
            {
                Object value;
                // The getter follows the column's type string. Integer and Long columns are read
                // as numbers, decimals that have a scale go through decimal(), and everything else
                // is read as text.
                if (types.get(i - 1) == "Integer") value = rset.getInt(i);
                else if (types.get(i - 1) == "Long") value = rset.getLong(i);
                else if (meta.getColumnType(i) == Types.DECIMAL || meta.getColumnType(i) == Types.NUMERIC) value = decimal(rset.getBigDecimal(i));
                else value = rset.getString(i);
                // wasNull is checked after the getter because getInt and getLong return 0 for SQL
                // NULL; the table stores null instead of that 0.
                values[i - 1].add(rset.wasNull() ? null : value);
            }
        }
        hash.put("COLUMN_NAME", names);
        hash.put("COLUMN_TYPE", types);
        SQLR.FRV_hash = hash;
        // Example: a query returning two rows gives result 10000 and two-element vectors. An empty
        // result still builds the names, the types and empty vectors, but gives 10002.
        SQLR.result = rows > 0 ? 10000 : 10002;
        return SQLR;
    }

    public static SQLResult setHashtable_long(ResultSet rset, SQLResult SQLR) throws SQLException
    {
        return setHashtable(rset, SQLR);
    }

    private static String typeOf(ResultSetMetaData meta, int i) throws SQLException
    {
        switch (meta.getColumnType(i))
        {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                // An unsigned integer column can hold values above Integer.MAX_VALUE, so it is
                // read as Long; a signed one fits an int.
                return meta.isSigned(i) ? "Integer" : "Long";
            case Types.BIGINT:
                return "Long";
            case Types.DECIMAL: case Types.NUMERIC:
                // Scale 0 marks an integral decimal, which is read with getLong. A decimal with a
                // fraction is typed String and converted by decimal().
                return meta.getScale(i) == 0 ? "Long" : "String";
            default:
                return "String";
        }
    }

    /** An integral sum as Long, any other as its plain text. */
    private static Object decimal(BigDecimal value)
    {
        // Example: 3.00 has no fraction, so longValueExact gives the Long 3. 12.50 throws and
        // comes back as the text "12.5". A whole value outside the long range also falls through
        // to text.
        if (value == null) return null;
        try { return value.longValueExact(); }
        catch (ArithmeticException e) { return value.stripTrailingZeros().toPlainString(); }
    }

    /** The dotted level ids of a DN, such as "10.2.7", one int per part. */
    public static int[] getIntDn(String dn)
    {
        // Example: "1.1.1.-1" gives {1, 1, 1, -1}. Parts are trimmed, but an empty or non-numeric
        // part throws NumberFormatException, and a null dn throws as well.
        String[] parts = dn.split("\\.");
        int[] level_id = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            level_id[i] = Integer.parseInt(parts[i].trim());
        return level_id;
    }

    /** The dn_alias of the node with exactly these ten level ids: 10000 with FRV_string, else 10002 or 10001. */
    public static SQLResult getAlias(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id,
                                     int level6_id, int level7_id, int level8_id, int level9_id, int level10_id)
    {
        SQLResult SQLR = new SQLResult();
        // Starts at 10002, so a missing row, or a row whose dn_alias is null, reports no rows;
        // only a non-null alias sets 10000.
        SQLR.result = 10002;
        // This call throws IllegalStateException rather than SQLException, and it sits outside the
        // try. A failed open therefore skips the catch and reaches the caller.
        Connection conn = ConnectionPool.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("select dn_alias from common_v_alias_list where level1_id=? and level2_id=? "
                + "and level3_id=? and level4_id=? and level5_id=? and level6_id=? and level7_id=? and level8_id=? and level9_id=? and level10_id=?"))
        {
            int[] level_id = {level1_id, level2_id, level3_id, level4_id, level5_id, level6_id, level7_id, level8_id, level9_id, level10_id};
            // Parameter i + 1 takes level i, because JDBC parameters count from 1. All ten levels
            // must match, so deeper levels must carry the same filler values that the alias rows
            // store.
            for (int i = 0; i < level_id.length; i++) stmt.setInt(i + 1, level_id[i]);
            ResultSet rset = stmt.executeQuery();
            if (rset.next() && rset.getString(1) != null)
            {
                SQLR.FRV_string = rset.getString(1);
                SQLR.result = 10000;
            }
        }
        catch (SQLException e)
        {
            printErrMsg(sqlError(e, SQLR));
        }
        finally
        {
            close(conn);
        }
        return SQLR;
    }

    /**
     * The level-3 nodes that login_id manages, from common_t_managing_node, as LEVEL1_ID,
     * LEVEL2_ID and LEVEL3_ID columns. FRV_string is "ALL" for a login marked with the row
     * (-1,-1,-1), which manages every node, and "" otherwise. result is 10000 with rows.
     */
    public static SQLResult getManagingNodeList(String login_id)
    {
        SQLResult SQLR = new SQLResult();
        // Starts as "", so a login with no rows, or a failed query, reads as not managing all
        // nodes.
        SQLR.FRV_string = "";
        Connection conn = ConnectionPool.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("select level1_id LEVEL1_ID, level2_id LEVEL2_ID, level3_id LEVEL3_ID "
                + "from common_t_managing_node where login_id=? order by level1_id, level2_id, level3_id"))
        {
            stmt.setString(1, login_id);
            setHashtable(stmt.executeQuery(), SQLR);
            // Ids start at 1, so the order by puts a -1 marker row first and checking row 0 is
            // enough to find it. The Integer cast relies on setHashtable typing LEVEL1_ID as a
            // signed integer column.
            if (SQLR.result == 10000 && ((Integer) ((Vector) SQLR.FRV_hash.get("LEVEL1_ID")).get(0)) == -1)
                SQLR.FRV_string = "ALL";
        }
        catch (SQLException e)
        {
            printErrMsg(sqlError(e, SQLR));
            // After an error the caller still gets the three node columns, each empty, so code
            // that reads LEVEL1_ID finds a vector instead of null. result stays 10001.
            SQLR.FRV_hash = emptyNodeList();
        }
        finally
        {
            close(conn);
        }
        return SQLR;
    }

    /**
     * The level-3 nodes under level1_id (and level2_id, unless it is -1) that login_id may see:
     * every node of cm_t_level3_head there for a login that manages all, else its own nodes there.
     */
    public static SQLResult getManagingNodeList(String login_id, int level1_id, int level2_id) throws SQLException
    {
        SQLResult SQLR = new SQLResult();
        Connection conn = ConnectionPool.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("select level1_id LEVEL1_ID, level2_id LEVEL2_ID, level3_id LEVEL3_ID "
                + "from cm_t_level3_head where level1_id=? and (?=-1 or level2_id=?) "
                + "and exists (select 1 from common_t_managing_node where login_id=? and level1_id=-1) union "
                + "select level1_id, level2_id, level3_id from common_t_managing_node "
                + "where level1_id=? and (?=-1 or level2_id=?) and login_id=? order by 1, 2, 3"))
        {
            // Pass 0 fills parameters 1 to 4 for the cm_t_level3_head branch, and pass 1 fills 5
            // to 8 for the common_t_managing_node branch. Each pass sets level1, level2 twice,
            // then login. level2 goes in once for the ?=-1 test and once for the comparison, so a
            // level2_id of -1 drops the level-2 filter.
            for (int i = 0; i < 2; i++)
            {
                stmt.setInt(4 * i + 1, level1_id);
                stmt.setInt(4 * i + 2, level2_id);
                stmt.setInt(4 * i + 3, level2_id);
                stmt.setString(4 * i + 4, login_id);
            }
            // union removes duplicates, so a node found by both branches appears once. A login
            // without the -1 marker row gets only its own rows, because the exists test fails.
            return setHashtable(stmt.executeQuery(), SQLR);
        }
        finally
        {
            close(conn);
        }
    }

    /**
     * Builds the same layout as setHashtable for the three node columns, with no rows.
     */
    private static Hashtable emptyNodeList()
    {
        Hashtable hash = new Hashtable();
        Vector names = new Vector();
        Vector types = new Vector();
        for (String name : new String[] {"LEVEL1_ID", "LEVEL2_ID", "LEVEL3_ID"})
        {
            names.add(name);
            types.add("Integer");
            hash.put(name, new Vector());
        }
        hash.put("COLUMN_NAME", names);
        hash.put("COLUMN_TYPE", types);
        return hash;
    }
}
