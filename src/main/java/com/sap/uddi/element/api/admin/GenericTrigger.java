/*
 * Dispatches the generic_trigger admin request on the value of its trigger child. The operations
 * are: pinging replication nodes, pulling change records from provider nodes, running pending
 * replicated updates, executing a raw SQL command, reporting high-water marks by mail, killing or
 * shutting down the server, restarting it, and starting or stopping the request manager. Optional
 * inputs come from the children param1 to param5 and the attribute attr1. Ping and
 * get_changeRecords reply with an OperatorNodeIDList holding one status line per attempt, and SQL
 * replies with a GenericSqlResponse. The other operations reply with a disposition report, and an
 * unknown trigger gets E_unsupported.
 */
package com.sap.uddi.element.api.admin;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.replication.DoPing;
import com.sap.uddi.element.response.admin.GenericSqlResponse;
import com.sap.uddi.element.response.admin.OperatorNodeIDList;
import com.sap.uddi.element.response.replication.OperatorNodeID;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.RequestManager;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.CRConsumer;
import com.sap.uddi.server.replication.CRUpdater;
import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.server.replication.ReplicationException;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.xml.SoapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

// ---------------------------------------------------------------------
/**
 *  Allows 'triggering/measuring' some UDDI 'hidden' elements.
 */
// ---------------------------------------------------------------------
public class GenericTrigger extends AbstractRequest { 
  /**
   * Trigger names are compared with equals in run, so a request must use exactly this spelling and
   * case.
   */
  private static final String TRIGGER_GET_CR = "get_changeRecords";
  private static final String TRIGGER_PING = "do_ping";
  private static final String TRIGGER_UPDATER = "updater";
  private static final String TRIGGER_SQL = "sql";
  private static final String TRIGGER_HWM = "hwm";

  private static final String TRIGGER_KILL = "kill";
  private static final String TRIGGER_SHUTDOWN = "shutdown";
  private static final String TRIGGER_RESTART = "restart";
  private static final String TRIGGER_STOP_REQ = "stop_req";
  private static final String TRIGGER_START_REQ = "start_req";
  private static final String TRIGGER_RESETDB = "resetDB";
  private static final String TRIGGER_LOAD = "load";

