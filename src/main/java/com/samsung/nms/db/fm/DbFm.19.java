package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Fault management queries on alarm and listener tables. Every method returns an SQLResult whose
 * result code is 10000 when rows were found, 10002 when there were none, and an error code from
 * DbCommon.sqlError on SQLException.
 */
public class DbFm {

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
				columnValues[i]		= (Vector)SQLr.FRV_hash.get((String)columnName.get(i));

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
				columnValues[i]		= (Vector)SQLr.FRV_hash.get((String)columnName.get(i));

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
        new SQLResult();

        boolean single_conn = true;

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        boolean all_groups = false;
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

}
