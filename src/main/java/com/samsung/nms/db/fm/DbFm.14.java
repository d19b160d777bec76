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
 * Fault-management queries. Each method takes SingleConnection's connection when one exists and
 * otherwise borrows from ConnectionPool. It reports its outcome through SQLResult.result.
 */
public class DbFm {

	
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
		String index_clause = "";
		String dummy_condition = "";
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
			
			// Only the first element of the type and clear vectors is read. For types 1 to 4, a
			// clear value other than 0, 1 or 5 leaves target_table null, and so does a type
			// outside 1 to 5.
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
			
			conditions.append(dummy_condition);

	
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
            
            query.append("select seq_no from fm_t_alarms_events");
            	query.append(" where ");
            	query.append(conditions.toString());
	
				/*---------------------------------------------------------------------------
				 * ordering & desc/asc
				 *---------------------------------------------------------------------------*/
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
            
            query.append(")");		
			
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
		boolean   and_clause_valid = false;
		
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
			// Listener rows are kept from the newest event_type 1 seq_no in fm_t_alarms_events up
			// to the listener maximum read above, with both ends included.
			query.append("and seq_no between (select max(seq_no) from fm_t_alarms_events ");
			query.append("where event_type=1) and " + SQLR.FRV_long);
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
	
	
}
