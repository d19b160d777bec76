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
 * Fault management database access. Holds, among others, the alarm statistics queries,
 * which build an SQL statement from the given conditions and run it, and the entry point
 * that narrows the requested dns to the ones the login id may manage.
 */
public class DbFm {

	/**
	 * This is to get Alarms Statistics Report.
	 *
	 * @param amConditionBeans Beans Object for Condition of Parameters to use for Alarmm Statistics Report
	 *
	 * @return SQLResult Class
	 */
	public static SQLResult getAlarmsStatisticsMultiDn(AmConditionBeans amConditionBeans){

		DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatisticsMultiDn()");
		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		StringBuffer query = new StringBuffer();
		Vector params = new Vector();

		try {

			/************************************
			 * Getting Connection (single connection first, then Connection Pool)
			 ************************************/

			conn = SingleConnection.getConnection();
			if(conn == null){
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}


			/************************************
			 * Get start_time and end_time
			 ************************************/

			String startTime = amConditionBeans.getStartTime();
			if(startTime == null){
				DbCommon.debugMsg("[error] start_time is not passed");
				SQLR.result = 10001;
				return SQLR ;
			}

			String endTime = amConditionBeans.getEndTime();
			if(endTime == null){
				DbCommon.debugMsg("[error] end_time is not passed");
				SQLR.result = 10001;
				return SQLR ;
			}


			/************************************
		     * Make Query String
			 ************************************/

			String StatTable =  null;
			int reportType =  amConditionBeans.getReportType();
			String time = null ;

			if ( reportType == 1 ) {
				StatTable = " from fm_t_hourly_alarms f";
				time = "alarm_time";
			} else if ( reportType == 2 ) {
				StatTable = " from fm_t_daily_alarms f";
				time = "alarm_time";
			} else if ( reportType == 3 ) {
				StatTable = " from fm_t_monthly_alarms f";
				time = "alarm_time";
			}

			String dn_alias = "";
			Vector getDnCond =  amConditionBeans.getDn();
			if(getDnCond != null) {
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				int[] level_id = new int[10];
				for(int i=0; i<10; i++) level_id[i] = -1;
				for(int i=0; i<intDn.length; i++) level_id[i] = intDn[i];
				SQLR = DbCommon.getAlias(level_id[0],
											level_id[1],
											level_id[2],
											level_id[3],
											level_id[4],
											level_id[5],
											level_id[6],
											level_id[7],
											level_id[8],
											level_id[9] );

				if ( SQLR.result == 10000 ){
					dn_alias = SQLR.FRV_string;
				} else {
					dn_alias = "N/A";
				}
			}
			int selectedType =  amConditionBeans.getSelectedType();
			int severityCondCount = 0;
			int groupCondCount = 0;
			int alarmIdCondCount = 0;
			Vector getAlarmIdCond =  amConditionBeans.getAlarmId();

			if ( selectedType == 1 ){
				query.append("select ");
				query.append(time);
				query.append(" item,");
				query.append("sum(if(severity=1,count,0)) critical," +
			 			     "sum(if(severity=2,count,0)) major," +
					   		 "sum(if(severity=3,count,0)) minor," +
					   		 "sum(if(severity=4,count,0)) warning," +
					   		 "sum(if(severity=5,count,0)) indeterminate");
			} else if ( selectedType == 2 ){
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
				query.append("sum(if(severity=1,count,0)) critical," +
 			     "sum(if(severity=2,count,0)) major," +
		   		 "sum(if(severity=3,count,0)) minor," +
		   		 "sum(if(severity=4,count,0)) warning," +
		   		 "sum(if(severity=5,count,0)) indeterminate");
			} else if ( selectedType == 3 ){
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
				for (int i=0; i<getAlarmIdCond.size(); i++)	{
					query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getAlarmIdCond.elementAt(i))+"\"");
					params.add((String)getAlarmIdCond.elementAt(i));
					if ( i < getAlarmIdCond.size()-1 ) {
						query.append(",");
					} else {
						query.append(" ");
					}
				}
			} else if ( selectedType == 4 ) {
				query.append("select ");
				query.append(time);
				query.append(" item,");
				for (int i=0; i<getAlarmIdCond.size(); i++)	{
					query.append("sum(if(alarm_id=?,count,0)) \""+quoteAlias((String)getAlarmIdCond.elementAt(i))+"\"");
					params.add((String)getAlarmIdCond.elementAt(i));
					if ( i < getAlarmIdCond.size()-1 ) {
						query.append(",");
					} else {
						query.append(" ");
					}
				}
			}

