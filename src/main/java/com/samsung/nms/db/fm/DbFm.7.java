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
 * Fault-management queries over the hourly, daily and monthly alarm tables; every method returns
 * an SQLResult whose result is 10000 with rows, 10002 when no rows are found, and 10001 when
 * arguments are rejected.
 */
public class DbFm {
    /**
     * extracts fm_alarm_id
     */
    public static SQLResult getAlarmID(AmConditionBeans amConditionBeans, int TopNCount){ 
        // Ranks alarm ids by their summed counts, highest first; a TopNCount of -1 or below
        // returns every id, and 0 returns none.
        DbCommon.traceMsg("TRACE: SQLResult getAlarmId(int)");
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            // The single connection is shared and never closed here; only a connection taken from
            // the pool is released, which is why single_connection is tracked.
            conn = SingleConnection.getConnection();
            if (conn == null){
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            Vector params = new Vector();

            String startTime = amConditionBeans.getStartTime();
            String endTime = amConditionBeans.getEndTime();

            String StatTable = null;
            int reportType = amConditionBeans.getReportType();
            String time = null;
            // reportType 1, 2 and 3 select the hourly, daily and monthly table.
            if (reportType == 1){
                StatTable = " from fm_t_hourly_alarms";
            } else if (reportType == 2){
                StatTable = " from fm_t_daily_alarms";
            } else if (reportType == 3){
                StatTable = " from fm_t_monthly_alarms";
            }

            int severityCondCount = 0;
            int groupCondCount = 0;
            int IdCondCount = 0;
            // The ordered inner select is wrapped so only alarm_id comes back, and the limit
            // applies to the ranked rows.
            query.append("select alarm_id from (");
            query.append("select alarm_id, sum(ifnull(count,0)) summary ");
            query.append(StatTable);
            // condFlag is 1 once a where clause exists, so each later condition is joined with "
            // and " instead of opening a second " where ".
            int condFlag = 0;
            //setting dn condition
            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null){
                if (condFlag == 1) query.append(" and ");
                else if (condFlag == 0) query.append(" where ");
                query.append("(");
                // Each DN becomes one parenthesised group of level ids, and groups are joined with
                // "or"; if getIntDn returns {3,7} and then {4}, this builds "((level1_id = 3 and
                // level2_id = 7) or (level1_id = 4))".
                for (int i = 0 ; i < getDnCond.size(); i++){
                    int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                    DbCommon.debugMsg("intDn's size -> " + intDn.length);
                    query.append("(level1_id = " + intDn[0]);
                    for (int j = 1 ; j < intDn.length ; j++){
                        query.append(" and level"+(j+1)+"_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");
                    if (i != (getDnCond.size() - 1)){
                        query.append(" or ");
                    }
                }
                query.append(") "); 
                condFlag = 1;
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000){
                    query.append(" and " + SQLR.FRV_string + " "); 
                }
            } else { 
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(" where ");
                    query.append(SQLR.FRV_string);
                    condFlag = 1;
                }
            }
            
            //setting time period condition
            if (startTime != null){
                if (condFlag == 1) query.append(" and ");
                else if (condFlag == 0) query.append(" where ");
                // Placeholders and params must be added in the same order, because setParameters
                // binds by position.
                query.append("alarm_time between ?");
                params.add(startTime);
                query.append(" and ?");
                params.add(endTime);
                condFlag = 1;
            }
            
            query.append(" group by alarm_id ");

            query.append(" order by summary desc) temp_table");

            // TopNCount is appended to the text, not bound, so it must stay an int.
            if (TopNCount > -1) {
                query.append(" limit " + TopNCount);
            }
            DbCommon.debugMsg("query -> "+query.toString());

