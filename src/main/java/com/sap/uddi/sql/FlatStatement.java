/*
 * Serves a tab-separated text file as a read-only JDBC Statement. executeQuery parses a minimal
 * SELECT with at most one WHERE comparison and reads the file supplied by the owning
 * FlatConnection. It returns the matching rows as a FlatResultSet. The file's first line names the
 * columns, and each later line is one data row split on tabs. The file's encoding is taken from a
 * byte-order mark when one is present; otherwise the file is read with the platform default
 * reader. Nearly every other Statement method throws or returns a fixed value.
 */
package com.sap.uddi.sql;

import com.sap.uddi.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 
  * Class for managing access to flat file data sources in accordance with
  * the JDBC Statement interface
  *
  */

public class FlatStatement
                    implements Statement
{
    /**
     * Logger used only to warn when closing the file reader fails.
     */
    public final static Logger trc =
            Logger.UDDI_LOG;

    /**
     * Separator for both the header line and the data lines; StringTokenizer treats a run of tabs
     * as one separator, so an empty field is skipped rather than counted as a value.
     */
    private static final String TXT_DELIM = "\t";

    /**
     * Connection that supplies the data file in executeQuery and is returned by getConnection.
     */
    private FlatConnection myConn;
    
    /**
     * Charset named by a byte-order mark found in executeQuery; stays null until a mark has been
     * detected.
     */
    private String srcEncoding = null;

    /**
      * Create a new statement for a flat file data source
      *
      * @param fromConn  'Connection' to flat file data source
      */

    public FlatStatement (FlatConnection fromConn)
    {
        myConn = fromConn;
    }

    /**
     * Strips one pair of surrounding square brackets from a column name, so "[Name]" becomes
     * "Name"; any other name, including null, comes back unchanged.
     */
    private String colName (String rawName)
    {
       if (rawName != null && rawName.startsWith ("[") &&
               rawName.endsWith ("]")) {
          return (rawName.substring (1,rawName.length () - 1));
       } else {
          return rawName;
       }
    }

    /**
     * Closes the reader on error paths and only logs a close failure, so the SQLException the
     * caller is about to raise is the one reported.
     */
    private void closeSource (BufferedReader in)
    {
        try {
            in.close ();
        } catch (IOException ioe) {
            trc.warn("IOException occured while trying to close Bufferedreader");
        }
    }

    /**
     * Parses the SELECT in a single pass over its tokens, then streams the file, keeping the
     * column names as the first list entry and adding each row that passes the optional condition.
     */
    public ResultSet executeQuery (String sql)
      throws SQLException
    {
       String []    cond =    null;
       List lselCols =       new ArrayList ();

       // Spaces and commas both split tokens, so "SELECT a,b FROM t" yields SELECT, a, b, FROM, t;
       // keywords are matched case-sensitively.
       StringTokenizer st = new StringTokenizer (sql," ,");

       String           token;

       int              tokenCount =         0;
       boolean          colsDone =           false;

       int              condCount =          0;
       StringTokenizer     wst;

       String []         colNames;
       String []         resCols;

       /**
         * Do a very rudimentary parsing of the provided SELECT statement 
         */

       while (st.hasMoreTokens ()) {
          token = (String) st.nextToken ();

          // The first token must be exactly SELECT.
          if (tokenCount == 0 && !"SELECT".equals (token))
             throw new SQLException ("Only basic SELECT statements supported");

          if (tokenCount > 0) {
             // A second FROM is rejected; the token after FROM is consumed as the table name and
             // otherwise ignored, because the data always comes from the connection's file.
             if ("FROM".equals (token)) {
                 if (colsDone) {
                     throw new SQLException ("Invalid SELECT statement: " + sql);
                 } else {
                     if (!st.hasMoreTokens ())
                         throw new SQLException ("Invalid SELECT statement: " + sql);
                     token = (String) st.nextToken ();

                     colsDone = true;
                 }
             } else {
                 // After the table name the only accepted token is WHERE, and everything after it
                 // forms the single condition; before FROM every token is a selected column.
                 if (colsDone) {
                     if (!"WHERE".equals (token))
                        throw new SQLException ("Only basic SELECT statements supported");

                     // A WHERE with nothing after it leaves all three slots null, and the null
                     // column name then fails the header check further down.
                     cond = new String [3];
  
                     while (st.hasMoreTokens ()) {
                         token = (String) st.nextToken ();
                         // Each remaining token is split again on =, < and >, with the operators
                         // returned as tokens, so x>=5 and x >= 5 parse alike; condCount carries
                         // across outer tokens.
                         wst = new StringTokenizer (token,"=<>",true);
  
                         while (wst.hasMoreTokens ()) {
                             token = (String) wst.nextToken ();
                             if (condCount == 0)
                                 cond [0] = colName (token);
                             else if (condCount == 1) {
                                 if ("=".equals (token))
                                     cond [1] = token;
                                 else if (">".equals (token) || "<".equals (token)) {
                                     cond [1] = token;
                                     // Trace for x>=5: x fills slot 0, > fills slot 1, the peeked
                                     // = extends it to >=, and 5 fills slot 2 on the next pass.
                                     // For x<5 the peeked 5 is stored at once, so condCount is
                                     // raised here and again below, reaching 3.
                                     if (wst.hasMoreTokens ()) {
                                         token = (String) wst.nextToken ();
                                         if ("=".equals (token)) {
                                             cond [1] = cond [1] + token;
                                         } else {
                                             // A second operator such as <> is refused, and a
                                             // value taken here must be the last token of the
                                             // statement.
                                             if ("<".equals (token) || ">".equals (token) ||
                                                     st.hasMoreTokens () || wst.hasMoreTokens ())
                                                 throw new SQLException ("Only simple WHERE clauses supported");
                                             cond [2] = token;
                                             condCount++;
                                         }
                                     }
                                 } else throw new SQLException ("Only simple WHERE clauses supported");
                             } else if (condCount == 2) {
                                 // The value must end the statement; anything after it is refused.
                                 cond [2] = token;
                                 if (st.hasMoreTokens () || wst.hasMoreTokens ())
                                     throw new SQLException ("Only simple WHERE clauses supported");
                             } else
                                 throw new SQLException ("Only simple WHERE clauses supported");
                             condCount++;
                         }
                     }
                 } else
                     lselCols.add (colName (token));
             }
          }
  
          tokenCount++;
       }

       String           line;
       String []        selCols;

       /**
         * Read the data source, filtering only the touched rows and columns
         */

        File src = myConn.getDataSource ();
        BufferedReader in;
       
        try {
            // The first two bytes are read to look for a byte-order mark; the third byte is read
            // only when the first two match the UTF-8 mark, so every recognised mark is fully
            // consumed.
            FileInputStream fis = new FileInputStream(src); 
        	byte [] enc = new byte [2];
        	fis.read(enc);
        	if (enc[0] == (byte) 0xff && enc[1] == (byte) 0xfe)
        		srcEncoding = "UTF-16LE";
        	else if (enc[0] == (byte) 0xfe && enc[1] == (byte) 0xff)
        		srcEncoding = "UTF-16BE";
        	else if (enc[0] == (byte) 0xef && enc[1] == (byte) 0xbb && (byte)fis.read() == (byte) 0xbf)
        		srcEncoding = "UTF-8";
        	// With a mark, reading continues on the same stream just past it; without one the
        	// stream is closed and the file reopened from the start, so the bytes already read are
        	// not lost.
        	if (srcEncoding != null)
        		in = new BufferedReader(new InputStreamReader(fis, srcEncoding)); 
        	else {
        		fis.close();
        		in = new BufferedReader(new FileReader (src));
        	}
        	// The first line is the header of column names; a file without one is rejected below.
        	line = in.readLine ();
        } catch (FileNotFoundException fe) {
            throw new SQLException ("Data source file not found: " + src.getName());
        } catch (IOException ioe) {
            throw new SQLException ("Unable to read data source: " + src.getName());
        }

        if (line == null)
          throw new SQLException ("Invalid data source file: empty file");

        st = new StringTokenizer (line,TXT_DELIM);
       
        List lcolNames = new ArrayList ();

        while (st.hasMoreTokens ())
           lcolNames.add(st.nextToken ());

        colNames = (String []) lcolNames.toArray (new String [lcolNames.size ()]);
 
        // A lone * selects every header column in header order.
        if (lselCols.size () == 1 && "*".equals (lselCols.get (0)))
           lselCols = lcolNames;

        selCols = (String []) lselCols.toArray (new String [lselCols.size ()]);

        // Every selected column, and below that the condition column, must appear in the header;
        // the reader is closed before the error is raised.
        for (Iterator i = lselCols.iterator (); i.hasNext ();) {
            String cname = (String) i.next ();
            if (!lcolNames.contains (cname)) {
                closeSource (in);
                throw new SQLException ("Invalid column name: " + cname);
            }
        }

        if (cond != null && !lcolNames.contains (cond [0])) {
            closeSource (in);
            throw new SQLException ("Invalid column name: " + cond [0]);
        }

        List rdata = new ArrayList ();

        // The list handed to FlatResultSet starts with the selected column names, followed by one
        // array per matching row.
        rdata.add (selCols);

        try {
            line = in.readLine ();
        } catch (IOException ioe) {
            throw new SQLException ("Unable to read data source beyond first line: " + src.getName ());
        }

        try {
           while (line != null) {
              st = new StringTokenizer (line,TXT_DELIM);

              List wholeLine = new ArrayList ();

              while (st.hasMoreTokens ())
                  wholeLine.add (st.nextToken ());

              boolean fits = true;
  
              // Values are compared as strings with compareTo, so ordering is lexicographic: with
              // the condition x>9, a value of 10 fails, because "10" sorts before "9".
              if (cond != null) {
                 String curval = (String) wholeLine.get (lcolNames.indexOf (cond [0]));

                 if ("=".equals (cond [1]))
                    fits = curval.equals (cond [2]);
                 else if (">".equals (cond [1]))
                    fits = curval.compareTo (cond [2]) > 0;
                 else if ("<".equals (cond [1]))
                    fits = curval.compareTo (cond [2]) < 0;
                 else if (">=".equals (cond [1]))
                    fits = curval.compareTo (cond [2]) >= 0;
                 else if ("<=".equals (cond [1]))
                    fits = curval.compareTo (cond [2]) <= 0;
              }
  
              if (fits) {
                 // Values are copied in selCols order, so the result can reorder or repeat file
                 // columns.
                 resCols = new String [selCols.length];
  
                 for (int i = 0; i < selCols.length; i++)
                    resCols [i] = (String) wholeLine.get (lcolNames.indexOf (selCols [i]));

                 rdata.add (resCols);
              }

              try {
                  line = in.readLine ();
              } catch (IOException ioe) {
                  throw new SQLException ("Failed to read data source after " + rdata.size () + " lines: " + src.getName ());
              }
           }
        } catch (IndexOutOfBoundsException ie) {
            // A data line with too few fields for a selected or condition column ends here as an
            // invalid-line error.
            closeSource (in);
            throw new SQLException ("Invalid data line in data source: " + src.getName ());
        }

        try {
            in.close ();
        } catch (IOException ioe) {
            trc.warn("IOException occured while trying to close Bufferedreader");
        }
        
        return new FlatResultSet (rdata, this);
    }


    /**
     * Only queries are supported; the data source cannot be changed through this class.
     */
    public int executeUpdate (String sql)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    /**
     * executeQuery closes its reader before returning, so there is nothing to release here.
     */
    public void close ()
      throws SQLException
    {
    }

    /**
     * Zero is the JDBC value for no limit, as in getMaxRows and getQueryTimeout.
     */
    public int getMaxFieldSize ()
      throws SQLException
    {
       return 0;
    }

    public void setMaxFieldSize (int max)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getMaxRows ()
      throws SQLException
    {
       return 0;
    }

    public void setMaxRows (int max)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void setEscapeProcessing (boolean enable)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getQueryTimeout ()
      throws SQLException
    {
       return 0;
    }

    public void setQueryTimeout (int seconds)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void cancel ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    /**
     * No warnings are ever recorded, so this always returns null.
     */
    public SQLWarning getWarnings ()
      throws SQLException
    {
       return null;
    }

    public void clearWarnings ()
      throws SQLException
    {
    }

    public void setCursorName (String name)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public boolean execute (String sql)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public ResultSet getResultSet ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getUpdateCount ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public boolean getMoreResults ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void setFetchDirection (int direction)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getFetchDirection ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void setFetchSize (int rows)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getFetchSize ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getResultSetConcurrency ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int getResultSetType ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void addBatch (String sql)
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public void clearBatch ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    public int[] executeBatch ()
      throws SQLException
    {
       throw new SQLException ("Not supported");
    }

    /**
     * Returns the FlatConnection this statement was created with.
     */
    public Connection getConnection ()
      throws SQLException
    {
       return myConn;
    }

    /**
     * Charset found through a byte-order mark, or null if executeQuery has not detected one.
     */
    public String getSrcEncoding () {
        return srcEncoding;
    }

    // JDBC 3 / 4 / 4.1 members of java.sql.Statement
    public boolean getMoreResults (int current) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public ResultSet getGeneratedKeys () throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public int executeUpdate (String sql, int keys) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public int executeUpdate (String sql, int[] cols) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public int executeUpdate (String sql, String[] cols) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public boolean execute (String sql, int keys) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public boolean execute (String sql, int[] cols) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public boolean execute (String sql, String[] cols) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public int getResultSetHoldability () throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    /**
     * Always reports open, since close does nothing.
     */
    public boolean isClosed () throws SQLException { return false; }
    public void setPoolable (boolean poolable) throws SQLException { }
    public boolean isPoolable () throws SQLException { return false; }
    public void closeOnCompletion () throws SQLException { }
    public boolean isCloseOnCompletion () throws SQLException { return false; }
    public Object unwrap (Class iface) throws SQLException { throw new SQLFeatureNotSupportedException ("Not supported"); }
    public boolean isWrapperFor (Class iface) throws SQLException { return false; }
}
