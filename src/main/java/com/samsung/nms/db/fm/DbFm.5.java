package com.samsung.nms.db.fm;

import com.samsung.nms.db.common.ConnectionPool;
import com.samsung.nms.db.common.DbCommon;
import com.samsung.nms.db.common.SQLResult;
import com.samsung.nms.db.common.SingleConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fault-management database access: polling new events from fm_t_listener per client and
 * registering clients in fm_t_client_list.
 */
public class DbFm {

    /**
     * -1 marks "not loaded yet". setMaxQueryNum is called on the first poll, and the value is then
     * shared by all callers.
     */
    private static int MAX_QUERY_NUM = -1;

  /*--------------------------------------------------------------------------*
   ( Static function name : getEventInListenerForApp( int client_id )
 * <BR>DESC : Read new events from fm_t_listener for a client
   *   INPUT -> 1. client_id
   *   RETURN -> 1. client_id, 2. list of events
   *--------------------------------------------------------------------------*/
  public static SQLResult getEventInListenerForApp( int client_id )
    {
        DbCommon.traceMsg("POLLING: SQLResult getEventInListenerForApp()\t\t>> client_id --> " + client_id);

    SQLResult SQLR = new SQLResult();
       SQLResult SQLr = new SQLResult();

    boolean single_connection = true;
       Connection conn = null;
    Statement stmt  = null;
    ResultSet rset  = null;

    StringBuffer query = new StringBuffer();

    /** CHECK whether is valid client_id or not  */
    SQLr = checkClientList( client_id );

    DbCommon.debugMsg( "checked client_id = " + SQLr.FRV_int );

    // A client_id of -1, or one not confirmed by the check, is replaced by a newly registered id.
    // All later queries and the returned FRV_int use the new id.
    if( client_id == -1 || client_id != SQLr.FRV_int ) // IF invalid --> register new client_id
    {
      SQLR = insClientListORG();
      client_id = SQLR.FRV_int;
    }

    /** Load MAX_QUERY_NUM if not yet set */
    if(MAX_QUERY_NUM == -1){
    	setMaxQueryNum();
    }

    try
       {
      // The shared single connection is preferred, and the pool is used only when it is absent.
      // Only a pooled connection is closed by this method.
      if( (conn = SingleConnection.getConnection()) == null ){
              conn = ConnectionPool.getConnection();
        single_connection = false;
      }

              stmt = conn.createStatement();

              query.setLength( 0 );
              query.append( "select seq_no, ne_type, ne_version, msg_name, " );
              query.append( "level1_id, level2_id, level3_id, level4_id, level5_id, " );
              query.append( "level6_id, level7_id, level8_id, level9_id, level10_id, lloc, " );
              // alarm_time is formatted in SQL, so it reaches the caller as a string.
              query.append( "location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, " );
              query.append( "severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, " );
              query.append( "additional_text, clear_type, reserve_int, reserve_str " );
              query.append( "from fm_t_listener " );
              // Only events newer than the client's stored last_seq are read.
              query.append( "where seq_no > (select last_seq from fm_t_client_list where client_id = " );
              query.append( client_id );
              query.append( ") " );
              query.append( " order by seq_no" );
              // Each poll returns at most MAX_QUERY_NUM rows, so a larger backlog arrives over
              // several polls. With a limit of 500 and 1200 pending events, three polls return
              // 500, 500 and 200.
              query.append( " limit " + MAX_QUERY_NUM );

              DbCommon.debugMsg( query );

              rset = stmt.executeQuery( query.toString() );

              String ne_type;
              String ne_version;
              String msg_name;
              String lloc;
              String location_alias;
              String alarm_time;
              String alarm_id;
              String probcause_str;
              String additional_text;
              String reserve_str;

      int db_count = 0;

              Vector v_temp = new Vector();
      while( rset.next() ) {

                  v_temp.clear();

          ne_type = rset.getString( "ne_type" );
          // Text columns may be null, so they are trimmed only when present.
          if(ne_type != null) ne_type = ne_type.trim();
          ne_version = rset.getString( "ne_version" );
          if(ne_version != null) ne_version = ne_version.trim();

          msg_name = rset.getString( "msg_name" );
          if(msg_name != null) msg_name = msg_name.trim();
          lloc = rset.getString( "lloc" );
          if(lloc != null) lloc = lloc.trim();
          location_alias = rset.getString( "location_alias" );
          if(location_alias != null) location_alias = location_alias.trim();
          alarm_time = rset.getString( "alarm_time" );
          if(alarm_time != null) alarm_time = alarm_time.trim();
          alarm_id = rset.getString( "alarm_id" );
          if(alarm_id != null) alarm_id = alarm_id.trim();
          probcause_str = rset.getString( "probcause_str" );
          if(probcause_str != null) probcause_str = probcause_str.trim();
          additional_text = rset.getString( "additional_text" );
          if(additional_text != null) additional_text = additional_text.trim();
          reserve_str = rset.getString( "reserve_str" );
          if(reserve_str != null) reserve_str = reserve_str.trim();

                  // The event vector is positional: seq_no, level1..level10, lloc, location_alias,
                  // event_type, display_type, alarm_time, severity, service_affect, alarm_group,
                  // alarm_id, probcause_int, probcause_str, additional_text, clear_type,
                  // reserve_int, reserve_str. Readers index by position, and the last_seq update
                  // relies on seq_no staying at index 0.
                  v_temp.add( new Long( rset.getLong("seq_no") ) );
                  v_temp.add( new Integer( rset.getInt("level1_id") ) );
          v_temp.add( new Integer( rset.getInt("level2_id") ) );
          v_temp.add( new Integer( rset.getInt("level3_id") ) );
          v_temp.add( new Integer( rset.getInt("level4_id") ) );
          v_temp.add( new Integer( rset.getInt("level5_id") ) );
          v_temp.add( new Integer( rset.getInt("level6_id") ) );
          v_temp.add( new Integer( rset.getInt("level7_id") ) );
          v_temp.add( new Integer( rset.getInt("level8_id") ) );
          v_temp.add( new Integer( rset.getInt("level9_id") ) );
          v_temp.add( new Integer( rset.getInt("level10_id") ) );
          v_temp.add( lloc );
                  v_temp.add( location_alias );
          v_temp.add( new Integer( rset.getInt("event_type") ) );
          v_temp.add( new Integer( rset.getInt("display_type") ) );
                  v_temp.add( alarm_time );
          v_temp.add( new Integer( rset.getInt("severity") ) );
          v_temp.add( new Integer( rset.getInt("service_affect") ) );
          v_temp.add( new Integer( rset.getInt("alarm_group") ) );
          v_temp.add( alarm_id );

          v_temp.add( new Integer( rset.getInt("probcause_int") ) );

          v_temp.add( probcause_str );

          v_temp.add( additional_text );
          v_temp.add( new Integer( rset.getInt("clear_type") ) );
          v_temp.add( new Integer( rset.getInt("reserve_int") ) );
          v_temp.add( reserve_str );

                  HashMap h_temp = new HashMap();
          h_temp.put("NE.TYPE", ne_type);
          h_temp.put("NE.VERSION", ne_version);
          h_temp.put("MSG.NAME", msg_name);

                  // v_temp is reused and cleared for every row, so each map must get its own copy.
                  // Storing v_temp itself would leave every map sharing one vector that ends up
                  // holding only the last row.
                  h_temp.put( "EVENT.DATA", v_temp.clone() );

          SQLR.FRV_AbstractList.add( h_temp );

          db_count++;
              }

      rset.close();

              // No new rows were found, so only last_time is refreshed. An update that touches no
              // row means the client row no longer exists, and the client is registered again.
              if( db_count <= 0 )
              {
        query.setLength( 0 );
                  query.append( "update fm_t_client_list set last_time = now() where client_id = " );
                  query.append( client_id );

                  DbCommon.debugMsg( query );

                  int updRows = stmt.executeUpdate( query.toString() );

                  stmt.close();

                  if( updRows <= 0 ) // if client_id is not exists in fm_t_client_list
                  {
          SQLResult sqlr = insClientList();
          switch( sqlr.result )
                  {
                      // On a registration error, the error result is returned, but it carries the
                      // caller's client_id.
                      case 10001:
          SQLR = sqlr;
                          DbCommon.debugMsg( "[error] assign another client_id" );
                          SQLR.FRV_int = client_id;
              break;
                      case 10000:
                          // A new client_id is reported with 10002, as in the no-data case, so the
                          // caller must adopt FRV_int.
                          SQLR.FRV_int = sqlr.FRV_int; // new client_id
                          SQLR.result = 10002;
                          DbCommon.debugMsg( "[inform] id changed due to no-polling for 1 min" );
              break;
                    default:
                        DbCommon.debugMsg( "[success] no data found in Listener" );
                        SQLR.FRV_int = client_id;
                        SQLR.result = 10002;
              }
          return SQLR;
        }
        else //if client_id is exist in fm_t_client_list
        {
                      SQLR.FRV_int = client_id;
                      SQLR.result = 10002;
        }
      }
      else
              {
        query.setLength( 0 );
                  query.append( "update fm_t_client_list set last_seq = " );
                  // After the loop v_temp still holds the last row read, and element 0 is its
                  // seq_no. Because the query orders by seq_no, this is the highest seq_no
                  // delivered, so the next poll resumes right after it.
                  query.append( (((Long)v_temp.elementAt(0)).longValue()) );
                  query.append( "," );
                  query.append( "last_time = now() where client_id = " );
                  query.append( client_id );

                  DbCommon.debugMsg( query );

                  stmt.executeUpdate( query.toString() );
        stmt.close();

                  // 10000 means events were returned and last_seq was advanced. 10002 means no
                  // events, possibly with a new client_id.
                  SQLR.result = 10000;
                  SQLR.FRV_int = client_id;
                  DbCommon.pollingDebugMsg( "[success] get event in Listener" );
      }

              if( !single_connection )
                  DbCommon.close( conn );

      return SQLR;
    }
    catch( SQLException e )
    {
      DbCommon.debugMsg( "[error] get event in Listener" );
      SQLR = DbCommon.sqlError( e, SQLR );
              SQLR.FRV_int = client_id; // return original client_id

              if( !single_connection )
                  DbCommon.close( conn );

      return SQLR;
    }
    finally
    {
        // This also closes the statement when an exception is thrown before the explicit close
        // calls.
        try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
              if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
    }
  }

