/*
 * Reads and writes trouble-ticket data over JDBC. That data is a user list of email addresses and
 * phone numbers, named groups of those users, notification settings per location and alarm code,
 * and a log of sent notifications; tt_type 1 marks email rows and tt_type 2 marks SMS rows. Every
 * public method is static and runs on its own: it uses SingleConnection's connection when one is
 * returned, otherwise borrows one from ConnectionPool, and it closes only a borrowed connection.
 * Queries hand their ResultSet to DbCommon.setHashtable, whose returned SQLResult carries the
 * result code. Writes set 10000 on success, and an SQLException is logged through DbCommon rather
 * than thrown. Several filters take sentinels: -1 for an unused level, severity or result, -2 for
 * every location except the all -1 entry, and "N/A" for an unused string.
 */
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
 * Trouble Ticket Information. (Trouble Ticket Configuration,TT Operation
 * 	TT_Result, Trouble Ticket Manager)
 *
 */
public class DbFmTT {
	/**
	 * Written as tt_type by setTTResult. The literal 1 in the email group, email configuration and
	 * email result queries stands for the same kind of row, so the two have to stay equal.
	 */
	public final static int EMAIL_TYPE = 1 ;
    /**
     * Written as tt_type by setSMSTTResult. The literal 2 in the SMS group, SMS configuration and
     * SMS result queries stands for the same kind of row.
     */
    public final static int SMS_TYPE = 2 ;

    /**
     * Sort-direction flag compared in getTroubleTicketConf, getTTResult and their SMS
     * counterparts. Only an exact match gives ascending order, and any other int makes every sort
     * key descending.
     */
    public final static int ASCENT = 101 ;
    /**
     * No method compares against this value. Passing it gives descending order only because it
     * differs from ASCENT, so any other non-ASCENT number behaves the same way.
     */
    public final static int DESCENT = 102 ;

    /**
     * Turns a caller-supplied sort key into a backtick-quoted column reference for an ORDER BY
     * clause, where a JDBC bind parameter cannot stand for an identifier. name must not be null,
     * because trim() is called on it first. A dotted name such as a table alias plus a column is
     * quoted part by part, so the dot still separates qualifier and column.
     */
    private static String quoteIdentifier(String name) {
        StringBuffer quoted = new StringBuffer() ;
        // The limit of -1 keeps trailing empty parts, so "x." splits into "x" and "" and comes out
        // as `x`.`` instead of losing the dot. Surrounding whitespace is trimmed before the split
        // and again on each part.
        String[] parts = name.trim().split("\\.", -1) ;
        for (int i=0 ; i<parts.length ; i++) {
            if (i > 0) {
                quoted.append(".") ;
            }
            // Doubling any embedded backtick keeps the text inside one quoted identifier. For
            // example "t.alarm_code" becomes `t`.`alarm_code` and "a`b" becomes `a``b`.
            quoted.append("`").append(parts[i].trim().replace("`", "``")).append("`") ;
        }
        return quoted.toString() ;
    }


