package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.FMConnWraper;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DbFm {

/**
 * <pre>
 * API Name     : insEventToListenerAutoCommit(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerAutoCommit(Fm_T_Listener fm_listener)
{
    DbCommon.traceMsg(new StringBuffer().append("insEventToListenerAutoCommit(Fm_T_Listener) \n\t").append("passed ne_type --> ").append(fm_listener.ne_type).append("\n").append("\t").append("passed ne_version --> ").append(fm_listener.ne_version).append("\n").append("\t").append("passed msg_name --> ").append(fm_listener.msg_name).append("\n").append("\t").append("passed level1_id --> ").append(fm_listener.level1_id).append("\n").append("\t").append("passed level2_id --> ").append(fm_listener.level2_id).append("\n").append("\t").append("passed level3_id --> ").append(fm_listener.level3_id).append("\n").append("\t").append("passed level4_id --> ").append(fm_listener.level4_id).append("\n").append("\t").append("passed level5_id --> ").append(fm_listener.level5_id).append("\n").append("\t").append("passed level6_id --> ").append(fm_listener.level6_id).append("\n").append("\t").append("passed level7_id --> ").append(fm_listener.level7_id).append("\n").append("\t").append("passed level8_id --> ").append(fm_listener.level8_id).append("\n").append("\t").append("passed level9_id --> ").append(fm_listener.level9_id).append("\n").append("\t").append("passed level10_id --> ").append(fm_listener.level10_id).append("\n").append("\t").append("passed lloc --> ").append(fm_listener.lloc).append("\n").append("\t").append("passed event_type --> ").append(fm_listener.event_type).append("\n").append("\t").append("passed display_type --> ").append(fm_listener.display_type).append("\n").append("\t").append("passed alarm_time --> ").append(fm_listener.alarm_time).append("\n").append("\t").append("passed severity --> ").append(fm_listener.severity).append("\n").append("\t").append("passed service_affect --> ").append(fm_listener.service_affect).append("\n").append("\t").append("passed alarm_group --> ").append(fm_listener.alarm_group).append("\n").append("\t").append("passed alarm_id --> ").append(fm_listener.alarm_id).append("\n").append("\t").append("passed probcause_int --> ").append(fm_listener.probcause_int).append("\n").append("\t").append("passed probcause_str --> ").append(fm_listener.probcause_str).append("\n").append("\t").append("passed additional_text --> ").append(fm_listener.additional_text).append("\n").append("\t").append("passed clear_type --> ").append(fm_listener.clear_type).append("\n").append("\t").append("passed reserve_int --> ").append(fm_listener.reserve_int).append("\n").append("\t").append("passed reserve_str --> ").append(fm_listener.reserve_str).append("\n").toString());

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    Statement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;

    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
            conn = ConnectionPool.getConnection();
			single_connection = false; 			
		}
        conn.setAutoCommit(true);
        stmt = conn.createStatement();

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append(new StringBuffer().append("'").append(fm_listener.ne_type).append("',").toString());                     
        query.append(new StringBuffer().append("'").append(fm_listener.ne_version).append("',").toString());                 
        query.append(new StringBuffer().append("'").append(fm_listener.msg_name).append("',").toString());                   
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
        query.append(new StringBuffer().append("'").append(fm_listener.lloc.replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append("'").append(String.valueOf(dn_alias).replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append(fm_listener.event_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.display_type).append(",").toString());                             
        query.append(new StringBuffer().append("date_format('").append(fm_listener.alarm_time).append("', '%Y-%m-%d %H:%i:%S'),").toString());             
        query.append(new StringBuffer().append(fm_listener.severity).append(",").toString());                                 
        query.append(new StringBuffer().append(fm_listener.service_affect).append(",").toString());                           
        query.append(new StringBuffer().append(fm_listener.alarm_group).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(fm_listener.alarm_id).append("',").toString());                    
        query.append(new StringBuffer().append(fm_listener.probcause_int).append(",").toString());                            
        query.append(new StringBuffer().append("'").append(fm_listener.probcause_str.replaceAll("'", "''")).append("',").toString());       
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.additional_text).replaceAll("'", "''")).append("',").toString());             
        query.append(new StringBuffer().append(fm_listener.clear_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.reserve_int).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.reserve_str).replaceAll("'", "''")).append("')").toString());
		
        DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
		
        stmt.executeUpdate(query.toString());
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {

	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");

		SQLR = insBulkDataToListenerTable(conn);

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
    }
}

/**
 * <pre>
 * API Name     : insEventToListenerWeb(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerWeb(Fm_T_Listener fm_listener)
{
	    DbCommon.traceMsg(new StringBuffer().append("insEventToListenerWeb(Fm_T_Listener) \n\t").append("passed ne_type --> ").append(fm_listener.ne_type).append("\n").append("\t").append("passed ne_version --> ").append(fm_listener.ne_version).append("\n").append("\t").append("passed msg_name --> ").append(fm_listener.msg_name).append("\n").append("\t").append("passed level1_id --> ").append(fm_listener.level1_id).append("\n").append("\t").append("passed level2_id --> ").append(fm_listener.level2_id).append("\n").append("\t").append("passed level3_id --> ").append(fm_listener.level3_id).append("\n").append("\t").append("passed level4_id --> ").append(fm_listener.level4_id).append("\n").append("\t").append("passed level5_id --> ").append(fm_listener.level5_id).append("\n").append("\t").append("passed level6_id --> ").append(fm_listener.level6_id).append("\n").append("\t").append("passed level7_id --> ").append(fm_listener.level7_id).append("\n").append("\t").append("passed level8_id --> ").append(fm_listener.level8_id).append("\n").append("\t").append("passed level9_id --> ").append(fm_listener.level9_id).append("\n").append("\t").append("passed level10_id --> ").append(fm_listener.level10_id).append("\n").append("\t").append("passed lloc --> ").append(fm_listener.lloc).append("\n").append("\t").append("passed event_type --> ").append(fm_listener.event_type).append("\n").append("\t").append("passed display_type --> ").append(fm_listener.display_type).append("\n").append("\t").append("passed alarm_time --> ").append(fm_listener.alarm_time).append("\n").append("\t").append("passed severity --> ").append(fm_listener.severity).append("\n").append("\t").append("passed service_affect --> ").append(fm_listener.service_affect).append("\n").append("\t").append("passed alarm_group --> ").append(fm_listener.alarm_group).append("\n").append("\t").append("passed alarm_id --> ").append(fm_listener.alarm_id).append("\n").append("\t").append("passed probcause_int --> ").append(fm_listener.probcause_int).append("\n").append("\t").append("passed probcause_str --> ").append(fm_listener.probcause_str).append("\n").append("\t").append("passed additional_text --> ").append(fm_listener.additional_text).append("\n").append("\t").append("passed clear_type --> ").append(fm_listener.clear_type).append("\n").append("\t").append("passed reserve_int --> ").append(fm_listener.reserve_int).append("\n").append("\t").append("passed reserve_str --> ").append(fm_listener.reserve_str).append("\n").toString());

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    Statement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;

    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
            conn = ConnectionPool.getConnection();
			single_connection = false; 			
		}
        conn.setAutoCommit(true);
        stmt = conn.createStatement();

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append(new StringBuffer().append("'").append(fm_listener.ne_type).append("',").toString());                     
        query.append(new StringBuffer().append("'").append(fm_listener.ne_version).append("',").toString());                 
        query.append(new StringBuffer().append("'").append(fm_listener.msg_name).append("',").toString());                   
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
        query.append(new StringBuffer().append("'").append(fm_listener.lloc.replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append("'").append(String.valueOf(dn_alias).replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append(fm_listener.event_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.display_type).append(",").toString());                             
        query.append(new StringBuffer().append("date_format('").append(fm_listener.alarm_time).append("', '%Y-%m-%d %H:%i:%S'),").toString());             
        query.append(new StringBuffer().append(fm_listener.severity).append(",").toString());                                 
        query.append(new StringBuffer().append(fm_listener.service_affect).append(",").toString());                           
        query.append(new StringBuffer().append(fm_listener.alarm_group).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(fm_listener.alarm_id).append("',").toString());                    
        query.append(new StringBuffer().append(fm_listener.probcause_int).append(",").toString());                            
        query.append(new StringBuffer().append("'").append(fm_listener.probcause_str.replaceAll("'", "''")).append("',").toString());       
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.additional_text).replaceAll("'", "''")).append("',").toString());             
        query.append(new StringBuffer().append(fm_listener.clear_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.reserve_int).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.reserve_str).replaceAll("'", "''")).append("')").toString());
		
        DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
		
        stmt.executeUpdate(query.toString());
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {
	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");

		SQLR = insBulkDataToListenerTable(conn);

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
       }
}

/**
 * <pre>
 * API Name     : insEventToListenerForMultiThread(Fm_T_Listener fm_listener)
 * Description  : To insert the fault information into the FM_listener alarm table
 * param        : fm_listener - Fm_T_Listener object
 * return       : sql_result = SQLR, result [success : 10000]
 * </pre>
 */
public static SQLResult insEventToListenerForMultiThread(Fm_T_Listener fm_listener)
{
    DbCommon.traceMsg(new StringBuffer().append("insEventToListenerForMultiThread(Fm_T_Listener) \n\t").append("passed ne_type --> ").append(fm_listener.ne_type).append("\n").append("\t").append("passed ne_version --> ").append(fm_listener.ne_version).append("\n").append("\t").append("passed msg_name --> ").append(fm_listener.msg_name).append("\n").append("\t").append("passed level1_id --> ").append(fm_listener.level1_id).append("\n").append("\t").append("passed level2_id --> ").append(fm_listener.level2_id).append("\n").append("\t").append("passed level3_id --> ").append(fm_listener.level3_id).append("\n").append("\t").append("passed level4_id --> ").append(fm_listener.level4_id).append("\n").append("\t").append("passed level5_id --> ").append(fm_listener.level5_id).append("\n").append("\t").append("passed level6_id --> ").append(fm_listener.level6_id).append("\n").append("\t").append("passed level7_id --> ").append(fm_listener.level7_id).append("\n").append("\t").append("passed level8_id --> ").append(fm_listener.level8_id).append("\n").append("\t").append("passed level9_id --> ").append(fm_listener.level9_id).append("\n").append("\t").append("passed level10_id --> ").append(fm_listener.level10_id).append("\n").append("\t").append("passed lloc --> ").append(fm_listener.lloc).append("\n").append("\t").append("passed event_type --> ").append(fm_listener.event_type).append("\n").append("\t").append("passed display_type --> ").append(fm_listener.display_type).append("\n").append("\t").append("passed alarm_time --> ").append(fm_listener.alarm_time).append("\n").append("\t").append("passed severity --> ").append(fm_listener.severity).append("\n").append("\t").append("passed service_affect --> ").append(fm_listener.service_affect).append("\n").append("\t").append("passed alarm_group --> ").append(fm_listener.alarm_group).append("\n").append("\t").append("passed alarm_id --> ").append(fm_listener.alarm_id).append("\n").append("\t").append("passed probcause_int --> ").append(fm_listener.probcause_int).append("\n").append("\t").append("passed probcause_str --> ").append(fm_listener.probcause_str).append("\n").append("\t").append("passed additional_text --> ").append(fm_listener.additional_text).append("\n").append("\t").append("passed clear_type --> ").append(fm_listener.clear_type).append("\n").append("\t").append("passed reserve_int --> ").append(fm_listener.reserve_int).append("\n").append("\t").append("passed reserve_str --> ").append(fm_listener.reserve_str).append("\n").toString());

    SQLResult SQLR = new SQLResult();
    boolean single_connection = true;
    Connection conn = null;
    Statement stmt = null;
    StringBuffer query = new StringBuffer();	
    String dn_alias = null;
    /* DN Alias Set */
    SQLR =  DbCommon.getAlias(fm_listener.level1_id, fm_listener.level2_id, fm_listener.level3_id, fm_listener.level4_id, 
                    fm_listener.level5_id, fm_listener.level6_id, fm_listener.level7_id, fm_listener.level8_id, 
                    fm_listener.level9_id, fm_listener.level10_id);
    if (SQLR.result == 10000)  dn_alias = SQLR.FRV_string;
    else dn_alias = "N/A";	
	
	SQLR = checkFmTListener();	
	
    try {
		if ((conn = SingleConnection.getConnection()) == null)
		{
			conn = FMConnWraper.getConnection();
		}
        conn.setAutoCommit(false);
        stmt = conn.createStatement();

        query.append("insert into fm_t_listener(ne_type,ne_version,msg_name,level1_id,level2_id,level3_id,level4_id,level5_id,");
        query.append("level6_id,level7_id,level8_id,level9_id,level10_id,lloc,location_alias,");
        query.append("event_type,display_type,alarm_time,severity,service_affect,alarm_group,alarm_id,");
        query.append("probcause_int,probcause_str,additional_text,clear_type,reserve_int,reserve_str) ");
        query.append("values(");
        query.append(new StringBuffer().append("'").append(fm_listener.ne_type).append("',").toString());                     
        query.append(new StringBuffer().append("'").append(fm_listener.ne_version).append("',").toString());                 
        query.append(new StringBuffer().append("'").append(fm_listener.msg_name).append("',").toString());                   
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
        query.append(new StringBuffer().append("'").append(fm_listener.lloc.replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append("'").append(String.valueOf(dn_alias).replaceAll("'", "''")).append("',").toString());        
        query.append(new StringBuffer().append(fm_listener.event_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.display_type).append(",").toString());                             
        query.append(new StringBuffer().append("date_format('").append(fm_listener.alarm_time).append("', '%Y-%m-%d %H:%i:%S'),").toString());             
        query.append(new StringBuffer().append(fm_listener.severity).append(",").toString());                                 
        query.append(new StringBuffer().append(fm_listener.service_affect).append(",").toString());                           
        query.append(new StringBuffer().append(fm_listener.alarm_group).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(fm_listener.alarm_id).append("',").toString());                    
        query.append(new StringBuffer().append(fm_listener.probcause_int).append(",").toString());                            
        query.append(new StringBuffer().append("'").append(fm_listener.probcause_str.replaceAll("'", "''")).append("',").toString());       
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.additional_text).replaceAll("'", "''")).append("',").toString());             
        query.append(new StringBuffer().append(fm_listener.clear_type).append(",").toString());                               
        query.append(new StringBuffer().append(fm_listener.reserve_int).append(",").toString());                              
        query.append(new StringBuffer().append("'").append(String.valueOf(fm_listener.reserve_str).replaceAll("'", "''")).append("')").toString());
		
        DbCommon.debugMsg(new StringBuffer().append("query -> ").append(query.toString()).toString());
		
        stmt.executeUpdate(query.toString());
        stmt.close();

        if(!single_connection)
            DbCommon.close(conn);
            
        SQLR.result = 10000;
		DbCommon.debugMsg("[success] insert alarm into fm_t_listener");
        return SQLR;

    } catch (SQLException e) {
	    DbCommon.debugMsg("[error] insert alarm into fm_t_listener");
		
		SQLR = insBulkDataToListenerTable(conn);

        SQLR = DbCommon.sqlError(e,SQLR);
        DbCommon.printErrMsg(SQLR);

        if(!single_connection)
            DbCommon.close(conn);

        return SQLR;

    } finally {
           if(stmt != null) {
               try{ stmt.close(); } 
               catch(Exception ig) {}
           }
            
           if(!single_connection && (conn != null)) {
               try{ DbCommon.close(conn); } 
               catch(Exception ig) {}
           }
    }
}

}
