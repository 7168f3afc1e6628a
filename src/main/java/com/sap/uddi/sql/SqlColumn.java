/*
 * Describes one database column from a short type code (such as "VC(40)", "N(10)", "BO", "D") and
 * a comma-separated option list, and turns that code into SQL DDL text, Java type names and Java
 * source fragments. The constructor normalises the options into o and derives dbName and dbType
 * from them, so the DDL type already carries NOT NULL. getJavaType is the shared base of the
 * code-generation helpers, which each map its result onto a null sentinel, a null test or an
 * accessor name. createIndex and dropIndex need tab to be set first; they log the statement, pass
 * it to SqlMonitor, then run it.
 */
package com.sap.uddi.sql;

import com.sap.uddi.server.Server;
import com.sap.uddi.util.StringList;

import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A column of a table of an SqlDb instance.
 */

public class SqlColumn {

    SqlDatabase db;
    public String name;
    /**
     * Must be assigned before createIndex or dropIndex is called, since both read the table's
     * quoted name from it.
     */
    SqlTable tab; // not available in constructor
    String dbName;
    String dbType;
    private boolean m_isKey;
    /**
     * Raw type code as given to the constructor; getTypeString reads it.
     */
    String t;
    /**
     * Normalised options, e.g. "NN,PK,UN"; empty when no options were given.
     */
    String o;

    public boolean isKey() {
	return m_isKey;
    }

    private String m_SqlColumn_type = null;

    /**
     * get length information from column type. throw IllegalStateException if
     * no valid length information available.
     */
    public int getDBFieldLength() {
	// Returns the number inside the parentheses, e.g. "VC(40)" gives 40 and "C(1)" gives 1; codes
	// without parentheses, such as "BO" or "K", give -1.
	final String bad = "getDBFieldLength() column : ";
	if ("D".equals(m_SqlColumn_type))
	    return -1; //no length information available
	int i = m_SqlColumn_type.indexOf("(");
	if (i < 0) {
	    // e.g. "BO"
	    return -1;
	}
	int j = m_SqlColumn_type.indexOf(")");
	if (j == -1)
	    throw new IllegalStateException(bad + name + " type :"
					+ m_SqlColumn_type);
	try {
	    String s = m_SqlColumn_type.substring(i + 1, j).trim();
	    return Integer.parseInt(s);
	} catch (NumberFormatException nfe) {
	    throw new IllegalStateException(bad + name + " type :"
					+ m_SqlColumn_type);
	}
    }
    /**
     * Picks the smallest Java integer type for an N(digits) code: "N(5)" gives short, "N(10)"
     * gives int, "N(11)" gives long.
     */
    private static String getNType(String ts) {
	final int DIGITS_FOR_SHORT = 5; //+1 for sign
	final int MAX_DIGITS_FOR_INT = 10; //+1 for sign
	String saveTs = ts;
	if (!ts.startsWith("N("))
	    throw new IllegalArgumentException("Bad type. Expected N(. Got :"
					+ts);
	ts = ts.substring(2);
	ts = ts.substring(0, ts.indexOf(")"));
	int i;
	try {
	    i = Integer.parseInt(ts);
	} catch (NumberFormatException nfe) {
	    throw new IllegalArgumentException("Bad length in N type :"
						+saveTs);
	}
	if (i <= DIGITS_FOR_SHORT)
	    return "short";
	return i > MAX_DIGITS_FOR_INT ? "long" : "int";

    }

