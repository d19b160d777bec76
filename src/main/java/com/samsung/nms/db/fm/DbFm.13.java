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
	
	public static SQLResult setHistoryInfoChange(int type, Vector v_seq_no, String operator_name)
	{
		DbCommon.traceMsg("TRACE: SQLResult setHistoryInfoChange(int,Vector,String)");
	
		SQLResult SQLR = new SQLResult();

		boolean single_connection = true;

		Connection		conn = null;
		Statement		stmt = null;
		ResultSet		rset = null;
		StringBuffer	query = new StringBuffer();

		// for query execution
		int		db_execution = 0;
	
		try		{
			conn = SingleConnection.getConnection(); 
			if (conn == null)
				{
				conn = ConnectionPool.getConnection();
				single_connection = false;
				}
	
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			if( type == 1 )	{// clear operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set clear_type = 3 , clear_time = now() ");
				query.append(", clear_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("', ");
				query.append("duration_time = unix_timestamp(date_format(now(),");
				query.append("'%Y-%m-%d %H:%i:%S')) - unix_timestamp(alarm_time) ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set clear_type = 3 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			
				// record each cleared alarm in the listener table
				Fm_T_Listener fm_listener = new Fm_T_Listener();
				for(int i=0; i < v_seq_no.size(); i++)	{
					query.setLength(0);
					query.append("select level1_id, level2_id, level3_id, level4_id, level5_id, ");
					query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
					query.append("ifnull((select dn_alias from common_v_alias_list ");
					query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
					query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
					query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
					query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
					query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
					query.append("as location_alias, ");
					query.append("event_type, date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
					query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, ");
					query.append("probcause_str, additional_text, clear_type, reserve_int, reserve_str ");
					query.append("from fm_t_alarms f where seq_no = ");
					query.append(v_seq_no.elementAt(i).toString());
					DbCommon.debugMsg("query -> " + query.toString() );

					rset = stmt.executeQuery(query.toString());
					while( rset.next() )	{
						fm_listener.level1_id = rset.getInt("level1_id");
						fm_listener.level2_id = rset.getInt("level2_id");
						fm_listener.level3_id = rset.getInt("level3_id");
						fm_listener.level4_id = rset.getInt("level4_id");
						fm_listener.level5_id = rset.getInt("level5_id");
						fm_listener.level6_id = rset.getInt("level6_id");
						fm_listener.level7_id = rset.getInt("level7_id");
						fm_listener.level8_id = rset.getInt("level8_id");
						fm_listener.level9_id = rset.getInt("level9_id");
						fm_listener.level10_id = rset.getInt("level10_id");
						fm_listener.lloc = rset.getString("lloc");
						fm_listener.location_alias = rset.getString("location_alias");
						fm_listener.event_type = rset.getInt("event_type");
						fm_listener.display_type = 50;
						fm_listener.alarm_time = rset.getString("alarm_time");
						fm_listener.severity =  rset.getInt("severity");
						fm_listener.service_affect = rset.getInt("service_affect");
						fm_listener.alarm_group = rset.getInt("alarm_group");
						fm_listener.alarm_id = Integer.toString(3004);
						fm_listener.probcause_int = -1;
						fm_listener.probcause_str = rset.getString("probcause_str");
						fm_listener.additional_text = rset.getString("additional_text");
						fm_listener.clear_type = rset.getInt("clear_type");
						fm_listener.reserve_int = 3004;   
						fm_listener.reserve_str = rset.getString("reserve_str");
					}	

					if( fm_listener.lloc == null ) {
						// lloc is stored as N/A when the alarm has no location
						fm_listener.lloc = "N/A";
					}
	
					query.setLength(0);
					query.append("insert into fm_t_listener(");
					query.append("ne_type,ne_version,msg_name,level1_id,level2_id,");
					query.append("level3_id,level4_id,level5_id,level6_id,level7_id,");
					query.append("level8_id,level9_id,level10_id,lloc,location_alias,");
					query.append("event_type,display_type,alarm_time,severity,service_affect,");
					query.append("alarm_group,alarm_id,probcause_int,probcause_str,additional_text,");
					query.append("clear_type,reserve_int,reserve_str");
					query.append(") values(");
					query.append("'nms','v1','revison',");
					query.append("?,?,?,?,?,?,?,?,?,?,");
					query.append("?,?,?,?,");
					query.append("date_format(?,'%Y-%m-%d %H:%i:%S'),");
					query.append("?,?,?,?,?,?,?,?,?,?");
					query.append(")");
					DbCommon.debugMsg("query -> " + query.toString() );
					PreparedStatement pstmt = conn.prepareStatement(query.toString());
					try {
						pstmt.setInt(1, fm_listener.level1_id);
						pstmt.setInt(2, fm_listener.level2_id);
						pstmt.setInt(3, fm_listener.level3_id);
						pstmt.setInt(4, fm_listener.level4_id);
						pstmt.setInt(5, fm_listener.level5_id);
						pstmt.setInt(6, fm_listener.level6_id);
						pstmt.setInt(7, fm_listener.level7_id);
						pstmt.setInt(8, fm_listener.level8_id);
						pstmt.setInt(9, fm_listener.level9_id);
						pstmt.setInt(10, fm_listener.level10_id);
						pstmt.setString(11, fm_listener.lloc);
						pstmt.setString(12, String.valueOf(fm_listener.location_alias));
						pstmt.setInt(13, fm_listener.event_type);
						pstmt.setInt(14, fm_listener.display_type);
						pstmt.setString(15, String.valueOf(fm_listener.alarm_time));
						pstmt.setInt(16, fm_listener.severity);
						pstmt.setInt(17, fm_listener.service_affect);
						pstmt.setInt(18, fm_listener.alarm_group);
						pstmt.setString(19, String.valueOf(fm_listener.alarm_id));
						pstmt.setInt(20, fm_listener.probcause_int);
						pstmt.setString(21, String.valueOf(fm_listener.probcause_str));
						pstmt.setString(22, String.valueOf(fm_listener.additional_text));
						pstmt.setInt(23, fm_listener.clear_type);
						pstmt.setInt(24, fm_listener.reserve_int);
						pstmt.setString(25, String.valueOf(fm_listener.reserve_str));
						db_execution = pstmt.executeUpdate();
					}
					finally {
						pstmt.close();
					}
					if( db_execution <= 0 )
						DbCommon.debugMsg("[fail] insert alarm to fm_t_listener");
					else
						DbCommon.debugMsg("[success] insert alarm to fm_t_listener");
				}

			}
	
			else if( type == 2 )	{	// ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 2 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 2 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else if( type == 3 )	{	// not_ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 1 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 1 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++)	{
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else {	// unknown type
				SQLR.result = 10001;
				SQLR.reason = "type is not selected properly";
			}
	
			stmt.close();
			conn.commit();
	
			conn.setAutoCommit(true);
			if (!single_connection) DbCommon.close(conn);

			if( db_execution <= 0 )
				DbCommon.debugMsg("[fail] fail set history info change.");
			else
				DbCommon.debugMsg("[success] successfully set history info change.");
			if( type >= 1 && type <= 3 )
				SQLR.result = 10000;
			return SQLR;
		}
		catch( SQLException e ) {
			DbCommon.debugMsg("[error] error occurred while setting History Info change.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch(SQLException i) {
				DbCommon.debugMsg("[error] change conn status about auto commit to true");
			}
	
			if (!single_connection) DbCommon.close(conn);
	
			return SQLR;
		}
		finally {
			if (stmt != null) try {	stmt.close(); } catch(Exception ignore) {}
			if (!single_connection && conn != null) try { DbCommon.close(conn); } catch(Exception ignore) {}
		}
	}
	
	public static SQLResult setHistoryInfoChange(int type, Vector v_seq_no, String operator_name,
												 Vector o_fm_t_listener)
	{
		DbCommon.traceMsg("TRACE: SQLResult setHistoryInfoChange(int,Vector,String,Vector)");
	
		SQLResult SQLR = new SQLResult();

		boolean single_connection = true;

		Connection		conn = null;
		Statement		stmt = null;
		ResultSet		rset = null;
		StringBuffer	query = new StringBuffer();

		// for query execution
		int		db_execution = 0;
		
		// for response count
		int		db_count = 0;

		try		{
			conn = SingleConnection.getConnection(); 
			if (conn == null)
				{
				conn = ConnectionPool.getConnection();
				single_connection = false;
				}
	
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			if( type == 1 )	{// clear operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set clear_type = 3 , clear_time = now() ");
				query.append(", clear_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("', ");
				query.append("duration_time = unix_timestamp(date_format(now(),");
				query.append("'%Y-%m-%d %H:%i:%S')) - unix_timestamp(alarm_time) ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());

				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set clear_type = 3 ");
				query.append("where seq_no in (");
					for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(") ");
				query.append("and clear_type = 1");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());

				// collect the cleared alarms into the output vector
				Fm_T_Listener	fm_listener = null;
				for(int i=0; i < v_seq_no.size(); i++)	{
					query.setLength(0);
					query.append("select ne_type, ne_version, msg_name, level1_id, level2_id, level3_id, level4_id, level5_id, ");
					query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
					query.append("ifnull((select dn_alias from common_v_alias_list ");
					query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
					query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
					query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
					query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
					query.append("and level9_id=f.level9_id and level10_id=f.level10_id),'N/A') ");
					query.append("as location_alias, ");
					query.append("event_type, date_format(alarm_time,'%Y-%m-%d %H:%i:%S') alarm_time, ");
					query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, ");
					query.append("probcause_str, additional_text, clear_type, reserve_int, reserve_str ");
					query.append("from fm_t_alarms f where seq_no = ");
					query.append(v_seq_no.elementAt(i).toString());
					DbCommon.debugMsg("query -> " + query.toString() );
	
					rset = stmt.executeQuery(query.toString());
					if( rset.next() ) {
						fm_listener = new Fm_T_Listener();
						fm_listener.ne_type = rset.getString("ne_type");
						fm_listener.ne_version = rset.getString("ne_version");
						fm_listener.msg_name = rset.getString("msg_name");
						fm_listener.level1_id = rset.getInt("level1_id");
						fm_listener.level2_id = rset.getInt("level2_id");
						fm_listener.level3_id = rset.getInt("level3_id");
						fm_listener.level4_id = rset.getInt("level4_id");
						fm_listener.level5_id = rset.getInt("level5_id");
						fm_listener.level6_id = rset.getInt("level6_id");
						fm_listener.level7_id = rset.getInt("level7_id");
						fm_listener.level8_id = rset.getInt("level8_id");
						fm_listener.level9_id = rset.getInt("level9_id");
						fm_listener.level10_id = rset.getInt("level10_id");
						fm_listener.lloc = rset.getString("lloc");
						fm_listener.location_alias = rset.getString("location_alias");
						fm_listener.event_type = rset.getInt("event_type");
						fm_listener.display_type = 50;
						fm_listener.alarm_time = rset.getString("alarm_time");
						fm_listener.severity =  rset.getInt("severity");
						fm_listener.service_affect = rset.getInt("service_affect");
						fm_listener.alarm_group = rset.getInt("alarm_group");
						fm_listener.alarm_id = rset.getString("alarm_id");
						fm_listener.probcause_int = rset.getInt("probcause_int");
						fm_listener.probcause_str = rset.getString("probcause_str");
						fm_listener.additional_text = rset.getString("additional_text");
						fm_listener.clear_type = rset.getInt("clear_type");
						fm_listener.reserve_int = rset.getInt("reserve_int");
						fm_listener.reserve_str = rset.getString("reserve_str");
						o_fm_t_listener.addElement(fm_listener);
						db_count++;
					}
				}
				
				rset.close();
			}
	
			else if( type == 2 )	{	// ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 2 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 2 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else if( type == 3 )	{	// not_ack operation
				query.setLength(0);
				query.append("update fm_t_alarms ");
				query.append("set ack_type = 1 , ack_time = now() ");
				query.append(", ack_user = '");
				query.append(operator_name.trim().replace("\\", "\\\\").replace("'", "''"));
				query.append("' where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
	
				query.setLength(0);
				query.append("update fm_t_alarms_events ");
				query.append("set ack_type = 1 ");
				query.append("where seq_no in (");
				for (int i=0; i < v_seq_no.size(); i++) {
					query.append(v_seq_no.elementAt(i).toString());
					if( i != (v_seq_no.size()-1) )	query.append(",");
				}
				query.append(")");
				DbCommon.debugMsg("query -> " + query.toString());
				db_execution = stmt.executeUpdate(query.toString());
			}

			else {	// unknown type
				SQLR.result = 10001;
				SQLR.reason = "type is not selected properly";
			}
	
			stmt.close();
			conn.commit();
	
			conn.setAutoCommit(true);
			if (!single_connection) DbCommon.close(conn);

			if( db_execution <= 0 )
				DbCommon.debugMsg("[fail] fail set history info change.");
			else
				DbCommon.debugMsg("[success] successfully set history info change.");
			if( type >= 1 && type <= 3 )
				SQLR.result = 10000;
			return SQLR;
		}
		catch( SQLException e ) {
			DbCommon.debugMsg("[error] error occurred while setting History Info change.");
			SQLR.result = 10001;
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch(SQLException i) {
				DbCommon.debugMsg("[error] change conn status about auto commit to true");
			}
	
			if (!single_connection) DbCommon.close(conn);
	
			return SQLR;
		}
		finally {
			if (stmt != null) try {	stmt.close(); } catch(Exception ignore) {}
			if (!single_connection && conn != null) try { DbCommon.close(conn); } catch(Exception ignore) {}
		}
	}

}
