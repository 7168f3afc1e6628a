package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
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
import com.sap.uddi.util.Logger;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Static data access for the PARAM table, keyed by name plus qualifier. Only static members are
 * used, so the protected constructor just blocks outside instantiation.
 */
public class PARAM_dal{
	protected PARAM_dal(){}

	/** columns as they appear in create table statement */



	public static SqlColumn [] s_allColumns = {
		Schema.PARAM_name,
		Schema.PARAM_qualifier,
		Schema.PARAM_val,
		Schema.PARAM_created
	};



	// C O N S T R U C T    S Q L    D E S C R I P T O R S
	//
	//---------------------------------------------------

	/* query expressions for keys and indexes */

	// using null for unassigned param value - set before execution
	//
	private static final SqlExpression s_qx_name = new SqlExpression(Schema.PARAM_name, SqlEnum.IS_EQUAL, (String)null);

	/**
	 * Bound second in every key lookup, after the name parameter.
	 */
	private static final SqlExpression s_qx_qualifier = new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, (String)null);


	/* expressions for update/delete where using all keys */

	public static final SqlExpression s_xp_allKeysEqual = new SqlExpression(s_qx_name, SqlEnum.AND, s_qx_qualifier);


	/* query descriptors */

	public static final SqlQueryDescr s_qd_allKeysEqual =  new SqlQueryDescr(Schema.PARAM, s_allColumns, null, s_xp_allKeysEqual);

	/* statement descriptors (first argument is the statement kind: insert, update, delete) */

	public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.PARAM, s_allColumns,null);
	/**
	 * The WHERE parameters follow the SET columns, so update binds six values: the four columns,
	 * then name and qualifier again.
	 */
	public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27, Schema.PARAM, s_allColumns,s_xp_allKeysEqual);
	/**
	 * No column list, so the only parameters are the two key values.
	 */
	public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416, Schema.PARAM, null, s_xp_allKeysEqual);

	// C R U D    O P E R A T I O N S
	//
	//---------------------------------------------------

    // CREATE
    //---------------------------------------------------

	public static boolean insert(SqlTransaction t,PARAM_rec r) {

		final String M = "*METHOD*";

		// Keys are checked before a statement is created, so a null key never reaches the database
		// and nothing needs closing.
		if(r.isNull_name())throw new IllegalArgumentException("Key field is null (r.isNull_name()==true).");
		 		if(r.isNull_qualifier())throw new IllegalArgumentException("Key field is null (r.isNull_qualifier()==true).");

		SqlStatement s = null;

		try {
			s = s_sd_insert.createStatement(t);

			// Bind order must match s_allColumns: name, qualifier, val, created.
			s.setString(r.get_name(),r.isNull_name());
			s.setString(r.get_qualifier(),r.isNull_qualifier());
			s.setString(r.get_val(),r.isNull_val());
			s.setTimestamp(r.get_created());

			int rc = s.execute();

			// Exactly one affected row counts as success. Any other count is turned into an
			// SQLException, so it goes through the same log-and-throw path as a driver error.
			if(1==rc) {
				return true;
			}
			else {
				throw new SQLException("Unexpected execute result : " +rc);
			}
		}
		catch(SQLException ex) {
				Logger.PROBLEM_LOG.caught(500, M, null, ex, r);
				SqlMonitor.dump_to_log(M);
				// Callers never see SQLException. Every database failure here becomes an unchecked
				// IllegalStateException after logging.
				throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			// Runs on success and on the rethrow path alike, so the statement is closed either
			// way.
			SqlUtil.tryClose(s);
		}
	}// end insert


    // UPDATE
    //---------------------------------------------------

	/**
	 * @return true if update successful, false if none found
	 */
	public static boolean update(SqlTransaction t, PARAM_rec r) {

		final String M = "*METHOD*";

		if(r.isNull_name())throw new IllegalArgumentException("Key field is null (r.isNull_name()==true).");
		 		if(r.isNull_qualifier())throw new IllegalArgumentException("Key field is null (r.isNull_qualifier()==true).");

		SqlStatement s = null;

		try{

			s = s_sd_update.createStatement(t);

			s.setString(r.get_name(),r.isNull_name());
			s.setString(r.get_qualifier(),r.isNull_qualifier());
			s.setString(r.get_val(),r.isNull_val());
			s.setTimestamp(r.get_created());

				// Second binding of the keys, for the WHERE clause that follows the SET list.
				s.setString(r.get_name(),r.isNull_name());
				s.setString(r.get_qualifier(),r.isNull_qualifier());

		 		int rc = s.execute();

			// 1 means the row was rewritten and 0 means no row has these keys. Only counts above 1
			// or below 0 are errors.
			if(1==rc) {
				return true;
			}
			else if(0!=rc){
				throw new SQLException("Unexpected execute result : " +rc);
			}

		}
		catch(SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, M, null, ex, r);
			SqlMonitor.dump_to_log(M);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose(s);
		}

		// Reached only when rc was 0.
		return false;

	}// end update


    // EXISTS
    //---------------------------------------------------

	/**
	 * @return true if PARAM_rec exists in database
	 */
	public static boolean exists(SqlTransaction t, String p_name,String p_qualifier) {

		final String M = "*METHOD*";

		if(p_name==null) throw new IllegalArgumentException("p_name was null.");
		if(p_qualifier==null) throw new IllegalArgumentException("p_qualifier was null.");

		SqlQuery q = null;
		SqlResultSet rs = null;

		try{

		    q = s_qd_allKeysEqual.createQuery(t);

			q.setString(p_name);
			q.setString(p_qualifier);

		    rs = q.query();

		 	// Only the presence of a first row is checked. Its values are not read.
		 	return rs.getNextRow();

		 }
		 catch(SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, M, null, ex, p_name,p_qualifier);
			SqlMonitor.dump_to_log(M);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		 }
		 finally {
		 	// The result set is closed before the query that produced it.
		 	SqlUtil.tryClose(rs);
		 	SqlUtil.tryClose(q);
		 }

	} // end exists


    // READ
    //---------------------------------------------------

	public static PARAM_rec readResultSetNextRow(SqlResultSet rs) {

		final String M = "*METHOD*";

		PARAM_rec r = null;

	 	try {

	 		// Consumes one row per call. Column reads follow s_allColumns order, and wasNull is
	 		// checked right after each get so that SQL NULL becomes a null field.
	 		if(rs.getNextRow()){
	 			r = new PARAM_rec();
	 			r.set_name(rs.getStringNN());
		if(rs.wasNull()){r.setNull_name();}
	 			r.set_qualifier(rs.getStringNN());
		if(rs.wasNull()){r.setNull_qualifier();}
	 			r.set_val(rs.getStringNN());
		if(rs.wasNull()){r.setNull_val();}
	 			r.set_created(rs.getTimestamp());
		if(rs.wasNull()){r.setNull_created();}

	 			return r;
	 		}
	 		else {
	 			return null;
	 		}
	 	}
	 	catch(SQLException ex) {

			// Like the other methods, a database failure is logged and then reported as an
			// unchecked IllegalStateException, so it is not confused with an exhausted result set.
			Logger.PROBLEM_LOG.caught(500, M, null, ex, r);
			SqlMonitor.dump_to_log(M);
		}

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");

	}//end readResultSetNextRow


    // READ
    //---------------------------------------------------

	/**
	 * @return a PARAM_rec instance or null
	 */
	public static PARAM_rec read(SqlTransaction t, String p_name,String p_qualifier) {

		final String M = "*METHOD*";

		if(p_name==null) throw new IllegalArgumentException("p_name was null.");
		if(p_qualifier==null) throw new IllegalArgumentException("p_qualifier was null.");

		SqlQuery q = null;
		SqlResultSet rs = null;
		PARAM_rec r = null;

	 	try {

		    q = s_qd_allKeysEqual.createQuery(t);

			q.setString(p_name);
			q.setString(p_qualifier);

		    rs = q.query();

			// Only the first matching row is turned into a record.
			r = readResultSetNextRow(rs);

	 	}
	 	catch(SQLException ex) {

				Logger.PROBLEM_LOG.caught(500, M, null, ex, p_name,p_qualifier);
				SqlMonitor.dump_to_log(M);
				throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}

	 	return r;

	}// end read


    // DELETE
    //---------------------------------------------------

	/**
	 * @return true if PARAM_rec was deleted, false if PARAM_rec was not found
	 */
	public static boolean delete(SqlTransaction t, String p_name,String p_qualifier) {

		final String M = "*METHOD*";

		if(p_name==null) throw new IllegalArgumentException("p_name was null.");
		if(p_qualifier==null) throw new IllegalArgumentException("p_qualifier was null.");

		SqlStatement s = null;

		try{

		    s = s_sd_delete.createStatement(t);

			s.setString(p_name);
			s.setString(p_qualifier);

		 	int rc = s.execute();

		 	// True only when exactly one row was removed. 0 yields false, any other count is an
		 	// error.
		 	if(1==rc) {
		 		return true;
		 	}
		 	else if(0!=rc) {
		 		throw new SQLException("Unexpected execute result : " +rc);
		 	}
		}
		catch(SQLException ex) {

			Logger.PROBLEM_LOG.caught(500, M, null, ex, p_name,p_qualifier);
			SqlMonitor.dump_to_log(M);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose(s);
		}

		return false;

	}// end delete

	public static  PARAM_rec fill_for_test(long n, String prefix) {

		PARAM_rec r = new PARAM_rec();

		if(null==prefix) prefix="";

		// n is pre-incremented before each use. With n=5600 and prefix "P", the values are "P
		// 5601", "P 5602" and "P 5603". The caller's n is unchanged.
		r.set_name(prefix + " " + ++n);
		r.set_qualifier(prefix + " " + ++n);
		r.set_val(prefix + " " + ++n);
		r.set_created(new Timestamp(System.currentTimeMillis()));

		return r;

	}//end fill_for_test


	/**
	 * Keys stay untouched so the following update still finds the same row. With n=5650, val ends
	 * in " 5651".
	 */
	public static void change_for_test(PARAM_rec r, long n, String prefix) {

		if(null==prefix) prefix="";

		// we do not change keys

		r.set_val(prefix + " " + ++n);
		r.set_created(new Timestamp(System.currentTimeMillis()));

	}//end change_for_test



	/**
	 * Round trip on one transaction: absent, insert, present, read equal, update, read equal,
	 * delete, absent. The final update, read and delete must then report not found rather than
	 * throw. Each step relies on the state left by the one before it.
	 */
	public static void test(SqlTransaction t) {

		final String M = "*METHOD*";

		final String txt = "PARAM_rec.test(SqlTransaction t) failed.";

		Logger.DEBUG_LOG.info(M + " TRY DAL mapped type key arg tests",null);

		PARAM_rec r = fill_for_test(5600, "DAL mapped type key arg tests");

		PARAM_rec rr = null;

		// should not exist yet
		// ----------------------------------------

		if(exists(t, r.get_name(),r.get_qualifier())){
			throw new IllegalStateException(txt);
		}

		// should create new
		// ----------------------------------------

		if(!insert(t, r)) {
			throw new IllegalStateException(txt);
		}

		// should exist
		// ----------------------------------------

		if(!exists(t, r.get_name(),r.get_qualifier())){
			throw new IllegalStateException(txt);
		}

		// should read
		// ----------------------------------------

		rr = read(t, r.get_name(),r.get_qualifier());

		if(rr==null) {
			throw new IllegalStateException(txt);
		}

		if(!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		// should update
		// ----------------------------------------

		change_for_test(r, 5650, "Change non-key fields for update tests.");

		if(!update(t, r)) {
			throw new IllegalStateException(txt);
		}

		rr = read(t, r.get_name(),r.get_qualifier());

		if(rr==null) {
			throw new IllegalStateException(txt);
		}

		if(!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		// should delete
		// ----------------------------------------

		if( !delete(t, r.get_name(),r.get_qualifier()) ) {
			throw new IllegalStateException(txt);
		}

		// should not exist anymore
		// ----------------------------------------

		if(exists(t, r.get_name(),r.get_qualifier())){
			throw new IllegalStateException(txt);
		}

		// should not be writeable, but not throw exception
		// could not be updated as not found
		// ----------------------------------------

		if( update(t, r) ) {
			throw new IllegalStateException(txt);
		}

		// should not be readable again
		// ----------------------------------------

		rr = read(t, r.get_name(),r.get_qualifier());

		if(rr!=null) {
			throw new IllegalStateException(txt);
		}

		// should not be deletable again
		// ----------------------------------------

		if( delete(t, r.get_name(),r.get_qualifier()) ) {
			throw new IllegalStateException(txt);
		}

		Logger.DEBUG_LOG.info(M + " OK  DAL mapped type key arg tests",null, r.toString());

	} // end test

}
