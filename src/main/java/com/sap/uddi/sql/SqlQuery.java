package com.sap.uddi.sql;

import com.sap.uddi.util.Logger;

import java.sql.SQLException;

/**
 * SqlQuery is extended for queries, like SELECT.
 */
public class SqlQuery extends SqlStatement {
  
    private final static Logger trc = SqlDatabase.DAL_TRACER;
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlQuery.java#1 $";

    /**
     * Create new SqlQuery from a transaction and a SQL command.<p>
     * Do only once for each SQL command, use query() to make queries.
     * 
     * @param trans Transaction to be used.
     * @param sql SQL command to be used. Must be a query.
     **/
    SqlQuery(SqlTransaction trans, String sql, boolean[] isCLOB) throws SQLException {
        
        super(trans, sql, isCLOB);

        final String methodName =
            "*CLASS*.<init>(SqlTransaction trans, String sql)" ;

        // Tracing records only the exit; entry is not traced.
        if (trc.checkPath())
        trc.exit(methodName, this);
    }

    /**
     * Query the database and get the result.
     * @return a SqlResultSet with the result.
     * @exception SQLException
     **/
    public SqlResultSet query() throws SQLException {

        final String methodName =
            "*CLASS*.query()" ;

        if (trc.checkPath())
        trc.enter(methodName, this);

        // Just for debugging ...
        if (trc.checkDebug()) {
            trc.debug(methodName, this, sqlCommand) ;
        }

        // Registered before execution, so a query that throws is still listed for this connection
        // until commit or rollback.
        SqlMonitor.monitor(trans.conn,getSqlString());
        
        // Each call executes the prepared statement again and returns a new result set.
        SqlResultSet res =
            new SqlResultSet(pstmt.executeQuery(), isCLOB);

        if (trc.checkPath())
        trc.returns(methodName, this, res);
        
        return res;
    }
}
