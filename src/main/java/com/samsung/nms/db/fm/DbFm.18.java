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
 * Database queries that read and delete fault-management alarm data, including summary
 * and uncleared alarm lookups and deletion of alarm history tables.
 */
public class DbFm {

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
			// second id; with four or more parts the node list is read from the SQLResult passed
			// in by the caller.
			if (level_id.length == 1)
			{
				SQLR = DbCommon.getManagingNodeList(login_id,level_id[0],-1);
			}
			else if (level_id.length == 2)
			{
				SQLR = DbCommon.getManagingNodeList(login_id,level_id[0],level_id[1]);
			}
			// query2 holds the (level1_id,level2_id,level3_id) tuples to filter on
			if (level_id.length == 3)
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
				// Removes the trailing comma; with no rows the buffer is empty, and
				// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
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
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")");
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
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")");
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
		ResultSet rset = null;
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
	
}
