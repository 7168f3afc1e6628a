/*
 * Models a database table as one ordered array of primary-key columns followed by data columns,
 * and turns that model into DDL. The constructor upper-cases the name and builds a quoted physical
 * name with a fixed prefix, which create, createPrimKey and dropPrimKey splice into CREATE and
 * ALTER statements; addPrimKeyDef builds the PRIMARY KEY clause for both create paths.
 * fromMetaData goes the other way: it reads JDBC column, primary-key and index metadata to rebuild
 * a table whose key columns come first, in key sequence order. Two tables are equal when their
 * quoted physical names match.
 */
package com.sap.uddi.sql;

import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlTable {


  /**
   * Each is a separate empty array, so a receiver can tell which marker was passed only by
   * identity, never by length or content.
   */
  public final static SqlColumn[] allCols=new SqlColumn[0]; // constant: pass as parameters instead of null
  public final static SqlColumn[] allKeys=new SqlColumn[0];
  public final static SqlColumn[] allData=new SqlColumn[0];

  //package access to members
  SqlDatabase db;
  private String m_dbName;
  /**
   * Filled once by the constructor, keys first; create walks it in this order to emit column
   * definitions and then to create indexes.
   */
  SqlColumn[] cols;
  SqlColumn[] keys;
  SqlColumn[] datas;  // cols = [ keys... ] + [ data... ]

  private String m_uc_name;
 
  public String getName () {return m_uc_name;};

	/**
	 * UDDI DAL specific
	 * @return the specific element type, if any
	 */
	public String getElementType ()
	{
		// Substring checks on the upper-cased name run in this order, so a name such as "BE_BS"
		// yields BE; a name with none of the four gives null.
		if (m_uc_name.indexOf("BE") != -1) return "BE";
		if (m_uc_name.indexOf("BS") != -1) return "BS";
		if (m_uc_name.indexOf("BT") != -1) return "BT";
		if (m_uc_name.indexOf("TM") != -1) return "TM";
		return null;
	}

	public String getDbName() {return m_dbName;};

   public SqlTable (String name, SqlColumn[] keys, SqlColumn[] datas)
   {
        // A null or blank name is only logged, with a new exception supplying the stack trace;
        // construction goes on with both names null, so equals then returns false even against the
        // same object.
        if (StringUtil.isNullOrBlank(name))
        {
            Logger.PROBLEM_LOG.caught (
                500,
                    "Fake caught for stack trace",
                    new Exception ("Data base table name is null or blank.")
            );
        } else
        {
            m_uc_name = name.toUpperCase();
            m_dbName = makeDbName (m_uc_name);
        }
        this.keys  = keys;
        this.datas = datas;
        // Keys first, then data, e.g. 2 keys and 3 data columns give 5 entries with data starting
        // at index 2; both arrays must be non-null.
        cols = new SqlColumn [keys.length + datas.length];
        System.arraycopy (keys,  0, cols, 0,           keys.length);
        System.arraycopy (datas, 0, cols, keys.length, datas.length);
    }

	/**
	 * Linear search using equals, so a hit means the same quoted db name; a null array counts as
	 * empty and yields -1.
	 */
	static int getIndex (SqlTable[] tabs, SqlTable tab)
    {
        int n = tabs != null ? tabs.length : 0;
        for (int i=0; i < n; i++)
        {
            if (tab.equals (tabs[i]))
                return i;
        }
		return -1;
    }

  //get db table name prefix
	public static String getPoolAlias ()
	  {
        return "BC_UDDI_";  
	  }
  
  // quoted db table name: prefix + table name
  static String makeDbName (String tabName) 
  {
      // E.g. PARAM becomes "BC_UDDI_PARAM" with the double quotes included; a quoted identifier is
      // case-sensitive in SQL, so the upper-cased spelling is kept exactly.
      return new StringBuffer()
          .append('\"')
          .append (getPoolAlias())
          .append (tabName)
          .append('\"')
          .toString();
  }
  
  void create (Statement stmt, PrintStream out) throws SQLException
  {
    StringBuffer sb = new StringBuffer (4000);
    sb.append ("CREATE TABLE ");
    sb.append (m_dbName);
    sb.append (" (");
    // Appends "name type" pairs and breaks after the last one, so no trailing comma is written; at
    // least one column is required.
    for (int i=0; ; i++)
    {
        SqlColumn col = cols[i];
        sb.append (col.dbName);
        sb.append (' ');
        sb.append (col.getTypeString());
        if (i+1 == cols.length)
            break;
        sb.append (',');
    }
    // The key is defined inside the CREATE statement itself, giving e.g. CREATE TABLE "BC_UDDI_T"
    // (ID ..., NAME ..., PRIMARY KEY (ID)).
    if (keys!=null && keys.length>0)
    {
        // create PK [on creation]
        sb.append (", ");
        addPrimKeyDef (sb);
    }
    sb.append (')');

    String sql = new String (sb);
    // Echoes the statement only when a stream is given and the server property log.mute.stdout is
    // false.
    if (out!=null && !Server.getBooleanProperty("log.mute.stdout"))
        out.println ("    " + sql);

    SqlMonitor.monitor (stmt.getConnection(), sql);
    stmt.executeUpdate (sql);

    // create indices
    for (int j=0; j<cols.length; j++)
    {
        SqlColumn indexCol = cols [j];
        indexCol.createIndex (stmt, out);
    }
  }

  void addPrimKeyDef (StringBuffer sb)
  {
    sb.append ("PRIMARY KEY (");
    // Writes the key columns' db names separated by commas, e.g. keys A and B give PRIMARY KEY
    // (A,B); keys must be non-empty.
    for (int i=0; ; )
    {
      sb.append (keys [i].dbName);
      if (++i == keys.length)
          break;
      sb.append (',');
    }
    sb.append (')');
  }

  /**
   * Adds the key constraint to a table that already exists; a table without keys is left untouched
   * and no SQL is sent.
   */
  void createPrimKey (Statement stmt, PrintStream out) throws SQLException
  {
    if (keys==null || keys.length==0)
      return;
    StringBuffer sb = new StringBuffer (1000);
    sb.append ("ALTER TABLE ");
    sb.append (m_dbName);
    sb.append (" ADD ");
    addPrimKeyDef (sb);

    String sql = new String (sb);
    if (out!=null && !Server.getBooleanProperty("log.mute.stdout"))
        out.println ("    " + sql);

    SqlMonitor.monitor (stmt.getConnection(), sql);
    stmt.executeUpdate (sql);
  }

  /**
   * Any SQLException from the drop is swallowed, so callers cannot tell whether the key was
   * actually removed.
   */
  void dropPrimKey (Statement stmt, PrintStream out)
  {
    String sql = "ALTER TABLE " + m_dbName + " DROP PRIMARY KEY";
    if (out!=null && !Server.getBooleanProperty("log.mute.stdout"))
        out.println ("    " + sql);
    try
    {
        SqlMonitor.monitor (stmt.getConnection(), sql);
        stmt.executeUpdate (sql);
    } catch (SQLException ex) {}
  }

  /**
   * Drops the whole primary key, not just one column, and only when find returns a non-negative
   * position; that result is returned unchanged.
   */
  int dropPrimKey (Statement stmt, PrintStream out, String col)
  {
    int i = SqlColumn.find (keys, col);
    if (i >= 0)
      dropPrimKey (stmt, out);
    return i;
  }

  /**
   * Metadata ordinals are 1-based and used directly as array slots, so slot 0 stays empty and at
   * most 99 columns fit; null means the table has no columns.
   */
  static SqlTable fromMetaData (Connection conn, String tabName)
    throws SQLException
  {
    String[] cols  = new String [100];
    String[] types = new String [100];
    String[] opts  = new String [100];
    ResultSet rs = null;
    try {
    rs = conn.getMetaData().getColumns (null, null, tabName, "%");
    int n = 0;
    while (rs.next())
    {
      // Standard getColumns fields: 4 COLUMN_NAME, 6 TYPE_NAME, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS,
      // 17 ORDINAL_POSITION, 18 IS_NULLABLE.
      String name = rs.getString (4);
      String t    = rs.getString (6);
      int len     = rs.getInt (7);
      int digits  = rs.getInt (9);
      String nn   = rs.getString (18);
      int i       = rs.getInt (17);
      cols  [i]   = name;
      types [i]   = SqlColumn.getType (t, len, digits);
      // IS_NULLABLE "NO" gives NN; anything else leaves an empty option string for later flags to
      // append to.
      opts  [i]   = nn.equals ("NO") ? "NN" : "";
      if (i>n) n = i;
    }
    rs.close();
    if (n==0)
      return null; // table doesn't exist
    String[] keys = new String [100];
    // getPrimaryKeys fields: 4 COLUMN_NAME, 5 KEY_SEQ; keys[seq] keeps the columns in key order,
    // and k ends at the highest sequence.
    rs = conn.getMetaData().getPrimaryKeys (null, null, tabName);
    int k = 0;
    while (rs.next())
    {
      String t = rs.getString (4);
      int i = rs.getInt (5);
      keys [i] = t;
      if (i>k) k = i;
      // set NN PK flags
      for (i=n; i > 0 && !t.equals (cols[i]); i--);
      if (i==0)
        throw new Error ("unknown key column '" + t + "'"
          + " in table '" + tabName + "'");
      opts [i] = "NN,PK";
    }
    rs.close();
    if (k==0)
      keys = null; // no PK
    // unique=false lists every index; fields used are 4 NON_UNIQUE, 8 ORDINAL_POSITION within the
    // index, 9 COLUMN_NAME and 10 ASC_OR_DESC.
    rs = conn.getMetaData().getIndexInfo (null, null, tabName, false, false);
    while (rs.next())
    {
      boolean nu = rs.getBoolean (4);
      int i = rs.getInt (8);
      if (i != 1)
        throw new Error ("multi segment indices not supported yet"
          + ", table '" + tabName + "'");
      String t = rs.getString (9);
      final String o = rs.getString (10);
      if (!o.equals ("A"))
        throw new Error ("descending index order not supported yet"
          + ", table '" + tabName + "'");
      // set NN IDX UN flags
      for (i=n; i > 0 && !t.equals (cols[i]); i--);
      if (i==0)
        throw new Error ("unknown index column '" + t + "'"
          + " in table '" + tabName + "'");
      // Flags are joined with commas, e.g. NN plus a non-unique index gives NN,IDX, and an empty
      // option plus a unique index gives UN.
      if (opts [i].length () > 0)
        opts [i] += ',';
      if (nu)
        opts [i] += "IDX";
      else
        opts [i] += "UN";
    }
    rs.close();
    // Builds key columns from keys[1..k] in key order, clearing each used slot in cols so the data
    // pass skips it; with no primary key k is 0 and the nulled keys array is never read.
    SqlColumn[] keyCols  = new SqlColumn [k];
    for (k=0; k<keyCols.length; k++)
    {
      // sort key columns
      String t = keys [k+1];
      int i;
      for (i=n; i > 0 && !t.equals (cols[i]); i--);
      keyCols [k] = new SqlColumn (t, types [i], opts [i]);
      cols[i] = null;
    }
    k = 0;
    for (int i=n; i>0; i--)  // columns 1...n
      if (cols [i] != null)
        k++;
    SqlColumn[] dataCols = new SqlColumn [k];
    k = 0;
    // Walks slots upward past cleared key slots, so data columns keep ordinal order, e.g. ordinals
    // 1 to 4 with the key at 2 give data columns 1, 3, 4.
    for (int i=1; k<dataCols.length; i++, k++)
    {
      // add data columns
      while (cols[i] == null)
        i++;
      dataCols [k] = new SqlColumn (cols[i], types [i], opts [i]);
    }
    SqlTable tab = new SqlTable (tabName, keyCols, dataCols);
    // setup cross references
    for (int i=0; i<keyCols.length;  i++)
	keyCols [i].tab  = tab;
    for (int i=0; i<dataCols.length; i++)
	dataCols[i].tab  = tab;
    return tab;
    } finally {
      // Covers exits through an exception; on the normal path rs is already closed, and closing a
      // closed ResultSet has no effect.
      if (rs != null) try { rs.close(); } catch (SQLException e) {}
    }
  }

  public SqlColumn[] getCols() {
	return cols;
}

  /**
   * Only the quoted db names are compared, so instances built from the same name are equal
   * regardless of their columns.
   */
  public boolean equals(Object obj) {
      if (obj instanceof SqlTable && m_dbName != null) {
		return m_dbName.equals(((SqlTable)obj).getDbName());
	}
	return false;
  }



}
