package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbFm {

	/**
	 * get summary alarms statistics.
	 * @param AmConditionBeans: Alarm Management Condition Beans
	 * @return SQLResult: result 10000 ==> success,
	 *                    result 10002 ==> no data found,
	 *                    result 10001 ==> start or end time not passed
	 */
	public static SQLResult getSummaryAlarmsStatistics( AmConditionBeans amConditionBeans ){
		
		DbCommon.traceMsg("TRACE: SQLResult getSummaryAlarmsStatistics()");
		
		// -- declare variables --
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		StringBuffer query = new StringBuffer();
		// values bound to the placeholders of the query, in order
		Vector queryParams = new Vector();
		
		try {
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
			
			// -- check alarm management condition beans --
			String startTime = amConditionBeans.getStartTime();
			if(startTime == null){
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			String endTime = amConditionBeans.getEndTime();
			if(endTime == null){
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR;
			}
			
			
			// -- get report type --
			// 1: hourly, 2: daily, 3: monthly
			int reportType = amConditionBeans.getReportType();
			String StatTable = null;
			String time_format = null;
			String time_cond = null;
			
			if(reportType == 1){
				StatTable = " from fm_t_hourly_alarms";
				time_format = "substring(alarm_time,12,2)";
				time_cond = "alarm_time between ? and ? ";
				queryParams.add(startTime.trim()+" 00");
				queryParams.add(endTime.trim()+" 23");
			}else if(reportType == 2){
				StatTable = " from fm_t_daily_alarms";
				time_format = "substring(alarm_time,9,2)";
				time_cond = "alarm_time between date_format(?,'%Y-%m-%d') and "
                          + "last_day(date_format(?, '%Y-%m-%d')) ";
				queryParams.add(startTime.trim()+"-01");
				queryParams.add(endTime.trim()+"-01");
			}else if(reportType == 3){
				StatTable = " from fm_t_monthly_alarms";
				time_format = "substring(alarm_time,6,2)";
				time_cond = "alarm_time between ? and ? ";
				queryParams.add(startTime.trim()+"-01");
				queryParams.add(endTime.trim()+"-12");
			}
			
			
			// -- get dn --
			StringBuffer DnAlias = new StringBuffer();
			
			Vector getDnCond = amConditionBeans.getDn();
			if(getDnCond != null){
				int[] intDn;
				DnAlias.append("getAlias(");
				intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
				for(int i=0; i<intDn.length; i++){
					DnAlias.append("level"+(i+1)+"_id,");
				}
				DnAlias.append("level"+(intDn.length+1)+"_id,");
				for(int i=0; i<9-intDn.length; i++){
					DnAlias.append("-1");
					if(i != 9-intDn.length-1) {
						DnAlias.append(",");
					}
				}
				DnAlias.append(")");
			}
			
			// -- get selected type --
			amConditionBeans.getSelectedType();
			
			//-- check what conditions are given
			int severityCondCount = 0;
			int groupCondCount = 0;
			int alarmIdCondCount = 0;
			
			//-- make query --
			query.append("select "+time_format+" time, ");
			query.append("sum(if(severity=1,count,0)) critical,");		// critical
			query.append("sum(if(severity=2,count,0)) major,");			// major
			query.append("sum(if(severity=3,count,0)) minor,");			// minor
			query.append("sum(if(severity=4,count,0)) warning,");		// warning
			query.append("sum(if(severity=5,count,0)) indeterminate");	// indeterminate
			query.append(StatTable);
			
			query.append(" where ");
			boolean condFlag = false;
			
			//management node condition
			if(getDnCond != null){
			  query.append("(");
			  for(int i = 0; i < getDnCond.size(); i++) {
				int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
				DbCommon.debugMsg("intDn's size -> "+intDn.length);

				query.append("(level1_id = ");
				query.append(intDn[0]);

				for(int j = 1; j < intDn.length; j++) {
				  query.append(" and level"+(j+1)+"_id = ");
				  query.append(intDn[j]);
				}
				query.append(")");

				if(i != getDnCond.size()-1) {
				  query.append(" or ");
				}
			  }
			  query.append(") ");
			  
			  condFlag = true;
			  
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(" and "+SQLR.FRV_string+" ");
				}
			  
			} else {

			SQLR = getFmDeletedNeList();
			 	if(SQLR.result == 10000){
				query.append(SQLR.FRV_string);
				condFlag = true;
			  }
			}

						
			//time condition
			if(condFlag) {
			  query.append(" and ");
			}
			query.append(time_cond);
			condFlag = true;

			Vector getGroupCond = amConditionBeans.getGroup();
			if(getGroupCond != null){
			  if(condFlag) {
				query.append(" and ");
			  }

			  query.append("alarm_group in (");
			   
			  groupCondCount = getGroupCond.size();
			  for(int i = 0; i < groupCondCount; i++) {
				query.append("?");
				queryParams.add((String)getGroupCond.elementAt(i));

				if(i != groupCondCount-1) {
				  query.append(",");
				}
			  }
			  query.append(") ");
			}

			Vector getAlarmIdCond = amConditionBeans.getAlarmId();
			if(getAlarmIdCond != null){
			  if(condFlag) {
				query.append(" and ");
			  }

			  query.append("alarm_id in (");
			   
			  alarmIdCondCount = getAlarmIdCond.size();
			  for(int i = 0; i < alarmIdCondCount; i++) {
				query.append("?");
				queryParams.add((String)getAlarmIdCond.elementAt(i));

				if(i != alarmIdCondCount-1) {
				  query.append(",");
				}
			  }
			  query.append(") ");
			}
			
			
			query.append(" group by "+time_format);
			DbCommon.debugMsg("query -> "+query.toString());
			
			// -- execute query --
			stmt = conn.prepareStatement(query.toString());
			for(int i = 0; i < queryParams.size(); i++) {
				stmt.setString(i+1, (String)queryParams.elementAt(i));
			}
			rset = stmt.executeQuery();
			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();
            stmt.close();
			
			if(!single_connection) {
				DbCommon.close(conn);
			}
			
			// -- return hashtable --
			if( SQLR.result == 10002) {
				DbCommon.debugMsg("[success] no data found");
			}else if( SQLR.result == 10000) {
				DbCommon.debugMsg("[success] get alarms statistics");
			}
		
		} catch(SQLException e){
		  DbCommon.debugMsg("[error] get alarms statistics");
		  SQLR = DbCommon.sqlError(e, SQLR);
		  DbCommon.printErrMsg(SQLR);
          if(!single_connection) {
            DbCommon.close(conn);
          }
		} finally {
          if(stmt != null) {
            try{stmt.close();} catch(Exception e){}
          }
          if(!single_connection && conn != null) {
		    try{DbCommon.close(conn);} catch(Exception e){}
          }
		}
		
		return SQLR;
	}
	
	
	/**
	 * get alarms count, limited to the nodes managed by the given login
	 * @param login_id: login id
	 * @param AmConditionBeans: AlarmConditionsBeans instance
	 * @return SQLResult of getAlarmsCount(AmConditionBeans)
	 */
	public static SQLResult getAlarmsCount( String login_id, AmConditionBeans amConditionBeans ){
	    DbCommon.traceMsg("TRACE: SQLResult getAlarmsCount(String,AmConditionBeans)");
	    
	    // -- declare variables --
	    SQLResult SQLR = new SQLResult();
	    SQLResult SQLr = new SQLResult();
		
	    Vector StringDnORG = new Vector();
	    Vector StringDnCLONE = new Vector();
	    StringBuffer tempDn = new StringBuffer();
	    boolean new_dn_acceptable = true;
	    
	    SQLr = DbCommon.getManagingNodeList(login_id);
            if(SQLr.FRV_string.equals("ALL")){
	            SQLR = getAlarmsCount(amConditionBeans);
	            return SQLR;
            }
	
	    Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
            Vector[] columnValues = new Vector[columnName.size()];
            for(int i=0; i<columnName.size(); i++){
                columnValues[i] = (Vector) SQLr.FRV_hash.get((String)columnName.get(i));
            }
	    
            for(int i=0; i<columnValues[0].size(); i++){
              tempDn.delete(0,tempDn.length());
              tempDn.append((Integer)columnValues[0].get(i)); tempDn.append(".");
              tempDn.append((Integer)columnValues[1].get(i)); tempDn.append(".");
              tempDn.append((Integer)columnValues[2].get(i));
              StringDnORG.add(tempDn.toString());
              DbCommon.debugMsg("tempDn -> "+tempDn.toString());
            } 
            
            // -- check dn from user input --
		Vector getDnCond = amConditionBeans.getDn();
		
		if(getDnCond != null){
	        Vector dnCond = new Vector();
        
		for(int i = 0; i < getDnCond.size(); i++) {
			StringDnCLONE = (Vector)StringDnORG.clone();
            	        int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
            	        Vector delStringDnNum = new Vector();
		
		DbCommon.debugMsg("intDn's size -> "+intDn.length);
		if(intDn.length == 1){
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		}else if(intDn.length == 2){
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[1] != StringDnByLoginID[1]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size()- 1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();		    
		}else if(intDn.length == 3){
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[0] != StringDnByLoginID[0]){		
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[1] != StringDnByLoginID[1]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();
		    
		    for(int j=0; j<StringDnCLONE.size(); j++){
			int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));
			if(intDn[2] != StringDnByLoginID[2]){
			    delStringDnNum.add(Integer.toString(j));   
			}
		    }
		    
		    for(int j=0; j<delStringDnNum.size(); j++){
		        StringDnCLONE.remove((Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() -1 -j))));
			DbCommon.debugMsg(( delStringDnNum.size() -1 - j) +" vector is deleted.");
		    }
		    
		    delStringDnNum.clear();

		    if(intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1){
			StringDnCLONE.add("-1.-1.-1");
		    }
		}else if(intDn.length >= 4){
		    
		    new_dn_acceptable = false;
		}
        
		for(int j=0; j<StringDnCLONE.size(); j++){
			DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+ ((String)StringDnCLONE.elementAt(j))  );
			dnCond.add((String)StringDnCLONE.elementAt(j));
            	}
		
		}
		
		 if(new_dn_acceptable)
			amConditionBeans.setDn(dnCond);
		
	} else {
	          	 
			StringDnORG.add("-1.-1.-1");
			amConditionBeans.setDn(StringDnORG);
	    }
	    
	    SQLR = getAlarmsCount(amConditionBeans);
	    return SQLR;
	}
}
