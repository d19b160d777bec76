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
import java.util.HashMap;
import java.util.Vector;

public class DbFm
{
    /**
     * -1 marks "not loaded yet". setMaxQueryNum is called on the first poll, and the value is then
     * shared by all callers.
     */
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
        int listener_behind = 0;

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
                listener_behind = rset.getInt("seq_qual_value");
            }

            rset.close();

            if (listener_behind == 1) {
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
                query.append(t_seq_no+",");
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

        // Brings the listener table's seq_no up to the other tables before the insert. Its result
        // is not checked, so a failed check does not stop the insert.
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
            DbCommon.commit(conn);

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
            try { DbCommon.commit(conn); } catch (SQLException ce) {}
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



/**
 * Binds the ten text values of a listener insert whose other values are in the SQL text, in the
 * order of its ? markers: ne_type, ne_version, msg_name, lloc, location_alias (dn_alias, from
 * getAlias), alarm_time, alarm_id, probcause_str, additional_text, reserve_str. String.valueOf
 * turns a null field into the text "null"; lloc and probcause_str are passed as they are.
 */
private static void setListenerText(PreparedStatement stmt, Fm_T_Listener fm_listener, String dn_alias) throws SQLException
{
    stmt.setString(1, String.valueOf(fm_listener.ne_type));
    stmt.setString(2, String.valueOf(fm_listener.ne_version));
    stmt.setString(3, String.valueOf(fm_listener.msg_name));
    stmt.setString(4, fm_listener.lloc);
    stmt.setString(5, dn_alias);
    stmt.setString(6, String.valueOf(fm_listener.alarm_time));
    stmt.setString(7, String.valueOf(fm_listener.alarm_id));
    stmt.setString(8, fm_listener.probcause_str);
    stmt.setString(9, String.valueOf(fm_listener.additional_text));
    stmt.setString(10, String.valueOf(fm_listener.reserve_str));
}

/**
 * <pre>
 * API Name     : insEventToListenerAutoCommit(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerAutoCommit(Fm_T_Listener fm_listener)
{
    DbCommon.traceMsg("insEventToListenerAutoCommit(Fm_T_Listener) \n\tpassed ne_type --> " + fm_listener.ne_type + "\n\tpassed ne_version --> " + fm_listener.ne_version + "\n\tpassed msg_name --> " + fm_listener.msg_name + "\n\tpassed level1_id --> " + fm_listener.level1_id + "\n\tpassed level2_id --> " + fm_listener.level2_id + "\n\tpassed level3_id --> " + fm_listener.level3_id + "\n\tpassed level4_id --> " + fm_listener.level4_id + "\n\tpassed level5_id --> " + fm_listener.level5_id + "\n\tpassed level6_id --> " + fm_listener.level6_id + "\n\tpassed level7_id --> " + fm_listener.level7_id + "\n\tpassed level8_id --> " + fm_listener.level8_id + "\n\tpassed level9_id --> " + fm_listener.level9_id + "\n\tpassed level10_id --> " + fm_listener.level10_id + "\n\tpassed lloc --> " + fm_listener.lloc + "\n\tpassed event_type --> " + fm_listener.event_type + "\n\tpassed display_type --> " + fm_listener.display_type + "\n\tpassed alarm_time --> " + fm_listener.alarm_time + "\n\tpassed severity --> " + fm_listener.severity + "\n\tpassed service_affect --> " + fm_listener.service_affect + "\n\tpassed alarm_group --> " + fm_listener.alarm_group + "\n\tpassed alarm_id --> " + fm_listener.alarm_id + "\n\tpassed probcause_int --> " + fm_listener.probcause_int + "\n\tpassed probcause_str --> " + fm_listener.probcause_str + "\n\tpassed additional_text --> " + fm_listener.additional_text + "\n\tpassed clear_type --> " + fm_listener.clear_type + "\n\tpassed reserve_int --> " + fm_listener.reserve_int + "\n\tpassed reserve_str --> " + fm_listener.reserve_str + "\n");

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    PreparedStatement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;

    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
            conn = ConnectionPool.getConnection();
			single_connection = false; 			
		}
        conn.setAutoCommit(true);

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append("?,");
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.level1_id + ",");                                    
        query.append(fm_listener.level2_id + ",");                                    
        query.append(fm_listener.level3_id + ",");                                    
        query.append(fm_listener.level4_id + ",");                                    
        query.append(fm_listener.level5_id + ",");                                    
        query.append(fm_listener.level6_id + ",");                                    
        query.append(fm_listener.level7_id + ",");                                    
        query.append(fm_listener.level8_id + ",");                                    
        query.append(fm_listener.level9_id + ",");                                    
        query.append(fm_listener.level10_id + ",");                               
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.event_type + ",");                               
        query.append(fm_listener.display_type + ",");                             
        query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
        query.append(fm_listener.severity + ",");                                 
        query.append(fm_listener.service_affect + ",");                           
        query.append(fm_listener.alarm_group + ",");                              
        query.append("?,");
        query.append(fm_listener.probcause_int + ",");                            
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.clear_type + ",");                               
        query.append(fm_listener.reserve_int + ",");                              
        query.append("?)");
		
        DbCommon.debugMsg("query -> " + query.toString());
		
        stmt = conn.prepareStatement(query.toString());
        setListenerText(stmt, fm_listener, dn_alias);
        stmt.executeUpdate();
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {

	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");

		SQLR = insBulkDataToListenerTable(conn);

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
    }
}

/**
 * <pre>
 * API Name     : insEventToListenerWeb(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerWeb(Fm_T_Listener fm_listener)
{
	    DbCommon.traceMsg("insEventToListenerWeb(Fm_T_Listener) \n\tpassed ne_type --> " + fm_listener.ne_type + "\n\tpassed ne_version --> " + fm_listener.ne_version + "\n\tpassed msg_name --> " + fm_listener.msg_name + "\n\tpassed level1_id --> " + fm_listener.level1_id + "\n\tpassed level2_id --> " + fm_listener.level2_id + "\n\tpassed level3_id --> " + fm_listener.level3_id + "\n\tpassed level4_id --> " + fm_listener.level4_id + "\n\tpassed level5_id --> " + fm_listener.level5_id + "\n\tpassed level6_id --> " + fm_listener.level6_id + "\n\tpassed level7_id --> " + fm_listener.level7_id + "\n\tpassed level8_id --> " + fm_listener.level8_id + "\n\tpassed level9_id --> " + fm_listener.level9_id + "\n\tpassed level10_id --> " + fm_listener.level10_id + "\n\tpassed lloc --> " + fm_listener.lloc + "\n\tpassed event_type --> " + fm_listener.event_type + "\n\tpassed display_type --> " + fm_listener.display_type + "\n\tpassed alarm_time --> " + fm_listener.alarm_time + "\n\tpassed severity --> " + fm_listener.severity + "\n\tpassed service_affect --> " + fm_listener.service_affect + "\n\tpassed alarm_group --> " + fm_listener.alarm_group + "\n\tpassed alarm_id --> " + fm_listener.alarm_id + "\n\tpassed probcause_int --> " + fm_listener.probcause_int + "\n\tpassed probcause_str --> " + fm_listener.probcause_str + "\n\tpassed additional_text --> " + fm_listener.additional_text + "\n\tpassed clear_type --> " + fm_listener.clear_type + "\n\tpassed reserve_int --> " + fm_listener.reserve_int + "\n\tpassed reserve_str --> " + fm_listener.reserve_str + "\n");

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    PreparedStatement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;

    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
            conn = ConnectionPool.getConnection();
			single_connection = false; 			
		}
        conn.setAutoCommit(true);

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append("?,");
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.level1_id + ",");                                    
        query.append(fm_listener.level2_id + ",");                                    
        query.append(fm_listener.level3_id + ",");                                    
        query.append(fm_listener.level4_id + ",");                                    
        query.append(fm_listener.level5_id + ",");                                    
        query.append(fm_listener.level6_id + ",");                                    
        query.append(fm_listener.level7_id + ",");                                    
        query.append(fm_listener.level8_id + ",");                                    
        query.append(fm_listener.level9_id + ",");                                    
        query.append(fm_listener.level10_id + ",");                               
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.event_type + ",");                               
        query.append(fm_listener.display_type + ",");                             
        query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
        query.append(fm_listener.severity + ",");                                 
        query.append(fm_listener.service_affect + ",");                           
        query.append(fm_listener.alarm_group + ",");                              
        query.append("?,");
        query.append(fm_listener.probcause_int + ",");                            
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.clear_type + ",");                               
        query.append(fm_listener.reserve_int + ",");                              
        query.append("?)");
		
        DbCommon.debugMsg("query -> " + query.toString());
		
        stmt = conn.prepareStatement(query.toString());
        setListenerText(stmt, fm_listener, dn_alias);
        stmt.executeUpdate();
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {
	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");

		SQLR = insBulkDataToListenerTable(conn);

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
       }
}

/**
 * <pre>
 * API Name     : insEventToListenerForMultiThread(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerForMultiThread(Fm_T_Listener fm_listener)
{
    DbCommon.traceMsg("insEventToListenerForMultiThread(Fm_T_Listener) \n\tpassed ne_type --> " + fm_listener.ne_type + "\n\tpassed ne_version --> " + fm_listener.ne_version + "\n\tpassed msg_name --> " + fm_listener.msg_name + "\n\tpassed level1_id --> " + fm_listener.level1_id + "\n\tpassed level2_id --> " + fm_listener.level2_id + "\n\tpassed level3_id --> " + fm_listener.level3_id + "\n\tpassed level4_id --> " + fm_listener.level4_id + "\n\tpassed level5_id --> " + fm_listener.level5_id + "\n\tpassed level6_id --> " + fm_listener.level6_id + "\n\tpassed level7_id --> " + fm_listener.level7_id + "\n\tpassed level8_id --> " + fm_listener.level8_id + "\n\tpassed level9_id --> " + fm_listener.level9_id + "\n\tpassed level10_id --> " + fm_listener.level10_id + "\n\tpassed lloc --> " + fm_listener.lloc + "\n\tpassed event_type --> " + fm_listener.event_type + "\n\tpassed display_type --> " + fm_listener.display_type + "\n\tpassed alarm_time --> " + fm_listener.alarm_time + "\n\tpassed severity --> " + fm_listener.severity + "\n\tpassed service_affect --> " + fm_listener.service_affect + "\n\tpassed alarm_group --> " + fm_listener.alarm_group + "\n\tpassed alarm_id --> " + fm_listener.alarm_id + "\n\tpassed probcause_int --> " + fm_listener.probcause_int + "\n\tpassed probcause_str --> " + fm_listener.probcause_str + "\n\tpassed additional_text --> " + fm_listener.additional_text + "\n\tpassed clear_type --> " + fm_listener.clear_type + "\n\tpassed reserve_int --> " + fm_listener.reserve_int + "\n\tpassed reserve_str --> " + fm_listener.reserve_str + "\n");

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    PreparedStatement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;
    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
			conn = FMConnWraper.getConnection();
		}
        conn.setAutoCommit(false);

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append("?,");
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.level1_id + ",");                                    
        query.append(fm_listener.level2_id + ",");                                    
        query.append(fm_listener.level3_id + ",");                                    
        query.append(fm_listener.level4_id + ",");                                    
        query.append(fm_listener.level5_id + ",");                                    
        query.append(fm_listener.level6_id + ",");                                    
        query.append(fm_listener.level7_id + ",");                                    
        query.append(fm_listener.level8_id + ",");                                    
        query.append(fm_listener.level9_id + ",");                                    
        query.append(fm_listener.level10_id + ",");                               
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.event_type + ",");                               
        query.append(fm_listener.display_type + ",");                             
        query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
        query.append(fm_listener.severity + ",");                                 
        query.append(fm_listener.service_affect + ",");                           
        query.append(fm_listener.alarm_group + ",");                              
        query.append("?,");
        query.append(fm_listener.probcause_int + ",");                            
        query.append("?,");
        query.append("?,");
        query.append(fm_listener.clear_type + ",");                               
        query.append(fm_listener.reserve_int + ",");                              
        query.append("?)");
		
        DbCommon.debugMsg("query -> " + query.toString());
		
        stmt = conn.prepareStatement(query.toString());
        setListenerText(stmt, fm_listener, dn_alias);
        stmt.executeUpdate();
        DbCommon.commit(conn);
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {
	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");
		
		SQLR = insBulkDataToListenerTable(conn);
		try { DbCommon.commit(conn); } catch (SQLException ce) {}

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
    }
}


    
	
	public static SQLResult insEventToListenerAutoCommitForMultiThread(Fm_T_Listener fm_listener) {
        
        DbCommon.traceMsg(new StringBuffer()
                .append("insEventToListenerAutoCommitForMultiThread(Fm_T_Listener)")
                .append(" \n\tpassed ne_type --> ").append(fm_listener.ne_type)
                .append("\n").append("\tpassed ne_version --> ").append(fm_listener.ne_version)
                .append("\n").append("\tpassed msg_name --> ").append(fm_listener.msg_name)
                .append("\n").append("\tpassed level1_id --> ").append(fm_listener.level1_id)
                .append("\n").append("\tpassed level2_id --> ").append(fm_listener.level2_id)
                .append("\n").append("\tpassed level3_id --> ").append(fm_listener.level3_id)
                .append("\n").append("\tpassed level4_id --> ").append(fm_listener.level4_id)
                .append("\n").append("\tpassed level5_id --> ").append(fm_listener.level5_id)
                .append("\n").append("\tpassed level6_id --> ").append(fm_listener.level6_id)
                .append("\n").append("\tpassed level7_id --> ").append(fm_listener.level7_id)
                .append("\n").append("\tpassed level8_id --> ").append(fm_listener.level8_id)
                .append("\n").append("\tpassed level9_id --> ").append(fm_listener.level9_id)
                .append("\n").append("\tpassed level10_id --> ").append(fm_listener.level10_id)
                .append("\n").append("\tpassed lloc --> ").append(fm_listener.lloc)
                .append("\n").append("\tpassed event_type --> ").append(fm_listener.event_type)
                .append("\n").append("\tpassed display_type --> ").append(fm_listener.display_type)
                .append("\n").append("\tpassed alarm_time --> ").append(fm_listener.alarm_time)
                .append("\n").append("\tpassed severity --> ").append(fm_listener.severity)
                .append("\n").append("\tpassed service_affect --> ").append(fm_listener.service_affect)
                .append("\n").append("\tpassed alarm_group --> ").append(fm_listener.alarm_group)
                .append("\n").append("\tpassed alarm_id --> ").append(fm_listener.alarm_id)
                .append("\n").append("\tpassed probcause_int --> ").append(fm_listener.probcause_int)
                .append("\n").append("\tpassed probcause_str --> ").append(fm_listener.probcause_str)
                .append("\n").append("\tpassed additional_text --> ").append(fm_listener.additional_text)
                .append("\n").append("\tpassed clear_type --> ").append(fm_listener.clear_type)
                .append("\n").append("\tpassed reserve_int --> ").append(fm_listener.reserve_int)
                .append("\n").append("\tpassed reserve_str --> ").append(fm_listener.reserve_str)
                .append("\n").toString()
        );
        
        /* 필요시 declaration */
        SQLResult   SQLR = new SQLResult();
        // true while the shared single connection is in use. It turns false only when a pooled
        // connection had to be taken.
        boolean     single_connection = true;
        
        /* JDBC 관련 변수 */
        Connection          conn = null;
        PreparedStatement   stmt = null;
        StringBuffer        query = new StringBuffer();
        
        String dn_alias = null;
        SQLR = DbCommon.getAlias( fm_listener.level1_id,
                                    fm_listener.level2_id,
                                    fm_listener.level3_id,
                                    fm_listener.level4_id,
                                    fm_listener.level5_id,
                                    fm_listener.level6_id,
                                    fm_listener.level7_id,
                                    fm_listener.level8_id,
                                    fm_listener.level9_id,
                                    fm_listener.level10_id );

        // 10000 is the same result code this class sets after every completed statement. Any other
        // code falls back to "N/A", so location_alias is never null.
        if ( SQLR.result == 10000) {
            dn_alias = SQLR.FRV_string;
        }
        else {
            dn_alias = "N/A";
        }
        
        SQLR = checkFmTListener();
        
        try {
            conn = SingleConnection.getConnection();
            if (conn == null){
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // Each insert commits on its own. When the shared single connection is used, it is
            // left in autocommit mode afterwards.
            conn.setAutoCommit(true);
            
            query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
            query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
            query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
            query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
            query.append("values(");
            query.append("?,");
            query.append("?,");
            query.append("?,");
            // The level ids and the other numeric fields are written into the SQL text directly.
            // Only the ten ? markers are bound, so their order must match setListenerText below.
            query.append(fm_listener.level1_id + ",");
            query.append(fm_listener.level2_id + ",");
            query.append(fm_listener.level3_id + ",");
            query.append(fm_listener.level4_id + ",");
            query.append(fm_listener.level5_id + ",");
            query.append(fm_listener.level6_id + ",");
            query.append(fm_listener.level7_id + ",");
            query.append(fm_listener.level8_id + ",");
            query.append(fm_listener.level9_id + ",");
            query.append(fm_listener.level10_id + ",");
            query.append("?,");
            query.append("?,");
            query.append(fm_listener.event_type + ",");
            query.append(fm_listener.display_type + ",");
            // alarm_time is bound as text and stored as 'YYYY-MM-DD HH:MM:SS' through date_format.
            query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
            query.append(fm_listener.severity + ",");
            query.append(fm_listener.service_affect + ",");
            query.append(fm_listener.alarm_group + ",");
            query.append("?,");
            query.append(fm_listener.probcause_int + ",");
            query.append("?,");
            query.append("?,");
            query.append(fm_listener.clear_type + ",");
            query.append(fm_listener.reserve_int + ",");
            query.append("?)");

            stmt = conn.prepareStatement(query.toString());
            setListenerText(stmt, fm_listener, dn_alias);

            DbCommon.debugMsg("query -> " + query.toString());
            
            stmt.executeUpdate();
            
            stmt.close();
            // Only a pooled connection is released. The single connection stays open for later
            // calls.
            if (!single_connection)
                DbCommon.close(conn);
                        
            // Success overwrites whatever result checkFmTListener left, but its other fields are
            // returned as set.
            SQLR.result = 10000;
            DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
            return SQLR;
        }
        catch (SQLException e) {
		    
            DbCommon.debugMsg("[error] insert alarm into fm_t_listener");            
            
            SQLR = insBulkDataToListenerTable(conn);
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) 
                DbCommon.close(conn);
            
            return SQLR;
		    
        } finally {
            if (stmt != null) {try {stmt.close();} catch (Exception e){}}
            
            if(!single_connection)
            {
                if(conn!=null){try{DbCommon.close(conn);}catch(Exception e){}}                
            }            
        }
        
    }
	
	public static int getMaxQueryNum() {
		return MAX_QUERY_NUM;
	}
	
	/**
	 * Sets the window size directly, with no range check. Zero or a negative value shrinks the
	 * bound in checkListenerNClientList.
	 */
	public static void setMaxQueryNum(int max_query_num) {
		MAX_QUERY_NUM = max_query_num;
	}
	
	/**
	 * Reads the window size from the maxQueryNum system property, or uses 500.
	 */
	public static void setMaxQueryNum() {
		if(System.getProperty("maxQueryNum") != null) {
			// Integer.decode also accepts hex and octal, so "0x1F4" gives 500 and "010" gives 8. A
			// malformed value throws NumberFormatException out of this method.
			MAX_QUERY_NUM = Integer.decode(System.getProperty("maxQueryNum")).intValue();
		}
		else
			MAX_QUERY_NUM = _MAX_QUERY_NUM_DEFAULT;
	}
	
	/**
	 * Registers a new client row and returns its client_id in FRV_int, or -1 when the id was found
	 * already claimed.
	 */
	public static SQLResult insClientList() {
		DbCommon.traceMsg("TRACE: SQLResult insClientList()");

		/* 필요시 declaration */
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;

		/* JDBC 관련 변수 */
		java.sql.Connection conn = null;
		java.sql.Statement stmt = null;
		java.sql.ResultSet rset = null;
        StringBuffer query = new StringBuffer();

		try {
			conn = SingleConnection.getConnection();
			if (conn == null) {
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			int random_number = -1;
			java.util.Vector daemon_number = new Vector();
			query.setLength(0);
			// One row is picked at random. If fm_t_random_client_id is empty, random_number stays
			// -1 and -1 is used as the marker.
			query.append("select rand_num from fm_t_random_client_id order by rand() limit 1");
            DbCommon.debugMsg("query -> " + query.toString());
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
				random_number = rset.getInt("rand_num");
			rset.close();

            query.setLength(0);
			query.append("insert into fm_t_client_list ");
			// The new client_id is max+1, or 1 when the table is empty. Its starting seq_no is the
			// largest of three maxima, each defaulted to 0. With maxima 40, 55 and 0 the new row
			// starts at 55.
			query.append("select (select ifnull(max(client_id)+1,1) from fm_t_client_list) as client_id, ");
			// random_number is written into daemon as a temporary marker. The marker lets the row
			// just inserted be found again by the select below.
			query.append("max(seq_no), now(),("+random_number+") as daemon from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			// Only rows whose daemon is 1 add their last_seq to the starting point.
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table");
			DbCommon.debugMsg("query -> " + query.toString());
			stmt.executeUpdate(query.toString());
            
            query.setLength(0);
            query.append("select client_id from fm_t_client_list where daemon="+random_number);
            DbCommon.debugMsg("query -> " + query.toString());

			rset = stmt.executeQuery(query.toString());
			
            // If no row carries the marker, FRV_int keeps the value SQLResult was built with.
            if (rset.next()) SQLR.FRV_int = rset.getInt("client_id");
			rset.close();

            query.setLength(0);
			query.append("select daemon from fm_t_client_list where client_id="+SQLR.FRV_int);
			DbCommon.debugMsg("query -> " + query.toString());
			rset = stmt.executeQuery(query.toString());
			// Every row with this client_id is read, because the check below must see any row that
			// already holds daemon 0.
			while(rset.next())
				daemon_number.add(Integer.toString(rset.getInt("daemon")));
			rset.close();
			boolean daemon_valid = true;
			for(int j=0; j<daemon_number.size(); j++)
			{
				if(daemon_number.elementAt(j).equals("0"))
					daemon_valid = false;
			}
			// If no row with this id has daemon 0, this call keeps the id and clears its marker to
			// 0. Otherwise it removes its own non-zero rows and reports -1, and result is still
			// set to 10000.
			if(daemon_valid)
			{
				query.setLength(0);
				query.append("update fm_t_client_list set daemon=0 ");
				query.append("where daemon="+random_number+" ");
				query.append("and client_id="+SQLR.FRV_int+" ");
				DbCommon.debugMsg("query -> " + query.toString());				
				stmt.executeUpdate(query.toString());
			}
			else {
				query.setLength(0);
				query.append("delete from fm_t_client_list ");
				query.append("where client_id="+SQLR.FRV_int+" ");
				query.append("and daemon!=0");
				DbCommon.debugMsg("query -> " + query.toString());				
				stmt.executeUpdate(query.toString());
				SQLR.FRV_int = -1;
			}

			stmt.close();
            if (!single_connection)
                DbCommon.close(conn);
            SQLR.result = 10000;
            DbCommon.debugMsg("[success] register new client into fm_t_client_list");
            return SQLR;

		} catch (SQLException e) {
            DbCommon.debugMsg("[error] register new client");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection)
                DbCommon.close(conn);

            return SQLR;
		} finally {
            if (stmt != null) {try {stmt.close();} catch (Exception e){}}            
			if(!single_connection)
            {
                if(conn!=null){try{DbCommon.close(conn);}catch(Exception e){}}                
            }            
        }
	}

	/**
	 * Same registration as insClientList(), but the id is read first and inserted in a second
	 * statement. The starting seq_no is taken from fm_t_listener and daemon is 0 at once.
	 */
	public static SQLResult insClientListORG() {
		DbCommon.traceMsg("TRACE: SQLResult insClientList()");

		/* 필요시 declaration */
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;

		/* JDBC 관련 변수 */
		java.sql.Connection conn = null;
		java.sql.Statement stmt = null;
		java.sql.ResultSet rset = null;
        StringBuffer query = new StringBuffer();

		try {
			conn = SingleConnection.getConnection();
			if (conn == null) {
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			/* Max(client_id)+1 자동 생성 */
			query.setLength(0);
			// The next id is max+1, or 1 on an empty table. If the select returns no row, FRV_int
			// keeps its initial value.
			query.append("select ifnull(max(client_id)+1,1) as nextval from fm_t_client_list");
            DbCommon.debugMsg("query -> " + query.toString());
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
				SQLR.FRV_int = rset.getInt("nextval");
			rset.close();

            query.setLength(0);			
			query.append("insert into fm_t_client_list select ");
			query.append(SQLR.FRV_int);
			// ifnull gives a starting seq_no of 0 when fm_t_listener is empty.
			query.append(", ifnull(max(seq_no),0), now(), 0 from fm_t_listener");
			DbCommon.debugMsg("query -> " + query.toString());
			stmt.executeUpdate(query.toString());

			stmt.close();
            if (!single_connection)
                DbCommon.close(conn);
            SQLR.result = 10000;
            DbCommon.debugMsg("[success] register new client into cm_t_client_list");
            return SQLR;

		} catch (SQLException e) {
            DbCommon.debugMsg("[error] register new client");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection)
                DbCommon.close(conn);

            return SQLR;
		} finally {
            if (stmt != null) {try {stmt.close();} catch (Exception e){}}            
			if(!single_connection)
            {
                if(conn!=null){try{DbCommon.close(conn);}catch(Exception e){}}                
            }            
        }
	}

	/**
	 * Registers a client whose starting seq_no is given by the caller rather than read from the
	 * tables. The new id is returned in FRV_int.
	 */
	public static SQLResult insClientList(long max_query_no) {
		DbCommon.traceMsg("TRACE: SQLResult insClientList(long)");
		
		/* 필요시 declaration */
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		
		/* JDBC 관련 변수 */
		java.sql.Connection conn = null;
		java.sql.Statement stmt = null;
		java.sql.ResultSet rset = null;
        StringBuffer query = new StringBuffer();
		
		try {
			conn = SingleConnection.getConnection();
			if (conn == null) {
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			conn.setAutoCommit(true);
			stmt = conn.createStatement();
			
			/* Max(client_id)+1 자동 생성 */
			query.setLength(0);
			query.append("select ifnull(max(client_id)+1,1) as nextval from fm_t_client_list");
            DbCommon.debugMsg("query -> " + query.toString());
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
				SQLR.FRV_int = rset.getInt("nextval");
			rset.close();
			
			query.setLength(0);			
			query.append("insert into fm_t_client_list values(");
			query.append(SQLR.FRV_int);
			// max_query_no is stored as last_seq unchanged, and daemon is 0 from the start.
			query.append(","+max_query_no+", now(), 0)");
			DbCommon.debugMsg("query -> " + query.toString());
			stmt.executeUpdate(query.toString());
			
			stmt.close();
            if (!single_connection)
                DbCommon.close(conn);
            SQLR.result = 10000;
            DbCommon.debugMsg("[success] register new client into cm_t_client_list");
            return SQLR;
			
		} catch (SQLException e) {
            DbCommon.debugMsg("[error] register new client");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection)
                DbCommon.close(conn);
			
            return SQLR;
		} finally {
            if (stmt != null) {try {stmt.close();} catch (Exception e){}}            
			if(!single_connection)
            {
                if(conn!=null){try{DbCommon.close(conn);}catch(Exception e){}}                
            }            
        }
	}
	
    /**
     * Returns client_id in FRV_int when a row exists and -1 otherwise. result is 10000 in both
     * cases, so callers must test FRV_int.
     */
    public static SQLResult checkClientList(int client_id) {
        DbCommon.traceMsg("TRACE: SQLResult checkClientList(int)");

        /* 필요시 declaration */
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;

        /* JDBC 관련 변수 */
        java.sql.Connection conn = null;
        java.sql.Statement stmt = null;
        java.sql.ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            
            query.setLength(0);
            query.append("select client_id from fm_t_client_list where client_id = " );            
            query.append(client_id);
            
            DbCommon.debugMsg("query -> " + query.toString());

            stmt = conn.createStatement();
            rset = stmt.executeQuery(query.toString());
            if (rset.next()) {
                SQLR.FRV_int = rset.getInt("client_id");
            } else SQLR.FRV_int = -1;

            DbCommon.debugMsg(query);
            rset.close();

            stmt.close();
            if (!single_connection)
                DbCommon.close(conn);

            SQLR.result = 10000;

            DbCommon.debugMsg("[success] check client_id from fm_t_client_list");

            return SQLR;
        } catch (SQLException e) {
            DbCommon.debugMsg("[error] check client_id");

            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_connection) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) {
                try {stmt.close();} catch (Exception e) {}
            }

            if (!single_connection) {
                if (conn != null) {
                    try {DbCommon.close(conn);} catch (Exception e) {}
                }
            }
        }
    }

	/**
	 * Returns the client id and the seq_no up to which it may read. Both are -1 when
	 * fm_t_client_list has no row for client_id, since the cross join then yields no rows.
	 */
	public static SQLResult checkListenerNClientList(int client_id) {
        DbCommon.traceMsg("TRACE: SQLResult checkListenerNClientList(int)");

        /* 필요시 declaration */
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;

        /* JDBC 관련 변수 */
        java.sql.Connection conn = null;
        java.sql.Statement stmt = null;
        java.sql.ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            query.setLength(0);
			query.append("select c.client_id client_id, ");
			// The bound is the smaller of last_seq + MAX_QUERY_NUM and the listener's highest
			// seq_no, as long as both are positive. For example, with last_seq 100 and
			// MAX_QUERY_NUM 500 the window end is 600. If the listener max is 450,
			// floor(600/450)=1 and 450 is returned; if it is 1000, floor(0.6)=0 and 600 is
			// returned.
			query.append("if(floor(c.seq_no/l.seq_no)=0,c.seq_no,l.seq_no) seq_no from ");
			// On an empty fm_t_listener this subquery still yields one row with NULL. The join
			// then returns a row, and getLong reads the NULL seq_no as 0, not -1.
			query.append("(select max(seq_no) seq_no from fm_t_listener) l,");
			// MAX_QUERY_NUM is -1 until a setMaxQueryNum overload runs, which would make the bound
			// last_seq - 1.
			query.append("(select client_id, last_seq + "+MAX_QUERY_NUM+" seq_no from fm_t_client_list ");
			query.append("where client_id="+client_id+") c");
			DbCommon.debugMsg("query -> " + query.toString());

            stmt = conn.createStatement();
            rset = stmt.executeQuery(query.toString());
            if (rset.next()) {
                SQLR.FRV_int = rset.getInt("client_id");
				SQLR.FRV_long = rset.getLong("seq_no");
            } else {
                SQLR.FRV_int = -1;
                SQLR.FRV_long = -1;
			}
            DbCommon.debugMsg(query);
            rset.close();

            stmt.close();
            if (!single_connection)
                DbCommon.close(conn);

            SQLR.result = 10000;

            DbCommon.debugMsg("[success] check client_id, seq_no from fm_t_client_list & fm_t_listener");

            return SQLR;
        } catch (SQLException e) {
            DbCommon.debugMsg("[error] check client_id, seq_no from fm_t_client_list & fm_t_listener");

            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_connection) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) {
                try {stmt.close();} catch (Exception e) {}
            }

            if (!single_connection) {
                if (conn != null) {
                    try {DbCommon.close(conn);} catch (Exception e) {}
                }
            }
        }
    }	



//////////////////////////////////////////////////////////////////////////////
//
//	FUNCTION : SQLResult getEventInListener()
//	INPUT VALUE LIST
//		int client_id : polling client id, -1 for a new one
//	OUTPUT VALUE LIST
//		SQLResult SQLR
//			SQLR.result : result message of the query
//			SQLR.FRV_int : client_id
//			SQLR.FRV_hash : a column name vector and column value vectors
//////////////////////////////////////////////////////////////////////////////
	
public static SQLResult getEventInListener(int client_id) {
		
	DbCommon.traceMsg("POLLING: SQLResult getEventInListener()" + "\t\t>> client_id --> " + client_id );
	
	// seq_no is selected first in order to get the last seq_no
	
	SQLResult SQLR = new SQLResult();
	SQLResult SQLr = new SQLResult(); 
	
    boolean single_connection = true;
    Connection conn = null;
    Statement stmt = null;
	ResultSet rset = null;
	StringBuffer query = new StringBuffer();
	
	// first, check the client id in fm_t_client_list
	
	SQLr = checkClientList(client_id);
	DbCommon.debugMsg("checked client_id = " + SQLr.FRV_int);
	// A -1 id, or an id that checkClientList does not report back, registers a new client row.
	// From here on the new id is the one queried, updated and returned in FRV_int.
	if (client_id == -1 || client_id != SQLr.FRV_int) {
		SQLR = insClientList();
		client_id = SQLR.FRV_int;
	}
	
	// -1 means MAX_QUERY_NUM is not loaded yet. The field is static, so once setMaxQueryNum sets
	// another value, every later call uses that value.
	if(MAX_QUERY_NUM == -1){
		setMaxQueryNum();
	}	
	
	try {
		// A shared single connection is used first and the pool only when it is absent. Only
		// pooled connections are closed here, as tracked by single_connection.
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_connection = false;
		}
		
		stmt = conn.createStatement();

		query.setLength(0);
		query.append("select seq_no, ");
		query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
		query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
		// alarm_time is returned as formatted text rather than as a timestamp value.
		query.append("location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, ");
		query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
		query.append("additional_text, clear_type, reserve_int, reserve_str ");
		query.append("from fm_t_listener ");
        query.append("where ");
		query.append("seq_no > (select last_seq from fm_t_client_list where client_id = ");
		query.append(client_id);
		query.append(") ");
		query.append(" order by seq_no");
		query.append(" limit " + MAX_QUERY_NUM);
		
		DbCommon.debugMsg(query);
		rset = stmt.executeQuery(query.toString());
		SQLR = DbCommon.setHashtable(rset, SQLR);
		rset.close();
		stmt.close();

		int updRows;
		// No rows were returned, so only last_time is refreshed and last_seq is kept for the next
		// poll.
		if (SQLR.result == 10001 || SQLR.result == 10002) {
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("update fm_t_client_list set last_time = now() where client_id = ");
			query.append(client_id);
			
			DbCommon.debugMsg(query);
			
			updRows = stmt.executeUpdate(query.toString());

			stmt.close();
			
			// Zero updated rows means no client row matched this id. A new id is registered and
			// returned with 10002, so the caller switches to that id and gets no events on this
			// poll. If registration itself returns 10001, that result is returned with the old id.
			if (updRows <= 0) {  // case of failure
				SQLResult sqlr;
				sqlr = insClientList();
				switch (sqlr.result) {
				case 10000: // success
					SQLR.FRV_int = sqlr.FRV_int;
					SQLR.result = 10002;
					DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
					break;
				case 10001: // error
					SQLR = sqlr;
					DbCommon.debugMsg("[error] assign another client_id");
					SQLR.FRV_int = client_id;
					break;
				default:
					DbCommon.debugMsg("[success] no data found in Listener");
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
					break;
				}
				return SQLR;
			}

			SQLR.FRV_int = client_id;
			SQLR.result = 10002;
			
		} else if (SQLR.result == 10000) {
			Vector columnName = (Vector)SQLR.FRV_hash.get("COLUMN_NAME");
			Vector columnValues = (Vector)SQLR.FRV_hash.get(columnName.get(0)); // seq_no
			// Rows are ordered by seq_no, so the last element is the highest seq_no read. The
			// 10000 branch expects at least one row in this column.
			Long last_seq_no = (Long)columnValues.get(columnValues.size()-1);
				
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("update fm_t_client_list set last_seq = ");
			query.append(last_seq_no);
			query.append(",last_time = now() where client_id = ");
			query.append(client_id);

			DbCommon.debugMsg(query);
			
			stmt.executeUpdate(query.toString());
			
			stmt.close();
			
			SQLR.result = 10000;
			SQLR.FRV_int = client_id;
			
			DbCommon.pollingDebugMsg("[success] get event in Listener");
		}
		
		if (single_connection == false) DbCommon.close(conn);
		
		return SQLR;
	} catch (SQLException e) {
		DbCommon.debugMsg("[error] get event in Listener");

		// On an SQL error the current client id is still returned, so the caller can keep polling
		// with it.
		SQLR = DbCommon.sqlError(e, SQLR);
		SQLR.FRV_int = client_id;
		
		if (single_connection == false) DbCommon.close(conn);
		
		return SQLR;
	} finally {
		// The finally block runs on every return, including the early returns after a new client
		// id is registered, so the statement is closed on those paths too.
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception sqle) {
			}
		}

		if (single_connection == false) {
			if (conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
        }
	}
}

//////////////////////////////////////////////////////////////////////////////
//
//	FUNCTION : SQLResult getEventInListener()
//	INPUT VALUE LIST
//		String login_id : user whose managed nodes filter the events
//		int client_id : polling client id, -1 for a new one
//	OUTPUT VALUE LIST
//		SQLResult SQLR
//			SQLR.result : result message of the query
//			SQLR.FRV_int : client_id
//			SQLR.FRV_hash : a column name vector and column value vectors
//////////////////////////////////////////////////////////////////////////////
	