  public GenericTrigger() {
    tag = "generic_trigger";
    setNameSpaceURI("urn:uddi-sap-com:admin_api");
  }
  @Override
  public int getApiSet() { return 5; }
  @Override
  public Response makeNewResponse() { return null; }
  @Override
  public Response run()  throws Exception {
    Server.getBooleanProperty("debug.security");
    // The first matching test returns, and a value matching none of them falls through to the
    // E_unsupported report at the end.
    String trigger  = getSimpleChildValue("trigger");
    if(trigger.equals(TRIGGER_PING))       return trigger_ping();
    if(trigger.equals(TRIGGER_GET_CR))     return trigger_get_changeRecords();
    if(trigger.equals(TRIGGER_UPDATER))    return trigger_updater();
    if(trigger.equals(TRIGGER_SQL))        return trigger_sql(getRequestContext().getSqlTransaction());
    if(trigger.equals(TRIGGER_HWM))        return trigger_hwm();
    if(trigger.equals(TRIGGER_KILL)) {
                  String endMsg = "==== TERMINATING SERVER FROM ADMIN KILL COMMAND ====";
                  Logger.logEverywhere(endMsg, true);
                  // System.exit(0) ends the JVM, so normally no reply reaches the caller and the
                  // return below is not reached.
                  System.exit(0);
                  return null;
    }
    if(trigger.equals(TRIGGER_SHUTDOWN)) {
                  String endMsg = "==== STOPPING SERVER FROM ADMIN SHUTDOWN COMMAND ====";
                  Logger.logEverywhere(endMsg, true);
                  Server.shutdown();
                  return SoapUtils.makeDispositionReport(
                                  10200,
                                  "E_success","bravo",rc);
    }
    if(trigger.equals(TRIGGER_RESTART)) {
                  String endMsg = "==== RESTARTING SERVER FROM ADMIN RESTART COMMAND ====";
                  Logger.logEverywhere(endMsg, true);
                  // The mode is read before shutdown so that start brings the server back in the
                  // same running mode.
                  int mode = Server.getRunningMode();
                  Server.shutdown();
                  Server.start(mode);
                  return SoapUtils.makeDispositionReport(
                                  10200,
                                  "E_success","bravo",rc);
    }
    if(trigger.equals(TRIGGER_START_REQ)) {
                  String endMsg = "==== STARTING REQUEST MANAGER FROM ADMIN START COMMAND ====";
                  Logger.logEverywhere(endMsg, true);
                  RequestManager.start();
                  return SoapUtils.makeDispositionReport(
                                  10200,
                                  "E_success","bravo",rc);
    }
    if(trigger.equals(TRIGGER_STOP_REQ)) {
                  String endMsg = "==== STOPPING REQUEST MANAGER FROM ADMIN STOP COMMAND ====";
                  Logger.logEverywhere(endMsg, true);
                  RequestManager.stop();
                  return SoapUtils.makeDispositionReport(
                                  10200,
                                  "E_success","bravo",rc);
    }
    return SoapUtils.makeDispositionReport(
                      10500,
                      "E_unsupported",
                      "unsupported admin msg.",
                      rc);
  }
  /**
   * Collects up to five target URLs from param1 to param5, skipping absent ones, and falls back to
   * ReplicationServices.getOperatorUrls when none are given. Each URL is pinged attr1 times with a
   * fresh DoPing. A reply that is an OperatorNodeID gets the round-trip time appended, so node id
   * N answering after 42 ms reads "N time=42ms". Replies of other types are dropped. A failed ping
   * adds a "FAILURE on <url>" entry and the loop carries on with the next attempt.
   */
  private Response trigger_ping()  throws Exception {
    // ==== retrieve optional URLs to be pinged
    String urls[] = null;
    List lurls = new ArrayList();
    for(int i = 1; i <= 5; i++) {
      String p = getSimpleChildValue("param"+i);
      if(p != null) lurls.add(p);
    }
    if(lurls.size() > 0) urls = (String[])lurls.toArray(new String[lurls.size()]);
    int nbping = 1;
    // A missing or non-integer attr1 keeps nbping at 1. A zero or negative value makes the inner
    // loop send no pings at all.
    try { nbping = Integer.parseInt(getAttributeValue("attr1")); } catch (Exception ign) {}
    if(urls == null || urls.length == 0) urls = ReplicationServices.getOperatorUrls();
    OperatorNodeIDList	resp = new OperatorNodeIDList();
    for(int i = 0; i < urls.length; i++) {
                  for(int j = 1; j <= nbping; j++) {
                  DoPing req = new DoPing("urn:uddi-org:repl");
                  RCM.logInfo("Pinging "+urls[i]+" ...");
                  try {
                                  // Only the sendSoapRequest call is timed, in wall-clock
                                  // milliseconds.
                                  long go = System.currentTimeMillis();
                                  Parsable pong = 
                                        SoapUtils.sendSoapRequest(req, urls[i],
                                                                  true,
                                                                  false
                                                                  );
                                  long delay = System.currentTimeMillis() - go;
                                  if(pong instanceof OperatorNodeID) {
                                          String nodeId = ((OperatorNodeID)pong).getValue();
                                          ((OperatorNodeID)pong).setValue(nodeId+" time="+delay+"ms");
                                          resp.addChild(pong);
                                        } 
                  } catch (Exception e) {
                    RCM.logWarning("Failed to do_ping "+urls[i]+
                                   " due to this exception:"+e);
                    OperatorNodeID dummy = new OperatorNodeID();
                    dummy.setValue("FAILURE on "+urls[i]);
                    resp.addChild(dummy);
                  }
                }
    }
    return resp;
  }
  /**
   * Gathers URLs like trigger_ping but falls back to ReplicationServices.getProviderNodesUrls.
   * attr1 becomes the limit passed to CRConsumer.getChangeRecords, defaulting to 0 when absent or
   * invalid. Each node adds a success or "FAILED" line to the reply, not the change records
   * themselves. Only ReplicationException is caught per node, so any other exception ends the
   * whole call.
   */
  private Response trigger_get_changeRecords()  throws Exception {
    // ==== retrieve optional node URLs to request CRs from
    String urls[] = null;
    List lurls = new ArrayList();
    for(int i = 1; i <= 5; i++) {
      String p = getSimpleChildValue("param"+i);
      if(p != null) lurls.add(p);
    }
    if(lurls.size() > 0) urls = (String[])lurls.toArray(new String[lurls.size()]);
    int respLimCount = 0;
    try { respLimCount = Integer.parseInt(getAttributeValue("attr1")); } catch (Exception ign) {}
    if(urls == null || urls.length == 0) urls = ReplicationServices.getProviderNodesUrls();
    OperatorNodeIDList	resp = new OperatorNodeIDList();
    for(int i = 0; i < urls.length; i++) {
                  try {
                    RCM.logInfo("Sending get_CR to "+urls[i]+" ...");
                    CRConsumer.getChangeRecords(urls[i], // node url
                                                 respLimCount, // user limit on CRs to be received
                                                 null
                                                );
                    OperatorNodeID dummy = new OperatorNodeID();
                    dummy.setValue("Successfull get_CR with "+urls[i]);
                    resp.addChild(dummy);
                  } catch (ReplicationException re) {
                    RCM.logError("Failed get_CR to "+urls[i]+" "+re.getMessage());
                    OperatorNodeID dummy = new OperatorNodeID();
                    dummy.setValue("FAILED get_CR with "+urls[i]);
                    resp.addChild(dummy);
                  }
    }
    return resp;
  }
  /**
   * Runs the updater's pending updates once, inside this request. A ReplicationException becomes
   * an E_fatalError report with its message, and other exceptions propagate.
   */
  private Response trigger_updater()  throws Exception {
    try { CRUpdater.getUpdater().doPendingUpdates();  } 
      catch (ReplicationException re) {
        return SoapUtils.makeDispositionReport(
                                10500,
                                "E_fatalError",
                                re.getMessage(),rc);
      }
    return SoapUtils.makeDispositionReport(
                                10200,
                                "E_success","bravo",rc);
  }
  /**
   * Executes param1 in the request's transaction. A first pass parses the text to decide between
   * query and statement and, for a SELECT, derives the column names and types used to read each
   * row. Any exception in that pass, such as an empty token list or a FROM with nothing after it,
   * gives the same invalid-command report. Query rows become "record" elements with one child per
   * column.
   */
  private Response trigger_sql(SqlTransaction trans) throws Exception {
    String req = getSimpleChildValue("param1");
    if ((req == null) || (req.trim().length() == 0))
      return SoapUtils.makeDispositionReport(
                                       10500,
                                       "E_fatalError",
                                       "No valid SQL command specified as param1",
                                       rc);
    String[] colNames = null;
    String[] colTypes = null;
    boolean isaQuery;
    try {
      // ==== Parsed SQL statement: 1st token is SQL command
      List cols = new ArrayList();
      // Splitting is on whitespace only, so "A,B" stays one token and parentheses stay attached to
      // names. Parsing uses this uppercase copy, while req keeps its original case for execution.
      StringTokenizer st = new StringTokenizer(req.toString().toUpperCase().trim());
      List parsedSql = new ArrayList();
      while (st.hasMoreTokens())
        parsedSql.add(st.nextToken());
      String cmd = (String) parsedSql.get(0);
      isaQuery = "SELECT".equals(cmd.toUpperCase());
      String tabName = null;
      if (isaQuery) {
        Iterator it = parsedSql.iterator();
        // tabName is the token right after the first FROM, so "SELECT ID, NAME FROM T WHERE ..."
        // gives "T".
        while (tabName == null && it.hasNext()) {
          String token = (String) it.next();
          if ("FROM".equals(token.toUpperCase())) {
            tabName = (String) it.next();
          }
        }
        colTypes = Schema.getColTypes(tabName);
        int colPos = 1;
        String col1 = (String) parsedSql.get(colPos);
        // For "SELECT * FROM T" the column names come from the fourth token, T. The first "*" in
        // req is replaced by the listed names, so with columns A and B the query becomes "SELECT
        // A, B  FROM T". This keeps the result order aligned with colNames and with the full-table
        // colTypes from above.
        if (col1.trim().equals("*")) {
          colNames = Schema.getColNames((String) parsedSql.get(3));
          StringBuffer sb = new StringBuffer();
          for (int i = 0; i < colNames.length; i++) {
            sb.append(colNames[i]);
            sb.append(i == colNames.length - 1 ? " " : ", ");
          }
          int starPos = req.indexOf("*");
          req = req.substring(0, starPos) + sb + req.substring(starPos + 1, req.length());
        } else if (col1.trim().equals("COUNT(*)"))  {
          colNames = new String[] {"Count"};
          colTypes = new String[] {"N"};
        } else if (col1.trim().startsWith("MAX(")) {
          colNames = new String[] {"Max"};
          colTypes = typesFor(tabName, new String[] {aggCol(col1)});
        } else if (col1.trim().startsWith("MIN("))  {
          colNames = new String[] {"Min"};
          colTypes = typesFor(tabName, new String[] {aggCol(col1)});
        } else {
          String col;
          do {
            col = ((String) parsedSql.get(colPos)).trim();
            colPos++;
            if (col.endsWith(","))
              col = col.substring(0, col.length() - 1);
            if (!col.equals("FROM")) 
              cols.add(col);
          } while(!col.equals("FROM"));
            colNames = (String[]) cols.toArray(new String[cols.size()]);
            colTypes = typesFor(tabName, colNames);
        }
      }
    } catch (Exception e) {
      return SoapUtils.makeDispositionReport(
                                       10500,
                                       "E_fatalError",
                                       "No valid SQL command specified as param1",
                                       rc);
    }
    GenericSqlResponse resp = new GenericSqlResponse();
    try {
      System.out.println("Running query: " + req);
      if (isaQuery) {
        SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.DB, req.toString());
        SqlQuery findq = selectDesc.createQuery(trans);
        try {
        SqlResultSet res = findq.query();
        // Columns are read without an index, in colNames order, so every column must be read once
        // per row to keep the positions aligned. D values become timestamp text. CL bytes are
        // decoded as UTF-16BE when db.unicode is set, and with the platform default charset
        // otherwise.
        while (res.getNextRow()) {
          ComplexParsable rec = ElementFactory.tagToComplexElem("record");
          for (int c = 0; c < colNames.length; c++) {
            String val = null; 
            if (colTypes[c].startsWith("VC")) {
              val = res.getString();
            } 
            else if (colTypes[c].equals("D")) {
              java.sql.Timestamp ts = res.getTimestamp();
              val = (ts == null) ? null : ts.toString();
            } 
            else if (colTypes[c].equals("CL")) {
              byte[] b =   res.getBytes();
              val = (b == null) ? null : Server.getBooleanProperty("db.unicode") ? new String(b,"UTF-16BE") : new String(b);
            } else {
              val = res.getString(); // numbers (K, N, BO) as text; every column is read, so the next read gets the next column
            }
            rec.setSimpleChildValue(colNames[c], val);
          }
          resp.addChild(rec);
        }
        } finally {
          // Closing in finally releases the query even when reading a row throws.
          findq.close();
        }
      } else {
        // Non-SELECT commands run as statements, and the integer returned by execute goes into the
        // result child. No commit is issued here; that is left to the request's transaction.
        SqlStatementDescr stmtDesc = new SqlStatementDescr(Schema.DB, req);
        SqlStatement stmt = stmtDesc.createStatement(trans);
        int result = stmt.execute();
        resp.setSimpleChildValue("result", String.valueOf(result));
      }
    } catch (Exception e) {
      e.printStackTrace();
      return SoapUtils.makeDispositionReport(
                                       10500,
                                       "E_fatalError",
                                       "Failed to run Sql query:" + e.getMessage(),
                                       rc);
    }
    return resp;
  }
  /**
   * For each requested name, finds the table column with the same name ignoring case and returns
   * its type, or "N" when none matches. If the schema lists a name twice, the last match wins. For
   * example, names {"seq"} on a table whose SEQ column has type "K" give {"K"}.
   */
  private static String[] typesFor(String tabName, String[] names) throws Exception {
    String[] allNames = Schema.getColNames(tabName);
    String[] allTypes = Schema.getColTypes(tabName);
    String[] types = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      types[i] = "N";
      for (int j = 0; j < allNames.length; j++)
        if (allNames[j].equalsIgnoreCase(names[i])) types[i] = allTypes[j];
    }
    return types;
  }
  /**
   * Returns the trimmed text between the four-character prefix and the first ")", so "MAX( SEQ )"
   * gives "SEQ". A missing ")" takes the rest of the string.
   */
  private static String aggCol(String col) {
    String s = col.trim();
    int end = s.indexOf(')');
    return s.substring(4, end < 0 ? s.length() : end).trim();
  }
  /**
   * Recipients come from param1 to param5, or from the configured mail.status.recipient values
   * when none are given. The success report is returned whenever reportOperatorsHWM returns.
   */
  private Response trigger_hwm()  {
    // ==== retrieve optional e-mail recipients
    List elst = new ArrayList();
    for(int i = 1; i <= 5; i++) {
      String p = getSimpleChildValue("param"+i);
      if(p != null) elst.add(p);
    }
    if(elst.size() == 0)
      // ==== fall back to the configured recipients
      elst = Arrays.asList(Server.getProperties("mail.status.recipient"));
    String email[] = (String[])elst.toArray(new String[elst.size()]);
    ReplicationServices.reportOperatorsHWM(email);
    return SoapUtils.makeDispositionReport(
                      10200,
                      "E_Success",
                      "Bravo", 
                      rc);
  }
}