			query.append(StatTable);
			query.append(" where ");

			int condFlag = 0; //0 mean that there is no where condition
			if(getDnCond != null) {
				query.append("(");
				for (int i=0; i<getDnCond.size(); i++)	{
					int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(i));
					DbCommon.debugMsg("intDn's size -> "+intDn.length);
					query.append("(level1_id = ");
					query.append(intDn[0]);
					for(int j=1; j<intDn.length; j++) {
						query.append(" and level"+(j+1)+"_id = ");
						query.append(intDn[j]);
					}
					query.append(")");
					if ( i != getDnCond.size()-1 ) {
						query.append(" or ");

					}
				}
				query.append(") ");
				condFlag = 1;

				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(" and " + SQLR.FRV_string + " ");
				}
			}
			else{
				SQLR = getFmDeletedNeList();
				if(SQLR.result == 10000){
					query.append(SQLR.FRV_string);
					condFlag = 1;
				}

			}

			if ( condFlag == 1 ) query.append(" and ");
			query.append("alarm_time between ?");
			params.add(startTime);
			query.append(" and ?");
			params.add(endTime);
			condFlag = 1;

			Vector getGroupCond =  amConditionBeans.getGroup();
			if(getGroupCond != null) {

				//Add " and " keyword
				if ( condFlag == 1 ) query.append(" and ");

				query.append("alarm_group in (");
				groupCondCount =  getGroupCond.size();
				for (int i=0; i<groupCondCount; i++)	{

					query.append("?");
					params.add((String)getGroupCond.elementAt(i));

					if ( i != groupCondCount-1)
						query.append(",");
				}
				query.append(") ");
			}

			if(getAlarmIdCond != null) {
				//Add " and " keyword
				if ( condFlag == 1 ) query.append(" and ");
				query.append("alarm_id in (");
				alarmIdCondCount =  getAlarmIdCond.size();
				for (int i=0; i<alarmIdCondCount; i++)	{
					query.append("?");
					params.add((String)getAlarmIdCond.elementAt(i));
					if ( i != alarmIdCondCount-1) query.append(",");
				}
				query.append(") ");
			}

			if(selectedType == 1) {
				query.append(" group by ");
				query.append(time);
				query.append(" order by ");
				query.append(time);
			} else if(selectedType == 2) {
				query.append(" group by ");
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				for(int i=0; i<intDn.length; i++) {
					query.append(" level"+(i+1)+"_id");
					if(i != intDn.length -1) query.append(",");
				}
				query.append(" order by ");
				query.append(" item ");
			} else if(selectedType == 3) {
				int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(0));
				DbCommon.debugMsg("intDn's size -> "+intDn.length);
				query.append(" group by ");
				for(int i=0; i<intDn.length; i++) {
					query.append(" level"+(i+1)+"_id");
					if(i != intDn.length -1) {
						query.append(",");
					}
				}
			} else if(selectedType == 4) {
				query.append(" group by ");
				query.append(time);
				query.append(" order by ");
				query.append(time);
			}

			DbCommon.debugMsg("query -> "+query.toString());

			stmt = conn.prepareStatement(query.toString());
			for (int i=0; i<params.size(); i++) {
				stmt.setString(i+1, (String)params.elementAt(i));
			}
			rset = stmt.executeQuery();
			SQLR = DbCommon.setHashtable(rset, SQLR);

			rset.close();
			stmt.close();
			if(!single_connection) DbCommon.close(conn);

			if( SQLR.result == 10002 ){
				DbCommon.debugMsg("[success] no data found");
			} else if ( SQLR.result == 10000 ){
				DbCommon.debugMsg("[success] get alarms statistics");
			}
			return SQLR;

		} catch(SQLException e) {

			DbCommon.debugMsg("[error] get alarms statistics");
			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			if(!single_connection) DbCommon.close(conn);
			return SQLR;

		} finally {

			if(stmt != null) {

				try {

					stmt.close();

				} catch(Exception e) {

					/* Ignore All Errors */
				}
			}

			if((!single_connection) && (conn != null)) {

				try {

					DbCommon.close(conn);

				} catch(Exception e) {

					/* Ignore All Errors */
				}
			}
		}
	}


	/**
	 * Escapes a value for use inside a double-quoted column alias.
	 */
	private static String quoteAlias(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"') sb.append("\"\"");
			else if (c == '\\') sb.append("\\\\");
			else sb.append(c);
		}
		return sb.toString();
	}


	/**
	 * This is to get Alarms Statistics Report.
	 * If the managing node list of the account is "ALL", get alarms statistics without condition,
	 * otherwise restrict the requested dns to the managing node list of the account.
	 *
	 * @param login_id  user id to login an NMS
	 * @param amConditionBeans Beans Object for Condition of Parameters to use for Alarmm Statistics Report
	 * @param alarm_id_max_num integer
	 *
	 * @return SQLResult Class
	 */
	public static SQLResult getAlarmsStatistics(String login_id,
												  AmConditionBeans amConditionBeans,
												  int alarm_id_max_num){

		DbCommon.traceMsg("TRACE: SQLResult getAlarmsStatistics(String,AmConditionBeans,int)");
		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();
		Vector StringDnORG = new Vector();
		Vector StringDnCLONE = new Vector();
		StringBuffer tempDn = new StringBuffer();

		boolean new_dn_acceptable = true;

		/**
		 * get dn list for the login id.
		 * "ALL" means that the account manages all nodes,
		 * otherwise the result set holds the managing nodes.
		 */
		SQLr = DbCommon.getManagingNodeList(login_id);




		/**
		 * if the account manages all nodes, perform alarm statistics report query without condition.
		 */
		if( SQLr.FRV_string.equals("ALL") ) {



			SQLR = getAlarmsStatistics(amConditionBeans, alarm_id_max_num);
			return SQLR;



		} else {

			/**
			 * filter alarm statistics query conditions for the managing node list
			 */
			Vector columnName = (Vector)SQLr.FRV_hash.get("COLUMN_NAME");
			Vector[] columnValues = new Vector[columnName.size()];

			for( int i=0;i<columnName.size();i++){
				columnValues[i] = (Vector)SQLr.FRV_hash.get((String)columnName.get(i));
			}

			//make an vector of String. ex. 1.2.3

			for(int i=0; i<columnValues[0].size(); i++) {

				tempDn.delete(0,tempDn.length());

				tempDn.append((Integer)columnValues[0].get(i));
				tempDn.append(".");
				tempDn.append((Integer)columnValues[1].get(i));
				tempDn.append(".");
				tempDn.append((Integer)columnValues[2].get(i));
				StringDnORG.add(tempDn.toString());
				DbCommon.debugMsg("tempDn -> "+tempDn.toString());
			}

			Vector getDnCond =  amConditionBeans.getDn();
			if(getDnCond != null) {

				Vector dnCond = new Vector();

				for (int i=0; i<getDnCond.size(); i++)	{

					StringDnCLONE = (Vector)StringDnORG.clone();

					int[] intDn =  DbCommon.getIntDn ((String)getDnCond.elementAt(i));

					//keep only the managing nodes whose levels match the levels of the requested dn

					Vector delStringDnNum = new Vector() ;
					DbCommon.debugMsg("intDn's size -> "+intDn.length);


					if(intDn.length == 1) {
						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();


					} else if(intDn.length == 2) {

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[1] != StringDnByLoginID[1]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();


					} else if(intDn.length == 3) {

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[0] != StringDnByLoginID[0]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[1] != StringDnByLoginID[1]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						for(int j=0; j<StringDnCLONE.size(); j++) {

							int[] StringDnByLoginID = DbCommon.getIntDn((String)StringDnCLONE.elementAt(j));

							if(intDn[2] != StringDnByLoginID[2]) {
								delStringDnNum.add(Integer.toString(j));
							}

						}

						for(int j=0; j<delStringDnNum.size(); j++){
							StringDnCLONE.remove(Integer.parseInt((String)delStringDnNum.elementAt(delStringDnNum.size()-1-j)));
							DbCommon.debugMsg((delStringDnNum.size()-1-j) + " vector is deleted.");
						}
						delStringDnNum.clear();

						if(intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {

							StringDnCLONE.add("-1.-1.-1");
						}

					} else if(intDn.length >= 4) {
						new_dn_acceptable = false;
					}

					for(int j=0; j< StringDnCLONE.size(); j++) {

						DbCommon.debugMsg("StringDn["+(j+1)+"] -> "+(String)StringDnCLONE.elementAt(j));
						dnCond.add((String)StringDnCLONE.elementAt(j));
					}

				}

				if(new_dn_acceptable) amConditionBeans.setDn(dnCond);


			} else {

				StringDnORG.add("-1.-1.-1");
				amConditionBeans.setDn(StringDnORG);
			}

			SQLR = getAlarmsStatistics(amConditionBeans, alarm_id_max_num);
			return SQLR;


		}

	}

}