    /**
     * Returns the sm_user_id column of every fm_t_tt_user_list row whose email_address equals the
     * argument exactly. If an address was registered more than once, several rows come back. The
     * result code in the returned SQLResult tells an empty match from a hit.
     */
    public static SQLResult getSmUserIdOfTTUserList(String email_address) {
        DbCommon.traceMsg("TRACE: SQLResult getSmUserIdOfTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        // Starts true and turns false only when the pool supplies the connection. Every later
        // close is guarded by this flag, so the connection from SingleConnection is never closed
        // by this method.
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            // A null from SingleConnection is the cue to borrow a pooled connection instead. From
            // then on this method owns that connection and has to give it back on every path.
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select sm_user_id ") ;
            query.append("from fm_t_tt_user_list ") ;
			query.append("where email_address = ? ");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            // Assigning the prepared statement to stmt lets the finally block close it whatever
            // path leaves the try.
            stmt = pstmt ;
            // The address is bound as a parameter rather than concatenated, so quotes or other SQL
            // characters in it are sent as data.
            pstmt.setString(1, email_address) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            // A pooled connection is returned here on the normal path. The finally block repeats
            // the same guarded close to cover exits that skip this line, such as a runtime
            // exception.
            if ( single_connection == false ) DbCommon.close( conn ) ;

            // The log lines show how the codes from setHashtable are read: 10002 means no row
            // matched and 10000 means rows were returned. Callers test SQLR.result the same way.
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_User_List Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get sm_user_id from Fm_T_TT_User_List.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_user_list") ;
            // 10001 marks the call as failed before the exception and this result object are
            // handed to DbCommon.sqlError. The SQLException is consumed here, so callers see only
            // the SQLResult.
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            // Closing is wrapped in its own try with an empty catch, so a failure while closing
            // never replaces the result that is about to be returned.
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }


    /**
     * Reverse of getSmUserIdOfTTUserList: it maps an sm_user_id to the email addresses stored for
     * it in fm_t_tt_user_list. Connection choice, result codes and cleanup follow the same
     * pattern.
     */
    public static SQLResult getEmailAddressOfTTUserList(String sm_user_id) {
        DbCommon.traceMsg("TRACE: SQLResult getEmailAddressOfTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select email_address ") ;
            query.append("from fm_t_tt_user_list ") ;
			query.append("where sm_user_id = ?");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // sm_user_id is handled as text throughout this class. It is bound with setString here
            // and in both setTTUserList overloads.
            pstmt.setString(1, sm_user_id) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            // 10002 means the sm_user_id has no user-list row, and 10000 means at least one
            // address was found.
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_User_List Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address from Fm_T_TT_User_List.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_user_list") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }


    /**
     * Registers an email address in fm_t_tt_user_list under the next free user_id unless the
     * address is already present. An existing address is left untouched and still reported as
     * success.
     */
    public static SQLResult setTTUserList(String email_address) {
        DbCommon.traceMsg("TRACE: SQLResult setTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;
        int user_id = 0 ;
        int db_count = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // With auto-commit on, the count, the id lookup and the insert each commit on their
            // own. Two callers running at once can therefore read the same maximum id, because
            // nothing locks the table between the lookup and the insert.
            conn.setAutoCommit(true) ;

            // prepare
            query.setLength(0) ;
            // The count is aliased count and read back by that name. A positive value means the
            // address exists, and the insert branch is skipped.
            query.append("select count(*) count from fm_t_tt_user_list ");
			query.append("where email_address = ?");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, email_address) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // count(*) without GROUP BY yields exactly one row, so db_count ends up 0 only when no
            // row has this address.
            if (rset.next()) {
                db_count = rset.getInt("count") ;
            }
            rset.close() ;
            pstmt.close() ;

            if (db_count <= 0) {
                // query
                stmt = conn.createStatement() ;
                query.setLength(0) ;
                // max() over an empty table is NULL, and ifnull turns that into 1, so ids start at
                // 1. If the largest user_id is 7, the new row gets 8.
                query.append("select ifnull(max(user_id)+1,1) user_id from fm_t_tt_user_list") ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rset = stmt.executeQuery(query.toString()) ;

                // set result
                if (rset.next()) {
                    user_id = rset.getInt("user_id") ;
                    // FRV_int hands the new id back to the caller, and it is written only on this
                    // insert path. This lets the caller add the user to a group or configuration
                    // without a second lookup.
                    SQLR.FRV_int = user_id ;
                }
                rset.close() ;
                stmt.close() ;

                // insert with phone_number 'N/A'
                query.setLength(0) ;
                query.append("insert into fm_t_tt_user_list ") ;
                // phone_number is filled with the literal 'N/A' because this row describes an
                // email recipient. getAllPhoneNumber filters on that same value to leave such rows
                // out.
                query.append("(user_id, email_address,phone_number) ") ;
                query.append("values(") ;
                // user_id is an int taken from the database, so it is concatenated into the text.
                // The address still goes through the single placeholder.
                query.append(user_id+",") ;
				query.append("?,'N/A'") ;
                query.append(")");
                pstmt = conn.prepareStatement(query.toString()) ;
                stmt = pstmt ;
                pstmt.setString(1, email_address) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_tt_user_list") ;
            }

            // finish
            stmt.close() ;

            // On the already-present path, stmt still points at the count statement closed above.
            // Closing an already closed JDBC statement has no effect.
            if ( single_connection == false ) DbCommon.close( conn ) ;
            // Both outcomes report 10000. A caller can tell a new row from an existing one only
            // through FRV_int, which is set on the insert path alone.
            SQLR.result = 10000;

        } catch ( SQLException e ) {
            // No rollback is attempted: with auto-commit on, every statement that ran before the
            // failure is already committed.
            DbCommon.debugMsg("[error] insert data to fm_t_tt_user_list") ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Returns the numeric user_id for an email address. That is the id stored as tt_user_id in
     * fm_t_tt_group and fm_t_trouble_ticket_conf, which the join queries in this class match
     * against user_id.
     */
    public static SQLResult getUserIdOfTTUserList(String email_address) {
        DbCommon.traceMsg("TRACE: SQLResult getUserIdOfTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select user_id ") ;
            query.append("from fm_t_tt_user_list ") ;
			query.append("where email_address = ?");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // The address is bound, not concatenated. If the address occurs in more than one
            // user-list row, all of their ids are returned.
            pstmt.setString(1, email_address) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            // 10002 here means the address is not registered, which callers can use to decide
            // whether to call setTTUserList first.
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_User_List Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get user_id from Fm_T_TT_User_List.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_user_list") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Replaces the members of one email group: all tt_type 1 rows with this group_name are
     * deleted, then one row is inserted per entry of user_id. Both steps run as a single
     * transaction. The vector elements must be Strings because they are cast to String and bound
     * with setString, unlike the Integer vectors the configuration methods take.
     */
    public static SQLResult setTTEmailGroup(String group_name, Vector user_id, String description) {

	DbCommon.traceMsg("TRACE: SQLResult setTTEmailGroup(String,Vector,String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // With auto-commit off, the delete and every insert commit together. A failing insert
            // rolls back the delete as well, so the old membership survives intact.
            conn.setAutoCommit(false) ;

            // delete old group members
            query.setLength(0) ;
            query.append("delete from fm_t_tt_group ") ;
            query.append("where group_name = ? ");
	    // tt_type=1 limits the delete to email groups, so an SMS group with the same name keeps
	    // its members.
	    query.append("and tt_type=1");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, group_name) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            pstmt.close() ;
            DbCommon.debugMsg("[success] delete old data of fm_t_tt_group") ;

            // prepare
            query.setLength(0) ;
            query.append("insert into fm_t_tt_group ") ;
            query.append("(tt_user_id, group_name, tt_type, description) ") ;
            // One prepared insert is reused for all members, and only the bound values change per
            // iteration. tt_type is fixed at 1, and every member row carries the same description.
            query.append("values(?,?,1,?)") ;
            pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;

            // An empty vector leaves the group with no rows at all. With members "3" and "5", the
            // group ends up as exactly two rows, tt_user_id 3 and tt_user_id 5, whatever it held
            // before.
            for (int i=0 ; i<user_id.size() ; i++) {
                pstmt.setString(1, (String)user_id.elementAt(i)) ;
                pstmt.setString(2, group_name) ;
                pstmt.setString(3, description) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_tt_group") ;
            }

            // finish
            stmt.close() ;
            // Nothing becomes visible to other connections until this commit, because auto-commit
            // was switched off above.
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_tt_group") ;
            // The rollback undoes the delete too, which is the reason the delete and inserts share
            // one transaction.
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Deletes one email group by name, or every email group when group_name is the sentinel "N/A".
     * Only tt_type 1 rows are touched.
     */
    public static SQLResult delTTEmailGroup(String group_name) {
        DbCommon.traceMsg("TRACE: SQLResult delTTEmailGroup(String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // delete
            query.setLength(0) ;
            query.append("delete from fm_t_tt_group ") ;
            // The same "N/A" test chooses both the SQL text and whether parameter 1 is bound,
            // keeping the placeholder count and the bindings in step. For "N/A" the statement has
            // no placeholder at all.
            if (!group_name.equals("N/A")) {
                query.append("where group_name = ? ");
                query.append("and tt_type=1");
            } else {
                query.append("where tt_type=1");
            }

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            if (!group_name.equals("N/A")) {
                pstmt.setString(1, group_name) ;
            }
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] delete data of fm_t_tt_group") ;

            // finish
            stmt.close() ;
            // A commit is needed because auto-commit was turned off for this connection. Otherwise
            // the delete would stay pending.
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] delete data from fm_t_tt_group") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Lists every member of every email group with the group's name and description, the member's
     * address and sm_user_id. The group name and description repeat on each member row.
     */
    public static SQLResult getAllDataOfTTEmailGroup() {
        DbCommon.traceMsg("TRACE: SQLResult getAllDataOfTTEmailGroup()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select g.group_name group_name, g.description description, u.email_address email_address, ") ;
            query.append("u.sm_user_id sm_user_id ") ;
            query.append("from fm_t_tt_group g, fm_t_tt_user_list u ");
            // This is an inner join written in the where clause: a group row whose tt_user_id has
            // no matching user_id in the user list does not appear.
            query.append("where g.tt_user_id = u.user_id ") ;
            query.append("and g.tt_type=1");
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_Group Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get all data from Fm_T_TT_Group.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_TT_Group") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Resolves an email group name to the addresses of its members through the same join as
     * getAllDataOfTTEmailGroup, restricted to one group.
     */
    public static SQLResult getEmailAddressOfTTEmailGroup(String group_name) {
        DbCommon.traceMsg("TRACE: SQLResult getEmailAddressOfTTEmailGroup(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
	        query.append("select u.email_address email_address ");
	        query.append("from fm_t_tt_group g, fm_t_tt_user_list u ");
	        query.append("where g.tt_user_id = u.user_id ") ;
	        query.append("and g.group_name=? ");
			query.append("and g.tt_type=1");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // The group name is the only bound value. A name that matches no email group yields
            // result code 10002 rather than an error.
            pstmt.setString(1, group_name) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_Group Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address from Fm_T_TT_Group.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_TT_Group") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Stores email notification settings for one location, given by three level ids, and one alarm
     * code. Earlier rows for the same users are replaced. user_id and send_type are parallel
     * vectors of Integer: send_type entry i belongs to the user at entry i, so send_type needs at
     * least as many entries as user_id.
     */
    public static SQLResult setTroubleTicketConf(int level1_id
                                               , int level2_id
                                               , int level3_id
                                               , String alarm_code
                                               , Vector user_id
                                               , Vector send_type
                                               , String subject
                                               , String additional_text
                                               , String setup_time) {

		DbCommon.traceMsg("TRACE: SQLResult setTroubleTicketConf(int,int,int,String,Vector,Vector,String,String,String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // With auto-commit off, the delete of old rows and the inserts of new ones commit or
            // roll back together.
            conn.setAutoCommit(false) ;

            // delete first
            query.setLength(0) ;
            query.append("delete from fm_t_trouble_ticket_conf ") ;
            // The level ids are ints and are inlined into the text. Only alarm_code and the text
            // fields are bound as parameters.
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            query.append("and alarm_code = ? ");
            // The user ids are written out as a literal list, and the closing parenthesis comes
            // with the last element. For users 3 and 5 this gives "tt_user_id in (3,5) ", so only
            // those users' old rows for this location and alarm are removed.
            query.append("and tt_user_id in (");
            for (int i=0 ; i<user_id.size() ; i++) {
                query.append((Integer)user_id.elementAt(i));
                if (i<user_id.size()-1) {
                    query.append(",");
                } else {
                    query.append(") ");
                }
            }
	    query.append("and tt_type=1");

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // alarm_code is the only placeholder in the delete, so it is always parameter 1.
            pstmt.setString(1, alarm_code) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            pstmt.close() ;
            DbCommon.debugMsg("[success] delete old data of fm_t_trouble_ticket_conf") ;

            // A fresh statement is prepared for each user because the user id and send type are
            // concatenated into the SQL. The bound values stay the same every time: alarm code,
            // subject, additional text and setup time.
            for (int i=0 ; i<user_id.size() ; i++) {
                // insert
                query.setLength(0) ;
                query.append("insert into fm_t_trouble_ticket_conf ") ;
                query.append("(level1_id,level2_id,level3_id,alarm_code,") ;
				query.append("tt_user_id,tt_type,send_type,subject,additional_text,setup_time) ") ;
                query.append("values(") ;
                query.append(level1_id+","+level2_id+","+level3_id+",");
                query.append("?,"+(Integer)user_id.elementAt(i)+",") ;
                query.append("1,");
                query.append((Integer)send_type.elementAt(i)+",") ;
                query.append("?,");
                query.append("?,");
                // setup_time is passed through date_format with the pattern '%Y-%m-%d %H:%i:%S'
                // before it is stored. The read methods format it back with the same pattern.
                query.append("date_format(?");
				query.append(",'%Y-%m-%d %H:%i:%S'))");
                pstmt = conn.prepareStatement(query.toString()) ;
                stmt = pstmt ;
                pstmt.setString(1, alarm_code) ;
                pstmt.setString(2, subject) ;
                pstmt.setString(3, additional_text) ;
                pstmt.setString(4, setup_time) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                // Each per-user statement is closed as soon as it has run. stmt still refers to
                // the last one, and the close below then has no effect.
                pstmt.close() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_trouble_ticket_conf") ;
            }

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_trouble_ticket_conf") ;
            // Rolling back restores the rows removed by the delete as well as dropping any inserts
            // already made.
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Deletes email configuration rows matching any combination of location, alarm code and user
     * list. Each of the three filters can be switched off, and the tt_type condition is always
     * added.
     */
    public static SQLResult delTroubleTicketConf(int level1_id
                                               , int level2_id
                                               , int level3_id
                                               , String alarm_code
                                               , Vector user_id) {

		DbCommon.traceMsg("TRACE: SQLResult delTroubleTicketConf(int,int,int,String,Vector)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;
        // Tracks whether a WHERE clause has been opened, so each filter is preceded by "where "
        // the first time and "and " afterwards.
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // prepare
            stmt = conn.createStatement() ;

            // delete
            query.setLength(0) ;
            query.append("delete from fm_t_trouble_ticket_conf ") ;
			// A level1_id of -1 drops the location filter entirely. Otherwise all three ids must
			// match exactly, so (5,-1,-1) removes only rows stored at level1 5 with both lower
			// levels -1.
			if(level1_id != -1) {
				query.append("where level1_id = "+level1_id+" ");
				query.append("and level2_id = "+level2_id+" ");
				query.append("and level3_id = "+level3_id+" ");
				and_clause = true;
			}

            // "N/A" switches the alarm filter off. Any other value becomes the statement's single
            // placeholder.
            if (!alarm_code.equals("N/A")) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
                query.append("alarm_code = ? ");
                and_clause = true ;
            }

            // A null vector switches the user filter off. A non-null one is inlined as a literal
            // id list, just as in setTroubleTicketConf.
            if (user_id != null) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
                query.append("tt_user_id in (");
                for (int i=0 ; i<user_id.size() ; i++) {
                    query.append((Integer)user_id.elementAt(i));
                    if (i<user_id.size()-1) {
                        query.append(",");
                    } else {
                        query.append(") ");
                    }
                }
                and_clause = true ;
            }
			// tt_type=1 closes every statement. With every filter off, for example level1_id -1,
			// alarm "N/A" and a null list, the statement is "delete from fm_t_trouble_ticket_conf
			// where tt_type=1" and removes every email configuration row.
			if (and_clause == true) {
				query.append("and ") ;
			} else {
                query.append("where ") ;
			}
			query.append("tt_type=1");

            // The plain statement created earlier is closed before stmt is pointed at the prepared
            // one, so it is not left open once stmt no longer refers to it.
            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // The alarm code is the only value ever bound, since the level and user ids are
            // inlined. Its index is always 1 when the filter is on.
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(1, alarm_code) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] delete data of fm_t_trouble_ticket_conf") ;

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] delete data from fm_t_trouble_ticket_conf") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Lists email configuration rows joined to each user's address, with an alias for each row's
     * location. The rows are filtered by a location mode and sorted by columns the caller names.
     */
    public static SQLResult getTroubleTicketConf(int level1_id
                                               , int level2_id
                                               , int level3_id
                                               , Vector sort_key
                                               , int sort_direction) {

        DbCommon.traceMsg("TRACE: SQLResult getTroubleTicketConf(int,int,int,Vector,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select t.level1_id level1_id, t.level2_id level2_id, t.level3_id level3_id,") ;
			query.append("ifnull(") ;
			// A correlated subquery fetches the location's alias from common_v_alias_list at
			// level4_id -1. ifnull shows 'N/A' when no alias row exists.
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
            query.append("t.alarm_code alarm_code, t.tt_user_id user_id, u.email_address email_address, t.send_type send_type,") ;
            query.append("t.subject subject, t.additional_text additional_text,") ;
            // setup_time is returned as text in the same pattern setTroubleTicketConf uses to
            // store it.
            query.append("date_format(t.setup_time,'%Y-%m-%d %H:%i:%S') setup_time ") ;
            query.append("from fm_t_trouble_ticket_conf t, fm_t_tt_user_list u ") ;
            query.append("where t.tt_user_id = u.user_id ") ;
            // There are three modes. -2 excludes only rows whose three ids are all -1. Any other
            // level1_id except -1 matches all three ids exactly. All three -1 selects only those
            // all -1 rows. A level1_id of -1 with another level set adds no location condition at
            // all.
            if(level1_id != -1) { // show Configuration Information
				if (level1_id == -2) { // -2: every entry except the common ones
					query.append("and not (t.level1_id=-1 and t.level2_id=-1 and t.level3_id=-1) ");
				} else {
					query.append("and t.level1_id="+level1_id+" ");
					query.append("and t.level2_id="+level2_id+" ");
					query.append("and t.level3_id="+level3_id+" ");
				}
            } else if (level1_id == -1 && level2_id == -1 && level3_id == -1) { // show Common & Alarm Information
                query.append("and t.level1_id=-1 and t.level2_id=-1 and t.level3_id=-1 ");
            }
            query.append("and t.tt_type=1 ");
            query.append("order by ");
            // Every key goes through quoteIdentifier and gets the same direction. With keys
            // alarm_code and setup_time and ASCENT, this produces "order by `alarm_code`
            // asc,`setup_time` asc ". Select aliases such as user_id and dn_alias can be used as
            // keys.
            for (int i=0 ; i<sort_key.size() ; i++) {
                query.append(quoteIdentifier((String)sort_key.get(i)));
                if (i<sort_key.size()-1) {
                    // Only ASCENT gives asc, and every other value gives desc. The comma follows
                    // every key but the last.
                    if (sort_direction == ASCENT) {
                        query.append(" asc,") ;
                    } else {
                        query.append(" desc,") ;
                    }
                } else {
                    if (sort_direction == ASCENT) {
                        query.append(" asc ") ;
                    } else {
                        query.append(" desc ") ;
                    }
                }
            }
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket_Conf Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from Fm_T_Trouble_Ticket_Conf.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_Trouble_Ticket_Conf") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Get All of Configuration information that are higher hierarchy from current object
	 *
	 * If level1_id is -1, then Alarm Information will be retrieved
     */
    public static SQLResult getTroubleTicketConfWithHigherLevel(int level1_id
                                                              , int level2_id
                                                              , int level3_id) {

        // The location condition is an OR over the given location and each location above it. For
        // (5,7,9) it matches rows at (5,-1,-1), (5,7,-1) and (5,7,9). For (5,-1,-1) only the first
        // term is written, and level3_id is ignored whenever level2_id is -1.
        DbCommon.traceMsg("TRACE: SQLResult getTroubleTicketConfWithHigherLevel(int,int,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select t.level1_id level1_id, t.level2_id level2_id, t.level3_id level3_id,") ;
			query.append("ifnull(") ;
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
            query.append("t.alarm_code alarm_code, t.tt_user_id user_id, u.email_address email_address, t.send_type send_type,") ;
            query.append("t.subject subject, t.additional_text additional_text,") ;
            query.append("date_format(t.setup_time,'%Y-%m-%d %H:%i:%S') setup_time ") ;
            query.append("from fm_t_trouble_ticket_conf t, fm_t_tt_user_list u ") ;
            query.append("where t.tt_user_id = u.user_id ") ;
            // The opening "((" pairs with the ") " appended below. That grouping keeps the OR
            // terms from escaping the surrounding "and" conditions. With level1_id -1 no location
            // term is written, so every email configuration row is returned.
            if(level1_id != -1) {
				query.append("and ((t.level1_id="+level1_id+" ");
				query.append("and t.level2_id=-1 ");
				query.append("and t.level3_id=-1) ");

                if(level2_id != -1) {
					query.append("or (t.level1_id="+level1_id+" ");
					query.append("and t.level2_id="+level2_id+" ");
					query.append("and t.level3_id=-1) ");

                    if(level3_id != -1) {
						query.append("or (t.level1_id="+level1_id+" ");
						query.append("and t.level2_id="+level2_id+" ");
						query.append("and t.level3_id="+level3_id+") ");
                    }
                }
                query.append(") ");
            }
            // Unlike getTroubleTicketConf there is no ORDER BY here, so callers must not rely on
            // the order of the returned rows.
            query.append("and t.tt_type=1 ");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket_Conf Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from Fm_T_Trouble_Ticket_Conf.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_Trouble_Ticket_Conf") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Logs one sent email notification into a per-month result table whose name is taken from
     * sent_time. It runs in a transaction of its own, committed after the insert.
     */
    public static SQLResult setTTResult(int level1_id
                                      , int level2_id
                                      , int level3_id
                                      , String alarm_code
                                      , int severity
                                      , String email_address
                                      , int send_type
                                      , String subject
                                      , String additional_text
                                      , String sent_time
                                      , int result) {

		DbCommon.traceMsg("TRACE: SQLResult setTTResult(int,int,int,String,int,String,int,String,String,String,int)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

	    	// check for month
	    	String month = "" ;
	    	query.delete(0, query.length()) ;
            // The database extracts the two-digit month of sent_time. A sent_time in the third
            // month yields "03", so the row goes to fm_t_tt_result_03.
            query.append("select date_format(?, '%m') month");

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, sent_time) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;
	    	// The select has no FROM, so it returns a single row, and month ends up holding that
	    	// row's value.
	    	while (rset.next()) {
	    		month = rset.getString("month");
	    	}
	    	rset.close();
            pstmt.close() ;

            // insert into the monthly result table
            query.setLength(0) ;
            // The month is concatenated into the table name because a bind parameter cannot name a
            // table. The suffixed table has to exist; if it does not, the insert raises an
            // SQLException and is rolled back.
            query.append("insert into fm_t_tt_result_"+month) ;
            query.append("(level1_id,level2_id,level3_id,alarm_code,severity,tt_type,") ;
            query.append("email_address,phone_number,send_type,subject,additional_text,sent_time,result) ");
            query.append("values(") ;
            query.append(level1_id+","+level2_id+","+level3_id+",");
            // tt_type comes from EMAIL_TYPE and phone_number is set to 'N/A'. severity, send_type
            // and result are ints and are inlined, while the five string values go through
            // placeholders.
            query.append("?,"+severity+","+EMAIL_TYPE+",?,") ;
            query.append("'N/A',"+send_type+",?,") ;
            query.append("?,");
            query.append("date_format(?") ;
            query.append(",'%Y-%m-%d %H:%i:%S'),");
            query.append(result+")");
            pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // The bind order follows the placeholders as written: alarm_code, email_address,
            // subject, additional_text, sent_time.
            pstmt.setString(1, alarm_code) ;
            pstmt.setString(2, email_address) ;
            pstmt.setString(3, subject) ;
            pstmt.setString(4, additional_text) ;
            pstmt.setString(5, sent_time) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] insert new data to fm_t_tt_result") ;

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_tt_result") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }



    /**
     * Counts email result rows in fm_t_tt_result that match the optional filters. The count comes
     * back under the alias count through setHashtable. The filters mirror getTTResult, so together
     * they can give a total and a page.
     */
    public static SQLResult getTTResultCount(int level1_id
                                           , int level2_id
                                           , int level3_id
                                           , String alarm_code
                                           , int severity
                                           , String email_address
                                           , String start_time
                                           , String end_time
                                           , int result) {

        DbCommon.traceMsg("TRACE: SQLResult getTTResultCount(int,int,int,String,int,String,String,String,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select count(*) count ");
            query.append("from fm_t_tt_result ") ;
			// and_clause is still false at this point, so this block always opens the clause with
			// "where ".
			if(level1_id != -1) {
				if(and_clause == true) {
					query.append("and ");
				} else {
					query.append("where ");
				}
	        	// -2 excludes only the all -1 rows. Otherwise level1_id must match, and level2_id
	        	// and level3_id narrow the match only when they are not -1, so (5,-1,9) matches
	        	// level1 5 and level3 9 with any level2. The configuration queries instead match
	        	// all three ids exactly.
	        	if (level1_id == -2) { // -2: every entry except the common ones
                	query.append(" not (level1_id=-1 and level2_id=-1 and level3_id=-1) ");
            	} else {
                	query.append("level1_id="+level1_id+" ");
                	if (level2_id != -1) {
                    	query.append("and level2_id="+level2_id+" ");
                	}
                	if (level3_id != -1) {
                    	query.append("and level3_id="+level3_id+" ");
                	}
				}
				and_clause = true ;
			} else if(level1_id == -1 && level2_id == -1 && level3_id == -1) {
				if(and_clause == true) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("level1_id=-1 and level2_id=-1 and level3_id=-1 ");
				and_clause = true ;
			}

			// "N/A" switches the alarm filter off. When it is on, the alarm code becomes the first
			// placeholder.
			if (!alarm_code.equals("N/A")) {
            	if(and_clause == true) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
            	query.append("alarm_code = ? ");
            	and_clause = true;
			}

            // A severity of -1 means any severity. Other values are inlined as ints.
            if (severity != -1) {
                if(and_clause == true) {
                    query.append("and ");
                } else {
                    query.append("where ");
                }
                query.append("severity = "+severity+" ");
                and_clause = true;
            }

			if(!email_address.equals("N/A")) {
				if(and_clause == true) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("email_address = ? ");
				and_clause = true;
			}

			// The range condition uses between, so both bounds are included, and each bound is
			// passed through date_format with the stored pattern. end_time is used only when
			// start_time is not "N/A", and its own value is never tested.
			if (!start_time.equals("N/A")) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("sent_time between date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
                query.append("and date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
				and_clause = true;
			}

			if (result != -1) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("result = "+result+" ") ;
				and_clause = true ;
			}

			// tt_type=1 is appended in every case. With no other filter the query counts the whole
			// email log.
			if (and_clause == true) {
				query.append("and ") ;
			} else {
                query.append("where ") ;
			}
			query.append("tt_type=1");

            // The plain statement from createStatement is closed before stmt is repointed, so it
            // is not left open.
            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // param_index advances in the same order the placeholders were written: alarm_code,
            // email_address, start_time, end_time. A skipped filter shifts the later ones down;
            // with only an alarm code and a time range set, the bounds take indexes 2 and 3.
            int param_index = 1 ;
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(param_index++, alarm_code) ;
            }
            if (!email_address.equals("N/A")) {
                pstmt.setString(param_index++, email_address) ;
            }
            if (!start_time.equals("N/A")) {
                pstmt.setString(param_index++, start_time) ;
                pstmt.setString(param_index++, end_time) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none fm_t_tt_result Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get count from fm_t_tt_result.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_result") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Returns one page of email result rows, filtered exactly as in getTTResultCount and sorted by
     * caller-chosen keys. paragraph_no counts pages from 1, and row_count_per_paragraph is the
     * page size.
     */
    public static SQLResult getTTResult(int level1_id
                                      , int level2_id
                                      , int level3_id
                                      , String alarm_code
                                      , int severity
                                      , String email_address
                                      , String start_time
                                      , String end_time
                                      , int result
                                      , int paragraph_no
                                      , int row_count_per_paragraph
                                      , Vector sort_key
                                      , int sort_direction) {

        DbCommon.traceMsg("TRACE: SQLResult getTTResult()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0);
            query.append("select level1_id,level2_id,level3_id,") ;
			query.append("ifnull(") ;
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
            query.append("alarm_code,severity,email_address,send_type,subject,additional_text,") ;
            query.append("date_format(sent_time,'%Y-%m-%d %H:%i:%S') sent_time, result ");
            // The alias t lets the alias subquery refer to the outer row's level ids. The
            // unqualified names elsewhere in the query resolve to fm_t_tt_result.
            query.append("from fm_t_tt_result t ");
			if (level1_id != -1) {
				if(and_clause == true) {
					query.append("and ") ;
				} else {
					query.append("where ");
				}
	    		if (level1_id == -2) { // -2: every entry except the common ones
                	query.append(" not (level1_id=-1 and level2_id=-1 and level3_id=-1) ");
            	} else {
	        		query.append("level1_id="+level1_id+" ") ;
	        		if (level2_id != -1) {
	            		query.append("and level2_id="+level2_id+" ") ;
	        		}
	        		if (level3_id != -1) {
	            		query.append("and level3_id="+level3_id+" ") ;
	        		}
				}
				and_clause = true ;
			} else if(level1_id == -1 && level2_id == -1 && level3_id == -1) {
				if(and_clause) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("level1_id=-1 and level2_id=-1 and level3_id=-1 ");
				and_clause = true ;
			}

			if (!alarm_code.equals("N/A")) {
            	if(and_clause) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
            	query.append("alarm_code = ? ");
            	and_clause = true;
			}

            if (severity != -1) {
                if(and_clause) {
                    query.append("and ");
                } else {
                    query.append("where ");
                }
                query.append("severity = "+severity+" ");
                and_clause = true;
            }

			if(!email_address.equals("N/A")) {
				if(and_clause) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("email_address = ? ");
				and_clause = true;
			}

			if (!start_time.equals("N/A")) {
                if (and_clause) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("sent_time between date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
                query.append("and date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
				and_clause = true;
			}

			if (result != -1) {
                if (and_clause) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("result = "+result+" ") ;
				and_clause = true ;
			}

			if (and_clause == true) {
				query.append("and ") ;
			} else {
				query.append("where ") ;
			}
			query.append("tt_type=1");

            // The leading space is needed because the filter text ends with "tt_type=1" and no
            // trailing space. Every sort key gets the same direction, as in getTroubleTicketConf.
            query.append(" order by ");
            for (int i=0 ; i<sort_key.size() ; i++) {
                query.append(quoteIdentifier((String)sort_key.get(i)));
                if (i<sort_key.size()-1) {
                    if (sort_direction == ASCENT) {
                        query.append(" asc,") ;
                    } else {
                        query.append(" desc,") ;
                    }
                } else {
                    if (sort_direction == ASCENT) {
                        query.append(" asc ") ;
                    } else {
                        query.append(" desc ") ;
                    }
                }
            }

            // Page 1 starts at offset 0. Page p above 1 starts at (p-1) times the page size, so
            // paragraph 3 with 20 rows per page gives "limit 40, 20".
            if (paragraph_no == 1) {
                query.append(" limit 0, "+row_count_per_paragraph) ;
            } else if(paragraph_no > 1) {
                query.append(" limit "+(paragraph_no-1)*row_count_per_paragraph+", "+row_count_per_paragraph) ;
            } else {
                // A paragraph_no of 0 or below returns 10001 with a reason before any query runs.
                // The finally block still closes the plain statement and a borrowed connection on
                // this early return.
                SQLR.result = 10001;
                SQLR.reason = "paragraph_no is beyond value";
                return SQLR;
            }

            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // Parameters are bound in the same order as in getTTResultCount. The ORDER BY and
            // LIMIT text contains no placeholders.
            int param_index = 1 ;
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(param_index++, alarm_code) ;
            }
            if (!email_address.equals("N/A")) {
                pstmt.setString(param_index++, email_address) ;
            }
            if (!start_time.equals("N/A")) {
                pstmt.setString(param_index++, start_time) ;
                pstmt.setString(param_index++, end_time) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none fm_t_tt_result Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from fm_t_tt_result.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_result") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Reads every login_id with its email address from sm_t_users, skipping users whose address is
     * null or 'N/A'.
     */
    public static SQLResult getSmUserEmailAddress() {
        DbCommon.traceMsg("TRACE: SQLResult getSmUserEmailAddress()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select login_id, email_addr ") ;
            query.append("from sm_t_users ") ;
            // Both tests are needed: a NULL address would not be excluded by != alone, since
            // comparing NULL with != gives NULL rather than true.
            query.append("where email_addr != 'N/A' ");
            query.append("and email_addr is not null");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none email_address of sm_t_users Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address from sm_t_users.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get email_address from sm_t_users.") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Upserts by sm_user_id. If no user-list row carries that id, a new row is inserted with the
     * next user_id, the address, 'N/A' as phone and the sm_user_id. Otherwise the address of every
     * row with that sm_user_id is overwritten.
     */
    public static SQLResult setTTUserList(String email_address, String sm_user_id) {
        DbCommon.traceMsg("TRACE: SQLResult setTTUserList(String,String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;
        int user_id = 0 ;
        int db_count = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // With auto-commit on, the count, id lookup and write each commit separately, as in
            // the one-argument overload.
            conn.setAutoCommit(true) ;

            // prepare
            query.setLength(0) ;
            // Existence is decided by sm_user_id here, whereas the one-argument overload decides
            // it by address.
            query.append("select count(*) count from fm_t_tt_user_list ");
			query.append("where sm_user_id=?");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, sm_user_id) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            if (rset.next()) {
                db_count = rset.getInt("count") ;
            }
            rset.close() ;
            pstmt.close() ;

            if (db_count <= 0) {
                // query
                stmt = conn.createStatement() ;
                query.setLength(0) ;
                // New ids use the same max plus one scheme, so an empty table starts at 1.
                query.append("select ifnull(max(user_id)+1,1) user_id from fm_t_tt_user_list") ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rset = stmt.executeQuery(query.toString()) ;

                // set result
                if (rset.next()) {
                    user_id = rset.getInt("user_id") ;
                    // FRV_int is set only when a row is inserted. On the update path it is never
                    // assigned by this method.
                    SQLR.FRV_int = user_id ;
                }
                rset.close() ;
                stmt.close() ;

                // insert
                query.setLength(0) ;
                query.append("insert into fm_t_tt_user_list ") ;
                query.append("(user_id, email_address, phone_number, sm_user_id) ") ;
                query.append("values(") ;
                query.append(user_id+",") ;
                query.append("?,'N/A',") ;
                query.append("?)");
                pstmt = conn.prepareStatement(query.toString()) ;
                stmt = pstmt ;
                pstmt.setString(1, email_address) ;
                pstmt.setString(2, sm_user_id) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_tt_user_list") ;
            } else {
                // The update has no limit, so if several rows share this sm_user_id, all of them
                // receive the new address.
                query.setLength(0) ;
                query.append("update fm_t_tt_user_list ") ;
                query.append("set email_address=? ");
                query.append("where sm_user_id=?");
                pstmt = conn.prepareStatement(query.toString()) ;
                stmt = pstmt ;
                pstmt.setString(1, email_address) ;
                pstmt.setString(2, sm_user_id) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                DbCommon.debugMsg("[success] update data to fm_t_tt_user_list") ;
            }

            // finish
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
            // 10000 is reported for both the insert and the update path.
            SQLR.result = 10000;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data to fm_t_tt_user_list") ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Builds one list of distinct email addresses from sm_t_users and from the trouble-ticket user
     * list.
     */
    public static SQLResult getAllEmailAddress() {
        DbCommon.traceMsg("TRACE: SQLResult getAllEmailAddress()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select email_address ") ;
            query.append("from (select email_addr email_address from sm_t_users ") ;
            // The sm_t_users side drops only null addresses and the user-list side drops only
            // 'N/A'. union without all removes duplicates across the combined set, so an address
            // present in both sources appears once.
            query.append("where email_addr is not null group by email_addr ") ;
            // The derived table is given the alias temp, which the outer select over a subquery in
            // FROM requires.
            query.append("union select email_address from fm_t_tt_user_list where email_address != 'N/A') temp");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none email_address.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get email_address.") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Looks up the phone_number stored for a user_id. The id arrives as a String and is bound with
     * setString against the numeric column.
     */
    public static SQLResult getPhoneNumberOfTTUserList(String user_id) {
        DbCommon.traceMsg("TRACE: SQLResult getPhoneNumberOfTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select phone_number ") ;
            query.append("from fm_t_tt_user_list ") ;
			query.append("where user_id = ? ");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, user_id) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_User_List Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get sm_user_id from Fm_T_TT_User_List.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_user_list") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Lists every phone number in the user list except 'N/A', which marks the email-only rows
     * written by setTTUserList. Numbers are not de-duplicated.
     */
    public static SQLResult getAllPhoneNumber() {
        DbCommon.traceMsg("TRACE: SQLResult getAllPhoneNumber()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select phone_number ") ;
            // This is the only filter, so duplicate numbers from repeated setSMSTTUserList calls
            // each appear in the result.
            query.append("from fm_t_tt_user_list where phone_number != 'N/A' ");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none phone_number.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get phone_number.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get phone_number.") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Maps a phone number to user_id. A number stored in more than one row gives several ids.
     */
    public static SQLResult getSMSUserIdOfTTUserList(String phone_number) {
        DbCommon.traceMsg("TRACE: SQLResult getSMSUserIdOfTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select user_id ") ;
            query.append("from fm_t_tt_user_list ") ;
			query.append("where phone_number = ?");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, phone_number) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_User_List Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address from Fm_T_TT_User_List.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_user_list") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Adds a phone number as a new user-list row with the next free user_id and 'N/A' as its
     * email. No existing entry is looked up first, so every call adds a row. The new id is
     * returned in FRV_int.
     */
    public static SQLResult setSMSTTUserList(String phone_number) {
        DbCommon.traceMsg("TRACE: SQLResult setSMSTTUserList(String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;
        int user_id = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // With auto-commit on, the id lookup and the insert commit separately. That is why
            // there is no rollback in the catch block.
            conn.setAutoCommit(true) ;

            // prepare
            stmt = conn.createStatement() ;

            // query
            query.setLength(0) ;
            // The same max plus one scheme as setTTUserList: an empty table gives 1.
            query.append("select ifnull(max(user_id)+1,1) user_id from fm_t_tt_user_list") ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            if (rset.next()) {
                user_id = rset.getInt("user_id") ;
                SQLR.FRV_int = user_id ;
            }
            rset.close() ;

            // insert
            stmt.close() ;
            query.setLength(0) ;
            query.append("insert into fm_t_tt_user_list ") ;
            query.append("(user_id, email_address,phone_number) ") ;
            query.append("values(") ;
            query.append(user_id+",") ;
            // email_address is set to 'N/A', which keeps the row out of the user-list half of
            // getAllEmailAddress.
            query.append("'N/A',?") ;
            query.append(")");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, phone_number) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] insert new data to fm_t_tt_user_list") ;

            // finish
            stmt.close() ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data to fm_t_tt_user_list") ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Replaces the members of one SMS group in a single transaction, deleting its tt_type 2 rows
     * and inserting one row per entry of user_id. The elements must be Strings, as in
     * setTTEmailGroup.
     */
    public static SQLResult setTTSMSGroup(String group_name, Vector user_id, String description) {

        DbCommon.traceMsg("TRACE: SQLResult setTTSMSGroup(String,Vector,String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // delete old group members
            query.setLength(0) ;
            query.append("delete from fm_t_tt_group ") ;
            query.append("where group_name = ? ");
			// tt_type=2 limits the delete to SMS groups, so an email group with the same name is
			// untouched.
			query.append("and tt_type=2");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, group_name) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            pstmt.close() ;
            DbCommon.debugMsg("[success] delete old data of fm_t_tt_group") ;

            // prepare
            query.setLength(0) ;
            query.append("insert into fm_t_tt_group ") ;
            query.append("(tt_user_id, group_name, tt_type, description) ") ;
            // tt_type is fixed at 2 and every member row carries the same description. The
            // statement is reused for each member.
            query.append("values(?,?,2,?)") ;
            pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;

            // An empty vector leaves the group with no rows. A failing insert rolls back the
            // delete as well.
            for (int i=0 ; i<user_id.size() ; i++) {
                pstmt.setString(1, (String)user_id.elementAt(i)) ;
                pstmt.setString(2, group_name) ;
                pstmt.setString(3, description) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_tt_group") ;
            }

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_tt_group") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Deletes one SMS group by name, or every SMS group when group_name is "N/A". Only tt_type 2
     * rows are touched.
     */
    public static SQLResult delTTSMSGroup(String group_name) {
        DbCommon.traceMsg("TRACE: SQLResult delTTSMSGroup(String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // delete
            query.setLength(0) ;
            query.append("delete from fm_t_tt_group ") ;
            // The same test guards the SQL text and the binding, so the "N/A" statement carries no
            // placeholder.
            if (!group_name.equals("N/A")) {
                query.append("where group_name = ? ");
                query.append("and tt_type=2");
            } else {
                query.append("where tt_type=2");
            }

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            if (!group_name.equals("N/A")) {
                pstmt.setString(1, group_name) ;
            }
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] delete data of fm_t_tt_group") ;

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] delete data from fm_t_tt_group") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Lists every SMS group member with its group, phone number and the user-list row's own
     * description.
     */
    public static SQLResult getAllDataOfTTSMSGroup() {
        DbCommon.traceMsg("TRACE: SQLResult getAllDataOfTTSMSGroup()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            // Both tables have a description column, so they are aliased group_description and
            // phone_description to stay distinct in the result.
            query.append("select g.group_name group_name, g.description group_description, u.phone_number phone_number, ") ;
            query.append("u.description phone_description ") ;
            query.append("from fm_t_tt_group g, fm_t_tt_user_list u ");
            query.append("where g.tt_user_id = u.user_id ") ;
            query.append("and g.tt_type=2");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_Group Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get all data from Fm_T_TT_Group.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_TT_Group") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Resolves an SMS group name to the phone numbers of its members through the group and
     * user-list join.
     */
    public static SQLResult getPhoneNumberOfTTSMSGroup(String group_name) {
        DbCommon.traceMsg("TRACE: SQLResult getPhoneNumberOfTTSMSGroup(String)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            query.setLength(0) ;
            query.append("select u.phone_number phone_number ");
            query.append("from fm_t_tt_group g, fm_t_tt_user_list u ");
            query.append("where g.tt_user_id = u.user_id ") ;
            query.append("and g.group_name=? ");
			query.append("and g.tt_type=2");
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, group_name) ;

            // execute query
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_TT_Group Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get email_address from Fm_T_TT_Group.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_TT_Group") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Stores SMS notification settings for one location and alarm code, replacing earlier rows for
     * the listed users in one transaction. user_id holds Integers. There is no send_type vector;
     * every row stores -1 instead.
     */
    public static SQLResult setSMSTroubleTicketConf(int level1_id
                                                  , int level2_id
                                                  , int level3_id
                                                  , String alarm_code
                                                  , Vector user_id
                                                  , String subject
                                                  , String additional_text
                                                  , String setup_time) {

		DbCommon.traceMsg("TRACE: SQLResult setSMSTroubleTicketConf(int,int,int,String,Vector,String,String,String)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // delete first
            query.setLength(0) ;
            query.append("delete from fm_t_trouble_ticket_conf ") ;
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            query.append("and alarm_code = ? ");
            // The user ids are inlined as a literal list, so 3 and 5 give "tt_user_id in (3,5) ".
            query.append("and tt_user_id in (");
            for (int i=0 ; i<user_id.size() ; i++) {
                query.append((Integer)user_id.elementAt(i));
                if (i<user_id.size()-1) {
                    query.append(",");
                } else {
                    query.append(") ");
                }
            }
            query.append("and tt_type=2");

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, alarm_code) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            pstmt.close() ;
            DbCommon.debugMsg("[success] delete old data of fm_t_trouble_ticket_conf") ;

            for (int i=0 ; i<user_id.size() ; i++) {
                // insert
                query.setLength(0) ;
                query.append("insert into fm_t_trouble_ticket_conf ") ;
                query.append("(level1_id,level2_id,level3_id,alarm_code,") ;
				query.append("tt_user_id,tt_type,send_type,subject,additional_text,setup_time) ") ;
                query.append("values(") ;
                query.append(level1_id+","+level2_id+","+level3_id+",");
                query.append("?,"+(Integer)user_id.elementAt(i)+",") ;
                // tt_type 2 and send_type -1 are fixed in the text. Only alarm code, subject,
                // additional text and setup time are bound.
                query.append("2,");
                query.append("-1,");
                query.append("?,");
                query.append("?,");
                query.append("date_format(?");
				query.append(",'%Y-%m-%d %H:%i:%S'))");
                pstmt = conn.prepareStatement(query.toString()) ;
                stmt = pstmt ;
                pstmt.setString(1, alarm_code) ;
                pstmt.setString(2, subject) ;
                pstmt.setString(3, additional_text) ;
                pstmt.setString(4, setup_time) ;
                DbCommon.debugMsg("query -> "+query.toString()) ;
                rc = pstmt.executeUpdate() ;
                pstmt.close() ;
                DbCommon.debugMsg("[success] insert new data to fm_t_trouble_ticket_conf") ;
            }

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_trouble_ticket_conf") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Deletes SMS configuration rows by any combination of location, alarm code and user list.
     * Each filter can be off, and tt_type=2 is always added.
     */
    public static SQLResult delSMSTroubleTicketConf(int level1_id
                                                  , int level2_id
                                                  , int level3_id
                                                  , String alarm_code
                                                  , Vector user_id) {

		DbCommon.traceMsg("TRACE: SQLResult delSMSTroubleTicketConf(int,int,int,String,Vector)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

            // prepare
            stmt = conn.createStatement() ;

            // delete
            query.setLength(0) ;
            query.append("delete from fm_t_trouble_ticket_conf ") ;
			// level1_id -1 switches off the location filter, and any other value requires all
			// three ids to match exactly.
			if(level1_id != -1) {
				query.append("where level1_id = "+level1_id+" ");
				query.append("and level2_id = "+level2_id+" ");
				query.append("and level3_id = "+level3_id+" ");
				and_clause = true;
			}

            if (!alarm_code.equals("N/A")) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
                query.append("alarm_code = ? ");
                and_clause = true ;
            }

            if (user_id != null) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
                query.append("tt_user_id in (");
                for (int i=0 ; i<user_id.size() ; i++) {
                    query.append((Integer)user_id.elementAt(i));
                    if (i<user_id.size()-1) {
                        query.append(",");
                    } else {
                        query.append(") ");
                    }
                }
                and_clause = true ;
            }
			// With every filter off, the statement becomes "delete from fm_t_trouble_ticket_conf
			// where tt_type=2" and removes every SMS configuration row.
			if (and_clause == true) {
				query.append("and ") ;
			} else {
                query.append("where ") ;
			}
			query.append("tt_type=2");

            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // The alarm code is the only bound value, always parameter 1 when present. User and
            // level ids are inlined.
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(1, alarm_code) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] delete data of fm_t_trouble_ticket_conf") ;

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] delete data from fm_t_trouble_ticket_conf") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Lists SMS configuration rows with each user's phone number and location alias. It uses the
     * same location modes and sort handling as getTroubleTicketConf, minus the email and send_type
     * columns.
     */
    public static SQLResult getSMSTroubleTicketConf(int level1_id
                                                  , int level2_id
                                                  , int level3_id
                                                  , Vector sort_key
                                                  , int sort_direction) {

        DbCommon.traceMsg("TRACE: SQLResult getSMSTroubleTicketConf(int,int,int,Vector,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
			query.append("select t.level1_id level1_id, t.level2_id level2_id, t.level3_id level3_id,") ;
			query.append("ifnull(") ;
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
			query.append("t.alarm_code alarm_code, t.tt_user_id user_id, u.phone_number phone_number,") ;
			query.append("t.subject subject, t.additional_text additional_text,") ;
			query.append("date_format(t.setup_time,'%Y-%m-%d %H:%i:%S') setup_time ");
			query.append("from fm_t_trouble_ticket_conf t, fm_t_tt_user_list u ") ;
			query.append("where t.tt_user_id = u.user_id ") ;

			// -2 excludes the all -1 rows, any other level1_id except -1 matches all three ids
			// exactly, and all three -1 selects only the all -1 rows. level1_id -1 with another
			// level set adds no location condition.
			if(level1_id != -1) { // show Configuration Information
				if (level1_id == -2) { // -2: every entry except the common ones
					query.append("and not (t.level1_id=-1 and t.level2_id=-1 and t.level3_id=-1) ");
				} else {
					query.append("and t.level1_id="+level1_id+" ");
					query.append("and t.level2_id="+level2_id+" ");
					query.append("and t.level3_id="+level3_id+" ");
				}
			} else if(level1_id == -1 && level2_id == -1 && level3_id == -1) { // show Common & Alarm Information
				query.append("and t.level1_id=-1 and t.level2_id=-1 and t.level3_id=-1 ");
			}

			query.append("and t.tt_type=2 ");
			query.append("order by ");
            // Each key is quoted by quoteIdentifier, and only ASCENT yields ascending order.
            for (int i=0 ; i<sort_key.size() ; i++) {
                query.append(quoteIdentifier((String)sort_key.get(i)));
                if (i<sort_key.size()-1) {
                    if (sort_direction == ASCENT) {
                        query.append(" asc,") ;
                    } else {
                        query.append(" desc,") ;
                    }
                } else {
                    if (sort_direction == ASCENT) {
                        query.append(" asc ") ;
                    } else {
                        query.append(" desc ") ;
                    }
                }
            }
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket_Conf Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from Fm_T_Trouble_Ticket_Conf.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_Trouble_Ticket_Conf") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Get All of Configuration information that are higher hierarchy from current object
	 *
	 * If level1_id is -1, then Alarm Information will be retrieved
     */
    public static SQLResult getSMSTroubleTicketConfWithHigherLevel(int level1_id
                                                                 , int level2_id
                                                                 , int level3_id) {

        // Returns SMS configuration rows for the given location and every location above it, in
        // the same way as getTroubleTicketConfWithHigherLevel. For (5,7,-1) it matches rows at
        // (5,-1,-1) and (5,7,-1).
        DbCommon.traceMsg("TRACE: SQLResult getSMSTroubleTicketConfWithHigherLevel(int,int,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
			query.append("select t.level1_id level1_id, t.level2_id level2_id, t.level3_id level3_id,") ;
			query.append("ifnull(") ;
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
			query.append("t.alarm_code alarm_code, t.tt_user_id user_id, u.phone_number phone_number,") ;
			query.append("t.subject subject, t.additional_text additional_text,") ;
			query.append("date_format(t.setup_time,'%Y-%m-%d %H:%i:%S') setup_time ");
			query.append("from fm_t_trouble_ticket_conf t, fm_t_tt_user_list u ") ;
			query.append("where t.tt_user_id = u.user_id ") ;
			// The outer parentheses hold the OR terms together. level1_id -1 writes no location
			// condition, so every SMS configuration row is returned.
			if(level1_id != -1) {
				query.append("and ((t.level1_id="+level1_id+" ");
				query.append("and t.level2_id=-1 ");
				query.append("and t.level3_id=-1) ");

                if(level2_id != -1) {
					query.append("or (t.level1_id="+level1_id+" ");
					query.append("and t.level2_id="+level2_id+" ");
					query.append("and t.level3_id=-1) ");

                    if(level3_id != -1) {
						query.append("or (t.level1_id="+level1_id+" ");
						query.append("and t.level2_id="+level2_id+" ");
						query.append("and t.level3_id="+level3_id+") ");
                    }
                }
                query.append(") ");
            }
			// No ORDER BY is added, so the row order is not defined.
			query.append("and t.tt_type=2 ");

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = stmt.executeQuery(query.toString()) ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket_Conf Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from Fm_T_Trouble_Ticket_Conf.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get Fm_T_Trouble_Ticket_Conf") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Logs one sent SMS into the unsuffixed fm_t_tt_result table, the table that getSMSTTResult
     * and getSMSTTResultCount read. The insert runs in its own transaction.
     */
    public static SQLResult setSMSTTResult(int level1_id
                                      , int level2_id
                                      , int level3_id
                                      , String alarm_code
                                      , int severity
                                      , String phone_number
                                      , String subject
                                      , String additional_text
                                      , String sent_time
                                      , int result) {

		DbCommon.traceMsg("TRACE: SQLResult setSMSTTResult(int,int,int,String,int,String,String,String,String,int)") ;

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        int rc = 0 ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(false) ;

			// check for month
	    	String month = "" ;
	    	query.delete(0, query.length()) ;
            // The database extracts the two-digit month of sent_time into month, which is read
            // from the single returned row.
            query.append("select date_format(?, '%m') month");

            // prepare
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            pstmt.setString(1, sent_time) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;
	    	while (rset.next()) {
	    		month = rset.getString("month");
	    	}
	    	rset.close();
            pstmt.close() ;

            // insert
            query.setLength(0) ;
            // setTTResult writes to a month-suffixed table, whereas this insert names
            // fm_t_tt_result with no suffix.
            query.append("insert into fm_t_tt_result ") ;
            query.append("(level1_id,level2_id,level3_id,alarm_code,severity,tt_type,") ;
			query.append("email_address,phone_number,send_type,subject,additional_text,sent_time,result) ");
            query.append("values(") ;
            query.append(level1_id+","+level2_id+","+level3_id+",");
            // tt_type comes from SMS_TYPE, email_address is 'N/A' and send_type is fixed at -1.
            // severity and result are inlined as ints.
            query.append("?,"+severity+","+SMS_TYPE+",'N/A',") ;
            query.append("?,-1,?,") ;
            query.append("?,");
            query.append("date_format(?") ;
            query.append(",'%Y-%m-%d %H:%i:%S'),");
            query.append(result+")");
            pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // Bind order: alarm_code, phone_number, subject, additional_text, sent_time, matching
            // the five placeholders left to right.
            pstmt.setString(1, alarm_code) ;
            pstmt.setString(2, phone_number) ;
            pstmt.setString(3, subject) ;
            pstmt.setString(4, additional_text) ;
            pstmt.setString(5, sent_time) ;
            DbCommon.debugMsg("query -> "+query.toString()) ;
            rc = pstmt.executeUpdate() ;
            DbCommon.debugMsg("[success] insert new data to fm_t_tt_result") ;

            // finish
            stmt.close() ;
            DbCommon.commit( conn ) ;

            if ( single_connection == false ) DbCommon.close( conn ) ;
            SQLR.result = 10000 ;

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] insert data into fm_t_tt_result") ;
            DbCommon.rollback( conn ) ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Counts SMS result rows in fm_t_tt_result using the same filter rules as getTTResultCount.
     * phone_number takes the place of email_address and tt_type 2 is appended.
     */
    public static SQLResult getSMSTTResultCount(int level1_id
                                           , int level2_id
                                           , int level3_id
                                           , String alarm_code
                                           , int severity
                                           , String phone_number
                                           , String start_time
                                           , String end_time
                                           , int result) {

        DbCommon.traceMsg("TRACE: SQLResult getSMSTTResult(int,int,int,String,int,String,String,String,int)") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0) ;
            query.append("select count(*) count ");
            query.append("from fm_t_tt_result ") ;
			if(level1_id != -1) {
				if(and_clause == true) {
					query.append("and ");
				} else {
					query.append("where ");
				}
	        	// -2 excludes only the all -1 rows. Otherwise level2_id and level3_id narrow the
	        	// match only when they are not -1.
	        	if (level1_id == -2) { // -2: every entry except the common ones
                	query.append(" not (level1_id=-1 and level2_id=-1 and level3_id=-1) ");
            	} else {
                	query.append("level1_id="+level1_id+" ");
                	if (level2_id != -1) {
                    	query.append("and level2_id="+level2_id+" ");
                	}
                	if (level3_id != -1) {
                    	query.append("and level3_id="+level3_id+" ");
                	}
				}
				and_clause = true ;
			} else if(level1_id == -1 && level2_id == -1 && level3_id == -1) {
				if(and_clause == true) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("level1_id=-1 and level2_id=-1 and level3_id=-1 ");
				and_clause = true ;
			}

			if (!alarm_code.equals("N/A")) {
            	if(and_clause == true) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
            	query.append("alarm_code = ? ");
            	and_clause = true;
			}

            if (severity != -1) {
                if(and_clause == true) {
                    query.append("and ");
                } else {
                    query.append("where ");
                }
                query.append("severity = "+severity+" ");
                and_clause = true;
            }

        	// "N/A" switches off the phone filter. When on, the number takes the placeholder after
        	// the alarm code, if that filter is set.
        	if(!phone_number.equals("N/A")) {
            	if(and_clause == true) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
                query.append("phone_number = ? ");
				and_clause = true;
            }

			// Both bounds are included by between, and end_time is used only when start_time is
			// not "N/A".
			if (!start_time.equals("N/A")) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("sent_time between date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
                query.append("and date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
				and_clause = true;
			}

			if (result != -1) {
                if (and_clause == true) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("result = "+result+" ") ;
				and_clause = true ;
			}

			if (and_clause == true) {
				query.append("and ") ;
			} else {
                query.append("where ") ;
			}
			query.append("tt_type=2");

            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // Parameters are bound in placeholder order: alarm_code, phone_number, start_time,
            // end_time. Each skipped filter shifts the later indexes down by one.
            int param_index = 1 ;
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(param_index++, alarm_code) ;
            }
            if (!phone_number.equals("N/A")) {
                pstmt.setString(param_index++, phone_number) ;
            }
            if (!start_time.equals("N/A")) {
                pstmt.setString(param_index++, start_time) ;
                pstmt.setString(param_index++, end_time) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none fm_t_tt_result Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get count from fm_t_tt_result.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_result") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }

    /**
     * Returns one page of SMS result rows, filtered as in getSMSTTResultCount and sorted by
     * caller-chosen keys. Pages are numbered from 1.
     */
    public static SQLResult getSMSTTResult(int level1_id
                                      , int level2_id
                                      , int level3_id
                                      , String alarm_code
                                      , int severity
                                      , String phone_number
                                      , String start_time
                                      , String end_time
                                      , int result
                                      , int paragraph_no
                                      , int row_count_per_paragraph
                                      , Vector sort_key
                                      , int sort_direction) {

        DbCommon.traceMsg("TRACE: SQLResult getSMSTTResult()") ;

        SQLResult SQLR = new SQLResult();

        Connection conn = null;
        boolean single_connection = true;
        Statement stmt = null ;
        ResultSet rset = null ;
        StringBuffer query = new StringBuffer() ;
        boolean and_clause = false ;

        try {
            // init connection
            conn = SingleConnection.getConnection();
            if(conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // prepare
            stmt = conn.createStatement() ;

            // execute query
            query.setLength(0);
            query.append("select level1_id,level2_id,level3_id,") ;
			query.append("ifnull(") ;
			query.append("(select dn_alias from common_v_alias_list ") ;
			query.append("where level1_id=t.level1_id and level2_id=t.level2_id ") ;
			query.append("and level3_id=t.level3_id and level4_id=-1),'N/A') ") ;
			query.append("as dn_alias, ") ;
            query.append("alarm_code,severity,phone_number,subject,additional_text,") ;
            query.append("date_format(sent_time,'%Y-%m-%d %H:%i:%S') sent_time, result ");
            // The alias t lets the alias subquery refer to the outer row's level ids.
            query.append("from fm_t_tt_result t ");
			if (level1_id != -1) {
				if(and_clause == true) {
					query.append("and ") ;
				} else {
					query.append("where ");
				}
	        	if (level1_id == -2) { // -2: every entry except the common ones
                	query.append(" not (level1_id=-1 and level2_id=-1 and level3_id=-1) ");
            	} else {
	        		query.append("level1_id="+level1_id+" ") ;
	        		if (level2_id != -1) {
	            		query.append("and level2_id="+level2_id+" ") ;
	        		}
	        		if (level3_id != -1) {
	            		query.append("and level3_id="+level3_id+" ") ;
	        		}
				}
				and_clause = true ;
			} else if(level1_id == -1 && level2_id == -1 && level3_id == -1) {
				if(and_clause) {
					query.append("and ");
				} else {
					query.append("where ");
				}
				query.append("level1_id=-1 and level2_id=-1 and level3_id=-1 ");
				and_clause = true ;
			}

			if (!alarm_code.equals("N/A")) {
            	if(and_clause) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
            	query.append("alarm_code = ? ");
            	and_clause = true;
			}

            if (severity != -1) {
                if(and_clause) {
                    query.append("and ");
                } else {
                    query.append("where ");
                }
                query.append("severity = "+severity+" ");
                and_clause = true;
            }

        	if(!phone_number.equals("N/A")) {
            	if(and_clause) {
                	query.append("and ");
            	} else {
                	query.append("where ");
            	}
            	query.append("phone_number = ? ");
				and_clause = true;
            }

			if (!start_time.equals("N/A")) {
                if (and_clause) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("sent_time between date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
                query.append("and date_format(?");
                query.append(",'%Y-%m-%d %H:%i:%S') ");
				and_clause = true;
			}

			if (result != -1) {
                if (and_clause) {
                    query.append("and ") ;
                } else {
                    query.append("where ") ;
                }
				query.append("result = "+result+" ") ;
				and_clause = true ;
			}

			if (and_clause == true) {
				query.append("and ") ;
			} else {
				query.append("where ") ;
			}
			query.append("tt_type=2");

            // The leading space separates "order by" from "tt_type=2". Every key gets the same
            // direction.
            query.append(" order by ");
            for (int i=0 ; i<sort_key.size() ; i++) {
                query.append(quoteIdentifier((String)sort_key.get(i)));
                if (i<sort_key.size()-1) {
                    if (sort_direction == ASCENT) {
                        query.append(" asc,") ;
                    } else {
                        query.append(" desc,") ;
                    }
                } else {
                    if (sort_direction == ASCENT) {
                        query.append(" asc ") ;
                    } else {
                        query.append(" desc ") ;
                    }
                }
            }

            // Page 1 starts at offset 0 and page p at (p-1) times the page size, so paragraph 2
            // with 50 rows per page gives "limit 50, 50".
            if (paragraph_no == 1) {
                query.append(" limit 0, "+row_count_per_paragraph) ;
            } else if(paragraph_no > 1) {
                query.append(" limit "+(paragraph_no-1)*row_count_per_paragraph+", "+row_count_per_paragraph) ;
            } else {
                SQLR.result = 10001;
                SQLR.reason = "paragraph_no is beyond value";
                return SQLR;
            }

            stmt.close() ;
            PreparedStatement pstmt = conn.prepareStatement(query.toString()) ;
            stmt = pstmt ;
            // Bind order matches getSMSTTResultCount, and the ORDER BY and LIMIT text holds no
            // placeholders.
            int param_index = 1 ;
            if (!alarm_code.equals("N/A")) {
                pstmt.setString(param_index++, alarm_code) ;
            }
            if (!phone_number.equals("N/A")) {
                pstmt.setString(param_index++, phone_number) ;
            }
            if (!start_time.equals("N/A")) {
                pstmt.setString(param_index++, start_time) ;
                pstmt.setString(param_index++, end_time) ;
            }

            DbCommon.debugMsg("query -> "+query.toString()) ;
            rset = pstmt.executeQuery() ;

            // set result
            SQLR = DbCommon.setHashtable(rset,SQLR);

            // finish
            rset.close() ;
            stmt.close() ;
            if ( single_connection == false ) DbCommon.close( conn ) ;

            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none fm_t_tt_result Data.") ;
            } else if (SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get data from fm_t_tt_result.") ;
            }

        } catch ( SQLException e ) {
            DbCommon.debugMsg("[error] get fm_t_tt_result") ;
            SQLR.result = 10001 ;
            SQLR = DbCommon.sqlError( e, SQLR ) ;
            DbCommon.printErrMsg(SQLR) ;
            if ( single_connection == false ) DbCommon.close( conn ) ;
        } finally {
            // finish
            if ( stmt != null ) try { stmt.close() ; } catch ( Exception e ) { }
            if ( !single_connection && conn != null ) try { DbCommon.close( conn ) ; } catch ( Exception e ) { }
        } // try-end

        return SQLR ;

    }
}
