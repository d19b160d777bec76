package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
  * Class Name : DbFm 
  * File name : DbFm.java   
**/
public class DbFm{
	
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

    	boolean and_clause_valid = false;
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
    		// Listener rows are taken from the last event_type 1 seq_no in fm_t_alarms_events up
    		// to the snapshot, with both ends included.
    		query.append("and seq_no between (select max(seq_no) from fm_t_alarms_events ");
    		query.append("where event_type=1) and "+SQLR.FRV_long);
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
    	boolean and_clause_valid = false;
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
}