    public String getJavaType() {
	// Matched by prefix in table order, and the first hit wins; an N( entry has no fixed type and
	// defers to getNType.
	String[][] j_type = { { "BO", "boolean" }, { "C(", "String" },
		{ "CL", "String" }, { "D", "Timestamp" }, { "K", "long" },
		{ "N(", null },
		{ "VC(", "String" } };
	for (int i = 0; i < j_type.length; i++) {
	    if (m_SqlColumn_type.startsWith(j_type[i][0]))
		return j_type[i][1] != null ? j_type[i][1] : getNType(m_SqlColumn_type);
	}
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }
    public String getName() {
	return name.toLowerCase();
    }
    /**
     * Emits Java source that marks a field as null: number fields use their type's MIN_VALUE as
     * the null sentinel, and booleans set a companion field_name_isNull flag instead.
     */
    public String getJavaSetNullStatement(String field_name) {
	String jt = getJavaType();
	if (jt.equals("String"))
	    return field_name + "=null;";
	if (jt.equals("long"))
	    return field_name + "=Long.MIN_VALUE;";
	if (jt.equals("int"))
	    return field_name + "=Integer.MIN_VALUE;";
	if (jt.equals("short"))
	    return field_name + "=Short.MIN_VALUE;";
	if (jt.equals("boolean"))
	    return field_name + "_isNull=true;";
	if (jt.equals("Timestamp"))
	    return field_name + "=null;";
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }
    /**
     * The null test matching the sentinels written by getJavaSetNullStatement, so both must change
     * together.
     */
    public String getJavaIsNullExpression(String field_name) {
	String jt = getJavaType();
	if (jt.equals("String"))
	    return field_name + "==null";
	if (jt.equals("long"))
	    return field_name + "==Long.MIN_VALUE";
	if (jt.equals("int"))
	    return field_name + "==Integer.MIN_VALUE";
	if (jt.equals("short"))
	    return field_name + "==Short.MIN_VALUE";
	if (jt.equals("boolean"))
	    return field_name + "_isNull==true";
	if (jt.equals("Timestamp"))
	    return field_name + "==null";
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }
    /**
     * get java expression for isNull without adding "_isNull" to parameter
     * for boolean. A boolean field can never be null, so it returns
     * simply "false".
     */
    public String getJavaIsNullExpressionBooleanNeverNull(String field_name) {
	String jt = getJavaType();
	if (jt.equals("String"))
	    return field_name + "==null";
	if (jt.equals("long"))
	    return field_name + "==Long.MIN_VALUE";
	if (jt.equals("int"))
	    return field_name + "==Integer.MIN_VALUE";
	if (jt.equals("short"))
	    return field_name + "==Short.MIN_VALUE";
	if (jt.equals("boolean"))
	    return "false";
	if (jt.equals("Timestamp"))
	    return field_name + "==null";
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }
    public String getDalSetMethodName() {
	String jt = getJavaType();
	if (jt.equals("String"))
	    return "setString";
	if (jt.equals("long"))
	    return "setLong";
	if (jt.equals("int"))
	    return "setInt";
	if (jt.equals("short"))
	    return "setShort";
	if (jt.equals("boolean"))
	    return "setBoolean";
	if (jt.equals("Timestamp"))
	    return "setTimestamp";
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }
    /**
     * Names the accessor that generated code calls to read this column from a result set, chosen
     * from getJavaType.
     */
    public String getDalRSGetMethodName() {
	String jt = getJavaType();
	if (jt.equals("String"))
	    return "getStringNN";
	if (jt.equals("long"))
	    return "getLong";
	if (jt.equals("int"))
	    return "getInt";
	if (jt.equals("short"))
	    return "getShort";
	if (jt.equals("boolean"))
	    return "getBoolean";
	if (jt.equals("Timestamp"))
	    return "getTimestamp";
	throw new IllegalArgumentException("Bad sql column type :"
					+ m_SqlColumn_type);
    }

    public SqlColumn(String name, String type, String opts) {

	this.name = name;
	t = type;
	m_SqlColumn_type = type;
	o = "";
	// attributes from field options
	if (opts != null) {
	    // PK forces NN, and UN takes precedence over IDX. Example: "PK,IDX" builds ",NN,PK,IDX",
	    // and the leading comma is then cut to give "NN,PK,IDX".
	    String[] list = StringList.split(opts, ',', true);
	    int k = StringList.index(list, "PK");
	    if (StringList.index(list, "NN") >= 0 || k >= 0)
		o = ",NN";
	    if (k >= 0) {
		o = o + ",PK";
	    }
	    if (StringList.index(list, "UN") >= 0)
		o = o + ",UN";
	    else if (StringList.index(list, "IDX") >= 0)
		o = o + ",IDX";
	    if (o.length() > 0)
		o = o.substring(1);
	}

	dbName = getDbName(name);
	// Must run after o is built, because getTypeString appends NOT NULL from it.
	dbType = getTypeString();
	// PK always follows "NN," in o, so its index is above zero whenever it is present.
	m_isKey = o.indexOf("PK") > 0;
    }

    String getIndex() {
	if (o.indexOf("IDX") >= 0)
	    return "IDX";
	if (o.indexOf("UN") >= 0)
	    return "UN";
	else
	    return "";
    }

