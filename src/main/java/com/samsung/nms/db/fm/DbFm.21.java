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

public class DbFm
{

	/** get fm period */
	public static SQLResult getFmPeriod(int table_type) {
		DbCommon.traceMsg("SQLResult getFmPeriod(int)");
		
		SQLResult SQLR = new SQLResult();
		
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		boolean and_clause_valid = false;
		
		try {
            
			conn = SingleConnection.getConnection();
			if (conn == null) {
			    conn = ConnectionPool.getConnection();
			    single_connection = false;
			}
			
			stmt = conn.createStatement();
			
			query.setLength(0);
			query.append("select period from gm_t_schedule ");
			query.append("where id = ");
			if(table_type==1){
				query.append("5");
			} else if(table_type==2){
				query.append("6");
			} else if(table_type==3){
				query.append("7");
			} else if(table_type==4){
				query.append("8");
			}
			DbCommon.debugMsg("query -> "+query.toString());
			
			rset = stmt.executeQuery(query.toString());
			
			SQLR = DbCommon.setHashtable(rset, SQLR);
			
			rset.close();
			stmt.close();
			
			if (!single_connection) {
				DbCommon.close(conn);
			}
			
			if(SQLR.result == 10002) {
				DbCommon.debugMsg("[success] There are none Uncleared Alarm Data on "
						+ "fm_t_listener and fm_t_alarms.");
			} else if(SQLR.result == 10000) {
				DbCommon.debugMsg("[success] successfully get Uncleared Alarm Data.");
			}
			
			return SQLR;
        
		} catch(SQLException e) {
			DbCommon.debugMsg("[error] error occurred while getting Uncleared Alarm Data.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if (!single_connection) {
				DbCommon.close(conn);
			}
			
			return SQLR;
		
		} finally{
			
			if(stmt != null) { 
				try { stmt.close(); } catch (Exception ignored) {}
			}
			if(!single_connection && conn != null) {
				try { DbCommon.close(conn); } catch (Exception ignored) {}
			}
        }
		 
	}
	
