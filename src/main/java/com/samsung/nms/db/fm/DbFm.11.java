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

    public static SQLResult getAlarmsCount(AmConditionBeans amConditionBeans) {

        DbCommon.traceMsg("TRACE: SQLResult getAlarmsCount()");

        SQLResult SQLR = new SQLResult();
        boolean single_connection = true;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        // values bound to the "?" placeholders, in order
        Vector queryParams = new Vector();

        boolean and_clause_valid = false;

        try {

            // The single shared connection is tried first, with the pool as fallback.
            // single_connection tells the close calls below which one was used, since only pool
            // connections are closed here.
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            int tableFlag = 0;
            Vector getTypeCond = (Vector) amConditionBeans.getType();
            if (getTypeCond == null) {

                DbCommon.debugMsg("[error] type is not selected");
                SQLR.result = 10001;
                return SQLR;
            }
            // Only the first element of the type list is used. It must parse as an int, or
            // NumberFormatException escapes, since only SQLException is caught.
            tableFlag = Integer.parseInt((String) getTypeCond.elementAt(0));

            int clearFlag = 0;
            // Without a clear condition, clearFlag stays 0, which selects the form holding every
            // clear state and later the clear_type filter 1 to 4.
            Vector getClearCond = (Vector) amConditionBeans.getClear();
            if (getClearCond != null) {
                clearFlag = Integer.parseInt((String) getClearCond.elementAt(0));
            }

            query.append("select count(*) count from");

            // tableFlag picks the source and clearFlag picks its all, uncleared (1) or cleared (5)
            // form. Flags 5 and 6 both read fm_t_events and differ only by the event_type filter
            // added later.
            switch (tableFlag) {
            case 1:
                if (clearFlag == 0)
                    query.append(" fm_t_alarms where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms where ");
                break;
            case 2:
                if (clearFlag == 0)
                    query.append(" fm_t_alarms_events where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms_events where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms_events where ");
                break;
            case 3:
                if (clearFlag == 0)
                    query.append(" fm_v_all_alarms where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms where ");
                break;
            case 4:
                if (clearFlag == 0)
                    query.append(" fm_v_all_alarms_events where ");
                else if (clearFlag == 1)
                    query.append(" fm_v_uncleared_alarms_events where ");
                else if (clearFlag == 5)
                    query.append(" fm_v_cleared_alarms_events where ");
                break;
            case 5:
                query.append(" fm_t_events where ");
                break;
            case 6:
                query.append(" fm_t_events where ");
                break;
            }

            Vector getDnCond = (Vector) amConditionBeans.getDn();
            if (getDnCond != null) {
                query.append("(");
                for (int i = 0; i < getDnCond.size(); i++) {
                    // Each DN becomes one parenthesised group of level ids, and the groups are
                    // ORed. For intDn {3, 7} the text is "(level1_id = 3 and level2_id = 7)".
                    int intDn[] = DbCommon.getIntDn((String) getDnCond.elementAt(i));
                    DbCommon.debugMsg("intDn's size -> " + intDn.length);

                    query.append("(level1_id = ");
                    query.append(intDn[0]);
                    for (int j = 1; j < intDn.length; j++) {
                        query.append(" and level" + (j + 1) + "_id = ");
                        query.append(intDn[j]);
                    }
                    query.append(")");
                    if (i != getDnCond.size() - 1)
                        query.append(" or ");

                }
                query.append(")");

                // The returned object replaces SQLR, so result codes set later in this method are
                // written onto it. With a DN filter present, and_clause_valid becomes true even
                // when the deleted-NE predicate is not appended.
                SQLR = getFmDeletedNeList();

                if (SQLR.result == 10000) {
                    query.append(" and " + SQLR.FRV_string + " ");
                }

                if (!and_clause_valid)
                    and_clause_valid = true;

            } else {

                // Without a DN filter, a predicate follows "where" only if getFmDeletedNeList
                // returned 10000.
                SQLR = getFmDeletedNeList();
                if (SQLR.result == 10000) {
                    query.append(SQLR.FRV_string);

                    if (!and_clause_valid)
                        and_clause_valid = true;
                }
            }

            Vector getSeverityCond = (Vector) amConditionBeans.getSeverity();
            if (getSeverityCond != null) {
                // and_clause_valid records whether a predicate already follows "where", so " and "
                // goes only between predicates.
                if (and_clause_valid)
                    query.append(" and ");
                query.append("severity in (");
                // The list must be non-empty, because the last element is read outside the loop
                // and an empty vector throws ArrayIndexOutOfBoundsException. Entries are parsed to
                // int before they go into the text. The same rule holds for the group, alarm id
                // and probable cause lists.
                for (int i = 0; i < getSeverityCond.size() - 1; i++) {
                    query.append(Integer.parseInt((String) getSeverityCond.elementAt(i)));
                    query.append(",");
                }
                query.append(Integer.parseInt((String) getSeverityCond.elementAt(getSeverityCond.size() - 1)));
                query.append(")");

                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getGroupCond = (Vector) amConditionBeans.getGroup();
            if (getGroupCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("alarm_group in (");
                for (int i = 0; i < getGroupCond.size() - 1; i++) {
                    query.append(Integer.parseInt((String) getGroupCond.elementAt(i)));
                    query.append(",");
                }
                query.append(Integer.parseInt((String) getGroupCond.elementAt(getGroupCond.size() - 1)));
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getAlarmIdCond = (Vector) amConditionBeans.getAlarmId();
            if (getAlarmIdCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                // Unlike the numeric filters, alarm ids are bound as "?" parameters, so they sit
                // in queryParams ahead of the times.
                query.append("alarm_id in (");
                for (int i = 0; i < getAlarmIdCond.size() - 1; i++) {
                    query.append("?");
                    queryParams.add((String) getAlarmIdCond.elementAt(i));
                    query.append(",");
                }
                query.append("?");
                queryParams.add((String) getAlarmIdCond.elementAt(getAlarmIdCond.size() - 1));
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            Vector getAckCond = (Vector) amConditionBeans.getAck();
            if (getAckCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("ack_type = ");
                query.append(Integer.parseInt((String) getAckCond.elementAt(0)));
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            // tableFlag 1 and 3 keep event_type 1, 5 keeps 2 and 6 keeps 3. Flags 2 and 4 add no
            // event_type filter.
            if (tableFlag == 1 || tableFlag == 3 ) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("event_type = 1 ");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }else if(tableFlag == 5){
            	 if (and_clause_valid)
                     query.append(" and ");
                 query.append("event_type = 2 ");
                 if (!and_clause_valid)
                     and_clause_valid = true;
            }else if(tableFlag == 6){
            	 if (and_clause_valid)
                     query.append(" and ");
                 query.append("event_type = 3 ");
                 if (!and_clause_valid)
                     and_clause_valid = true;
            }
            String startTime = amConditionBeans.getStartTime();
            if (startTime == null) {
                DbCommon.debugMsg("[error] start_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("alarm_time between date_format(?");
                queryParams.add(startTime);
                query.append(",'%Y-%m-%d %H:%i:%S')");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            String endTime = amConditionBeans.getEndTime();
            if (endTime == null) {
                DbCommon.debugMsg("[error] end_time is not passed");
                SQLR.result = 10001;
                return SQLR;
            } else {
                // This is the upper bound of the BETWEEN begun above, so " and " is appended
                // unconditionally rather than through and_clause_valid. Both bounds are inclusive.
                query.append(" and date_format(?");
                queryParams.add(endTime);
                query.append(",'%Y-%m-%d %H:%i:%S')");
            }
            Vector probCauseIntCond = (Vector) amConditionBeans.getProbCauseInt();
            if (probCauseIntCond != null) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("probcause_int in (");
                for (int i = 0; i < probCauseIntCond.size() - 1; i++) {
                    query.append((probCauseIntCond.elementAt(i)));
                    query.append(",");
                }
                // probCauseInt entries are Integer objects, not strings, and are written into the
                // text directly.
                query.append(((Integer) probCauseIntCond.elementAt(probCauseIntCond.size() - 1)).intValue());
                query.append(")");
                if (!and_clause_valid)
                    and_clause_valid = true;
            }

            // clearFlag 5 keeps clear types 2 to 4, 1 keeps only type 1, and any other value keeps
            // 1 to 4.
            if (clearFlag == 5) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type in (2,3,4)");
            } else if (clearFlag == 1) {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type = 1");
            } else {
                if (and_clause_valid)
                    query.append(" and ");
                query.append("clear_type in (1,2,3,4)");
            }
            DbCommon.debugMsg("query -> " + query.toString());
            stmt = conn.prepareStatement(query.toString());
            // JDBC parameters are 1-based. They are bound in the order they were added to
            // queryParams, which must match the order of "?" in the text: alarm ids first, then
            // start time, then end time. Every value is bound as a string.
            for (int i = 0; i < queryParams.size(); i++) {
                stmt.setString(i + 1, (String) queryParams.elementAt(i));
            }
            rset = stmt.executeQuery();
            SQLR = DbCommon.setHashtable(rset, SQLR);

            rset.close();
            stmt.close();

            if (single_connection == false) {
                DbCommon.close(conn);
            }

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Alarm Data.");
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get Alarm Data.");
            }

            return SQLR;

        } catch (SQLException e) {
            DbCommon.debugMsg("[error] error occurred while getting Alarm Data.");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (single_connection == false) {
                DbCommon.close(conn);
            }
            return SQLR;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            // The early returns for a missing type, start time or end time happen after a
            // connection was taken, and this block releases a pool connection on those paths. A
            // connection from SingleConnection is never closed by this method.
            if (single_connection == false && conn != null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception e) {
                }
            }
        }

    }
    

    /**
     * Limits the DN filter to the nodes login_id manages, then delegates to the overload without
     * login_id. The DN list in amConditionBeans is replaced, so the caller's object is changed.
     */
    public static SQLResult getAlarmsInfo(String login_id, int paragraph_no, int row_count_per_paragraph,
            AmConditionBeans amConditionBeans) {

        DbCommon.traceMsg("SQLResult getAlarmsInfo(String, int, int, AmConditionBeans)");

        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();

        Vector StringDnORG = new Vector();
        Vector StringDnCLONE = new Vector();
        StringBuffer tempDn = new StringBuffer();

        boolean new_dn_acceptable = true;

        SQLr = DbCommon.getManagingNodeList(login_id);

        // "ALL" means no node restriction for this login, so the conditions pass through
        // unchanged.
        if (SQLr.FRV_string.equals("ALL")) {
            SQLR = getAlarmsInfo(paragraph_no, row_count_per_paragraph, amConditionBeans);
            return SQLR;
        } else {

            // FRV_hash maps "COLUMN_NAME" to the column names and each name to that column's
            // values. The first three columns are read as the three DN levels, so the node list
            // needs at least three columns.
            Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
            Vector columnValues[] = new Vector[columnName.size()];

            for (int i = 0; i < columnName.size(); i++) {
                columnValues[i] = (Vector) SQLr.FRV_hash.get((String) columnName.get(i));
            }

            // Each managed node becomes a dotted DN string: a row 10, 2, 7 gives "10.2.7".
            for (int i = 0; i < columnValues[0].size(); i++) {
                tempDn.delete(0, tempDn.length());

                tempDn.append((Integer) columnValues[0].get(i));
                tempDn.append(".");
                tempDn.append((Integer) columnValues[1].get(i));
                tempDn.append(".");
                tempDn.append((Integer) columnValues[2].get(i));
                StringDnORG.add(tempDn.toString());

                DbCommon.debugMsg("tempDn -> " + tempDn.toString());
            }

            Vector getDnCond = (Vector) amConditionBeans.getDn();
            if (getDnCond != null) {

                Vector dnCond = new Vector();

                for (int i = 0; i < getDnCond.size(); i++) {

                    // Each requested DN filters a fresh copy of the managed list, so nodes kept
                    // for one DN are not lost to the next. Overlapping requests add the same node
                    // more than once.
                    StringDnCLONE = (Vector) StringDnORG.clone();
                    int intDn[] = DbCommon.getIntDn((String) getDnCond.elementAt(i));
                    Vector delStringDnNum = new Vector();

                    DbCommon.debugMsg("intDn's size -> " + intDn.length);

                    // A one-level DN keeps managed nodes with the same level 1. Two levels also
                    // match level 2, and three levels match all three. Each level is a separate
                    // pass over what the previous pass kept.
                    if (intDn.length == 1) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        // Indexes were collected in ascending order, so they are removed from the
                        // last one back. Removing the lowest first would shift the later
                        // positions. For example, with indexes 1 and 3 in [a,b,c,d], index 3 goes
                        // first and index 1 second, leaving [a,c].
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        // delStringDnNum is reused by the next pass, so it must be emptied between
                        // passes.
                        delStringDnNum.clear();

                    }
                    else if (intDn.length == 2) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[1] != StringDnByLoginID[1]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                    }
                    else if (intDn.length == 3) {

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[0] != StringDnByLoginID[0]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[1] != StringDnByLoginID[1]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        for (int j = 0; j < StringDnCLONE.size(); j++) {

                            int StringDnByLoginID[] = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));
                            if (intDn[2] != StringDnByLoginID[2]) {
                                delStringDnNum.add(Integer.toString(j));
                            }
                        }
                        for (int j = 0; j < delStringDnNum.size(); j++) {
                            StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum
                                    .size()
                                    - 1 - j)));
                            DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
                        }

                        delStringDnNum.clear();

                        // A requested DN of -1.-1.-1 is added to the result even when no managed
                        // node matched it.
                        if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1) {
                            StringDnCLONE.add("-1.-1.-1");
                        }

                    }
                    else if (intDn.length >= 4) {
                        // A DN deeper than three levels cannot be matched against three-level node
                        // DNs. A single such DN leaves the bean's DN list as the caller passed it,
                        // and the narrowed list built for every other DN is dropped.
                        new_dn_acceptable = false;
                    }

                    for (int j = 0; j < StringDnCLONE.size(); j++) {
                        DbCommon.debugMsg("StringDn[" + (j + 1) + "] -> " + (String) StringDnCLONE.elementAt(j));
                        dnCond.add((String) StringDnCLONE.elementAt(j));
                    }
                }
                if (new_dn_acceptable) {
                    amConditionBeans.setDn(dnCond);
                }
            }
            else {
                // With no DN requested, the whole managed list plus "-1.-1.-1" becomes the filter.
                StringDnORG.add("-1.-1.-1");
                amConditionBeans.setDn(StringDnORG);
            }

            SQLR = getAlarmsInfo(paragraph_no, row_count_per_paragraph, amConditionBeans);
            return SQLR;
        }
    }
}
