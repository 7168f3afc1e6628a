/*
 * Stores, reads and activates rows of the account table, keyed by the lower-cased account name.
 * save looks the name up to choose between update and insert, and generates a new id, db key and
 * session token only for new accounts. It then copies the Account's child values into a record and
 * writes the final id and token back into the Account. load reads by name through the caller's
 * transaction, or through one it opens and commits itself. activateAccount finds the row matching
 * name and token and sets its status to "A", rethrowing database failures as
 * IllegalStateException.
 */
package com.sap.uddi.helpers.database;

import com.sap.uddi.element.main.Account;
import com.sap.uddi.helpers.database.gen.ACCOUNT_con;
import com.sap.uddi.helpers.database.gen.ACCOUNT_dal;
import com.sap.uddi.helpers.database.gen.ACCOUNT_rec;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.AccountConstants;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.sql.UUID;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * Helper class for crud operation on Account table.
 */
public class AccountDBHelper implements AccountConstants {

      /**
       * Used as both the log text and the exception message when activateAccount hits a lock
       * timeout.
       */
      private static final String TXT_CONCURRENT_ACCESS = "Concurrent access conflict.";

      /**
       * Reported by save when the name is taken by an account with a different id.
       */
      private static final String NAME_ALREADY_EXISTS = "The user name already exists, please choose another one";

