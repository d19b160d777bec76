package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DbFm {
	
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
	            query.append("where seq_no = " + (String)v_seq_no.elementAt(i));
				
				DbCommon.debugMsg("query -> " + query.toString());
	            rc = stmt.executeUpdate(query.toString());
	            DbCommon.debugMsg("[success] clear alarm of fm_t_alarms");
	            
	            query.setLength(0);
	            query.append("update fm_t_alarms_events set clear_type=3 ");
	            query.append("where seq_no = " + (String)v_seq_no.elementAt(i));
				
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
            	
            	fm_listener.event_type   	= 1;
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

            	// The select above always supplies an alias, so this null check only guards
            	// against a null reaching the literal.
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

		        // Only a pooled connection is released. The SingleConnection one stays open.
		        if (!single_connection) {
		                DbCommon.close(conn);
		        }
		        
		        // 10000 is the result code that isUnclearedAlarm logs as success.
		        SQLR.result = 10000;
		        
		        return SQLR;     
        		
	        } catch (SQLException e) {
	        	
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

        boolean and_clause_valid = false;

        int db_count = 0;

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
			
            query.append("select count(*) alarm_count from (");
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
            query.append("and event_type=1 limit 1 ");
            query.append("union ");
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
            query.append("limit 1");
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
            else if ( db_count >= 1 )
            	SQLR.FRV_boolean = true;
            	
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
