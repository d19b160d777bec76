package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.DbProperty;
import com.samsung.nms.db.common.FMConnWraper;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbFm
{
    private static int MAX_QUERY_NUM = -1;
    public static final int _MAX_QUERY_NUM_DEFAULT=500;

    public static final int _ALARM = 1;
    public static final int _EVENT = 2;

    public static final int _CLEAR = 0;
    public static final int _CRITICAL = 1;
    public static final int _MAJOR = 2;
    public static final int _MINOR = 3;
    public static final int _WARNING = 4;
    public static final int _INDETERMINATE = 5;
    public static final int _NA = 6;

    /**
     * Each clear code is 10 plus the severity it clears, e.g. _MAJOR_CLEAR 12 = 10 + _MAJOR 2.
     */
    public static final int _CRITICAL_CLEAR = 11;
    public static final int _MAJOR_CLEAR = 12;
    public static final int _MINOR_CLEAR = 13;
    public static final int _WARNING_CLEAR = 14;
    public static final int _INDETERMINATE_CLEAR = 15;

    private static PreparedStatement pstmt = null;

    private static boolean pstmt_first_flag = true;

    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String COLUMN_TYPE = "COLUMN_TYPE";

    public static String PROJECT_NAME = "";

    static
    {
        // This is read once, when the class is loaded.
        PROJECT_NAME = DbProperty.getProjectName();
    }

    public static SQLResult checkFmTListener()
    {
        DbCommon.traceMsg("TRACE: SQLResult checkFmTListener()");

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int db_count = 0;

        try
        {
            // The shared single connection is preferred. Only a connection taken from the pool is
            // closed in this method; the shared one stays open.
            conn = SingleConnection.getConnection();
            if(conn==null)
            {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // Auto-commit makes the placeholder row committed as soon as it is inserted,
            // independent of any later work on other connections.
            conn.setAutoCommit(true);
            stmt = conn.createStatement();

            query.setLength(0);
            // IF gives 1 when the listener's highest seq_no is below the highest in
            // fm_t_alarms_events, else 0. If either table is empty, its max is NULL and so is the
            // comparison. MySQL's IF treats that as false and returns 1, so an empty table always
            // triggers the catch-up insert below.
            query.append("select if(t.seq_no>=h.seq_no,0,1) seq_qual_value from ");
            query.append("(select max(seq_no) seq_no from fm_t_listener) t, ");
            query.append("(select max(seq_no) seq_no from fm_t_alarms_events) h");

            DbCommon.debugMsg("query -> "+query.toString());
            rset = stmt.executeQuery(query.toString());
            if(rset.next()) {
                db_count = rset.getInt("seq_qual_value");
            }

            rset.close();

            if (db_count == 1) {
                long t_seq_no = 0;   // 초기값은 0
                query.setLength(0);
                // This is the highest seq_no across event history, clearing seq numbers and daemon
                // clients. ifnull keeps each branch at 0 when its table has no rows, so the result
                // is never below 0. Example: maxima of 120, 130 and 125 give 130, so the
                // placeholder row gets seq_no 130.
                query.append("select max(seq_no) seq_no from ");
                query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
                query.append("union all ");
                query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
                query.append("union all ");
                query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
                query.append(") temp_table");

                DbCommon.debugMsg("query -> "+query.toString());
                rset = stmt.executeQuery(query.toString());
                if(rset.next()) {
                    t_seq_no = rset.getLong("seq_no");
                }

                rset.close();

                query.setLength(0);
                // There is no column list, so these 29 values must follow the column order of
                // fm_t_listener exactly, and any change to that table's columns breaks this
                // insert. Here display_type is 0, while both insBulkDataToListenerTable variants
                // write 50.
                query.append("insert into fm_t_listener values(");
                query.append(""+t_seq_no+",");
                query.append("'N/A','N/A','N/A',-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,");
                query.append("'N/A','N/A',-1,");
                query.append("0,");
                query.append("now(),-1,-1,-1,'N/A',-1,'N/A','N/A',-1,-1,'N/A')");

                DbCommon.debugMsg("query -> "+query.toString());
                stmt.executeUpdate(query.toString());
            }

            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // 10000 is the success code for all methods here; 10001 is set before a failure is
            // reported.
            SQLR.result = 10000;
            DbCommon.debugMsg("[success] check fm_t_listener table is succeeded");

            return SQLR;
        }
        catch (SQLException e)
        {
            DbCommon.debugMsg("[error] fail checking fm_t_listener table.");

            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_connection) DbCommon.close(conn);

            return SQLR;
        }
        finally
        {
            if(stmt != null)
            {
                try { stmt.close(); }
                catch (Exception e) {}
            }

            if( (!single_connection) && (conn != null) )
            {
                try { DbCommon.close(conn); }
                catch (Exception e) {}
            }
        }
    }

    /**
     * Writes one placeholder row with the given seq_no on the caller's connection. The caller owns
     * that connection and any commit; only the statement is closed here. A failure is returned in
     * the result with errcode from the SQLException, never thrown.
     */
    public static SQLResult insBulkDataToListenerTable(Connection conn, long seq_no)
    {
        DbCommon.traceMsg("insBulkDataToListenerTable()");
        SQLResult SQLR = new SQLResult();

        Statement stmt = null;
        StringBuffer query = new StringBuffer();

        try {
            stmt = conn.createStatement();

            query.delete(0, query.length());
            query.append("insert into fm_t_listener(seq_no,ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
            query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
            query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
            query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
            query.append("values("+(seq_no)+",");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,");
            query.append("50,");
            query.append("now(),");
            query.append("-1,");
            query.append("-1,");
            query.append("-1,");
            query.append("'N/A',");
            query.append("-1,");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,");
            query.append("-1,");
            query.append("'N/A')");

            DbCommon.debugMsg("query -> "+query.toString());

            stmt.executeUpdate( query.toString() );

            stmt.close();

            SQLR.result = 10000;
            DbCommon.debugMsg("[success] insert bulk alarm into fm_t_listener");

            return SQLR;
        }catch (SQLException e) {
            SQLR.errcode = e.getErrorCode();

            DbCommon.debugMsg("[error] insert alarm into fm_t_listener");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            return SQLR;
        }finally {
            if(stmt != null){
                try { stmt.close(); }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * This writes the same placeholder row as the seq_no variant, but omits seq_no so the table
     * supplies it.
     */
    public static SQLResult insBulkDataToListenerTable(Connection conn)
    {
        DbCommon.traceMsg("insBulkDataToListenerTable()");
        SQLResult SQLR = new SQLResult();

        Statement stmt = null;
        StringBuffer query = new StringBuffer();

        try {
            stmt = conn.createStatement();

            query.delete(0, query.length());
            query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
            query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
            query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
            query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
            query.append("values(");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,");
            query.append("50,");
            query.append("now(),");
            query.append("-1,");
            query.append("-1,");
            query.append("-1,");
            query.append("'N/A',");
            query.append("-1,");
            query.append("'N/A',");
            query.append("'N/A',");
            query.append("-1,");
            query.append("-1,");
            query.append("'N/A')");

            DbCommon.debugMsg("query -> "+query.toString());

            stmt.executeUpdate( query.toString() );

            stmt.close();

            SQLR.result = 10000;
            DbCommon.debugMsg("[success] insert bulk alarm into fm_t_listener");

            return SQLR;
        }catch (SQLException e) {
            SQLR.errcode = e.getErrorCode();

            DbCommon.debugMsg("[error] insert alarm into fm_t_listener");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            return SQLR;
        }finally {
            if(stmt != null){
                try { stmt.close(); }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * Inserts one event into fm_t_listener, leaving seq_no to the table. All values are bound as
     * parameters, so text fields need no quoting. If the insert fails, a placeholder row is
     * written on the same connection and the error is returned in the result rather than thrown.
     */
    public static SQLResult insEventToListener( Fm_T_Listener fm_listener )
    {
        DbCommon.traceMsg("insEventToListener(Fm_T_Listener) \n" +
            "\tpassed ne_type --> "+fm_listener.ne_type+"\n"+
            "\tpassed ne_version --> "+fm_listener.ne_version+"\n"+
            "\tpassed msg_name --> "+fm_listener.msg_name+"\n"+
            "\tpassed level1_id --> "+fm_listener.level1_id+"\n"+
            "\tpassed level2_id --> "+fm_listener.level2_id+"\n"+
            "\tpassed level3_id --> "+fm_listener.level3_id+"\n"+
            "\tpassed level4_id --> "+fm_listener.level4_id+"\n"+
            "\tpassed level5_id --> "+fm_listener.level5_id+"\n"+
            "\tpassed level6_id --> "+fm_listener.level6_id+"\n"+
            "\tpassed level7_id --> "+fm_listener.level7_id+"\n"+
            "\tpassed level8_id --> "+fm_listener.level8_id+"\n"+
            "\tpassed level9_id --> "+fm_listener.level9_id+"\n"+
            "\tpassed level10_id --> "+fm_listener.level10_id+"\n"+
            "\tpassed lloc --> "+fm_listener.lloc+"\n"+
            "\tpassed event_type --> "+fm_listener.event_type+"\n"+
            "\tpassed display_type --> "+fm_listener.display_type+"\n"+
            "\tpassed alarm_time --> "+fm_listener.alarm_time+"\n"+
            "\tpassed severity --> "+fm_listener.severity+"\n"+
            "\tpassed service_affect --> "+fm_listener.service_affect+"\n"+
            "\tpassed alarm_group --> "+fm_listener.alarm_group+"\n"+
            "\tpassed alarm_id --> "+fm_listener.alarm_id+"\n"+
            "\tpassed probcause_int --> "+fm_listener.probcause_int+"\n"+
            "\tpassed probcause_str --> "+fm_listener.probcause_str+"\n"+
            "\tpassed additional_text --> "+fm_listener.additional_text+"\n"+
            "\tpassed clear_type --> "+fm_listener.clear_type+"\n"+
            "\tpassed reserve_int --> "+fm_listener.reserve_int+"\n"+
            "\tpassed reserve_str --> "+fm_listener.reserve_str+"\n"
        );

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;

        Connection conn = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer();
        String dn_alias = null;

        // A failed alias lookup does not stop the insert; location_alias is then stored as "N/A".
        SQLR = DbCommon.getAlias(
            fm_listener.level1_id,
            fm_listener.level2_id,
            fm_listener.level3_id,
            fm_listener.level4_id,
            fm_listener.level5_id,
            fm_listener.level6_id,
            fm_listener.level7_id,
            fm_listener.level8_id,
            fm_listener.level9_id,
            fm_listener.level10_id);
        if (SQLR.result == 10000) {
            dn_alias = SQLR.FRV_string;
        } else {
            dn_alias = "N/A";
        }

        // Brings the listener table's seq_no up to the other tables before the insert. SQLR is
        // replaced inside the try, so a failed check does not stop the insert.
        SQLR = checkFmTListener();

        try
        {
            conn = SingleConnection.getConnection();
            if(conn == null) conn = FMConnWraper.getConnection();

            conn.setAutoCommit(false);

            query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
            query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
            query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
            query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
            query.append("values(");
            query.append("?,?,?,");
            query.append("?,?,?,?,?,?,?,?,?,?,");
            query.append("?,?,");
            query.append("?,?,");
            // alarm_time goes in as text and MySQL parses it here; a string it cannot read as a
            // datetime makes date_format yield NULL.
            query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
            query.append("?,?,?,?,");
            query.append("?,?,?,");
            query.append("?,?,?)");

            // Parameter indexes 1 to 28 follow the column list above in order. Adding or moving a
            // column means renumbering every set call after it.
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, String.valueOf(fm_listener.ne_type));
            stmt.setString(2, String.valueOf(fm_listener.ne_version));
            stmt.setString(3, String.valueOf(fm_listener.msg_name));
            stmt.setObject(4, fm_listener.level1_id);
            stmt.setObject(5, fm_listener.level2_id);
            stmt.setObject(6, fm_listener.level3_id);
            stmt.setObject(7, fm_listener.level4_id);
            stmt.setObject(8, fm_listener.level5_id);
            stmt.setObject(9, fm_listener.level6_id);
            stmt.setObject(10, fm_listener.level7_id);
            stmt.setObject(11, fm_listener.level8_id);
            stmt.setObject(12, fm_listener.level9_id);
            stmt.setObject(13, fm_listener.level10_id);
            stmt.setString(14, fm_listener.lloc);
            stmt.setString(15, String.valueOf(dn_alias));
            stmt.setObject(16, fm_listener.event_type);
            stmt.setObject(17, fm_listener.display_type);
            stmt.setString(18, String.valueOf(fm_listener.alarm_time));
            stmt.setObject(19, fm_listener.severity);
            stmt.setObject(20, fm_listener.service_affect);
            stmt.setObject(21, fm_listener.alarm_group);
            stmt.setString(22, String.valueOf(fm_listener.alarm_id));
            stmt.setObject(23, fm_listener.probcause_int);
            stmt.setString(24, fm_listener.probcause_str);
            stmt.setString(25, String.valueOf(fm_listener.additional_text));
            stmt.setObject(26, fm_listener.clear_type);
            stmt.setObject(27, fm_listener.reserve_int);
            stmt.setString(28, String.valueOf(fm_listener.reserve_str));

            DbCommon.debugMsg("query -> "+query.toString());

            stmt.executeUpdate();

            stmt.close();

            if(!single_connection) DbCommon.close(conn);

            SQLR.result = 10000;
            DbCommon.debugMsg("[success] insert alarm into fm_t_listener");

            return SQLR;
        }
        catch (SQLException e) {
            DbCommon.debugMsg("[error] insert alarm into fm_t_listener");

            // insert a placeholder row instead of the failed one
            SQLR = insBulkDataToListenerTable(conn);
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if(!single_connection) DbCommon.close(conn);
            return SQLR;
        }
        finally {
            if(stmt != null)
            {
                try { stmt.close(); }
                catch (Exception e) {}
            }
            if( (!single_connection) && (conn != null) )
            {
                try { DbCommon.close(conn); }
                catch (Exception e) {}
            }
        }
    }

}