      /**
       * The name child must be non-null because it is lower-cased before any check; level and
       * flags must parse as numbers unless the running mode is 2.
       */
      public static void save(Account account, RequestContext rc) throws SQLException {
            // may be a insert or an update ...
            long dbkey = 0;
            String name = account.getSimpleChildValue("name");
            // Lower-casing here, in load and in activateAccount makes names case-insensitive, so
            // "Alice" and "alice" refer to the same row.
            name = name.toLowerCase();
            String id = account.getAttributeValue("id");
            String token = account.getSimpleChildValue("token");
            boolean isAnUpdate = false;
            // The name is bound to the single placeholder of whereName; a row comes back with
            // dbkey then id, in the column order of doesNameAlreadyExists.
            SqlQuery query = doesNameAlreadyExists.createQuery(rc.getSqlTransaction());
            try {
            query.setString(name); // search on name ...
            SqlResultSet rs = query.query();
            if (rs.getNextRow()) { // name exists, we may update ...
                  dbkey = rs.getLong();
                  String accID=rs.getString();
                  // In running mode 2 the stored id replaces the incoming one, so an existing name
                  // is always treated as an update.
                  if(Server.getRunningMode()==2){
                        //when running in bridge mode, account ids are set based on db entries
                        account.setAttribute("id", accID);
                        id=accID;
                  }
                  // Ids are compared ignoring case; a null incoming id with an existing name
                  // counts as a conflict, not an update.
                  if (null != id && accID.equalsIgnoreCase(id)) { // same name + same id --> ok
                        isAnUpdate = true;
                  } else { // same name but different ids --> not ok
                        UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError, NAME_ALREADY_EXISTS));
                  }
            }
            } finally {
                  // The query is closed even when the name conflict is reported above.
                  query.close();
            }
            // prepare the ACCOUNT_rec ...
            ACCOUNT_rec accRec = new ACCOUNT_rec();
            // No row matched, so any id and token the caller supplied are discarded and fresh ones
            // are used.
            if (!isAnUpdate) {
                  //create a new account, generate id and token
                  id = new UUID().getString(false);
                  dbkey = Schema.DB_KEY.getNextValue();
                  token = SessionDBHelper.getSessionToken();
            }
            accRec.set_dbkey(dbkey);
            accRec.set_id(id);
            accRec.set_name(name);

            // In running mode 2 the level and flags are not set on the record; load then takes the
            // level from the web application server instead.
            if (Server.getRunningMode() != 2) {
                  accRec.set_lev(Short.parseShort(account.getSimpleChildValue("level")));
                  accRec.set_flags(Integer.parseInt(account.getSimpleChildValue("flags")));
            }
            accRec.set_status(account.getSimpleChildValue("status"));
            accRec.set_typ(account.getSimpleChildValue("type"));
            accRec.set_lang(account.getSimpleChildValue("lang"));
            accRec.set_email(account.getSimpleChildValue("email"));
            accRec.set_fullname(account.getSimpleChildValue("fullname"));
            accRec.set_address(account.getSimpleChildValue("addressLine"));
            accRec.set_phone(account.getSimpleChildValue("phone"));
            accRec.set_pw(account.getSimpleChildValue("pw"));
            accRec.set_token(token);
            if (isAnUpdate) {
                  // The update targets the db key found by the name lookup, so the row keeps its
                  // original key.
                  ACCOUNT_dal.update(rc.getSqlTransaction(), accRec);
            } else {
                  ACCOUNT_dal.insert(rc.getSqlTransaction(), accRec);
            }

            // store account id and token into received account DTO.
            account.setAttribute("id", id);
            // Writing the id and token back lets the caller see the values generated for a new
            // account.
            account.setSimpleChildValue("token", token);
      }

      /**
       * Returns null when the name is null or no stored record is found; a null transaction makes
       * the method open and commit its own.
       */
      public static Account load(SqlTransaction trans, String name) throws SQLException {
            Account result = null;
            if (name == null)
                  return null;

            name = name.toLowerCase();

            SqlExpression where = new SqlExpression(Schema.ACCOUNT_name, SqlEnum.IS_EQUAL, name);
            SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.ACCOUNT, Schema.ACCOUNT_dbkey, null, where);
            boolean newTrans = false;
            if (trans == null) {
                  trans = Schema.DB.getTransaction(500);
                  newTrans = true;
            }
            try {
            SqlQuery findq = selectDesc.createQuery(trans);
            long dbKey;
            try {
                  SqlResultSet res = findq.query();
                  // A key of 0 stands in when no row matches; an Account is built only if the read
                  // below returns a record.
                  dbKey = res.getNextRow() ? res.getLong() : 0;
            } finally {
                  findq.close();
            }

            ACCOUNT_rec rec = ACCOUNT_dal.read(trans, dbKey);
            if (rec != null) {
                  result = new Account();
                  result.setAttribute("id", rec.get_id());
                  result.setSimpleChildValue("name", rec.get_name());
                  int level;
                  // In running mode 2 the stored level is ignored and the level is fetched by name
                  // from the web application server.
                  if (Server.getRunningMode() == 2) {
                        //account level is loaded from Web AS
                        level = com.sap.uddi.server.SecurityManager.getUserLevelFromWebAS(rec.get_name());
                  } else {
                        level = rec.get_lev();
                  }
                  result.setSimpleChildValue("level", String.valueOf(level));
                  result.setSimpleChildValue("flags", String.valueOf(rec.get_flags()));
                  result.setSimpleChildValue("status", rec.get_status());
                  result.setSimpleChildValue("type", rec.get_typ());
                  result.setSimpleChildValue("lang", rec.get_lang());
                  result.setSimpleChildValue("email", rec.get_email());
                  result.setSimpleChildValue("fullname", rec.get_fullname());
                  result.setSimpleChildValue("addressLine", rec.get_address());
                  result.setSimpleChildValue("phone", rec.get_phone());
                  result.setSimpleChildValue("pw", rec.get_pw());
                  result.setSimpleChildValue("token", rec.get_token());
                  // The db key is carried on the returned Account in addition to the serialized
                  // fields.
                  result.setDbKey(rec.get_dbkey());
            }
            } finally {
                  // Only a transaction opened here is committed, and this also happens when the
                  // query fails; a caller's transaction is left for the caller to finish.
                  if (newTrans) trans.commit(); // don't forget the commit
            }
            return result;
      }

      public static void activateAccount(String name, String token, RequestContext rc) {
            String methodTag = "*METHOD* ",
                    msg = "Account Name or Token is invalid";
            // Both values are checked before lower-casing, and the same message is used as for a
            // failed match, so the caller cannot tell which value was wrong.
            if (name == null || token == null) {
                  throw new UserInputException(UDDIError.EX_fatalError, msg);
            }
            long dbKey = 0;
            name = name.toLowerCase();
            try {
                  SqlQuery query = getAccountDbKey.createQuery(rc.getSqlTransaction());
                  try {
                        // Name then token, in the placeholder order of whereTokenAndName (name AND
                        // token).
                        query.setString(name);
                        query.setString(token);
                        SqlResultSet res = query.query();
                        if (res.getNextRow()) {
                              dbKey = res.getLong();
                        } else {
                              throw new UserInputException(UDDIError.EX_fatalError, msg);
                        }
                  } finally {
                        query.close();
                  }
                  SqlStatement stmt = updateAccount.createStatement(rc.getSqlTransaction());
                  try {
                        // Parameters bind in statement order: the new status for the STATUS column
                        // first, then the db key for whereAccDbKey.
                        stmt.setString("A");
                        stmt.setLong(dbKey);
                        stmt.execute();
                  } finally {
                        stmt.close();
                  }
            } catch (SQLException ex) {
                  SqlMonitor.dump_to_log("activateAccount");
                  // Lock timeouts are logged at level 400 as concurrent access, and other SQL
                  // errors at 500 with lock diagnostics; both become IllegalStateException so
                  // callers see one exception type.
                  if (!SqlUtil.isLockTimeout(ex)) {
                        // database problem other than a lock timeout.
                        Logger.PROBLEM_LOG.caught(500,
                                methodTag + "Caught and will re-throw as IllegalStateException.",
                                null, ex,
                                "dbKey : " + dbKey,
                                "couldNotLock() : " + SqlUtil.couldNotLock(ex),
                                "isLockCollision() : " + SqlUtil.isLockCollision(ex));
                        throw new IllegalStateException("Illegal state detected. Problem has been reported.");
                  } else {
                        // lock timeout: concurrent access.
                        Logger.PROBLEM_LOG.caught(400,
                                methodTag + TXT_CONCURRENT_ACCESS,
                                null, ex, "dbKey : " + dbKey);
                        throw new IllegalStateException(TXT_CONCURRENT_ACCESS);
                  }
            }
      }

      // statements used for name lookup and activation ...
      private static final SqlExpression whereName = new SqlExpression(ACCOUNT_con.ACCOUNT_NAME, SqlEnum.IS_EQUAL, (String) null);
      /**
       * The null values leave these expressions as placeholders that each query fills in with
       * setString.
       */
      private static final SqlExpression whereToken = new SqlExpression(ACCOUNT_con.ACCOUNT_TOKEN, SqlEnum.IS_EQUAL, (String) null);
      /**
       * Must come after whereName and whereToken, because static fields are initialized in
       * declaration order.
       */
      private static final SqlExpression whereTokenAndName = new SqlExpression(whereName, SqlEnum.AND, whereToken);

      /**
       * Selects dbkey and id by name; save reads them in that order.
       */
      private static final SqlQueryDescr doesNameAlreadyExists =
              new SqlQueryDescr(ACCOUNT_con.ACCOUNT_TABLE, new SqlColumn[]{ACCOUNT_con.ACCOUNT_DBKEY, ACCOUNT_con.ACCOUNT_ID}, null, whereName);
      /**
       * Used only by activateAccount to find the db key of the row matching both name and token.
       */
      private static final SqlQueryDescr getAccountDbKey =
              new SqlQueryDescr(ACCOUNT_con.ACCOUNT_TABLE, ACCOUNT_con.ACCOUNT_DBKEY, null, whereTokenAndName, null, 256);

      /**
       * The "?" placeholder receives the db key bound second in activateAccount.
       */
      private static final SqlExpression whereAccDbKey = new SqlExpression(ACCOUNT_con.ACCOUNT_DBKEY, SqlEnum.IS_EQUAL, "?");
      /**
       * Updates only the STATUS column of the row whose db key is bound.
       */
      private static final SqlStatementDescr updateAccount = new SqlStatementDescr(
              27,
              ACCOUNT_con.ACCOUNT_TABLE,
              new SqlColumn[]{ACCOUNT_con.ACCOUNT_STATUS},
              whereAccDbKey);

}