	/** set severity info */
	public static SQLResult setSeverityInfo(
			int level1_id, int level2_id, int level3_id, String alarm_id,
			int pre_severity, int new_severity) {
		DbCommon.traceMsg("TRACE: SQLResult setSeverityInfo(int,int,int,String,int,int)");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		int rc = 0;
		int i;
		int db_count = 0;
		Vector v_alarm_length = new Vector();
		Vector v_level1_id = new Vector();
		Vector v_level2_id = new Vector();
		Vector v_level3_id = new Vector();
		Vector v_level4_id = new Vector();
		Vector v_level5_id = new Vector();
		Vector v_level6_id = new Vector();
		Vector v_level7_id = new Vector();
		Vector v_level8_id = new Vector();
		Vector v_level9_id = new Vector();
		Vector v_level10_id = new Vector();
		Vector v_lloc = new Vector();
		Vector v_location_alias = new Vector();
		int db_execution = 0;
		// alarm_id with quotes doubled for use inside SQL string literals
		String alarm_id_sql = (alarm_id != null) ? alarm_id.replace("'", "''") : null;
		
		try {
			conn = SingleConnection.getConnection();
			if (conn == null) {
				conn = ConnectionPool.getConnection();
			    single_connection = false;
			}
			
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			query.setLength(0);
			query.append("select seq_no,level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc, ");
			query.append("ifnull((select dn_alias from common_v_alias_list ");
			query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
			query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
			query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
			query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
			query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
			query.append("as location_alias ");
			query.append("from fm_v_uncleared_alarms f ");
			query.append("where level1_id="+level1_id+" and level2_id="+level2_id+" ");
			query.append("and level3_id="+level3_id+" and alarm_id='"+alarm_id_sql+"' ");
			query.append("union all ");
			query.append("select seq_no,level1_id,level2_id,level3_id,level4_id,level5_id,");
			query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc, ");
			query.append("location_alias ");
			query.append("from fm_t_listener ");
			query.append("where seq_no > (select max(seq_no) from fm_t_alarms_events where event_type=1) ");
			query.append("and level1_id="+level1_id+" and level2_id="+level2_id+" ");
			query.append("and level3_id="+level3_id+" and alarm_id='"+alarm_id_sql+"' ");
			DbCommon.debugMsg("query -> "+query.toString());
			
			rset = stmt.executeQuery(query.toString());
			while(rset.next()){
				v_level1_id.add(rset.getString("level1_id"));
				v_level2_id.add(rset.getString("level2_id"));
				v_level3_id.add(rset.getString("level3_id"));
				v_level4_id.add(rset.getString("level4_id"));
				v_level5_id.add(rset.getString("level5_id"));
				v_level6_id.add(rset.getString("level6_id"));
				v_level7_id.add(rset.getString("level7_id"));
				v_level8_id.add(rset.getString("level8_id"));
				v_level9_id.add(rset.getString("level9_id"));
				v_level10_id.add(rset.getString("level10_id"));
				v_lloc.add(rset.getString("lloc"));
				v_location_alias.add(rset.getString("location_alias"));
				db_count++;
			}
			rset.close();
			
			DbCommon.debugMsg("db_count -> "+db_count);
			if(db_count>0){
				query.setLength(0);
				query.append("update fm_t_listener set ");
				query.append(" severity = if(severity="+pre_severity+","+new_severity+",");
				query.append("if(severity="+(pre_severity+10)+","+(new_severity+10)+",0) ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_listener");
				
				query.setLength(0);
				query.append("update fm_t_alarms_events set ");
				query.append(" severity = "+new_severity+" ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				query.append(" and event_type = 1");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_alarms_events");
				
				query.setLength(0);
				query.append("update fm_t_alarms set ");
				query.append(" severity = "+new_severity+" ");
				query.append(" where level1_id = "+level1_id+" ");
				query.append(" and level2_id = "+level2_id+" ");
				query.append(" and level3_id = "+level3_id+" ");
				query.append(" and alarm_id = '"+alarm_id_sql+"' ");
				DbCommon.debugMsg("query -> "+query.toString());
				rc = stmt.executeUpdate(query.toString());
				DbCommon.debugMsg("[success] update severity to fm_t_alarms");
			}
			
			Fm_T_Listener fm_listener = new Fm_T_Listener(); 
			for(i=0; i<db_count; i++) {
				fm_listener.level1_id = Integer.parseInt((String) v_level1_id.elementAt(i));
				fm_listener.level2_id = Integer.parseInt((String) v_level2_id.elementAt(i));
				fm_listener.level3_id = Integer.parseInt((String) v_level3_id.elementAt(i));
				fm_listener.level4_id = Integer.parseInt((String) v_level4_id.elementAt(i));
				fm_listener.level5_id = Integer.parseInt((String) v_level5_id.elementAt(i));
				fm_listener.level6_id = Integer.parseInt((String) v_level6_id.elementAt(i));
				fm_listener.level7_id = Integer.parseInt((String) v_level7_id.elementAt(i));
				fm_listener.level8_id = Integer.parseInt((String) v_level8_id.elementAt(i));
				fm_listener.level9_id = Integer.parseInt((String) v_level9_id.elementAt(i));
				fm_listener.level10_id = Integer.parseInt((String) v_level10_id.elementAt(i));
				fm_listener.lloc = (String)v_lloc.elementAt(i);
				fm_listener.location_alias = (String)v_location_alias.elementAt(i);
				
				fm_listener.event_type = 1;
				fm_listener.display_type = 50;
				fm_listener.severity = pre_severity;
				fm_listener.service_affect = -1;
				fm_listener.alarm_group = -1;
				fm_listener.alarm_id = Integer.toString(3004);
				fm_listener.probcause_int = -1;
				fm_listener.probcause_str = "N/A";
				fm_listener.additional_text = "N/A";
				fm_listener.clear_type = -1;
				fm_listener.reserve_int = 3004;
				fm_listener.reserve_str = "N/A";
				
				if (fm_listener.lloc != null) fm_listener.lloc = fm_listener.lloc.replaceAll("'", "''");
				else fm_listener.lloc = "N/A";
				if (fm_listener.location_alias != null) fm_listener.location_alias = fm_listener.location_alias.replace("'", "''");
				
				query.setLength(0);
				query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,"
					+"level1_id,level2_id,level3_id,level4_id,level5_id,"
					+"level6_id,level7_id,level8_id,level9_id,level10_id,"
					+"lloc,location_alias,"
					+"event_type,display_type,alarm_time,severity,service_affect,"
					+"alarm_group,alarm_id,probcause_int,probcause_str,"
					+"additional_text,clear_type,reserve_int,reserve_str)"
					+" values('nms','v1','revision',");
				query.append(fm_listener.level1_id+",");
				query.append(fm_listener.level2_id+",");
				query.append(fm_listener.level3_id+",");
				query.append(fm_listener.level4_id+",");
				query.append(fm_listener.level5_id+",");
				query.append(fm_listener.level6_id+",");
				query.append(fm_listener.level7_id+",");
				query.append(fm_listener.level8_id+",");
				query.append(fm_listener.level9_id+",");
				query.append(fm_listener.level10_id+",'");
				query.append(fm_listener.lloc+"',");
				query.append("'"+fm_listener.location_alias+"',");
				query.append(fm_listener.event_type+",");
				query.append(fm_listener.display_type+",");
				query.append("now(),");
				query.append(fm_listener.severity+",");
				query.append(fm_listener.service_affect+",");
				query.append(fm_listener.alarm_group+",'");
				query.append(fm_listener.alarm_id+"',");
				query.append(fm_listener.probcause_int+",'");
				query.append(fm_listener.probcause_str+"','");
				query.append(fm_listener.additional_text+"',");
				query.append(fm_listener.clear_type+",");
				query.append(fm_listener.reserve_int+",'");
				query.append(fm_listener.reserve_str+"')");
				DbCommon.debugMsg("query -> "+query.toString());
	            db_execution = stmt.executeUpdate(query.toString());
	            if(db_execution<=0) {
	            	DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
	            } else {
	            	DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
	            }
			}
			
			for(i=0; i<db_count; i++) {
				fm_listener.level1_id = Integer.parseInt((String) v_level1_id.elementAt(i));
				fm_listener.level2_id = Integer.parseInt((String) v_level2_id.elementAt(i));
				fm_listener.level3_id = Integer.parseInt((String) v_level3_id.elementAt(i));
				fm_listener.level4_id = Integer.parseInt((String) v_level4_id.elementAt(i));
				fm_listener.level5_id = Integer.parseInt((String) v_level5_id.elementAt(i));
				fm_listener.level6_id = Integer.parseInt((String) v_level6_id.elementAt(i));
				fm_listener.level7_id = Integer.parseInt((String) v_level7_id.elementAt(i));
				fm_listener.level8_id = Integer.parseInt((String) v_level8_id.elementAt(i));
				fm_listener.level9_id = Integer.parseInt((String) v_level9_id.elementAt(i));
				fm_listener.level10_id = Integer.parseInt((String) v_level10_id.elementAt(i));
				fm_listener.lloc = (String)v_lloc.elementAt(i);
				fm_listener.location_alias = (String)v_location_alias.elementAt(i);
				
				fm_listener.event_type = 1;
				fm_listener.display_type = 50;
				fm_listener.severity = new_severity;
				fm_listener.service_affect = -1;
				fm_listener.alarm_group = -1;
				fm_listener.alarm_id = Integer.toString(3004);
				fm_listener.probcause_int = 1;
				fm_listener.probcause_str = "N/A";
				fm_listener.additional_text = "N/A";
				fm_listener.clear_type = -1;
				fm_listener.reserve_int = 3004;
				fm_listener.reserve_str = "N/A";
				
				if (fm_listener.lloc != null) fm_listener.lloc = fm_listener.lloc.replaceAll("'", "''");
				else fm_listener.lloc = "N/A";
				if (fm_listener.location_alias != null) fm_listener.location_alias = fm_listener.location_alias.replace("'", "''");
				
				query.setLength(0);
				query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,"
					+"level1_id,level2_id,level3_id,level4_id,level5_id,"
					+"level6_id,level7_id,level8_id,level9_id,level10_id,"
					+"lloc,location_alias,"
					+"event_type,display_type,alarm_time,severity,service_affect,"
					+"alarm_group,alarm_id,probcause_int,probcause_str,"
					+"additional_text,clear_type,reserve_int,reserve_str)"
					+" values('nms','v1','revision',");
				query.append(fm_listener.level1_id+",");
				query.append(fm_listener.level2_id+",");
				query.append(fm_listener.level3_id+",");
				query.append(fm_listener.level4_id+",");
				query.append(fm_listener.level5_id+",");
				query.append(fm_listener.level6_id+",");
				query.append(fm_listener.level7_id+",");
				query.append(fm_listener.level8_id+",");
				query.append(fm_listener.level9_id+",");
				query.append(fm_listener.level10_id+",'");
				query.append(fm_listener.lloc+"',");
				query.append("'"+fm_listener.location_alias+"',");
				query.append(fm_listener.event_type+",");
				query.append(fm_listener.display_type+",");
				query.append("now(),");
				query.append(fm_listener.severity+",");
				query.append(fm_listener.service_affect+",");
				query.append(fm_listener.alarm_group+",'");
				query.append(fm_listener.alarm_id+"',");
				query.append(fm_listener.probcause_int+",'");
				query.append(fm_listener.probcause_str+"','");
				query.append(fm_listener.additional_text+"',");
				query.append(fm_listener.clear_type+",");
				query.append(fm_listener.reserve_int+",'");
				query.append(fm_listener.reserve_str+"')");
				DbCommon.debugMsg("query -> "+query.toString());
	            db_execution = stmt.executeUpdate(query.toString());
	            if(db_execution<=0) {
	            	DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
	            } else {
	            	DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
	            }
			}
			
			stmt.close();
			
			if (!single_connection) {
				DbCommon.close(conn);
            }
			
			SQLR.result = 10000;
			return SQLR;
		
		} catch(SQLException e) {
			DbCommon.debugMsg("[error] insert or update to fm_t_trouble_ticket");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			
			if (!single_connection) {
				DbCommon.close(conn);
            }
			return SQLR;
		
		} finally{
			
			if(stmt != null) { 
				try { stmt.close(); } catch (Exception ignored) {}
			}
			if(!single_connection && conn != null) {
				try { DbCommon.close(conn); } catch (Exception ignored) {}
			}
        }
	}


}
