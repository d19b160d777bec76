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
 * Fault-management alarm queries. Result codes used here: 10000 success, 10001 error or bad input,
 * 10002 no matching rows.
 */
public class DbFm {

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
		String index_clause = "";
		String dummy_condition = "";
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
			
			// Types 5 and 6 read the same table and differ only in the event_type filter added
			// below. For types 1 to 4 only clear flags 0, 1 and 5 choose a table; target_table
			// stays null otherwise.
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
					params.add((String) getAlarmIdCond.elementAt(i));
					conditions.append(",");
				}
				conditions.append("?");
				params.add((String) getAlarmIdCond.elementAt(getAlarmIdCond.size() - 1));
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

			conditions.append(dummy_condition);
			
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
				    query.append((String)v_seq_no.elementAt(i));
					if(i < v_seq_no.size() - 1)
						query.append(",");
					else
						query.append(") ");
				}
				query.append("union all ");
				query.append("select * from fm_t_events ");
				query.append(" where seq_no in (");
				for(int i = 0; i < v_seq_no.size(); i++) {
				    query.append((String)v_seq_no.elementAt(i));
					if(i < v_seq_no.size() - 1)
						query.append(",");
					else
						query.append(")) f ");
				}
			} else {
				query.append(target_table + " f ");
			    query.append(" where seq_no in (");
			    for(int i = 0; i < v_seq_no.size();i++) {
					query.append((String)v_seq_no.elementAt(i));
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
			
			// Closes the statements again on every path, including early returns and unchecked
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

}
