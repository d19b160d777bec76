package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helpers for fm_t_email_message and fm_t_trouble_ticket. Rows are keyed by level1_id,
 * level2_id, level3_id and alarm_id. Integer arguments are written into the SQL text as decimal
 * digits, and string arguments are always bound through placeholders.
 */
public class DbFm
{

    // ----------------------------------------------------------- //
    //                     Fm_T_Email_Message                      //
    // ----------------------------------------------------------- //
    /**
     * fm_t_email_message table 에 하나의 행 data 를
     * insert, update 한다. 이때 미리 select 을 해서 data의 중복검사를 수행한다.
     * insert statement 수행의 중복을 피하기 위해..
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param subject   email message 의 제목
     * @param message   email message의 내용
     * @param send_flag 해당 alarm 의 mail 전송 여부(1:전송, 0:전송안함)
     */
    public static SQLResult setFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id, String subject, String message,
                                               int send_flag) {
        DbCommon.traceMsg("TRACE: SQLResult setFmTEmailMessage()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        int db_count = 0;

        try {
            // The shared single connection is tried first and is never closed here. Only a
            // connection taken from the pool makes single_connection false, and that marks this
            // method as the one that must close it.
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // With auto-commit on, the count query and the insert or update below each commit on
            // their own. They do not run as one transaction.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("select count(*) from fm_t_email_message ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            query.append("and alarm_id = ?");
            // The logged text shows the placeholders as "?". Bound values such as alarm_id do not
            // appear in the log. For example, ids 1, 2, 3 log "where level1_id = 1 and level2_id =
            // 2 and level3_id = 3 and alarm_id = ?".
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // String.valueOf turns a null alarm_id into the text "null". A null key is therefore
            // stored and matched as that four-letter string, not as SQL NULL.
            stmt.setString(1, String.valueOf(alarm_id));
            rset = stmt.executeQuery();

            // fm_t_email_message 에 미리 insert 할 데이터가 있는지 검사한다.
            if (rset.next()) {
                db_count = rset.getInt(1);
            }
            rset.close();
            stmt.close();

            if (db_count <= 0) {
                // 검색결과가 없으면 insert 수행.
                query.setLength(0);
                query.append("insert into fm_t_email_message ");
                query.append("(level1_id, level2_id, level3_id, alarm_id,");
                query.append("subject, message, send_flag) ");
                query.append("values(");
                query.append(level1_id + ",");
                query.append(level2_id + ",");
                query.append(level3_id + ",");
                query.append("?,");
                query.append("?,");
                // send_flag is inlined after the three string placeholders, so the bind indices 1
                // to 3 map to alarm_id, subject and message in that order.
                query.append("?,");
                query.append(send_flag);
                query.append(")");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                stmt.setString(1, String.valueOf(alarm_id));
                // The same String.valueOf rule applies here: a null subject or message is written
                // as the text "null".
                stmt.setString(2, String.valueOf(subject));
                stmt.setString(3, String.valueOf(message));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] insert new data to fm_t_email_message");
            } else {
                // 검색결과가 있으면 update 수행.

                query.setLength(0);
                query.append("update fm_t_email_message ");
                query.append("set ");
                query.append(" subject = ?,");
                query.append(" message = ?,");
                query.append(" send_flag = "+send_flag+" ");
                query.append(" where level1_id = "+level1_id+" ");
                query.append(" and level2_id = "+level2_id+" ");
                query.append(" and level3_id = "+level3_id+" ");
                query.append(" and alarm_id = ? ");
                DbCommon.debugMsg("query -> "+query.toString());
                // The update keeps the existing key and changes only subject, message and
                // send_flag.
                stmt = conn.prepareStatement(query.toString());
                // Bind indices follow the order of the placeholders in the SQL text: subject,
                // message, then alarm_id last in the where clause. Reordering the set list means
                // renumbering these calls.
                stmt.setString(1, String.valueOf(subject));
                stmt.setString(2, String.valueOf(message));
                stmt.setString(3, String.valueOf(alarm_id));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] update data to fm_t_email_message");
            }
            stmt.close();

            // Pool connections are released before the success result is returned.
            if (!single_connection) DbCommon.close(conn);
            // 10000 is the success code, the same value the getters check after setHashtable.
            SQLR.result = 10000;
            return SQLR;

        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] insert or update to fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            // The finally block runs on every path, including after the return statements. It
            // catches a statement left open when an exception skipped the close in the try. Under
            // JDBC, closing an already closed Statement has no effect.
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            // Only pool connections are handled here. The shared single connection stays open for
            // other callers.
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);   } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 의 하나의 send_flag 값을 modify 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param send_flag 해당 alarm 의 mail 전송 여부(1:전송, 0:전송안함)
     */
    public static SQLResult setSendFlagOfFmTEmailMessage(int level1_id, int level2_id,
                                                         int level3_id, String alarm_id, int send_flag) {
        DbCommon.traceMsg("TRACE: SQLResult setSendFlagOfFmTEmailMessage()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        // There is only one placeholder, so alarm_id is always bound at index 1.
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // Auto-commit is on, so this single update is committed as soon as it runs. If no row
            // matches the key, nothing changes and the method still reports 10000.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("update fm_t_email_message ");
            query.append("set ");
            query.append(" send_flag = "+send_flag+" ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, String.valueOf(alarm_id));
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] update send_flag to fm_t_email_message");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] update send_flag to fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);   } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 에서 해당 email message data를 delete 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult delFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult delFmTEmailMessage(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            // A delete that matches no row is not an error here; the result is still 10000.
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("delete from fm_t_email_message ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, String.valueOf(alarm_id));
            // Every row with the four key values is removed. There is no option to delete by
            // element only.
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] delete from fm_t_email_message");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] delete from fm_t_email_message");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close();  } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_email_message 의 Email message 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getFmTEmailMessage(int level1_id, int level2_id,
                                               int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getFmTEmailMessage(int,int,int)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            // The getters do not change auto-commit, because they only read.
            query.setLength(0);
            query.append("select level1_id, level2_id, level3_id, alarm_id, subject, ");
            query.append("message, send_flag from fm_t_email_message ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            // This line ends without a trailing space. Every clause appended after it must begin
            // with a space, or the SQL runs together.
            query.append("and level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and alarm_id = ?");
            }

            // send_flag = 1 인 것만 조회해야 한다.
            query.append(" and send_flag = 1");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Email_Message Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get Email Message Data from Fm_T_Email_Message.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get fm_t_email_message");
            // The failure code is set before the result is handed to sqlError.
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn);  } catch (Exception ignored) { }
            }
        }
    }

    // ----------------------------------------------------------- //
    //                      Fm_T_Trouble_Ticket                    //
    // ----------------------------------------------------------- //
    /**
     * fm_t_trouble_ticket table 에 하나의 행 data 를
     * insert, update 한다. 이때 미리 select 을 해서 data의 중복검사를 수행한다.
     * insert statement 수행의 중복을 피하기 위해..
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     * @param mail_option mail 전송 option
     * @param mail_address mail을 받을 주소.
     */
    public static SQLResult setFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id, int mail_option, String mail_address) {
        DbCommon.traceMsg("TRACE: SQLResult setFmTTroubleTicket()");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;
        int db_count = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("select count(*) from fm_t_trouble_ticket ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+" ");
            // This existence check also matches on mail_option and mail_addr. The update below
            // matches on the four key columns only. So a key that already has a row with a
            // different mail option or address still takes the insert branch.
            query.append("and alarm_id = ? ");
            query.append("and mail_option = "+mail_option+" ");
            query.append("and mail_addr = ?");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // Index 1 is alarm_id and index 2 is mail_address, matching the order of the two "?"
            // in the where clause.
            stmt.setString(1, String.valueOf(alarm_id));
            stmt.setString(2, String.valueOf(mail_address));
            rset = stmt.executeQuery();

            // 미리 insert 하려는 data 가 있는지 검색한다.
            if (rset.next()) {
                db_count = rset.getInt(1);
            }
            rset.close();
            stmt.close();
            // Both a count of 0 and an empty result lead to an insert. A count above 1 leads to
            // the update, which then changes every row with that key.
            if (db_count <= 0) {
                // 검색결과가 없으면 insert 수행.
                query.setLength(0);
                query.append("insert into fm_t_trouble_ticket ");
                query.append("(level1_id, level2_id, level3_id, alarm_id,");
                query.append("mail_option, mail_addr, gen_time) ");
                query.append("values(");
                query.append(level1_id + ",");
                query.append(level2_id  + ",");
                query.append(level3_id  + ",");
                query.append("?,");
                query.append(mail_option +",");
                // gen_time comes from the database's now(), not the application clock. The update
                // below refreshes it as well, so it holds the time of the last write.
                query.append("?,now()");
                query.append(")");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                stmt.setString(1, String.valueOf(alarm_id));
                stmt.setString(2, String.valueOf(mail_address));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] insert new data to fm_t_trouble_ticket");
            } else {
                // 검색결과가 있으면 update 수행.

                query.setLength(0);
                query.append("update fm_t_trouble_ticket ");
                query.append("set ");
                query.append(" mail_option = "+mail_option+",");
                query.append(" mail_addr = ?,");
                query.append(" gen_time = now() ");
                query.append(" where level1_id = "+level1_id+" ");
                query.append(" and level2_id = "+level2_id+" ");
                query.append(" and level3_id = "+level3_id+" ");
                query.append(" and alarm_id = ? ");
                DbCommon.debugMsg("query -> "+query.toString());
                stmt = conn.prepareStatement(query.toString());
                // Placeholder order here is mail_addr in the set list, then alarm_id in the where
                // clause. This is the reverse of the insert above.
                stmt.setString(1, String.valueOf(mail_address));
                stmt.setString(2, String.valueOf(alarm_id));
                rc = stmt.executeUpdate();
                DbCommon.debugMsg("[success] update data to fm_t_trouble_ticket");
            }
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] insert or update to fm_t_trouble_ticket");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try {
                    stmt.close();
                } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_trouble_ticket 에서 해당 trouble ticket data를 delete 한다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult delFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult delFmTTroubleTicket(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        boolean   single_connection = true;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int rc = 0;

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }
            conn.setAutoCommit(true);

            query.setLength(0);
            query.append("delete from fm_t_trouble_ticket ");
            query.append(" where level1_id = "+level1_id+" ");
            query.append(" and level2_id = "+level2_id+" ");
            query.append(" and level3_id = "+level3_id+" ");
            query.append(" and alarm_id = ? ");
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            // A null alarm_id is bound as the text "null", so it deletes only rows stored with
            // that text.
            stmt.setString(1, String.valueOf(alarm_id));
            rc = stmt.executeUpdate();
            DbCommon.debugMsg("[success] delete from fm_t_trouble_ticket");
            stmt.close();

            if (!single_connection) DbCommon.close(conn);
            SQLR.result = 10000;
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] delete from fm_t_trouble_ticket");
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try {
                    stmt.close();
                } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {
                    DbCommon.close(conn);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * fm_t_trouble_ticket 의 trouble ticket 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getFmTTroubleTicket(int level1_id, int level2_id,
                                                int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getFmTTroubleTicket(int,int,int)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            query.setLength(0);
            query.append("select level1_id, level2_id, level3_id, alarm_id, mail_option, ");
            query.append("mail_addr, gen_time from fm_t_trouble_ticket ");
            query.append("where level1_id = "+level1_id+" ");
            query.append("and level2_id = "+level2_id+" ");
            query.append("and level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and alarm_id = ?");
            }
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none Fm_T_Trouble_Ticket Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get trouble ticket Data from Fm_T_Trouble_Ticket.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get fm_t_trouble_ticket");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }

    // ----------------------------------------------------------- //
    //            Fm_T_Email_Message / Fm_T_Trouble_Ticket         //
    // ----------------------------------------------------------- //
    /**
     * fm_t_email_message And fm_t_trouble_ticket 의 정보를 조회한다.
     * 결과는 SQLResult 의 hashtable로 온다.
     *
     * @param level1_id element id 의 level 1 id
     * @param level2_id element id 의 level 2 id
     * @param level3_id element id 의 level 3 id
     * @param alarm_id  alarm id
     */
    public static SQLResult getTTAllMessage(int level1_id, int level2_id,
                                            int level3_id, String alarm_id) {
        DbCommon.traceMsg("TRACE: SQLResult getTTAllMessage(int,int,int,String)");
        SQLResult SQLR       = new SQLResult();
        Connection conn = null;
        boolean   single_connection = true;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();

        try {
            conn = SingleConnection.getConnection();
            if (conn == null) {
                conn = ConnectionPool.getConnection();
                single_connection = false;
            }

            query.setLength(0);
            // The aliases give each result column a plain name with no e. or t. prefix. Both
            // tables then yield the same column names as the single-table queries.
            query.append(
                    "select e.level1_id level1_id, e.level2_id level2_id, e.level3_id level3_id, ");
            query.append(
                    "e.alarm_id alarm_id, e.subject subject, e.message message, e.send_flag send_flag, ");
            query.append(
                    "t.mail_option mail_option, t.mail_addr mail_addr, t.gen_time gen_time ");
            query.append(
                    "from fm_t_email_message e, fm_t_trouble_ticket t ");
            // This is an inner join on all four key columns. An alarm appears only if it has a row
            // in both tables, and it appears once for each matching pair of rows.
            query.append("where e.level1_id=t.level1_id and e.level2_id=t.level2_id ");
            query.append("and e.level3_id=t.level3_id and e.alarm_id=t.alarm_id ");
            // The filter is applied to the e side. The join makes the t values equal. Unlike
            // getFmTEmailMessage, no send_flag condition is added, so disabled messages are
            // returned too.
            query.append("and e.level1_id = "+level1_id+" ");
            query.append("and e.level2_id = "+level2_id+" ");
            // As in the other getters, this line has no trailing space, so any later clause must
            // start with one.
            query.append("and e.level3_id = "+level3_id+"");

            // alarm_id 가 있으면 조건에 추가한다.
            if (alarm_id != null) {
                query.append(" and e.alarm_id = ?");
            }
            DbCommon.debugMsg("query -> "+query.toString());
            stmt = conn.prepareStatement(query.toString());
            if (alarm_id != null) {
                stmt.setString(1, alarm_id);
            }
            rset = stmt.executeQuery();

            // query 의 결과를 SQLResult 객체의 hashtable에 저장한다.
            SQLR = DbCommon.setHashtable(rset, SQLR);
            rset.close();
            stmt.close();

            if (!single_connection) DbCommon.close(conn);

            // query 문을 성공적으로 수행을 했지만 null값이 온 경우 : 10002
            // query 문 수행에는 성공 : 10000 --> setHashtable()에서 이미 저장됨
            if (SQLR.result == 10002) {
                DbCommon.debugMsg("[success] There are none TT Data.");
            } else if(SQLR.result == 10000) {
                DbCommon.debugMsg("[success] successfully get TT Data.");
            }
            return SQLR;
        } catch (SQLException  e) {
            DbCommon.debugMsg("[error] get TT");
            SQLR.result = 10001;
            SQLR = DbCommon.sqlError(e, SQLR);
            DbCommon.printErrMsg(SQLR);
            if (!single_connection) DbCommon.close(conn);
            return SQLR;
        } finally {
            if (stmt!=null) {
                try { stmt.close(); } catch (Exception ignored) { }
            }
            if (!single_connection && conn!=null) {
                try {  DbCommon.close(conn); } catch (Exception ignored) { }
            }
        }
    }

}
