/*
 * Administers the UDDI server through the UDDIServer interface: it starts and stops the server,
 * changes its configuration and selected properties, checks whether taxonomy data was preloaded,
 * and manages user accounts. Two private transformers convert between UserAccount and the Account
 * element. Saves and deletes run in a Schema.DB transaction obtained with a 500L timeout, commit,
 * and always call cancel in finally. Deleting an account only marks it; listing skips accounts
 * that report isDeleted. main runs a manual sequence: start, reset the DB, load the webapp config,
 * preload, then create, list and delete a test user.
 */
package com.sap.uddi.j2ee;

import com.sap.engine.interfaces.webservices.uddi.UDDIServer;
import com.sap.engine.interfaces.webservices.uddi.UserAccount;
import com.sap.uddi.element.main.Account;
import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.UDDIParameterHandler;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UserInputException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdminServices implements UDDIServer {

	public static void main(String[] args) {

		try {
			// Running mode 2 is the mode saveUserAccount checks, so the test user created below is
			// saved with status "A".
			Server.start( 2 );
			Server.setProperty("db.unicode","no");
			AdminServices uds = new AdminServices();
			uds.resetDB();

			// Tomcat setup
			System.setProperty("tomcat.home", "/jbuilder5/jakarta-tomcat-3.2.1");
			// The config file is switched before canonical data is preloaded, so the preload runs
			// under the webapp's node settings.
			Server.changeConfig(
				"/jbuilder5/jakarta-tomcat-3.2.1/webapps/uddi/web-inf/conf/node_init.properties");
			uds.preloadCanonicalData();


			UserAccount [] ua = uds.getUserAccounts();
			for(int i = 0; i < ua.length; i ++)
				dumpUser(ua[i], System.out);

			{
				UserAccount u = new UserAccount();
				u.setUsername("Testuser");
				u.setFullName("Test Person");
				u.setLanguage("EN");
				u.setLevel(3);
				u.setPhone("000-1111-22222");
				uds.saveUserAccount(u);
			}

			System.out.println("___New User Created, dumping again...");

			ua = uds.getUserAccounts();
			for(int i = 0; i < ua.length; i ++)
				dumpUser(ua[i], System.out);

			uds.deleteUserAccount("Testuser");
			System.out.println("___User Deleted, dumping again...");

			ua = uds.getUserAccounts();
			for(int i = 0; i < ua.length; i ++)
				dumpUser(ua[i], System.out);

			Server.shutdown();
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Whitelist of property keys that getUDDIServerProperties copies out of the server's full
	 * property map; any other key is left out.
	 */
	private static final String [] WEBAS_PROPS = {
		"debug.allow.http",
		"host.default.operator",
		"host.default.nodeid",
		"db.jndi.name",

		"host.name.discurl",
		"debug.response.stacktrace",

	};

	public void resetDB() throws Exception {
		Server.initDB(false) ;
	}

	public void preloadCanonicalData() throws Exception {
		Server.preloadCanonicalData() ;
	}

	public boolean isCanonicalDataPreloaded() throws Exception {
		try {
			final String findAnyTaxQry = "SELECT COUNT(*) FROM "+Schema.TAXONOMY.getDbName();

			boolean result;
			SqlTransaction trans = null;
			try {
				trans = Schema.DB.getTransaction(500L);
				SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.DB, findAnyTaxQry );
				SqlQuery findq = selectDesc.createQuery(trans);
				SqlResultSet res = findq.query();
				// If the COUNT query returns no row, the transaction is committed and an exception
				// is thrown, which the catch below logs and rethrows.
				if(!res.getNextRow()) {
					trans.commit();
					throw new Exception("Unable to check preloading of Taxonomies: no count result");
				}
				// Data counts as preloaded only above the threshold: 10000 taxonomy rows gives
				// false, 10001 gives true.
				result = (res.getInt() > 10000);
				trans.commit();
			}
			catch( Exception ex) {
				Logger.PROBLEM_LOG.caught("Failed to check status of taxo preload", ex);
				throw ex;
			}
			finally {
				// Cancel runs on both paths, including after a successful commit.
				if(trans != null)
					trans.cancel();
			}

			return result;
		}
		catch(Throwable t) {
			// Any Throwable, Errors included, is rethrown unchanged through sneakyThrow instead of
			// being wrapped.
			throw sneakyThrow(t);
		}
	}

	public Properties getUDDIServerProperties() throws Exception {
		Properties result = new Properties();
		Map pmap = Server.getAllProperties();

		// A key is copied only when its value is non-null, because Properties, being a Hashtable,
		// throws on a null value.
		for(int i = 0; i < WEBAS_PROPS.length; i++) {
			if(pmap.get(WEBAS_PROPS[i])!= null)
				result.put( WEBAS_PROPS[i], pmap.get( WEBAS_PROPS[i]) );
		}
		return result;
	}


	public void setUDDIProperty(String key, String value) throws Exception {
		Server.setProperty( key, value );
		// The complete property map is persisted to the DB, not just the key that changed.
		UDDIParameterHandler.saveParamsToDb(Server.getAllProperties());
	}



	/* user administration */
	public void updateUserAccount(UserAccount userAccount) throws Exception {
		// Updates go through the same path as creation, so the same status and error mapping
		// apply.
		saveUserAccount(userAccount) ;
	}


	public UserAccount[] getAllUsers() throws Exception {
		return getUserAccounts();
	}


	/* user info transformers */
	private static Account userToAccount(UserAccount usr ) {
		Account acc = new Account();
		acc.setAttribute("id", "");	// init to dummy "empty"
		acc.setSimpleChildValue("name", usr.getUsername());
		acc.setSimpleChildValue("lang", usr.getLanguage());
		// The level from UserAccount is not written to the Account, so main's setLevel(3) does not
		// reach the DB; status is set later by saveUserAccount.
		acc.setSimpleChildValue("flags", "0");
		acc.setSimpleChildValue("phone", usr.getPhone());
		acc.setSimpleChildValue("email", usr.getEmail());
		acc.setSimpleChildValue("addressLine", usr.getAddress());
		acc.setSimpleChildValue("fullname", usr.getFullName());
		return acc;
	}


	private static UserAccount accountToUser(Account acc) {
		UserAccount usr = new UserAccount();
		usr.setUsername(acc.getSimpleChildValue("name"));
		usr.setLanguage(acc.getSimpleChildValue("lang"));
		usr.setPhone(acc.getSimpleChildValue("phone"));
		usr.setEmail(acc.getSimpleChildValue("email"));
		usr.setAddress(acc.getSimpleChildValue("addressLine"));
		usr.setFullName(acc.getSimpleChildValue("fullname"));
		return usr;
	}

	/* server admin */
	public void changeServerConfig(Properties props) {
		Server.changeConfig(props) ;
	}

	public void changeServerConfig(String propFile) throws IOException {
		Server.changeConfig(propFile) ;
	}

	public void startServer() throws IllegalStateException {
		Server.start(2);
	}

	public void shutdownServer() throws IllegalStateException {
		Server.shutdown() ;
	}

	public void saveUserAccount(UserAccount account)
		throws IllegalArgumentException, Exception {
		Account acc = userToAccount(account);

		// Only in running mode 2 is the account saved with status "A"; other modes leave status
		// unset here.
		if(Server.getRunningMode() == 2) {
			acc.setSimpleChildValue("status", "A");
		}

		SqlTransaction trans = null;

		try {
			trans = Schema.DB.getTransaction(500L) ;
			RequestContextImpl rc = new RequestContextImpl() ;
			rc.setSqlTransaction(trans) ;
			AccountDBHelper.save(acc, rc);
			trans.commit();
		}
		catch(Exception e) {
			// Input errors from the save are turned into IllegalArgumentException with the same
			// message; every other exception is rethrown as it is.
			if(e instanceof UserInputException)
				throw new IllegalArgumentException(e.getMessage()) ;
			else
				throw e ;
		}
		finally {
			if(trans != null)
				trans.cancel();
		}
	}

	public void deleteUserAccount(String userId)
		throws IllegalArgumentException, Exception {
	// -- find the account in the database
		SqlTransaction trans = Schema.DB.getTransaction(500L) ;
		try {
		// A missing account and an already deleted one both count as unknown ids.
		Account acc = AccountDBHelper.load(trans, userId);
		if(acc == null || acc.isDeleted()) {
			throw new IllegalArgumentException("Unknown User Id: "+userId) ;
		}
		// The row is not removed: the account gets status "*" and is saved in the same
		// transaction.
		acc.setSimpleChildValue( "status", "*" ) ;

		RequestContextImpl rc = new RequestContextImpl() ;
		rc.setSqlTransaction(trans) ;
		AccountDBHelper.save( acc, rc ) ;

		trans.commit() ;
		}
		finally {
			// The transaction is obtained before the try, so a failure in getTransaction leaves
			// nothing to cancel.
			trans.cancel() ;
		}
	}


	public UserAccount[] getUserAccounts() throws Exception {
		/* Reads all account names directly from the DB, then loads each
		account and skips the ones marked as deleted. */

		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.ACCOUNT,
			Schema.ACCOUNT_name,null,null );
		List keyList = new ArrayList();
		SqlTransaction trans = Schema.DB.getTransaction(500L);
		SqlQuery findq = selectDesc.createQuery(trans);

		SqlResultSet res = findq.query();

		// All names are collected and the query is closed before any account is loaded, so each
		// load reuses the transaction without an open result set.
		while(res.getNextRow())
			keyList.add(res.getString());
		findq.close();


		List result = new ArrayList();
		for(Iterator it = keyList.iterator(); it.hasNext(); ) {
			Account acc = AccountDBHelper.load(trans, (String) it.next() );
			if(!acc.isDeleted() )
				result.add( accountToUser(acc));
		}
		trans.commit();
		// The typed array is sized to the kept accounts, so deleted ones leave no null slots.
		return (UserAccount[]) result.toArray( new UserAccount [result.size()]) ;
	}
//-------------------------------------------------------------------- TESTING

	private static void dumpUser( UserAccount ua, PrintStream ps ) {
		ps.println("===== User Dump =====");
		ps.println("Id="+ua.getUsername());
		ps.println("lang="+ua.getLanguage());
		ps.println("phone="+ua.getPhone());
		ps.println("fullname="+ua.getFullName());
		ps.println("level="+ua.getLevel());
		ps.println("====================");
	}

	/**
	 * The cast to T is unchecked, so the original throwable is thrown as it is; the
	 * RuntimeException return type lets callers write throw sneakyThrow(t).
	 */
	private static <T extends Throwable>RuntimeException sneakyThrow( Throwable t ) throws T { throw (T)t ; }
}
