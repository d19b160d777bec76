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

/*
 * This file is an excerpt of the class DbFm. It holds a block of its static
 * query methods for the FM client list, listener events, deleted network
 * elements and alarm lookup. The members below are declared elsewhere in the
 * class and are used by the code in this excerpt:
 *
 * public static SQLResult insClientListOfDaemon(int daemon_number)
 * public static SQLResult getAlarmID(AmConditionBeans amConditionBeans, int TopNCount)
 */
public class DbFm
{
	private static int MAX_QUERY_NUM = -1;

	/**
	 * Returns the id in FRV_int when a fm_t_client_list row exists, otherwise -1. The result is
	 * 10000 in both cases, so only FRV_int tells them apart.
	 */
	public static SQLResult checkClientListOfDaemon(int client_id)
	{
		DbCommon.traceMsg("TRACE: SQLResult checkClientListOfDaemon(int)");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		try
		{
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			// With auto-commit on, the updates that follow are committed right away, with no
			// explicit commit.
			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			query.delete(0, query.length());
			query.append("select client_id, last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			rset = stmt.executeQuery(query.toString());

			if (rset.next())
			{
				SQLR.FRV_int = rset.getInt("client_id");
			}
			else
			{
				SQLR.FRV_int = -1;
			}

			DbCommon.debugMsg(query);

			rset.close();
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			SQLR.result = 10000;
			DbCommon.debugMsg("[success] check client_id from fm_t_client_list");
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] check client_id");

			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Reads listener events newer than this client's last_seq and advances last_seq only for a
	 * gap-free batch. The result is 10000 when events are returned, 10002 when none are, or an
	 * error result.
	 */
	public static SQLResult getEventInListenerOfDaemon(int client_id, String daemon_id)
	{
		DbCommon.traceMsg("POLLING: SQLResult getEventInListenerOfDaemon()");
		DbCommon.traceMsg("\t\t\t>> client_id --> " + client_id);
		DbCommon.traceMsg("\t\t\t>> daemon_id --> " + daemon_id);

		int daemon_type;
		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		// A daemon_id that is not numeric throws NumberFormatException here, before any database
		// work, and the SQLException handler does not catch it.
		daemon_type = Integer.parseInt(daemon_id);

		SQLr = checkClientListOfDaemon(client_id);
		DbCommon.debugMsg("checked client_id = " + SQLr.FRV_int);
		// An id of -1, or one with no row in fm_t_client_list, is replaced by a new entry for this
		// daemon type. From here on, the new id is used.
		if (client_id == -1 || client_id != SQLr.FRV_int)
		{
			SQLR = insClientListOfDaemon(daemon_type);
			client_id = SQLR.FRV_int;
		}

		try
		{
			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			conn.setAutoCommit(true);
			stmt = conn.createStatement();

			query.delete(0, query.length());

			query.setLength(0);
			query.append("select seq_no, ne_type, ne_version, msg_name, ");
			query.append("level1_id, level2_id, level3_id, level4_id, level5_id, ");
			query.append("level6_id, level7_id, level8_id, level9_id, level10_id, lloc, ");
			// alarm_time comes back as a 'YYYY-MM-DD HH:MM:SS' string, not a timestamp.
			query.append("location_alias, event_type, display_type, date_format(alarm_time, '%Y-%m-%d %H:%i:%S') alarm_time, ");
			query.append("severity, service_affect, alarm_group, alarm_id, probcause_int, probcause_str, ");
			query.append("additional_text, clear_type, reserve_int, reserve_str ");
			query.append("from fm_t_listener ");
			// When the client row is missing, the subquery yields NULL. seq_no > NULL is never
			// true, so no events are returned.
			query.append("where seq_no > (select last_seq from fm_t_client_list where client_id = ");
			query.append(client_id);
			query.append(") ");
			query.append(" order by seq_no");
			query.append(" limit ").append(MAX_QUERY_NUM);

			DbCommon.debugMsg(query);

			rset = stmt.executeQuery(query.toString());
			SQLR = DbCommon.setHashtable(rset, SQLR);
			rset.close();

			if (SQLR.result == 10002)
			{
				query.delete(0, query.length());
				query.append("update fm_t_client_list set last_time = now() where client_id = ");
				query.append(client_id);

				int updRows = stmt.executeUpdate(query.toString());
				stmt.close();

				// No row was updated, so the client entry vanished after the earlier check. A new
				// entry is registered, and its id goes back in FRV_int with result 10002, so the
				// caller receives no events but does receive the id to poll with next time.
				if (updRows <= 0)
				{
					SQLResult sqlr = insClientListOfDaemon(daemon_type);
					switch (sqlr.result)
					{
						case 10000:
							SQLR.FRV_int = sqlr.FRV_int;
							SQLR.result = 10002;
							DbCommon.debugMsg("[inform] id changed due to no-polling for 1 min");
							break;
						// If re-registration fails, the error result is returned but still carries
						// the old client_id.
						case 10001:
							SQLR = sqlr;
							DbCommon.debugMsg("[error] assign another client_id");
							SQLR.FRV_int = client_id;
							break;
						default:
							DbCommon.debugMsg("[success] no data found in Listener");
							SQLR.FRV_int = client_id;
							SQLR.result = 10002;
							break;
					}

					return SQLR;
				}
				else
				{
					SQLR.FRV_int = client_id;
					SQLR.result = 10002;
				}
			}
			else
			{
				long first_seq_no = 0L, last_seq_no = 0L;
				long difference = 0L, db_count = 0L;
				Vector columnName = (Vector) SQLR.FRV_hash.get("COLUMN_NAME");
				Vector columnTypes = (Vector) SQLR.FRV_hash.get("COLUMN_TYPE");
				Vector seqNoValues = (Vector) SQLR.FRV_hash.get((String) columnName.get(0));

				// The query orders by seq_no, so the first and last elements are the smallest and
				// largest. This branch assumes setHashtable returned at least one row, with seq_no
				// read as a Long.
				first_seq_no = ((Long) (seqNoValues.elementAt(0))).longValue();
				last_seq_no = ((Long) (seqNoValues.elementAt(seqNoValues.size() - 1))).longValue();
				db_count = seqNoValues.size();

				DbCommon.debugMsg("db_count -> " + db_count);
				difference = (last_seq_no - first_seq_no) + 1;
				DbCommon.debugMsg("difference -> " + difference);

				// The batch is accepted only when the seq_no values have no gap. For example, rows
				// 101 to 105 give 5 rows and a difference of 5, so last_seq moves to 105. Rows
				// 101, 102 and 104 give 3 rows but a difference of 4, so nothing is returned and
				// last_seq stays put; the same rows are read again on the next poll.
				if (difference == db_count)
				{    // client_list update
					query.delete(0, query.length());
					query.append("update fm_t_client_list set last_seq = ");
					query.append(last_seq_no);
					query.append(",last_time = now() where client_id = ");
					query.append(client_id);
					SQLR.result = 10000;
				}
				else
				{    // only client_list's last_time update
					query.delete(0, query.length());
					query.append("update fm_t_client_list set last_time = now() where client_id = ");
					query.append(client_id);
					SQLR.result = 10002;
					// Emptying the hash stops the caller from seeing a batch with gaps while
					// last_seq has not advanced.
					SQLR.FRV_hash.clear();
				}

				DbCommon.debugMsg(query);

				stmt.executeUpdate(query.toString());
				stmt.close();

				// FRV_int always carries the client id actually used, which can differ from the
				// argument. Callers must pass it back on the next poll.
				SQLR.FRV_int = client_id;
				
				DbCommon.pollingDebugMsg("[success] get event in Listener");
			}

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] get event in Listener");
			SQLR = DbCommon.sqlError(e, SQLR);
			// The id is still returned on error so the caller keeps polling with the same entry.
			SQLR.FRV_int = client_id;
			DbCommon.printErrMsg(SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Removes every client entry registered under this daemon type, not just one client.
	 */
	public static SQLResult delClientListOfDaemon(int daemon_type)
	{
		DbCommon.traceMsg("TRACE: SQLResult delClientListOfDaemon()"
				+ "\t\t>> daemon_type --> " + daemon_type);

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		try
		{
			// A connection from SingleConnection is left open here. Only a pool connection is
			// closed by this method.
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("delete from fm_t_client_list where daemon = ");
			query.append(daemon_type);

			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			DbCommon.debugMsg("[success] termination from client_list");
			SQLR.result = 10000;
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] termination from client_list");

			SQLR = DbCommon.sqlError(e, SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	public static SQLResult delClientList(int client_id)
	{
		DbCommon.traceMsg("TRACE: SQLResult delClientList()"
				+ "\t\t>> client_id --> " + client_id);

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();

		try
		{
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("delete from fm_t_client_list where client_id = ");
			query.append(client_id);

			DbCommon.debugMsg(query);
			stmt.executeUpdate(query.toString());
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			DbCommon.debugMsg("[success] termination from client_list");
			SQLR.result = 10000;
			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] termination from client_list");

			SQLR = DbCommon.sqlError(e, SQLR);

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Builds a WHERE fragment that excludes each deleted NE with fm_status = 1. For rows (1,2,3)
	 * and (4,5,6) it gives "not (level1_id=1 and level2_id=2 and level3_id=3) and not (level1_id=4
	 * and level2_id=5 and level3_id=6) ". With no rows, the string is empty and the result is
	 * 10002.
	 */
	public static SQLResult getFmDeletedNeList()
	{
		DbCommon.traceMsg("TRACE: SQLResult getFmDeletedNeList()");

		SQLResult SQLR = new SQLResult();
		boolean single_connection = true;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		StringBuffer query = new StringBuffer();
		StringBuffer return_string = new StringBuffer();

		int db_count = 0;
		Vector v_return_string = new Vector();

		try
		{
			conn = SingleConnection.getConnection();

			if (conn == null)
			{
				conn = ConnectionPool.getConnection();
				single_connection = false;
			}

			stmt = conn.createStatement();

			query.append("select level1_id, level2_id, level3_id from common_t_deleted_ne_list ");
			query.append("where fm_status = 1");

			DbCommon.debugMsg("query -> " + query.toString());

			rset = stmt.executeQuery(query.toString());

			while (rset.next())
			{
				return_string.delete(0, return_string.length());

				return_string.append("not (level1_id=" + rset.getInt("level1_id") + " ");
				return_string.append("and level2_id=" + rset.getInt("level2_id") + " ");
				// The trailing space lets the "and " join below follow without a separator.
				return_string.append("and level3_id=" + rset.getInt("level3_id") + ") ");

				db_count++;
				v_return_string.add(return_string.toString());
			}

			// The buffer is reused to hold the joined fragment.
			return_string.delete(0, return_string.length());
			for (int i = 0; i < v_return_string.size(); i++)
			{
				return_string.append((String) v_return_string.get(i));
				if (i < v_return_string.size() - 1)
				{
					return_string.append("and ");
				}
			}

			SQLR.FRV_string = return_string.toString();
			DbCommon.debugMsg("SQLR.FRV_string -> " + SQLR.FRV_string);

			rset.close();
			stmt.close();

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			if (db_count == 0)
			{
				SQLR.result = 10002;
				DbCommon.debugMsg("[success] no data found");
			}
			else if (db_count > 0)
			{
				SQLR.result = 10000;
				DbCommon.debugMsg("[success] get ne list");
			}

			return SQLR;
		}
		catch (SQLException e)
		{
			DbCommon.debugMsg("[error] get ne list");

			SQLR = DbCommon.sqlError(e, SQLR);
			DbCommon.printErrMsg(SQLR);
			// This overrides whatever code sqlError set, so callers see 10001 on any SQL failure.
			SQLR.result = 10001;

			if (single_connection == false)
			{
				DbCommon.close(conn);
			}

			return SQLR;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignored)
				{
				}
			}

			if (single_connection == false)
			{
				if (conn != null)
				{
					try
					{
						DbCommon.close(conn);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Limits the dn conditions to the nodes this login manages, then delegates to the overload
	 * without login. The bean passed in has its dn list replaced, so the caller sees the change.
	 */
	public static SQLResult getAlarmID(String login_id, AmConditionBeans amConditionBeans, int TopNCount)
	{
		DbCommon.traceMsg("TRACE: SQLResult getAlarmId(String,AmConditionBeans,int)");

		SQLResult SQLR = new SQLResult();
		SQLResult SQLr = new SQLResult();

		Vector StringDnORG = new Vector();
		Vector StringDnCLONE = new Vector();
		StringBuffer tempDn = new StringBuffer();

		SQLr = DbCommon.getManagingNodeList(login_id);

		// "ALL" skips filtering entirely and leaves the bean's dn untouched.
		if (SQLr.FRV_string.equals("ALL"))
		{
			SQLR = getAlarmID(amConditionBeans, TopNCount);
			return SQLR;
		}

		Vector columnName = (Vector) SQLr.FRV_hash.get("COLUMN_NAME");
		Vector[] columnValues = new Vector[columnName.size()];

		for (int i = 0; i < columnName.size(); i++)
		{
			columnValues[i] = (Vector) SQLr.FRV_hash.get((String) columnName.get(i));
		}

		// The first three columns of the managing-node list form one "a.b.c" string per node, for
		// example 1, 2, 3 giving "1.2.3".
		for (int i = 0; i < columnValues[0].size(); i++)
		{
			tempDn.delete(0, tempDn.length());
			tempDn.append((Integer) columnValues[0].get(i));
			tempDn.append(".");
			tempDn.append((Integer) columnValues[1].get(i));
			tempDn.append(".");
			tempDn.append((Integer) columnValues[2].get(i));
			StringDnORG.add(tempDn.toString());

			DbCommon.debugMsg("tempDn -> " + tempDn.toString());
		}

		// narrow the requested dn conditions down to the nodes managed by this login
		Vector getDnCond = amConditionBeans.getDn();
		if (getDnCond != null)
		{
			Vector dnCond = new Vector();

			for (int i = 0; i < getDnCond.size(); i++)
			{
				// Each requested dn filters a fresh copy, so StringDnORG keeps every managed node
				// for the next request. Matches from all requests are appended to dnCond, and
				// overlapping requests can add the same node twice.
				StringDnCLONE = (Vector) StringDnORG.clone();

				int[] intDn = DbCommon.getIntDn((String) getDnCond.elementAt(i));
				int[] StringDnByLoginID;
				Vector delStringDnNum = new Vector();

				DbCommon.debugMsg("intDn's size -> " + intDn.length);

				// One level matches on level 1, two levels on levels 1 and 2, three on all three.
				// Any other length removes nothing, so every managed node is added.
				if (intDn.length == 1)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						// Indexes are removed from highest to lowest, so earlier indexes stay
						// valid. For example, [0, 2] removes 2 and then 0.
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();
				}
				else if (intDn.length == 2)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[1] != StringDnByLoginID[1])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();
				}
				else if (intDn.length == 3)
				{
					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[0] != StringDnByLoginID[0])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[1] != StringDnByLoginID[1])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					for (int j = 0; j < StringDnCLONE.size(); j++)
					{
						StringDnByLoginID = DbCommon.getIntDn((String) StringDnCLONE.elementAt(j));

						if (intDn[2] != StringDnByLoginID[2])
						{
							delStringDnNum.add(Integer.toString(j));
						}
					}

					for (int j = 0; j < delStringDnNum.size(); j++)
					{
						StringDnCLONE.remove(Integer.parseInt((String) delStringDnNum.elementAt(delStringDnNum.size() - 1 - j)));
						DbCommon.debugMsg((delStringDnNum.size() - 1 - j) + " vector is deleted.");
					}
					delStringDnNum.clear();

					// A request of -1.-1.-1 puts that value into the result as well as any managed
					// nodes that matched it.
					if (intDn[0] == -1 && intDn[1] == -1 && intDn[2] == -1)
					{
						StringDnCLONE.add("-1.-1.-1");
					}
				}

				for (int j = 0; j < StringDnCLONE.size(); j++)
				{
					DbCommon.debugMsg("StringDn[" + (j + 1) + "] -> " + (String) StringDnCLONE.elementAt(j));
					dnCond.add((String) StringDnCLONE.elementAt(j));
				}
			}

			amConditionBeans.setDn(dnCond);
		}
		else
		{
			// With no dn condition, the condition becomes every managed node plus "-1.-1.-1".
			StringDnORG.add("-1.-1.-1");
			amConditionBeans.setDn(StringDnORG);
		}

		SQLR = getAlarmID(amConditionBeans, TopNCount);

		return SQLR;
	}

}
