/*
 * Reads and writes three tables over plain JDBC: an email address list, per-alarm email message
 * settings, and trouble-ticket records. Each public static method takes the shared
 * SingleConnection when there is one and otherwise borrows from ConnectionPool. It builds its SQL
 * by string concatenation, passing text values through escapeSql, runs it on a Statement and
 * returns an SQLResult whose result is 10000 on success. Reads fill the SQLResult through
 * DbCommon.setHashtable, which reports 10002 when no rows come back, while a caught SQLException
 * goes through DbCommon.sqlError instead. Set methods count matching rows and then insert or
 * update, and in update and filter arguments the text N/A and the number -1 mostly mean leave
 * alone or match anything. Only pooled connections are closed by these methods; the shared one is
 * left open.
 */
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

/**
 * All members are static and there are no fields, so calls share nothing but the DbCommon flags
 * and whatever SingleConnection and ConnectionPool hold.
 */
public class DbFmOSM {
	// Escapes a value for use inside a single-quoted MySQL string literal.
	private static String escapeSql(String value) {
		// Null passes through as null, and the callers' string concatenation then puts the text
		// null between the quotes.
		if (value == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each backslash or single quote is written twice, so O'Neil becomes O''Neil and a\b
			// becomes a\\b, and neither character can end the literal early.
			if (c == '\\' || c == '\'') {
				escaped.append(c);
			}
			escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * Upserts one email list row keyed by email_addr, using a count query to choose between insert
	 * and update. On insert all three values are stored as given, including the literal text N/A.
	 * On update, N/A means keep that column. The result is 10000 whenever no SQLException is
	 * raised, also when the update was skipped.
	 */
	public static SQLResult setFmTEmailList(String email_addr, String user_name, String description) {
		SQLResult SQLR = new SQLResult();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean single_conn = true;
		int db_count = 0;
		int rc = 0;
		boolean comma_valid = false;
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.setFmTEmailList(String, String, String)");
		
		try {
			// Prefers the shared connection; when it is absent a pooled connection is borrowed and
			// single_conn is cleared, and that flag later decides that only the pooled connection
			// gets closed.
			conn = SingleConnection.getConnection();

			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_conn = false;
			}
			stmt = conn.createStatement();
			
			query.delete(0,query.length());
			query.append("select count(*) count from fm_t_email_list ");
			query.append(			"where email_addr = '"+escapeSql(email_addr)+"' ");
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());
			
			// count(*) yields one row; if none came back db_count would stay 0 and the insert
			// branch would run.
			if(rset.next()){
				db_count = rset.getInt("count");
			}
			rset.close();
			
			// No row with this address, so insert; the values list names no columns, so it relies
			// on fm_t_email_list having exactly these three columns in this order.
			if(db_count <= 0){
				query.delete(0,query.length());
				query.append("insert into fm_t_email_list values(");
				query.append("'"+escapeSql(email_addr)+"',");
				query.append("'"+escapeSql(user_name)+"',");
				query.append("'"+escapeSql(description)+"')");
				DbCommon.debugMsg(query);
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[succ] insert email_list data");
			}else{
				query.delete(0,query.length());
				query.append("update fm_t_email_list set ");
				// user_name and description must be non-null here because equals is called on
				// them. Example: user_name N/A and description x with address a give: update
				// fm_t_email_list set description ='x' where email_addr = 'a'.
				if(!user_name.equals("N/A")){
					query.append("user_name ='"+escapeSql(user_name)+"'");
					comma_valid = true;
				}
				if(!description.equals("N/A")){
					// comma_valid records that user_name was written, so the comma goes in only
					// between two assignments.
					if(comma_valid){
						query.append(",");
					}
					query.append("description ='"+escapeSql(description)+"'");
				}
				query.append(" where email_addr = '"+escapeSql(email_addr)+"'");
				DbCommon.debugMsg("query -> "+query.toString());
				// With both values N/A the set clause would be empty, so the statement is not run
				// and the row stays as it was.
				if(!user_name.equals("N/A") || !description.equals("N/A")) rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[succ] update email_list data");
			}
			
			// On the success path the statement is closed and a pooled connection is returned
			// here; the shared connection stays open.
			stmt.close();
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			// Reached only after every statement ran; any SQLException skips it, and the catch
			// returns the result from sqlError instead.
			SQLR.result = 10000;
			
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] set fm_t_email_list data");
			// The SQLResult returned by DbCommon.sqlError replaces SQLR and is what the caller
			// receives.
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			// Runs on every exit; any exception from closing is dropped so it cannot replace the
			// SQLResult already being returned.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}		
	}
	
