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

public class DbFm {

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
				= new StringBuffer().append("cm_t_level").append(i).append("_head").toString();
			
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

}