            stmt = conn.prepareStatement(query.toString());
            setParameters(stmt, params);
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset,SQLR);
            rset.close();
            stmt.close();      
            if (!single_connection) DbCommon.close(conn);

            if (SQLR.result == 10002){
                DbCommon.debugMsg("[success] no data found");
            } else if (SQLR.result == 10000){
                DbCommon.debugMsg("[success] get alarm id");
            }
            return SQLR;

        } catch (SQLException e) {
            DbCommon.debugMsg("[error] get alarm id");
            SQLR = DbCommon.sqlError(e,SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            // Runs after the explicit closes as well; closing an already closed JDBC statement has
            // no effect, and errors here are ignored so they cannot replace the returned result.
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception e) {}
        }
    }

    /**
     * Limits the requested DNs to the nodes login_id manages, then runs the single-DN query
     * (dn_type 1) or the multi-DN query (dn_type 2); any other dn_type gives 10001.
     */
    public static SQLResult getAlarmsStatistics(int dn_type, String login_id, AmConditionBeans amConditionBeans){
        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics(int,String,AmConditionBeans)");
        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();
        
        Vector StringDnORG = new Vector();
        Vector StringDnCLONE = new Vector();
        StringBuffer tempDn = new StringBuffer();
        boolean new_dn_acceptable = true;
        
        // get the dn list managed by the user
        SQLr = DbCommon.getManagingNodeList(login_id);
        // "ALL" means the user manages every node, so the request is passed on unchanged.
        if (SQLr.FRV_string.equals("ALL")) {
            if (dn_type == 1) {
                SQLR = getAlarmsStatistics(amConditionBeans);
            } else if ( dn_type ==2) {
                SQLR = getAlarmsStatisticsMultiDn(amConditionBeans);
            } else {
                SQLR.result = 10001;
            }
            return SQLR;
        }
        Vector columnName =(Vector)SQLr.FRV_hash.get("COLUMN_NAME"); // get name of column
        // The managing list must have at least three columns; each row becomes a DN string
        // "level1.level2.level3", such as "3.7.12".
        Vector columnValues[] = new Vector[columnName.size()];

        for (int i = 0 ; i < columnName.size() ; i++ ){
            columnValues[i] = (Vector)SQLr.FRV_hash.get((String)columnName.get(i));
        }
        for (int i = 0 ; i < columnValues[0].size() ; i++ ){
            tempDn.delete(0,tempDn.length());
            tempDn.append((Integer)columnValues[0].get(i));
            tempDn.append(".");
            tempDn.append((Integer)columnValues[1].get(i));
            tempDn.append(".");
            tempDn.append((Integer)columnValues[2].get(i));
            StringDnORG.add(tempDn.toString());
            DbCommon.debugMsg("tempDn -> " + tempDn.toString());
        }

        Vector getDnCond = amConditionBeans.getDn();

        if(getDnCond != null){
            Vector dnCond = new Vector();

            // intersect the requested dn with the dn managed by the user

            for(int i=0; i<getDnCond.size(); i++){
                // Each requested DN starts from a fresh copy of the managed list, so one request's
                // filtering never affects the next.
                StringDnCLONE = (Vector)StringDnORG.clone();
                int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                Vector delStringDnNum = new Vector();
                DbCommon.debugMsg("intDn's size -> " + intDn.length);

                // A requested DN with n levels keeps only the managed DNs whose first n levels
                // equal it, checked one level at a time.
                if(intDn.length == 1){

                    for (int j = 0; j < StringDnCLONE.size(); j++) {
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j)); //tag Dn which has wrong info.
                        }
                    }

                    // Indices are removed from the highest down, because removing a lower one
                    // first would shift the later entries; with tagged indices {1,3}, 3 is removed
                    // before 1.
                    for (int j = 0; j < delStringDnNum.size(); j++) {
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();
                } else if (intDn.length == 2){

                    for (int j = 0; j < StringDnCLONE.size(); j++) { //first step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if ( intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0; j < StringDnCLONE.size(); j++) { // second step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[1] != StringDnByLoginID[1]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();
                } else if(intDn.length == 3){

                    for (int j = 0; j < StringDnCLONE.size(); j++) { //first step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if ( intDn[0] != StringDnByLoginID[0]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0; j < StringDnCLONE.size(); j++) { // second step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[1] != StringDnByLoginID[1]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    for (int j = 0 ; j < StringDnCLONE.size(); j++) { //third step
                        int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                        if (intDn[2] != StringDnByLoginID[2]) { 
                            delStringDnNum.add(Integer.toString(j));
                        }
                    }

                    for (int j = 0 ; j < delStringDnNum.size(); j++){
                        StringDnCLONE.remove(Integer.parseInt(
                                (String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
                        DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                    }
                    delStringDnNum.clear();

                    // A fully wildcard request, "-1.-1.-1" (-1 meaning all at that level), is kept
                    // as a condition even after the filtering above.
                    if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {
                        StringDnCLONE.add("-1.-1.-1");
                    }
                } else if (intDn.length >=4){
                    // A DN of four or more levels stops the bean's DN list from being replaced, so
                    // the request goes on as given.
                    new_dn_acceptable = false;
                }
                for (int j = 0; j < StringDnCLONE.size(); j++) {
                    DbCommon.debugMsg("StringDn[" + (j+1) + "] -> " + (String) StringDnCLONE.elementAt(j));
                    dnCond.add((String) StringDnCLONE.elementAt(j)); 
                }
            }
            // Survivors of all requests are combined, and duplicates are kept if two requests
            // match the same node.
            if(new_dn_acceptable == true){
                amConditionBeans.setDn(dnCond); //set intersection value to amConditionBeans object.
            }
        }else {
            // With no DN requested, every managed DN is used, plus the all-wildcard DN.
            StringDnORG.add("-1.-1.-1");
            amConditionBeans.setDn(StringDnORG); //set intersection value to amConditionBeans object.
        }
        if (dn_type == 1) {
            SQLR = getAlarmsStatistics(amConditionBeans);
        } else if ( dn_type ==2) {
            SQLR = getAlarmsStatisticsMultiDn(amConditionBeans);
        } else {
            SQLR.result = 10001;
        }
        return SQLR;
    }


    /**
     * Builds one statistics report. startTime and endTime are required, and a missing one gives
     * 10001 before any query runs; the finally block still releases a pool connection on those
     * returns.
     */
    public static SQLResult getAlarmsStatistics(AmConditionBeans amConditionBeans)
    {
        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics()");
        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null){
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            Vector params = new Vector();

            //get start and end time
            String startTime = amConditionBeans.getStartTime();
            if(startTime == null){
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                String endTime = amConditionBeans.getEndTime();
                if(endTime == null){
                    DbCommon.debugMsg("[error] end_time is not passed");
                    SQLR.result = 10001;
                    return SQLR;
                } else {

                    //getting para. about report generation
                    String StatTable = null;
                    int reportType = amConditionBeans.getReportType();
                    String time = null;
                    if (reportType == 1){
                        StatTable = " from fm_t_hourly_alarms f";
                        time = "alarm_time";
                    } else if (reportType == 2){
                        StatTable = " from fm_t_daily_alarms f";
                        time = "alarm_time";
                    } else if (reportType == 3){
                        StatTable = " from fm_t_monthly_alarms f";
                        time = "alarm_time";
                    }
                    
                    String dn_alias = "";
                    Vector getDnCond = amConditionBeans.getDn();
                    if(getDnCond != null){
                        // Only the first requested DN is used for the alias lookup; its levels
                        // fill level_id in order and the unused levels stay -1, so a DN may have
                        // at most ten levels.
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0)); 
                        int[] level_id = new int[10];
                        for (int i = 0; i < 10; i++) { //-1:ALL
                            level_id[i] = -1;
                        }

                        for (int i = 0; i < intDn.length; i++) {
                            level_id[i] = intDn[i];
                        }
                        SQLR = DbCommon.getAlias( level_id[0], level_id[1], level_id[2],
                        level_id[3], level_id[4], level_id[5], level_id[6],
                        level_id[7], level_id[8], level_id[9]);

                        if (SQLR.result == 10000){
                            dn_alias = SQLR.FRV_string; 
                        } else {
                            dn_alias = "N/A";
                        }
                    }

                    //getting aggregate type value for making SELECT part of query
                    int selectedType = amConditionBeans.getSelectedType();
                    //setting options for where clause below  
                    int severityCondCount = 0;
                    int groupCondCount = 0;
                    int alarmIdCondCount = 0;
                    //build query
                    Vector getAlarmIdCond = amConditionBeans.getAlarmId();

                    // selectedType 1 and 4 put one row per time bucket; 2 and 3 put one row per DN
                    // group.
                    if (selectedType == 1){
                        //alarm counts by severity over time
                        query.append("select ");
                        query.append(time); 
                        query.append(" item,");
                        // Pivots severity into columns: 1 critical, 2 major, 3 minor, 4 warning, 5
                        // indeterminate.
                        query.append("sum(if(severity=1,count,0)) critical,sum(if(severity=2,count,0)) major,");
                        query.append("sum(if(severity=3,count,0)) minor,sum(if(severity=4,count,0)) warning,");
                        query.append("sum(if(severity=5,count,0)) indeterminate");    
                    
                    } else if (selectedType == 2){
                        //alarm counts by severity for each MO DN
                        query.append("select ");
                        // The item is the alias of the exact ten-level DN, or if none exists, the
                        // alias of its first three levels with level4_id = -1.
                        query.append(" ifnull((select dn_alias from common_v_alias_list ");
                        query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                        query.append("and level3_id=f.level3_id and level4_id=f.level4_id ");
                        query.append("and level5_id=f.level5_id and level6_id=f.level6_id ");
                        query.append("and level7_id=f.level7_id and level8_id=f.level8_id ");
                        query.append("and level9_id=f.level9_id and level10_id=f.level10_id),"); 
                        query.append("(select dn_alias from common_v_alias_list ");
                        query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                        query.append("and level3_id=f.level3_id and level4_id=-1)) "); 
                        query.append(" item,");
                        query.append("sum(if(severity=1,count,0)) critical,sum(if(severity=2,count,0)) major,");
                        query.append("sum(if(severity=3,count,0)) minor,sum(if(severity=4,count,0)) warning,");
                        query.append("sum(if(severity=5,count,0)) indeterminate");
                 
                    }else if (selectedType == 3){
                        //alarms type for each MO DN group
                       query.append("select ");
                       query.append(" ifnull((select dn_alias from common_v_alias_list ");
                       query.append("where level1_id=f.level1_id and level2_id=f.level2_id ");
                       query.append("and level3_id=f.level3_id and level4_id=f.level4_id "); 
                       query.append("and level5_id=f.level5_id and level6_id=f.level6_id "); 
                       query.append("and level7_id=f.level7_id and level8_id=f.level8_id "); 
                       query.append("and level9_id=f.level9_id and level10_id=f.level10_id),"); 
                       query.append("(select dn_alias from common_v_alias_list "); 
                       query.append("where level1_id=f.level1_id and level2_id=f.level2_id "); 
                       query.append("and level3_id=f.level3_id and level4_id=-1)) ");  
                       query.append(" item,");  
                       // Types 3 and 4 need a non-null alarm id list and add one column per alarm
                       // id; these params come before the where clause params, matching the order
                       // of placeholders in the text.
                       for (int i = 0; i < getAlarmIdCond.size(); i++){
                           query.append("sum(if(alarm_id=?,count,0)) \"");
                           params.add((String)getAlarmIdCond.elementAt(i));
                           // The id is also written into the column name, so aliasText escapes it
                           // to stay inside the double quotes.
                           query.append(aliasText((String)getAlarmIdCond.elementAt(i)) + "\"");
                        if (i < (getAlarmIdCond.size() -1)){
                            query.append(",");
                        }else {
                            query.append(" ");
                        }
                       }
                    }else if (selectedType == 4){
                        //alarm statistics by alarm type over time
                        query.append("select ");
                        query.append(time); 
                        query.append(" item,");
                        for (int i = 0; i<getAlarmIdCond.size(); i++){
                            query.append("sum(if(alarm_id=?,count,0)) \"" +
                            aliasText((String)getAlarmIdCond.elementAt(i))+"\"");
                            params.add((String)getAlarmIdCond.elementAt(i));
                            if (i < (getAlarmIdCond.size() - 1)) query.append(",");
                            else query.append(" ");
                        }
                    }                    

                    query.append(StatTable);

                    //setting where clause condition
                    query.append(" where ");
                    int condFlag = 0;

                    //setting dn condition
                    if (getDnCond != null){
                        query.append("(");
                        for (int i = 0 ; i < getDnCond.size(); i++){
                            int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(i));
                            DbCommon.debugMsg("intDn's size -> " + intDn.length);
                            query.append("(level1_id = " + intDn[0]);
                            for (int j = 1 ; j < intDn.length ; j++){
                                query.append(" and level"+(j+1)+"_id = ");
                                query.append(intDn[j]);
                            }
                            query.append(")");
                            if (i != (getDnCond.size() - 1)){
                                query.append(" or ");
                            }
                        }
                        query.append(") "); 
                        condFlag = 1;
                        SQLR = getFmDeletedNeList();
                        if (SQLR.result == 10000){
                            query.append(" and " + SQLR.FRV_string + " "); 
                        }
                    } else { 
                        SQLR = getFmDeletedNeList();
                        if (SQLR.result == 10000) {
                            // No " where " is written here because it was appended above.
                            query. append(SQLR.FRV_string);
                            condFlag = 1;
                        }
                    }

                    // Only the DN or deleted-node condition can set condFlag to 1 before this
                    // point; the time condition is always present.
                    if (condFlag == 1) query.append(" and ");
                    //setting time period condition
                    query.append("alarm_time between ?");
                    params.add(startTime);
                    query.append(" and ?");
                    params.add(endTime);
                    condFlag = 1;

                    //setting group condition
                    Vector getGroupCond = amConditionBeans.getGroup();
                    // Group and alarm id filters are bound parameters and are added after the time
                    // params, in the order they appear in the text.
                    if (getGroupCond != null){
                        if(condFlag == 1)query.append(" and ");
                        query.append("alarm_group in (");
                        groupCondCount = getGroupCond.size();
                        for (int i = 0; i < groupCondCount ; i++){
                            query.append("?");
                            params.add((String)getGroupCond.elementAt(i));
                            if (i != groupCondCount - 1){
                                query.append(",");
                            }
                        }
                        query.append(") ");
                    }

                    //setting alarm_id condition
                    if (getAlarmIdCond != null){
                        if (condFlag == 1) query.append(" and ");
                        query.append("alarm_id in (");
                        alarmIdCondCount = getAlarmIdCond.size();
                        for (int i = 0 ; i < alarmIdCondCount; i++){
                            query.append("?");
                            params.add((String)getAlarmIdCond.elementAt(i));
                            if (i != alarmIdCondCount - 1){
                                query.append(",");
                            }
                        }
                        query.append(") ");
                    }

                    //setting group by clause
                    if(selectedType == 1){
                        query.append(" group by ");
                        query.append(time);
                        query.append(" order by ");
                        query.append(time);
                    }else if (selectedType == 2){
                        query.append(" group by ");
                        // Types 2 and 3 need a non-null DN list. Grouping goes one level below the
                        // first requested DN: a two-level DN gives "group by level1_id, level2_id,
                        // level3_id".
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                        for (int i = 0; i < intDn.length+1; i++){
                            query.append(" level"+(i+1)+"_id");
                            if (i != intDn.length){
                            query.append(",");
                            }
                        }
                        query.append(" order by ");
                        query.append(" item ");
                        
                    }else if (selectedType == 3){
                        // Type 3 uses the same grouping as type 2 but adds no order by, so row
                        // order is left to the database.
                        int intDn[] = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                        DbCommon.debugMsg("intDn's size -> " + intDn.length);
                        query.append(" group by ");
                        for (int i = 0; i < intDn.length+1; i++){
                            query.append(" level"+(i+1)+"_id");
                            if (i != intDn.length){
                            query.append(",");
                            }
                        }
                    }else if(selectedType == 4){
                        query.append(" group by ");
                        query.append(time);
                        query.append(" order by ");
                        query.append(time);
                        
                    }

                    DbCommon.debugMsg("query -> "+query.toString());

                    // Every value in params is bound as a string.
                    stmt = conn.prepareStatement(query.toString());
                    setParameters(stmt, params);
                    rset = stmt.executeQuery();
                    SQLR = DbCommon.setHashtable(rset,SQLR);
                    rset.close();
                    stmt.close();
                    if (!single_connection) DbCommon.close(conn);

                    if (SQLR.result == 10002){
                        DbCommon.debugMsg("[success] no data found");
                    } else if (SQLR.result == 10000){
                        DbCommon.debugMsg("[success] get alarms statistics");
                    }

                    return SQLR;
                }
            }
        } catch (SQLException e) {
            DbCommon.debugMsg("[error] get alarms statistics");
            SQLR = DbCommon.sqlError(e,SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}
            if (!single_connection && conn != null) try { DbCommon.close(conn); } catch (Exception e) {}
        }
    }

    /**
     * Binds params to placeholders 1..n in list order; every element must be a String, or the cast
     * throws.
     */
    private static void setParameters(PreparedStatement pstmt, Vector params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, (String) params.elementAt(i));
        }
    }

    /**
     * Doubles backslashes and double quotes so the value can sit inside a double-quoted column
     * alias: a"b becomes a""b, and a\b becomes a\\b.
     */
    private static String aliasText(String value) {
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("\"", "\"\"");
    }
}