public static SQLResult getEventInListener(String login_id, int client_id) {
		
	DbCommon.traceMsg("POLLING: SQLResult getEventInListener()" + "\t\t >> login_id --> " + login_id + " >> client_id --> " + client_id );
	SQLResult SQLR = new SQLResult();
	SQLResult SQLr = new SQLResult();
  boolean single_connection = true;
  Connection conn = null;
  Statement stmt = null;
	ResultSet rset = null;
	StringBuffer query = new StringBuffer();

	boolean and_clause = false;
	boolean all_groups = false;

	SQLr = DbCommon.getManagingNodeList(login_id);
	
	StringBuffer Dn_condition = new StringBuffer();
	
	if (SQLr.result == 10000) {
		Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
		Vector[] columnValues = new Vector[columnName.size()];
		
		for (int i = 0; i < columnName.size(); i++) {
			columnValues[i] = (Vector)SQLr.FRV_hash.get(columnName.get(i));
		}
		
		Dn_condition.append("(");
		
		for (int i = 0; i < columnValues[0].size(); i++) {
			// Worked example: managed nodes (1,2,3) and (4,5,6) give "((level1_id = 1 and
			// level2_id = 2 and level3_id = 3) or (level1_id = 4 and level2_id = 5 and level3_id =
			// 6) or (level1_id=-1 and level2_id=-1 and level3_id=-1))". Columns 0, 1 and 2 of the
			// managing node list are read as level1, level2 and level3 ids.
			Dn_condition.append("(level1_id = " + columnValues[0].get(i) + " and ");
			Dn_condition.append("level2_id = " + columnValues[1].get(i) + " and ");
			Dn_condition.append("level3_id = " + columnValues[2].get(i) + ") ");
			// "or" is appended after every pair, including the last, because the all -1 clause
			// always follows.
			if (i < columnValues[0].size()) {
				Dn_condition.append("or ");
			}
		}
	    // rows whose level ids are all -1 are always included
		Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
		
		Dn_condition.append(")");
		
		// With "ALL" the condition is still built, but it is left out of the queries, so every
		// group's events are returned.
		if(SQLr.FRV_string.equals("ALL")){
			all_groups = true;
		}
		DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());
	} else {
    // rows whose level ids are all -1 are always included
		Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
	}
	
	if(MAX_QUERY_NUM == -1){
		setMaxQueryNum();
	}	
	
	// first, check the client id in fm_t_client_list
	
	SQLr = checkClientList(client_id);
	DbCommon.debugMsg("checked client_id = " + SQLr.FRV_int);
	if (client_id == -1 || client_id != SQLr.FRV_int) {
		SQLR = insClientList();
		client_id = SQLR.FRV_int;
	}
	try {
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_connection = false;
		} 
		stmt = conn.createStatement();
		long first_seq_no = 0;
		long last_seq_no = 0;
		int  result_count = 0;
		boolean full_search_listener_available = false;
		query.setLength(0);
		query.append("select count(*) count from fm_t_listener where ");
		if (!all_groups) {
			query.append(Dn_condition.toString() + " ");
			and_clause = true;
		}
		// and_clause stays true once the node filter is added, so the detail query below, which
		// uses the same all_groups test, gets the same "and" joining.
		if (and_clause) {
			query.append("and ");
		}
		query.append("seq_no > (select last_seq from fm_t_client_list where client_id = ");
		query.append(client_id + ")");
		DbCommon.debugMsg(query);
		rset = stmt.executeQuery(query.toString());
		if (rset.next()) {
			result_count = rset.getInt("count");
		}		
		// The count uses the node filter. When the count is at most MAX_QUERY_NUM, the seq_no list
		// below is read without a limit.
		if ( result_count > MAX_QUERY_NUM ){
			full_search_listener_available = false;
    } else {
 		  full_search_listener_available = true;
		}
		rset.close();
		// This seq_no list is not narrowed by Dn_condition, so the gap check and the first/last
		// range cover every group. The limit is added only when the filtered count from the query
		// above exceeds MAX_QUERY_NUM.
		query.setLength(0);
		query.append("select seq_no from fm_t_listener ");
		query.append("where ");
		query.append("seq_no > (select last_seq from fm_t_client_list where client_id = ");
		query.append(client_id + ")");
		query.append(" order by seq_no");
		if ( full_search_listener_available == false ){
			query.append(" limit " + MAX_QUERY_NUM);
		}
		
		DbCommon.debugMsg(query);
		rset = stmt.executeQuery(query.toString());
		Vector temp_seq_no = new Vector();
		int db_count = 0;
		while ( rset.next() ) {
		  temp_seq_no.addElement(Long.toString(rset.getLong("seq_no")));
		  db_count++;
		}
		if ( db_count > 0 ){
			first_seq_no = Long.parseLong((String)(temp_seq_no.elementAt(0)));
		  last_seq_no = Long.parseLong((String) (temp_seq_no.elementAt(temp_seq_no.size() - 1)));
		}
		rset.close();
		// A gap ends the range before it, so a seq_no that never arrives holds up one poll only.
		for (int k = 1; k < db_count; k++) {
			if (Long.parseLong((String) temp_seq_no.elementAt(k)) != first_seq_no + k) {
				last_seq_no = first_seq_no + k - 1;
				db_count = k;
			}
		}
		
        // Worked example: seq_nos 5, 6, 7 give difference 3 and db_count 3, so the rows are read.
        // Seq_nos 5, 6, 8 are cut to 5, 6 above, and the next poll starts past the gap at 8. With
        // no rows at all, first and last stay 0, so difference is 1 against a count of 0, which
        // takes the no-read path.
        long difference = last_seq_no - first_seq_no + 1;
    
		// the cut above leaves no gap, so the range is read whenever it holds rows
		if (db_count == difference) {
				query.setLength(0);
		    query.append("select seq_no, ne_type, ne_version, msg_name, ");
		    query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
		    query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
		    query.append("location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, ");
		    query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
		    query.append("additional_text, clear_type, reserve_int, reserve_str ");
		    query.append("from fm_t_listener ");
		    query.append("where ");
			if (!all_groups) {
				query.append(Dn_condition.toString() + " ");
				and_clause = true;
			}
			if (and_clause) {
				query.append("and ");
			}
			query.append("seq_no >= " + first_seq_no + " ");
			query.append("and seq_no <= " + last_seq_no + " ");
		    query.append("order by seq_no");
		    DbCommon.debugMsg(query);
		    rset = stmt.executeQuery(query.toString());
		    SQLR = DbCommon.setHashtable(rset, SQLR);
		    rset.close();
		} else {
      		SQLR.result = 10002;
    	}
  	int updRows;
		if (SQLR.result == 10001) {
			query.setLength(0);
			query.append("update fm_t_client_list set last_time = now() where client_id = ");
			query.append(client_id);
			DbCommon.debugMsg(query);
			updRows = stmt.executeUpdate(query.toString());
			stmt.close();
			if (updRows <= 0) {  // case of failure
				SQLResult sqlr;
				sqlr = insClientList();
				switch (sqlr.result) {
				case 10000: // success
					SQLR.FRV_int = sqlr.FRV_int;
					SQLR.result = 10002;
					DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
					break;
				case 10001: // error
					SQLR = sqlr;
					DbCommon.debugMsg("[error] assign another client_id");
					SQLR.FRV_int = client_id;
					break;
				default:
					DbCommon.debugMsg("[success] no data found in Listener");
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
					break;
				}
				return SQLR;
			}
			SQLR.FRV_int = client_id;
			SQLR.result = 10002;
		} else if (SQLR.result == 10002) {
		  // last_seq moves only when the range had rows. It moves to the last seq_no of the
		  // unfiltered range, so events outside this login's managed nodes are passed over and
		  // never fetched for this client.
		  if ( difference == db_count) {
			  query.delete(0,query.length());
				query.append("update fm_t_client_list set last_seq = ");
				query.append(last_seq_no);
				query.append(",last_time = now() where client_id = ");
				query.append(client_id);
			} else {
				query.delete(0,query.length());
				query.append("update fm_t_client_list set last_time = now() where client_id = ");
				query.append(client_id);
			}
			DbCommon.debugMsg(query);
			updRows = stmt.executeUpdate(query.toString());
			stmt.close();
			if (updRows <= 0) {  // case of failure
				SQLResult sqlr;
				sqlr = insClientList();
				switch (sqlr.result) {
				case 10000: // success
					SQLR.FRV_int = sqlr.FRV_int;
					SQLR.result = 10002;
					DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
					break;
				case 10001: // error
					SQLR = sqlr;
					DbCommon.debugMsg("[error] assign another client_id");
					SQLR.FRV_int = client_id;
					break;
				default:
					DbCommon.debugMsg("[success] no data found in Listener");
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
					break;
				}
				return SQLR;
			}
			SQLR.FRV_int = client_id;
			SQLR.result = 10002;
		} else if (SQLR.result == 10000) {
			// As in the branch above, last_seq advances to the end of the unfiltered range even
			// when the filtered select returned only some of those rows.
			query.delete(0,query.length());
				query.append("update fm_t_client_list set last_seq = ");
				query.append(last_seq_no);
				query.append(",last_time = now() where client_id = ");
				query.append(client_id);
				DbCommon.debugMsg(query);
				stmt.executeUpdate(query.toString());
				stmt.close();
				SQLR.result = 10000;
				SQLR.FRV_int = client_id;
			DbCommon.pollingDebugMsg("[success] get event in Listener");
		}
		if (single_connection == false) DbCommon.close(conn);
		return SQLR;
	} catch (SQLException e) {
		DbCommon.debugMsg("[error] get event in Listener");
		SQLR = DbCommon.sqlError(e, SQLR);
		SQLR.FRV_int = client_id;
		if (single_connection == false) DbCommon.close(conn);
		return SQLR;
	} finally {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception sqle) {
			}
		}
	    if (single_connection == false) {
           if (conn != null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ignored) {
                }
            }
        }
	}	
}

//////////////////////////////////////////////////////////////////////////////
//
//	FUNCTION : SQLResult getEventInListenerOld()
//	INPUT VALUE LIST
//		String login_id : user whose managed nodes filter the events
//		int client_id : polling client id, -1 for a new one
//	OUTPUT VALUE LIST
//		SQLResult SQLR
//			SQLR.result : result message of the query
//			SQLR.FRV_int : client_id
//			SQLR.FRV_hash : a column name vector and column value vectors
//////////////////////////////////////////////////////////////////////////////

