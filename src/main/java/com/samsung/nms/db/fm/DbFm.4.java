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

private static int MAX_QUERY_NUM = -1;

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
		
	DbCommon.traceMsg("" +"POLLING: SQLResult getEventInListener()" + "\t\t>> client_id --> " + client_id );
	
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
			Vector columnValues = (Vector)SQLR.FRV_hash.get((String)columnName.get(0)); // seq_no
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
				} catch (Exception height) {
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
		
	DbCommon.traceMsg("" +"POLLING: SQLResult getEventInListener()" + "\t\t >> login_id --> " + login_id + " >> client_id --> " + client_id );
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
			columnValues[i] = (Vector)SQLr.FRV_hash.get((String)columnName.get(i));
		}
		
		Dn_condition.append("(");
		
		for (int i = 0; i < columnValues[0].size(); i++) {
			// Worked example: managed nodes (1,2,3) and (4,5,6) give "((level1_id = 1 and
			// level2_id = 2 and level3_id = 3) or (level1_id = 4 and level2_id = 5 and level3_id =
			// 6) or (level1_id=-1 and level2_id=-1 and level3_id=-1))". Columns 0, 1 and 2 of the
			// managing node list are read as level1, level2 and level3 ids and cast to Integer.
			Dn_condition.append("(level1_id = " + (Integer)columnValues[0].get(i) + " and ");
			Dn_condition.append("level2_id = " + (Integer)columnValues[1].get(i) + " and ");
			Dn_condition.append("level3_id = " + (Integer)columnValues[2].get(i) + ") ");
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
		
        // Worked example: seq_nos 5, 6, 7 give difference 3 and db_count 3, so the rows are read.
        // Seq_nos 5, 6, 8 give difference 4 against 3, so this poll returns no rows, last_seq
        // stays put and the next poll tries the same range again. With no rows at all, first and
        // last stay 0, so difference is 1 against a count of 0, and that also takes the no-read
        // path.
        long difference = last_seq_no - first_seq_no + 1;
    
		// events are read only when the seq_no range has no gaps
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
		    SQLr.FRV_long = last_seq_no;
		    rset.close();
		} else {
      		SQLR.result = 10002;
      		SQLr.FRV_long = last_seq_no;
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
		  // last_seq moves only when the range had no gaps. It moves to the last seq_no of the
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
			if (difference == db_count) {
			query.delete(0,query.length());
				query.append("update fm_t_client_list set last_seq = ");
				query.append(last_seq_no);
				query.append(",last_time = now() where client_id = ");
				query.append(client_id);
				SQLR.result = 10000;
			} else {
				query.delete(0,query.length());
				query.append("update fm_t_client_list set last_time = now() where client_id = ");
				query.append(client_id);
				SQLR.result = 10002;
			}
				DbCommon.debugMsg(query);
				stmt.executeUpdate(query.toString());
				stmt.close();
				// The result is set to 10000 whichever update ran above, so the caller receives
				// the rows that were read even when last_seq was left unchanged.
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
                } catch (Exception height) {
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
	
	DbCommon.traceMsg("" +"POLLING: SQLResult getEventInListener() >> login_id --> " + login_id + "\t>> client_id --> " + client_id );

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
			columnValues[i] = (Vector)SQLr.FRV_hash.get((String)columnName.get(i));
		}
		
		Dn_condition.append("(");
		
		for (int i = 0; i < columnValues[0].size(); i++) {
			Dn_condition.append("(level1_id = " + (Integer)columnValues[0].get(i) + " and ");
			Dn_condition.append("level2_id = " + (Integer)columnValues[1].get(i) + " and ");
			Dn_condition.append("level3_id = " + (Integer)columnValues[2].get(i) + ") ");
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
			Vector columnValues = (Vector)SQLR.FRV_hash.get((String)columnName.get(0)); // seq_no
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
				} catch (Exception height) {
				}
			}
        }
	}
}

}