    /*--------------------------------------------------------------------------*
     ( Static function name : getEventInListenerForApp( String login_id, int client_id )
 * <BR>DESC : Read new events from fm_t_listener for a client, limited to the
     *          nodes managed by the login
     *   INPUT -> 1. login_id, 2. client_id
     *   RETURN -> 1. client_id, 2. list of events
     *--------------------------------------------------------------------------*/
    public static SQLResult getEventInListenerForApp( String login_id, int client_id )
    {
        DbCommon.traceMsg("POLLING: SQLResult getEventInListenerForApp()\t\t >> login_id --> " + login_id + " >> client_id --> " + client_id);
        SQLResult SQLR = new SQLResult();
        SQLResult SQLr = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement stmt  = null;
        ResultSet rset  = null;

        StringBuffer query = new StringBuffer();
        boolean and_clause = false;
        boolean all_groups = false;

        // The managed node list determines which events this login may see.
        SQLr = DbCommon.getManagingNodeList(login_id);

        StringBuffer Dn_condition = new StringBuffer();

        if (SQLr.result == 10000) {
            Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");

            Vector<Object>[] columnValues = (Vector<Object>[]) new Vector<?>[columnName.size()];
            for (int i = 0; i < columnName.size(); i++) {
                columnValues[i] = (Vector<Object>) SQLr.FRV_hash.get((String) columnName.get(i));
            }

            Dn_condition.append("(");

            // each managed node is or-ed with the always-visible node (-1,-1,-1) appended below
            for (int i = 0; i < columnValues[0].size(); i++) {
                Dn_condition.append("(level1_id = " + (Integer)columnValues[0].get(i) + " and ");
                Dn_condition.append("level2_id = " + (Integer)columnValues[1].get(i) + " and ");
                Dn_condition.append("level3_id = " + (Integer)columnValues[2].get(i) + ") ");

                if (i < columnValues[0].size()) {
                    Dn_condition.append("or ");
                }
            }

            Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
            Dn_condition.append(")");
            DbCommon.debugMsg("Dn_condition -> " + Dn_condition.toString());

            // FRV_string "ALL" lifts the node filter entirely.
            if(SQLr.FRV_string.equals("ALL")) {
                all_groups = true;
            }
        } else {
            // Without a managed node list, only events on the (-1,-1,-1) node are visible.
            Dn_condition.append("(level1_id=-1 and level2_id=-1 and level3_id=-1)");
        }

        /** Load MAX_QUERY_NUM if not yet set */

        if(MAX_QUERY_NUM == -1){
            setMaxQueryNum();
        }


        /** CHECK whether is valid client_id or not  */
        SQLr = checkListenerNClientList( client_id );

        DbCommon.debugMsg( "checked client_id = " + SQLr.FRV_int );
        DbCommon.debugMsg( "checked seq_no = " + SQLr.FRV_long );

        if( client_id == -1 || client_id != SQLr.FRV_int ) { // IF invalid --> register new client_id
            SQLR = insClientListORG();
            client_id = SQLR.FRV_int;
        }

            try
            {
                if( (conn = SingleConnection.getConnection()) == null ){
                    conn = ConnectionPool.getConnection();
                    single_connection = false;
                }

                stmt = conn.createStatement();

                query.setLength( 0 );
                query.append( "select seq_no, ne_type, ne_version, msg_name, " );
                query.append( "level1_id, level2_id, level3_id, level4_id, level5_id, " );
                query.append( "level6_id, level7_id, level8_id, level9_id, level10_id, lloc, " );
                query.append( "location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, " );
                query.append( "severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, " );
                query.append( "additional_text, clear_type, reserve_int, reserve_str " );
                query.append( "from fm_t_listener " );

                query.append( "where ");

                // A login that manages "ALL" groups gets no node filter, so "where " is followed
                // directly by the seq_no clause.
                if(!all_groups) {
                    query.append(Dn_condition.toString() + " ");
                    and_clause = true;
                }

                // When checkListenerNClientList reports a seq_no, the read is bounded by that
                // seq_no and has no row limit. Otherwise it falls back to the MAX_QUERY_NUM limit.
                if(SQLr.FRV_long != -1) { // read up to the checked seq_no, without limit
                    if(and_clause) query.append("and ");

                    query.append( "seq_no > (select last_seq from fm_t_client_list where client_id = " );
                    query.append( client_id );
                    query.append( ") and seq_no <= " + SQLr.FRV_long );
                    query.append( " order by seq_no" );
                }
                else {
                    if(and_clause) query.append("and ");

                    query.append( "seq_no > (select last_seq from fm_t_client_list where client_id = " );
                    query.append( client_id );
                    query.append( ") " );
                    query.append( " order by seq_no" );
                    query.append( " limit " + MAX_QUERY_NUM );
                }

                DbCommon.debugMsg( query );

                rset = stmt.executeQuery( query.toString() );

                String ne_type;
                String ne_version;
                String msg_name;
                String lloc;
                String location_alias;
                String alarm_time;
                String alarm_id;
                String probcause_str;
                String additional_text;
                String reserve_str;

                int db_count = 0;

                Vector v_temp = new Vector();
                while( rset.next() ) {

                    v_temp.clear();

                    ne_type = rset.getString( "ne_type" );
                    if(ne_type != null) ne_type = ne_type.trim();
                    ne_version = rset.getString( "ne_version" );
                    if(ne_version != null) ne_version = ne_version.trim();

                    msg_name = rset.getString( "msg_name" );
                    if(msg_name != null) msg_name = msg_name.trim();
                    lloc = rset.getString( "lloc" );
                    if(lloc != null) lloc = lloc.trim();
                    location_alias = rset.getString( "location_alias" );
                    if(location_alias != null) location_alias = location_alias.trim();
                    alarm_time = rset.getString( "alarm_time" );
                    if(alarm_time != null) alarm_time = alarm_time.trim();
                    alarm_id = rset.getString( "alarm_id" );
                    if(alarm_id != null) alarm_id = alarm_id.trim();
                    probcause_str = rset.getString( "probcause_str" );
                    if(probcause_str != null) probcause_str = probcause_str.trim();
                    additional_text = rset.getString( "additional_text" );
                    if(additional_text != null) additional_text = additional_text.trim();
                    reserve_str = rset.getString( "reserve_str" );
                    if(reserve_str != null) reserve_str = reserve_str.trim();

                    v_temp.add( new Long( rset.getLong("seq_no") ) );
                    v_temp.add( new Integer( rset.getInt("level1_id") ) );
                    v_temp.add( new Integer( rset.getInt("level2_id") ) );
                    v_temp.add( new Integer( rset.getInt("level3_id") ) );
                    v_temp.add( new Integer( rset.getInt("level4_id") ) );
                    v_temp.add( new Integer( rset.getInt("level5_id") ) );
                    v_temp.add( new Integer( rset.getInt("level6_id") ) );
                    v_temp.add( new Integer( rset.getInt("level7_id") ) );
                    v_temp.add( new Integer( rset.getInt("level8_id") ) );
                    v_temp.add( new Integer( rset.getInt("level9_id") ) );
                    v_temp.add( new Integer( rset.getInt("level10_id") ) );
                    v_temp.add( lloc );
                    v_temp.add( location_alias );
                    v_temp.add( new Integer( rset.getInt("event_type") ) );
                    v_temp.add( new Integer( rset.getInt("display_type") ) );
                    v_temp.add( alarm_time );
                    v_temp.add( new Integer( rset.getInt("severity") ) );
                    v_temp.add( new Integer( rset.getInt("service_affect") ) );
                    v_temp.add( new Integer( rset.getInt("alarm_group") ) );
                    v_temp.add( alarm_id );

                    v_temp.add( new Integer( rset.getInt("probcause_int") ) );

                    v_temp.add( probcause_str );

                    v_temp.add( additional_text );
                    v_temp.add( new Integer( rset.getInt("clear_type") ) );
                    v_temp.add( new Integer( rset.getInt("reserve_int") ) );
                    v_temp.add( reserve_str );

                    HashMap h_temp = new HashMap();
                    h_temp.put("NE.TYPE", ne_type);
                    h_temp.put("NE.VERSION", ne_version);
                    h_temp.put("MSG.NAME", msg_name);

                    h_temp.put( "EVENT.DATA", v_temp.clone() );

                    SQLR.FRV_AbstractList.add( h_temp );

                    db_count++;
                }

                rset.close();

                if( db_count <= 0 )
                {
                    query.setLength( 0 );
                    query.append( "update fm_t_client_list set last_time = now() where client_id = " );
                    query.append( client_id );

                    DbCommon.debugMsg( query );

                    int updRows = stmt.executeUpdate( query.toString() );

                    stmt.close();

                    if( updRows <= 0 ) // if client_id is not exists in fm_t_client_list
                    {
                        // The same re-registration path is used as in the client_id-only variant.
                        SQLResult sqlr = insClientList();
                        switch( sqlr.result )
                        {
                            case 10001:
                            SQLR = sqlr;
                            DbCommon.debugMsg( "[error] assign another client_id" );
                            SQLR.FRV_int = client_id;
                            break;
                            case 10000:
                            SQLR.FRV_int = sqlr.FRV_int; // new client_id
                            SQLR.result = 10002;
                            DbCommon.debugMsg( "[inform] id changed due to no-polling for 1 min" );
                            break;
                            default:
                            DbCommon.debugMsg( "[success] no data found in Listener" );
                            SQLR.FRV_int = client_id;
                            SQLR.result = 10002;
                        }
                        return SQLR;
                    }
                    else //if client_id is exist in fm_t_client_list
                    {
                        SQLR.FRV_int = client_id;
                        SQLR.result = 10002;
                    }
                }
                else
                {
                    // last_seq advances to the highest seq_no delivered, so the next poll starts
                    // after it.
                    query.setLength( 0 );
                    query.append( "update fm_t_client_list set last_seq = " );
                    query.append( (((Long)v_temp.elementAt(0)).longValue()) );
                    query.append( "," );
                    query.append( "last_time = now() where client_id = " );
                    query.append( client_id );

                    DbCommon.debugMsg( query );

                    stmt.executeUpdate( query.toString() );
                    stmt.close();

                    SQLR.result = 10000;
                    SQLR.FRV_int = client_id;
                    DbCommon.pollingDebugMsg( "[success] get event in Listener" );
                }

                // A pooled connection is returned here. The shared single connection stays open.
                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            catch( SQLException e )
            {
                DbCommon.debugMsg( "[error] get event in Listener" );
                SQLR = DbCommon.sqlError( e, SQLR );
                SQLR.FRV_int = client_id; // return original client_id

                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            finally
            {
                try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
                if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
            }
    }

    /**
     * Returns the client_id registered for a daemon number, registering a new row when none
     * exists.
     */
    public static SQLResult insClientListOfDaemon( int daemon_number )
    {
        DbCommon.traceMsg( "TRACE: SQLResult insClientListOfDaemon(int)" );

        SQLResult SQLR = new SQLResult();

        boolean single_connection = true;
        Connection conn = null;
        Statement  stmt = null;
        ResultSet rset = null;
        StringBuffer query = new StringBuffer();
        int db_count;

            try
            {
                // conn is always null at this point, so this method always uses a pooled
                // connection and closes it.
                if(conn == null) {
                    conn = com.samsung.nms.db.common.ConnectionPool.getConnection();
                    single_connection = false;
                }

                conn.setAutoCommit(true);

                stmt = conn.createStatement();

                db_count = 0;

                query.delete(0, query.length());
                query.append( "select client_id from fm_t_client_list " );
                query.append( "where daemon = " + daemon_number );

                rset = stmt.executeQuery( query.toString() );
                // Only the first matching row's client_id is used.
                if(rset.next()) {
                    SQLR.FRV_int = rset.getInt("client_id");
                    db_count++;
                }

                rset.close();

                if( db_count <= 0 )
                {
                    //daemon id was not found in fm_t_client_list
                    int random_number = -1;
                    Vector v_daemon_number = new Vector();

                    //Getting random number from fm_t_random_client_id table to allocate random number as daemon number
                    query.setLength( 0 );
                    // A random rand_num is stored as a temporary daemon value so the inserted row
                    // can be found again. If fm_t_random_client_id is empty, -1 is used.
                    query.append( "select rand_num from fm_t_random_client_id order by rand() limit 1" );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    if(rset.next()) {
                        random_number = rset.getInt("rand_num");
                    }
                    rset.close();

                    query.setLength( 0 );
                    query.append( "insert into fm_t_client_list " );
                    // The new client_id is the current max plus one, or 1 on an empty table. Its
                    // last_seq starts at the largest of three maxima, each 0 when empty, so a new
                    // client skips existing events. For example, 120, 118 and 125 give a last_seq
                    // of 125.
                    query.append( "select (select ifnull(max(client_id)+1,1) from fm_t_client_list) as client_id, " );
                    query.append( "max(seq_no), now()," + "(" + random_number + ") as daemon from " );
                    query.append( "(select ifnull(max(seq_no),0) seq_no from fm_t_alarms_events " );
                    query.append( "union all " );
                    query.append( "select ifnull(max(cleared_by_seq_no),0) seq_no from fm_t_alarms " );
                    query.append( "union all " );
                    query.append( "select ifnull(max(last_seq),0) seq_no from fm_t_client_list where daemon=1 " );
                    query.append( ") temp_table" );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    stmt.executeUpdate( query.toString() );

                    query.setLength( 0 );
                    // The temporary daemon value identifies the row inserted above.
                    query.append( "select client_id from fm_t_client_list where daemon=" + random_number );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    if(rset.next()) {
                        SQLR.FRV_int = rset.getInt("client_id");
                    }

                    rset.close();

                    query.setLength( 0 );
                    query.append( "select daemon from fm_t_client_list where client_id=" + SQLR.FRV_int );

                    DbCommon.debugMsg( "query -> " + query.toString() );

                    rset = stmt.executeQuery( query.toString() );
                    while(rset.next()) {
                        v_daemon_number.add(Integer.toString(rset.getInt("daemon")));
                    }

                    rset.close();

                    // If any row sharing the new client_id has daemon 0, the new row is dropped
                    // and FRV_int becomes -1.
                    boolean daemon_valid = true;
                    for(int j = 0; j < v_daemon_number.size(); j++) {
                        if(((String)v_daemon_number.elementAt(j)).equals("0")) {
                            daemon_valid = false;
                        }
                    }

                    // The daemon number is written only to the row holding the temporary marker.
                    if(daemon_valid) {  //no row with daemon 0 shares this client_id, so replace the random number with the daemon number
                        query.setLength( 0 );
                        query.append( "update fm_t_client_list set daemon=" + daemon_number + " " );
                        query.append( "where daemon=" + random_number + " " );
                        query.append( "and client_id=" + SQLR.FRV_int + " " );

                        DbCommon.debugMsg( "query -> " + query.toString() );

                        stmt.executeUpdate( query.toString() );
                    }
                    else {  //a row with daemon 0 already holds this client_id, so drop the new row

                        query.setLength( 0 );
                        query.append( "delete from fm_t_client_list " );
                        query.append( "where client_id=" + SQLR.FRV_int + " " );
                        query.append( "and daemon!=0" );

                        DbCommon.debugMsg( "query -> " + query.toString() );

                        stmt.executeUpdate( query.toString() );
                        SQLR.FRV_int = -1;
                    }
                }

                stmt.close();

                if( !single_connection )
                    DbCommon.close( conn );

                // The result is 10000 even when FRV_int was set to -1 above.
                SQLR.result = 10000;

                DbCommon.debugMsg( "[success] register new client into cm_t_client_list" );
                return SQLR;
            }
            catch( SQLException e )
            {
                DbCommon.debugMsg( "[error] register new client" );

                // 10001 is set before sqlError is applied to the result.
                SQLR.result = 10001;
                SQLR = DbCommon.sqlError( e, SQLR );
                DbCommon.printErrMsg( SQLR );

                if( !single_connection )
                    DbCommon.close( conn );

                return SQLR;
            }
            finally
            {
                try{ if(stmt != null)  stmt.close(); }catch(Exception e){}
                if( !single_connection ) { try{ if(conn != null)  DbCommon.close( conn ); }catch(Exception e){} }
            }
    }


}
