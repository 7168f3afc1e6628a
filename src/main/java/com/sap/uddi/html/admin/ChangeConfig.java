/*
 * Renders and saves an admin form for one group of server configuration properties, chosen by the
 * last segment of the request URI. A static list of ConfigPage entries, one per property group, is
 * built once at class load and shared by all requests. On each request, doAdminCall first writes
 * any submitted form values into PropsServices and saves them to the database, then rebuilds the
 * page from the now-current values. The page is built by getInputField, which picks an input
 * widget per property, and AdminResponse, which fills the template's tags and prints it.
 */
package com.sap.uddi.html.admin;

import com.sap.tc.logging.Location;
import com.sap.uddi.html.HtmlPage;
import com.sap.uddi.server.ServerPropertyException;
import com.sap.uddi.server.application.Server;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeConfig extends UDDIAdminElement
{
    /**
     * Static so every instance traces to the same location; used only for the class-load failure
     * trace.
     */
    private static Location location = Location.getLocation(ChangeConfig.class);
    private AdminResponse resp = null;

    public static final String HTML_TEMPLATE = "FormChangeConfig.html";

    /**
     * Options offered, in this order, in the drop list for any property whose name ends in
     * ".severity".
     */
    private static final String[] LOG_SEV = {"FATAL", "ERROR", "WARNING", "INFO", "PATH", "DEBUG"};
    /**
     * Marker placed among a page's parameter names; it produces a blank row in the form and is
     * skipped when saving.
     */
    private static final String SEP = "SEP"; // separator row
    /**
     * Filled only by the static block below and only read afterwards; list order is the order of
     * the page links and of getPageIds.
     */
    private static List pgList = new ArrayList();

    private static final String PG_CFG      = "params";
    private static final String PG_DB       = "db";
    private static final String PG_DBINIT   = "dbInit";
    private static final String PG_DEBUG    = "debug";
    private static final String PG_HOST     = "host";
    private static final String PG_SSL      = "ssl";
    private static final String PG_LOGGER   = "log";
    private static final String PG_MAIL     = "mail";
    private static final String PG_MISC     = "misc";
    private static final String PG_POLICY   = "policy";
    private static final String PG_REPL     = "repl";
    private static final String PG_SYS      = "sys";
    private static final String PG_SUBSCR   = "subscr";
    private static final String PG_XVS      = "xvs";

    private static final String CFG_PAGES_TAG   = "_cfgPages_";
    private static final String PAGE_TITLE_TAG  = "_pgTitle_";
    /**
     * Written as an HTML comment so the template still displays cleanly before the parameter table
     * is inserted.
     */
    private static final String PARAMS_TAG      = "<!--params-->";
    private static final String HOST_TAG        = "_host_";
    private static final String TARGET_HOST_TAG = "_targetHost_";

    static
    {
        // If reading any group throws, the catch below stops the loop there, so only the pages
        // added before that group are listed.
        try {
            pgList.add(new ConfigPage(PG_CFG,    PropsServices.PROPERTY_GROUP_NAME_CFG,                 PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_CFG) ));
            pgList.add(new ConfigPage(PG_DB,     PropsServices.PROPERTY_GROUP_NAME_DB,                  PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_DB) ));
            pgList.add(new ConfigPage(PG_DBINIT, PropsServices.PROPERTY_GROUP_NAME_DB_PRELOAD,          PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_DB_PRELOAD) ));
            pgList.add(new ConfigPage(PG_DEBUG,  PropsServices.PROPERTY_GROUP_NAME_DEBUG,               PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_DEBUG) ));
            pgList.add(new ConfigPage(PG_HOST,   PropsServices.PROPERTY_GROUP_NAME_HOST,               PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_HOST) ));
            pgList.add(new ConfigPage(PG_SSL,    PropsServices.PROPERTY_GROUP_NAME_SSL,                 PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_SSL) ));
            pgList.add(new ConfigPage(PG_LOGGER, PropsServices.PROPERTY_GROUP_NAME_LOG,                 PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_LOG) ));
            pgList.add(new ConfigPage(PG_MAIL,   PropsServices.PROPERTY_GROUP_NAME_MAIL,                PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_MAIL) ));
            pgList.add(new ConfigPage(PG_MISC,   PropsServices.PROPERTY_GROUP_NAME_EVERYTHING_ELSE,    PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_EVERYTHING_ELSE) ));
            pgList.add(new ConfigPage(PG_POLICY, PropsServices.PROPERTY_GROUP_NAME_POLICY,             PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_POLICY) ));
            pgList.add(new ConfigPage(PG_REPL,   PropsServices.PROPERTY_GROUP_NAME_REPL,               PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_REPL) ));
            pgList.add(new ConfigPage(PG_SUBSCR, PropsServices.PROPERTY_GROUP_NAME_SUBSCR,             PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_SUBSCR) ));
            pgList.add(new ConfigPage(PG_SYS,    PropsServices.PROPERTY_GROUP_NAME_SYSTEM,              PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_SYSTEM) ));
            pgList.add(new ConfigPage(PG_XVS,    PropsServices.PROPERTY_GROUP_NAME_XVS,                 PropsServices.getPropertySet(PropsServices.PROPERTY_GROUP_NAME_XVS) ));
        } catch (ServerPropertyException sexc) {
            location.traceThrowableT(500, "static block", sexc);
        }
    } 

    /**
     * Returns the page ids in registration order, for example "params" first and "xvs" last.
     */
    public static String[] getPageIds()
    {
        List result = new ArrayList();
        Iterator i = pgList.iterator(); while (i.hasNext())
        {
            result.add(((ConfigPage) i.next()).getId() );
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Matching ignores case, so "/changeconfig/LOG" selects the "log" page; returns null when no
     * id matches.
     */
    private static ConfigPage getPageById(String id)
    {
        Iterator i = pgList.iterator();
        while (i.hasNext())
        {
            ConfigPage cp = (ConfigPage) i.next();
            if ( cp.getId().equalsIgnoreCase(id) )
            {
                return cp;
            }
        }
        return null;
    }

    /*****************************************************************************
     **
     ** @see com.sap.uddi.html.admin.UDDIAdminElement#doAdminCall(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */

    public void doAdminCall(HttpServletRequest req, HttpServletResponse res) 
	throws IOException, SQLException
    {
        String uri = req.getRequestURI();
        String curUriLevel = "";
        // Drops one trailing slash so the last segment is still found: "/a/changeconfig/log/"
        // gives pgId "log".
        if ( uri.endsWith("/") ) uri = uri.substring(0, uri.length()-1);
        int pos = uri.lastIndexOf("/");
        String pgId = uri.substring(pos+1, uri.length());
        ConfigPage thisPage = getPageById(pgId);
        // An unknown segment, such as "changeconfig" itself, falls back to the db page.
        if (thisPage == null)
        {
            thisPage = getPageById(PG_DB);
            // With the browser at ".../changeconfig" a relative "db" link would resolve beside it,
            // so the prefix makes it ".../changeconfig/db".
            curUriLevel = "changeconfig/"; // default to go from /change to subpage uri
        }
        String[] keys = thisPage.getParamNames(); 

        super.getParameters(req);
        // Saving happens only when parameters were posted; a request without parameters just
        // renders the page.
        if (paraTable != null && paraTable.size() > 0)
        {
            for (int i=0;i<keys.length;i++)
            {
                if (!SEP.equals(keys[i]))
                {
                    // Only the first value of a repeated request parameter is used.
                    String val = paraTable.get(keys[i]) == null ? null : ((String[]) paraTable.get(keys[i]))[0];
                    if (keys[i].endsWith("*"))
                    {
                        if (val == null)
                        {
                            continue;
                        }
                        // multiple properties, one per line:
                        String lsChars = "\n";
                        // "\r\n" is tested first because it also contains "\n" and "\r"; text
                        // without any line break is split with "\n", so it yields one value.
                        if (val.indexOf("\r\n") != -1) 
                        {
                            lsChars = "\r\n";
                        }
                        else if (val.indexOf("\n") != -1) 
                        {
                            lsChars = "\n";
                        }
                        else if (val.indexOf("\r") != -1)
                        {
                            lsChars = "\r";
                        }
                        
                        String[] vals = StringUtil.parse(val, lsChars);
                        // Existing numbered entries under this name are deleted first, so lines
                        // removed in the form do not survive.
                        PropsServices.deleteProperties(keys[i]);
                        // The index is zero-padded to the digit count of the line count: 12 lines
                        // give padTo 2 and keys ending in 00 to 11.
                        int padTo = ("" + vals.length).length();
                        // properties names ending in '*' hold several numbered values
                        String keyNoStar = noStar(keys[i]);
                        for (int n=0;n<vals.length;n++)
                        {
                            // Blank lines are skipped but still use up an index, so the stored
                            // numbers can have gaps.
                            if (!StringUtil.isNullOrBlank(vals[n]))
                            {
                                String key = keyNoStar + StringUtil.padleft("" + n, '0', padTo);
                                PropsServices.setProperty(key, vals[n]);
                            }
                        }
                    }
                    else
                    {
                        // a missing value comes from an unchecked checkbox and means "no";
                        // a submitted boolean value comes from a checked one
                        if (val == null)
                        {
                            val = "no";
                        }
                        else
                        {
                            if (isaBoolean(val))
                            {
                                // Any of yes/true/no/false submitted is stored as "yes", because a
                                // box's value is only sent when it is checked.
                                val = "yes";
                            }
                        }
                        PropsServices.setProperty(keys[i], val);
                    }
                }
            }
            // Runs once after all keys of the page are set, persisting the updated properties.
            Server.saveParamsToDB();
        }

        Map tagMap = new HashMap();
        tagMap.put(PAGE_TITLE_TAG, thisPage.getTitle());
        // Shows which host answered, for example "(You hit: host1)".
        tagMap.put(TARGET_HOST_TAG, "(You hit: "+PropsServices.getHostName()+")" );

        StringBuffer links = new StringBuffer();
        Iterator i = pgList.iterator();
        while (i.hasNext())
        {
            ConfigPage cp = (ConfigPage)i.next();
            // Link hrefs are relative and carry the prefix set in the fallback case above.
            links.append("&nbsp;<a href=\""+curUriLevel + cp.getId()+"\">"+cp.getTitle()+"</a>&nbsp;");
        }
        tagMap.put(CFG_PAGES_TAG, links.toString());

        List rows = new ArrayList();
        for (int i1=0;i1<keys.length;i1++)
        {
            // the RCF text is shown only in running mode 2, the RCF file name in all other modes
            if (keys[i1] == "repl.default.rcf.file.as.text"
                    && Server.getRunningMode() != 2)
            {
                continue;
            }
            if (keys[i1] == "repl.configuration_file"
                    && Server.getRunningMode() == 2)
            {
                continue;
            }

            if (SEP.equals(keys[i1]))
            {
                // Non-breaking spaces keep the empty separator cells visible in the table.
                rows.add(new String[] {"&nbsp;", "&nbsp;"});
            }
            else
            {
                // The label shows the name without its trailing '*', while the input field keeps
                // the full key as its name.
                rows.add(new String[] {noStar(keys[i1]), getInputField(keys[i1])});
            }
        }
        String cells[][] = (String[][]) rows.toArray(new String[rows.size()][]);
        // No header row is passed, only the body cells.
        tagMap.put(PARAMS_TAG, HtmlPage.getHTMLTable((String[][]) null, cells));
        tagMap.put(HOST_TAG, req.getScheme()+"://"+req.getServerName() + ":"+ req.getServerPort());

        resp = new AdminResponse(res);
        // The template is loaded fresh per request, then its tags are replaced and the result is
        // written out.
        resp.getHtmlFile(HTML_TEMPLATE);
        resp.fill(tagMap);
        resp.print();
    }

    /**
     * @param key the property name
     * @return the HTML input element for editing the property
     */
    private String getInputField(String key)
    {
        // Checked first, so this key always gets a large text area, before the read-only test.
        if ( key.equals("repl.default.rcf.file.as.text"))
        {
            String val = PropsServices.getRawProperty(key);
            return HtmlPage.getTextArea(40, 80, key, val);
        }
        // Read-only properties are tested before the '*' and other cases, so even a multi-value or
        // boolean property shows as a plain read-only field.
        if (PropsServices.isReadOnlyParam(key))
        {
            String val = PropsServices.getRawProperty(key);
            // Field width is 40 for an empty value, otherwise the value length plus 10: "abc"
            // gives 13.
            int len = (val == null || val.equals("")) ? 40 : val.length() + 10;
            return HtmlPage.getTextFieldReadOnly(len, key, val);
        }
        if (key.endsWith("*"))
        {
            String[] vals = PropsServices.getProperties(key);
            // Fewer than 3 values give 3 rows, up to 8 values give one spare row (5 values give
            // 6), more than 8 give 8 rows.
            int rows = vals.length < 3 ? 3 : (vals.length > 8 ? 8 : vals.length+1);
            String val = StringUtil.collate(vals, "\n");
            int cols = getMaxLength(vals) + 10;
            // Width is the longest value plus 10, kept within 40 to 100: a longest value of 25
            // gives 35, raised to 40.
            if (cols < 40) cols = 40;
            if (cols > 100) cols = 100;
            return HtmlPage.getTextArea(rows, cols, key, val);
        }
        if (key.endsWith(".severity"))
        {
            String curSev = PropsServices.getRawProperty(key);
            // A missing severity shows as INFO; uppercasing with Locale.ENGLISH keeps the match
            // against LOG_SEV independent of the server locale.
            curSev = curSev == null ? "INFO" : curSev.toUpperCase(Locale.ENGLISH);
            return HtmlPage.getDropList(key, LOG_SEV, curSev );
        }
        if ( key.endsWith("require.client.cert")
             || key.endsWith("require.auth.token") )
        {
            String value = PropsServices.getRawProperty(key);
            return HtmlPage.getDropList(key,
                    new String [] {"accept", "require", "ignore"}, value);
        }
        if ( key.endsWith("auth.method.precedence"))
        {
            String value = PropsServices.getRawProperty(key);
            return HtmlPage.getDropList(key,
                    new String [] {"use auth token",
			           "use ssl", 
				   "ssl and auth token"},
				   value);
        }        
        else
        {
            String val = PropsServices.getRawProperty(key);
            // Boolean-looking values become checkboxes, which pairs with the save logic turning a
            // missing value into "no".
            if (isaBoolean(val))
            {
                return HtmlPage.getCheckBox(key, val, PropsServices.getBooleanProperty(key));
            }
            int len = (val == null || val.equals("")) ? 40 : val.length() + 10;
            return HtmlPage.getTextField(len, key, val, "modify and submit" );
        }
    }

    /**
     * Renders nothing; doAdminCall builds and prints the whole page itself.
     */
    public void showFormPage(AdminResponse resp, String baseURL)
            throws IOException
    {
        ;
    }

    private boolean isaBoolean(String val)
    {
        // equalsIgnoreCase on a null value is false, so null is not a boolean.
        return ("yes".equalsIgnoreCase(val)
                || "true".equalsIgnoreCase(val)
                || "no".equalsIgnoreCase(val)
                || "false".equalsIgnoreCase(val)
                );
    }

    /**
     * Removes only one trailing '*'; other names, and null, are returned unchanged.
     */
    private String noStar(String prefix)
    {
        if (prefix != null && prefix.endsWith("*"))
        {
            return prefix.substring(0, prefix.length()-1);
        }
        return prefix;
    }

    /**
     * Returns 0 for an empty array, which getInputField then raises to its 40-column minimum.
     */
    private int getMaxLength(String[] vals)
    {
        int result = 0;
        for (int i=0;i<vals.length;i++)
        {
            if (vals[i].length() > result)
            {
                result = vals[i].length();
            }
        }
        return result;
    }
}
