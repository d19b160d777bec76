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

public class DbFm
{
    /**
     * Builds and runs an alarm statistics query on the hourly, daily or monthly
     * alarm table, grouped according to the selected type.
     *
     * @return SQLResult holding the query result
     */
    public static SQLResult getAlarmsStatistics(AmConditionBeans amConditionBeans,
            int alarm_id_max_num) {

        DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics()");

        // initialize result value
        SQLResult SQLR = new SQLResult();

        // define variables for connection
        boolean single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        // set query
        StringBuffer query = new StringBuffer();
        // values bound to the query placeholders, in order
        Vector params = new Vector();

        try {
            // connection
            conn = SingleConnection.getConnection();

            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            String startTime = amConditionBeans.getStartTime();

            if (startTime == null) {
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;    // ERROR OCCUR
                return SQLR;
            }

            String endTime = amConditionBeans.getEndTime();

            if (endTime == null) {
                DbCommon.debugMsg("[error] end_time is not passed");
                SQLR.result = 10001;    // ERROR OCCUR
                return SQLR;
            }

            // statistics table chosen by report type
            String StatTable = null;
            int reportType = amConditionBeans.getReportType();
            String time = null;

            if ( reportType == 1 ) {
                // if amConditionBeans.getReportType() is "HOURLY"
                // then table name will be fm_t_hourly_alarms
                StatTable = " from fm_t_hourly_alarms";
                time = "alarm_time";
            } else if ( reportType == 2 ) {
                // if amConditionBeans.getReportType() is "DAILY"
                // then table name will be fm_t_daily_alarms
                StatTable = " from fm_t_daily_alarms";
                time = "alarm_time";
            } else if ( reportType == 3 ) {
                // if amConditionBeans.getReportType() is "MONTHLY"
                // then table name will be fm_t_monthly_alarms
                StatTable = " from fm_t_monthly_alarms";
                time = "alarm_time";
            }
            String dn_alias = "";

            // alias of the first requested DN
            Vector getDnCond = amConditionBeans.getDn();
            if (getDnCond != null)
            {
                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                int[] level_id = new int[10];
                for ( int i = 0; i < 10; i++ )
                {
                    level_id[i] = -1;
                }
                for (int i=0; i<intDn.length; i++)
                {
                    level_id[i] = intDn[i];
                }

                SQLR = DbCommon.getAlias(
                        level_id[0], level_id[1], level_id[2], level_id[3], level_id[4],
                        level_id[5], level_id[6], level_id[7], level_id[8], level_id[9]);

                if ( SQLR.result == 10000 ) {
                    dn_alias = SQLR.FRV_string;
                } else {
                    dn_alias = "N/A";
                }
            }

            Vector getIdCond = amConditionBeans.getAlarmId();

            Vector getGroupCond = amConditionBeans.getGroup();

            int selectedType = amConditionBeans.getSelectedType();

            int severityCondCount   = 0;
            int groupCondCount      = 0;
            int idCondCount         = 0;

            // selectType 1: counts per severity over time
            if ( selectedType == 1 ) {
                // set by Severity info
                query.append("select ");
                query.append(time);
                query.append(" item,");
                query.append("sum(if(severity=1,count,0)) critical,");
                query.append("sum(if(severity=2,count,0)) major,");
                query.append("sum(if(severity=3,count,0)) minor,");
                query.append("sum(if(severity=4,count,0)) warning,");
                query.append("sum(if(severity=5,count,0)) indeterminate");
            }
            // selectType 2: counts per severity for each node
            else if ( selectedType == 2 ) {
                // set by Node Level info
                query.append("select ");
                query.append(" ifnull((select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=f.level4_id and ")
                    .append("level5_id=f.level5_id and level6_id=f.level6_id and ")
                    .append("level7_id=f.level7_id and level8_id=f.level8_id and ")
                    .append("level9_id=f.level9_id and level10_id=f.level10_id),")
                    .append("(select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=-1)) ")
                    .append(" item,");

                query.append("sum(if(severity=1,count,0)) critical,");
                query.append("sum(if(severity=2,count,0)) major,");
                query.append("sum(if(severity=3,count,0)) minor,");
                query.append("sum(if(severity=4,count,0)) warning,");
                query.append("sum(if(severity=5,count,0)) indeterminate");
            }

            // selectType 3: counts per alarm id for each node
            else if ( selectedType == 3 ) {
                // set by Alarm ID info
                query.append("select ");

                query.append(" ifnull((select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=f.level4_id and ")
                    .append("level5_id=f.level5_id and level6_id=f.level6_id and ")
                    .append("level7_id=f.level7_id and level8_id=f.level8_id and ")
                    .append("level9_id=f.level9_id and level10_id=f.level10_id),")
                    .append("(select dn_alias from common_v_alias_list where ")
                    .append("level1_id=f.level1_id and level2_id=f.level2_id and ")
                    .append("level3_id=f.level3_id and level4_id=-1)) ")
                    .append(" item,");

                for (int i=0; i<getIdCond.size(); ++i) {
                    query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getIdCond.elementAt(i))+"\"");
                    params.add((String)getIdCond.elementAt(i));
                    if ( i < ( getIdCond.size() -1 ) ) {
                        query.append(",");
                    } else {
                        query.append(" ");
                    }
                }
            }
            // selectType 4: counts per alarm id over time
            else if ( selectedType == 4 ) {
                // set by Alarm ID info
                query.append("select ");
                query.append(time);
                query.append(" item,");

                for (int i=0; i<getIdCond.size(); ++i) {
                    query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getIdCond.elementAt(i))+"\"");
                    params.add((String)getIdCond.elementAt(i));
                    if ( i < ( getIdCond.size() -1 ) ) {
                        query.append(",");
                    } else {
                        query.append(" ");
                    }
                }
            }

            query.append(StatTable);

            // start writing predicated query intelligently.
            query.append(" where ");

            int condFlag = 0;
            if ( getDnCond != null ) {
                query.append("(");
                for (int i=0; i<getDnCond.size(); i++)
                {
                    int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));

                    DbCommon.debugMsg("intDn's size -> "+intDn.length);
                    query.append("(level1_id = "+intDn[0]);

                    for (int j=1; j<intDn.length; j++)
                    {
                        query.append(" and level"+(j+1)+"_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");

                    if (i!=(getDnCond.size()-1))
                        query.append(" or ");
                }
                query.append(") ");
                condFlag = 1;

                // exclude alarms of deleted NEs
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(" and "+ SQLR.FRV_string + " ");
                }
            } else {
                // exclude alarms of deleted NEs
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(SQLR.FRV_string);
                    condFlag = 1;
                }
            }

            if ( condFlag == 1 ) {
                query.append(" and ");
            }
            // period with start_time and end_time
            query.append("alarm_time between ?");
            params.add(startTime);
            query.append(" and ?");
            params.add(endTime);
            condFlag = 1;

            // alarm group condition
            if ( getGroupCond != null ) {
                if ( condFlag == 1 ) {
                    query.append(" and ");
                }

                query.append("alarm_group in (");

                groupCondCount = getGroupCond.size();

                for (int i=0; i<groupCondCount; i++){
                    query.append("?");
                    params.add((String)getGroupCond.elementAt(i));

                    if ( i != groupCondCount -1 ) {
                        query.append(",");
                    }
                }

                query.append(") ");
            }

            // alarm id condition
            if ( getIdCond != null ) {
                if ( condFlag == 1 ) {
                    query.append(" and ");
                }
                query.append("alarm_id in (");
                idCondCount = getIdCond.size();

                for (int i=0; i<idCondCount; i++){
                    query.append("?");
                    params.add((String)getIdCond.elementAt(i));

                    if ( i != idCondCount -1 ) {
                        query.append(",");
                    }
                }
                query.append(") ");
            }

            // selectType 1: group and order by time
            if ( selectedType == 1 ) {
                query.append(" group by ");
                query.append(time);
                query.append(" order by ");
                query.append(time);

            }
            // selectType 2: group by node levels, order by alias
            else if ( selectedType == 2 ) {
                query.append(" group by ");
                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));

                for ( int i=0; i<intDn.length+1; i++ ) {
                    query.append(" level"+(i+1)+"_id");

                    if ( i != intDn.length ) {
                        query.append(",");
                    }
                }
                query.append(" order by ");
                query.append(" item ");

            }
            // selectType 3: group by node levels
            else if ( selectedType == 3 ) {

                int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(0));
                DbCommon.debugMsg("intDn's size -> "+intDn.length);
                query.append(" group by ");

                for ( int i=0; i<intDn.length+1; i++ ) {
                    query.append(" level"+(i+1)+"_id");
                    if ( i != intDn.length ) {
                        query.append(",");
                    }
                }
            }
            // selectType 4: group and order by time
            else if ( selectedType == 4 ) {
                query.append(" group by ");
                query.append(time);
                query.append(" order by ");
                query.append(time);
            }

            DbCommon.debugMsg("query -> "+query.toString());

            // send query to database
            stmt = conn.prepareStatement(query.toString());
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, (String)params.elementAt(i));
            }
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            // connection close
            if (!single_connection) {
                DbCommon.close(conn);
            }

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] no data found");
            }
            else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] get alarms statistics");
            }

        } catch (SQLException e) {
            // error handling
            DbCommon.debugMsg("[error] get alarms statistics");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            // connection close
            if (!single_connection) {
                DbCommon.close(conn);
            }

        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch (Exception e) {}
            }
            if (!single_connection)
                if (conn != null) {
                    try { DbCommon.close(conn); } catch (Exception e) {}
                }
        }
        return SQLR;
    }

  /**
   * Restricts the DN condition to the nodes the given login manages, then
   * runs the summary alarm statistics.
   *
   * @param login_id login whose managed node list is used
   * @return SQLResult of getSummaryAlarmsStatistics(AmConditionBeans)
   */
  public static SQLResult getSummaryAlarmsStatistics(String login_id, AmConditionBeans amConditionBeans) {

    DbCommon.traceMsg("TRACE: SQLResult getSummaryAlarmsStatistics(String,AmConditionBeans)");

    SQLResult SQLR = new SQLResult();
    SQLResult SQLr = new SQLResult();

    Vector StringDnORG = new Vector();
    Vector StringDnCLONE = new Vector();
    StringBuffer tempDn = new StringBuffer();

    boolean new_dn_acceptable = true;

    SQLr = DbCommon.getManagingNodeList(login_id);
    if (SQLr.FRV_string.equals("ALL")) {
      SQLR = getSummaryAlarmsStatistics(amConditionBeans);
      return SQLR;
    }

    Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
    Vector[] columnValues = new Vector[columnName.size()];

    for (int i=0; i<columnName.size(); i++) {
      columnValues[i] = (Vector)SQLr.FRV_hash.get((String)columnName.get(i));
    }

    // managed nodes as "level1.level2.level3" strings
    for (int i=0; i<columnValues[0].size(); i++) {
      tempDn.delete(0,tempDn.length());
      tempDn.append((Integer)columnValues[0].get(i));
      tempDn.append(".");
      tempDn.append((Integer)columnValues[1].get(i));
      tempDn.append(".");
      tempDn.append((Integer)columnValues[2].get(i));

      StringDnORG.add(tempDn.toString());

      DbCommon.debugMsg("tempDn -> "+tempDn.toString());
    }

    Vector getDnCond = amConditionBeans.getDn();
    if (getDnCond != null) {
      Vector dnCond = new Vector();

      // keep only the managed nodes that match each requested DN level by level
      for (int i=0; i<getDnCond.size(); i++) {

        StringDnCLONE = (Vector)StringDnORG.clone();

        int[] intDn = DbCommon.getIntDn((String)getDnCond.elementAt(i));
        Vector delStringDnNum = new Vector();

        DbCommon.debugMsg("intDn's size -> "+intDn.length);

        if (intDn.length == 1) {
          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }
          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

        } else if (intDn.length == 2) {

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();


          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[1] != StringDnByLoginID[1]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

        } else if (intDn.length == 3) {
          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[0] != StringDnByLoginID[0]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[1] != StringDnByLoginID[1]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          for (int j=0; j<StringDnCLONE.size(); j++) {

            int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

            if (intDn[2] != StringDnByLoginID[2]) {
              delStringDnNum.add(Integer.toString(j));
            }
          }

          for (int j=0; j<delStringDnNum.size(); j++) {
            StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
            DbCommon.debugMsg("" + (delStringDnNum.size()-1-j) + " vector is deleted.");
          }

          delStringDnNum.clear();

          if ((intDn[0] == -1) && (intDn[1] == -1) && (intDn[2] == -1)) {
            StringDnCLONE.add("-1.-1.-1");
          }

        } else if (intDn.length >= 4) {
          new_dn_acceptable = false;
        }

        for(int j = 0; j < StringDnCLONE.size(); j++) {
          DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+
              (String)StringDnCLONE.elementAt(j));

          dnCond.add((String)StringDnCLONE.elementAt(j));
        }
      }

      if (new_dn_acceptable) {
        amConditionBeans.setDn(dnCond);
      }
    } else {
      StringDnORG.add("-1.-1.-1");
      amConditionBeans.setDn(StringDnORG);
    }

    SQLR = getSummaryAlarmsStatistics(amConditionBeans);

    return SQLR;
  }

  private static String quoteAlias(String alias) {
    if (alias == null) {
      return null;
    }
    return alias.replace("\\", "\\\\").replace("\"", "\"\"");
  }

}
