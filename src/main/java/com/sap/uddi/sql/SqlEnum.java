/*
 * Holds the int statement-type codes and the Operator singletons that SqlExpression and
 * SqlQueryDescr compare with ==; each Operator carries only the SQL text its toString returns.
 */
package com.sap.uddi.sql;

/**
 * Constants of the SQL layer: statement types and the operators of SqlExpression and
 * SqlQueryDescr. Operators are compared by identity; toString() gives their SQL text.
 */
public interface SqlEnum
{
    int INSERT = 34;
    int UPDATE = 27;
    int DELETE = 416;

    Operator IS_EQUAL            = new Operator("=");
    Operator IS_NOT_EQUAL        = new Operator("<>");
    Operator IS_GREATER          = new Operator(">");
    Operator IS_GREATER_OR_EQUAL = new Operator(">=");
    Operator IS_LESS             = new Operator("<");
    Operator IS_LESS_OR_EQUAL    = new Operator("<=");
    Operator IS_NULL             = new Operator(" IS NULL");
    Operator IS_NOT_NULL         = new Operator(" IS NOT NULL");
    Operator MATCHES             = new Operator(" LIKE ");
    /**
     * Same text as MATCHES but a separate object, so code can still tell the two apart by
     * identity; SqlExpression appends a % to the value only for STARTS_WITH.
     */
    Operator STARTS_WITH         = new Operator(" LIKE ");
    Operator AND                 = new Operator(" AND ");
    Operator OR                  = new Operator(" OR ");
    Operator UNION               = new Operator(" UNION ");
    Operator UNION_ALL           = new Operator(" UNION ALL ");
    Operator INTERSECT           = new Operator(" INTERSECT ");
    Operator MINUS               = new Operator(" MINUS ");

    class Operator
    {
        private final String sql;

        /**
         * Package-private, so new operators come only from this package, as SqlExpression does
         * with its own IN and NOT IN.
         */
        Operator(String sql)
        {
            this.sql = sql;
        }

        public String toString()
        {
            return sql;
        }
    }
}
