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
 * Builds and runs the fault-management alarm summary queries. Each method prefers the shared
 * single connection and falls back to the pool. Only a pooled connection is closed here, so the
 * shared one stays open for other callers.
 */
public class DbFm{



	/**
	 * Summary Alarms
	 */
	public static SQLResult getSummaryAlarms( String login_id, int client_id, SQLResult SQLR ){
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		Connection	conn  =  null;

		// single_conn stays true only when SingleConnection supplied the connection. Every close
		// below is guarded by it, so this method never closes the shared connection.
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "****************************************");
			DbCommon.traceMsg( " getSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "****************************************");
		}

		try{
			stmt= conn.createStatement();

			// get A list of MN
			SQLR = DbCommon.getManagingNodeList( login_id ); 

			int all_nodes_flag = 0 ;
			// "ALL" means no node restriction, so the level filter is left out of both halves of
			// the union.
			if( !SQLR.FRV_string.equals("ALL") ){
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				// Index i of the three parallel vectors is one node. The loop appends
				// "(1,2,3),(1,2,4)," and the trailing comma is then removed. At least one row is
				// needed, because the removal is unconditional.
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				query2.deleteCharAt(query2.length()-1);
			}//if-all nodes
			else all_nodes_flag = 1 ;	

			// query
			query.append("select c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			// Severities 1 to 4 add one to their counter and 11 to 14 subtract one, so these rows
			// can offset the uncleared-alarm counts in the outer sum. For example, two severity-1
			// rows and one severity-11 row give critical_cnt 1.
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			// Only listener rows after the highest sequence number found in the three tables are
			// counted, and none past this client's last_seq. ifnull turns an empty table into 0 so
			// that max still yields a number.
			query.append(" where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			// If client_id has no row in fm_t_client_list, the subquery yields NULL. The
			// comparison is then never true and this half returns no rows.
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1");
			if( !(all_nodes_flag==1) )	
				query.append("  and (level1_id, level2_id, level3_id) in (" + query2.toString()  + ")");
			 query.append("  and display_type in (-1, 51)") ;
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms where ");
			// When present, the node filter ends in "and", so the seq_no condition always
			// completes the where clause.
			if( !(all_nodes_flag==1) )	
				query.append("(level1_id ,level2_id, level3_id) in (" + query2.toString() + ") and");

			query.append("  seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			// The outer query sums both halves per ten-level key, and min(alarm) keeps the lowest
			// severity value from either half. Joining cm_t_level3_head drops keys whose first
			// three levels have no row there.
			query.append(") a, cm_t_level3_head c ");
			query.append("where c.level1_id=a.level1_id and c.level2_id=a.level2_id and c.level3_id=a.level3_id ");
			query.append("group by c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id,");
			query.append("a.level6_id, a.level7_id, a.level8_id, a.level9_id, a.level10_id");

			DbCommon.debugMsg( query );

			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			// Closes the pooled connection on success. The finally block tries again and discards
			// any error.
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 ) 
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{ 
			// Repeating the close in finally covers the exception path. Closing an already closed
			// JDBC Statement has no effect.
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ); ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	



	/**
	 * Level Summary Alarms
	 */
	public static SQLResult getLevelSummaryAlarms( String login_id, int client_id, String dn, SQLResult SQLR ) {
		// Same summary as getSummaryAlarms, restricted to the dotted node path dn. There is no
		// "ALL" shortcut, so the level filter is always applied to both halves.
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		StringBuffer	query3  = new StringBuffer();
		Connection	conn  =  null;
		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "******************************************");
			DbCommon.traceMsg( " getLevelSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "     passed dn        -->  " + dn );
			DbCommon.printMsg( "******************************************");
		}
		try{
			stmt= conn.createStatement();

			// get A list of MN
			String str_level_id[] = dn.split("\\." );
			// A dn such as "10.2.7" becomes {10, 2, 7}. A non-numeric part throws
			// NumberFormatException, which propagates to the caller.
			int level_id[] = new int[str_level_id.length];

			for(int i = 0 ; i <str_level_id.length ; i++){
				level_id[i] = Integer.parseInt( str_level_id[i] );
			}

			// With one or two levels, the managing nodes under that prefix are looked up and
			// become the tuple list.
			if( level_id.length == 1 )
				SQLR = DbCommon.getManagingNodeList( login_id, level_id[0], -1);
			else if( level_id.length == 2 )
				SQLR = DbCommon.getManagingNodeList( login_id, level_id[0], level_id[1]);

			// A full three-level path is used directly as the only tuple, without a lookup. For
			// example, "10.2.7" gives "(10,2,7)".
			if( level_id.length == 3 )
					query2.append( "(" + level_id[0] + "," + level_id[1] + "," + level_id[2] + ")" );
			else{
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				query2.deleteCharAt(query2.length()-1);
			}


			// query
			query.append("select c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			// The same tuple list restricts both the listener half and the uncleared-alarm half.
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")");
			query.append(" and seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1 and display_type in (-1, 51)");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt,sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt,sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms");
			query.append("  where (level1_id, level2_id, level3_id) in (" + query2.toString() + ")");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a, cm_t_level3_head c ");
			query.append("where c.level1_id=a.level1_id and c.level2_id=a.level2_id and c.level3_id=a.level3_id ");
			query.append("group by c.level1_id, c.level2_id, c.level3_id, a.level4_id, a.level5_id,");
			query.append("a.level6_id, a.level7_id, a.level8_id, a.level9_id, a.level10_id");

			DbCommon.debugMsg( query );
			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 )
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ) ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	



	/**
	 * Same query as getSummaryAlarms but without the cm_t_level3_head join, so keys whose first
	 * three levels are missing from that table are still returned. The trace output uses the name
	 * getSummaryAlarms.
	 */
	public static SQLResult getSummaryAlarms_ORG( String login_id, int client_id, SQLResult SQLR ){
		Statement 	stmt  = null;
		ResultSet 	rset  = null;
		StringBuffer	query = new StringBuffer();
		StringBuffer	query2  = new StringBuffer();
		Connection	conn  =  null;

		boolean single_conn = true;
		conn = SingleConnection.getConnection();
		if ( conn == null ){
			conn = ConnectionPool.getConnection();
			single_conn = false;
		}

		if( DbCommon._DB_TRACE_ == 1 ){
			DbCommon.printMsg( "****************************************");
			DbCommon.traceMsg( " getSummaryAlarms()" );
			DbCommon.printMsg( " >>> passed login_id  -->  " + login_id );
			DbCommon.printMsg( "     passed client_id -->  " + client_id );
			DbCommon.printMsg( "****************************************");
		}

		try{
			stmt= conn.createStatement();

			// get A list of MN
			SQLR = DbCommon.getManagingNodeList( login_id ); 

			int all_nodes_flag = 0 ;
			if( !SQLR.FRV_string.equals("ALL") ){
				Vector col_values[] = new Vector[3] ;
				col_values[0] = (Vector)SQLR.FRV_hash.get( "LEVEL1_ID" );
				col_values[1] = (Vector)SQLR.FRV_hash.get( "LEVEL2_ID" );
				col_values[2] = (Vector)SQLR.FRV_hash.get( "LEVEL3_ID" );		
				for( int i = 0; i < col_values[0].size(); i++ ){
					query2.append( "(" + ((Integer)col_values[0].get(i)).intValue()  + "," );
					query2.append( ((Integer)col_values[1].get(i)).intValue() + "," );
					query2.append( ((Integer)col_values[2].get(i)).intValue() + ")," );
				}//for
				query2.deleteCharAt(query2.length()-1);
			}//if-all nodes
			else all_nodes_flag = 1 ;	

			// query
			query.append("select a.level1_id, a.level2_id, a.level3_id, a.level4_id, a.level5_id, a.level6_id,");
			query.append("a.level7_id, a.level8_id, a.level9_id, a.level10_id, min(alarm) alarm,");
			query.append("sum(critical_cnt) critical_cnt, sum(major_cnt) major_cnt, sum(minor_cnt) minor_cnt,");
			query.append("sum(warning_cnt) warning_cnt from ");
			query.append("(");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,"); 
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,if(severity=11,-1,0))) critical_cnt,");
			query.append("sum(if(severity=2,1,if(severity=12,-1,0))) major_cnt,");
			query.append("  sum(if(severity=3,1,if(severity=13,-1,0))) minor_cnt,");
			query.append("sum(if(severity=4,1,if(severity=14,-1,0))) warning_cnt");
			query.append("  from fm_t_listener");
			query.append(" where seq_no > (select max(seq_no) from ");
			query.append("(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events ");
			query.append("union all ");
			query.append("select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms ");
			query.append("union all ");
			query.append("select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 ");
			query.append(") temp_table)");
			query.append("  and seq_no<=(select last_seq from fm_t_client_list where client_id="+client_id + ")");
			query.append("  and event_type=1");
			if( !(all_nodes_flag==1) )	
				query.append("  and (level1_id, level2_id, level3_id) in (" + query2.toString()  + ")");
			 query.append("  and display_type in (-1, 51)") ;
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(" union all");
			query.append("  select level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id, ifnull(min(severity),0) alarm,");
			query.append("  sum(if(severity=1,1,0)) critical_cnt, sum(if(severity=2,1,0)) major_cnt,");
			query.append("  sum(if(severity=3,1,0)) minor_cnt, sum(if(severity=4,1,0)) warning_cnt");
			query.append("  from fm_v_uncleared_alarms where ");
			if( !(all_nodes_flag==1) )	
				query.append("(level1_id ,level2_id, level3_id) in (" + query2.toString() + ") and");

			query.append("  seq_no<=(select last_seq from fm_t_client_list where client_id="+ client_id +")");
			query.append("  group by level1_id, level2_id, level3_id, level4_id, level5_id, level6_id,");
			query.append("  level7_id, level8_id, level9_id, level10_id");
			query.append(") a ");
			query.append("group by level1_id, level2_id, level3_id, level4_id, level5_id,");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id");

			DbCommon.debugMsg( query );

			rset = stmt.executeQuery( query.toString() );
			SQLR = DbCommon.setHashtable_long( rset, SQLR );

			rset.close();
			stmt.close();
			if( !single_conn ) DbCommon.close( conn ); 

			// 10002: no rows returned
			if( SQLR.result == 10002 ) 
				DbCommon.debugMsg( "[success] no alarms occurred" );
			else
				DbCommon.debugMsg( "[success] get summary alarms and alarm count" );

		} catch ( SQLException e ){
			DbCommon.debugMsg( "[error] get summary alarms and alarm count" );
			SQLR = DbCommon.sqlError(e, SQLR );
			DbCommon.printErrMsg(SQLR);
			e.printStackTrace();
			if( !single_conn ) DbCommon.close( conn ); 
			return SQLR;
		} finally{ 
			if(stmt != null ) { try{ stmt.close();  }catch( Exception ex) {} }
			if(!single_conn && conn!= null ){
				try{ DbCommon.close( conn ); ; }catch( Exception ex) {}
			}
		}
		return SQLR;
	}	

}
