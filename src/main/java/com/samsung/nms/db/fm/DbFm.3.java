package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Static access to the fm tables. Every method uses SingleConnection when it returns one and falls
 * back to ConnectionPool otherwise. Only pooled connections are closed, in the body, the catch and
 * finally.
 */
public class DbFm {
    
	/**
	 * Shared by all threads. It is read only by checkListenerNClientList, when that method builds
	 * its query.
	 */
	private static int MAX_QUERY_NUM = -1;
	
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
            // Only the ten ? markers are bound, so their order must match setString indexes 1 to
            // 10 below.
            query.append(new StringBuffer().append(fm_listener.level1_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level2_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level3_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level4_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level5_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level6_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level7_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level8_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level9_id).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.level10_id).append(",").toString());
            query.append("?,");
            query.append("?,");
            query.append(new StringBuffer().append(fm_listener.event_type).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.display_type).append(",").toString());
            // alarm_time is bound as text and stored as 'YYYY-MM-DD HH:MM:SS' through date_format.
            query.append("date_format(?, '%Y-%m-%d %H:%i:%S'),");
            query.append(new StringBuffer().append(fm_listener.severity).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.service_affect).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.alarm_group).append(",").toString());
            query.append("?,");
            query.append(new StringBuffer().append(fm_listener.probcause_int).append(",").toString());
            query.append("?,");
            query.append("?,");
            query.append(new StringBuffer().append(fm_listener.clear_type).append(",").toString());
            query.append(new StringBuffer().append(fm_listener.reserve_int).append(",").toString());
            query.append("?)");

            stmt = conn.prepareStatement(query.toString());
            // String.valueOf turns a null field into the text "null". lloc and probcause_str are
            // passed as they are.
            stmt.setString(1, String.valueOf(fm_listener.ne_type));
            stmt.setString(2, String.valueOf(fm_listener.ne_version));
            stmt.setString(3, String.valueOf(fm_listener.msg_name));
            stmt.setString(4, fm_listener.lloc);
            // location_alias comes from getAlias, not from fm_listener.
            stmt.setString(5, dn_alias);
            stmt.setString(6, String.valueOf(fm_listener.alarm_time));
            stmt.setString(7, String.valueOf(fm_listener.alarm_id));
            stmt.setString(8, fm_listener.probcause_str);
            stmt.setString(9, String.valueOf(fm_listener.additional_text));
            stmt.setString(10, String.valueOf(fm_listener.reserve_str));

            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
            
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
			MAX_QUERY_NUM = 500;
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
            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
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
			DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
			stmt.executeUpdate(query.toString());
            
            query.setLength(0);
            query.append("select client_id from fm_t_client_list where daemon="+random_number);
            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());

			rset = stmt.executeQuery(query.toString());
			
            // If no row carries the marker, FRV_int keeps the value SQLResult was built with.
            if (rset.next()) SQLR.FRV_int = rset.getInt("client_id");
			rset.close();

            query.setLength(0);
			query.append("select daemon from fm_t_client_list where client_id="+SQLR.FRV_int);
			DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
			rset = stmt.executeQuery(query.toString());
			// Every row with this client_id is read, because the check below must see any row that
			// already holds daemon 0.
			while(rset.next())
				daemon_number.add(Integer.toString(rset.getInt("daemon")));
			rset.close();
			boolean daemon_valid = true;
			for(int j=0; j<daemon_number.size(); j++)
			{
				if(((String)daemon_number.elementAt(j)).equals("0"))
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
				DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());				
				stmt.executeUpdate(query.toString());
			}
			else {
				query.setLength(0);
				query.append("delete from fm_t_client_list ");
				query.append("where client_id="+SQLR.FRV_int+" ");
				query.append("and daemon!=0");
				DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());				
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
            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
				SQLR.FRV_int = rset.getInt("nextval");
			rset.close();

            query.setLength(0);			
			query.append("insert into fm_t_client_list select ");
			query.append(SQLR.FRV_int);
			// ifnull gives a starting seq_no of 0 when fm_t_listener is empty.
			query.append(", ifnull(max(seq_no),0), now(), 0 from fm_t_listener");
			DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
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
            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
			rset = stmt.executeQuery(query.toString());
			if(rset.next())
				SQLR.FRV_int = rset.getInt("nextval");
			rset.close();
			
			query.setLength(0);			
			query.append("insert into fm_t_client_list values(");
			query.append(SQLR.FRV_int);
			// max_query_no is stored as last_seq unchanged, and daemon is 0 from the start.
			query.append(","+max_query_no+", now(), 0)");
			DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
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
            
            DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());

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
			DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());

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
}