    /**
     * Expands the type prefix and keeps the length suffix. Example: "VC(40)" becomes
     * "VARCHAR(40)", plus " UNICODE" when db.unicode is set, plus " NOT NULL" for NN; a bare "N"
     * becomes "FIXED(10)".
     */
    String getTypeString() {
	int k = t.indexOf('(');
	String dbType;
	if (k > 0)
	    dbType = t.substring(0, k);
	else
	    dbType = t;
	dbType = StringList.decode(dbType, new String[] {
	    "K", "N", "C", "VC", "BO", "D", "CL" }, new String[] {
	    "FIXED(12)", // internal key
	    "FIXED", // I4 or I2
	    "CHAR",
	    "VARCHAR",
	    "CHAR(1)", // boolean
	    "CHAR(23)", // Date
	    "LONG BYTE" }, "???" + dbType);

	if (k > 0)
	    dbType = dbType + t.substring(k);
	else if (dbType.equals("FIXED"))
	    dbType = dbType + "(10)";
	boolean unicode = Server.getBooleanProperty("db.unicode");

	if ((t.startsWith("VC(") || t.startsWith("#L")) && unicode) {
	    dbType += " UNICODE";
	}
	if (o != null && o.indexOf("NN") >= 0)
	    dbType += " NOT NULL";
	return dbType;
    }

    /**
     * Reverse mapping from a database type name, length and fraction back to a type code. Example:
     * ("CHARASCII",1,0) gives "BO", ("CHARASCII",23,0) gives "D", and ("FIXED",5,2) gives
     * "N(5,2)".
     */
    static String getType(String dbTypeName, int len, int frac) {
	StringBuffer sb = new StringBuffer(30);
	if ("CHARASCII".equals(dbTypeName)) {
	    if (len == 1)
		return "BO";
	    if (len == 23)
		return "D";
	    sb.append(dbTypeName);
	} else if ("LONGBYTE".equals(dbTypeName)) {
	    return "CL";
	} else if ("CHARUNICODE".equals(dbTypeName))
	    sb.append("C");
	else if ("VARCHARUNICODE".equals(dbTypeName))
	    sb.append("VC");
	else if ("FIXED".equals(dbTypeName))
	    sb.append("N");
	else
	    sb.append(dbTypeName);
	if (len > 0) {
	    sb.append('(');
	    sb.append(len);
	    if (frac > 0) {
		sb.append(',');
		sb.append(frac);
	    }
	    sb.append(')');
	}
	return new String(sb);
    }

    /**
     * Wraps the name in double quotes, giving a quoted SQL identifier whose case is kept as
     * written.
     */
    public static String getDbName(String colName) {
	return "\"" + colName + "\"";
    }

    void createIndex(Statement stmt, PrintStream out) throws SQLException {
	if (o == null)
	    return;
	boolean index = o.indexOf("IDX") >= 0;
	boolean unique = o.indexOf("UN") >= 0;
	if (!index && !unique)
	    return;

	StringBuffer sb = new StringBuffer(1000);
	sb.append("CREATE ");
	if (unique)
	    sb.append("UNIQUE ");
	sb.append("INDEX ");
	// Builds the index name by dropping the table name's closing quote and the column name's
	// opening quote, so table "T" and column "C" give the single identifier "T_C".
	String tabName = tab.getDbName().substring(0,
					tab.getDbName().length() - 1);
	String colName = dbName.substring(1, dbName.length());
	sb.append(tabName + "_" + colName);
	sb.append(" ON ");
	sb.append(tab.getDbName() + "(" + dbName + ")");

	String sql = new String(sb);
	if (out != null && !Server.getBooleanProperty("log.mute.stdout"))
	    out.println("    " + sql);
	SqlMonitor.monitor(stmt.getConnection(), sql);
	stmt.executeUpdate(sql);
    }

    void dropIndex(Statement stmt, PrintStream out) throws SQLException {
	StringBuffer sb = new StringBuffer(1000);
	sb.append("DROP INDEX ");
	sb.append(tab.getDbName());
	sb.append('.');
	sb.append(dbName);

	String sql = new String(sb);
	if (out != null && !Server.getBooleanProperty("log.mute.stdout"))
	    out.println("    " + sql);
	SqlMonitor.monitor(stmt.getConnection(), sql);
	// if dropping by column name fails, retry with the name used by createIndex
	try {
	    stmt.executeUpdate(sql);
	} catch (Exception e) {
	    String tabName = tab.getDbName().substring(0,
					tab.getDbName().length() - 1);
	    String colName = dbName.substring(1, dbName.length());
	    sql = "DROP INDEX " + tabName + "_" + colName;
	    if (out != null && !Server.getBooleanProperty("log.mute.stdout"))
		out.println("    " + sql);
	    SqlMonitor.monitor(stmt.getConnection(), sql);
	    stmt.executeUpdate(sql);
	}
    }

    /**
     * Scans backwards and ignores case, so with duplicate names the last match is returned;
     * returns -1 when cols is null or nothing matches.
     */
    static int find(SqlColumn[] cols, String colName) {
	int i = (cols != null) ? cols.length : 0;
	while (--i >= 0 && !colName.equalsIgnoreCase(cols[i].name))
	    ;
	return i;
    }

}
