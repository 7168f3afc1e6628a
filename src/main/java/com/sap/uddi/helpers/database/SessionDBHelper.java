/*
 * Issues, checks and discards session auth tokens stored in the SESSION table, and counts a
 * requestor's published elements against per-level tier limits. getAuthToken verifies the account
 * (through SecurityManager when running mode is 2, otherwise by comparing the stored password),
 * then inserts a token row through save. checkAuthToken first purges expired rows, then resolves
 * the token to an account and puts its id and level on the RequestContext. checkTierLimits reads
 * that level, so it depends on checkAuthToken having run for the same request.
 */
package com.sap.uddi.helpers.database;

import com.sap.uddi.element.main.Account;
import com.sap.uddi.helpers.database.gen.ACCOUNT_con;
import com.sap.uddi.helpers.database.gen.ACCOUNT_dal;
import com.sap.uddi.helpers.database.gen.ACCOUNT_rec;
import com.sap.uddi.helpers.database.gen.SESSION_con;
import com.sap.uddi.helpers.database.gen.SESSION_dal;
import com.sap.uddi.helpers.database.gen.SESSION_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.SessionConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SessionDBHelper implements SessionConstants {

	/**
	 * In running mode 2, a user accepted by SecurityManager skips the password comparison, and a
	 * missing UDDI account is created on the fly. In other modes the stored password must match.
	 * Only accounts whose status is "A" get a token; other statuses raise an error.
	 */
	public static String getAuthToken(String accountName, String password, RequestContext rc) throws SQLException {

		boolean webASOk=false;
		if (Server.getRunningMode()==2) {
			if (!com.sap.uddi.server.SecurityManager.isaValidWebASUser(accountName, password)) {
				Logger.UDDI_LOG.info("getAuthToken denied, user "+ accountName +" is not trusted by Web AS");
				UDDIError.dothrow(new UserInputException(UDDIError.EX_unknownUser));
			} else {
				webASOk=true;
			}
		}

		String authToken = null;
		SqlQuery query = queryDescrGetAccountDBKey.createQuery(rc.getSqlTransaction());
		// Lowercasing before binding the parameter makes "Alice" and "alice" find the same account
		// row.
		accountName = accountName.toLowerCase(); // names are not case sensitive

		query.setString(accountName);
		SqlResultSet rs = query.query();
		// An empty result means the name is unknown. Only a user already accepted by
		// SecurityManager gets an account created; anyone else is rejected.
		if (!rs.getNextRow()) {
			if (webASOk) {
				Logger.UDDI_LOG.warn("Web AS/UDDI discrepancy!!! User "+ accountName +"is trusted by Web AS but unknown to UDDI.");
				Logger.UDDI_LOG.warn("Creating Uddi account on the fly for WebAS user: " + accountName);
				// user is allowed by Web AS, create UDDI account
				Account acc = new Account();
				acc.setAttribute("id","");
				acc.setSimpleChildValue("name",accountName);
				acc.setSimpleChildValue("status","A");
				acc.setSimpleChildValue("flags","0");
				AccountDBHelper.save(acc, rc);
				// The query is run again so that rs holds the newly saved account's row before its
				// columns are read below.
				rs=query.query();	/*the rs set changes after saving acct so reread*/
				rs.getNextRow();
			} else {
				UDDIError.dothrow(new UserInputException(UDDIError.EX_unknownUser));
			}
		}
			// The reads must follow the column order declared in queryDescrGetAccountDBKey: dbkey,
			// password, status.
			long dbKey = rs.getLong();
			String passwordFromDB = rs.getString();
			if ((!webASOk) && (password.equals(passwordFromDB) == false))
				UDDIError.dothrow(new UserInputException(UDDIError.EX_unknownUser));

			String status = rs.getString();
			if (status.equals("A")) {
				authToken = getSessionToken();
				save(rc.getSqlTransaction(), dbKey, authToken);
				return authToken;
			} else {
				throw new UserInputException(UDDIError.EX_fatalError, "Please activate account");
			}

	}

	/**
	 * Removes the given authToken from the database
	 * 
	 */
	public static void discardAuthToken(String authToken, RequestContext rc) {
		SESSION_dal.delete(rc.getSqlTransaction(), authToken);
	}

	/**
	 * Used by get_authToken to store authToken into database
	 * 
	 */
	private static void save(SqlTransaction trans, long parentDbKey, String authToken) {
		// The expiry is stored as an absolute millisecond time. For example, with now at 1,000,000
		// and a timeout of 3,600,000, timeout becomes 4,600,000, and deleteOldSessions removes the
		// row once it runs at 4,600,000 or later.
		int sessionTimeout = Server.getIntProperty("session.timeout.ms");
		long time = System.currentTimeMillis();

		SESSION_rec ses_rec = new SESSION_rec();
		ses_rec.set_parent_dbkey(parentDbKey);
		ses_rec.set_token(authToken);
		ses_rec.set_timeout(time + sessionTimeout);
		ses_rec.set_created(com.sap.uddi.util.TimeUtil.getTimestamp());
		SESSION_dal.insert(trans, ses_rec);
	}

	/**
	 * This method is used by the dispatcher to check that the token sent comes
	 * from an existing session
	 * 
	 * @param authToken
	 */
	public static void checkAuthToken(String authToken, RequestContext rc) {
		/* fail if no auth token is specified */
		if (authToken == null || authToken.trim().length() < 1) {
			// A null, empty or whitespace-only token is rejected before any database access.
			UDDIError.dothrow(new UserInputException(UDDIError.EX_authTokenRequired));
		}
		
		/* first delete timed out sessions from DB */
		deleteOldSessions(rc.getSqlTransaction());


		// deleteOldSessions has just run, so an expired token is no longer in the table and ends
		// in the else branch below.
		SESSION_rec ses_rec = SESSION_dal.read(rc.getSqlTransaction(), authToken);
		if (ses_rec != null) {
			long dbKey = ses_rec.get_parent_dbkey();
			// we are going to get some information from the account

			ACCOUNT_rec account = ACCOUNT_dal.read(rc.getSqlTransaction(), dbKey);

			rc.setRequestorID(account.get_id());

			// In running mode 2 the level comes from SecurityManager for the account name rather
			// than from the stored lev column.
			if (Server.getRunningMode()==2) {
				rc.setRequestorLevel(new Long(com.sap.uddi.server.SecurityManager.getUserLevelFromWebAS(account.get_name())));
			} else {
				rc.setRequestorLevel(new Long(account.get_lev()));
			}

		} else {
			/* debug auth token */
				if (Server.getBooleanProperty("debug.security") 
				   	&& authToken.equals("wovo")){
				 rc.setRequestorID("wovo");//supertesteur ID
				 rc.setRequestorLevel(new Long(9000L));//Admin Level
				 return;
			}
			UDDIError.dothrow(new UserInputException(UDDIError.EX_authTokenRequired));
		}
	}

	/** delete old sessions */
	private static void deleteOldSessions(SqlTransaction trans) {
		// Rows whose timeout is less than or equal to this instant are deleted, so a token expires
		// exactly at its stored time.
		long timeout = System.currentTimeMillis();

		try {
			SqlStatement stmt = removeTimedOutAuthToken.createStatement(trans);
			stmt.setLong(timeout);
			int res = stmt.execute();
			if (res < 0) {
				UDDIError.dothrow(new RuntimeException("Was unable to delete old sessions"));
			}
		}

		catch (SQLException exception) {
			// An SQLException is logged and turned into a fatal UDDIException, which ends the
			// calling checkAuthToken.
			Logger.UDDI_LOG.caught(600, "Unexpected problem occurs when deleting old sessions", exception);
			UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError));
		}
	}

	/* SQL Description */
	private static final SqlExpression whereNameIs = new SqlExpression(ACCOUNT_con.ACCOUNT_NAME, SqlEnum.IS_EQUAL, (String) null);
	/**
	 * Selects the dbkey, password and status for a given account name; whereNameIs supplies the
	 * name condition that getAuthToken binds.
	 */
	private static final SqlQueryDescr queryDescrGetAccountDBKey = new SqlQueryDescr(ACCOUNT_con.ACCOUNT_TABLE, new SqlColumn[] {
			ACCOUNT_con.ACCOUNT_DBKEY, ACCOUNT_con.ACCOUNT_PW, ACCOUNT_con.ACCOUNT_STATUS }, null, whereNameIs);

	/* STATEMENT SCHEMA for removeTimedOutAuthToken */
	private static final SqlExpression whereTimeout = new SqlExpression(SESSION_con.SESSION_TIMEOUT, SqlEnum.IS_LESS_OR_EQUAL, "?");
	// Delete SESSION where SESSION.timeout <= ?
	private static final SqlStatementDescr removeTimedOutAuthToken = new SqlStatementDescr(416, SESSION_con.SESSION_TABLE,
			SESSION_con.SESSION_TABLE.getCols(), whereTimeout);

	static private final SecureRandom rand = new SecureRandom();

	/**
	 * generate an authentication token.
	 * 
	 * @return authToken an authentication token.
	 */
	static String getSessionToken() {
		// The current time is ORed into a random long, and the result is written in base 36. For
		// example, 35 becomes "z", and a negative result keeps a leading minus sign.
		long val = System.currentTimeMillis();
		val = val | rand.nextLong();
		return Long.toString(val, 36);
	}

	/*------------------------------
	 Tier level management
	 ---*/
	static final private Map tierLimits;
	static {
		// Maps a requestor level to an int array of limits indexed as used by checkTierLimits: 0
		// businesses, 1 services, 2 bindings, 3 tModels, 4 publisher assertions. A value of -1
		// means unlimited. Only levels 0, 100, 999 and 9000 have entries.
		tierLimits = new HashMap();
		tierLimits.put(new Long(100L), SessionConstants.TIER1_LIMITS);
		tierLimits.put(new Long(999L), SessionConstants.ADMIN_LIMITS);
		tierLimits.put(new Long(9000L), SessionConstants.ADMIN_LIMITS);
		tierLimits.put(new Long(0L), SessionConstants.ANON_LIMITS);
	}

	private static int getTierLimit(Long level, int limitType) {
		// Looks the level up in tierLimits and returns the entry for limitType. A level missing
		// from the map yields null, and indexing it throws.
		return ((int[]) tierLimits.get(level))[limitType];
	}

	/**
	 * Check to see if the user's tier limits are respected. This is called
	 * before saving a structure.
	 * 
	 * @param String
	 *            sCallee - Name of the save_ function that call us
	 * @param RequestContext
	 *            rc
	 * @return null if limits OK, or String explain limit exceeded.
	 */
	public static String checkTierLimits(String sCallee, RequestContext rc) throws SQLException {
		Long beCount, bsCount, btCount, tmCount, paCount;
		long nbBeAuthorized, nbBsAuthorized, nbBtAuthorized, nbTmAuthorized, nbPaAuthorized;
		Long[] beDbkeysList;
		Long[] bsDbkeysList;
		Long requestorLevel = rc.getRequestorLevel();
		String currentAccID = rc.getRequestorID();
		String currentOperID = Server.getOperatorId();
		int i, j;

		// Publisher-assertion and tModel saves check only their own count and return early.
		// save_business checks the business count and then continues to the service and binding
		// checks. Any other callee goes straight to those checks.
		if (sCallee.endsWith("_publisherAssertions")) {
			paCount = UDDIDbUtil.getUserNbPas(rc.getSqlTransaction(), currentAccID, currentOperID);
			nbPaAuthorized = getTierLimit(requestorLevel, 4);
			// The check is strictly greater than. With a limit of 10, a count of 10 passes and a
			// count of 11 returns "Number of PublisherAssertions exceeds your limit of 10 (11) ".
			if ((nbPaAuthorized != -1L) && (paCount > nbPaAuthorized)) {
				return "Number of PublisherAssertions exceeds your limit of " + nbPaAuthorized + " (" + paCount + ") ";
			}
			return null;
		}
		if (sCallee.endsWith("save_tModel")) {
			tmCount = UDDIDbUtil.getUserNbElements(rc.getSqlTransaction(), currentAccID, currentOperID, "TM", null);
			nbTmAuthorized = getTierLimit(requestorLevel, 3);
			if ((nbTmAuthorized != -1L) && (tmCount > nbTmAuthorized)) {
				return "Number of tModels exceeds your limit of " + nbTmAuthorized + " (" + tmCount + ") ";
			}
			return null;
		}
		if (sCallee.endsWith("save_business")) {
			beCount = UDDIDbUtil.getUserNbElements(rc.getSqlTransaction(), currentAccID, currentOperID, "BE", null);
			nbBeAuthorized = getTierLimit(requestorLevel, 0);
			if ((nbBeAuthorized != -1L) && (beCount > nbBeAuthorized)) {
				return "Number of Businesses exceeds your limit of " + nbBeAuthorized + " (" + beCount + ") ";
			}
		}
		// Services are counted per business, and bindings per service, so each limit applies to a
		// single parent rather than to the account's total.
		beDbkeysList = UDDIDbUtil.getDbKeysForUser(rc.getSqlTransaction(), currentAccID, currentOperID, "BE", null);

		if (beDbkeysList.length > 0) {
			/* check number of authorized services */
			nbBsAuthorized = getTierLimit(requestorLevel, 1);
			for (i = 0; i < beDbkeysList.length; i++) {
				/* check services */
				/* services are not counted when saving a binding */
				if (!sCallee.endsWith("save_binding")) {
					// Each business is checked in turn, and the first business over the limit
					// returns its message without checking the rest.
					bsCount = UDDIDbUtil.getUserNbElements(rc.getSqlTransaction(), currentAccID, currentOperID, "BS", beDbkeysList[i]);
					if ((nbBsAuthorized != -1L) && (bsCount > nbBsAuthorized)) {
						return "Number of Services exceeds your limit of " + nbBsAuthorized + " (" + bsCount + ") ";
					}
				}

				bsDbkeysList = UDDIDbUtil.getDbKeysForUser(rc.getSqlTransaction(), currentAccID, currentOperID, "BS", beDbkeysList[i]);
				for (j = 0; j < bsDbkeysList.length; j++) {
					/* check bindings */
					btCount = UDDIDbUtil.getUserNbElements(rc.getSqlTransaction(), currentAccID, currentOperID, "BT", bsDbkeysList[j]);
					// The binding limit is the same for every service, but it is looked up again
					// on each pass through the inner loop.
					nbBtAuthorized = getTierLimit(requestorLevel, 2);
					if ((nbBtAuthorized != -1L) && (btCount > nbBtAuthorized)) {
						return "Number of BindingTemplates exceeds your limit of " + nbBtAuthorized + " (" + btCount + ") ";
					}
				}
			}
		}

		// No limit was exceeded, or the user owns no businesses.
		return null;
	}

}