public static SQLResult getEventInListenerOld(String login_id, int client_id) {
	
	DbCommon.traceMsg("POLLING: SQLResult getEventInListener() >> login_id --> " + login_id + "\t>> client_id --> " + client_id );

	SQLResult SQLR = new SQLResult();
	SQLResult SQLr = new SQLResult();
	
    boolean single_connection = true;
    Connection conn = null;
    Statement stmt = null;
	ResultSet rset = null;
	StringBuffer query = new StringBuffer();

	boolean and_clause = false;
	boolean all_groups = false;
	
	SQLr = DbCommon.getManagingNodeList(login_id);
	
	StringBuffer Dn_condition = new StringBuffer();

	
	if (SQLr.result == 10000) {
		Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
		Vector[] columnValues = new Vector[columnName.size()];
		
		for (int i = 0; i < columnName.size(); i++) {
			columnValues[i] = (Vector)SQLr.FRV_hash.get(columnName.get(i));
		}
		
		Dn_condition.append("(");
		
		for (int i = 0; i < columnValues[0].size(); i++) {
			Dn_condition.append("(level1_id = " + columnValues[0].get(i) + " and ");
			Dn_condition.append("level2_id = " + columnValues[1].get(i) + " and ");
			Dn_condition.append("level3_id = " + columnValues[2].get(i) + ") ");
			if (i < columnValues[0].size()) {
				Dn_condition.append("or ");
			}
		}
    // rows whose level ids are all -1 are always included
		Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
		Dn_condition.append(")");
	
		DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());
		if(SQLr.FRV_string.equals("ALL")){
			all_groups = true;
		}
		DbCommon.debugMsg("SQLr.FRV_string -> " + SQLr.FRV_string);
	} else {
    // rows whose level ids are all -1 are always included
		Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
	}

	if(MAX_QUERY_NUM == -1){
		setMaxQueryNum();
	}	

	// first, check the client id and seq_no in fm_t_client_list
	
	SQLr = checkListenerNClientList(client_id);
	DbCommon.debugMsg("checked client_id = " + SQLr.FRV_int);
	DbCommon.debugMsg("checked seq_no = " + SQLr.FRV_long);
	if (client_id == -1 || client_id != SQLr.FRV_int) {
		SQLR = insClientList();
		client_id = SQLR.FRV_int;
	}
	
	try {
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_connection = false;
		}
		
		stmt = conn.createStatement();

		query.setLength(0);
		query.append("select seq_no, ");
		query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
		query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
		query.append("location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, ");
		query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
		query.append("additional_text, clear_type, reserve_int, reserve_str ");
		query.append("from fm_t_listener ");
		query.append("where ");
		if (!all_groups) {
			query.append(Dn_condition.toString() + " ");
			and_clause = true;
		}
		// A seq_no bound from checkListenerNClientList caps the range at that value with no row
		// limit. When the bound is -1, the read is capped by MAX_QUERY_NUM rows instead.
		if (SQLr.FRV_long != -1) {
			if (and_clause) {
				query.append("and ");
			}
			query.append("seq_no > (select last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			query.append(") ");
			query.append("and seq_no <= " + SQLr.FRV_long);
			query.append(" order by seq_no");
			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
		} else {
			if (and_clause) {
				query.append("and ");
			}
			query.append("seq_no > (select last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			query.append(") ");
			query.append(" order by seq_no");
			query.append(" limit " + MAX_QUERY_NUM);
			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
		} // end of if (SQLr.FRV_long != -1)

		SQLR = DbCommon.setHashtable(rset, SQLR);
		rset.close();
		stmt.close();
		
		int updRows;
		if (SQLR.result == 10001) {
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("update fm_t_client_list set last_time = now() where client_id = ");
			query.append(client_id);

			DbCommon.debugMsg(query);
			
			updRows = stmt.executeUpdate(query.toString());
			
			stmt.close();
			
			if (updRows <= 0) {  // case of failure
				SQLResult sqlr;
				sqlr = insClientList();
				switch (sqlr.result) {
				case 10000: // success
					SQLR.FRV_int = sqlr.FRV_int;
					SQLR.result = 10002;
					DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
					break;
				case 10001: // error
					SQLR = sqlr;
					DbCommon.debugMsg("[error] assign another client_id");
					SQLR.FRV_int = client_id;
					break;
				default:
					DbCommon.debugMsg("[success] no data found in Listener");
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
					break;
				}
				return SQLR;
			}
			SQLR.FRV_int = client_id;
			SQLR.result = 10002;
		} else if (SQLR.result == 10002) {
			stmt = conn.createStatement();
			// With no rows read, last_seq still jumps to the bound from checkListenerNClientList,
			// unless the bound is -1 or 0. In that case only last_time is refreshed.
			if (SQLr.FRV_long != -1 && SQLr.FRV_long != 0) {
				query.setLength(0);
				query.append("update fm_t_client_list set last_seq = ");
				query.append(SQLr.FRV_long);
				query.append(",last_time = now() where client_id = ");
				query.append(client_id);
			} else {
				query.setLength(0);
				query.append("update fm_t_client_list set last_time = now() where client_id = ");
				query.append(client_id);
			}
			DbCommon.debugMsg(query);
			
			updRows = stmt.executeUpdate(query.toString());
			
			stmt.close();
			
			if (updRows <= 0) {  // case of failure
				SQLResult sqlr;
				sqlr = insClientList();
				switch (sqlr.result) {
				case 10000: // success
					SQLR.FRV_int = sqlr.FRV_int;
					SQLR.result = 10002;
					DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
					break;
				case 10001: // error
					SQLR = sqlr;
					DbCommon.debugMsg("[error] assign another client_id");
					SQLR.FRV_int = client_id;
					break;
				default:
					DbCommon.debugMsg("[success] no data found in Listener");
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
					break;
				}
				return SQLR;
			}
			SQLR.FRV_int = client_id;
			SQLR.result = 10002;
		} else if (SQLR.result == 10000) {
			Vector columnName = (Vector)SQLR.FRV_hash.get("COLUMN_NAME");
			Vector columnValues = (Vector)SQLR.FRV_hash.get(columnName.get(0)); // seq_no
			Long last_seq_no = (Long)columnValues.get(columnValues.size()-1);
				
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("update fm_t_client_list set last_seq = ");
			query.append(last_seq_no);
			query.append(",last_time = now() where client_id = ");
			query.append(client_id);

			DbCommon.debugMsg(query);
			
			stmt.executeUpdate(query.toString());
			
			stmt.close();
			
			SQLR.result = 10000;
			SQLR.FRV_int = client_id;
			
			DbCommon.pollingDebugMsg("[success] get event in Listener");
		}
		
		if (single_connection == false) DbCommon.close(conn);
		
		return SQLR;
	} catch (SQLException e) {
		DbCommon.debugMsg("[error] get event in Listener");

		SQLR = DbCommon.sqlError(e, SQLR);
		SQLR.FRV_int = client_id;
		
		if (single_connection == false) DbCommon.close(conn);
		
		return SQLR;
	} finally {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception sqle) {
			}
		}

		if (single_connection == false) {
			if (conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
        }
	}
}




  /*--------------------------------------------------------------------------*
   ( Static function name : getEventInListenerForApp( int client_id )
 * <BR>DESC : Read new events from fm_t_listener for a client
   *   INPUT -> 1. client_id
   *   RETURN -> 1. client_id, 2. list of events
   *--------------------------------------------------------------------------*/
  public static SQLResult getEventInListenerForApp( int client_id )
    {
        DbCommon.traceMsg("POLLING: SQLResult getEventInListenerForApp()\t\t>> client_id --> " + client_id);

    SQLResult SQLR = new SQLResult();
       SQLResult SQLr = new SQLResult();

    boolean single_connection = true;
       Connection conn = null;
    Statement stmt  = null;
    ResultSet rset  = null;

    StringBuffer query = new StringBuffer();

    /** CHECK whether is valid client_id or not  */
    SQLr = checkClientList( client_id );

    DbCommon.debugMsg( "checked client_id = " + SQLr.FRV_int );

    // A client_id of -1, or one not confirmed by the check, is replaced by a newly registered id.
    // All later queries and the returned FRV_int use the new id.
    if( client_id == -1 || client_id != SQLr.FRV_int ) // IF invalid --> register new client_id
    {
      SQLR = insClientListORG();
      client_id = SQLR.FRV_int;
    }

    /** Load MAX_QUERY_NUM if not yet set */
    if(MAX_QUERY_NUM == -1){
    	setMaxQueryNum();
    }

    try
       {
      // The shared single connection is preferred, and the pool is used only when it is absent.
      // Only a pooled connection is closed by this method.
      if( (conn = SingleConnection.getConnection()) == null ){
              conn = ConnectionPool.getConnection();
        single_connection = false;
      }

              stmt = conn.createStatement();

              query.setLength( 0 );
              query.append( "select seq_no, ne_type, ne_version, msg_name, " );
              query.append( "level1_id, level2_id, level3_id, level4_id, level5_id, " );
              query.append( "level6_id, level7_id, level8_id, level9_id, level10_id, lloc, " );
              // alarm_time is formatted in SQL, so it reaches the caller as a string.
              query.append( "location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, " );
              query.append( "severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, " );
              query.append( "additional_text, clear_type, reserve_int, reserve_str " );
              query.append( "from fm_t_listener " );
              // Only events newer than the client's stored last_seq are read.
              query.append( "where seq_no > (select last_seq from fm_t_client_list where client_id = " );
              query.append( client_id );
              query.append( ") " );
              query.append( " order by seq_no" );
              // Each poll returns at most MAX_QUERY_NUM rows, so a larger backlog arrives over
              // several polls. With a limit of 500 and 1200 pending events, three polls return
              // 500, 500 and 200.
              query.append( " limit " + MAX_QUERY_NUM );

              DbCommon.debugMsg( query );

              rset = stmt.executeQuery( query.toString() );

              String ne_type;
              String ne_version;
              String msg_name;
              String lloc;
              String location_alias;
              String alarm_time;
              String alarm_id;
              String probcause_str;
              String additional_text;
              String reserve_str;

      int db_count = 0;

              Vector v_temp = new Vector();
      while( rset.next() ) {

                  v_temp.clear();

          ne_type = rset.getString( "ne_type" );
          // Text columns may be null, so they are trimmed only when present.
          if(ne_type != null) ne_type = ne_type.trim();
          ne_version = rset.getString( "ne_version" );
          if(ne_version != null) ne_version = ne_version.trim();

          msg_name = rset.getString( "msg_name" );
          if(msg_name != null) msg_name = msg_name.trim();
          lloc = rset.getString( "lloc" );
          if(lloc != null) lloc = lloc.trim();
          location_alias = rset.getString( "location_alias" );
          if(location_alias != null) location_alias = location_alias.trim();
          alarm_time = rset.getString( "alarm_time" );
          if(alarm_time != null) alarm_time = alarm_time.trim();
          alarm_id = rset.getString( "alarm_id" );
          if(alarm_id != null) alarm_id = alarm_id.trim();
          probcause_str = rset.getString( "probcause_str" );
          if(probcause_str != null) probcause_str = probcause_str.trim();
          additional_text = rset.getString( "additional_text" );
          if(additional_text != null) additional_text = additional_text.trim();
          reserve_str = rset.getString( "reserve_str" );
          if(reserve_str != null) reserve_str = reserve_str.trim();

                  // The event vector is positional: seq_no, level1..level10, lloc, location_alias,
                  // event_type, display_type, alarm_time, severity, service_affect, alarm_group,
                  // alarm_id, probcause_int, probcause_str, additional_text, clear_type,
                  // reserve_int, reserve_str. Readers index by position, and the last_seq update
                  // relies on seq_no staying at index 0.
                  v_temp.add( new Long( rset.getLong("seq_no") ) );
                  v_temp.add( new Integer( rset.getInt("level1_id") ) );
          v_temp.add( new Integer( rset.getInt("level2_id") ) );
          v_temp.add( new Integer( rset.getInt("level3_id") ) );
          v_temp.add( new Integer( rset.getInt("level4_id") ) );
          v_temp.add( new Integer( rset.getInt("level5_id") ) );
          v_temp.add( new Integer( rset.getInt("level6_id") ) );
          v_temp.add( new Integer( rset.getInt("level7_id") ) );
          v_temp.add( new Integer( rset.getInt("level8_id") ) );
          v_temp.add( new Integer( rset.getInt("level9_id") ) );
          v_temp.add( new Integer( rset.getInt("level10_id") ) );
          v_temp.add( lloc );
                  v_temp.add( location_alias );
          v_temp.add( new Integer( rset.getInt("event_type") ) );
          v_temp.add( new Integer( rset.getInt("display_type") ) );
                  v_temp.add( alarm_time );
          v_temp.add( new Integer( rset.getInt("severity") ) );
          v_temp.add( new Integer( rset.getInt("service_affect") ) );
          v_temp.add( new Integer( rset.getInt("alarm_group") ) );
          v_temp.add( alarm_id );

          v_temp.add( new Integer( rset.getInt("probcause_int") ) );

          v_temp.add( probcause_str );

          v_temp.add( additional_text );
          v_temp.add( new Integer( rset.getInt("clear_type") ) );
          v_temp.add( new Integer( rset.getInt("reserve_int") ) );
          v_temp.add( reserve_str );

                  HashMap h_temp = new HashMap();
          h_temp.put("NE.TYPE", ne_type);
          h_temp.put("NE.VERSION", ne_version);
          h_temp.put("MSG.NAME", msg_name);

                  // v_temp is reused and cleared for every row, so each map must get its own copy.
                  // Storing v_temp itself would leave every map sharing one vector that ends up
                  // holding only the last row.
                  h_temp.put( "EVENT.DATA", v_temp.clone() );

          SQLR.FRV_AbstractList.add( h_temp );

          db_count++;
              }

      rset.close();

              // No new rows were found, so only last_time is refreshed. An update that touches no
              // row means the client row no longer exists, and the client is registered again.
              if( db_count <= 0 )
              {
        query.setLength( 0 );
                  query.append( "update fm_t_client_list set last_time = now() where client_id = " );
                  query.append( client_id );

                  DbCommon.debugMsg( query );

                  int updRows = stmt.executeUpdate( query.toString() );

                  stmt.close();

                  if( updRows <= 0 ) // if client_id is not exists in fm_t_client_list
                  {
          SQLResult sqlr = insClientList();
          switch( sqlr.result )
                  {
                      // On a registration error, the error result is returned, but it carries the
                      // caller's client_id.
                      case 10001:
          SQLR = sqlr;
                          DbCommon.debugMsg( "[error] assign another client_id" );
                          SQLR.FRV_int = client_id;
              break;
                      case 10000:
                          // A new client_id is reported with 10002, as in the no-data case, so the
                          // caller must adopt FRV_int.
                          SQLR.FRV_int = sqlr.FRV_int; // new client_id
                          SQLR.result = 10002;
                          DbCommon.debugMsg( "[inform] id changed due to no-polling for 1 min" );
              break;
                    default:
                        DbCommon.debugMsg( "[success] no data found in Listener" );
                        SQLR.FRV_int = client_id;
                        SQLR.result = 10002;
              }
          return SQLR;
        }
        else //if client_id is exist in fm_t_client_list
        {
                      SQLR.FRV_int = client_id;
                      SQLR.result = 10002;
        }
      }
      else
              {
        query.setLength( 0 );
                  query.append( "update fm_t_client_list set last_seq = " );
                  // After the loop v_temp still holds the last row read, and element 0 is its
                  // seq_no. Because the query orders by seq_no, this is the highest seq_no
                  // delivered, so the next poll resumes right after it.
                  query.append( (((Long)v_temp.elementAt(0)).longValue()) );
                  query.append( "," );
                  query.append( "last_time = now() where client_id = " );
                  query.append( client_id );

                  DbCommon.debugMsg( query );

                  stmt.executeUpdate( query.toString() );
        stmt.close();

                  // 10000 means events were returned and last_seq was advanced. 10002 means no
                  // events, possibly with a new client_id.
                  SQLR.result = 10000;
                  SQLR.FRV_int = client_id;
                  DbCommon.pollingDebugMsg( "[success] get event in Listener" );
      }

              if( !single_connection )
                  DbCommon.close( conn );

      return SQLR;
    }
    catch( SQLException e )
    {
      DbCommon.debugMsg( "[error] get event in Listener" );
      SQLR = DbCommon.sqlError( e, SQLR );
              SQLR.FRV_int = client_id; // return original client_id

              if( !single_connection )
                  DbCommon.close( conn );

      return SQLR;
    }
    finally
    {
        // This also closes the statement when an exception is thrown before the explicit close
        // calls.
        try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
              if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
    }
  }

    /*--------------------------------------------------------------------------*
     ( Static function name : getEventInListenerForApp( String login_id, int client_id )
 * <BR>DESC : Read new events from fm_t_listener for a client, limited to the
     *          nodes managed by the login
     *   INPUT -> 1. login_id, 2. client_id
     *   RETURN -> 1. client_id, 2. list of events
     *--------------------------------------------------------------------------*/
    public static SQLResult getEventInListenerForApp( String login_id, int client_id )
    {
        DbCommon.traceMsg("POLLING: SQLResult getEventInListenerForApp()\t\t >> login_id --> " + login_id + " >> client_id --> " + client_id);
        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt  = null;
        ResultSet rset  = null;

        StringBuffer query = new StringBuffer();
        boolean and_clause = false;
        boolean all_groups = false;

        // The managed node list determines which events this login may see.
        SQLr = DbCommon.getManagingNodeList(login_id);

        StringBuffer Dn_condition = new StringBuffer();

        if (SQLr.result == 10000) {
            Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");

            Vector<Object>[] columnValues = (Vector<Object>[]) new Vector<?>[columnName.size()];
            for (int i = 0; i < columnName.size(); i++) {
                columnValues[i] = (Vector<Object>) SQLr.FRV_hash.get(columnName.get(i));
            }

            Dn_condition.append("(");

            // each managed node is or-ed with the always-visible node (-1,-1,-1) appended below
            for (int i = 0; i < columnValues[0].size(); i++) {
                Dn_condition.append("(level1_id = " + columnValues[0].get(i) + " and ");
                Dn_condition.append("level2_id = " + columnValues[1].get(i) + " and ");
                Dn_condition.append("level3_id = " + columnValues[2].get(i) + ") ");

                if (i < columnValues[0].size()) {
                    Dn_condition.append("or ");
                }
            }

            Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
            Dn_condition.append(")");
            DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());

            // FRV_string "ALL" lifts the node filter entirely.
            if(SQLr.FRV_string.equals("ALL")) {
                all_groups = true;
            }
        } else {
            // Without a managed node list, only events on the (-1,-1,-1) node are visible.
            Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
        }

        /** Load MAX_QUERY_NUM if not yet set */

        if(MAX_QUERY_NUM == -1){
            setMaxQueryNum();
        }


        /** CHECK whether is valid client_id or not  */
        SQLr = checkListenerNClientList( client_id );

        DbCommon.debugMsg( "checked client_id = " + SQLr.FRV_int );
        DbCommon.debugMsg( "checked seq_no = " + SQLr.FRV_long );

        if( client_id == -1 || client_id != SQLr.FRV_int ) { // IF invalid --> register new client_id
            SQLR = insClientListORG();
            client_id = SQLR.FRV_int;
        }

            try
            {
                if( (conn = SingleConnection.getConnection()) == null ){
                    conn = ConnectionPool.getConnection();
                    single_connection = false;
                }

                stmt = conn.createStatement();

                query.setLength( 0 );
                query.append( "select seq_no, ne_type, ne_version, msg_name, " );
                query.append( "level1_id, level2_id, level3_id, level4_id, level5_id, " );
                query.append( "level6_id, level7_id, level8_id, level9_id, level10_id, lloc, " );
                query.append( "location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, " );
                query.append( "severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, " );
                query.append( "additional_text, clear_type, reserve_int, reserve_str " );
                query.append( "from fm_t_listener " );

                query.append( "where ");

                // A login that manages "ALL" groups gets no node filter, so "where " is followed
                // directly by the seq_no clause.
                if(!all_groups) {
                    query.append(Dn_condition.toString() + " ");
                    and_clause = true;
                }

                // When checkListenerNClientList reports a seq_no, the read is bounded by that
                // seq_no and has no row limit. Otherwise it falls back to the MAX_QUERY_NUM limit.
                if(SQLr.FRV_long != -1) { // read up to the checked seq_no, without limit
                    if(and_clause) query.append("and ");

                    query.append( "seq_no > (select last_seq from fm_t_client_list where client_id = " );
                    query.append( client_id );
                    query.append( ") and seq_no <= " + SQLr.FRV_long );
                    query.append( " order by seq_no" );
                }
                else {
                    if(and_clause) query.append("and ");

                    query.append( "seq_no > (select last_seq from fm_t_client_list where client_id = " );
                    query.append( client_id );
                    query.append( ") " );
                    query.append( " order by seq_no" );
                    query.append( " limit " + MAX_QUERY_NUM );
                }

                DbCommon.debugMsg( query );

                rset = stmt.executeQuery( query.toString() );

                String ne_type;
                String ne_version;
                String msg_name;
                String lloc;
                String location_alias;
                String alarm_time;
                String alarm_id;
                String probcause_str;
                String additional_text;
                String reserve_str;

                int db_count = 0;

                Vector v_temp = new Vector();
                while( rset.next() ) {

                    v_temp.clear();

                    ne_type = rset.getString( "ne_type" );
                    if(ne_type != null) ne_type = ne_type.trim();
                    ne_version = rset.getString( "ne_version" );
                    if(ne_version != null) ne_version = ne_version.trim();

                    msg_name = rset.getString( "msg_name" );
                    if(msg_name != null) msg_name = msg_name.trim();
                    lloc = rset.getString( "lloc" );
                    if(lloc != null) lloc = lloc.trim();
                    location_alias = rset.getString( "location_alias" );
                    if(location_alias != null) location_alias = location_alias.trim();
                    alarm_time = rset.getString( "alarm_time" );
                    if(alarm_time != null) alarm_time = alarm_time.trim();
                    alarm_id = rset.getString( "alarm_id" );
                    if(alarm_id != null) alarm_id = alarm_id.trim();
                    probcause_str = rset.getString( "probcause_str" );
                    if(probcause_str != null) probcause_str = probcause_str.trim();
                    additional_text = rset.getString( "additional_text" );
                    if(additional_text != null) additional_text = additional_text.trim();
                    reserve_str = rset.getString( "reserve_str" );
                    if(reserve_str != null) reserve_str = reserve_str.trim();

                    v_temp.add( new Long( rset.getLong("seq_no") ) );
                    v_temp.add( new Integer( rset.getInt("level1_id") ) );
                    v_temp.add( new Integer( rset.getInt("level2_id") ) );
                    v_temp.add( new Integer( rset.getInt("level3_id") ) );
                    v_temp.add( new Integer( rset.getInt("level4_id") ) );
                    v_temp.add( new Integer( rset.getInt("level5_id") ) );
                    v_temp.add( new Integer( rset.getInt("level6_id") ) );
                    v_temp.add( new Integer( rset.getInt("level7_id") ) );
                    v_temp.add( new Integer( rset.getInt("level8_id") ) );
                    v_temp.add( new Integer( rset.getInt("level9_id") ) );
                    v_temp.add( new Integer( rset.getInt("level10_id") ) );
                    v_temp.add( lloc );
                    v_temp.add( location_alias );
                    v_temp.add( new Integer( rset.getInt("event_type") ) );
                    v_temp.add( new Integer( rset.getInt("display_type") ) );
                    v_temp.add( alarm_time );
                    v_temp.add( new Integer( rset.getInt("severity") ) );
                    v_temp.add( new Integer( rset.getInt("service_affect") ) );
                    v_temp.add( new Integer( rset.getInt("alarm_group") ) );
                    v_temp.add( alarm_id );

                    v_temp.add( new Integer( rset.getInt("probcause_int") ) );

                    v_temp.add( probcause_str );

                    v_temp.add( additional_text );
                    v_temp.add( new Integer( rset.getInt("clear_type") ) );
                    v_temp.add( new Integer( rset.getInt("reserve_int") ) );
                    v_temp.add( reserve_str );

                    HashMap h_temp = new HashMap();
                    h_temp.put("NE.TYPE", ne_type);
                    h_temp.put("NE.VERSION", ne_version);
                    h_temp.put("MSG.NAME", msg_name);

                    h_temp.put( "EVENT.DATA", v_temp.clone() );

                    SQLR.FRV_AbstractList.add( h_temp );

                    db_count++;
                }

                rset.close();

                if( db_count <= 0 )
                {
                    // With no rows read, last_seq still jumps to the bound from checkListenerNClientList,
                    // unless the bound is -1 or 0. In that case only last_time is refreshed.
                    if( SQLr.FRV_long != -1 && SQLr.FRV_long != 0 )
                    {
                        try( PreparedStatement pstmt = conn.prepareStatement( "update fm_t_client_list set last_seq = ? where client_id = ?" ) )
                        {
                            pstmt.setLong( 1, SQLr.FRV_long );
                            pstmt.setInt( 2, client_id );
                            pstmt.executeUpdate();
                        }
                    }
                    query.setLength( 0 );
                    query.append( "update fm_t_client_list set last_time = now() where client_id = " );
                    query.append( client_id );

                    DbCommon.debugMsg( query );

                    int updRows = stmt.executeUpdate( query.toString() );

                    stmt.close();

                    if( updRows <= 0 ) // if client_id is not exists in fm_t_client_list
                    {
                        // The same re-registration path is used as in the client_id-only variant.
                        SQLResult sqlr = insClientList();
                        switch( sqlr.result )
                        {
                            case 10001:
                            SQLR = sqlr;
                            DbCommon.debugMsg( "[error] assign another client_id" );
                            SQLR.FRV_int = client_id;
                            break;
                            case 10000:
                            SQLR.FRV_int = sqlr.FRV_int; // new client_id
                            SQLR.result = 10002;
                            DbCommon.debugMsg( "[inform] id changed due to no-polling for 1 min" );
                            break;
                            default:
                            DbCommon.debugMsg( "[success] no data found in Listener" );
                            SQLR.FRV_int = client_id;
                            SQLR.result = 10002;
                        }
                        return SQLR;
                    }
                    else //if client_id is exist in fm_t_client_list
                    {
                        SQLR.FRV_int = client_id;
                        SQLR.result = 10002;
                    }
                }
                else
                {
                    // last_seq advances to the highest seq_no delivered, so the next poll starts
                    // after it.
                    query.setLength( 0 );
                    query.append( "update fm_t_client_list set last_seq = " );
                    query.append( (((Long)v_temp.elementAt(0)).longValue()) );
                    query.append( "," );
                    query.append( "last_time = now() where client_id = " );
                    query.append( client_id );

                    DbCommon.debugMsg( query );

                    stmt.executeUpdate( query.toString() );
                    stmt.close();

                    SQLR.result = 10000;
                    SQLR.FRV_int = client_id;
                    DbCommon.pollingDebugMsg( "[success] get event in Listener" );
                }

                // A pooled connection is returned here. The shared single connection stays open.
                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            catch( SQLException e )
            {
                DbCommon.debugMsg( "[error] get event in Listener" );
                SQLR = DbCommon.sqlError( e, SQLR );
                SQLR.FRV_int = client_id; // return original client_id

                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            finally
            {
                try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
                if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
            }
    }

    /**
     * Returns the client_id registered for a daemon number, registering a new row when none
     * exists.
     */
    public static SQLResult insClientListOfDaemon( int daemon_number )
    {
        DbCommon.traceMsg( "TRACE: SQLResult insClientListOfDaemon(int)" );

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement  stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int db_count;

            try
            {
                // conn is always null at this point, so this method always uses a pooled
                // connection and closes it.
                if(conn == null) {
                    conn = com.samsung.nms.db.common.ConnectionPool.getConnection();
                    single_connection = false;
                }

                conn.setAutoCommit(true);

                stmt = conn.createStatement();

                db_count = 0;

                query.delete(0, query.length());
                query.append( "select client_id from fm_t_client_list " );
                query.append( "where daemon = " + daemon_number );

                rset = stmt.executeQuery( query.toString() );
                // Only the first matching row's client_id is used.
                if(rset.next()) {
                    SQLR.FRV_int = rset.getInt("client_id");
                    db_count++;
                }

                rset.close();

                if( db_count <= 0 )
                {
                    //daemon id was not found in fm_t_client_list
                    int random_number = -1;
                    Vector v_daemon_number = new Vector();

                    //Getting random number from fm_t_random_client_id table to allocate random number as daemon number
                    query.setLength( 0 );
                    // A random rand_num is stored as a temporary daemon value so the inserted row
                    // can be found again. If fm_t_random_client_id is empty, -1 is used.
                    query.append( "select rand_num from fm_t_random_client_id order by rand() limit 1" );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    if(rset.next()) {
                        random_number = rset.getInt("rand_num");
                    }
                    rset.close();

                    query.setLength( 0 );
                    query.append( "insert into fm_t_client_list " );
                    // The new client_id is the current max plus one, or 1 on an empty table. Its
                    // last_seq starts at the largest of three maxima, each 0 when empty, so a new
                    // client skips existing events. For example, 120, 118 and 125 give a last_seq
                    // of 125.
                    query.append( "select (select ifnull(max(client_id)+1,1) from fm_t_client_list) as client_id, " );
                    query.append( "max(seq_no), now()," + "(" + random_number + ") as daemon from " );
                    query.append( "(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events " );
                    query.append( "union all " );
                    query.append( "select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms " );
                    query.append( "union all " );
                    query.append( "select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 " );
                    query.append( ") temp_table" );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    stmt.executeUpdate( query.toString() );

                    query.setLength( 0 );
                    // The temporary daemon value identifies the row inserted above.
                    query.append( "select client_id from fm_t_client_list where daemon=" + random_number );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    if(rset.next()) {
                        SQLR.FRV_int = rset.getInt("client_id");
                    }

                    rset.close();

                    query.setLength( 0 );
                    query.append( "select daemon from fm_t_client_list where client_id=" + SQLR.FRV_int );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    while(rset.next()) {
                        v_daemon_number.add(Integer.toString(rset.getInt("daemon")));
                    }

                    rset.close();

                    // If any row sharing the new client_id has daemon 0, the new row is dropped
                    // and FRV_int becomes -1.
                    boolean daemon_valid = true;
                    for(int j = 0; j < v_daemon_number.size(); j++) {
                        if(v_daemon_number.elementAt(j).equals("0")) {
                            daemon_valid = false;
                        }
                    }

                    // The daemon number is written only to the row holding the temporary marker.
                    if(daemon_valid) {  //no row with daemon 0 shares this client_id, so replace the random number with the daemon number
                        query.setLength( 0 );
                        query.append( "update fm_t_client_list set daemon=" + daemon_number + " " );
                        query.append( "where daemon=" + random_number + " " );
                        query.append( "and client_id=" + SQLR.FRV_int + " " );

                        DbCommon.debugMsg( "query -> " + query.toString() );

                        stmt.executeUpdate( query.toString() );
                    }
                    else {  //a row with daemon 0 already holds this client_id, so drop the new row

                        query.setLength( 0 );
                        query.append( "delete from fm_t_client_list " );
                        query.append( "where client_id=" + SQLR.FRV_int + " " );
                        query.append( "and daemon!=0" );

                        DbCommon.debugMsg( "query -> " + query.toString() );

                        stmt.executeUpdate( query.toString() );
                        SQLR.FRV_int = -1;
                    }
                }

                stmt.close();

                if( !single_connection )
                    DbCommon.close( conn );

                // The result is 10000 even when FRV_int was set to -1 above.
                SQLR.result = 10000;

                DbCommon.debugMsg( "[success] register new client into cm_t_client_list" );
                return SQLR;
            }
            catch( SQLException e )
            {
                DbCommon.debugMsg( "[error] register new client" );

                // 10001 is set before sqlError is applied to the result.
                SQLR.result = 10001;
                SQLR = DbCommon.sqlError( e, SQLR );
                DbCommon.printErrMsg( SQLR );

                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            finally
            {
                try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
                if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
            }
    }




	/**
	 * Returns the id in FRV_int when a fm_t_client_list row exists, otherwise -1. The result is
	 * 10000 in both cases, so only FRV_int tells them apart.
	 */
	public static SQLResult checkClientListOfDaemon(int client_id)
	{
		DbCommon.traceMsg("TRACE: SQLResult checkClientListOfDaemon(int)");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		try
		{
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			// With auto-commit on, the updates that follow are committed right away, with no
			// explicit commit.
			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			query.delete(0, query.length());
			query.append("select client_id, last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			rset = stmt.executeQuery(query.toString());

			if (rset.next())
			{
				SQLR.FRV_int = rset.getInt("client_id");
			}
			else
			{
				SQLR.FRV_int = -1;
			}

			DbCommon.debugMsg(query);

			rset.close();
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			SQLR.result = 10000;
			DbCommon.debugMsg("[success] check client_id from fm_t_client_list");
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] check client_id");

			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Reads listener events newer than this client's last_seq, up to the first seq_no gap, and
	 * advances last_seq to the last of them. The result is 10000 when events are returned, 10002 when none are, or an
	 * error result.
	 */
	public static SQLResult getEventInListenerOfDaemon(int client_id, String daemon_id)
	{
		DbCommon.traceMsg("POLLING: SQLResult getEventInListenerOfDaemon()");
		DbCommon.traceMsg("\t\t\t>> client_id --> " + client_id);
		DbCommon.traceMsg("\t\t\t>> daemon_id --> " + daemon_id);

		int daemon_type;
		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		// A daemon_id that is not numeric throws NumberFormatException here, before any database
		// work, and the SQLException handler does not catch it.
		daemon_type = Integer.parseInt(daemon_id);

		SQLr = checkClientListOfDaemon(client_id);
		DbCommon.debugMsg("checked client_id = " + SQLr.FRV_int);
		// An id of -1, or one with no row in fm_t_client_list, is replaced by a new entry for this
		// daemon type. From here on, the new id is used.
		if (client_id == -1 || client_id != SQLr.FRV_int)
		{
			SQLR = insClientListOfDaemon(daemon_type);
			client_id = SQLR.FRV_int;
		}

		if(MAX_QUERY_NUM == -1) setMaxQueryNum();

		try
		{
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			query.delete(0, query.length());

			query.append("select seq_no, ne_type, ne_version, msg_name, ");
			query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
			// alarm_time comes back as a 'YYYY-MM-DD HH:MM:SS' string, not a timestamp.
			query.append("location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, ");
			query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
			query.append("additional_text, clear_type, reserve_int, reserve_str ");
			query.append("from fm_t_listener ");
			// When the client row is missing, the subquery yields NULL. seq_no > NULL is never
			// true, so no events are returned.
			query.append("where seq_no > (select last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			query.append(") ");
			query.append(" order by seq_no");
			query.append(" limit ").append(MAX_QUERY_NUM);

			DbCommon.debugMsg(query);

			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();

			if (SQLR.result == 10002)
			{
				query.delete(0, query.length());
				query.append("update fm_t_client_list set last_time = now() where client_id = ");
				query.append(client_id);

				int updRows = stmt.executeUpdate(query.toString());
				stmt.close();

				// No row was updated, so the client entry vanished after the earlier check. A new
				// entry is registered, and its id goes back in FRV_int with result 10002, so the
				// caller receives no events but does receive the id to poll with next time.
				if (updRows <= 0)
				{
					SQLResult sqlr = insClientListOfDaemon(daemon_type);
					switch (sqlr.result)
					{
						case 10000:
							SQLR.FRV_int = sqlr.FRV_int;
							SQLR.result = 10002;
							DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
							break;
						// If re-registration fails, the error result is returned but still carries
						// the old client_id.
						case 10001:
							SQLR = sqlr;
							DbCommon.debugMsg("[error] assign another client_id");
							SQLR.FRV_int = client_id;
							break;
						default:
							DbCommon.debugMsg("[success] no data found in Listener");
							SQLR.FRV_int = client_id;
							SQLR.result = 10002;
							break;
					}

					return SQLR;
				}
				else
				{
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
				}
			}
			else
			{
				long first_seq_no = 0L, last_seq_no = 0L;
				long db_count = 0L;
				Vector columnName = (Vector) SQLR.FRV_hash.get("COLUMN_NAME");
				Vector seqNoValues = (Vector) SQLR.FRV_hash.get(columnName.get(0));

				// The query orders by seq_no, so the first and last elements are the smallest and
				// largest. This branch assumes setHashtable returned at least one row, with seq_no
				// read as a Long.
				first_seq_no = ((Long) (seqNoValues.elementAt(0))).longValue();
				last_seq_no = ((Long) (seqNoValues.elementAt(seqNoValues.size() - 1))).longValue();
				db_count = seqNoValues.size();
				// A gap ends the batch before it, so a seq_no that never arrives holds up one poll
				// only.
				for (int k = 1; k < db_count; k++)
				{
					if (((Long) seqNoValues.elementAt(k)).longValue() != first_seq_no + k)
					{
						for (int c = 0; c < columnName.size(); c++)
							((Vector) SQLR.FRV_hash.get(columnName.get(c))).setSize(k);
						last_seq_no = first_seq_no + k - 1;
						db_count = k;
					}
				}

				DbCommon.debugMsg("db_count -> " + db_count);

				// last_seq moves to the end of the gap-free batch. For example, rows 101 to 105
				// move it to 105; rows 101, 102 and 104 are cut to 101 and 102 above, and the next
				// poll starts at 104.
				query.delete(0, query.length());
				query.append("update fm_t_client_list set last_seq = ");
				query.append(last_seq_no);
				query.append(",last_time = now() where client_id = ");
				query.append(client_id);
				SQLR.result = 10000;

				DbCommon.debugMsg(query);

				stmt.executeUpdate(query.toString());
				stmt.close();

				// FRV_int always carries the client id actually used, which can differ from the
				// argument. Callers must pass it back on the next poll.
				SQLR.FRV_int = client_id;
				
				DbCommon.pollingDebugMsg("[success] get event in Listener");
			}

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] get event in Listener");
			SQLR = DbCommon.sqlError(e, SQLR);
			// The id is still returned on error so the caller keeps polling with the same entry.
			SQLR.FRV_int = client_id;
			DbCommon.printErrMsg(SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Removes every client entry registered under this daemon type, not just one client.
	 */
	public static SQLResult delClientListOfDaemon(int daemon_type)
	{
		DbCommon.traceMsg("TRACE: SQLResult delClientListOfDaemon()"
				+ "\t\t>> daemon_type --> " + daemon_type);

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;

		StringBuffer query = new StringBuffer();

		try
		{
			// A connection from SingleConnection is left open here. Only a pool connection is
			// closed by this method.
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("delete from fm_t_client_list where daemon = ");
			query.append(daemon_type);

			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			DbCommon.debugMsg("[success] termination from client_list");
			SQLR.result = 10000;
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] termination from client_list");

			SQLR = DbCommon.sqlError(e, SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	public static SQLResult delClientList(int client_id)
	{
		DbCommon.traceMsg("TRACE: SQLResult delClientList()"
				+ "\t\t>> client_id --> " + client_id);

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;

		StringBuffer query = new StringBuffer();

		try
		{
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("delete from fm_t_client_list where client_id = ");
			query.append(client_id);

			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			DbCommon.debugMsg("[success] termination from client_list");
			SQLR.result = 10000;
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] termination from client_list");

			SQLR = DbCommon.sqlError(e, SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Builds a WHERE fragment that excludes each deleted NE with fm_status = 1. For rows (1,2,3)
	 * and (4,5,6) it gives "not (level1_id=1 and level2_id=2 and level3_id=3) and not (level1_id=4
	 * and level2_id=5 and level3_id=6) ". With no rows, the string is empty and the result is
	 * 10002.
	 */
	public static SQLResult getFmDeletedNeList()
	{
		DbCommon.traceMsg("TRACE: SQLResult getFmDeletedNeList()");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();
		StringBuffer return_string = new StringBuffer();

		int db_count = 0;
		Vector v_return_string = new Vector();

		try
		{
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("select level1_id, level2_id, level3_id from common_t_deleted_ne_list ");
			query.append("where fm_status = 1");

			DbCommon.debugMsg("query -> " + query.toString());

			rset = stmt.executeQuery(query.toString());

			while (rset.next())
			{
				return_string.delete(0, return_string.length());

				return_string.append("not (level1_id=" + rset.getInt("level1_id") + " ");
				return_string.append("and level2_id=" + rset.getInt("level2_id") + " ");
				// The trailing space lets the "and " join below follow without a separator.
				return_string.append("and level3_id=" + rset.getInt("level3_id") + ") ");

				db_count++;
				v_return_string.add(return_string.toString());
			}

			// The buffer is reused to hold the joined fragment.
			return_string.delete(0, return_string.length());
			for (int i = 0; i < v_return_string.size(); i++)
			{
				return_string.append(v_return_string.get(i));
				if (i < v_return_string.size() - 1)
				{
					return_string.append("and ");
				}
			}

			SQLR.FRV_string = return_string.toString();
			DbCommon.debugMsg("SQLR.FRV_string -> " + SQLR.FRV_string);

			rset.close();
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			if (db_count == 0)
			{
				SQLR.result = 10002;
				DbCommon.debugMsg("[success] no data found");
			}
			else if (db_count > 0)
			{
				SQLR.result = 10000;
				DbCommon.debugMsg("[success] get ne list");
			}

			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] get ne list");

			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			// This overrides whatever code sqlError set, so callers see 10001 on any SQL failure.
			SQLR.result = 10001;

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Limits the dn conditions to the nodes this login manages, then delegates to the overload
	 * without login. The bean passed in has its dn list replaced, so the caller sees the change.
	 */
	public static SQLResult getAlarmID(String login_id, AmConditionBeans amConditionBeans, int TopNCount)
	{
		DbCommon.traceMsg("TRACE: SQLResult getAlarmId(String,AmConditionBeans,int)");

		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();

		Vector StringDnORG = new Vector();
		Vector StringDnCLONE = new Vector();
		StringBuffer tempDn = new StringBuffer();

		SQLr = DbCommon.getManagingNodeList(login_id);

		// "ALL" skips filtering entirely and leaves the bean's dn untouched.
		if (SQLr.FRV_string.equals("ALL"))
		{
			SQLR = getAlarmID(amConditionBeans, TopNCount);
			return SQLR;
		}

		Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
		Vector[] columnValues = new Vector[columnName.size()];

		for (int i = 0; i < columnName.size(); i++)
		{
			columnValues[i] = (Vector) SQLr.FRV_hash.get(columnName.get(i));
		}

		// The first three columns of the managing-node list form one "a.b.c" string per node, for
		// example 1, 2, 3 giving "1.2.3".
		for (int i = 0; i < columnValues[0].size(); i++)
		{
			tempDn.delete(0, tempDn.length());
			tempDn.append(columnValues[0].get(i));
			tempDn.append(".");
			tempDn.append(columnValues[1].get(i));
			tempDn.append(".");
			tempDn.append(columnValues[2].get(i));
			StringDnORG.add(tempDn.toString());

			DbCommon.debugMsg("tempDn -> " + tempDn.toString());
		}

		// narrow the requested dn conditions down to the nodes managed by this login
		Vector getDnCond = amConditionBeans.getDn();
		if (getDnCond != null)
		{
			Vector dnCond = new Vector();

			for (int i = 0; i < getDnCond.size(); i++)
			{
				// Each requested dn filters a fresh copy, so StringDnORG keeps every managed node
				// for the next request. Matches from all requests are appended to dnCond, and
				// overlapping requests can add the same node twice.
				StringDnCLONE = (Vector) StringDnORG.clone();

				int[] intDn = DbCommon.getIntDn((String) getDnCond.elementAt(i));
				int[] StringDnByLoginID;
				Vector delStringDnNum = new Vector();

				DbCommon.debugMsg("intDn's size -> " + intDn.length);

				// One level matches on level 1, two levels on levels 1 and 2, three on all three.
				// Any other length removes nothing, so every managed node is added.
				if (intDn.length == 1)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						// Indexes are removed from highest to lowest, so earlier indexes stay
						// valid. For example, [0, 2] removes 2 and then 0.
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();
				}
				else if (intDn.length == 2)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[1] != StringDnByLoginID[1])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();
				}
				else if (intDn.length == 3)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[1] != StringDnByLoginID[1])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[2] != StringDnByLoginID[2])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					// A request of -1.-1.-1 puts that value into the result as well as any managed
					// nodes that matched it.
					if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1)
					{
						StringDnCLONE.add("-1.-1.-1");
					}
				}

				for (int j = 0; j < StringDnCLONE.size(); j++)
				{
					DbCommon.debugMsg("StringDn[" + (j + 1) + "] -> " + StringDnCLONE.elementAt(j));
					dnCond.add(StringDnCLONE.elementAt(j));
				}
			}

			amConditionBeans.setDn(dnCond);
		}
		else
		{
			// With no dn condition, the condition becomes every managed node plus "-1.-1.-1".
			StringDnORG.add("-1.-1.-1");
			amConditionBeans.setDn(StringDnORG);
		}

		SQLR = getAlarmID(amConditionBeans, TopNCount);

		return SQLR;
	}


    /**
     * extracts fm_alarm_id
     */
    public static SQLResult getAlarmID(AmConditionBeans amConditionBeans, int TopNCount){ 
        // Ranks alarm ids by their summed counts, highest first; a TopNCount of -1 or below
        // returns every id, and 0 returns none.
        DbCommon.traceMsg("TRACE: SQLResult getAlarmId(int)");
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            // The single connection is shared and never closed here; only a connection taken from
            // the pool is released, which is why single_connection is tracked.
            conn = SingleConnection.getConnection();
            if (conn == null){
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            Vector params = new Vector();

            String startTime = amConditionBeans.getStartTime();
            String endTime = amConditionBeans.getEndTime();

            String StatTable = null;
            int reportType = amConditionBeans.getReportType();
            // reportType 1, 2 and 3 select the hourly, daily and monthly table.
            if (reportType == 1){
                StatTable = " from fm_t_hourly_alarms";
            } else if (reportType == 2){
                StatTable = " from fm_t_daily_alarms";
            } else if (reportType == 3){
                StatTable = " from fm_t_monthly_alarms";
            }

            // The ordered inner select is wrapped so only alarm_id comes back, and the limit
            // applies to the ranked rows.
            query.append("select alarm_id from (");
            query.append("select alarm_id, sum(ifnull(count,0)) summary ");
            query.append(StatTable);
            // condFlag is 1 once a where clause exists, so each later condition is joined with "
            // and " instead of opening a second " where ".
            int condFlag = 0;
            //setting dn condition
            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null){
                if (condFlag == 1) query.append(" and ");
                else if (condFlag == 0) query.append(" where ");
                query.append("(");
                // Each DN becomes one parenthesised group of level ids, and groups are joined with
                // "or"; if getIntDn returns {3,7} and then {4}, this builds "((level1_id = 3 and
                // level2_id = 7) or (level1_id = 4))".
                for (int i = 0 ; i < getDnCond.size(); i++){
                    int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                    DbCommon.debugMsg("intDn's size -> " + intDn.length);
                    query.append("(level1_id = " + intDn[0]);
                    for (int j = 1 ; j < intDn.length ; j++){
                        query.append(" and level"+(j+1)+"_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");
                    if (i != (getDnCond.size() - 1)){
                        query.append(" or ");
                    }
                }
                query.append(") "); 
                condFlag = 1;
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000){
                    query.append(" and " + SQLR.FRV_string + " "); 
                }
            } else { 
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(" where ");
                    query.append(SQLR.FRV_string);
                    condFlag = 1;
                }
            }
            
            //setting time period condition
            if (startTime != null){
                if (condFlag == 1) query.append(" and ");
                else if (condFlag == 0) query.append(" where ");
                // Placeholders and params must be added in the same order, because setParameters
                // binds by position.
                query.append("alarm_time between ?");
                params.add(startTime);
                query.append(" and ?");
                params.add(endTime);
                condFlag = 1;
            }
            
            query.append(" group by alarm_id ");

            query.append(" order by summary desc) temp_table");

            // TopNCount is appended to the text, not bound, so it must stay an int.
            if (TopNCount > -1) {
                query.append(" limit " + TopNCount);
            }
            DbCommon.debugMsg("query -> "+query.toString());

            stmt = conn.prepareStatement(query.toString());
            setParameters(stmt, params);
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset,SQLR);
            rset.close();
            stmt.close();      
            if (!single_connection) DbCommon.close(conn);

            if (SQLR.result == 10002){
                DbCommon.debugMsg("[success] no data found");
            } else if (SQLR.result == 10000){
                DbCommon.debugMsg("[success] get alarm id");
            }
            return SQLR;

        } catch (SQLException e) {
            DbCommon.debugMsg("[error] get alarm id");
            SQLR = DbCommon.sqlError(e,SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            // Runs after the explicit closes as well; closing an already closed JDBC statement has
            // no effect, and errors here are ignored so they cannot replace the returned result.
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception e) {}
        }
    }

    /**
     * Limits the requested DNs to the nodes login_id manages, then runs the single-DN query
     * (dn_type 1) or the multi-DN query (dn_type 2); any other dn_type gives 10001.
     */
    public static SQLResult getAlarmsStatistics(int dn_type, String login_id, AmConditionBeans amConditionBeans){
        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics(int,String,AmConditionBeans)");
        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();
        
        Vector StringDnORG = new Vector();
        Vector StringDnCLONE = new Vector();
        StringBuffer tempDn = new StringBuffer();
        
        // get the dn list managed by the user
        SQLr = DbCommon.getManagingNodeList(login_id);
        // "ALL" means the user manages every node, so the request is passed on unchanged.
        if (SQLr.FRV_string.equals("ALL")) {
            if (dn_type == 1) {
                SQLR = getAlarmsStatistics(amConditionBeans);
            } else if ( dn_type ==2) {
                SQLR = getAlarmsStatisticsMultiDn(amConditionBeans);
            } else {
                SQLR.result = 10001;
            }
            return SQLR;
        }
        Vector columnName =(Vector)SQLr.FRV_hash.get("COLUMN_NAME"); // get name of column
        // The managing list must have at least three columns; each row becomes a DN string
        // "level1.level2.level3", such as "3.7.12".
        Vector columnValues[] = new Vector[columnName.size()];

        for (int i = 0 ; i < columnName.size() ; i++ ){
            columnValues[i] = (Vector)SQLr.FRV_hash.get(columnName.get(i));
        }
        for (int i = 0 ; i < columnValues[0].size() ; i++ ){
            tempDn.delete(0,tempDn.length());
            tempDn.append(columnValues[0].get(i));
            tempDn.append(".");
            tempDn.append(columnValues[1].get(i));
            tempDn.append(".");
            tempDn.append(columnValues[2].get(i));
            StringDnORG.add(tempDn.toString());
            DbCommon.debugMsg("tempDn -> " + tempDn.toString());
        }

        Vector getDnCond = amConditionBeans.getDn();

        if(getDnCond != null){
            Vector dnCond = new Vector();

            // intersect the requested dn with the dn managed by the user

            for(int i=0; i<getDnCond.size(); i++){
                // Each requested DN starts from a fresh copy of the managed list, so one request's
                // filtering never affects the next.
                StringDnCLONE = (Vector)StringDnORG.clone();
                int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                Vector delStringDnNum = new Vector();
                DbCommon.debugMsg("intDn's size -> " + intDn.length);

                // A requested DN with n levels keeps only the managed DNs whose first n levels
                // equal it, checked one level at a time.
                if(intDn.length == 1){

                    for (int j = 0; j < StringDnCLONE.size(); j++) {
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j)); //tag Dn which has wrong info.
                        }
                    }

                    // Indices are removed from the highest down, because removing a lower one
                    // first would shift the later entries; with tagged indices {1,3}, 3 is removed
                    // before 1.
                    for (int j = 0; j < delStringDnNum.size(); j++) {
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();
                } else if (intDn.length == 2){

                    for (int j = 0; j < StringDnCLONE.size(); j++) { //first step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if ( intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0; j < StringDnCLONE.size(); j++) { // second step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[1] != StringDnByLoginID[1]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();
                } else if(intDn.length == 3){

                    for (int j = 0; j < StringDnCLONE.size(); j++) { //first step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if ( intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0; j < StringDnCLONE.size(); j++) { // second step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[1] != StringDnByLoginID[1]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0 ; j < StringDnCLONE.size(); j++) { //third step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[2] != StringDnByLoginID[2]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0 ; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    // A fully wildcard request, "-1.-1.-1" (-1 meaning all at that level), is kept
                    // as a condition even after the filtering above.
                    if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {
                        StringDnCLONE.add("-1.-1.-1");
                    }
                } else if (intDn.length >=4){
                    // A DN of four or more levels is kept only when its first three levels are a
                    // managed node.
                    StringDnCLONE.clear();
                    if (StringDnORG.contains(intDn[0] + "." + intDn[1] + "." + intDn[2])) StringDnCLONE.add(getDnCond.elementAt(i));
                }
                for (int j = 0; j < StringDnCLONE.size(); j++) {
                    DbCommon.debugMsg("StringDn[" + (j+1) + "] -> " + StringDnCLONE.elementAt(j));
                    dnCond.add(StringDnCLONE.elementAt(j)); 
                }
            }
            // Survivors of all requests are combined, and duplicates are kept if two requests
            // match the same node.
            if (dnCond.isEmpty()) { SQLR.result = 10002; return SQLR; }
            amConditionBeans.setDn(dnCond); //set intersection value to amConditionBeans object.
        }else {
            // With no DN requested, every managed DN is used, plus the all-wildcard DN.
            StringDnORG.add("-1.-1.-1");
            amConditionBeans.setDn(StringDnORG);
        }
        if (dn_type == 1) {
            SQLR = getAlarmsStatistics(amConditionBeans);
        } else if ( dn_type ==2) {
            SQLR = getAlarmsStatisticsMultiDn(amConditionBeans);
        } else {
            SQLR.result = 10001;
        }
        return SQLR;
    }


    /**
     * Builds one statistics report. startTime and endTime are required, and a missing one gives
     * 10001 before any query runs; the finally block still releases a pool connection on those
     * returns.
     */
    public static SQLResult getAlarmsStatistics(AmConditionBeans amConditionBeans)
    {
        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics()");
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null){
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            Vector params = new Vector();

            //get start and end time
            String startTime = amConditionBeans.getStartTime();
            if(startTime == null){
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                String endTime = amConditionBeans.getEndTime();
                if(endTime == null){
                    DbCommon.debugMsg("[error] end_time is not passed");
                    SQLR.result = 10001;
                    return SQLR;
                } else {

                    //getting para. about report generation
                    String StatTable = null;
                    int reportType = amConditionBeans.getReportType();
                    String time = null;
                    if (reportType == 1){
                        StatTable = " from fm_t_hourly_alarms f";
                        time = "alarm_time";
                    } else if (reportType == 2){
                        StatTable = " from fm_t_daily_alarms f";
                        time = "alarm_time";
                    } else if (reportType == 3){
                        StatTable = " from fm_t_monthly_alarms f";
                        time = "alarm_time";
                    }
                    
                    String dn_alias = "";
                    Vector getDnCond = amConditionBeans.getDn();
                    if(getDnCond != null){
                        // Only the first requested DN is used for the alias lookup; its levels
                        // fill level_id in order and the unused levels stay -1, so a DN may have
                        // at most ten levels.
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0)); 
                        int[] level_id = new int[10];
                        for (int i = 0; i < 10; i++) { //-1:ALL
                            level_id[i] = -1;
                        }

                        for (int i = 0; i < intDn.length; i++) {
                            level_id[i] = intDn[i];
                        }
                        SQLR = DbCommon.getAlias( level_id[0], level_id[1], level_id[2],
                        level_id[3], level_id[4], level_id[5], level_id[6],
                        level_id[7], level_id[8], level_id[9]);

                        if (SQLR.result == 10000){
                            dn_alias = SQLR.FRV_string; 
                        } else {
                            dn_alias = "N/A";
                        }
                    }

                    //getting aggregate type value for making SELECT part of query
                    int selectedType = amConditionBeans.getSelectedType();
                    //setting options for where clause below  
                    int groupCondCount = 0;
                    int alarmIdCondCount = 0;
                    //build query
                    Vector getAlarmIdCond = amConditionBeans.getAlarmId();

                    // selectedType 1 and 4 put one row per time bucket; 2 and 3 put one row per DN
                    // group.
                    if (selectedType == 1){
                        //alarm counts by severity over time
                        query.append("select ");
                        query.append(time); 
                        query.append(" item,");
                        // Pivots severity into columns: 1 critical, 2 major, 3 minor, 4 warning, 5
                        // indeterminate.
                        query.append("sum(if(severity=1,count,0)) critical,sum(if(severity=2,count,0)) major,");
                        query.append("sum(if(severity=3,count,0)) minor,sum(if(severity=4,count,0)) warning,");
                        query.append("sum(if(severity=5,count,0)) indeterminate");    
                    
                    } else if (selectedType == 2){
                        //alarm counts by severity for each MO DN
                        query.append("select ");
                        // The item is the alias of the exact ten-level DN, or if none exists, the
                        // alias of its first three levels with level4_id = -1.
                        query.append(" ifnull((select dn_alias from common_v_alias_list ");
                        query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                        query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
                        query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
                        query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
                        query.append("and level9_id=f.level9_id and level10_id=f.level10_id),"); 
                        query.append("(select dn_alias from common_v_alias_list ");
                        query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                        query.append("and level3_id=f.level3_id and level4_id=-1)) "); 
                        query.append(" item,");
                        query.append("sum(if(severity=1,count,0)) critical,sum(if(severity=2,count,0)) major,");
                        query.append("sum(if(severity=3,count,0)) minor,sum(if(severity=4,count,0)) warning,");
                        query.append("sum(if(severity=5,count,0)) indeterminate");
                 
                    }else if (selectedType == 3){
                        //alarms type for each MO DN group
                       query.append("select ");
                       query.append(" ifnull((select dn_alias from common_v_alias_list ");
                       query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                       query.append("and level3_id=f.level3_id and level4_id=f.level4_id "); 
                       query.append("and level5_id=f.level5_id and level6_id=f.level6_id "); 
                       query.append("and level7_id=f.level7_id and level8_id=f.level8_id "); 
                       query.append("and level9_id=f.level9_id and level10_id=f.level10_id),"); 
                       query.append("(select dn_alias from common_v_alias_list "); 
                       query.append("where level1_id=f.level1_id and level2_id=f.level2_id "); 
                       query.append("and level3_id=f.level3_id and level4_id=-1)) ");  
                       query.append(" item,");  
                       // Types 3 and 4 need a non-null alarm id list and add one column per alarm
                       // id; these params come before the where clause params, matching the order
                       // of placeholders in the text.
                       for (int i = 0; i < getAlarmIdCond.size(); i++){
                           query.append("sum(if(alarm_id=?,count,0)) \"");
                           params.add(getAlarmIdCond.elementAt(i));
                           // The id is also written into the column name, so quoteAlias escapes it
                           // to stay inside the double quotes.
                           query.append(quoteAlias((String)getAlarmIdCond.elementAt(i)) + "\"");
                        if (i < (getAlarmIdCond.size() -1)){
                            query.append(",");
                        }else {
                            query.append(" ");
                        }
                       }
                    }else if (selectedType == 4){
                        //alarm statistics by alarm type over time
                        query.append("select ");
                        query.append(time); 
                        query.append(" item,");
                        for (int i = 0; i<getAlarmIdCond.size(); i++){
                            query.append("sum(if(alarm_id=?,count,0)) \"" +
                            quoteAlias((String)getAlarmIdCond.elementAt(i))+"\"");
                            params.add(getAlarmIdCond.elementAt(i));
                            if (i < (getAlarmIdCond.size() - 1)) query.append(",");
                            else query.append(" ");
                        }
                    }                    

                    query.append(StatTable);

                    //setting where clause condition
                    query.append(" where ");
                    int condFlag = 0;

                    //setting dn condition
                    if (getDnCond != null){
                        query.append("(");
                        for (int i = 0 ; i < getDnCond.size(); i++){
                            int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                            DbCommon.debugMsg("intDn's size -> " + intDn.length);
                            query.append("(level1_id = " + intDn[0]);
                            for (int j = 1 ; j < intDn.length ; j++){
                                query.append(" and level"+(j+1)+"_id = ");
                                query.append(intDn[j]);
                            }
                            query.append(")");
                            if (i != (getDnCond.size() - 1)){
                                query.append(" or ");
                            }
                        }
                        query.append(") "); 
                        condFlag = 1;
                        SQLR = getFmDeletedNeList();
                        if (SQLR.result == 10000){
                            query.append(" and " + SQLR.FRV_string + " "); 
                        }
                    } else { 
                        SQLR = getFmDeletedNeList();
                        if (SQLR.result == 10000) {
                            // No " where " is written here because it was appended above.
                            query. append(SQLR.FRV_string);
                            condFlag = 1;
                        }
                    }

                    // Only the DN or deleted-node condition can set condFlag to 1 before this
                    // point; the time condition is always present.
                    if (condFlag == 1) query.append(" and ");
                    //setting time period condition
                    query.append("alarm_time between ?");
                    params.add(startTime);
                    query.append(" and ?");
                    params.add(endTime);
                    condFlag = 1;

                    //setting group condition
                    Vector getGroupCond = amConditionBeans.getGroup();
                    // Group and alarm id filters are bound parameters and are added after the time
                    // params, in the order they appear in the text.
                    if (getGroupCond != null){
                        if(condFlag == 1)query.append(" and ");
                        query.append("alarm_group in (");
                        groupCondCount = getGroupCond.size();
                        for (int i = 0; i < groupCondCount ; i++){
                            query.append("?");
                            params.add(getGroupCond.elementAt(i));
                            if (i != groupCondCount - 1){
                                query.append(",");
                            }
                        }
                        query.append(") ");
                    }

                    //setting alarm_id condition
                    if (getAlarmIdCond != null){
                        if (condFlag == 1) query.append(" and ");
                        query.append("alarm_id in (");
                        alarmIdCondCount = getAlarmIdCond.size();
                        for (int i = 0 ; i < alarmIdCondCount; i++){
                            query.append("?");
                            params.add(getAlarmIdCond.elementAt(i));
                            if (i != alarmIdCondCount - 1){
                                query.append(",");
                            }
                        }
                        query.append(") ");
                    }

                    //setting group by clause
                    if(selectedType == 1){
                        query.append(" group by ");
                        query.append(time);
                        query.append(" order by ");
                        query.append(time);
                    }else if (selectedType == 2){
                        query.append(" group by ");
                        // Types 2 and 3 need a non-null DN list. Grouping goes one level below the
                        // first requested DN: a two-level DN gives "group by level1_id, level2_id,
                        // level3_id".
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                        for (int i = 0; i < intDn.length+1; i++){
                            query.append(" level"+(i+1)+"_id");
                            if (i != intDn.length){
                            query.append(",");
                            }
                        }
                        query.append(" order by ");
                        query.append(" item ");
                        
                    }else if (selectedType == 3){
                        // Type 3 uses the same grouping as type 2 but adds no order by, so row
                        // order is left to the database.
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                        DbCommon.debugMsg("intDn's size -> " + intDn.length);
                        query.append(" group by ");
                        for (int i = 0; i < intDn.length+1; i++){
                            query.append(" level"+(i+1)+"_id");
                            if (i != intDn.length){
                            query.append(",");
                            }
                        }
                    }else if(selectedType == 4){
                        query.append(" group by ");
                        query.append(time);
                        query.append(" order by ");
                        query.append(time);
                        
                    }

                    DbCommon.debugMsg("query -> "+query.toString());

                    // Every value in params is bound as a string.
                    stmt = conn.prepareStatement(query.toString());
                    setParameters(stmt, params);
                    rset = stmt.executeQuery();
                    SQLR = DbCommon.setHashtable(rset,SQLR);
                    rset.close();
                    stmt.close();
                    if (!single_connection) DbCommon.close(conn);

                    if (SQLR.result == 10002){
                        DbCommon.debugMsg("[success] no data found");
                    } else if (SQLR.result == 10000){
                        DbCommon.debugMsg("[success] get alarms statistics");
                    }

                    return SQLR;
                }
            }
        } catch (SQLException e) {
            DbCommon.debugMsg("[error] get alarms statistics");
            SQLR = DbCommon.sqlError(e,SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception e) {}
        }
    }

    /**
     * Binds params to placeholders 1..n in list order; every element must be a String, or the cast
     * throws.
     */
    private static void setParameters(PreparedStatement pstmt, Vector params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, (String) params.elementAt(i));
        }
    }


	/**
	 * This is to get Alarms Statistics Report.
	 *
	 * @param amConditionBeans Beans Object for Condition of Parameters to use for Alarmm Statistics Report
	 *
	 * @return SQLResult Class
	 */
	public static SQLResult getAlarmsStatisticsMultiDn(AmConditionBeans amConditionBeans){

		DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatisticsMultiDn()");
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		Vector params = new Vector();

		try {

			/************************************
			 * Getting Connection (single connection first, then Connection Pool)
			 ************************************/

			conn = SingleConnection.getConnection();
			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}


			/************************************
			 * Get start_time and end_time
			 ************************************/

			String startTime = amConditionBeans.getStartTime();
			if(startTime == null){
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR ;
			}

			String endTime = amConditionBeans.getEndTime();
			if(endTime == null){
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR ;
			}


			/************************************
		     * Make Query String
			 ************************************/

			String StatTable =  null;
			int reportType =  amConditionBeans.getReportType();
			String time = null ;

			if ( reportType == 1 ) {
				StatTable = " from fm_t_hourly_alarms f";
				time = "alarm_time";
			} else if ( reportType == 2 ) {
				StatTable = " from fm_t_daily_alarms f";
				time = "alarm_time";
			} else if ( reportType == 3 ) {
				StatTable = " from fm_t_monthly_alarms f";
				time = "alarm_time";
			}

			String dn_alias = "";
			Vector getDnCond =  amConditionBeans.getDn();
			if(getDnCond != null) {
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				int[] level_id = new int[10];
				for(int i=0; i<10; i++) level_id[i] = -1;
				for(int i=0; i<intDn.length; i++) level_id[i] = intDn[i];
				SQLR = DbCommon.getAlias(level_id[0],
											level_id[1],
											level_id[2],
											level_id[3],
											level_id[4],
											level_id[5],
											level_id[6],
											level_id[7],
											level_id[8],
											level_id[9] );

				if ( SQLR.result == 10000 ){
					dn_alias = SQLR.FRV_string;
				} else {
					dn_alias = "N/A";
				}
			}
			int selectedType =  amConditionBeans.getSelectedType();
			int groupCondCount = 0;
			int alarmIdCondCount = 0;
			Vector getAlarmIdCond =  amConditionBeans.getAlarmId();

			if ( selectedType == 1 ){
				query.append("select ");
				query.append(time);
				query.append(" item,");
				query.append("sum(if(severity=1,count,0)) critical," +
			 			     "sum(if(severity=2,count,0)) major," +
					   		 "sum(if(severity=3,count,0)) minor," +
					   		 "sum(if(severity=4,count,0)) warning," +
					   		 "sum(if(severity=5,count,0)) indeterminate");
			} else if ( selectedType == 2 ){
				query.append("select ");
				query.append(" ifnull((select dn_alias from common_v_alias_list ");
				query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
				query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
				query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
				query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
				query.append("and level9_id=f.level9_id and level10_id=f.level10_id),");
				query.append("(select dn_alias from common_v_alias_list ");
				query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
				query.append("and level3_id=f.level3_id and level4_id=-1)) ");
				query.append(" item,");
				query.append("sum(if(severity=1,count,0)) critical," +
 			     "sum(if(severity=2,count,0)) major," +
		   		 "sum(if(severity=3,count,0)) minor," +
		   		 "sum(if(severity=4,count,0)) warning," +
		   		 "sum(if(severity=5,count,0)) indeterminate");
			} else if ( selectedType == 3 ){
				query.append("select ");
				query.append(" ifnull((select dn_alias from common_v_alias_list ");
				query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
				query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
				query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
				query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
				query.append("and level9_id=f.level9_id and level10_id=f.level10_id),");
				query.append("(select dn_alias from common_v_alias_list ");
				query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
				query.append("and level3_id=f.level3_id and level4_id=-1)) ");
				query.append(" item,");
				for (int i=0; i<getAlarmIdCond.size(); i++)	{
					query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getAlarmIdCond.elementAt(i))+"\"");
					params.add(getAlarmIdCond.elementAt(i));
					if ( i < getAlarmIdCond.size()-1 ) {
						query.append(",");
					} else {
						query.append(" ");
					}
				}
			} else if ( selectedType == 4 ) {
				query.append("select ");
				query.append(time);
				query.append(" item,");
				for (int i=0; i<getAlarmIdCond.size(); i++)	{
					query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getAlarmIdCond.elementAt(i))+"\"");
					params.add(getAlarmIdCond.elementAt(i));
					if ( i < getAlarmIdCond.size()-1 ) {
						query.append(",");
					} else {
						query.append(" ");
					}
				}
			}

			query.append(StatTable);
			query.append(" where ");

			int condFlag = 0; //0 mean that there is no where condition
			if(getDnCond != null) {
				query.append("(");
				for (int i=0; i<getDnCond.size(); i++)	{
					int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(i));
					DbCommon.debugMsg("intDn's size -> "+intDn.length);
					query.append("(level1_id = ");
					query.append(intDn[0]);
					for(int j=1; j<intDn.length; j++) {
						query.append(" and level"+(j+1)+"_id = ");
						query.append(intDn[j]);
					}
					query.append(")");
					if ( i != getDnCond.size()-1 ) {
						query.append(" or ");

					}
				}
				query.append(") ");
				condFlag = 1;

				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(" and " + SQLR.FRV_string + " ");
				}
			}
			else{
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(SQLR.FRV_string);
					condFlag = 1;
				}

			}

			if ( condFlag == 1 ) query.append(" and ");
			query.append("alarm_time between ?");
			params.add(startTime);
			query.append(" and ?");
			params.add(endTime);
			condFlag = 1;

			Vector getGroupCond =  amConditionBeans.getGroup();
			if(getGroupCond != null) {

				//Add " and " keyword
				if ( condFlag == 1 ) query.append(" and ");

				query.append("alarm_group in (");
				groupCondCount =  getGroupCond.size();
				for (int i=0; i<groupCondCount; i++)	{

					query.append("?");
					params.add(getGroupCond.elementAt(i));

					if ( i != groupCondCount-1)
						query.append(",");
				}
				query.append(") ");
			}

			if(getAlarmIdCond != null) {
				//Add " and " keyword
				if ( condFlag == 1 ) query.append(" and ");
				query.append("alarm_id in (");
				alarmIdCondCount =  getAlarmIdCond.size();
				for (int i=0; i<alarmIdCondCount; i++)	{
					query.append("?");
					params.add(getAlarmIdCond.elementAt(i));
					if ( i != alarmIdCondCount-1) query.append(",");
				}
				query.append(") ");
			}

			if(selectedType == 1) {
				query.append(" group by ");
				query.append(time);
				query.append(" order by ");
				query.append(time);
			} else if(selectedType == 2) {
				query.append(" group by ");
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				for(int i=0; i<intDn.length; i++) {
					query.append(" level"+(i+1)+"_id");
					if(i != intDn.length -1) query.append(",");
				}
				query.append(" order by ");
				query.append(" item ");
			} else if(selectedType == 3) {
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				DbCommon.debugMsg("intDn's size -> "+intDn.length);
				query.append(" group by ");
				for(int i=0; i<intDn.length; i++) {
					query.append(" level"+(i+1)+"_id");
					if(i != intDn.length -1) {
						query.append(",");
					}
				}
			} else if(selectedType == 4) {
				query.append(" group by ");
				query.append(time);
				query.append(" order by ");
				query.append(time);
			}

			DbCommon.debugMsg("query -> "+query.toString());

			stmt = conn.prepareStatement(query.toString());
			for (int i=0; i<params.size(); i++) {
				stmt.setString(i+1, (String)params.elementAt(i));
			}
			rset = stmt.executeQuery();
			SQLR = DbCommon.setHashtable(rset, SQLR);

			rset.close();
			stmt.close();
			if(!single_connection) DbCommon.close(conn);

			if( SQLR.result == 10002 ){
				DbCommon.debugMsg("[success] no data found");
			} else if ( SQLR.result == 10000 ){
				DbCommon.debugMsg("[success] get alarms statistics");
			}
			return SQLR;

		} catch(SQLException e) {

			DbCommon.debugMsg("[error] get alarms statistics");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			if(!single_connection) DbCommon.close(conn);
			return SQLR;

		} finally {

			if(stmt != null) {

				try {

					stmt.close();

				} catch(Exception e) {

					/* Ignore All Errors */
				}
			}

			if((!single_connection) && (conn != null)) {

				try {

					DbCommon.close(conn);

				} catch(Exception e) {

					/* Ignore All Errors */
				}
			}
		}
	}




	/**
	 * This is to get Alarms Statistics Report.
	 * If the managing node list of the account is "ALL", get alarms statistics without condition,
	 * otherwise restrict the requested dns to the managing node list of the account.
	 *
	 * @param login_id  user id to login an NMS
	 * @param amConditionBeans Beans Object for Condition of Parameters to use for Alarmm Statistics Report
	 * @param alarm_id_max_num integer
	 *
	 * @return SQLResult Class
	 */
	public static SQLResult getAlarmsStatistics(String login_id,
												  AmConditionBeans amConditionBeans,
												  int alarm_id_max_num){

		DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics(String,AmConditionBeans,int)");
		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();
		Vector StringDnORG = new Vector();
		Vector StringDnCLONE = new Vector();
		StringBuffer tempDn = new StringBuffer();


		/**
		 * get dn list for the login id.
		 * "ALL" means that the account manages all nodes,
		 * otherwise the result set holds the managing nodes.
		 */
		SQLr = DbCommon.getManagingNodeList(login_id);




		/**
		 * if the account manages all nodes, perform alarm statistics report query without condition.
		 */
		if( SQLr.FRV_string.equals("ALL") ) {



			SQLR = getAlarmsStatistics(amConditionBeans, alarm_id_max_num);
			return SQLR;



		} else {

			/**
			 * filter alarm statistics query conditions for the managing node list
			 */
			Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
			Vector[] columnValues = new Vector[columnName.size()];

			for( int i=0;i<columnName.size();i++){
				columnValues[i] = (Vector)SQLr.FRV_hash.get(columnName.get(i));
			}

			//make an vector of String. ex. 1.2.3

			for(int i=0; i<columnValues[0].size(); i++) {

				tempDn.delete(0,tempDn.length());

				tempDn.append(columnValues[0].get(i));
				tempDn.append(".");
				tempDn.append(columnValues[1].get(i));
				tempDn.append(".");
				tempDn.append(columnValues[2].get(i));
				StringDnORG.add(tempDn.toString());
				DbCommon.debugMsg("tempDn -> "+tempDn.toString());
			}

			Vector getDnCond =  amConditionBeans.getDn();
			if(getDnCond != null) {

				Vector dnCond = new Vector();

				for (int i=0; i<getDnCond.size(); i++)	{

					StringDnCLONE = (Vector)StringDnORG.clone();

					int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(i));

					//keep only the managing nodes whose levels match the levels of the requested dn

					Vector delStringDnNum = new Vector() ;
					DbCommon.debugMsg("intDn's size -> "+intDn.length);


					if(intDn.length == 1) {
						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();


					} else if(intDn.length == 2) {

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[1] != StringDnByLoginID[1]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();


					} else if(intDn.length == 3) {

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[1] != StringDnByLoginID[1]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[2] != StringDnByLoginID[2]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						if(intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {

							StringDnCLONE.add("-1.-1.-1");
						}

					} else if(intDn.length >= 4) {
						StringDnCLONE.clear();
						if (StringDnORG.contains(intDn[0] + "." + intDn[1] + "." + intDn[2])) StringDnCLONE.add(getDnCond.elementAt(i));
					}

					for(int j=0; j< StringDnCLONE.size(); j++) {

						DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+ StringDnCLONE.elementAt(j));
						dnCond.add(StringDnCLONE.elementAt(j));
					}

				}

				if (dnCond.isEmpty()) { SQLR.result = 10002; return SQLR; }
				amConditionBeans.setDn(dnCond);


			} else {

				StringDnORG.add("-1.-1.-1");
				amConditionBeans.setDn(StringDnORG);
			}

			SQLR = getAlarmsStatistics(amConditionBeans, alarm_id_max_num);
			return SQLR;


		}

	}


    /**
     * Builds and runs an alarm statistics query on the hourly, daily or monthly
     * alarm table, grouped according to the selected type.
     *
     * @return SQLResult holding the query result
     */
    public static SQLResult getAlarmsStatistics(AmConditionBeans amConditionBeans,
            int alarm_id_max_num) {

        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics()");

        // initialize result value
        SQLResult SQLR = new SQLResult();

        // define variables for connection
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        // set query
        StringBuffer query = new StringBuffer();
        // values bound to the query placeholders, in order
        Vector params = new Vector();

        try {
            // connection
            conn = SingleConnection.getConnection();

            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            String startTime = amConditionBeans.getStartTime();

            if (startTime == null) {
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;    // ERROR OCCUR
                return SQLR;
            }

            String endTime = amConditionBeans.getEndTime();

            if (endTime == null) {
                DbCommon.debugMsg("[error] end_time is not passed");
                SQLR.result = 10001;    // ERROR OCCUR
                return SQLR;
            }

            // statistics table chosen by report type
            String StatTable = null;
            int reportType = amConditionBeans.getReportType();
            String time = null;

            if ( reportType == 1 ) {
                // if amConditionBeans.getReportType() is "HOURLY"
                // then table name will be fm_t_hourly_alarms
                StatTable = " from fm_t_hourly_alarms f";
                time = "alarm_time";
            } else if ( reportType == 2 ) {
                // if amConditionBeans.getReportType() is "DAILY"
                // then table name will be fm_t_daily_alarms
                StatTable = " from fm_t_daily_alarms f";
                time = "alarm_time";
            } else if ( reportType == 3 ) {
                // if amConditionBeans.getReportType() is "MONTHLY"
                // then table name will be fm_t_monthly_alarms
                StatTable = " from fm_t_monthly_alarms f";
                time = "alarm_time";
            }
            String dn_alias = "";

            // alias of the first requested DN
            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null)
            {
                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                int[] level_id = new int[10];
                for ( int i = 0; i < 10; i++ )
                {
                    level_id[i] = -1;
                }
                for (int i=0; i<intDn.length; i++)
                {
                    level_id[i] = intDn[i];
                }

                SQLR = DbCommon.getAlias(
                        level_id[0], level_id[1], level_id[2], level_id[3], level_id[4],
                        level_id[5], level_id[6], level_id[7], level_id[8], level_id[9]);

                if ( SQLR.result == 10000 ) {
                    dn_alias = SQLR.FRV_string;
                } else {
                    dn_alias = "N/A";
                }
            }

            Vector getIdCond = amConditionBeans.getAlarmId();

            Vector getGroupCond = amConditionBeans.getGroup();

            int selectedType = amConditionBeans.getSelectedType();

            int groupCondCount      = 0;
            int idCondCount         = 0;

            // selectType 1: counts per severity over time
            if ( selectedType == 1 ) {
                // set by Severity info
                query.append("select ");
                query.append(time);
                query.append(" item,");
                query.append("sum(if(severity=1,count,0)) critical,");
                query.append("sum(if(severity=2,count,0)) major,");
                query.append("sum(if(severity=3,count,0)) minor,");
                query.append("sum(if(severity=4,count,0)) warning,");
                query.append("sum(if(severity=5,count,0)) indeterminate");
            }
            // selectType 2: counts per severity for each node
            else if ( selectedType == 2 ) {
                // set by Node Level info
                query.append("select ");
                query.append(" ifnull((select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=f.level4_id and ")
                    .append("level5_id=f.level5_id and level6_id=f.level6_id and ")
                    .append("level7_id=f.level7_id and level8_id=f.level8_id and ")
                    .append("level9_id=f.level9_id and level10_id=f.level10_id),")
                    .append("(select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=-1)) ")
                    .append(" item,");

                query.append("sum(if(severity=1,count,0)) critical,");
                query.append("sum(if(severity=2,count,0)) major,");
                query.append("sum(if(severity=3,count,0)) minor,");
                query.append("sum(if(severity=4,count,0)) warning,");
                query.append("sum(if(severity=5,count,0)) indeterminate");
            }

            // selectType 3: counts per alarm id for each node
            else if ( selectedType == 3 ) {
                // set by Alarm ID info
                query.append("select ");

                query.append(" ifnull((select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=f.level4_id and ")
                    .append("level5_id=f.level5_id and level6_id=f.level6_id and ")
                    .append("level7_id=f.level7_id and level8_id=f.level8_id and ")
                    .append("level9_id=f.level9_id and level10_id=f.level10_id),")
                    .append("(select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=-1)) ")
                    .append(" item,");

                for (int i=0; i<getIdCond.size(); ++i) {
                    query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getIdCond.elementAt(i))+"\"");
                    params.add(getIdCond.elementAt(i));
                    if ( i < ( getIdCond.size() -1 ) ) {
                        query.append(",");
                    } else {
                        query.append(" ");
                    }
                }
            }
            // selectType 4: counts per alarm id over time
            else if ( selectedType == 4 ) {
                // set by Alarm ID info
                query.append("select ");
                query.append(time);
                query.append(" item,");

                for (int i=0; i<getIdCond.size(); ++i) {
                    query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getIdCond.elementAt(i))+"\"");
                    params.add(getIdCond.elementAt(i));
                    if ( i < ( getIdCond.size() -1 ) ) {
                        query.append(",");
                    } else {
                        query.append(" ");
                    }
                }
            }

            query.append(StatTable);

            // start writing predicated query intelligently.
            query.append(" where ");

            int condFlag = 0;
            if ( getDnCond != null ) {
                query.append("(");
                for (int i=0; i<getDnCond.size(); i++)
                {
                    int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));

                    DbCommon.debugMsg("intDn's size -> "+intDn.length);
                    query.append("(level1_id = "+intDn[0]);

                    for (int j=1; j<intDn.length; j++)
                    {
                        query.append(" and level"+(j+1)+"_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");

                    if (i!=(getDnCond.size()-1))
                        query.append(" or ");
                }
                query.append(") ");
                condFlag = 1;

                // exclude alarms of deleted NEs
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(" and "+ SQLR.FRV_string + " ");
                }
            } else {
                // exclude alarms of deleted NEs
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(SQLR.FRV_string);
                    condFlag = 1;
                }
            }

            if ( condFlag == 1 ) {
                query.append(" and ");
            }
            // period with start_time and end_time
            query.append("alarm_time between ?");
            params.add(startTime);
            query.append(" and ?");
            params.add(endTime);
            condFlag = 1;

            // alarm group condition
            if ( getGroupCond != null ) {
                if ( condFlag == 1 ) {
                    query.append(" and ");
                }

                query.append("alarm_group in (");

                groupCondCount = getGroupCond.size();

                for (int i=0; i<groupCondCount; i++){
                    query.append("?");
                    params.add(getGroupCond.elementAt(i));

                    if ( i != groupCondCount -1 ) {
                        query.append(",");
                    }
                }

                query.append(") ");
            }

            // alarm id condition
            if ( getIdCond != null ) {
                if ( condFlag == 1 ) {
                    query.append(" and ");
                }
                query.append("alarm_id in (");
                idCondCount = getIdCond.size();

                for (int i=0; i<idCondCount; i++){
                    query.append("?");
                    params.add(getIdCond.elementAt(i));

                    if ( i != idCondCount -1 ) {
                        query.append(",");
                    }
                }
                query.append(") ");
            }

            // selectType 1: group and order by time
            if ( selectedType == 1 ) {
                query.append(" group by ");
                query.append(time);
                query.append(" order by ");
                query.append(time);

            }
            // selectType 2: group by node levels, order by alias
            else if ( selectedType == 2 ) {
                query.append(" group by ");
                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));

                for ( int i=0; i<intDn.length+1; i++ ) {
                    query.append(" level"+(i+1)+"_id");

                    if ( i != intDn.length ) {
                        query.append(",");
                    }
                }
                query.append(" order by ");
                query.append(" item ");

            }
            // selectType 3: group by node levels
            else if ( selectedType == 3 ) {

                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                DbCommon.debugMsg("intDn's size -> "+intDn.length);
                query.append(" group by ");

                for ( int i=0; i<intDn.length+1; i++ ) {
                    query.append(" level"+(i+1)+"_id");
                    if ( i != intDn.length ) {
                        query.append(",");
                    }
                }
            }
            // selectType 4: group and order by time
            else if ( selectedType == 4 ) {
                query.append(" group by ");
                query.append(time);
                query.append(" order by ");
                query.append(time);
            }

            DbCommon.debugMsg("query -> "+query.toString());

            // send query to database
            stmt = conn.prepareStatement(query.toString());
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, (String)params.elementAt(i));
            }
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            // connection close
            if (!single_connection) {
                DbCommon.close(conn);
            }

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] no data found");
            }
            else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] get alarms statistics");
            }

        } catch (SQLException e) {
            // error handling
            DbCommon.debugMsg("[error] get alarms statistics");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            // connection close
            if (!single_connection) {
                DbCommon.close(conn);
            }

        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch (Exception e) {}
            }
            if (!single_connection)
                if (conn != null) {
                    try { DbCommon.close(conn); } catch (Exception e) {}
                }
        }
        return SQLR;
    }

  /**
   * Restricts the DN condition to the nodes the given login manages, then
   * runs the summary alarm statistics.
   *
   * @param login_id login whose managed node list is used
   * @return SQLResult of getSummaryAlarmsStatistics(AmConditionBeans)
   */
  public static SQLResult getSummaryAlarmsStatistics(String login_id, AmConditionBeans amConditionBeans) {

    DbCommon.traceMsg("TRACE: SQLResult getSummaryAlarmsStatistics(String,AmConditionBeans)");

    SQLResult SQLR = new SQLResult();
    SQLResult SQLr = new SQLResult();

    Vector StringDnORG = new Vector();
    Vector StringDnCLONE = new Vector();
    StringBuffer tempDn = new StringBuffer();


    SQLr = DbCommon.getManagingNodeList(login_id);
    if (SQLr.FRV_string.equals("ALL")) {
      SQLR = getSummaryAlarmsStatistics(amConditionBeans);
      return SQLR;
    }

    Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
    Vector[] columnValues = new Vector[columnName.size()];

    for (int i=0; i<columnName.size(); i++) {
      columnValues[i] = (Vector)SQLr.FRV_hash.get(columnName.get(i));
    }

    // managed nodes as "level1.level2.level3" strings
    for (int i=0; i<columnValues[0].size(); i++) {
      tempDn.delete(0,tempDn.length());
      tempDn.append(columnValues[0].get(i));
      tempDn.append(".");
      tempDn.append(columnValues[1].get(i));
      tempDn.append(".");
      tempDn.append(columnValues[2].get(i));

      StringDnORG.add(tempDn.toString());

      DbCommon.debugMsg("tempDn -> "+tempDn.toString());
    }

    Vector getDnCond = amConditionBeans.getDn();
    if (getDnCond != null) {
      Vector dnCond = new Vector();

      // keep only the managed nodes that match each requested DN level by level
      for (int i=0; i<getDnCond.size(); i++) {

        StringDnCLONE = (Vector)StringDnORG.clone();

        int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
        Vector delStringDnNum = new Vector();

        DbCommon.debugMsg("intDn's size -> "+intDn.length);

        if (intDn.length == 1) {
          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }
          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

        } else if (intDn.length == 2) {

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();


          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[1] != StringDnByLoginID[1]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

        } else if (intDn.length == 3) {
          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[1] != StringDnByLoginID[1]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[2] != StringDnByLoginID[2]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          if ((intDn[0] == -1) && (intDn[1] == -1) && (intDn[2] == -1)) {
            StringDnCLONE.add("-1.-1.-1");
          }

        } else if (intDn.length >= 4) {
          StringDnCLONE.clear();
          if (StringDnORG.contains(intDn[0] + "." + intDn[1] + "." + intDn[2])) StringDnCLONE.add(getDnCond.elementAt(i));
        }

        for(int j = 0; j < StringDnCLONE.size(); j++) {
          DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+
              StringDnCLONE.elementAt(j));

          dnCond.add(StringDnCLONE.elementAt(j));
        }
      }

      if (dnCond.isEmpty()) { SQLR.result = 10002; return SQLR; }
      amConditionBeans.setDn(dnCond);
    } else {
      StringDnORG.add("-1.-1.-1");
      amConditionBeans.setDn(StringDnORG);
    }

    SQLR = getSummaryAlarmsStatistics(amConditionBeans);

    return SQLR;
  }

  /**
   * Doubles backslashes and double quotes so the value can sit inside a double-quoted column
   * alias: a"b becomes a""b, and a\b becomes a\\b.
   */
  private static String quoteAlias(String alias) {
    if (alias == null) {
      return null;
    }
    return alias.replace("\\", "\\\\").replace("\"", "\"\"");
  }



	/**
	 * get summary alarms statistics.
	 * @param AmConditionBeans: Alarm Management Condition Beans
	 * @return SQLResult: result 10000 ==> success,
	 *                    result 10002 ==> no data found,
	 *                    result 10001 ==> start or end time not passed
	 */
	public static SQLResult getSummaryAlarmsStatistics( AmConditionBeans amConditionBeans ){
		
		DbCommon.traceMsg("TRACE: SQLResult getSummaryAlarmsStatistics()");
		
		// -- declare variables --
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		StringBuffer query = new StringBuffer();
		// values bound to the placeholders of the query, in order
		Vector queryParams = new Vector();
		
		try {
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
			
			// -- check alarm management condition beans --
			String startTime = amConditionBeans.getStartTime();
			if(startTime == null){
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			String endTime = amConditionBeans.getEndTime();
			if(endTime == null){
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			
			// -- get report type --
			// 1: hourly, 2: daily, 3: monthly
			int reportType = amConditionBeans.getReportType();
			String StatTable = null;
			String time_format = null;
			String time_cond = null;
			
			if(reportType == 1){
				StatTable = " from fm_t_hourly_alarms";
				time_format = "substring(alarm_time,12,2)";
				time_cond = "alarm_time between ? and ? ";
				queryParams.add(startTime.trim()+" 00");
				queryParams.add(endTime.trim()+" 23");
			}else if(reportType == 2){
				StatTable = " from fm_t_daily_alarms";
				time_format = "substring(alarm_time,9,2)";
				time_cond = "alarm_time between date_format(?,'%Y-%m-%d') and "
                          + "last_day(date_format(?, '%Y-%m-%d')) ";
				queryParams.add(startTime.trim()+"-01");
				queryParams.add(endTime.trim()+"-01");
			}else if(reportType == 3){
				StatTable = " from fm_t_monthly_alarms";
				time_format = "substring(alarm_time,6,2)";
				time_cond = "alarm_time between ? and ? ";
				queryParams.add(startTime.trim()+"-01");
				queryParams.add(endTime.trim()+"-12");
			}
			
			
			// -- get dn --
			StringBuffer DnAlias = new StringBuffer();
			
			Vector getDnCond = amConditionBeans.getDn();
			if(getDnCond != null){
				int[] intDn;
				DnAlias.append("getAlias(");
				intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
				for(int i=0; i<intDn.length; i++){
					DnAlias.append("level"+(i+1)+"_id,");
				}
				DnAlias.append("level"+(intDn.length+1)+"_id,");
				for(int i=0; i<9-intDn.length; i++){
					DnAlias.append("-1");
					if(i != 9-intDn.length-1) {
						DnAlias.append(",");
					}
				}
				DnAlias.append(")");
			}
			
			//-- check what conditions are given
			int groupCondCount = 0;
			int alarmIdCondCount = 0;
			
			//-- make query --
			query.append("select "+time_format+" time, ");
			query.append("sum(if(severity=1,count,0)) critical,");		// critical
			query.append("sum(if(severity=2,count,0)) major,");			// major
			query.append("sum(if(severity=3,count,0)) minor,");			// minor
			query.append("sum(if(severity=4,count,0)) warning,");		// warning
			query.append("sum(if(severity=5,count,0)) indeterminate");	// indeterminate
			query.append(StatTable);
			
			query.append(" where ");
			boolean condFlag = false;
			
			//management node condition
			if(getDnCond != null){
			  query.append("(");
			  for(int i = 0; i < getDnCond.size(); i++) {
				int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
				DbCommon.debugMsg("intDn's size -> "+intDn.length);

				query.append("(level1_id = ");
				query.append(intDn[0]);

				for(int j = 1; j < intDn.length; j++) {
				  query.append(" and level"+(j+1)+"_id = ");
				  query.append(intDn[j]);
				}
				query.append(")");

				if(i != getDnCond.size()-1) {
				  query.append(" or ");
				}
			  }
			  query.append(") ");
			  
			  condFlag = true;
			  
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(" and "+SQLR.FRV_string+" ");
				}
			  
			} else {

			SQLR = getFmDeletedNeList();
			 	if(SQLR.result == 10000){
				query.append(SQLR.FRV_string);
				condFlag = true;
			  }
			}

						
			//time condition
			if(condFlag) {
			  query.append(" and ");
			}
			query.append(time_cond);
			condFlag = true;

			Vector getGroupCond = amConditionBeans.getGroup();
			if(getGroupCond != null){
			  if(condFlag) {
				query.append(" and ");
			  }

			  query.append("alarm_group in (");
			   
			  groupCondCount = getGroupCond.size();
			  for(int i = 0; i < groupCondCount; i++) {
				query.append("?");
				queryParams.add(getGroupCond.elementAt(i));

				if(i != groupCondCount-1) {
				  query.append(",");
				}
			  }
			  query.append(") ");
			}

			Vector getAlarmIdCond = amConditionBeans.getAlarmId();
			if(getAlarmIdCond != null){
			  if(condFlag) {
				query.append(" and ");
			  }

			  query.append("alarm_id in (");
			   
			  alarmIdCondCount = getAlarmIdCond.size();
			  for(int i = 0; i < alarmIdCondCount; i++) {
				query.append("?");
				queryParams.add(getAlarmIdCond.elementAt(i));

				if(i != alarmIdCondCount-1) {
				  query.append(",");
				}
			  }
			  query.append(") ");
			}
			
			
			query.append(" group by "+time_format);
			DbCommon.debugMsg("query -> "+query.toString());
			
			// -- execute query --
			stmt = conn.prepareStatement(query.toString());
			for(int i = 0; i < queryParams.size(); i++) {
				stmt.setString(i+1, (String)queryParams.elementAt(i));
			}
			rset = stmt.executeQuery();
			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
            stmt.close();
			
			if(!single_connection) {
				DbCommon.close(conn);
			}
			
			// -- return hashtable --
			if( SQLR.result == 10002) {
				DbCommon.debugMsg("[success] no data found");
			}else if( SQLR.result == 10000) {
				DbCommon.debugMsg("[success] get alarms statistics");
			}
		
		} catch(SQLException e){
		  DbCommon.debugMsg("[error] get alarms statistics");
		  SQLR = DbCommon.sqlError(e, SQLR);
		  DbCommon.printErrMsg(SQLR);
          if(!single_connection) {
            DbCommon.close(conn);
          }
		} finally {
          if(stmt != null) {
            try{stmt.close();} catch(Exception e){}
          }
          if(!single_connection && conn != null) {
		    try{DbCommon.close(conn);} catch(Exception e){}
          }
		}
		
		return SQLR;
	}
	
	
	/**
	 * get alarms count, limited to the nodes managed by the given login
	 * @param login_id: login id
	 * @param AmConditionBeans: AlarmConditionsBeans instance
	 * @return SQLResult of getAlarmsCount(AmConditionBeans)
	 */
	public static SQLResult getAlarmsCount( String login_id, AmConditionBeans amConditionBeans ){
	    DbCommon.traceMsg("TRACE: SQLResult getAlarmsCount(String,AmConditionBeans)");
	    
	    // -- declare variables --
	    SQLResult SQLR = new SQLResult();
	    SQLResult SQLr = new SQLResult();
		
	    Vector StringDnORG = new Vector();
	    Vector StringDnCLONE = new Vector();
	    StringBuffer tempDn = new StringBuffer();
	    
	    SQLr = DbCommon.getManagingNodeList(login_id);
            if(SQLr.FRV_string.equals("ALL")){
	            SQLR = getAlarmsCount(amConditionBeans);
	            return SQLR;
            }
	
	    Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
            Vector[] columnValues = new Vector[columnName.size()];
            for(int i=0; i<columnName.size(); i++){
                columnValues[i] = (Vector) SQLr.FRV_hash.get(columnName.get(i));
            }
	    
            for(int i=0; i<columnValues[0].size(); i++){
              tempDn.delete(0,tempDn.length());
              tempDn.append(columnValues[0].get(i)); tempDn.append(".");
              tempDn.append(columnValues[1].get(i)); tempDn.append(".");
              tempDn.append(columnValues[2].get(i));
              StringDnORG.add(tempDn.toString());
              DbCommon.debugMsg("tempDn -> "+tempDn.toString());
            } 
            
            // -- check dn from user input --
		Vector getDnCond = amConditionBeans.getDn();
		
		if(getDnCond != null){
	        Vector dnCond = new Vector();
        
		for(int i = 0; i < getDnCond.size(); i++) {
			StringDnCLONE = (Vector)StringDnORG.clone();
            	        int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
            	        Vector delStringDnNum = new Vector();
		
		DbCommon.debugMsg("intDn's size -> "+intDn.length);
		if(intDn.length == 1){
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		}else if(intDn.length == 2){
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[1] != StringDnByLoginID[1]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size()- 1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();		    
		}else if(intDn.length == 3){
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){		
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[1] != StringDnByLoginID[1]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[2] != StringDnByLoginID[2]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();

		    if(intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1){
			StringDnCLONE.add("-1.-1.-1");
		    }
		}else if(intDn.length >= 4){
		    
		    StringDnCLONE.clear();
		    if (StringDnORG.contains(intDn[0] + "." + intDn[1] + "." + intDn[2])) StringDnCLONE.add(getDnCond.elementAt(i));
		}
        
		for(int j=0; j<StringDnCLONE.size(); j++){
			DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+ StringDnCLONE.elementAt(j));
			dnCond.add(StringDnCLONE.elementAt(j));
            	}
		
		}
		
		 if (dnCond.isEmpty()) { SQLR.result = 10002; return SQLR; }
		 amConditionBeans.setDn(dnCond);
		
	} else {
	          	 
			StringDnORG.add("-1.-1.-1");
			amConditionBeans.setDn(StringDnORG);
	    }
	    
	    SQLR = getAlarmsCount(amConditionBeans);
	    return SQLR;
	}


    public static SQLResult getAlarmsCount(AmConditionBeans amConditionBeans) {

        DbCommon.traceMsg("TRACE: SQLResult getAlarmsCount()");

        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        // values bound to the "?" placeholders, in order
        Vector queryParams = new Vector();

        boolean and_clause_valid = false;

        try {

            // The single shared connection is tried first, with the pool as fallback.
            // single_connection tells the close calls below which one was used, since only pool
            // connections are closed here.
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            int tableFlag = 0;
            Vector getTypeCond = amConditionBeans.getType();
            if (getTypeCond == null) {

                DbCommon.debugMsg("[error] type is not selected");
                SQLR.result = 10001;
                return SQLR;
            }
            // Only the first element of the type list is used. It must parse as an int, or
            // NumberFormatException escapes, since only SQLException is caught.
            tableFlag = Integer.parseInt((String) getTypeCond.elementAt(0));

            int clearFlag = 0;
            // Without a clear condition, clearFlag stays 0, which selects the form holding every
            // clear state and later the clear_type filter 1 to 4.
            Vector getClearCond = amConditionBeans.getClear();
            if (getClearCond != null) {
                clearFlag = Integer.parseInt((String) getClearCond.elementAt(0));
            }
            // A clear value other than 1 or 5 reads every clear state, as 0 does.
            if (clearFlag != 1 && clearFlag != 5) clearFlag = 0;

            query.append("select count(*) count from");

            // tableFlag picks the source and clearFlag picks its all, uncleared (1) or cleared (5)
            // form. Flags 5 and 6 both read fm_t_events and differ only by the event_type filter
            // added later.
            switch (tableFlag) {
            case 1:
                if (clearFlag == 0)
                    query.append(" fm_t_alarms where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms where ");
                break;
            case 2:
                if (clearFlag == 0)
                    query.append(" fm_t_alarms_events where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms_events where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms_events where ");
                break;
            case 3:
                if (clearFlag == 0)
                    query.append(" fm_v_all_alarms where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms where ");
                break;
            case 4:
                if (clearFlag == 0)
                    query.append(" fm_v_all_alarms_events where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms_events where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms_events where ");
                break;
            case 5:
                query.append(" fm_t_events where ");
                break;
            case 6:
                query.append(" fm_t_events where ");
                break;
            }

            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null) {
                query.append("(");
                for (int i = 0; i < getDnCond.size(); i++) {
                    // Each DN becomes one parenthesised group of level ids, and the groups are
                    // ORed. For intDn {3, 7} the text is "(level1_id = 3 and level2_id = 7)".
                    int intDn[] = DbCommon.getIntDn((String) getDnCond.elementAt(i));
                    DbCommon.debugMsg("intDn's size -> " + intDn.length);

                    query.append("(level1_id = ");
                    query.append(intDn[0]);
                    for (int j = 1; j < intDn.length; j++) {
                        query.append(" and level" + (j + 1) + "_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");
                    if (i != getDnCond.size() - 1)
                        query.append(" or ");

                }
                query.append(")");

                // The returned object replaces SQLR, so result codes set later in this method are
                // written onto it. With a DN filter present, and_clause_valid becomes true even
                // when the deleted-NE predicate is not appended.
                SQLR = getFmDeletedNeList();

                if (SQLR.result == 10000) {
                    query.append(" and " + SQLR.FRV_string + " ");
                }

                if (!and_clause_valid)
                    and_clause_valid = true;

            } else {

                // Without a DN filter, a predicate follows "where" only if getFmDeletedNeList
                // returned 10000.
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(SQLR.FRV_string);

                    if (!and_clause_valid)
                        and_clause_valid = true;
                }
            }

            Vector getSeverityCond = amConditionBeans.getSeverity();
            if (getSeverityCond != null) {
                // and_clause_valid records whether a predicate already follows "where", so " and "
                // goes only between predicates.
                if (and_clause_valid)
                    query.append(" and ");
                query.append("severity in (");
                // The list must be non-empty, because the last element is read outside the loop
                // and an empty vector throws ArrayIndexOutOfBoundsException; the same holds for the
                // group, alarm id and probable cause lists. Severity entries are parsed to int
                // before they go into the text.
                for (int i = 0; i < getSeverityCond.size() - 1; i++) {
                    query.append(Integer.parseInt((String) getSeverityCond.elementAt(i)));
                    query.append(",");
                }
                query.append(Integer.parseInt((String) getSeverityCond.elementAt(getSeverityCond.size() - 1)));
                query.append(")");

                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getGroupCond = amConditionBeans.getGroup();
            if (getGroupCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("alarm_group in (");
                for (int i = 0; i < getGroupCond.size() - 1; i++) {
                    query.append(Integer.parseInt((String) getGroupCond.elementAt(i)));
                    query.append(",");
                }
                query.append(Integer.parseInt((String) getGroupCond.elementAt(getGroupCond.size() - 1)));
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getAlarmIdCond = amConditionBeans.getAlarmId();
            if (getAlarmIdCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                // Unlike the numeric filters, alarm ids are bound as "?" parameters, so they sit
                // in queryParams ahead of the times.
                query.append("alarm_id in (");
                for (int i = 0; i < getAlarmIdCond.size() - 1; i++) {
                    query.append("?");
                    queryParams.add(getAlarmIdCond.elementAt(i));
                    query.append(",");
                }
                query.append("?");
                queryParams.add(getAlarmIdCond.elementAt(getAlarmIdCond.size() - 1));
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getAckCond = amConditionBeans.getAck();
            if (getAckCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("ack_type = ");
                query.append(Integer.parseInt((String) getAckCond.elementAt(0)));
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            // tableFlag 1 and 3 keep event_type 1, 5 keeps 2 and 6 keeps 3. Flags 2 and 4 add no
            // event_type filter.
            if (tableFlag == 1 || tableFlag == 3 ) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("event_type = 1 ");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }else if(tableFlag == 5){
            	 if (and_clause_valid)
                     query.append(" and ");
                 query.append("event_type = 2 ");
                 if (!and_clause_valid)
                     and_clause_valid = true;
            }else if(tableFlag == 6){
            	 if (and_clause_valid)
                     query.append(" and ");
                 query.append("event_type = 3 ");
                 if (!and_clause_valid)
                     and_clause_valid = true;
            }
            String startTime = amConditionBeans.getStartTime();
            if (startTime == null) {
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("alarm_time between date_format(?");
                queryParams.add(startTime);
                query.append(",'%Y-%m-%d %H:%i:%S')");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            String endTime = amConditionBeans.getEndTime();
            if (endTime == null) {
                DbCommon.debugMsg("[error] end_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                // This is the upper bound of the BETWEEN begun above, so " and " is appended
                // unconditionally rather than through and_clause_valid. Both bounds are inclusive.
                query.append(" and date_format(?");
                queryParams.add(endTime);
                query.append(",'%Y-%m-%d %H:%i:%S')");
            }
            Vector probCauseIntCond = amConditionBeans.getProbCauseInt();
            if (probCauseIntCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("probcause_int in (");
                for (int i = 0; i < probCauseIntCond.size() - 1; i++) {
                    query.append((probCauseIntCond.elementAt(i)));
                    query.append(",");
                }
                // probCauseInt entries are Integer objects, not strings, and are written into the
                // text directly.
                query.append(((Integer) probCauseIntCond.elementAt(probCauseIntCond.size() - 1)).intValue());
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            // clearFlag 5 keeps clear types 2 to 4, 1 keeps only type 1, and any other value keeps
            // 1 to 4.
            if (clearFlag == 5) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type in (2,3,4)");
            } else if (clearFlag == 1) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type = 1");
            } else {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type in (1,2,3,4)");
            }
            DbCommon.debugMsg("query -> " + query.toString());
            stmt = conn.prepareStatement(query.toString());
            // JDBC parameters are 1-based. They are bound in the order they were added to
            // queryParams, which must match the order of "?" in the text: alarm ids first, then
            // start time, then end time. Every value is bound as a string.
            for (int i = 0; i < queryParams.size(); i++) {
                stmt.setString(i + 1, (String) queryParams.elementAt(i));
            }
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            if (single_connection == false) {
                DbCommon.close(conn);
            }

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Alarm Data.");
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get Alarm Data.");
            }

            return SQLR;

        } catch (SQLException e) {
            DbCommon.debugMsg("[error] error occurred while getting Alarm Data.");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (single_connection == false) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            // The early returns for a missing type, start time or end time happen after a
            // connection was taken, and this block releases a pool connection on those paths. A
            // connection from SingleConnection is never closed by this method.
            if (single_connection == false && conn != null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception e) {
                }
            }
        }

    }
    

    /**
     * Limits the DN filter to the nodes login_id manages, then delegates to the overload without
     * login_id. The DN list in amConditionBeans is replaced, so the caller's object is changed.
     */
    public static SQLResult getAlarmsInfo(String login_id, int paragraph_no, int row_count_per_paragraph,
            AmConditionBeans amConditionBeans) {

        DbCommon.traceMsg("SQLResult getAlarmsInfo(String, int, int, AmConditionBeans)");

        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();

        Vector StringDnORG = new Vector();
        Vector StringDnCLONE = new Vector();
        StringBuffer tempDn = new StringBuffer();


        SQLr = DbCommon.getManagingNodeList(login_id);

        // "ALL" means no node restriction for this login, so the conditions pass through
        // unchanged.
        if (SQLr.FRV_string.equals("ALL")) {
            SQLR = getAlarmsInfo(paragraph_no, row_count_per_paragraph, amConditionBeans);
            return SQLR;
        } else {

            // FRV_hash maps "COLUMN_NAME" to the column names and each name to that column's
            // values. The first three columns are read as the three DN levels, so the node list
            // needs at least three columns.
            Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
            Vector columnValues[] = new Vector[columnName.size()];

            for (int i = 0; i < columnName.size(); i++) {
                columnValues[i] = (Vector) SQLr.FRV_hash.get(columnName.get(i));
            }

            // Each managed node becomes a dotted DN string: a row 10, 2, 7 gives "10.2.7".
            for (int i = 0; i < columnValues[0].size(); i++) {
                tempDn.delete(0, tempDn.length());

                tempDn.append(columnValues[0].get(i));
                tempDn.append(".");
                tempDn.append(columnValues[1].get(i));
                tempDn.append(".");
                tempDn.append(columnValues[2].get(i));
                StringDnORG.add(tempDn.toString());

                DbCommon.debugMsg("tempDn -> " + tempDn.toString());
            }

            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null) {

                Vector dnCond = new Vector();

                for (int i = 0; i < getDnCond.size(); i++) {

                    // Each requested DN filters a fresh copy of the managed list, so nodes kept
                    // for one DN are not lost to the next. Overlapping requests add the same node
                    // more than once.
                    StringDnCLONE = (Vector) StringDnORG.clone();
                    int intDn[] = DbCommon.getIntDn((String) getDnCond.elementAt(i));
                    Vector delStringDnNum = new Vector();

                    DbCommon.debugMsg("intDn's size -> " + intDn.length);

                    // A one-level DN keeps managed nodes with the same level 1. Two levels also
                    // match level 2, and three levels match all three. Each level is a separate
                    // pass over what the previous pass kept.
                    if (intDn.length == 1) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        // Indexes were collected in ascending order, so they are removed from the
                        // last one back. Removing the lowest first would shift the later
                        // positions. For example, with indexes 1 and 3 in [a,b,c,d], index 3 goes
                        // first and index 1 second, leaving [a,c].
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        // delStringDnNum is reused by the next pass, so it must be emptied between
                        // passes.
                        delStringDnNum.clear();

                    }
                    else if (intDn.length == 2) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[1] != StringDnByLoginID[1]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                    }
                    else if (intDn.length == 3) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[1] != StringDnByLoginID[1]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[2] != StringDnByLoginID[2]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        // A requested DN of -1.-1.-1 is added to the result even when no managed
                        // node matched it.
                        if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {
                            StringDnCLONE.add("-1.-1.-1");
                        }

                    }
                    else if (intDn.length >= 4) {
                        // A DN deeper than three levels is kept only when its first three levels
                        // are a managed node.
                        StringDnCLONE.clear();
                        if (StringDnORG.contains(intDn[0] + "." + intDn[1] + "." + intDn[2])) StringDnCLONE.add(getDnCond.elementAt(i));
                    }

                    for (int j = 0; j < StringDnCLONE.size(); j++) {
                        DbCommon.debugMsg("StringDn[" + (j + 1) + "] -> " + StringDnCLONE.elementAt(j));
                        dnCond.add(StringDnCLONE.elementAt(j));
                    }
                }
                if (dnCond.isEmpty()) { SQLR.result = 10002; return SQLR; }
                amConditionBeans.setDn(dnCond);
            }
            else {
                // With no DN requested, the whole managed list plus "-1.-1.-1" becomes the filter.
                StringDnORG.add("-1.-1.-1");
                amConditionBeans.setDn(StringDnORG);
            }

            SQLR = getAlarmsInfo(paragraph_no, row_count_per_paragraph, amConditionBeans);
            return SQLR;
        }
    }


	/**
	 * Runs in two passes. The first pages through fm_t_alarms_events for matching seq_no values.
	 * The second loads the full rows for those seq_no values from the table or view chosen by type
	 * and clear flag. paragraph_no is 1-based, and each non-null condition vector must hold at
	 * least one element.
	 */
	public static SQLResult getAlarmsInfo(int paragraph_no,
			int row_count_per_paragraph,
			AmConditionBeans amConditionBeans) {
		
		DbCommon.traceMsg("SQLResult getAlarmsInfo(int, int, AmConditionBeans)");
		SQLResult SQLR = new SQLResult();
		
		boolean		single_connection = true;
		Connection	conn  			  = null;
		Statement	stmt  			  = null;
		PreparedStatement	pstmt	  = null;
		ResultSet	rset  			  = null;
		Vector		params			  = new Vector();
		
		StringBuffer query = new StringBuffer();
		StringBuffer conditions = new StringBuffer();
		String target_table = null;
		boolean and_clause_valid = false;
		Vector v_seq_no = new Vector();
		int db_count = 0;
		
		try
		{
			// The single connection is used when available, otherwise a pooled one; only a pooled
			// connection is closed by this method.
			conn = SingleConnection.getConnection();
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			stmt = conn.createStatement();
			
			int tableFlag = 0;
			Vector getTypeCond = amConditionBeans.getType();
			if(getTypeCond == null) {
				DbCommon.debugMsg("[error] type is not selected");
				SQLR.result = 10001;
				return SQLR;
			}
			// Only the first element of the type and clear vectors is used.
			tableFlag = Integer.parseInt((String) (getTypeCond.elementAt(0)));
			
			int clearFlag = 0;
			Vector getClearCond = amConditionBeans.getClear();
			if(getClearCond != null)
				clearFlag = Integer.parseInt((String) (getClearCond.elementAt(0)));
			// A clear value other than 1 or 5 reads every clear state, as 0 does.
			if(clearFlag != 1 && clearFlag != 5) clearFlag = 0;
			
			// Types 5 and 6 read the same table and differ only in the event_type filter added
			// below.
			switch (tableFlag) {
			case 1: //ALARM
				if(clearFlag == 0) target_table = "fm_t_alarms";
				else if(clearFlag == 1) target_table = "fm_v_uncleared_alarms";
				else if(clearFlag == 5) target_table = "fm_v_cleared_alarms";
				break;
			case 2: //ALARM-EVENT	
				if(clearFlag == 0) target_table = "fm_v_alarms_events";
				else if(clearFlag == 1) target_table = "fm_v_uncleared_alarms_events";
				else if(clearFlag == 5) target_table = "fm_v_cleared_alarms_events";
				break;
			case 3: //ALL ALARM
				if(clearFlag == 0) target_table = "fm_v_all_alarms";
				else if(clearFlag == 1) target_table = "fm_v_uncleared_alarms";
				else if(clearFlag == 5) target_table = "fm_v_cleared_alarms";
				break;
			case 4: //ALL ALARM-EVENT	
				if(clearFlag == 0) target_table = "fm_v_all_alarms_events";
				else if(clearFlag == 1) target_table = "fm_v_uncleared_alarms_events";
				else if(clearFlag == 5) target_table = "fm_v_cleared_alarms_events";
				break;
			case 5: //EVENT
				target_table = "fm_t_events";
				break;
			case 6:
				target_table = "fm_t_events";
				break;
			}
			
			int sort_item = amConditionBeans.getSortItem();
			int sort_type = amConditionBeans.getSortType();
			
			// Sort items 0 to 3 are accepted; 0 adds no order by clause.
			if(sort_item == 0 || sort_item == 1 || sort_item == 2 || sort_item == 3) {
			
			} else {
				SQLR.result = 10001;
				DbCommon.debugMsg("sort_item & sort_type is not selected.");
				return SQLR;
			}

			Vector getDnCond = amConditionBeans.getDn();
			if (getDnCond != null) {
				// Each DN becomes a group of ANDed level ids, e.g. ids {3,7} give "(level1_id = 3
				// and level2_id = 7)". Groups are ORed and wrapped in outer parentheses, so the
				// following " and " applies to the whole set.
				conditions.append("(");
				for (int i = 0; i < getDnCond.size(); i++) {					
					 
					int[] intDn = DbCommon.getIntDn((String) getDnCond.elementAt(i));	
					DbCommon.debugMsg("intDn's size -> " + intDn.length);
					
					conditions.append("(level1_id = ");
					conditions.append(intDn[0]);
							
					for(int j = 1;j < intDn.length;j++) {
						conditions.append(" and level" + (j + 1) + "_id = ");
						conditions.append(intDn[j]);
					}
					conditions.append(")");
					if(i != (getDnCond.size() - 1)) 
						conditions.append(" or ");
				} //end of for
				
				conditions.append(")");
				
				// SQLR is replaced by this call. The deleted-NE condition is added only when it
				// returns 10000, and any later early return hands back this object.
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					conditions.append(" and " + SQLR.FRV_string + " ");
				}
				
				// and_clause_valid records that conditions is non-empty, so the next clause needs
				// an " and " prefix.
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			} else {
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					conditions.append(SQLR.FRV_string);
					
					if(!and_clause_valid) {
						and_clause_valid = true;
					}
				}

			} //end of if(getDnCond != null)
			
			Vector getSeverityCond = amConditionBeans.getSeverity();
			if (getSeverityCond != null) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				// The column being sorted on is compared without rtrim; other columns go through
				// rtrim.
				if(sort_item == 3) 
					conditions.append("severity in (");
				else
					conditions.append("rtrim(severity) in (");
				
				for (int i = 0; i < getSeverityCond.size() - 1; i++) {
					// Values go through Integer.parseInt; a non-numeric string throws
					// NumberFormatException, which the SQLException handler does not catch.
					conditions.append(Integer.parseInt((String) getSeverityCond
							.elementAt(i)));
					conditions.append(",");
				}
				
				conditions.append(Integer
						.parseInt((String) getSeverityCond
								.elementAt(getSeverityCond.size() - 1)));
				
				conditions.append(")");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			} else {
				// When sorting by severity without a severity filter, a condition on that column
				// is still added.
				if (sort_item == 3) {
					if(and_clause_valid) {
						conditions.append(" and ");
					}
					conditions.append("severity >= 0");
					
					if(!and_clause_valid) {
						and_clause_valid = true;
					}
				}
			}

			Vector getGroupCond = amConditionBeans.getGroup();
			if (getGroupCond != null) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				if(sort_item == 2)
					conditions.append("alarm_group in (");
				else
					conditions.append("rtrim(alarm_group) in (");
				
				for (int i = 0; i < getGroupCond.size() - 1; i++) {
					conditions.append(Integer.parseInt((String) getGroupCond
							.elementAt(i)));
					conditions.append(",");
				}
				
				conditions.append(Integer.parseInt((String) getGroupCond
						.elementAt(getGroupCond.size() - 1)));
				
				conditions.append(")");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			} else {
				if (sort_item == 2) {
					if(and_clause_valid) {
						conditions.append(" and ");
					}
					
					conditions.append("alarm_group > -1");
					
					if(!and_clause_valid) {
						and_clause_valid = true;
					}
				}
			}
			
			Vector getAlarmIdCond = amConditionBeans.getAlarmId();
			if (getAlarmIdCond != null) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				// values are bound as statement parameters
				conditions.append("alarm_id in (");
				// Placeholders are added in the same order as params: alarm ids, then start time,
				// then end time. setString below binds them by that position.
				for (int i = 0; i < getAlarmIdCond.size() - 1; i++) {
					conditions.append("?");
					params.add(getAlarmIdCond.elementAt(i));
					conditions.append(",");
				}
				conditions.append("?");
				params.add(getAlarmIdCond.elementAt(getAlarmIdCond.size() - 1));
				conditions.append(")");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			}
			
			Vector getAckCond = amConditionBeans.getAck();
			if (getAckCond != null) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				conditions.append("ack_type = ");
				conditions.append(Integer.parseInt((String) getAckCond.elementAt(0)));
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			}
			
			if(tableFlag == 1 || tableFlag == 3) { // ALARM
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				conditions.append("event_type = 1 ");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			} else if(tableFlag == 5) { // EVENT
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				conditions.append("event_type = 2 ");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			} else if(tableFlag == 6) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				conditions.append("event_type = 3 ");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			}
			
			String startTime = amConditionBeans.getStartTime();
			if(startTime == null) {
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			// From this clause on, and_clause_valid is always true, so every later clause starts
			// with " and ".
			if(and_clause_valid) {
				conditions.append(" and ");
			}
			
			if(sort_item == 1) 
				conditions.append("alarm_time between date_format(");
			else 
				conditions.append("rtrim(alarm_time) between date_format(");
				
			conditions.append("?");
			params.add(startTime);
			conditions.append(",'%Y-%m-%d %H:%i:%S')");
			
			if(!and_clause_valid) {
				and_clause_valid = true;
			}
			
			String endTime = amConditionBeans.getEndTime();
			if(endTime == null){
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			conditions.append(" and date_format(");
			conditions.append("?");
			params.add(endTime);
			conditions.append(",'%Y-%m-%d %H:%i:%S')");

			// Add probCauseInt to condition
			Vector probCauseIntCond = amConditionBeans.getProbCauseInt();
			if(probCauseIntCond != null) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}

				conditions.append("probcause_int in (");
				for(int i=0; i<probCauseIntCond.size()-1; i++) {
					conditions.append(probCauseIntCond.elementAt(i));
					conditions.append(",");
				}
				
				// Elements here must be Integer objects; the last one is cast, the others are
				// appended through toString.
				conditions.append(((Integer)probCauseIntCond.elementAt(probCauseIntCond.size()-1)).intValue());
				conditions.append(")");
				
				if(!and_clause_valid) {
					and_clause_valid = true;
				}
			}

			// Clear flag 5 matches clear types 2 to 4, flag 1 only type 1, and any other value
			// types 1 to 4. This clause is always present.
			if(clearFlag == 5) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}

				conditions.append("rtrim(clear_type) in (2,3,4)");
			} else if(clearFlag == 1) {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				conditions.append("rtrim(clear_type) = 1");
			} else {
				if(and_clause_valid) {
					conditions.append(" and ");
				}
				
				conditions.append("rtrim(clear_type) in (1,2,3,4)");
			}

			
			query.setLength(0);
			query.append("select seq_no from fm_t_alarms_events");
			query.append(" where ");
			query.append(conditions.toString());
		
			if(sort_item == 1) {
				if(sort_type ==1) query.append(" order by alarm_time asc");
				else if(sort_type == 2) query.append(" order by alarm_time desc");
			} else if(sort_item == 2) {
				if(sort_type ==1) query.append(" order by alarm_group asc");
				else if(sort_type == 2) query.append(" order by alarm_group desc");
			} else if(sort_item == 3) {
				if(sort_type ==1) query.append(" order by severity asc");
				else if(sort_type == 2) query.append(" order by severity desc");	
			}
			
			if(paragraph_no == 1) {
				// Offset is (paragraph_no - 1) * row_count_per_paragraph, e.g. paragraph 3 with 50
				// rows gives "limit 100, 50". A zero or negative paragraph_no returns 10001.
				query.append(" limit 0, " + row_count_per_paragraph);
			} else if(paragraph_no > 1) {
				query.append(" limit " + ((paragraph_no - 1) * row_count_per_paragraph) 
						+ ", " + row_count_per_paragraph);
			} else {
				SQLR.result = 10001;
				SQLR.reason = "paragraph_no is beyond value";
				return SQLR;
			}	
			
			DbCommon.debugMsg("query -> " + query.toString());
			
			pstmt = conn.prepareStatement(query.toString());
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(i + 1, (String) params.elementAt(i));
			}
			rset = pstmt.executeQuery();
			while(rset.next()) {
				v_seq_no.add(rset.getString("seq_no"));
				db_count++;			
			}
			rset.close();
			pstmt.close();
			
			// Returning here keeps v_seq_no non-empty, so the loops below always write the closing
			// parenthesis of the in list.
			if(db_count <= 0) {
				SQLR.result = 10002;
				return SQLR;
			}
			
			query.setLength(0);
			query.append("select seq_no, ");
			// location_alias uses the alias of the full 10-level location. It falls back to the
			// alias stored with level4_id = -1 for the first three levels, then appends "-" and
			// lloc unless lloc starts with "N/A".
			query.append(" concat(ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=-1)), ");
			query.append("if(substring(f.lloc,1,3)='N/A','',concat('-',lloc))) ");
			query.append("as location_alias, ");
			query.append("event_type,date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
			query.append("severity,service_affect,alarm_group,alarm_id,probcause_str,");
			query.append("additional_text,ack_type,ack_user,date_format(ack_time,'%Y-%m-%d %H:%i:%S') ack_time, ");
			query.append("clear_type,clear_user,date_format(clear_time,'%Y-%m-%d %H:%i:%S') clear_time, ");
			query.append("gen_count,reserve_int,reserve_str,concat(duration_time,'') duration_time, ne_type, ne_version from ");
						
			// This view is replaced by a union of fm_t_alarms and fm_t_events, each filtered by
			// the seq_no list and aliased f like the other targets.
			if(target_table.equals("fm_v_alarms_events")) {
				query.append("(select * from fm_t_alarms ");
				query.append(" where seq_no in (");
				for(int i = 0; i < v_seq_no.size();i++) {
				    query.append(v_seq_no.elementAt(i));
					if(i < v_seq_no.size() - 1)
						query.append(",");
					else
						query.append(") ");
				}
				query.append("union all ");
				query.append("select * from fm_t_events ");
				query.append(" where seq_no in (");
				for(int i = 0; i < v_seq_no.size(); i++) {
				    query.append(v_seq_no.elementAt(i));
					if(i < v_seq_no.size() - 1)
						query.append(",");
					else
						query.append(")) f ");
				}
			} else {
				query.append(target_table + " f ");
			    query.append(" where seq_no in (");
			    for(int i = 0; i < v_seq_no.size();i++) {
					query.append(v_seq_no.elementAt(i));
					if(i < v_seq_no.size() - 1)
						query.append(",");
					else
						query.append(")");
				}
			}
					
			// The in list does not keep the order of the first query, so the same order by is
			// applied again.
			if(sort_item == 1) {
				if(sort_type ==1) query.append(" order by alarm_time asc");
				else if(sort_type == 2) query.append(" order by alarm_time desc");
			} else if(sort_item == 2) {
				if(sort_type ==1) query.append(" order by alarm_group asc");
				else if(sort_type == 2) query.append(" order by alarm_group desc");
			} else if(sort_item == 3) {
				if(sort_type ==1) query.append(" order by severity asc");
				else if(sort_type == 2) query.append(" order by severity desc");	
			}
			
			DbCommon.debugMsg("query -> " + query.toString());
			
			// The seq_no values from the first query are concatenated into the text rather than
			// bound, and run on the plain Statement.
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);
			
			rset.close();
			stmt.close();
			if(!single_connection)
				DbCommon.close(conn);
			
			if(SQLR.result == 10002) {
				DbCommon.debugMsg("[success] There are none Alarm Data.");
			} else if(SQLR.result == 10000) {
				DbCommon.debugMsg("[success] successfully get Alarm Data.");
			}	
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] error occurred while getting Alarm Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_connection)
				DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if (pstmt != null)
				try
				{
					pstmt.close();
				}
				catch (Exception eDB)
				{
				}
			
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception eDB)
				{
				}
			
			// Releases a pooled connection on every path, including early returns and unchecked
			// exceptions.
			if (!single_connection)
				if (conn != null)
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception eDB)
					{
					}
		}
	}


	
	public static SQLResult setHistoryInfoChange(int type, Vector v_seq_no, String operator_name)
	{
		DbCommon.traceMsg("TRACE: SQLResult setHistoryInfoChange(int,Vector,String)");
	
		SQLResult SQLR = new SQLResult();

		boolean single_connection = true;

		Connection		conn = null;
		Statement		stmt = null;
		ResultSet		rset = null;
		StringBuffer	query = new StringBuffer();

		// for query execution
		int		db_execution = 0;
	
		try		{
			conn = SingleConnection.getConnection(); 
			if (conn == null)
				{
				conn = ConnectionPool.getConnection();
				single_connection = false;
				}
	
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			if( type == 1 )	{// clear operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set clear_type = 3 , clear_time = now() ");
				query.append(", clear_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("', ");
				query.append("duration_time = unix_timestamp(date_format(now(),");
				query.append("'%Y-%m-%d %H:%i:%S')) - unix_timestamp(alarm_time) ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set clear_type = 3 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			
				// record each cleared alarm in the listener table
				Fm_T_Listener fm_listener = new Fm_T_Listener();
				for(int i=0; i < v_seq_no.size(); i++)	{
					query.setLength(0);
					query.append("select level1_id, level2_id, level3_id, level4_id, level5_id, ");
					query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
					query.append("ifnull((select dn_alias from common_v_alias_list ");
					query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
					query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
					query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
					query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
					query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
					query.append("as location_alias, ");
					query.append("event_type, date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
					query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, ");
					query.append("probcause_str, additional_text, clear_type, reserve_int, reserve_str ");
					query.append("from fm_t_alarms f where seq_no = ");
					query.append(v_seq_no.elementAt(i).toString());
					DbCommon.debugMsg("query -> " + query.toString() );

					rset = stmt.executeQuery(query.toString());
					if( !rset.isBeforeFirst() ) continue; // no alarm row for this seq_no
					while( rset.next() )	{
						fm_listener.level1_id = rset.getInt("level1_id");
						fm_listener.level2_id = rset.getInt("level2_id");
						fm_listener.level3_id = rset.getInt("level3_id");
						fm_listener.level4_id = rset.getInt("level4_id");
						fm_listener.level5_id = rset.getInt("level5_id");
						fm_listener.level6_id = rset.getInt("level6_id");
						fm_listener.level7_id = rset.getInt("level7_id");
						fm_listener.level8_id = rset.getInt("level8_id");
						fm_listener.level9_id = rset.getInt("level9_id");
						fm_listener.level10_id = rset.getInt("level10_id");
						fm_listener.lloc = rset.getString("lloc");
						fm_listener.location_alias = rset.getString("location_alias");
						fm_listener.event_type = rset.getInt("event_type");
						fm_listener.display_type = 50;
						fm_listener.alarm_time = rset.getString("alarm_time");
						fm_listener.severity =  rset.getInt("severity");
						fm_listener.service_affect = rset.getInt("service_affect");
						fm_listener.alarm_group = rset.getInt("alarm_group");
						fm_listener.alarm_id = Integer.toString(3004);
						fm_listener.probcause_int = -1;
						fm_listener.probcause_str = rset.getString("probcause_str");
						fm_listener.additional_text = rset.getString("additional_text");
						fm_listener.clear_type = rset.getInt("clear_type");
						fm_listener.reserve_int = 3004;   
						fm_listener.reserve_str = rset.getString("reserve_str");
					}	

					if( fm_listener.lloc == null ) {
						// lloc is stored as N/A when the alarm has no location
						fm_listener.lloc = "N/A";
					}
	
					query.setLength(0);
					query.append("insert into fm_t_listener(");
					query.append("ne_type,ne_version,msg_name,level1_id,level2_id,");
					query.append("level3_id,level4_id,level5_id,level6_id,level7_id,");
					query.append("level8_id,level9_id,level10_id,lloc,location_alias,");
					query.append("event_type,display_type,alarm_time,severity,service_affect,");
					query.append("alarm_group,alarm_id,probcause_int,probcause_str,additional_text,");
					query.append("clear_type,reserve_int,reserve_str");
					query.append(") values(");
					query.append("'nms','v1','revison',");
					query.append("?,?,?,?,?,?,?,?,?,?,");
					query.append("?,?,?,?,");
					query.append("date_format(?,'%Y-%m-%d %H:%i:%S'),");
					query.append("?,?,?,?,?,?,?,?,?,?");
					query.append(")");
					DbCommon.debugMsg("query -> " + query.toString() );
					PreparedStatement pstmt = conn.prepareStatement(query.toString());
					try {
						pstmt.setInt(1, fm_listener.level1_id);
						pstmt.setInt(2, fm_listener.level2_id);
						pstmt.setInt(3, fm_listener.level3_id);
						pstmt.setInt(4, fm_listener.level4_id);
						pstmt.setInt(5, fm_listener.level5_id);
						pstmt.setInt(6, fm_listener.level6_id);
						pstmt.setInt(7, fm_listener.level7_id);
						pstmt.setInt(8, fm_listener.level8_id);
						pstmt.setInt(9, fm_listener.level9_id);
						pstmt.setInt(10, fm_listener.level10_id);
						pstmt.setString(11, fm_listener.lloc);
						pstmt.setString(12, String.valueOf(fm_listener.location_alias));
						pstmt.setInt(13, fm_listener.event_type);
						pstmt.setInt(14, fm_listener.display_type);
						pstmt.setString(15, String.valueOf(fm_listener.alarm_time));
						pstmt.setInt(16, fm_listener.severity);
						pstmt.setInt(17, fm_listener.service_affect);
						pstmt.setInt(18, fm_listener.alarm_group);
						pstmt.setString(19, String.valueOf(fm_listener.alarm_id));
						pstmt.setInt(20, fm_listener.probcause_int);
						pstmt.setString(21, String.valueOf(fm_listener.probcause_str));
						pstmt.setString(22, String.valueOf(fm_listener.additional_text));
						pstmt.setInt(23, fm_listener.clear_type);
						pstmt.setInt(24, fm_listener.reserve_int);
						pstmt.setString(25, String.valueOf(fm_listener.reserve_str));
						db_execution = pstmt.executeUpdate();
					}
					finally {
						pstmt.close();
					}
					if( db_execution <= 0 )
						DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
					else
						DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
				}

			}
	
			else if( type == 2 )	{	// ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 2 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 2 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else if( type == 3 )	{	// not_ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 1 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 1 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else {	// unknown type
				SQLR.result = 10001;
				SQLR.reason = "type is not selected properly";
			}
	
			stmt.close();
			conn.commit();
	
			conn.setAutoCommit(true);
			if (!single_connection) DbCommon.close(conn);

			if( db_execution <= 0 )
				DbCommon.debugMsg("[fail] fail set history info change.");
			else
				DbCommon.debugMsg("[success] successfully set history info change.");
			if( type >= 1 && type <= 3 )
				SQLR.result = 10000;
			return SQLR;
		}
		catch( SQLException e ) {
			DbCommon.debugMsg("[error] error occurred while setting History Info change.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch(SQLException ex) {
				DbCommon.debugMsg("[error] change conn status about auto commit to true");
			}
	
			if (!single_connection) DbCommon.close(conn);
	
			return SQLR;
		}
		finally {
			if (stmt != null) try {	stmt.close(); } catch(Exception ignore) {}
			if (!single_connection && conn != null) try { DbCommon.close(conn); } catch(Exception ignore) {}
		}
	}
	
	public static SQLResult setHistoryInfoChange(int type, Vector v_seq_no, String operator_name,
												 Vector o_fm_t_listener)
	{
		DbCommon.traceMsg("TRACE: SQLResult setHistoryInfoChange(int,Vector,String,Vector)");
	
		SQLResult SQLR = new SQLResult();

		boolean single_connection = true;

		Connection		conn = null;
		Statement		stmt = null;
		ResultSet		rset = null;
		StringBuffer	query = new StringBuffer();

		// for query execution
		int		db_execution = 0;
		

		try		{
			conn = SingleConnection.getConnection(); 
			if (conn == null)
				{
				conn = ConnectionPool.getConnection();
				single_connection = false;
				}
	
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			if( type == 1 )	{// clear operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set clear_type = 3 , clear_time = now() ");
				query.append(", clear_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("', ");
				query.append("duration_time = unix_timestamp(date_format(now(),");
				query.append("'%Y-%m-%d %H:%i:%S')) - unix_timestamp(alarm_time) ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());

				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set clear_type = 3 ");
				query.append("where seq_no in (");
					for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());

				// collect the cleared alarms into the output vector
				Fm_T_Listener	fm_listener = null;
				for(int i=0; i < v_seq_no.size(); i++)	{
					query.setLength(0);
					query.append("select ne_type, ne_version, msg_name, level1_id, level2_id, level3_id, level4_id, level5_id, ");
					query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
					query.append("ifnull((select dn_alias from common_v_alias_list ");
					query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
					query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
					query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
					query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
					query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
					query.append("as location_alias, ");
					query.append("event_type, date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
					query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, ");
					query.append("probcause_str, additional_text, clear_type, reserve_int, reserve_str ");
					query.append("from fm_t_alarms f where seq_no = ");
					query.append(v_seq_no.elementAt(i).toString());
					DbCommon.debugMsg("query -> " + query.toString() );
	
					rset = stmt.executeQuery(query.toString());
					if( rset.next() ) {
						fm_listener = new Fm_T_Listener();
						fm_listener.ne_type = rset.getString("ne_type");
						fm_listener.ne_version = rset.getString("ne_version");
						fm_listener.msg_name = rset.getString("msg_name");
						fm_listener.level1_id = rset.getInt("level1_id");
						fm_listener.level2_id = rset.getInt("level2_id");
						fm_listener.level3_id = rset.getInt("level3_id");
						fm_listener.level4_id = rset.getInt("level4_id");
						fm_listener.level5_id = rset.getInt("level5_id");
						fm_listener.level6_id = rset.getInt("level6_id");
						fm_listener.level7_id = rset.getInt("level7_id");
						fm_listener.level8_id = rset.getInt("level8_id");
						fm_listener.level9_id = rset.getInt("level9_id");
						fm_listener.level10_id = rset.getInt("level10_id");
						fm_listener.lloc = rset.getString("lloc");
						fm_listener.location_alias = rset.getString("location_alias");
						fm_listener.event_type = rset.getInt("event_type");
						fm_listener.display_type = 50;
						fm_listener.alarm_time = rset.getString("alarm_time");
						fm_listener.severity =  rset.getInt("severity");
						fm_listener.service_affect = rset.getInt("service_affect");
						fm_listener.alarm_group = rset.getInt("alarm_group");
						fm_listener.alarm_id = rset.getString("alarm_id");
						fm_listener.probcause_int = rset.getInt("probcause_int");
						fm_listener.probcause_str = rset.getString("probcause_str");
						fm_listener.additional_text = rset.getString("additional_text");
						fm_listener.clear_type = rset.getInt("clear_type");
						fm_listener.reserve_int = rset.getInt("reserve_int");
						fm_listener.reserve_str = rset.getString("reserve_str");
						o_fm_t_listener.addElement(fm_listener);
					}
				}
				
				rset.close();
			}
	
			else if( type == 2 )	{	// ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 2 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 2 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else if( type == 3 )	{	// not_ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 1 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 1 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else {	// unknown type
				SQLR.result = 10001;
				SQLR.reason = "type is not selected properly";
			}
	
			stmt.close();
			conn.commit();
	
			conn.setAutoCommit(true);
			if (!single_connection) DbCommon.close(conn);

			if( db_execution <= 0 )
				DbCommon.debugMsg("[fail] fail set history info change.");
			else
				DbCommon.debugMsg("[success] successfully set history info change.");
			if( type >= 1 && type <= 3 )
				SQLR.result = 10000;
			return SQLR;
		}
		catch( SQLException e ) {
			DbCommon.debugMsg("[error] error occurred while setting History Info change.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch(SQLException ex) {
				DbCommon.debugMsg("[error] change conn status about auto commit to true");
			}
	
			if (!single_connection) DbCommon.close(conn);
	
			return SQLR;
		}
		finally {
			if (stmt != null) try {	stmt.close(); } catch(Exception ignore) {}
			if (!single_connection && conn != null) try { DbCommon.close(conn); } catch(Exception ignore) {}
		}
	}



	
	/**
	 * Builds and runs one page of alarm/event rows filtered by amConditionBeans. The type, start
	 * time and end time are required, and a missing one returns 10001 without querying. A
	 * sort_item outside 0 to 3 also returns 10001.
	 */
	public static SQLResult getAlarmsData(int paragraph_no, 
										  int row_count_per_paragraph,
										  AmConditionBeans amConditionBeans)
	{
		DbCommon.traceMsg("SQLResult getAlarmsData(int, int, AmConditionBeans)");
		
		SQLResult SQLR = new SQLResult();
		
		boolean   single_connection = true;
		Connection conn = null;

		Statement stmt  = null;
		ResultSet rset  = null;
		StringBuffer query = new StringBuffer();
		StringBuffer conditions = new StringBuffer();
		String target_table = null;
		boolean and_clause_valid = false;

		
		try
		{
			conn = SingleConnection.getConnection();
			if(conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();
			
			/*------------------------------------------------------------------------
			 * set a table name
			 *-----------------------------------------------------------------------*/
			int tableFlag = 0;
			// A null type vector means no source was chosen, so the method stops before building
			// any SQL.
			Vector getTypeCond = amConditionBeans.getType();
			if(getTypeCond == null)
			{
				DbCommon.debugMsg("[error] type is not selected");
				SQLR.result = 10001;
				return SQLR;
			}
			else
			{
				tableFlag = Integer.parseInt((String)getTypeCond.elementAt(0));
			}
			
			int clearFlag = 0;
			Vector getClearCond = amConditionBeans.getClear();
			if(getClearCond != null)
				clearFlag = Integer.parseInt((String)getClearCond.elementAt(0));
			// A clear value other than 1 or 5 reads every clear state, as 0 does.
			if(clearFlag != 1 && clearFlag != 5) clearFlag = 0;
			
			// Only the first element of the type and clear vectors is read. A type outside 1 to 5
			// leaves target_table null.
			switch(tableFlag)
			{
				case 1: /* Alarms */
					if(clearFlag == 0)
						target_table = "fm_t_alarms";
					else if(clearFlag == 1)
						target_table = "fm_v_uncleared_alarms";
					else if(clearFlag == 5)
						target_table = "fm_v_cleared_alarms";
					break;
				case 2: /* Alarms + Events */
					if(clearFlag == 0)
						target_table = "fm_v_alarms_events";
					else if(clearFlag == 1)
						target_table = "fm_v_uncleared_alarms_events";
					else if(clearFlag == 5)
						target_table = "fm_v_cleared_alarms_events";
					break;
				case 3: /* All Alarms */
					if(clearFlag == 0)
						target_table = "fm_v_all_alarms";
					else if(clearFlag == 1)
						target_table = "fm_v_uncleared_alarms";
					else if(clearFlag == 5)
						target_table = "fm_v_cleared_alarms";
					break;
				case 4: /* All Alarms + Events */
					if(clearFlag == 0)
						target_table = "fm_v_all_alarms_events";
					else if(clearFlag == 1)
						target_table = "fm_v_uncleared_alarms_events";
					else if(clearFlag == 5)
						target_table = "fm_v_cleared_alarms_events";
					break;
				case 5: /* Events */
					target_table = "fm_t_events";
					break;
			}
					
			int sort_item = amConditionBeans.getSortItem();
			int sort_type = amConditionBeans.getSortType();
	
			// A sort_item of 0 passes this check and produces no ORDER BY. Likewise, a sort_type
			// other than 1 or 2 adds no ordering.
			if(sort_item != 0 && sort_item != 1 && sort_item != 2 && sort_item != 3)
			{
				SQLR.result = 10001;
				DbCommon.debugMsg("sort_item & sort_type is not selected.");
				return SQLR;
			}
	
			int[] intDn;

			/*-----------------------------------------------------------------------------
			 * make DN clause
			 *----------------------------------------------------------------------------*/
			Vector getDnCond = amConditionBeans.getDn();
			if(getDnCond != null)
			{
				conditions.append("(");
				for(int i = 0 ; i < getDnCond.size() ; i++)
				{
					// Each DN becomes one parenthesised group of equalities, and groups are joined
					// by " or ". For example, level ids {3,7} give "(level1_id = 3 and level2_id =
					// 7)".
					intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
					DbCommon.debugMsg("intDn's size -> "+intDn.length);
					conditions.append("(level1_id = ");
					conditions.append(intDn[0]);
					
					for(int j = 1 ; j < intDn.length ; j++)
					{
						conditions.append(" and level"+(j+1)+"_id = ");
						conditions.append(intDn[j]);
					}

					conditions.append(")");

					if(i != getDnCond.size()-1)
						conditions.append(" or ");
				}
				conditions.append(")");
	
				if(!and_clause_valid) 
					and_clause_valid = true;
			}
			
			/*-----------------------------------------------------------------------------
			 * make Severity clause
			 *----------------------------------------------------------------------------*/
			Vector getSeverityCond = amConditionBeans.getSeverity();
			if(getSeverityCond != null)
			{
				if(and_clause_valid)
					conditions.append(" and ");

				// The bare column is used only when it is also the sort column; otherwise it is
				// wrapped in rtrim.
				if(sort_item == 3) conditions.append("severity in (");
				else conditions.append("rtrim(severity) in (");
				// The loop writes every value but the last followed by a comma, and the last is
				// written after it. The vector therefore needs at least one element, or
				// elementAt(-1) throws.
				for(int i = 0 ; i < getSeverityCond.size()-1 ; i++)
				{
					// A non-numeric value throws NumberFormatException. The SQLException handler
					// does not catch it, but the finally block still runs.
					conditions.append(Integer.parseInt(((String)getSeverityCond.elementAt(i))));
					conditions.append(",");
				}
				conditions.append(Integer.parseInt(((String)getSeverityCond.
												elementAt(getSeverityCond.size()-1))));
				conditions.append(")");
				
				if(!and_clause_valid) 
					and_clause_valid = true;
			}
			else if(sort_item == 3)
			{
				if(and_clause_valid)
					conditions.append(" and ");

				// Sorting by severity with no severity filter still adds a condition on that
				// column, matching any value of 0 or above.
				conditions.append("severity >= 0");

				if(!and_clause_valid) 
					and_clause_valid = true;
			}
	
			/*-----------------------------------------------------------------------------
			 * make Alarm Group clause
			 *----------------------------------------------------------------------------*/
			Vector getGroupCond = amConditionBeans.getGroup();
			if(getGroupCond != null)
			{
				if(and_clause_valid)
					conditions.append(" and ");

				if(sort_item == 2) conditions.append("alarm_group in (");
				else conditions.append("rtrim(alarm_group) in (");
				for(int i = 0 ; i < getGroupCond.size()-1 ; i++)
				{
					conditions.append(Integer.parseInt(((String)getGroupCond.elementAt(i))));
					conditions.append(",");
				}
				conditions.append(Integer.parseInt(((String)getGroupCond.
												elementAt(getGroupCond.size()-1))));
				conditions.append(")");
				
				if(!and_clause_valid) 
					and_clause_valid = true;
			}
			else if(sort_item == 2)
			{
				if(and_clause_valid)
					conditions.append(" and ");

				// Sorting by group with no group filter still adds a condition on alarm_group,
				// matching any value above -1.
				conditions.append("alarm_group > -1");

				if(!and_clause_valid) 
					and_clause_valid = true;
			}
	
			/*-----------------------------------------------------------------------------
			 * make Alarm Id clause
			 *----------------------------------------------------------------------------*/
			Vector getAlarmIdCond = amConditionBeans.getAlarmId();
			if(getAlarmIdCond != null)
			{
				if(and_clause_valid)
					conditions.append(" and ");
				
				// Each id is parsed as an int, then quoted. For example, ids "12" and "40" give
				// alarm_id in ('12','40').
				conditions.append("alarm_id in ('");
				for(int i = 0 ; i < getAlarmIdCond.size()-1 ; i++)
				{
					conditions.append(Integer.parseInt(((String)getAlarmIdCond.elementAt(i))));
					conditions.append("','");
				}
				conditions.append(Integer.parseInt(((String)getAlarmIdCond.
												elementAt(getAlarmIdCond.size()-1))));
				conditions.append("')");
				
				if(!and_clause_valid) 
					and_clause_valid = true;
			}
	
			/*-----------------------------------------------------------------------------
			 * make Acknowledgement clause
			 *----------------------------------------------------------------------------*/
			Vector getAckCond = amConditionBeans.getAck();
			if(getAckCond != null)
			{
				if(and_clause_valid)
					conditions.append(" and ");
				
				conditions.append("ack_type = ");
				conditions.append(Integer.parseInt((String)getAckCond.elementAt(0)));
				
				if(!and_clause_valid) 
					and_clause_valid = true;
			}
			
			/*---------------------------------------------------------------------------
			 * event_type clause
			 *---------------------------------------------------------------------------*/
			 if(tableFlag == 1 || tableFlag == 3)
			 {
			 	if(and_clause_valid)
			 	{
					conditions.append(" and ");
			 	}

			 	conditions.append("event_type = 1 ");

			 	if(!and_clause_valid)
			 		and_clause_valid = true;
			 }
			 else if(tableFlag == 5)
			 {
			 	if(and_clause_valid)
			 	{
			 		conditions.append(" and ");
			 	}
			 	
			 	conditions.append("event_type = 2 ");
			 	
			 	if(!and_clause_valid)
			 		and_clause_valid = true;
			 }
					 
	
			/*-----------------------------------------------------------------------------
			 * alarm_time's start condition
			 *----------------------------------------------------------------------------*/
			String startTime = amConditionBeans.getStartTime();
			if(startTime == null)
			{
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			// From here on and_clause_valid is always true, so every later clause is joined with "
			// and ".
			if(and_clause_valid)
				conditions.append(" and ");

			// Only when sorting by alarm_time is the bare column compared; otherwise it is wrapped
			// in rtrim.
			if(sort_item == 1) conditions.append("alarm_time between date_format(");
			else conditions.append("rtrim(alarm_time) between date_format(");
			conditions.append("?,'%Y-%m-%d %H:%i:%S')");
			
			if(!and_clause_valid) 
				and_clause_valid = true;
	
			/*-----------------------------------------------------------------------------
			 * end_time's end condition
			 *----------------------------------------------------------------------------*/
			String endTime = amConditionBeans.getEndTime();
			if(endTime == null)
			{
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			// This appends only the upper bound of the BETWEEN begun by the start-time clause, so
			// it must directly follow that clause. The two '?' placeholders become parameters 1
			// and 2.
			conditions.append(" and date_format(?,'%Y-%m-%d %H:%i:%S')");

			Vector probCauseIntCond = amConditionBeans.getProbCauseInt();
			if(probCauseIntCond != null)
			{
				if(and_clause_valid)
					conditions.append(" and ");
				
				conditions.append("probcause_int in (");
				for(int i = 0 ; i < probCauseIntCond.size()-1 ; i++)
				{
					conditions.append(probCauseIntCond.elementAt(i));
					conditions.append(",");
				}
				// Unlike the other condition vectors, probCause values are taken as Integer
				// objects rather than parsed from strings. The last element must be an Integer or
				// the cast throws.
				conditions.append(((Integer)probCauseIntCond.elementAt(probCauseIntCond.size()-1)).intValue());
				conditions.append(")");
				
				if(!and_clause_valid) 
					and_clause_valid = true;
			}

			// Clear value 5 selects clear_type 2 to 4, and 1 selects clear_type 1. Any other value
			// selects clear_type 1 to 4.
			if(clearFlag == 5)
			{
				if(and_clause_valid)
					conditions.append(" and ");
					
				//clearflag에 용어 재정립 필요
				conditions.append("rtrim(clear_type) in (2,3,4)");
			}
			else if(clearFlag == 1)
			{			
				if(and_clause_valid)
					conditions.append(" and ");

				conditions.append("rtrim(clear_type) = 1");
			}
			else 
			{
				if(and_clause_valid)
					conditions.append(" and ");
					
				conditions.append("rtrim(clear_type) in (1,2,3,4)");
			}
			

	
			/*-----------------------------------------------------------------------------
			 * target_table assemble
			 *----------------------------------------------------------------------------*/
			query.append("select seq_no, ");
			// The alias lookup tries the full ten-level DN first. If that finds nothing, it uses
			// the alias whose level4_id is -1 for the same first three levels. A '-' and lloc are
			// then appended unless lloc starts with 'N/A'.
			query.append(" concat(ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id), ");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=-1)), ");
			query.append("if(substring(f.lloc,1,3)='N/A','',concat('-',lloc))) ");
			query.append("as location_alias, ");
			query.append("event_type,date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
			query.append("severity,service_affect,alarm_group,alarm_id,probcause_str,");
			query.append("additional_text,ack_type,ack_user,date_format(ack_time,'%Y-%m-%d %H:%i:%S') ack_time, ");
			query.append("clear_type,clear_user,date_format(clear_time,'%Y-%m-%d %H:%i:%S') clear_time, ");
			query.append("gen_count,reserve_int,reserve_str from ");
			query.append(target_table + " f ");
            query.append(" where seq_no in (");
            
            // MariaDB refuses a limit inside "in (select ...)", so the page of seq_no is read
            // first, as in getAlarmsInfo, and then fills the in list of this select.
            String select_clause = query.toString();
            query.setLength(0);
            query.append("select seq_no from fm_t_alarms_events");
            	query.append(" where ");
            	query.append(conditions.toString());
	
				/*---------------------------------------------------------------------------
				 * ordering & desc/asc
				 *---------------------------------------------------------------------------*/
				int order_start = query.length();
				if(sort_item == 1)
				{
					if(sort_type == 1)
						query.append(" order by alarm_time asc");
					else if(sort_type == 2)
						query.append(" order by alarm_time desc");
				}
				else if(sort_item == 2)
				{
					if(sort_type == 1)
						query.append(" order by alarm_group asc");
					else if(sort_type == 2)
						query.append(" order by alarm_group desc");
				}
				else if(sort_item == 3)
				{
					if(sort_type == 1)
						query.append(" order by severity asc");
					else if(sort_type == 2)
						query.append(" order by severity desc");
				}
				// the in list does not keep the page's order, so the same order by is applied again
				String order_clause = query.substring(order_start);

				if(paragraph_no == 1)
				{ 
					query.append(" limit 0, " + row_count_per_paragraph);
				}
				else if(paragraph_no > 1)
				{
					// Page offsets are zero-based. For example, paragraph_no 3 with 50 rows per
					// paragraph gives " limit 100, 50".
					query.append(" limit " + (paragraph_no-1)*row_count_per_paragraph + 
								 ", " + row_count_per_paragraph);
				}
				else
				{
					// A paragraph_no of zero or below returns 10001 with a reason before any query
					// is run.
					SQLR.result = 10001;
					SQLR.reason = "paragraph_no is beyond value";
					return SQLR;
				}             
			
			DbCommon.debugMsg("query -> "+query.toString());
		
			/*-----------------------------------------------------------------------------
			 * query running
			 *----------------------------------------------------------------------------*/
			PreparedStatement pstmt = conn.prepareStatement(query.toString());
			// The plain statement is closed and replaced by the prepared one, so the finally block
			// closes whichever statement ran the query.
			stmt.close();
			stmt = pstmt;
			pstmt.setString(1, startTime);
			pstmt.setString(2, endTime);
			rset = pstmt.executeQuery();
			query.setLength(0);
			query.append(select_clause);
			int db_count = 0;
			while(rset.next())
				query.append((db_count++ == 0 ? "" : ",") + rset.getString("seq_no"));
			rset.close();
			stmt.close();
			if(db_count == 0)
			{
				SQLR.result = 10002;
				return SQLR;
			}
			query.append(")" + order_clause);
			DbCommon.debugMsg("query -> "+query.toString());
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);
	
			rset.close();
			stmt.close();

			/*-----------------------------------------------------------------------------
			 * connection close
			 *----------------------------------------------------------------------------*/
			if(!single_connection) DbCommon.close(conn);
	
			// 10000 marks rows found, 10002 marks no rows, and 10001 marks any failure in this
			// class.
			if(SQLR.result == 10002)
				DbCommon.debugMsg("[success] There are none Alarm Data.");
			else if(SQLR.result == 10000)
				DbCommon.debugMsg("[success] successfully get Alarm Data.");

			return SQLR;
		}
		catch(SQLException e)
		{
			DbCommon.debugMsg("[error] error occurred while getting Alarm Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			
			if(!single_connection) DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if(stmt != null)
				try{ stmt.close(); }	catch(Exception e){ }
			if(!single_connection && conn != null)
				try{ DbCommon.close(conn); }	catch(Exception e){ }
		}
	}


	/**
	 * get uncleared alarms from fm_v_uncleared_alarms together with
	 * the alarms in fm_t_listener newer than the last one in fm_t_alarms_events.
	 */
	public static SQLResult getUnclearedHistoryAlarms()
	{
		DbCommon.traceMsg("SQLResult getUnclearedHistoryAlarms()");
		
		SQLResult SQLR = new SQLResult();

		boolean   single_connection = true;
		Connection conn = null;
		
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		
		try
		{
			conn = SingleConnection.getConnection();
			if(conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			
			stmt = conn.createStatement();

			// The listener maximum is read first because the second query embeds it as a literal
			// upper bound.
			query.append("select max(seq_no) seq_no from fm_t_listener");
			
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
			{
				// On an empty fm_t_listener, max() yields one row holding NULL, and getLong reads
				// it as 0. The listener half of the union then uses 0 as its upper seq_no bound.
				SQLR.FRV_long = rset.getLong("seq_no");
			}

			query.setLength(0);
			
			query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
			query.append("ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			// When the full ten-level DN has no alias, the location alias falls back to 'N/A'.
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
			query.append("as location_alias, ");
			query.append("event_type,date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time,");
			query.append("severity,service_affect,alarm_group,");
			query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
			query.append("reserve_int,reserve_str from (");
			query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
			query.append("event_type,alarm_time,severity,service_affect,alarm_group,");
			query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
			query.append("reserve_int,reserve_str from fm_v_uncleared_alarms ");
			// UNION without ALL drops rows that are identical in every selected column across the
			// two sources.
			query.append("union ");
			query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
			query.append("event_type,alarm_time,severity,service_affect,alarm_group,");
			query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
			query.append("reserve_int,reserve_str from fm_t_listener ");
			query.append("where severity in (1,2,3,4,5) and event_type=1 ");
			// Listener rows are kept after the newest event_type 1 seq_no in fm_t_alarms_events, up
			// to and including the listener maximum read above.
			query.append("and seq_no > (select max(seq_no) from fm_t_alarms_events ");
			query.append("where event_type=1) and seq_no <= " + SQLR.FRV_long);
			query.append(") "); /* for union */
			query.append(" f");

			DbCommon.debugMsg("query -> "+query.toString());
		
			// Running a new query on the same statement closes the result set from the first
			// query.
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable_long(rset, SQLR);
			
			rset.close();
			stmt.close();
	
			if(!single_connection) DbCommon.close(conn);
	
			if(SQLR.result == 10002)
				DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on fm_t_listener and fm_t_alarms.");
			else if(SQLR.result == 10000)
				DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
	
			return SQLR;
		}
		catch(SQLException e)
		{
			DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if(!single_connection) DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if(stmt != null)
				try{ stmt.close(); }	catch(Exception e){ }
			if(!single_connection && conn != null)
				try{ DbCommon.close(conn); }	catch(Exception e){ }
		}
	}
	
	

	
	/**
	  * <b>getUnclearedAllAlarms</b><br>
	  * Method to get All Uncleared Alarms for Specified Directory 
	  * @param level1_id
	  * @param level2_id
	  * @param level3_id 
	  * @param level4_id
	  * @param level5_id
	  * @param level6_id 
	  * @param level7_id
	  * @param level8_id
	  * @param level9_id
	  * @param level10_id
	  * @see com.samsung.nms.db.fm.DbFm
	  * @see com.samsung.nms.db.common.SQLResult
	**/ 
	public static SQLResult getUnclearedAllAlarms(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id,
			                               int level6_id, int level7_id, int level8_id, int level9_id, int level10_id) {
		DbCommon.traceMsg("SQLResult getUnclearedAllAlarms()");
		SQLResult SQLR = new SQLResult();
    	boolean single_connection = true;
    	Connection conn = null;
    	Statement stmt = null;
    	ResultSet rset = null;
    	StringBuffer query = new StringBuffer();        

    	try {
    		// get database single connection.
    		conn = SingleConnection.getConnection();
        	if (conn == null) {
        		// get database connection.
        		conn = ConnectionPool.getConnection();
        		single_connection = false;
        	}
    		stmt = conn.createStatement();
    		
    		// Snapshot of the newest listener seq_no, kept in FRV_long. It is the upper bound of
    		// the listener window below. If the table is empty, getLong turns the SQL NULL into 0.
    		query.append("select max(seq_no) seq_no from fm_t_listener");
    		rset = stmt.executeQuery(query.toString());
    		if (rset.next()) {
    			SQLR.FRV_long = rset.getLong("seq_no");
    		}
    		
    		query.setLength(0);
    		query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,"); 
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		// Directories with no alias row in common_v_alias_list get 'N/A'.
    		query.append("ifnull((select dn_alias from common_v_alias_list ");
    		query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
    		query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
    		query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
    		query.append("and level7_id=f.level7_id and level8_id=f.level8_id and level9_id=f.level9_id ");
    		query.append("and level10_id=f.level10_id),'N/A') as location_alias, ");
    		query.append("event_type,date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time,");
    		query.append("severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from ");
    		query.append("(select level1_id,level2_id,level3_id,level4_id,level5_id,");
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		query.append("event_type,alarm_time,severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from fm_v_uncleared_alarms ");
    		// A plain union drops a listener row that is identical to one in
    		// fm_v_uncleared_alarms, so that alarm is returned once.
    		query.append("union ");
    		query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		query.append("event_type,alarm_time,severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from fm_t_listener ");
    		query.append("where severity in (1,2,3,4,5) and event_type=1 ");
    		// Listener rows are taken after the last event_type 1 seq_no in fm_t_alarms_events, up
    		// to and including the snapshot.
    		query.append("and seq_no > (select max(seq_no) from fm_t_alarms_events ");
    		query.append("where event_type=1) and seq_no <= "+SQLR.FRV_long);
    		query.append(") f");
    		query.append(" where ");
    		
    		// A -1 at level 1 means no directory filter, because the condition then matches every
    		// row whose level1_id is not -1. Otherwise each deeper level is added only while every
    		// level above it is set. The first -1 ends the filter, so ids below it are ignored: 3,
    		// 5, -1, 7 filters on level1_id=3 and level2_id=5 only.
    		if (level1_id == -1) {
        		query.append("f.level1_id!="+level1_id);
        	} else {
        		query.append("f.level1_id="+level1_id);
        		if (level2_id != -1) {
        			query.append(" and f.level2_id="+level2_id);
        			if (level3_id != -1) {
        				query.append(" and f.level3_id="+level3_id);
        				if (level4_id != -1) {
        					query.append(" and f.level4_id="+level4_id);	        					
        					if (level5_id != -1) {
        						query.append(" and f.level5_id="+level5_id);
        						if (level6_id != -1) {
        							query.append(" and f.level6_id="+level6_id);
        							if (level7_id != -1) {
        								query.append(" and f.level7_id="+level7_id);
        								if (level8_id != -1) {
        									query.append(" and f.level8_id="+level8_id);
        									if (level9_id != -1) {
        										query.append(" and f.level9_id="+level9_id);
        										if (level10_id != -1) {
                									query.append(" and f.level10_id="+level10_id);
                								}
        									}
        								}
        							}
        						}
        					}
        				}
        			}
        		}        		
        	}
    		
    		DbCommon.debugMsg("query -> "+query.toString());
    		rset = stmt.executeQuery(query.toString());
    		SQLR = DbCommon.setHashtable_long(rset, SQLR);
    		
    		rset.close();
    		stmt.close();
    		if(single_connection == false){
    			DbCommon.close(conn);
    		}
    		
    		// 10002 is logged as no uncleared rows and 10000 as rows found. Both codes come from
    		// setHashtable_long.
    		if (SQLR.result == 10002)
    			DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on fm_t_listener and fm_t_alarms.");  
    		else if (SQLR.result == 10000)
    			DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
    	} catch (SQLException e) {
       		DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
    		// 10001 marks the failure before sqlError is applied to the result.
    		SQLR.result = 10001;
    		SQLR = DbCommon.sqlError(e, SQLR);
    		DbCommon.printErrMsg(SQLR);
    		if(single_connection == false){
        		DbCommon.close(conn);
        	}
    	} finally {
    		if (stmt != null)	try {stmt.close();}catch (Exception e) {}
    		if (!single_connection && conn != null)	try {DbCommon.close(conn);}catch (Exception e) {}
    	}
		return SQLR;
	}
	
	/**
	  * <b>getUnclearedHistoryAlarms</b><br>
	  * Method to get All Uncleared history Alarms for Specified Directory
	  * @param level1_id
	  * @param level2_id
	  * @param level3_id 
	  * @param level4_id
	  * @param level5_id
	  * @param level6_id 
	  * @param level7_id
	  * @param level8_id
	  * @param level9_id
	  * @param level10_id
	  * @see com.samsung.nms.db.fm.DbFm
	  * @see com.samsung.nms.db.common.SQLResult
	**/	
	public static SQLResult getUnclearedHistoryAlarms(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id,
            int level6_id, int level7_id, int level8_id, int level9_id, int level10_id) {
		DbCommon.traceMsg("SQLResult getUnclearedHistoryAlarms()");
		SQLResult SQLR = new SQLResult();
    	boolean single_connection = true;
    	Connection conn = null;
    	Statement stmt = null;
    	ResultSet rset = null;
    	StringBuffer query = new StringBuffer();
    	try {
    		// get database single connection.
    		conn = SingleConnection.getConnection();
        	if (conn == null) {
        		// get database connection.
        		conn = ConnectionPool.getConnection();
        		single_connection = false;
        	}
    		stmt = conn.createStatement();
    		
    		query.setLength(0);
    		query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		query.append("event_type,severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from ");
    		query.append("(select level1_id,level2_id,level3_id,level4_id,level5_id,");
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		query.append("event_type,severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from fm_v_uncleared_alarms ");
    		// union all keeps rows that appear in both the view and the listener, unlike
    		// getUnclearedAllAlarms.
    		query.append("union all ");
    		query.append("select level1_id,level2_id,level3_id,level4_id,level5_id,");
    		query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,");
    		query.append("event_type,severity,service_affect,alarm_group,");
    		query.append("alarm_id,probcause_int,probcause_str,additional_text,clear_type,");
    		query.append("reserve_int,reserve_str from fm_t_listener ");
    		query.append("where severity in (1,2,3,4,5) and event_type=1 ");
    		// The bound is strictly greater and has no upper limit. Every listener row after the
    		// last event_type 1 in fm_t_alarms_events is read, including rows inserted while this
    		// runs.
    		query.append("and seq_no > (select max(seq_no) from fm_t_alarms_events ");
    		query.append("where event_type=1) ");
    		query.append(") f");
    		query.append(" where ");
    		
    		// Same nesting rule as getUnclearedAllAlarms. A -1 at level 1 selects all rows, and
    		// the first -1 below it stops any further level conditions.
    		if (level1_id == -1) {
        		query.append("level1_id!="+level1_id);
        	} else {
        		query.append("level1_id="+level1_id);
        		if (level2_id != -1) {
        			query.append(" and level2_id="+level2_id);
        			if (level3_id != -1) {
        				query.append(" and level3_id="+level3_id);
        				if (level4_id != -1) {
        					query.append(" and level4_id="+level4_id);	        					
        					if (level5_id != -1) {
        						query.append(" and level5_id="+level5_id);
        						if (level6_id != -1) {
        							query.append(" and level6_id="+level6_id);
        							if (level7_id != -1) {
        								query.append(" and level7_id="+level7_id);
        								if (level8_id != -1) {
        									query.append(" and level8_id="+level8_id);
        									if (level9_id != -1) {
        										query.append(" and level9_id="+level9_id);
        										if (level10_id != -1) {
                									query.append(" and level10_id="+level10_id);
                								}
        									}
        								}
        							}
        						}
        					}
        				}
        			}
        		}        		
        	}
    		
    		DbCommon.debugMsg("query -> "+query.toString());
    		rset = stmt.executeQuery(query.toString());
    		SQLR = DbCommon.setHashtable_long(rset, SQLR);
    		
    		rset.close();
    		stmt.close();
    		if(single_connection == false){
        		DbCommon.close(conn);
        	}
    		
    		if (SQLR.result == 10002)
    			DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on fm_t_listener and fm_t_alarms.");  
    		else if (SQLR.result == 10000)
    			DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
    	} catch (SQLException e) {
       		DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
    		SQLR.result = 10001;
    		SQLR = DbCommon.sqlError(e, SQLR);
    		DbCommon.printErrMsg(SQLR);
    		if(single_connection == false){
        		DbCommon.close(conn);
        	}
    	} finally {
    		if (stmt != null)	try {stmt.close();}catch (Exception e) {}
    		if (!single_connection && conn != null)	try {DbCommon.close(conn);}catch (Exception e) {}
    	}
		return SQLR;
	}
	
	/**
	  * <b>updAlarmsToClear</b><br>
	  * Method to update All Uncleared history Alarms to clear for Specified Directory
	  * @param level1_id
	  * @param level2_id
	  * @param level3_id 
	  * @param level4_id
	  * @param level5_id
	  * @param level6_id 
	  * @param level7_id
	  * @param level8_id
	  * @param level9_id
	  * @param level10_id
	  * @see com.samsung.nms.db.fm.DbFm
	  * @see com.samsung.nms.db.common.SQLResult
	**/	
	public static SQLResult updAlarmsToClear(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id,
    								int level6_id, int level7_id, int level8_id, int level9_id, int level10_id){
		SQLResult SQLR = new SQLResult();
		Statement stmt = null;
		StringBuffer query = new StringBuffer();
		Connection conn  = null;
		boolean	single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ) {
			conn   = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if( DbCommon._DB_TRACE_ == 1){
			DbCommon.printMsg("**************************************");
			DbCommon.traceMsg(" updAlarmsToClear()");
			DbCommon.printMsg(">>>  passed level1_id --> " + level1_id);
			DbCommon.printMsg("     passed level2_id --> " + level2_id);
			DbCommon.printMsg("     passed level3_id --> " + level3_id);
			DbCommon.printMsg("     passed level4_id --> " + level4_id);
			DbCommon.printMsg("     passed level5_id --> " + level5_id);
			DbCommon.printMsg("     passed level6_id --> " + level6_id);
			DbCommon.printMsg("     passed level7_id --> " + level7_id);
			DbCommon.printMsg("     passed level8_id --> " + level8_id);
			DbCommon.printMsg("     passed level9_id --> " + level9_id);
			DbCommon.printMsg("     passed level10_id --> " + level10_id);
			DbCommon.printMsg("**************************************");
		}
		try {
			stmt = conn.createStatement();
			// Both updates run in one transaction, so the view and fm_t_alarms_events are cleared
			// together. Any SQLException rolls both back.
			conn.setAutoCommit(false);
			query.setLength(0);
			query.append("update fm_v_uncleared_alarms set clear_type=3, clear_time=now() ");
			// level1_id is always compared, even when it is -1. Unlike the getters, each deeper
			// level is filtered on its own, so a -1 at one level does not stop the levels below
			// it.
			query.append("where level1_id="+level1_id);    		
    		if(level2_id != -1) query.append(" and level2_id="+level2_id);
    		if(level3_id != -1) query.append(" and level3_id="+level3_id);
    		if(level4_id != -1) query.append(" and level4_id="+level4_id);
    		if(level5_id != -1) query.append(" and level5_id="+level5_id);
    		if(level6_id != -1) query.append(" and level6_id="+level6_id);
    		if(level7_id != -1) query.append(" and level7_id="+level7_id);
    		if(level8_id != -1) query.append(" and level8_id="+level8_id);
    		if(level9_id != -1) query.append(" and level9_id="+level9_id);
    		if(level10_id != -1) query.append(" and level10_id="+level10_id);
    		DbCommon.debugMsg(query);
    		stmt.executeUpdate(query.toString());
    		
    		query.setLength(0);
    		query.append("update fm_t_alarms_events set clear_type=3 ");   		
    		// Only event rows still at clear_type 1 are switched to 3.
    		query.append("where clear_type = 1 and level1_id="+level1_id);    		
    		if(level2_id != -1) query.append(" and level2_id="+level2_id);
    		if(level3_id != -1) query.append(" and level3_id="+level3_id);
    		if(level4_id != -1) query.append(" and level4_id="+level4_id);
    		if(level5_id != -1) query.append(" and level5_id="+level5_id);
    		if(level6_id != -1) query.append(" and level6_id="+level6_id);
    		if(level7_id != -1) query.append(" and level7_id="+level7_id);
    		if(level8_id != -1) query.append(" and level8_id="+level8_id);
    		if(level9_id != -1) query.append(" and level9_id="+level9_id);
    		if(level10_id != -1) query.append(" and level10_id="+level10_id);
    		DbCommon.debugMsg(query);
    		stmt.executeUpdate(query.toString());
    		stmt.close();
    		
    		DbCommon.commit(conn);
    		if(single_conn == false){
    			DbCommon.close(conn);
    		}
    		DbCommon.debugMsg("[success] update uncleared alarms to clear in specified dn");
    		SQLR.result = 10000;
		} catch (SQLException e) {
			DbCommon.rollback(conn);
    		DbCommon.debugMsg("[error] update uncleared alarms to clear in specified dn");
    		SQLR = DbCommon.sqlError(e,SQLR);
    		DbCommon.printErrMsg(SQLR);
    		e.printStackTrace();
    		if(single_conn == false){
    			DbCommon.close(conn);
    		}
		} finally {
			if(stmt != null){try{stmt.close();}catch(Exception e){};}
			if(!single_conn && conn != null){try{DbCommon.close(conn);}catch(Exception e){};}
		}		
		return SQLR;
	}
	
	/**
	  * <b>getSummaryAlarms</b><br>
	  * Method to get The number of alarms count per directory, and the alarm status for the most serious alarm in the specified directory information.
	  * @param client_id
	  * @param dn 
	  * @see com.samsung.nms.db.fm.DbFm
	  * @see com.samsung.nms.db.common.SQLResult
	**/ 	
	public static SQLResult getSummaryAlarms(int client_id, String dn){	
		SQLResult SQLR = new SQLResult();		
		// A client_id of -1 selects every directory. Otherwise a dn of "-1" and any other dn go to
		// separate queries. dn must not be null when client_id is not -1, since equals is called
		// on it.
		if(client_id == -1){
			return getAllSummaryAlarms(SQLR);
		}else{
			if(dn.equals("-1")){
				return getSummaryAlarms(client_id, SQLR);
			}else{
				return getLevelSummaryAlarms(client_id, dn, SQLR);			
			}
		}
	}
	
	/**
	  * <b>getAllSummaryAlarms</b><br>
	  * Method to get Uncleared alarms count for all directories.
	  * @param SQLR 
	  * @see com.samsung.nms.db.fm.DbFm
	  * @see com.samsung.nms.db.common.SQLResult
	**/ 
	public static SQLResult getAllSummaryAlarms(SQLResult SQLR) {
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();		
		Connection conn  = null;
		boolean	single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ) {
			conn   = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if( DbCommon._DB_TRACE_ == 1){
			DbCommon.printMsg("********************************");
			DbCommon.traceMsg(" getAllSummaryAlarms()");
			DbCommon.printMsg("********************************");
		}
		
		try {
			stmt = conn.createStatement();			
    		// The max seq_no is fixed first and used as the upper bound of the listener window, as
    		// in getUnclearedAllAlarms.
    		query.append("select max(seq_no) seq_no from fm_t_listener");
    		rset = stmt.executeQuery(query.toString());
    		if (rset.next()) {
    			SQLR.FRV_long = rset.getLong("seq_no");
    		}
    		
			query.setLength(0);
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			// The outer grouping adds the listener deltas to the stored uncleared counts for each
			// full directory path. min(alarm) keeps the lowest severity code from either branch,
			// or 0 when a branch saw only null severities.
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");			
			query.append("(");			
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			// Listener rows add one for each raised severity 1 to 4 and subtract one for each
			// matching 11 to 14. For example, two severity 1 rows and one severity 11 row in a
			// group give critical_cnt 1.
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener ");
			// Only listener rows newer than the highest of three watermarks are counted. Each
			// inner max is wrapped in ifnull(...,0), so an empty table gives 0 instead of NULL and
			// cannot make the outer max NULL.
			query.append("\twhere seq_no > (select max(seq_no) from ");
			query.append("("); 
			query.append("select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");			
			// The upper bound is the max seq_no read first. Listener rows inserted while this
			// method runs are left out, so the counts match that snapshot.
			query.append(" and seq_no<= "+SQLR.FRV_long+" ");			
			query.append("  and event_type=1");
			// Both branches keep only directories whose first three levels appear in
			// cm_t_level3_head.
			query.append(" and (level1_id, level2_id, level3_id) in");
			query.append("  (select level1_id, level2_id, level3_id from cm_t_level3_head)");
			// The display_type filter applies to the listener branch only.
			query.append("  and display_type in (-1, 51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			// This must stay union all. A plain union would merge identical count rows from the
			// two branches, and those counts would be lost before the outer sum.
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			// Rows from the uncleared view only count upward. Negative deltas come from the
			// listener branch alone.
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms where (level1_id ,level2_id, level3_id) in");
			query.append("  (select level1_id, level2_id, level3_id from cm_t_level3_head)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");			

			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable_long(rset, SQLR);
			
			rset.close();
			stmt.close();
			
			if(single_conn == false){
			    DbCommon.close(conn);
			}
			if( SQLR.result == 10002 ){
				DbCommon.debugMsg("[success] no alarms occurred");
			}else{
				DbCommon.debugMsg("[success] get summary alarms and alarm count");
			}
		} catch(SQLException e) {
			DbCommon.debugMsg("[error] get summary alarms and alarm count");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(single_conn == false){
			    DbCommon.close(conn);
			}
		} finally {
			if(stmt != null){try{stmt.close();}catch(Exception e){};}
			if(!single_conn && conn != null){try{DbCommon.close(conn);}catch(Exception e){};}
		}
		return SQLR;	
	}


	/**
	 * Returns one row per ten-level node whose leading level ids equal the parts of dn, with the
	 * lowest severity and net counts per severity from listener events and uncleared alarms.
	 */
	public static SQLResult getLevelSummaryAlarms(int client_id, String dn, SQLResult SQLR)
	{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		String[] level_id = null;
		StringBuffer query = new StringBuffer();
		StringBuffer query2 = new StringBuffer();
		StringBuffer query3 = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if (DbCommon._DB_TRACE_ == 1) {
			DbCommon.printMsg("******************************************");
			DbCommon.traceMsg(" getLevelSummaryAlarms()");
			DbCommon.printMsg(" >>> passed client_id -->  " + client_id);
			DbCommon.printMsg("     passed dn        -->  " + dn);
			DbCommon.printMsg("******************************************");
		}

		try {
			// split dn
			level_id = dn.split("\\.");

			// get level sql
			query2.append("where ");

			// i is declared outside the loop because its final value names the head table.
			int i = 0;
			for(i=0;i<level_id.length;i++){
				query2.append("level").append(i+1).append("_id=? and ");
				query3.append("level").append(i+1).append("_id,");
			}
			// Removes the trailing " and " (five characters) left by the loop, so dn "3.7" gives
			// "where level1_id=? and level2_id=?".
			query2.delete(query2.length()-5,query2.length());
			query3.deleteCharAt(query3.length()-1);

			// After the loop i equals the number of dn parts, so dn "3.7" reads the head table
			// cm_t_level2_head.
			String cm_table
				= "cm_t_level" + i + "_head";
			
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			// min(alarm) keeps the lowest severity number per node across both branches, and a 0
			// from ifnull wins that minimum.
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			// In listener rows, severities 1 to 4 add one to their count and 11 to 14 subtract
			// one, so a raise and its matching clear for the same node net to zero.
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener ");
			query.append(query2.toString()).append(" and ");
			// Only listener events above the highest of the alarm events' seq_no, the alarms'
			// cleared_by_seq_no and the daemon clients' last_seq are counted; ifnull makes an
			// empty table count as 0.
			query.append("	seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			// client_id is an int and is appended directly, while the dn parts go through
			// placeholders.
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id=").append(client_id).append(")");
			query.append("  and event_type=1 and (").append(query3.toString()).append(") in");
			// only nodes that are present in the CM head table of this level
			query.append("  (select ").append(query3.toString()).append(" from ").append(cm_table).append(")");
			query.append("	and display_type in (-1,51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms ");
			query.append(query2.toString()).append(" and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id+") and (").append(query3.toString()).append(") in");
			// only nodes that are present in the CM head table of this level
			query.append("  (select ").append(query3.toString()).append(" from ").append(cm_table).append(")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");
            
			DbCommon.debugMsg(query);

			stmt = conn.prepareStatement(query.toString());
			// the level ids are bound once for each of the two sub-selects
			int param = 1;
			for (int round = 0; round < 2; round++) {
				for (int j = 0; j < level_id.length; j++) {
					stmt.setString(param++, level_id[j]);
				}
			}

			rset = stmt.executeQuery();
			SQLR = DbCommon.setHashtable_long(rset, SQLR);

			rset.close();
			stmt.close();
			// Only a pooled connection is released; the single connection is not closed here.
			if(!single_conn) DbCommon.close(conn);

			// A result of 10002 is logged as the case with no alarms.
			if (SQLR.result == 10002) {
				DbCommon.debugMsg("[success] no alarms occurred");
			} else {
				DbCommon.debugMsg("[success] get summary alarms and alarm count");
			}
			return SQLR;
		}
		catch (SQLException e) {
			DbCommon.debugMsg("[error] get summary alarms and alarm count");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_conn) DbCommon.close(conn);
			return SQLR;
		} finally {
			if(stmt != null) try { stmt.close(); } catch(Exception ignored){}
			if(!single_conn && conn != null) try { DbCommon.close(conn); } catch(Exception ignored){}
		}
	}

	/**
	 * Same summary as getLevelSummaryAlarms over every node, with no dn filter and no head table
	 * check.
	 */
	public static SQLResult getSummaryAlarms(int client_id, SQLResult SQLR)
	{
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if (DbCommon._DB_TRACE_ == 1) {
			DbCommon.printMsg("****************************************");
			DbCommon.traceMsg(" getSummaryAlarms()");
			DbCommon.printMsg(" >>> passed client_id -->  " + client_id);
			DbCommon.printMsg("****************************************");
		}

		try {
			stmt = conn.createStatement();
			
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			query.append(" where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id=").append(client_id).append(")");
			query.append("  and event_type=1 and display_type in (-1,51)");
			 query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms");
			query.append("  where seq_no<=(select last_seq from fm_t_client_list where client_id=").append(client_id).append(")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");
            
			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable_long(rset, SQLR);

			rset.close();
			stmt.close();
			if(!single_conn) DbCommon.close(conn);

			if (SQLR.result == 10002) {
				DbCommon.debugMsg("[success] no alarms occurred");
			} else {
				DbCommon.debugMsg("[success] get summary alarms and alarm count");
			}
			return SQLR;
		}
		catch (SQLException e) {
			DbCommon.debugMsg("[error] get summary alarms and alarm count");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_conn) DbCommon.close(conn);
			return SQLR;
		} finally {
			if(stmt != null) try { stmt.close(); } catch(Exception ignored){}
			if(!single_conn && conn != null) try { DbCommon.close(conn); } catch(Exception ignored){}
		}
	}

	/**
	 * client_id -1 asks for every node the login manages, dn "-1" for the whole client summary,
	 * and any other dn for one level path; dn is read only when client_id is not -1 and must then
	 * be non-null.
	 */
	public static SQLResult getSummaryAlarms(String login_id, int client_id, String dn)
	{
		// create ref object
		SQLResult SQLR = new SQLResult();

		if (client_id == -1) {
			return getAllSummaryAlarms(login_id, SQLR);
		} 
		else {
			if (dn.equals("-1")) {
				return getSummaryAlarms(login_id, client_id, SQLR);
			}
			else {
				return getLevelSummaryAlarms(login_id, client_id, dn, SQLR);
			}
		}
	}

	/**
	 * Summarises alarms over the nodes the login manages, bounded by the listener's current
	 * highest seq_no instead of a client's last_seq.
	 */
	public static SQLResult getAllSummaryAlarms(String login_id, SQLResult SQLR)
	{
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		StringBuffer query2 = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if (DbCommon._DB_TRACE_ == 1) {
			DbCommon.printMsg("****************************************");
			DbCommon.traceMsg(" getAllSummaryAlarms()");
			DbCommon.printMsg(" >>> passed login_id -->  " + login_id);
			DbCommon.printMsg("****************************************");
		}

		try {
			stmt = conn.createStatement();

			// get node id's of user
			SQLR = DbCommon.getManagingNodeList(login_id);

			int i = 0;
			int all_nodes_flag = 0;
			// make query
			if (!SQLR.FRV_string.equals("ALL")) {
				Vector col_values[] = new Vector[3];

				col_values[0] = (Vector) SQLR.FRV_hash.get("LEVEL1_ID");
				col_values[1] = (Vector) SQLR.FRV_hash.get("LEVEL2_ID");
				col_values[2] = (Vector) SQLR.FRV_hash.get("LEVEL3_ID");

				// The three vectors are read at the same index, so they must have equal length;
				// nodes (1,2,3) and (1,2,4) give "(1,2,3),(1,2,4)" once the trailing comma is
				// removed.
				while (i < col_values[0].size()) {
					query2.append("(").append(((Integer)col_values[0].get(i)).intValue()).append(",");
					query2.append(((Integer)col_values[1].get(i)).intValue()).append(",");
					query2.append(((Integer)col_values[2].get(i)).intValue()).append("),");
					i++;
				}
				
				if (query2.length() == 0) query2.append("(null,null,null),"); // no managed node: matches no row
				query2.deleteCharAt(query2.length()-1);
			}else{
        		all_nodes_flag = 1;
        	}

			// get max seq_no
			query.append("select max(seq_no) seq_no from fm_t_listener");
			// Running the next query on the same stmt closes this ResultSet, as JDBC requires.
			rset = stmt.executeQuery(query.toString());
			if (rset.next()) {
				// The listener's highest seq_no at this moment caps the listener branch; on an
				// empty table max is NULL, getLong returns 0, and no listener rows qualify.
				SQLR.FRV_long = rset.getLong("seq_no");
			}
			query.setLength(0);

			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener ");
			query.append("	where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");

			// Here the cap is the snapshot taken above rather than this client's last_seq, and the
			// uncleared-alarm branch below has no seq_no cap.
			query.append(" and seq_no<= ").append(SQLR.FRV_long).append(" ");
			query.append("  and event_type=1");
			if(all_nodes_flag == 0)
				query.append("  and (level1_id, level2_id, level3_id) in (").append(query2.toString()).append(")");
			query.append("  and display_type in (-1, 51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms");
			if(all_nodes_flag == 0)
				query.append("  where (level1_id ,level2_id, level3_id) in (").append(query2.toString()).append(")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");

			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable_long(rset, SQLR);

			rset.close();
			stmt.close();
			if (!single_conn) DbCommon.close(conn);

			if (SQLR.result == 10002) {
				DbCommon.debugMsg("[success] no alarms occurred");
			} else {
				DbCommon.debugMsg("[success] get summary alarms and alarm count");
			}
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] get summary alarms and alarm count");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_conn)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			try { if(stmt != null) stmt.close();				} catch(Exception ignored){}
			try { if(!single_conn && conn != null) DbCommon.close(conn);	} catch(Exception ignored){}
		}
	}





	/**
	 * Summary Alarms
	 */
	public static SQLResult getSummaryAlarms( String login_id, int client_id, SQLResult SQLR ){
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		Connection	conn  =  null;

		// single_conn stays true only when SingleConnection supplied the connection. Every close
		// below is guarded by it, so this method never closes the shared connection.
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "****************************************");
			DbCommon.traceMsg( " getSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "****************************************");
		}

		try{
			stmt= conn.createStatement();

			// get A list of MN
			SQLR = DbCommon.getManagingNodeList( login_id ); 

			int all_nodes_flag = 0 ;
			// "ALL" means no node restriction, so the level filter is left out of both halves of
			// the union.
			if( !SQLR.FRV_string.equals("ALL") ){
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				// Index i of the three parallel vectors is one node. The loop appends
				// "(1,2,3),(1,2,4)," and the trailing comma is then removed.
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				if (query2.length() == 0) query2.append("(null,null,null),"); // no managed node: matches no row
				query2.deleteCharAt(query2.length()-1);
			}//if-all nodes
			else all_nodes_flag = 1 ;	

			// query
			query.append("select c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			// Severities 1 to 4 add one to their counter and 11 to 14 subtract one, so these rows
			// can offset the uncleared-alarm counts in the outer sum. For example, two severity-1
			// rows and one severity-11 row give critical_cnt 1.
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			// Only listener rows after the highest sequence number found in the three tables are
			// counted, and none past this client's last_seq. ifnull turns an empty table into 0 so
			// that max still yields a number.
			query.append(" where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			// If client_id has no row in fm_t_client_list, the subquery yields NULL. The
			// comparison is then never true and this half returns no rows.
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1");
			if( !(all_nodes_flag==1) )	
				query.append("  and (level1_id, level2_id, level3_id) in (" + query2.toString()  + ")");
			 query.append("  and display_type in (-1, 51)") ;
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms where ");
			// When present, the node filter ends in "and", so the seq_no condition always
			// completes the where clause.
			if( !(all_nodes_flag==1) )	
				query.append("(level1_id ,level2_id, level3_id) in (" + query2.toString() + ") and");

			query.append("  seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			// The outer query sums both halves per ten-level key, and min(alarm) keeps the lowest
			// severity value from either half. Joining cm_t_level3_head drops keys whose first
			// three levels have no row there.
			query.append(") a, cm_t_level3_head c ");
			query.append("where c.level1_id=a.level1_id and c.level2_id=a.level2_id and c.level3_id=a.level3_id ");
			query.append("group by c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id,");
			query.append("a.level6_id, a.level7_id, a.level8_id, a.level9_id, a.level10_id");

			DbCommon.debugMsg( query );

			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			// Closes the pooled connection on success. The finally block tries again and discards
			// any error.
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 ) 
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{ 
			// Repeating the close in finally covers the exception path. Closing an already closed
			// JDBC Statement has no effect.
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ); ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	



	/**
	 * Level Summary Alarms
	 */
	public static SQLResult getLevelSummaryAlarms( String login_id, int client_id, String dn, SQLResult SQLR ) {
		// Same summary as getSummaryAlarms, restricted to the dotted node path dn. There is no
		// "ALL" shortcut, so the level filter is always applied to both halves.
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		StringBuffer	query3  = new StringBuffer();
		Connection	conn  =  null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "******************************************");
			DbCommon.traceMsg( " getLevelSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "     passed dn        -->  " + dn );
			DbCommon.printMsg( "******************************************");
		}
		try{
			stmt= conn.createStatement();

			// get A list of MN
			String str_level_id[] = dn.split("\\." );
			// A dn such as "10.2.7" becomes {10, 2, 7}. A non-numeric part throws
			// NumberFormatException, which propagates to the caller.
			int level_id[] = new int[str_level_id.length];

			for(int i = 0 ; i <str_level_id.length ; i++){
				level_id[i] = Integer.parseInt( str_level_id[i] );
			}

			// With one or two levels, the managing nodes under that prefix are looked up and
			// become the tuple list.
			if( level_id.length == 1 )
				SQLR = DbCommon.getManagingNodeList( login_id, level_id[0], -1);
			else if( level_id.length == 2 )
				SQLR = DbCommon.getManagingNodeList( login_id, level_id[0], level_id[1]);

			// A path of three or more levels gives its first three as the only tuple, without a
			// lookup, and its deeper levels as conditions: "10.2.7.4" gives "(10,2,7)" and
			// " and level4_id=4".
			for( int i = 3 ; i < level_id.length ; i++ )
				query3.append( " and level" + (i + 1) + "_id=" + level_id[i] );
			if( level_id.length >= 3 )
					query2.append( "(" + level_id[0] + "," + level_id[1] + "," + level_id[2] + ")" );
			else{
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				if (query2.length() == 0) query2.append("(null,null,null),"); // no managed node: matches no row
				query2.deleteCharAt(query2.length()-1);
			}


			// query
			query.append("select c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			// The same tuple list restricts both the listener half and the uncleared-alarm half.
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")" + query3);
			query.append(" and seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1 and display_type in (-1, 51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt,sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt,sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms");
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")" + query3);
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a, cm_t_level3_head c ");
			query.append("where c.level1_id=a.level1_id and c.level2_id=a.level2_id and c.level3_id=a.level3_id ");
			query.append("group by c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id,");
			query.append("a.level6_id, a.level7_id, a.level8_id, a.level9_id, a.level10_id");

			DbCommon.debugMsg( query );
			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 )
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ) ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	



	/**
	 * Same query as getSummaryAlarms but without the cm_t_level3_head join, so keys whose first
	 * three levels are missing from that table are still returned. The trace output uses the name
	 * getSummaryAlarms.
	 */
	public static SQLResult getSummaryAlarms_ORG( String login_id, int client_id, SQLResult SQLR ){
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		Connection	conn  =  null;

		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "****************************************");
			DbCommon.traceMsg( " getSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "****************************************");
		}

		try{
			stmt= conn.createStatement();

			// get A list of MN
			SQLR = DbCommon.getManagingNodeList( login_id ); 

			int all_nodes_flag = 0 ;
			if( !SQLR.FRV_string.equals("ALL") ){
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				if (query2.length() == 0) query2.append("(null,null,null),"); // no managed node: matches no row
				query2.deleteCharAt(query2.length()-1);
			}//if-all nodes
			else all_nodes_flag = 1 ;	

			// query
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			query.append(" where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1");
			if( !(all_nodes_flag==1) )	
				query.append("  and (level1_id, level2_id, level3_id) in (" + query2.toString()  + ")");
			 query.append("  and display_type in (-1, 51)") ;
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms where ");
			if( !(all_nodes_flag==1) )	
				query.append("(level1_id ,level2_id, level3_id) in (" + query2.toString() + ") and");

			query.append("  seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");

			DbCommon.debugMsg( query );

			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 ) 
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{ 
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ); ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	



	public static SQLResult getLevelSummaryAlarms_ORG(String login_id, int client_id, String dn, SQLResult SQLR)
	{
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		StringBuffer query2 = new StringBuffer();
		StringBuffer query3 = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if(conn == null)
		{
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if (DbCommon._DB_TRACE_ == 1) 
		{
			DbCommon.printMsg("******************************************");
			DbCommon.traceMsg(" getLevelSummaryAlarms()");
			DbCommon.printMsg(" >>> passed login_id  -->  " + login_id);
			DbCommon.printMsg("     passed client_id -->  " + client_id);
			DbCommon.printMsg("     passed dn        -->  " + dn);
			DbCommon.printMsg("******************************************");
		}
		
		
		try
		{
			stmt = conn.createStatement();
			// dn is a dotted list of integer level ids, such as "1.2.3"; a non-numeric part throws
			// NumberFormatException, which is not caught here and leaves the method after the
			// finally block runs.
			String[] str_level_id = dn.split("\\.");
			int[] level_id = new int[str_level_id.length];
			for (int i=0;i<str_level_id.length;i++)
			{
				level_id[i] = Integer.parseInt(str_level_id[i]);
			}
			// One or two parts expand to the managed nodes under that level, with -1 as the unused
			// second id; three or more give their first three as the tuple and their deeper levels
			// as conditions.
			if (level_id.length == 1)
			{
				SQLR = DbCommon.getManagingNodeList(login_id,level_id[0],-1);
			}
			else if (level_id.length == 2)
			{
				SQLR = DbCommon.getManagingNodeList(login_id,level_id[0],level_id[1]);
			}
			for (int i = 3; i < level_id.length; i++)
				query3.append(" and level" + (i + 1) + "_id=" + level_id[i]);
			// query2 holds the (level1_id,level2_id,level3_id) tuples to filter on
			if (level_id.length >= 3)
			{
				query2.append("(" + level_id[0] + "," + level_id[1] + "," + level_id[2] + ")");
			}
			else
			{
				Vector[] col_values = new Vector[3];
				col_values[0] = (Vector)SQLR.FRV_hash.get("LEVEL1_ID");
				col_values[1] = (Vector)SQLR.FRV_hash.get("LEVEL2_ID");
				col_values[2] = (Vector)SQLR.FRV_hash.get("LEVEL3_ID");
				// Each node row becomes one tuple; rows (1,2,3) and (1,2,4) give
				// "(1,2,3),(1,2,4)," before the trailing comma is trimmed.
				for(int i = 0; i < col_values[0].size(); i++)
				{
					query2.append("(" + ((Integer)col_values[0].get(i)).intValue() + ",");
					query2.append(((Integer)col_values[1].get(i)).intValue() + ",");
					query2.append(((Integer)col_values[2].get(i)).intValue() + "),");
				}
				// Removes the trailing comma; with no rows a tuple of nulls, which matches no
				// row, stands in.
				if (query2.length() == 0) query2.append("(null,null,null),");
				query2.deleteCharAt(query2.length()-1);
			}
			
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,"); 
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("("); 
			// The first branch counts listener events not yet stored, meaning seq_no above the
			// highest of the stored event seq, cleared_by_seq_no and any daemon client's last_seq,
			// up to this client's last_seq. Severities 1 to 4 add one and 11 to 14 subtract one
			// from the matching count.
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")" + query3);
			query.append(" and seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id=" + client_id + ")");
			query.append("  and event_type=1 and display_type in (-1, 51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			// The second branch counts the stored uncleared alarms up to the same client seq; with
			// no listener rows it alone sets the counts.
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt,sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt,sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms");
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")" + query3);
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id=" + client_id + ")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id"); 
			// The outer query merges both branches per node, so counts are net. For example, 2
			// uncleared criticals plus one new severity 1 and one severity 11 give critical_cnt 2,
			// and alarm is the lowest severity from either side, 0 when none.
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");
			
			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable_long(rset,SQLR);
			rset.close();
			stmt.close();
			// The single connection is shared and stays open; only a pooled connection is given
			// back.
			if(!single_conn)
				DbCommon.close(conn);
			
			if (SQLR.result == 10002)
			{
				DbCommon.debugMsg("[success] no alarms occurred");
			}
			else
			{
					DbCommon.debugMsg("[success] get summary alarms and alarm count");
			}
			return SQLR;
		} 
		catch (SQLException e) 
		{
			DbCommon.debugMsg("[error] get summary alarms and alarm count");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_conn)
				DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			// Repeats the closes so a pooled connection is released even if an unchecked exception
			// escapes; any failure from closing twice is ignored.
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception ignored) { }
			}
			if(!single_conn)
			{
				if (conn != null)
				{
					try { DbCommon.close(conn); } catch (Exception ignored) { }
				}
			}
		}
	}
	
	
	/**
	 * Lists uncleared alarms under a node. -1 marks an unset level. A level is filtered only when
	 * every level above it is set, so (5,-1,7,...) filters on level1_id=5 alone.
	 */
	public static SQLResult getUnclearedAlarms(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id, 
			int level6_id, int level7_id)	{
		SQLResult SQLR = new SQLResult();
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if(conn == null)
		{
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if (DbCommon._DB_TRACE_ == 1) {
			DbCommon.printMsg("****************************");
			DbCommon.traceMsg(" getUnclearedAlarms()");
			DbCommon.printMsg("****************************");
		}
		
		try
		{
			stmt = conn.createStatement();
			query.append("select seq_no, level1_id, level2_id, level3_id, level4_id,");
			query.append("level5_id, level6_id, level7_id, level8_id, level9_id, level10_id,");
			query.append("lloc, event_type, alarm_time, severity, service_affect,");
			query.append("alarm_group, alarm_id, probcause_int, probcause_str, additional_text,");
			query.append("clear_type, reserve_int, reserve_str from fm_v_uncleared_alarms where ");
			// With level1_id -1 the condition still has to fill the open "where", and it matches
			// every row whose level1_id is not -1.
			if(level1_id == -1)
			{
				query.append("level1_id!=-1");
			}
			else
			{
				query.append("level1_id=" + level1_id);
				if(level2_id != -1)
				{
					query.append(" and level2_id="+ level2_id);
					if(level3_id != -1)
					{
						query.append(" and level3_id="+ level3_id);
						if(level4_id != -1)
						{
							query.append(" and level4_id="+ level4_id);
							if(level5_id != -1)
							{
								query.append(" and level5_id="+ level5_id);
								if(level6_id != -1)
								{
									query.append(" and level6_id="+ level6_id);
									if(level7_id != -1)
									{
										query.append(" and level7_id="+ level7_id);
									}
								}
							}
						}
					}
				}
			}

			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset,SQLR);
			rset.close();
			stmt.close();
			if(!single_conn)
				DbCommon.close(conn);
			if (SQLR.result == 10002)
			{
				DbCommon.debugMsg("[success] no uncleared alarms found");
			}
			else
			{
					DbCommon.debugMsg("[success] get uncleared alarms");
			}
			return SQLR;
		} 
		catch (SQLException e) 
		{
			DbCommon.debugMsg("[error] get uncleared alarms");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_conn)
				DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception ignored) { }
			}
			if(!single_conn)
			{
				if (conn != null)
				{
					try { DbCommon.close(conn); } catch (Exception ignored) { }
				}
			}
		}
	}	
	
	/**
	 * Returns uncleared alarms (clear_type=1) from fm_t_alarms, each with a location alias. Unlike
	 * getUnclearedAlarms, each set level after level1 is filtered on its own, so (5,-1,7,...)
	 * filters level1_id=5 and level3_id=7.
	 */
	public static SQLResult getUnclearedAlarmsOSM(int level1_id, int level2_id, int level3_id, int level4_id, int level5_id, 
			int level6_id, int level7_id, int level8_id, int level9_id, int level10_id, String lloc, Vector v_alarm_id){
		SQLResult SQLR = new SQLResult();
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if(conn == null)
		{
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if (DbCommon._DB_TRACE_ == 1) {
			DbCommon.printMsg("****************************");
			DbCommon.traceMsg(" getUnclearedAlarmsOSM()");
			DbCommon.printMsg("****************************");
		}
		
		try
		{
			query.append("select level1_id, level2_id, level3_id, level4_id,");
			query.append("level5_id, level6_id, level7_id, level8_id, level9_id, level10_id,");
			query.append("lloc, event_type, alarm_time, severity, service_affect,");
			query.append("alarm_group, alarm_id, probcause_int, probcause_str, additional_text,");
			query.append("clear_type, reserve_int, reserve_str, ");
			// The alias for the full ten-level node is used when one exists; otherwise it falls
			// back to the alias of the node with the same first three levels and level4_id -1.
			query.append("ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=-1)) ");
			query.append("as location_alias ");
			query.append("from fm_t_alarms f where ");
			query.append("clear_type=1 and ");
			if(level1_id == -1)
			{
				query.append("level1_id!=-1");
			}
			else
			{
				query.append("level1_id=" + level1_id);
				if(level2_id != -1)
				{
					query.append(" and level2_id="+ level2_id);
				}
				if(level3_id != -1)
				{
					query.append(" and level3_id="+ level3_id);
				}
				if(level4_id != -1)
				{
					query.append(" and level4_id="+ level4_id);
				}
				if(level5_id != -1)
				{
					query.append(" and level5_id="+ level5_id);
				}
				if(level6_id != -1)
				{
					query.append(" and level6_id="+ level6_id);
				}
				if(level7_id != -1)
				{
					query.append(" and level7_id="+ level7_id);
				}
				if(level8_id != -1)
				{
					query.append(" and level8_id="+ level8_id);
				}
				if(level9_id != -1)
				{
					query.append(" and level9_id="+ level9_id);
				}
				if(level10_id != -1)
				{
					query.append(" and level10_id="+ level10_id);
				}
				
			}
			// "N/A" turns off the lloc filter; lloc must not be null.
			boolean filter_lloc = !lloc.equals("N/A");
			if(filter_lloc)
				query.append(" and lloc = ? ");
			// An empty v_alarm_id adds no alarm_id filter. For three ids the clause is "alarm_id
			// in (?,?,?)".
			if(v_alarm_id.size() > 0)
			{
				query.append(" and alarm_id in (");
				for(int i = 0; i < v_alarm_id.size(); i++)
				{
					query.append("?");
					if(i < v_alarm_id.size() - 1)
						query.append(",");
				}
				query.append(")");
			}

			DbCommon.debugMsg(query);
			PreparedStatement pstmt = conn.prepareStatement(query.toString());
			// Assigned to stmt so the finally block also closes the prepared statement.
			stmt = pstmt;
			// bind the string filters as parameters
			int param = 1;
			// The binding order must match the placeholder order: lloc first when present, then
			// the alarm ids in vector order. Each element must be a String, or the cast fails.
			if(filter_lloc)
				pstmt.setString(param++, lloc);
			for(int i = 0; i < v_alarm_id.size(); i++)
			{
				pstmt.setString(param++, (String)v_alarm_id.get(i));
			}
			rset = pstmt.executeQuery();
			SQLR = DbCommon.setHashtable(rset,SQLR);
			rset.close();
			stmt.close();
			if(!single_conn)
				DbCommon.close(conn);
			if (SQLR.result == 10002)
			{
				DbCommon.debugMsg("[success] no uncleared alarms found");
			}
			else
			{
					DbCommon.debugMsg("[success] get uncleared alarms");
			}
			return SQLR;
		} 
		catch (SQLException e) 
		{
			DbCommon.debugMsg("[error] get uncleared alarms");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if(!single_conn)
				DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception ignored) { }
			}
			if(!single_conn)
			{
				if (conn != null)
				{
					try { DbCommon.close(conn); } catch (Exception ignored) { }
				}
			}
		}	
	}
	
	/**
	 * Deletes a node's rows from the six fm history tables in one transaction. level2_id and
	 * level3_id are each applied on their own, but only when level1_id is set.
	 */
	public static SQLResult delFmHistoryData(int level1_id, int level2_id, int level3_id)
	{
		DbCommon.traceMsg("TRACE: SQLResult delFmHistoryData(int,int,int)");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		StringBuffer query = new StringBuffer();
		int rc = 0;



		try{
			conn = SingleConnection.getConnection();
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			// Autocommit is off so that all six deletes are committed together, or all are rolled
			// back by the catch block.
			conn.setAutoCommit(false);

			stmt = conn.createStatement();
			
			
			query.setLength(0);
			query.append("delete from fm_t_alarms_events ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());

			
			query.setLength(0);
			query.append("delete from fm_t_alarms ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());
			
			
			
			query.setLength(0);
			query.append("delete from fm_t_events ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());
			
			
			query.setLength(0);
			query.append("delete from fm_t_hourly_alarms ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());
			
			
			query.setLength(0);
			query.append("delete from fm_t_daily_alarms ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());
			
			
			query.setLength(0);
			query.append("delete from fm_t_monthly_alarms ");
			query.append(" where ");

			if (level1_id != -1)
			{
				query.append(" level1_id = " + level1_id + " ");
				if (level2_id != -1)
				{
					query.append(" and level2_id = " + level2_id + " ");
				}
				if (level3_id != -1)
				{
					query.append(" and level3_id = " + level3_id + " ");
				}
			}
			DbCommon.debugMsg("query -> " + query.toString());
			rc = stmt.executeUpdate(query.toString());
			

			DbCommon.debugMsg("[success] delete from fm history tables");
			conn.commit();
			// Autocommit is switched back on because the single connection is shared with other
			// callers.
			conn.setAutoCommit(true);

			stmt.close();
			if(!single_connection)
				DbCommon.close(conn);
			// 10000 is set only after the commit; the catch path returns the code set by sqlError
			// instead.
			SQLR.result = 10000;
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] delete from fm history tables");
			DbCommon.rollback(conn);
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			if(!single_connection)
				DbCommon.close(conn);
			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception ignored) { }
			}
			if(!single_connection)
			{
				if (conn != null)
				{
					try { DbCommon.close(conn); } catch (Exception ignored) { }
				}
			}
		}
	}
	


	/**
	 * Get Uncleared Alarms
	 *
	 * @param login_id
	 * @param max_count
	 * @return SQLResult
	 */
	public static SQLResult getUnclearedAlarms(String login_id, int max_count) {

		DbCommon.traceMsg("TRACE: SQLResult getUnclearedAlarms(String, int)");
		SQLResult SQLR	= new SQLResult();
		SQLResult SQLr	= new SQLResult();
		boolean	single_conn	= true;

		Connection 		conn	= null;
		Statement 		stmt	= null;
		ResultSet 		rset	= null;
		StringBuffer	query 	= new StringBuffer();

		boolean all_groups		= false;

		SQLr = DbCommon.getManagingNodeList(login_id);
		StringBuffer Dn_condition		= new StringBuffer();
		if (SQLr.result == 10000) {
			Vector 		columnName		= (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
			Vector []   columnValues	= new Vector[columnName.size()];
			for (int i = 0; i < columnName.size(); i++)
				columnValues[i]		= (Vector)SQLr.FRV_hash.get(columnName.get(i));

			Dn_condition.append("(");
			// Every tuple is followed by "or ", and the fixed (-1,-1,-1) term appended after the
			// loop is what completes the last "or". With one node (1,2,3) this builds "((level1_id
			// = 1 and level2_id = 2 and level3_id = 3) or (level1_id=-1 and level2_id=-1 and
			// level3_id=-1))". The first three result columns are taken as level1, level2 and
			// level3 ids, in that order, as Integer values.
			for (int i = 0; i < columnValues[0].size(); i++) {
				Dn_condition.append("(level1_id = " + ((Integer)columnValues[0].get(i)).intValue() + " and ");
				Dn_condition.append("level2_id = " + ((Integer)columnValues[1].get(i)).intValue() + " and ");
				Dn_condition.append("level3_id = " + ((Integer)columnValues[2].get(i)).intValue() + ") ");

				if (i < columnValues[0].size())
					Dn_condition.append("or ");
			}
			Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
			Dn_condition.append(")");

			// An "ALL" user gets no node filter at all. The condition is still built but is never
			// appended to the query.
			if (SQLr.FRV_string.equals("ALL")) {
				all_groups = true;
			} else {
				DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());
			}

		} else {
			// Without a managing node list, only alarms on the (-1,-1,-1) node match.
			Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
		}

		try {
			// The shared single connection is used when available and is never closed here. Only a
			// connection taken from the pool is closed, so single_conn must be set before any
			// close path runs.
			conn = SingleConnection.getConnection();
			if (conn == null)
				{
				conn = ConnectionPool.getConnection();
				single_conn = false;
			}

			// Query for getting the latest event sequence number
			stmt = conn.createStatement();

			// Taking the highest sequence number first fixes a snapshot point. The alarm list
			// below is cut at this value, and it is returned in FRV_long so a caller can poll
			// getAlarmDataOfListener with seq_no > FRV_long. That way no event is lost or returned
			// twice between the two calls. ifnull yields 0 for an empty table.
			query.append("select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events");
			rset = stmt.executeQuery(query.toString());
			if (rset.next())
				SQLR.FRV_long = rset.getLong("seq_no");

			query.delete(0, query.length());
			// Query for getting alarm list
			query.append("select seq_no, level1_id, level2_id, level3_id, level4_id, level5_id, ");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id, ");
			query.append("ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
			query.append("as location_alias, lloc, ");
			query.append("event_type,");
			query.append("date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
			query.append("severity,service_affect,alarm_group,alarm_id,probcause_int,probcause_str,");
			query.append("additional_text,ack_type,ack_user,");
			query.append("date_format(ack_time,'%Y-%m-%d %H:%i:%S') ack_time, ");

			query.append("clear_type,clear_user,");
			query.append("date_format(clear_time,'%Y-%m-%d %H:%i:%S') clear_time, ");

			query.append("gen_count,reserve_int,reserve_str,");
			query.append("concat(duration_time,'') duration_time, ");
			query.append("ne_type, ne_version ");
			// clear_type = 1 selects alarms not yet cleared. Cleared alarms are read with
			// clear_type in(2,3) in getAlarmsOrderedByDurationTime.
			query.append("from fm_t_alarms f where clear_type = 1 ");

			// Filter by MN node, if not ALL user
			if (all_groups == false){
				query.append("and ");
				query.append(Dn_condition.toString());
				query.append(" ");
			}
			// filter by seq_no
			query.append("and seq_no <= ").append(SQLR.FRV_long).append(" ");
			// Ordering
			query.append("order by alarm_time desc ");

			// Limit
			query.append("limit ").append(max_count);

			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);

			rset.close();
			stmt.close();

			if (!single_conn)
				DbCommon.close(conn);

			if (SQLR.result == 10002)
				DbCommon.debugMsg("[success] no uncleared alarms found");
			else
				DbCommon.debugMsg("[success] get uncleared alarms");

			return SQLR;
		} catch (SQLException se) {
			DbCommon.debugMsg("[error] get uncleared alarms");
			SQLR = DbCommon.sqlError(se, SQLR);
			DbCommon.printErrMsg(SQLR);
			se.printStackTrace();

			if (!single_conn)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		} finally {
			// The finally block also runs on the early returns and after the explicit closes
			// above, so every exit releases the statement and any pooled connection.
			if (stmt != null) try { stmt.close(); } catch (Exception ignored) {}
			if (!single_conn && conn != null) try { DbCommon.close(conn); } catch (Exception ignored) {}
		}
	}


	/**
	 * Get listener events newer than the given sequence number
	 *
	 * @param login_id
	 * @param seq_no
	 */
	public static SQLResult getAlarmDataOfListener(String login_id, long	seq_no) {

		DbCommon.traceMsg("POLLING: SQLResult getAlarmDataOfListener()\t\t >> login_id --> " + login_id + " >> seq_no --> " + seq_no );
		SQLResult SQLR=new SQLResult();
		SQLResult SQLr=new SQLResult();
		boolean	single_connection = true;
		Connection conn	= null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();

		boolean all_groups		= false;

		SQLr = DbCommon.getManagingNodeList(login_id);
		StringBuffer Dn_condition		= new StringBuffer();
		if (SQLr.result == 10000) {
			Vector 		columnName		= (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
			Vector []   columnValues	= new Vector[columnName.size()];
			for (int i = 0; i < columnName.size(); i++)
				columnValues[i]		= (Vector)SQLr.FRV_hash.get(columnName.get(i));

			Dn_condition.append("(");
			// Same condition as in getUnclearedAlarms. The trailing "or " after each tuple is
			// closed by the (-1,-1,-1) term, so an empty node list still gives a valid expression.
			for (int i = 0; i < columnValues[0].size(); i++) {
				Dn_condition.append("(level1_id = " + ((Integer)columnValues[0].get(i)).intValue() + " and ");
				Dn_condition.append("level2_id = " + ((Integer)columnValues[1].get(i)).intValue() + " and ");
				Dn_condition.append("level3_id = " + ((Integer)columnValues[2].get(i)).intValue() + ") ");

				if (i < columnValues[0].size())
					Dn_condition.append("or ");
			}
			Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
			Dn_condition.append(")");

			if (SQLr.FRV_string.equals("ALL")) {
				all_groups = true;
			}
			DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());
		} else {
			Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
		}

		try {
			// DB connection opening
			conn = SingleConnection.getConnection();
			if( conn == null )
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			// creating statement
			stmt = conn.createStatement();

			query.delete( 0, query.length() );
			query.append("select seq_no, ");
			query.append("ne_type, ne_version, ");
			query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
			query.append("location_alias, event_type, display_type, ");
			query.append("date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time," );

			query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
			query.append("additional_text, clear_type, reserve_int, reserve_str ");
			query.append("from fm_t_listener " );
			query.append("where event_type = 1 and display_type != 50 ");

			// Filter by MN node, if not ALL user
			if (all_groups == false){
				query.append("and ").append(Dn_condition.toString()).append(" ");
			}

			// only events after the given sequence number
			query.append("and seq_no > ").append(seq_no).append(" order by seq_no");
			DbCommon.debugMsg(query);
			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);

			// close result set and statement
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);

			return SQLR;

		} catch(SQLException se) {
			DbCommon.debugMsg("[error] get event in Listener");
			SQLR = DbCommon.sqlError(se,SQLR);

			if (!single_connection)
				DbCommon.close(conn);

			return SQLR;
		} finally {
			if (stmt != null) try { stmt.close(); } catch (Exception ignored) {}
			if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception ignored) {}
		}
	}

    /**
     * Get alarms ordered by its duration time
     *
     * @param amConditionBeans
     * @param max_count
     */
    public static SQLResult getAlarmsOrderedByDurationTime(AmConditionBeans amConditionBeans,
                                        int max_count)
    {
        DbCommon.traceMsg("TRACE: SQLResult getAlarmsOrderedByDurationTime()");

        SQLResult SQLR = new SQLResult();

        boolean single_conn = true;

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        // Tracks whether a condition already follows the "clear_type in(2,3) and " prefix. When it
        // is true, the next condition must start with " and ".
        boolean and_clause_valid = false;
        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_conn = false;
            }

            query.delete(0, query.length());
            query.append("select seq_no, level1_id, level2_id, level3_id, level4_id,");
            query.append("level5_id, level6_id, level7_id, level8_id, level9_id, level10_id,");
            query.append("ifnull((select dn_alias from common_v_alias_list ");
            query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
            query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
            query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
            query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
            // If there is no alias for the full DN, the alias of its level3 node is used instead,
            // i.e. the row with level4_id = -1.
            query.append("and level9_id=f.level9_id and level10_id=f.level10_id),");
            query.append("(select dn_alias from common_v_alias_list ");
            query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
            query.append("and level3_id=f.level3_id and level4_id=-1)) ");
            query.append("as location_alias, lloc, ");
            query.append("event_type,date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
            query.append("severity,service_affect,alarm_group,alarm_id,probcause_int,probcause_str,");
            query.append("additional_text,ack_type,ack_user,date_format(ack_time,'%Y-%m-%d %H:%i:%S') ack_time, ");
            query.append("clear_type,clear_user,date_format(clear_time,'%Y-%m-%d %H:%i:%S') clear_time, ");
            // duration_time is returned as a string through concat. The raw value is kept as
            // dura_time so the ordering below sorts numerically, not as text.
            query.append("gen_count,reserve_int,reserve_str,concat(duration_time,'') duration_time, duration_time as dura_time, ");
            query.append("ne_type, ne_version ");
            query.append("from fm_t_alarms f where clear_type in(2,3) and ");

            Vector getDnCond = amConditionBeans.getDn();

            if (getDnCond != null) {
                query.append("(");
                for (int i = 0; i < getDnCond.size(); i++) {
                    // Each DN string becomes one parenthesised equality group over as many levels
                    // as it has. For example, {1,2,3} gives "(level1_id = 1 and level2_id = 2 and
                    // level3_id = 3)". Groups are joined by " or " with no trailing "or".
                    int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                    DbCommon.debugMsg("intDn's size -> " + intDn.length);
                    query.append( "(level1_id = ");
                    query.append( intDn[0]);
                    for(int j=1; j<intDn.length; j++) {
                        query.append(" and level" + (j+1) + "_id = ");
                        query.append(intDn[j]);
                    }
                    query.append( ")");
                    if (i != getDnCond.size() - 1)
                        query.append(" or ");
                }
                query.append( ")");

                // add condition from the deleted NE list
                SQLR = getFmDeletedNeList();
                if(SQLR.result == 10000 ){
                    query.append(" and " + SQLR.FRV_string + " ");
                }

                if( !and_clause_valid ) and_clause_valid = true;
            }
            else {
                // add condition from the deleted NE list
                SQLR = getFmDeletedNeList();
                if(SQLR.result == 10000 ){
                    query.append(SQLR.FRV_string);
                    if( !and_clause_valid ) and_clause_valid = true;
                }
            }

            String startTime = amConditionBeans.getStartTime();
            if (startTime != null) {
                if( and_clause_valid ) query.append( " and ");
                // Start and end times are bound below as parameters 1 and 2. Both placeholders
                // must stay in this order.
                query.append("alarm_time between date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S')");
                if( !and_clause_valid) and_clause_valid = true;
            }
            else {
                // Both times are required. Missing either one returns 10001 without running the
                // query.
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            }

            String endTime = amConditionBeans.getEndTime();
            if (endTime != null) {
                query.append(" and date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S')");
            }
            else {
                DbCommon.debugMsg("[error] end_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            }
                query.append(" order by dura_time desc ");

                // A max_count below 1 returns every matching row.
                if (max_count >= 1)
                    query.append(" limit " + max_count);

                DbCommon.debugMsg(query);

                PreparedStatement pstmt = conn.prepareStatement(query.toString());
                stmt = pstmt;
                // Parameter indexes follow the order of the two placeholders, start time first.
                pstmt.setString(1, startTime);
                pstmt.setString(2, endTime);
                rset = pstmt.executeQuery();
                SQLR = DbCommon.setHashtable(rset, SQLR);
                rset.close();
                stmt.close();

                if (!single_conn)
                    DbCommon.close(conn);

                if (SQLR.result == 10002)
                    DbCommon.debugMsg("[success] none alarms found");
                else
                    DbCommon.debugMsg("[success] get alarms");

                return SQLR;
        } catch (SQLException se) {
            DbCommon.debugMsg("[error] get alarms");
            SQLR = DbCommon.sqlError(se, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_conn) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) try { stmt.close(); } catch (Exception ignored) {}
            if (!single_conn && conn != null) try { DbCommon.close(conn); } catch (Exception ignored) {}
        }
    }

    /**
     * Get DN alias of a level3 node
     */
    public static SQLResult getDnAlias(int level1_id, int level2_id, int level3_id)
    {
        DbCommon.traceMsg("TRACE: SQLResult getDnAlias()");

        SQLResult SQLR = new SQLResult();
        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if(conn==null) {

            conn = ConnectionPool.getConnection();
            single_connection = false;
            }

            stmt = conn.createStatement();
            query.setLength( 0 );

            // Selecting the row whose levels 4 to 10 are all -1 picks the level3 node itself.
            // ifnull gives 'N/A' when that node's alias is null. If no such row exists, the result
            // is 10002.
            query.append("select ifnull(dn_alias,'N/A') as dn from common_v_alias_list ");
            query.append("where level1_id=" + level1_id );
            query.append(" and level2_id=" + level2_id );
            query.append(" and level3_id=" + level3_id );
            query.append(" and level4_id=-1 ");
            query.append("and level5_id=-1 and level6_id=-1 ");
            query.append("and level7_id=-1 and level8_id=-1 ");
            query.append("and level9_id=-1 and level10_id=-1 ");

            DbCommon.debugMsg("query -> " + query.toString() );
            rset = stmt.executeQuery(query.toString());
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            if (!single_connection)
                DbCommon.close(conn);

            if (SQLR.result == 10002)
                DbCommon.debugMsg("[success] get dn alias.");
            else if (SQLR.result == 10000)
                DbCommon.debugMsg("[success] get dn alias.");

            return SQLR;

        } catch (SQLException se) {
            DbCommon.debugMsg("[error] get dn alias");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(se, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_connection) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) try { stmt.close(); } catch (Exception ignored) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception ignored) {}
        }
    }

    /**
     * Get level 3 id
     * @param level1_id
     * @param level2_id -1 for any level2
     */
    public static SQLResult getLevel3Id(int level1_id, int level2_id)
    {
        DbCommon.traceMsg("TRACE: SQLResult getLevel3Id(int,int)");

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;

        Statement stmt = null;
        ResultSet rset = null;

        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            stmt = conn.createStatement();
            query.setLength(0);

            query.append("select level3_id from cm_t_level3_head ");
            query.append("where level1_id = " + level1_id + " " );
            // A level2_id of -1 drops the level2 filter, returning level3 ids under every level2
            // of level1_id.
            if( level2_id != -1 )
                query.append("and level2_id = " + level2_id + " ");

            DbCommon.debugMsg("query -> " + query.toString());
            rset = stmt.executeQuery(query.toString());
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            if (!single_connection)
                DbCommon.close(conn);

            if (SQLR.result == 10002)
                DbCommon.debugMsg("[success] get level3_id.");
            else if (SQLR.result == 10000)
                DbCommon.debugMsg("[success] get level3_id.");

            return SQLR;

        } catch (SQLException se) {
            DbCommon.debugMsg("[error] get level3_id");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(se, SQLR);
            DbCommon.printErrMsg(SQLR);

            if (!single_connection) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) try { stmt.close(); } catch (Exception ignored) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception ignored) {}
        }
    }



    // ----------------------------------------------------------- //
    //                     Fm_T_Email_Message                      //
    // ----------------------------------------------------------- //
    /**
     * fm_t_email_message table 에 하나의 행 data 를
     * insert, update 한다. 이때 미리 select 을 해서 data의 중복검사를 수행한다.
     * insert statement 수행의 중복을 피하기 위해..
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param subject   email message 의 제목
     * @param message   email message의 내용
     * @param send_flag 해당 alarm 의 mail 전송 여부(1:전송, 0:전송안함)
     */
    public static SQLResult setFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id, String subject, String message,
                                               int send_flag) {
        DbCommon.traceMsg("TRACE: SQLResult setFmTEmailMessage()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        int db_count = 0;

        try {
            // The shared single connection is tried first and is never closed here. Only a
            // connection taken from the pool makes single_connection false, and that marks this
            // method as the one that must close it.
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // With auto-commit on, the count query and the insert or update below each commit on
            // their own. They do not run as one transaction.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("select count(*) from fm_t_email_message ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            query.append("and alarm_id = ?");
            // The logged text shows the placeholders as "?". Bound values such as alarm_id do not
            // appear in the log. For example, ids 1, 2, 3 log "where level1_id = 1 and level2_id =
            // 2 and level3_id = 3 and alarm_id = ?".
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // String.valueOf turns a null alarm_id into the text "null". A null key is therefore
            // stored and matched as that four-letter string, not as SQL NULL.
            stmt.setString(1, String.valueOf(alarm_id));
            rset = stmt.executeQuery();

            // fm_t_email_message 에 미리 insert 할 데이터가 있는지 검사한다.
            if (rset.next()) {
                db_count = rset.getInt(1);
            }
            rset.close();
            stmt.close();

            if (db_count <= 0) {
                // 검색결과가 없으면 insert 수행.
                query.setLength(0);
                query.append("insert into fm_t_email_message ");
                query.append("(level1_id, level2_id, level3_id, alarm_id,");
                query.append("subject, message, send_flag) ");
                query.append("values(");
                query.append(level1_id + ",");
                query.append(level2_id + ",");
                query.append(level3_id + ",");
                query.append("?,");
                query.append("?,");
                // send_flag is inlined after the three string placeholders, so the bind indices 1
                // to 3 map to alarm_id, subject and message in that order.
                query.append("?,");
                query.append(send_flag);
                query.append(")");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                stmt.setString(1, String.valueOf(alarm_id));
                // The same String.valueOf rule applies here: a null subject or message is written
                // as the text "null".
                stmt.setString(2, String.valueOf(subject));
                stmt.setString(3, String.valueOf(message));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] insert new data to fm_t_email_message");
            } else {
                // 검색결과가 있으면 update 수행.

                query.setLength(0);
                query.append("update fm_t_email_message ");
                query.append("set ");
                query.append(" subject = ?,");
                query.append(" message = ?,");
                query.append(" send_flag = "+send_flag+" ");
                query.append(" where level1_id = "+level1_id+" ");
                query.append(" and level2_id = "+level2_id+" ");
                query.append(" and level3_id = "+level3_id+" ");
                query.append(" and alarm_id = ? ");
                DbCommon.debugMsg("query -> "+query.toString());
                // The update keeps the existing key and changes only subject, message and
                // send_flag.
                stmt = conn.prepareStatement(query.toString());
                // Bind indices follow the order of the placeholders in the SQL text: subject,
                // message, then alarm_id last in the where clause. Reordering the set list means
                // renumbering these calls.
                stmt.setString(1, String.valueOf(subject));
                stmt.setString(2, String.valueOf(message));
                stmt.setString(3, String.valueOf(alarm_id));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] update data to fm_t_email_message");
            }
            stmt.close();

            // Pool connections are released before the success result is returned.
            if (!single_connection) DbCommon.close(conn);
            // 10000 is the success code, the same value the getters check after setHashtable.
            SQLR.result = 10000;
            return SQLR;

        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] insert or update to fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            // The finally block runs on every path, including after the return statements. It
            // catches a statement left open when an exception skipped the close in the try. Under
            // JDBC, closing an already closed Statement has no effect.
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            // Only pool connections are handled here. The shared single connection stays open for
            // other callers.
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);   } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 의 하나의 send_flag 값을 modify 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param send_flag 해당 alarm 의 mail 전송 여부(1:전송, 0:전송안함)
     */
    public static SQLResult setSendFlagOfFmTEmailMessage(int level1_id, int level2_id,
                                                         int level3_id, String alarm_id, int send_flag) {
        DbCommon.traceMsg("TRACE: SQLResult setSendFlagOfFmTEmailMessage()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // Auto-commit is on, so this single update is committed as soon as it runs. If no row
            // matches the key, nothing changes and the method still reports 10000.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("update fm_t_email_message ");
            query.append("set ");
            query.append(" send_flag = "+send_flag+" ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // There is only one placeholder, so alarm_id is always bound at index 1.
            stmt.setString(1, String.valueOf(alarm_id));
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] update send_flag to fm_t_email_message");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] update send_flag to fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);   } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 에서 해당 email message data를 delete 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult delFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult delFmTEmailMessage(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // A delete that matches no row is not an error here; the result is still 10000.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("delete from fm_t_email_message ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, String.valueOf(alarm_id));
            // Every row with the four key values is removed. There is no option to delete by
            // element only.
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] delete from fm_t_email_message");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] delete from fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close();  } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 의 Email message 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getFmTEmailMessage(int,int,int)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // The getters do not change auto-commit, because they only read.
            query.setLength(0);
            query.append("select level1_id, level2_id, level3_id, alarm_id, subject, ");
            query.append("message, send_flag from fm_t_email_message ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            // This line ends without a trailing space. Every clause appended after it must begin
            // with a space, or the SQL runs together.
            query.append("and level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and alarm_id = ?");
            }

            // send_flag = 1 인 것만 조회해야 한다.
            query.append(" and send_flag = 1");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Email_Message Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get Email Message Data from Fm_T_Email_Message.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get fm_t_email_message");
            // The failure code is set before the result is handed to sqlError.
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);  } catch (Exception ignored) { }
            }
        }
    }

    // ----------------------------------------------------------- //
    //                      Fm_T_Trouble_Ticket                    //
    // ----------------------------------------------------------- //
    /**
     * fm_t_trouble_ticket table 에 하나의 행 data 를
     * insert, update 한다. 이때 미리 select 을 해서 data의 중복검사를 수행한다.
     * insert statement 수행의 중복을 피하기 위해..
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param mail_option mail 전송 option
     * @param mail_address mail을 받을 주소.
     */
    public static SQLResult setFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id, int mail_option, String mail_address) {
        DbCommon.traceMsg("TRACE: SQLResult setFmTTroubleTicket()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;
        int db_count = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("select count(*) from fm_t_trouble_ticket ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            // This existence check matches on the four key columns, as the update below does, so
            // a key keeps one row and a new mail option or address updates it.
            query.append("and alarm_id = ?");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, String.valueOf(alarm_id));
            rset = stmt.executeQuery();

            // 미리 insert 하려는 data 가 있는지 검색한다.
            if (rset.next()) {
                db_count = rset.getInt(1);
            }
            rset.close();
            stmt.close();
            // Both a count of 0 and an empty result lead to an insert. A count above 1 leads to
            // the update, which then changes every row with that key.
            if (db_count <= 0) {
                // 검색결과가 없으면 insert 수행.
                query.setLength(0);
                query.append("insert into fm_t_trouble_ticket ");
                query.append("(level1_id, level2_id, level3_id, alarm_id,");
                query.append("mail_option, mail_addr, gen_time) ");
                query.append("values(");
                query.append(level1_id + ",");
                query.append(level2_id  + ",");
                query.append(level3_id  + ",");
                query.append("?,");
                query.append(mail_option +",");
                // gen_time comes from the database's now(), not the application clock. The update
                // below refreshes it as well, so it holds the time of the last write.
                query.append("?,now()");
                query.append(")");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                stmt.setString(1, String.valueOf(alarm_id));
                stmt.setString(2, String.valueOf(mail_address));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] insert new data to fm_t_trouble_ticket");
            } else {
                // 검색결과가 있으면 update 수행.

                query.setLength(0);
                query.append("update fm_t_trouble_ticket ");
                query.append("set ");
                query.append(" mail_option = "+mail_option+",");
                query.append(" mail_addr = ?,");
                query.append(" gen_time = now() ");
                query.append(" where level1_id = "+level1_id+" ");
                query.append(" and level2_id = "+level2_id+" ");
                query.append(" and level3_id = "+level3_id+" ");
                query.append(" and alarm_id = ? ");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                // Placeholder order here is mail_addr in the set list, then alarm_id in the where
                // clause. This is the reverse of the insert above.
                stmt.setString(1, String.valueOf(mail_address));
                stmt.setString(2, String.valueOf(alarm_id));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] update data to fm_t_trouble_ticket");
            }
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] insert or update to fm_t_trouble_ticket");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try {
                    stmt.close();
                } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_trouble_ticket 에서 해당 trouble ticket data를 delete 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult delFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult delFmTTroubleTicket(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("delete from fm_t_trouble_ticket ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // A null alarm_id is bound as the text "null", so it deletes only rows stored with
            // that text.
            stmt.setString(1, String.valueOf(alarm_id));
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] delete from fm_t_trouble_ticket");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] delete from fm_t_trouble_ticket");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try {
                    stmt.close();
                } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_trouble_ticket 의 trouble ticket 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getFmTTroubleTicket(int,int,int)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            query.setLength(0);
            query.append("select level1_id, level2_id, level3_id, alarm_id, mail_option, ");
            query.append("mail_addr, gen_time from fm_t_trouble_ticket ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and alarm_id = ?");
            }
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get trouble ticket Data from Fm_T_Trouble_Ticket.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get fm_t_trouble_ticket");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }

    // ----------------------------------------------------------- //
    //            Fm_T_Email_Message / Fm_T_Trouble_Ticket         //
    // ----------------------------------------------------------- //
    /**
     * fm_t_email_message And fm_t_trouble_ticket 의 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getTTAllMessage(int level1_id, int level2_id,
                                            int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getTTAllMessage(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            query.setLength(0);
            // The aliases give each result column a plain name with no e. or t. prefix. Both
            // tables then yield the same column names as the single-table queries.
            query.append(
                    "select e.level1_id level1_id, e.level2_id level2_id, e.level3_id level3_id, ");
            query.append(
                    "e.alarm_id alarm_id, e.subject subject, e.message message, e.send_flag send_flag, ");
            query.append(
                    "t.mail_option mail_option, t.mail_addr mail_addr, t.gen_time gen_time ");
            query.append(
                    "from fm_t_email_message e, fm_t_trouble_ticket t ");
            // This is an inner join on all four key columns. An alarm appears only if it has a row
            // in both tables, and it appears once for each matching pair of rows.
            query.append("where e.level1_id=t.level1_id and e.level2_id=t.level2_id ");
            query.append("and e.level3_id=t.level3_id and e.alarm_id=t.alarm_id ");
            // The filter is applied to the e side. The join makes the t values equal. Unlike
            // getFmTEmailMessage, no send_flag condition is added, so disabled messages are
            // returned too.
            query.append("and e.level1_id = "+level1_id+" ");
            query.append("and e.level2_id = "+level2_id+" ");
            // As in the other getters, this line has no trailing space, so any later clause must
            // start with one.
            query.append("and e.level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and e.alarm_id = ?");
            }
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none TT Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get TT Data.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get TT");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }



	/** get fm period */
	public static SQLResult getFmPeriod(int table_type) {
		DbCommon.traceMsg("SQLResult getFmPeriod(int)");
		
		SQLResult SQLR = new SQLResult();
		
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		
		try {
            
			conn = SingleConnection.getConnection();
			if (conn == null) {
			    conn = ConnectionPool.getConnection();
			    single_connection = false;
			}
			
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("select period from gm_t_schedule ");
			query.append("where id = ");
			if(table_type==1){
				query.append("5");
			} else if(table_type==2){
				query.append("6");
			} else if(table_type==3){
				query.append("7");
			} else if(table_type==4){
				query.append("8");
			}
			DbCommon.debugMsg("query -> "+query.toString());
			
			rset = stmt.executeQuery(query.toString());
			
			SQLR = DbCommon.setHashtable(rset, SQLR);
			
			rset.close();
			stmt.close();
			
			if (!single_connection) {
				DbCommon.close(conn);
			}
			
			if(SQLR.result == 10002) {
				DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on "
						+ "fm_t_listener and fm_t_alarms.");
			} else if(SQLR.result == 10000) {
				DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
			}
			
			return SQLR;
        
		} catch(SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if (!single_connection) {
				DbCommon.close(conn);
			}
			
			return SQLR;
		
		} finally{
			
			if(stmt != null) { 
				try { stmt.close(); } catch (Exception ignored) {}
			}
			if(!single_connection && conn != null) {
				try { DbCommon.close(conn); } catch (Exception ignored) {}
			}
        }
		 
	}
	
	/** set severity info */
	public static SQLResult setSeverityInfo(
			int level1_id, int level2_id, int level3_id, String alarm_id,
			int pre_severity, int new_severity) {
		DbCommon.traceMsg("TRACE: SQLResult setSeverityInfo(int,int,int,String,int,int)");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		int rc = 0;
		int i;
		int db_count = 0;
		Vector v_level1_id = new Vector();
		Vector v_level2_id = new Vector();
		Vector v_level3_id = new Vector();
		Vector v_level4_id = new Vector();
		Vector v_level5_id = new Vector();
		Vector v_level6_id = new Vector();
		Vector v_level7_id = new Vector();
		Vector v_level8_id = new Vector();
		Vector v_level9_id = new Vector();
		Vector v_level10_id = new Vector();
		Vector v_lloc = new Vector();
		Vector v_location_alias = new Vector();
		int db_execution = 0;
		// alarm_id with quotes doubled for use inside SQL string literals
		String alarm_id_sql = (alarm_id != null) ? alarm_id.replace("'", "''") : null;
		
		try {
			conn = SingleConnection.getConnection();
			if (conn == null) {
				conn = ConnectionPool.getConnection();
			    single_connection = false;
			}
			
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			query.setLength(0);
			query.append("select seq_no,level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc, ");
			query.append("ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
			query.append("as location_alias ");
			query.append("from fm_v_uncleared_alarms f ");
			query.append("where level1_id="+level1_id+" and level2_id="+level2_id+" ");
			query.append("and level3_id="+level3_id+" and alarm_id='"+alarm_id_sql+"' ");
			query.append("union all ");
			query.append("select seq_no,level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc, ");
			query.append("location_alias ");
			query.append("from fm_t_listener ");
			query.append("where seq_no > (select max(seq_no) from fm_t_alarms_events where event_type=1) ");
			query.append("and level1_id="+level1_id+" and level2_id="+level2_id+" ");
			query.append("and level3_id="+level3_id+" and alarm_id='"+alarm_id_sql+"' ");
			DbCommon.debugMsg("query -> "+query.toString());
			
			rset = stmt.executeQuery(query.toString());
			while(rset.next()){
				v_level1_id.add(rset.getString("level1_id"));
				v_level2_id.add(rset.getString("level2_id"));
				v_level3_id.add(rset.getString("level3_id"));
				v_level4_id.add(rset.getString("level4_id"));
				v_level5_id.add(rset.getString("level5_id"));
				v_level6_id.add(rset.getString("level6_id"));
				v_level7_id.add(rset.getString("level7_id"));
				v_level8_id.add(rset.getString("level8_id"));
				v_level9_id.add(rset.getString("level9_id"));
				v_level10_id.add(rset.getString("level10_id"));
				v_lloc.add(rset.getString("lloc"));
				v_location_alias.add(rset.getString("location_alias"));
				db_count++;
			}
			rset.close();
			
			DbCommon.debugMsg("db_count -> "+db_count);
			if(db_count>0){
				query.setLength(0);
				query.append("update fm_t_listener set ");
				query.append(" severity = if(severity="+pre_severity+","+new_severity+",");
				query.append("if(severity="+(pre_severity+10)+","+(new_severity+10)+",0)) ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_listener");
				
				query.setLength(0);
				query.append("update fm_t_alarms_events set ");
				query.append(" severity = "+new_severity+" ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				query.append(" and event_type = 1");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_alarms_events");
				
				query.setLength(0);
				query.append("update fm_t_alarms set ");
				query.append(" severity = "+new_severity+" ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_alarms");
			}
			
			Fm_T_Listener fm_listener = new Fm_T_Listener(); 
			for(i=0; i<db_count; i++) {
				fm_listener.level1_id = Integer.parseInt((String) v_level1_id.elementAt(i));
				fm_listener.level2_id = Integer.parseInt((String) v_level2_id.elementAt(i));
				fm_listener.level3_id = Integer.parseInt((String) v_level3_id.elementAt(i));
				fm_listener.level4_id = Integer.parseInt((String) v_level4_id.elementAt(i));
				fm_listener.level5_id = Integer.parseInt((String) v_level5_id.elementAt(i));
				fm_listener.level6_id = Integer.parseInt((String) v_level6_id.elementAt(i));
				fm_listener.level7_id = Integer.parseInt((String) v_level7_id.elementAt(i));
				fm_listener.level8_id = Integer.parseInt((String) v_level8_id.elementAt(i));
				fm_listener.level9_id = Integer.parseInt((String) v_level9_id.elementAt(i));
				fm_listener.level10_id = Integer.parseInt((String) v_level10_id.elementAt(i));
				fm_listener.lloc = (String)v_lloc.elementAt(i);
				fm_listener.location_alias = (String)v_location_alias.elementAt(i);
				
				fm_listener.event_type = _ALARM;
				fm_listener.display_type = 50;
				fm_listener.severity = pre_severity;
				fm_listener.service_affect = -1;
				fm_listener.alarm_group = -1;
				fm_listener.alarm_id = Integer.toString(3004);
				fm_listener.probcause_int = -1;
				fm_listener.probcause_str = "N/A";
				fm_listener.additional_text = "N/A";
				fm_listener.clear_type = -1;
				fm_listener.reserve_int = 3004;
				fm_listener.reserve_str = "N/A";
				
				if (fm_listener.lloc != null) fm_listener.lloc = fm_listener.lloc.replaceAll("'", "''");
				else fm_listener.lloc = "N/A";
				if (fm_listener.location_alias != null) fm_listener.location_alias = fm_listener.location_alias.replace("'", "''");
				
				query.setLength(0);
				query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,"
					+"level1_id,level2_id,level3_id,level4_id,level5_id,"
					+"level6_id,level7_id,level8_id,level9_id,level10_id,"
					+"lloc,location_alias,"
					+"event_type,display_type,alarm_time,severity,service_affect,"
					+"alarm_group,alarm_id,probcause_int,probcause_str,"
					+"additional_text,clear_type,reserve_int,reserve_str)"
					+" values('nms','v1','revision',");
				query.append(fm_listener.level1_id+",");
				query.append(fm_listener.level2_id+",");
				query.append(fm_listener.level3_id+",");
				query.append(fm_listener.level4_id+",");
				query.append(fm_listener.level5_id+",");
				query.append(fm_listener.level6_id+",");
				query.append(fm_listener.level7_id+",");
				query.append(fm_listener.level8_id+",");
				query.append(fm_listener.level9_id+",");
				query.append(fm_listener.level10_id+",'");
				query.append(fm_listener.lloc+"',");
				query.append("'"+fm_listener.location_alias+"',");
				query.append(fm_listener.event_type+",");
				query.append(fm_listener.display_type+",");
				query.append("now(),");
				query.append(fm_listener.severity+",");
				query.append(fm_listener.service_affect+",");
				query.append(fm_listener.alarm_group+",'");
				query.append(fm_listener.alarm_id+"',");
				query.append(fm_listener.probcause_int+",'");
				query.append(fm_listener.probcause_str+"','");
				query.append(fm_listener.additional_text+"',");
				query.append(fm_listener.clear_type+",");
				query.append(fm_listener.reserve_int+",'");
				query.append(fm_listener.reserve_str+"')");
				DbCommon.debugMsg("query -> "+query.toString());
	            db_execution = stmt.executeUpdate(query.toString());
	            if(db_execution<=0) {
	            	DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
	            } else {
	            	DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
	            }
			}
			
			for(i=0; i<db_count; i++) {
				fm_listener.level1_id = Integer.parseInt((String) v_level1_id.elementAt(i));
				fm_listener.level2_id = Integer.parseInt((String) v_level2_id.elementAt(i));
				fm_listener.level3_id = Integer.parseInt((String) v_level3_id.elementAt(i));
				fm_listener.level4_id = Integer.parseInt((String) v_level4_id.elementAt(i));
				fm_listener.level5_id = Integer.parseInt((String) v_level5_id.elementAt(i));
				fm_listener.level6_id = Integer.parseInt((String) v_level6_id.elementAt(i));
				fm_listener.level7_id = Integer.parseInt((String) v_level7_id.elementAt(i));
				fm_listener.level8_id = Integer.parseInt((String) v_level8_id.elementAt(i));
				fm_listener.level9_id = Integer.parseInt((String) v_level9_id.elementAt(i));
				fm_listener.level10_id = Integer.parseInt((String) v_level10_id.elementAt(i));
				fm_listener.lloc = (String)v_lloc.elementAt(i);
				fm_listener.location_alias = (String)v_location_alias.elementAt(i);
				
				fm_listener.event_type = _ALARM;
				fm_listener.display_type = 50;
				fm_listener.severity = new_severity;
				fm_listener.service_affect = -1;
				fm_listener.alarm_group = -1;
				fm_listener.alarm_id = Integer.toString(3004);
				fm_listener.probcause_int = 1;
				fm_listener.probcause_str = "N/A";
				fm_listener.additional_text = "N/A";
				fm_listener.clear_type = -1;
				fm_listener.reserve_int = 3004;
				fm_listener.reserve_str = "N/A";
				
				if (fm_listener.lloc != null) fm_listener.lloc = fm_listener.lloc.replaceAll("'", "''");
				else fm_listener.lloc = "N/A";
				if (fm_listener.location_alias != null) fm_listener.location_alias = fm_listener.location_alias.replace("'", "''");
				
				query.setLength(0);
				query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,"
					+"level1_id,level2_id,level3_id,level4_id,level5_id,"
					+"level6_id,level7_id,level8_id,level9_id,level10_id,"
					+"lloc,location_alias,"
					+"event_type,display_type,alarm_time,severity,service_affect,"
					+"alarm_group,alarm_id,probcause_int,probcause_str,"
					+"additional_text,clear_type,reserve_int,reserve_str)"
					+" values('nms','v1','revision',");
				query.append(fm_listener.level1_id+",");
				query.append(fm_listener.level2_id+",");
				query.append(fm_listener.level3_id+",");
				query.append(fm_listener.level4_id+",");
				query.append(fm_listener.level5_id+",");
				query.append(fm_listener.level6_id+",");
				query.append(fm_listener.level7_id+",");
				query.append(fm_listener.level8_id+",");
				query.append(fm_listener.level9_id+",");
				query.append(fm_listener.level10_id+",'");
				query.append(fm_listener.lloc+"',");
				query.append("'"+fm_listener.location_alias+"',");
				query.append(fm_listener.event_type+",");
				query.append(fm_listener.display_type+",");
				query.append("now(),");
				query.append(fm_listener.severity+",");
				query.append(fm_listener.service_affect+",");
				query.append(fm_listener.alarm_group+",'");
				query.append(fm_listener.alarm_id+"',");
				query.append(fm_listener.probcause_int+",'");
				query.append(fm_listener.probcause_str+"','");
				query.append(fm_listener.additional_text+"',");
				query.append(fm_listener.clear_type+",");
				query.append(fm_listener.reserve_int+",'");
				query.append(fm_listener.reserve_str+"')");
				DbCommon.debugMsg("query -> "+query.toString());
	            db_execution = stmt.executeUpdate(query.toString());
	            if(db_execution<=0) {
	            	DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
	            } else {
	            	DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
	            }
			}
			
			stmt.close();
			DbCommon.commit(conn);
			
			if (!single_connection) {
				DbCommon.close(conn);
            }
			
			SQLR.result = 10000;
			return SQLR;
		
		} catch(SQLException e) {
			DbCommon.rollback(conn);
			DbCommon.debugMsg("[error] insert or update to fm_t_trouble_ticket");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if (!single_connection) {
				DbCommon.close(conn);
            }
			return SQLR;
		
		} finally{
			
			if(stmt != null) { 
				try { stmt.close(); } catch (Exception ignored) {}
			}
			if(!single_connection && conn != null) {
				try { DbCommon.close(conn); } catch (Exception ignored) {}
			}
        }
	}



	
	/**
	 * Finds the uncleared alarms with this alarm_id under the given level prefix and lloc. For
	 * each one it sets clear_type=3 in both alarm tables and inserts a listener row, then returns
	 * result 10000. Levels 8 to 10 are never used as filters.
	 */
	public static SQLResult setAlarmsInhibit(int level1_id,
						   int level2_id,
						   int level3_id,
						   int level4_id,
						   int level5_id,
						   int level6_id,
						   int level7_id,
						   String lloc,
						   String alarm_id){

		DbCommon.traceMsg("TRACE: SQLResult setAlarmsInhibit()");
		
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        
        StringBuffer query = new StringBuffer();

        int rc = 0;
        int db_count = 0;
        
        Vector v_seq_no     		= new Vector();
        Vector v_level1_id  		= new Vector();
        Vector v_level2_id  		= new Vector();
        Vector v_level3_id  		= new Vector();
        Vector v_level4_id  		= new Vector();
        Vector v_level5_id  		= new Vector();
        Vector v_level6_id  		= new Vector();
        Vector v_level7_id  		= new Vector();
        Vector v_level8_id  		= new Vector();
        Vector v_level9_id  		= new Vector();
        Vector v_level10_id 		= new Vector();
        Vector v_lloc       		= new Vector();
        Vector v_severity   		= new Vector();
        Vector v_location_alias  	= new Vector(); 

        int db_execution = 0;
        
        try {
            // The shared SingleConnection is tried first, and the pool is used only when it
            // returns null. single_connection records which one was used, and only pooled
            // connections are closed below.
            conn = SingleConnection.getConnection();
            
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            
            conn.setAutoCommit(false);
            
            stmt = conn.createStatement();
            
            
            query.setLength(0);
            query.append("select seq_no,level1_id,level2_id,level3_id,level4_id,level5_id, ");
            query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,severity, ");
            // The alias must match all ten levels of the alarm. When no alias matches, ifnull
            // returns 'N/A', so location_alias is never null in the results.
            query.append("ifnull((select dn_alias from common_v_alias_list ");
            query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
            query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
            query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
            query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
            query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
            query.append("as location_alias ");
            query.append("from fm_v_uncleared_alarms f ");
            query.append("where level1_id="+ level1_id);

            // -1 means the level is not specified
            if ( level2_id != -1 ){
            	query.append(" and level2_id="+ level2_id);
            
            	if(level3_id != -1)
            		query.append(" and level3_id="+ level3_id);

            	if(level4_id != -1)
            		query.append(" and level4_id="+ level4_id);

            	if(level5_id != -1)
            		query.append(" and level5_id="+ level5_id);

            	if(level6_id != -1)
            		query.append(" and level6_id="+ level6_id);

            	if(level7_id != -1)
            		query.append(" and level7_id="+ level7_id);
            }
            
            // "N/A" means no lloc filter. A null lloc throws NullPointerException here before any
            // query runs.
            if(!lloc.equals("N/A"))  
            	query.append(" and lloc='" + lloc.replaceAll("'", "''") + "'");
            
            // A null alarm_id is concatenated as the text null, so the filter becomes alarm_id =
            // 'null'.
            query.append(" and alarm_id = '" + (alarm_id == null ? null : alarm_id.replaceAll("'", "''")) + "'" );
            
            DbCommon.debugMsg("query -> " + query.toString());
            rset = stmt.executeQuery(query.toString());

            // Rows are copied into parallel vectors, so entry i of every vector belongs to the
            // same alarm. This lets the result set be closed before the same Statement runs the
            // updates; under JDBC, running another query on a Statement closes the ResultSet it
            // has open.
            while ( rset.next() ) {
            	v_seq_no.add ( rset.getString("seq_no"));
            	v_level1_id.add ( rset.getString("level1_id"));
            	v_level2_id.add ( rset.getString("level2_id"));
            	v_level3_id.add ( rset.getString("level3_id"));
            	v_level4_id.add ( rset.getString("level4_id"));
            	v_level5_id.add ( rset.getString("level5_id"));
            	v_level6_id.add ( rset.getString("level6_id"));
            	v_level7_id.add ( rset.getString("level7_id"));
            	v_level8_id.add ( rset.getString("level8_id"));
            	v_level9_id.add ( rset.getString("level9_id"));
            	v_level10_id.add ( rset.getString("level10_id"));
            	v_lloc.add ( rset.getString("lloc"));
            	v_severity.add ( rset.getString("severity"));
            	v_location_alias.add( rset.getString("location_alias"));
            	
            	db_count++;
            }
            
            rset.close();
            
            DbCommon.debugMsg("db_count -> " + db_count);
            
            // One listener object is reused for every row. Every field is reassigned on each pass,
            // so nothing carries over from the previous alarm.
            Fm_T_Listener fm_listener = new Fm_T_Listener();
            
            for ( int i = 0 ; i < db_count ; i++	 ){
            
            	
            	query.setLength(0);
	            query.append("update fm_v_uncleared_alarms set clear_type=3, clear_time=now() ");
	            query.append("where seq_no = " + v_seq_no.elementAt(i));
				
				DbCommon.debugMsg("query -> " + query.toString());
	            rc = stmt.executeUpdate(query.toString());
	            DbCommon.debugMsg("[success] clear alarm of fm_t_alarms");
	            
	            query.setLength(0);
	            query.append("update fm_t_alarms_events set clear_type=3 ");
	            query.append("where seq_no = " + v_seq_no.elementAt(i));
				
				DbCommon.debugMsg("query -> " + query.toString());
	            rc = stmt.executeUpdate(query.toString());
	            DbCommon.debugMsg("[success] clear alarm of fm_t_alarms_events");
            	
            	// A null or non-numeric level or severity column throws NumberFormatException. The
            	// SQLException catch does not handle it, but finally still closes the statement.
            	fm_listener.level1_id  		= Integer.parseInt((String)v_level1_id.elementAt(i));
            	fm_listener.level2_id  		= Integer.parseInt((String)v_level2_id.elementAt(i));
            	fm_listener.level3_id  		= Integer.parseInt((String)v_level3_id.elementAt(i));
            	fm_listener.level4_id  		= Integer.parseInt((String)v_level4_id.elementAt(i));
            	fm_listener.level5_id  		= Integer.parseInt((String)v_level5_id.elementAt(i));
            	fm_listener.level6_id  		= Integer.parseInt((String)v_level6_id.elementAt(i));
            	fm_listener.level7_id  		= Integer.parseInt((String)v_level7_id.elementAt(i));
            	fm_listener.level8_id 	  	= Integer.parseInt((String)v_level8_id.elementAt(i));
            	fm_listener.level9_id 	  	= Integer.parseInt((String)v_level9_id.elementAt(i));
            	fm_listener.level10_id 	   	= Integer.parseInt((String)v_level10_id.elementAt(i));
            	fm_listener.lloc   	     	= (String)v_lloc.elementAt(i);
            	fm_listener.location_alias  = (String)v_location_alias.elementAt(i);
            	
            	fm_listener.event_type   	= _ALARM;
            	fm_listener.display_type 	= 50;
            	fm_listener.severity     	= Integer.parseInt((String)v_severity.elementAt(i));
            	fm_listener.service_affect 	= -1;
            	fm_listener.alarm_group    	= -1;
            	// alarm_id is stored as text and reserve_int as a number, both with the same
            	// value.
            	fm_listener.alarm_id   		= Integer.toString( 3004);
            	fm_listener.probcause_int   = -1;
            	fm_listener.probcause_str 	= "N/A";
            	fm_listener.additional_text = "N/A";
            	fm_listener.clear_type  	= -1;
            	fm_listener.reserve_int 	= 3004;
            	fm_listener.reserve_str 	= "N/A";
            	
            	// lloc is escaped again because it goes into a quoted literal in the insert. A
            	// null lloc is stored as "N/A".
            	if(fm_listener.lloc != null)
            		fm_listener.lloc  = fm_listener.lloc.replaceAll("\'","\'\'");
            	else	
                    fm_listener.lloc = "N/A";

            	// The select above always supplies an alias, so this null check only keeps
            	// replaceAll from being called on null.
            	if(fm_listener.location_alias != null)
            		fm_listener.location_alias = fm_listener.location_alias.replaceAll("\'","\'\'");
            	
            	query.setLength(0);
                query.append("insert into fm_t_listener(");
                query.append("ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,");
                query.append("level4_id,level5_id,level6_id,level7_id,level8_id,level9_id,");
                query.append("level10_id,lloc,location_alias,event_type,display_type,alarm_time,");
                query.append("severity,service_affect,alarm_group,alarm_id,probcause_int,");
                query.append("probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
                query.append("values(");
            	
            	
            	// ne_type, ne_version and msg_name are the same fixed values for every row.
            	query.append("'nms','v1','revision'" + ",");
            	query.append(fm_listener.level1_id + "," );
            	query.append(fm_listener.level2_id + "," );
            	query.append(fm_listener.level3_id + "," );
            	query.append(fm_listener.level4_id + "," );
            	query.append(fm_listener.level5_id + "," );
            	query.append(fm_listener.level6_id + "," );
            	query.append(fm_listener.level7_id + "," );
            	query.append(fm_listener.level8_id + "," );
            	query.append(fm_listener.level9_id + "," );
            	query.append(fm_listener.level10_id + ",'" );
            	query.append(fm_listener.lloc + "'," );
            	query.append("'" + fm_listener.location_alias + "'," );
            	query.append(fm_listener.event_type + "," );
            	query.append(fm_listener.display_type + "," );
            	query.append("now()" + ",");
            	query.append(fm_listener.severity + "," );
        		query.append(fm_listener.service_affect + "," );
        		query.append(fm_listener.alarm_group + ",'" );
        		query.append(fm_listener.alarm_id + "'," );
        		query.append(fm_listener.probcause_int + ",'" );
        		query.append(fm_listener.probcause_str + "','" );
        		query.append(fm_listener.additional_text + "'," );
        		query.append(fm_listener.clear_type + "," );
        		query.append(fm_listener.reserve_int + ",'" );
        		query.append(fm_listener.reserve_str + "')" );
        		
        		DbCommon.debugMsg("query -> " + query.toString());

        		db_execution = stmt.executeUpdate ( query.toString());
        		
        		// A failed insert is only logged. The loop goes on to the next alarm, and the
        		// method still returns 10000.
        		if ( db_execution <= 0 )
        			DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
        		else
        			DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
            }
        		
	        	stmt.close();
	        	DbCommon.commit(conn);

		        // Only a pooled connection is released. The SingleConnection one stays open.
		        if (!single_connection) {
		                DbCommon.close(conn);
		        }
		        
		        // 10000 is the result code that isUnclearedAlarm logs as success.
		        SQLR.result = 10000;
		        
		        return SQLR;     
        		
	        } catch (SQLException e) {
	        	DbCommon.rollback(conn);
	        	
	        	DbCommon.debugMsg("[error] clear alarms of history tables.");
	        	
	            SQLR = DbCommon.sqlError(e, SQLR);
	            
	            DbCommon.printErrMsg(SQLR);
	
	            if (!single_connection) {
	                DbCommon.close(conn);
	            }
	            
	            return SQLR;
	        } finally {
	            
	        	// finally runs after both returns. Closing a Statement that is already closed has
	        	// no effect under JDBC, and any error here is ignored.
	        	if (stmt != null) {
	            
	        		try {
	            		stmt.close();
	            	} catch (Exception ex) {}
	        	}
	
	            if (!single_connection && conn != null) {
	                try {
	                    DbCommon.close(conn);
	                } catch (Exception ex) {}
	            }
	        }
        
	}
	
	
    /**
     * Counts matching event_type=1 alarms in two places: an uncleared row (clear_type=1) in
     * fm_t_alarms_events, and a listener row newer than every processed sequence number. The count
     * goes into FRV_int.
     */
    public static SQLResult isUnclearedAlarm(int level1_id,
    								   int level2_id,
									   int level3_id,
									   int level4_id,
									   int level5_id,
									   int level6_id,
									   int level7_id,
									   int level8_id,
									   int level9_id,
									   int level10_id,
									   String lloc,
									   int severity,
									   int alarm_group,
									   String alarm_id,   
									   int probcause_int){

        DbCommon.traceMsg("SQLResult isUnclearedAlarm()");
                
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;

        Statement stmt = null;
        ResultSet rset = null;
        
        StringBuffer query = new StringBuffer();



        // Quotes are doubled so each value stays inside its SQL literal. A null stays null and is
        // concatenated as 'null'.
        String safe_lloc = (lloc == null ? null : lloc.replaceAll("'", "''"));
        String safe_alarm_id = (alarm_id == null ? null : alarm_id.replaceAll("'", "''"));
        
        try {
            conn = SingleConnection.getConnection();
            
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            
            stmt = conn.createStatement();
            
            query.setLength(0);
			
            query.append("select count(*) alarm_count from ((");
            query.append("select seq_no from fm_t_alarms_events ");
            query.append("where clear_type=1 ");
            query.append("and level1_id=" + level1_id + " ");
            query.append("and level2_id=" + level2_id + " ");
            query.append("and level3_id=" + level3_id + " ");
            query.append("and level4_id=" + level4_id + " ");
            query.append("and level5_id=" + level5_id + " ");
            query.append("and level6_id=" + level6_id + " ");
            query.append("and level7_id=" + level7_id + " ");
            query.append("and level8_id=" + level8_id + " ");
            query.append("and level9_id=" + level9_id + " ");
            query.append("and level10_id=" + level10_id + " ");
            query.append("and lloc='" + safe_lloc + "' ");
            query.append("and severity=" + severity + " ");
            query.append("and alarm_group=" + alarm_group + " ");
            query.append("and alarm_id='" + safe_alarm_id + "' ");
            query.append("and probcause_int=" + probcause_int + " ");
            // Each branch of the union keeps at most one row, and union drops a seq_no that
            // appears in both. So alarm_count is 0, 1 or 2.
            query.append("and event_type=1 limit 1) ");
            query.append("union (");
            query.append("select seq_no from fm_t_listener ");
            query.append("where level1_id=" + level1_id + " ");
            query.append("and level2_id=" + level2_id + " ");
            query.append("and level3_id=" + level3_id + " ");
            query.append("and level4_id=" + level4_id + " ");
            query.append("and level5_id=" + level5_id + " ");
            query.append("and level6_id=" + level6_id + " ");
            query.append("and level7_id=" + level7_id + " ");
            query.append("and level8_id=" + level8_id + " ");
            query.append("and level9_id=" + level9_id + " ");
            query.append("and level10_id=" + level10_id + " ");
            query.append("and lloc='" + safe_lloc + "' ");
            query.append("and severity=" + severity + " ");
            query.append("and alarm_group=" + alarm_group + " ");
            query.append("and alarm_id='" + safe_alarm_id + "' ");
            query.append("and probcause_int=" + probcause_int + " ");
            query.append("and event_type=1 ");
            // only listener rows newer than anything already processed
            query.append("and seq_no > (select max(seq_no) from (select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
            query.append("union all ");
            // Each source is wrapped in ifnull(...,0), so an empty table adds 0 instead of null
            // and the max is always a number. For example, maxima of 120, 130 and 125 mean
            // listener rows must have seq_no > 130.
            query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
            query.append("union all ");
            query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
            query.append(") temp_table ) ");
            query.append("limit 1)");
            query.append(") fm_alarm_tab");
            
            DbCommon.debugMsg("query -> " + query.toString());
            rset = stmt.executeQuery(query.toString());

            // With no row returned, FRV_int keeps its initial value.
            if (rset.next()) {
            	SQLR.FRV_int = rset.getInt("alarm_count");
            }
            
            // A count of zero or less sets FRV_boolean to false.
            if ( SQLR.FRV_int <= 0 )
            	SQLR.FRV_boolean = false;
            else if ( SQLR.FRV_int >= 1 )
            	SQLR.FRV_boolean = true;
            SQLR.result = ( SQLR.FRV_boolean ? 10000 : 10002 );
            	
            rset.close();
            stmt.close();

            if (!single_connection) {
                DbCommon.close(conn);
            }
            if (SQLR.result == 10002) 
                DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on fm_t_listener and fm_t_alarms.");
            else if (SQLR.result == 10000) 
            	  DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
            	
            return SQLR;
        } catch (SQLException e) {
            DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
            
            SQLR.result = 10001;

            SQLR = DbCommon.sqlError(e, SQLR);

            DbCommon.printErrMsg(SQLR);

            if (!single_connection) {
                DbCommon.close(conn);
            }
            
            return SQLR;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {}
            }

            if (!single_connection && conn != null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ex) {}
            }
        }
    }

    public static void main(String[] args) {
        SQLResult SQLR = new SQLResult();
        
        SQLR = SingleConnection.connectDb();
        
        SQLR = insClientList();
    
        DbCommon.debugMsg("SQLR.FRV_int -> "+ SQLR.FRV_int);
        
        SingleConnection.disconnectDb();
    }

}