	/**
	 * Deletes every row whose email_addr matches. The affected row count is not checked, so an
	 * address with no row still yields 10000.
	 */
	public static SQLResult delFmTEmailList(String email_addr) {
		SQLResult SQLR = new SQLResult();
		Statement stmt = null;
		StringBuffer query = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		
		conn = SingleConnection.getConnection();

		if (conn == null) {
			// Same fallback as the other methods: a pooled connection marks single_conn false so
			// that only it is closed afterwards.
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.delFmTEmailList()");
		
		try {
			stmt = conn.createStatement();

			query.append("delete from fm_t_email_list where email_addr='");
			query.append(escapeSql(email_addr)+"'");
			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			
			stmt.close();

			if(!single_conn){
				DbCommon.close(conn);
			}
			
			DbCommon.debugMsg("[success] delete fm_t_email_list info");
			SQLR.result = 10000;
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] delete fm_t_email_list info");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Reads email list rows. The text N/A as email_addr drops the where clause and returns every
	 * row; email_addr must not be null, since equals is called on it.
	 */
	public static SQLResult getFmTEmailList(String email_addr) {
		DbCommon.traceMsg("SQLResult getFmTEmailList(String)");
		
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

			query.delete(0, query.length());
			query.append("select email_addr, user_name, description ");
			query.append("from fm_t_email_list ");
			
			if(!email_addr.equals("N/A")){
				query.append("where email_addr = '"+escapeSql(email_addr)+"'");
			}

			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			// setHashtable turns the rows into SQLR, whose result the checks below read as 10000
			// with rows or 10002 with none. The result set is closed only after it has been read.
			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_email_list Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_email_list Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_email_list Data.");
			// Sets the failure code before handing SQLR to sqlError, whose return value replaces
			// it.
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Collects the distinct addresses held in either the email list or the user table, leaving out
	 * empty and null ones.
	 */
	public static SQLResult getAllEmailList() {
		DbCommon.traceMsg("SQLResult getAllEmailList()");
		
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

			query.delete(0, query.length());
			query.append("select email_addr from ");
			// union all keeps duplicates from both tables and group by then folds them, so an
			// address stored once in fm_t_email_list and twice in sm_t_users comes out as one row.
			query.append("(select email_addr from fm_t_email_list ");
			query.append("union all ");
			query.append("select email_addr from sm_t_users) t_email ");
			// Empty and null addresses are filtered out before grouping, so neither shows up as a
			// group.
			query.append("where t_email.email_addr !='' and t_email.email_addr is not null ");
			query.append("group by email_addr");
			
			
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_email_list Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_email_list Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_email_list Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Upserts one message setting keyed by the three level ids, alarm_id and email_addr. set_time
	 * is given as text and goes through date_format with a year-month-day hour:minute:second
	 * pattern. On update the text N/A and status -1 mean keep the stored value; on insert they are
	 * stored as given.
	 */
	public static SQLResult setFmTEmailMessage(int level1_id, int level2_id, int level3_id,
			String alarm_id, String email_addr, String message, String mail_option, String set_time, int status) {
		SQLResult SQLR = new SQLResult();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean single_conn = true;
		int db_count = 0;
		int rc = 0;
		boolean comma_valid = false;
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.setFmTEmailMessage()");
		
		try {
			conn = SingleConnection.getConnection();

			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_conn = false;
			}
			stmt = conn.createStatement();
			
			query.delete(0,query.length());
			// The count uses the same five key values as the update's where clause below, so the
			// update touches what this check found.
			query.append("select count(*) count from fm_t_email_message ");
			query.append(			"where level1_id = "+level1_id+" ");
			query.append(			"and level2_id = "+level2_id+" ");
			query.append(			"and level3_id = "+level3_id+" ");
			query.append(			"and alarm_id = '"+escapeSql(alarm_id)+"' ");
			query.append(			"and email_addr = '"+escapeSql(email_addr)+"' ");
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());
			
			if(rset.next()){
				db_count = rset.getInt("count");
			}
			rset.close();
			
			if(db_count <= 0){
				query.delete(0,query.length());
				// Unlike the email list insert, this one names its columns, so the value order
				// only has to match this column list.
				query.append("insert into fm_t_email_message (level1_id, level2_id, level3_id, alarm_id, email_addr, message, mail_option, set_time, status) values(");
				query.append(level1_id+","+level2_id+","+level3_id+",");
				query.append("'"+escapeSql(alarm_id)+"','"+escapeSql(email_addr)+"',");
				query.append("'"+escapeSql(message)+"','"+escapeSql(mail_option)+"',");
				query.append("date_format('"+escapeSql(set_time)+"','%Y-%m-%d %H:%i:%S'), "+status+")");
				DbCommon.debugMsg(query);
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[succ] insert email_message data");
			}else{
				query.delete(0,query.length());
				query.append("update fm_t_email_message set ");
				// message, mail_option and set_time must be non-null here because equals is called
				// on them. Each branch sets comma_valid, so the flag means both that a comma is
				// needed before the next assignment and that there is something to set. Example:
				// message, mail_option and set_time all N/A with status 2 give set status =2
				// followed by the where clause.
				if(!message.equals("N/A")){
					query.append("message ='"+escapeSql(message)+"'");
					comma_valid = true;
				}
				if(!mail_option.equals("N/A")){
					if(comma_valid){
						query.append(",");
					}else{
						comma_valid = true;
					}
					query.append("mail_option ='"+escapeSql(mail_option)+"'");
				}
				if(!set_time.equals("N/A")){
					if(comma_valid){
						query.append(",");
					}else{
						comma_valid = true;
					}
					query.append("set_time = date_format('"+escapeSql(set_time)+"','%Y-%m-%d %H:%i:%S')");
				}
				if(status != -1){
					if(comma_valid){
						query.append(",");
					}else{
						comma_valid = true;
					}
					query.append("status ="+status);
				}
				query.append(" where level1_id = "+level1_id+" ");
				query.append("and level2_id = "+level2_id+" ");
				query.append("and level3_id = "+level3_id+" ");
				query.append("and alarm_id = '"+escapeSql(alarm_id)+"' ");
				query.append("and email_addr = '"+escapeSql(email_addr)+"' ");
				DbCommon.debugMsg("query -> "+query.toString());
				if(comma_valid) rc = stmt.executeUpdate(query.toString()); // nothing to change otherwise
				DbCommon.debugMsg("[succ] update email_message data");
			}
			
			stmt.close();
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			// Reported as success even when every update field was a keep-as-is value and no
			// update ran.
			SQLR.result = 10000;
			
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] set fm_t_email_list data");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}		
	}
	
	/**
	 * Deletes rows matching all five key values. As with delFmTEmailList, 10000 comes back even
	 * when nothing matched.
	 */
	public static SQLResult delFmTEmailMessage(int level1_id, int level2_id, int level3_id,
			String alarm_id, String email_addr) {
		SQLResult SQLR = new SQLResult();
		Statement stmt = null;
		StringBuffer query = new StringBuffer();
		Connection conn = null;
		boolean single_conn = true;
		
		conn = SingleConnection.getConnection();

		if (conn == null) {
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.delFmTEmailMessage()");
		
		try {
			stmt = conn.createStatement();

			query.append("delete from fm_t_email_message ");
			query.append(			" where level1_id = "+level1_id+" ");
			query.append(			"and level2_id = "+level2_id+" ");
			query.append(			"and level3_id = "+level3_id+" ");
			query.append(			"and alarm_id = '"+escapeSql(alarm_id)+"' ");
			query.append(			"and email_addr = '"+escapeSql(email_addr)+"' ");
			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			
			stmt.close();

			if(!single_conn){
				DbCommon.close(conn);
			}
			
			DbCommon.debugMsg("[success] delete fm_t_email_message info");
			SQLR.result = 10000;
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] delete fm_t_email_message info");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Filtered read of message settings. -1 leaves a level unfiltered and N/A leaves alarm_id or
	 * email_addr unfiltered, but level2_id and level3_id are applied only when level1_id is given.
	 * alarm_id and email_addr must not be null.
	 */
	public static SQLResult getFmTEmailMessage(int level1_id, int level2_id, int level3_id, 
			String alarm_id, String email_addr) {
		DbCommon.traceMsg("SQLResult getFmTEmailMessage(int,int,int,String,String)");
		
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean and_clause = false;
		
		try {
			conn = SingleConnection.getConnection();

			if (conn == null) {
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			stmt = conn.createStatement();

			query.delete(0, query.length());
			// dn_alias is a scalar subquery on common_v_alias_list for the row's three levels with
			// level4_id -1; it is null when no alias row matches.
			query.append("select level1_id, level2_id, level3_id, ");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append(		"where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append(		"and level3_id=f.level3_id and level4_id=-1) as dn_alias, ");
			query.append("alarm_id, ");
			query.append("email_addr, message, mail_option, ");
			query.append("date_format(set_time,'%Y-%m-%d %H:%i:%S') set_time, status ");
			// The text ends in where, so the code below must append at least one condition; the
			// 1=1 fallback covers the case where none is added.
			query.append("from fm_t_email_message f where ");
			
			// Example: (5, -1, 7, A1, N/A) gives where level1_id = 5 and level3_id = 7 and
			// alarm_id = 'A1'.
			if(level1_id != -1){
				query.append("level1_id = "+level1_id+" ");
				and_clause = true;
				if(level2_id != -1){
					if(and_clause) query.append("and ");
					query.append("level2_id = "+level2_id+" ");
					and_clause = true;
				}
				if(level3_id != -1){
					if(and_clause) query.append("and ");
					query.append("level3_id = "+level3_id+" ");
					and_clause = true;
				}
			}else{
				// With all three levels -1 the filter matches rows stored with -1 in every level,
				// not every row. With level1_id -1 and either other level given, no level filter
				// is written at all, so (-1, 3, -1, N/A, N/A) reaches 1=1 and returns every row.
				if(level2_id == -1 && level3_id == -1){
					query.append("level1_id = "+level1_id+" and ");
					query.append("level2_id = "+level2_id+" and ");
					query.append("level3_id = "+level3_id+" ");
					and_clause = true;
				}
			}
			
			if(!alarm_id.equals("N/A")){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				query.append("alarm_id = '"+escapeSql(alarm_id)+"' ");
			}
			if(!email_addr.equals("N/A")){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				query.append("email_addr = '"+escapeSql(email_addr)+"' ");
			}
			
			if(!and_clause) query.append("1=1 "); // every filter is a wildcard
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_email_message Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_email_message Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_email_message Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Unfiltered overload with the same columns and dn_alias lookup as the filtered read, over
	 * every row of fm_t_email_message.
	 */
	public static SQLResult getFmTEmailMessage() {
		DbCommon.traceMsg("SQLResult getFmTEmailMessage()");
		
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

			query.delete(0, query.length());
			query.append("select level1_id, level2_id, level3_id, ");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append(		"where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append(		"and level3_id=f.level3_id and level4_id=-1) as dn_alias, ");
			query.append("alarm_id, ");
			query.append("email_addr, message, mail_option, ");
			query.append("date_format(set_time,'%Y-%m-%d %H:%i:%S') set_time, status ");
			query.append("from fm_t_email_message f");
			
			
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_email_message Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_email_message Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_email_message Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Upserts a trouble ticket keyed by the three levels, alarm_id, email_addr and send_time, so
	 * two tickets that differ only in send_time are kept as separate rows.
	 */
	public static SQLResult setFmTTroubleTicket(int level1_id, int level2_id, int level3_id,
			String alarm_id, String email_addr, String message, String send_time, int result) {
		SQLResult SQLR = new SQLResult();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean single_conn = true;
		int db_count = 0;
		int rc = 0;
		boolean comma_valid = false;
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.setFmTTroubleTicket()");
		
		try {
			conn = SingleConnection.getConnection();

			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_conn = false;
			}
			stmt = conn.createStatement();
			
			query.delete(0,query.length());
			query.append("select count(*) count from fm_t_trouble_ticket ");
			query.append(			"where level1_id = "+level1_id+" ");
			query.append(			"and level2_id = "+level2_id+" ");
			query.append(			"and level3_id = "+level3_id+" ");
			query.append(			"and alarm_id = '"+escapeSql(alarm_id)+"' ");
			query.append(			"and email_addr = '"+escapeSql(email_addr)+"' ");
			// send_time is compared after date_format with the same pattern the insert below uses
			// to store it.
			query.append(			"and send_time = date_format('"+escapeSql(send_time)+"','%Y-%m-%d %H:%i:%S')");
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());
			
			if(rset.next()){
				db_count = rset.getInt("count");
			}
			rset.close();
			
			if(db_count <= 0){
				query.delete(0,query.length());
				query.append("insert into fm_t_trouble_ticket (level1_id, level2_id, level3_id, alarm_id, email_addr, message, send_time, result) values(");
				query.append(level1_id+","+level2_id+","+level3_id+",");
				query.append("'"+escapeSql(alarm_id)+"','"+escapeSql(email_addr)+"',");
				query.append("'"+escapeSql(message)+"',date_format('"+escapeSql(send_time)+"','%Y-%m-%d %H:%i:%S'),");
				query.append(result+")");
				DbCommon.debugMsg(query);
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[succ] insert trouble_ticket data");
			}else{
				query.delete(0,query.length());
				query.append("update fm_t_trouble_ticket set ");
				// If message is N/A and result is -1, comma_valid stays false, no update runs, and
				// the call still returns 10000.
				if(!message.equals("N/A")){
					query.append("message ='"+escapeSql(message)+"'");
					comma_valid = true;
				}
				if(result != -1){
					if(comma_valid){
						query.append(",");
					}else{
						comma_valid = true;
					}
					query.append("result ="+result);
				}
				// The update matches the five key columns and send_time, as the check above does,
				// so it changes only the row that the check found.
				// message must not be null, and result = -1 keeps the stored result.
				query.append(" where level1_id = "+level1_id+" ");
				query.append("and level2_id = "+level2_id+" ");
				query.append("and level3_id = "+level3_id+" ");
				query.append("and alarm_id = '"+escapeSql(alarm_id)+"' ");
				query.append("and email_addr = '"+escapeSql(email_addr)+"' ");
				query.append("and send_time = date_format('"+escapeSql(send_time)+"','%Y-%m-%d %H:%i:%S')");
				DbCommon.debugMsg("query -> "+query.toString());
				if(comma_valid) rc = stmt.executeUpdate(query.toString()); // nothing to change otherwise
				DbCommon.debugMsg("[succ] update trouble_ticket data");
			}
			
			stmt.close();
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			SQLR.result = 10000;
			
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] set fm_t_trouble_ticket data");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}		
	}
	
	/**
	 * Plain insert with no existence check, unlike setFmTTroubleTicket, so two calls with the same
	 * values issue two inserts. An SQLException from the insert comes back through sqlError as the
	 * error result.
	 */
	public static SQLResult insFmTTroubleTicket(int level1_id, int level2_id, int level3_id,
			String alarm_id, String email_addr, String message, String send_time, int result) {
		SQLResult SQLR = new SQLResult();
		Connection conn = null;
		Statement stmt = null;
		StringBuffer query = new StringBuffer();
		boolean single_conn = true;
		int rc = 0;
		
		if (DbCommon._DB_TRACE_ == 1)
			DbCommon.traceMsg(" DbFmOSM.insFmTTroubleTicket()");
		
		try {
			conn = SingleConnection.getConnection();

			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_conn = false;
			}
			stmt = conn.createStatement();
			
			query.delete(0,query.length());
			query.append("insert into fm_t_trouble_ticket (level1_id, level2_id, level3_id, alarm_id, email_addr, message, send_time, result) values(");
			query.append(level1_id+","+level2_id+","+level3_id+",");
			query.append("'"+escapeSql(alarm_id)+"','"+escapeSql(email_addr)+"',");
			query.append("'"+escapeSql(message)+"',date_format('"+escapeSql(send_time)+"','%Y-%m-%d %H:%i:%S'),");
			query.append(result+")");
			DbCommon.debugMsg(query);
			rc = stmt.executeUpdate(query.toString());
			DbCommon.debugMsg("[succ] insert trouble_ticket data");
			
			stmt.close();
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			SQLR.result = 10000;
			
			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] set fm_t_trouble_ticket data");
			SQLR = DbCommon.sqlError(e,SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if(!single_conn){
				DbCommon.close(conn);
			}
			
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_conn && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}		
	}
	
	/**
	 * Filtered read of tickets. level1_id -1 skips every level filter, with no all-levels -1 case
	 * as in getFmTEmailMessage; N/A skips alarm_id, email_addr or the time range, and result -1
	 * skips the result filter. alarm_id, email_addr and start_time must not be null.
	 */
	public static SQLResult getFmTTroubleTicket(int level1_id, int level2_id, int level3_id, 
			String alarm_id, String email_addr, String start_time, String end_time, int result) {
		DbCommon.traceMsg("SQLResult getFmTTroubleTicket(int,int,int,String,String,String,String,int)");
		
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean and_clause = false;
		
		try {
			conn = SingleConnection.getConnection();

			if (conn == null) {
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}
			stmt = conn.createStatement();

			query.delete(0, query.length());
			query.append("select level1_id, level2_id, level3_id, ");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append(		"where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append(		"and level3_id=f.level3_id and level4_id=-1) as dn_alias, ");
			query.append("alarm_id, ");
			query.append("email_addr, message, date_format(send_time,'%Y-%m-%d %H:%i:%S') send_time, ");
			query.append("result ");
			query.append("from fm_t_trouble_ticket f where ");
			
			// level2_id and level3_id are looked at only inside this branch, so they have no
			// effect when level1_id is -1.
			if(level1_id != -1){
				query.append("level1_id = "+level1_id+" ");
				and_clause = true;
				if(level2_id != -1){
					if(and_clause) query.append("and ");
					query.append("level2_id = "+level2_id+" ");
					and_clause = true;
				}
				if(level3_id != -1){
					if(and_clause) query.append("and ");
					query.append("level3_id = "+level3_id+" ");
					and_clause = true;
				}
			}
			
			if(!alarm_id.equals("N/A")){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				query.append("alarm_id = '"+escapeSql(alarm_id)+"' ");
			}
			
			if(!email_addr.equals("N/A")){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				query.append("email_addr = '"+escapeSql(email_addr)+"' ");
			}
			
			if(!start_time.equals("N/A")){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				// The time range is applied only when start_time is not N/A, and end_time is then
				// used as given, so it must be a real time as well; between includes both ends.
				// Example: only a start, an end and result 1 given gives where send_time between
				// the two formatted times and result = 1.
				query.append("send_time between date_format('"+escapeSql(start_time)+"','%Y-%m-%d %H:%i:%S') ");
				query.append("and date_format('"+escapeSql(end_time)+"','%Y-%m-%d %H:%i:%S') ");
			}
			
			if(result != -1){
				if(and_clause){
					query.append("and ");
				}else{
					and_clause = true;
				}
				query.append("result = "+result+" ");
			}
			
			if(!and_clause) query.append("1=1 "); // every filter is a wildcard
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_trouble_ticket Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_trouble_ticket Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_trouble_ticket Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Unfiltered overload returning every ticket with its dn_alias and formatted send_time.
	 */
	public static SQLResult getFmTTroubleTicket() {
		DbCommon.traceMsg("SQLResult getFmTTroubleTicket()");
		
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

			query.delete(0, query.length());
			query.append("select level1_id, level2_id, level3_id, ");
			query.append("(select dn_alias from common_v_alias_list ");
			query.append(		"where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append(		"and level3_id=f.level3_id and level4_id=-1) as dn_alias, ");
			query.append("alarm_id, ");
			query.append("email_addr, message, date_format(send_time,'%Y-%m-%d %H:%i:%S') send_time, ");
			query.append("result ");
			query.append("from fm_t_trouble_ticket f");
			
			DbCommon.debugMsg("query -> "+query.toString());
			rset = stmt.executeQuery(query.toString());

			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
			stmt.close();

			if (!single_connection)
				DbCommon.close(conn);
			if (SQLR.result == 10002) { // no data
				DbCommon.debugMsg("[success] There are none fm_t_trouble_ticket Data.");
			} else if (SQLR.result == 10000) { // success
				DbCommon.debugMsg("[success] successfully get fm_t_trouble_ticket Data.");
			}

			return SQLR;
		} catch (SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting fm_t_trouble_ticket Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if (!single_connection)
				DbCommon.close(conn);
			return SQLR;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
			if (!single_connection && conn != null) {
				try {
					DbCommon.close(conn);
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Manual check: turns on debug and trace output, connects through SingleConnection and prints
	 * the column table of the email list (getAllEmailList).
	 */
	public static void main(String args[]) {
		DbCommon._DB_DEBUG_ = 1;
		DbCommon._DB_TRACE_ = 1;

		SQLResult SQLR = new SQLResult();
		// connectDb opens the shared connection. The email list is read only when that returns
		// 10000; otherwise the connect result itself goes to the checks below.
		SQLR = SingleConnection.connectDb();
		if (SQLR.result == 10000)
			SQLR = getAllEmailList();
		
		DbCommon._DB_DEBUG_ = 1;
		DbCommon._DB_TRACE_ = 1;
		
		if (SQLR.result == 10002) { // no data
			DbCommon.debugMsg("There are none data");
		} else if (SQLR.result == 10000) { // success
			// The SQLResult's table keeps the column names under COLUMN_NAME, their type labels
			// under COLUMN_TYPE, and each column's values under the column's own name, all in the
			// same index order.
			Vector columnName = (Vector) SQLR.FRV_hash.get("COLUMN_NAME");
			Vector columnTypes = (Vector) SQLR.FRV_hash.get("COLUMN_TYPE");
			Vector columnValues[] = new Vector[columnName.size()];

			for (int i = 0; i<columnName.size(); i++) {
				columnValues[i] = (Vector) SQLR.FRV_hash.get(columnName.get(i));
			}

			// Prints one block per column: a separator and header, then the column name, its type
			// label and all of its values on one line.
			for (int i = 0; i<columnName.size(); i++) {
				System.out.println();
				System.out
						.println("================================================");
				System.out.println("columnName       columnType       columnValue");

				System.out.print(columnName.elementAt(i) + "       ");
				System.out.print(columnTypes.elementAt(i) + "       ");

				for (int j = 0; j<columnValues[i].size(); j++) {
					// The type label chooses the cast used for printing; labels other than Integer
					// and Long are printed as String.
					if (columnTypes.get(i) == "Integer")
						System.out.print((Integer) columnValues[i]
								.elementAt(j) + "   ");
					else if (columnTypes.get(i) == "Long")
						System.out
								.print((Long) columnValues[i].elementAt(j)+ "   ");
					else
						System.out.print((String) columnValues[i]
								.elementAt(j) + "   ");
				}
			}
		} else if (SQLR.result == 10001) {
			DbCommon.debugMsg("DB Failed");
		}
	}
}
