/*
 * Builds SELECT and UPDATE statements with SqlQueryDescr, SqlStatementDescr and SqlExpression over
 * two small tables, then runs them on an in-memory H2 database and compares the sorted IDs they
 * return. Setup places a map of its own into Server's configuration and creates the tables under
 * the "BC_UDDI_" names the builders write. The database lives for the whole class because of
 * DB_CLOSE_DELAY=-1, so a test that changes rows puts them back.
 */
package com.sap.uddi.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.uddi.server.Server;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SQL built by SqlQueryDescr / SqlStatementDescr / SqlExpression, run on an in-memory H2. */
public class SqlExpressionTest implements SqlEnum
{
    /**
     * Becomes Server.cfgMap; catenateQueries switches db.opensql in it, and the last value set
     * stays for later tests.
     */
    static Map cfg = new HashMap();
    static Connection conn;
    static SqlColumn T_ID, T_NAME, T_GRP, U_TID, U_TAG;
    static SqlTable T, U;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // The field is private static, so reflection sets it with a null target.
        Field f = Server.class.getDeclaredField("cfgMap");  // SqlColumn and SqlQueryDescr read it
        f.setAccessible(true);
        f.set(null, cfg);
        T = table("T", T_ID = new SqlColumn("ID", "K", "PK"),
                  new SqlColumn[] {T_NAME = new SqlColumn("NAME", "VC(40)", null), T_GRP = new SqlColumn("GRP", "N(5)", null)});
        U = table("U", U_TID = new SqlColumn("TID", "K", "PK"), new SqlColumn[] {U_TAG = new SqlColumn("TAG", "VC(20)", null)});
        conn = DriverManager.getConnection("jdbc:h2:mem:sqlexpr;DB_CLOSE_DELAY=-1");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE \"BC_UDDI_T\" (\"ID\" BIGINT PRIMARY KEY, \"NAME\" VARCHAR(40), \"GRP\" SMALLINT)");
        // Rows 1 and 3 hold a literal % and _, so tests can tell wildcards from literals; row 5
        // holds a quote.
        st.execute("INSERT INTO \"BC_UDDI_T\" VALUES (1,'a%b',1),(2,'axb',1),(3,'a_c',2),(4,'abc',2),(5,'it''s',3)");
        st.execute("CREATE TABLE \"BC_UDDI_U\" (\"TID\" BIGINT, \"TAG\" VARCHAR(20))");
        // TAG x belongs to IDs 1, 2, 3, and y to 3, 4; ID 3 has both.
        st.execute("INSERT INTO \"BC_UDDI_U\" VALUES (1,'x'),(2,'x'),(3,'x'),(3,'y'),(4,'y')");
        st.close();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        conn.close();
    }

    static SqlTable table(String name, SqlColumn key, SqlColumn[] data)
    {
        // Points each column of the new table back at it through tab.
        SqlTable tab = new SqlTable(name, new SqlColumn[] {key}, data);
        for (int i = 0; i < tab.cols.length; i++)
            tab.cols[i].tab = tab;
        return tab;
    }

    /** distinct values of the first column, sorted, e.g. "[1, 3]" */
    static String run(String sql, String[] params) throws Exception
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        // Binds every parameter as a string, in order; null params binds nothing.
        for (int i = 0; params != null && i < params.length; i++)
            ps.setString(i + 1, params[i]);
        ResultSet rs = ps.executeQuery();
        // The TreeSet removes duplicates and sorts, which makes its toString stable, e.g. "[1,
        // 3]".
        TreeSet ids = new TreeSet();
        while (rs.next())
            ids.add(Long.valueOf(rs.getLong(1)));
        ps.close();
        return ids.toString();
    }

    static String ids(SqlExpression where) throws Exception
    {
        return run(new SqlQueryDescr(T, T_ID, null, where, new int[] {1}).getSqlString(), null);
    }

    static SqlQueryDescr tag(String value)
    {
        // IDs from U with TAG equal to value: x gives {1, 2, 3} and y gives {3, 4}.
        return new SqlQueryDescr(U, U_TID, null, new SqlExpression(U_TAG, IS_EQUAL, value));
    }

    @Test
    public void inSubquery() throws Exception
    {
        // The y subquery gives {3, 4}; NAME <> 'abc' removes 4, leaving [3].
        assertEquals("[1, 2, 3]", ids(new SqlExpression(T_ID, tag("x"))));
        assertEquals("[3]", ids(new SqlExpression(new SqlExpression(T_ID, tag("y")), AND,
                                                 new SqlExpression(T_NAME, IS_NOT_EQUAL, "abc"))));
    }

    @Test
    public void catenateQueries() throws Exception
    {
        SqlQueryDescr[] xy = {tag("x"), tag("y")};
        Operator[] ops = {UNION, INTERSECT, MINUS};
        // From x = {1, 2, 3} and y = {3, 4}: union [1, 2, 3, 4], intersect [3], minus [1, 2].
        String[] expect = {"[1, 2, 3, 4]", "[3]", "[1, 2]"};
        for (int i = 0; i < ops.length; i++)
        {
            assertEquals(expect[i], ids(SqlExpression.catenateQueries(T_ID, ops[i], xy)));
            cfg.put("db.opensql", "no");   // set operator written in SQL
            assertEquals(expect[i], run(SqlQueryDescr.catenateQueries(ops[i], U_TID, xy).getSqlString(), null));
            cfg.put("db.opensql", "yes");  // IN terms joined by OR / AND
            assertEquals(expect[i], run(SqlQueryDescr.catenateQueries(ops[i], U_TID, xy).getSqlString(), null));
        }
        // One query under INTERSECT gives just that query's IDs.
        assertEquals("[3, 4]", ids(SqlExpression.catenateQueries(T_ID, INTERSECT, new SqlQueryDescr[] {tag("y")})));
        try {
            // An empty query list throws IllegalArgumentException.
            SqlExpression.catenateQueries(T_ID, UNION, new SqlQueryDescr[0]);
            fail("empty list accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void matchesEscaping() throws Exception
    {
        // literal % and _ match only themselves, \uFB1B / \uFB1A (MainFindHelper) are the wildcards
        assertEquals("[1]", ids(new SqlExpression(T_NAME, MATCHES, "a%b", false)));
        assertEquals("[3]", ids(new SqlExpression(T_NAME, MATCHES, "a_c", false)));
        assertEquals("[1, 2]", ids(new SqlExpression(T_NAME, MATCHES, "a\uFB1Bb", false)));
        assertEquals("[3, 4]", ids(new SqlExpression(T_NAME, MATCHES, "a\uFB1Ac", false)));
        // The literal _ leaves only "a_c".
        assertEquals("[3]", ids(new SqlExpression(T_NAME, MATCHES, "a_\uFB1B", false)));
        assertEquals("[1]", ids(new SqlExpression(T_NAME, MATCHES, "a\\%b", true)));  // user's own escape kept
        assertEquals("[3]", ids(new SqlExpression(T_NAME, STARTS_WITH, "a_")));
        assertEquals("[1, 2, 3, 4]", ids(new SqlExpression(T_NAME, STARTS_WITH, "a")));
        assertEquals("[5]", ids(new SqlExpression(T_NAME, IS_EQUAL, "it's")));
    }

    @Test
    public void parameters() throws Exception
    {
        // GetChangeRecords form: OR over terms, null terms dropped; ? marks bound in textual order
        SqlExpression where = new SqlExpression(OR, new SqlExpression[] {
            new SqlExpression(new SqlExpression(T_GRP, IS_EQUAL, (String) null), AND,
                              new SqlExpression(T_NAME, IS_NOT_EQUAL, "?")),
            null,
            new SqlExpression(null, AND, new SqlExpression(T_ID, IS_GREATER_OR_EQUAL, (String) null))});
        // Binding "2", "abc", "5": GRP = 2 and NAME <> 'abc' keeps 3 but not 4; ID >= 5 keeps 5;
        // so [3, 5].
        String sql = new SqlQueryDescr(T, T_ID, null, where).getSqlString();
        assertEquals("[3, 5]", run(sql, new String[] {"2", "abc", "5"}));
        // the same instance without aliases in an UPDATE
        SqlExpression byId = new SqlExpression(T_ID, IS_EQUAL, (String) null);
        PreparedStatement ps = conn.prepareStatement(
            new SqlStatementDescr(UPDATE, T, new SqlColumn[] {T_NAME}, byId).getSqlString());
        // SET comes before WHERE, so the new name binds first and the ID second.
        ps.setString(1, "changed");
        ps.setLong(2, 2);
        assertEquals(1, ps.executeUpdate());
        ps.close();
        assertEquals("[2]", ids(new SqlExpression(T_NAME, IS_EQUAL, "changed")));
        // The same byId reused in a query binds its one marker to "2".
        assertEquals("[2]", run(new SqlQueryDescr(T, T_ID, null, byId).getSqlString(), new String[] {"2"}));
        // Restores row 2 so that tests run afterwards, in any order, see the original data.
        ps = conn.prepareStatement("UPDATE \"BC_UDDI_T\" SET \"NAME\"='axb' WHERE \"ID\"=2");
        ps.executeUpdate();
        ps.close();
    }
}
