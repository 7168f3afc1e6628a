package com.sap.uddi.element.api.admin;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.replication.DoPing;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.replication.OperatorNodeID;
import com.sap.uddi.html.HtmlPage;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.RequestManager;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.util.HitCounter;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.xml.SoapUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class GetStatusReport extends AbstractRequest implements AdminConstants
{
  /* =======================================================================
   * Private class properties
   * ====================================================================*/
  
  /**
   * Tracing location. 
   */
  private static Location location = Location.getLocation(GetStatusReport.class);
  
  /**
   * XML response element names and tags. 
   */
  private static final String TAG_TIME_MS  = "time_ms";
  private static final String TAG_FAILURE = "FAILURE";
  private static final String TAG_STARTDATE = "startDate";
  private static final String TAG_ENDDATE = "endDate";
  private static final String TAG_OPERATOR_NODE = "operatorNode";
  private static final String TAG_USN = "USN";
  private static final String TAG_HIT_COUNTER_STATS = "hitCounterStats";
  private static final String TAG_HIT_STATS = "hitStats";
  private static final String TAG_MIN = "min";
  private static final String TAG_MAX = "max";
  private static final String TAG_MEAN = "mean";
  
  private static final String HTML_NL = "<BR>";
  private static final String HTML_SPACE = "&nbsp;";
  private static final String CELL_FONT = "<font face='Arial' size=2>";
  
  private static final SimpleDateFormat XML_DATE_FORMAT =
    new SimpleDateFormat("yyyy-MM-dd");
    
  private static final SimpleDateFormat GMT_DATE_FORMAT =
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'");
    
  static
  {
    GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }
  
  /* =======================================================================
   * Constructors
   * ====================================================================*/
  public GetStatusReport()
  {
    // init specific values for this call.
    tag = "get_statusReport";
    setNameSpaceURI("urn:uddi-sap-com:admin_api");
  }
  /* =======================================================================
   * Overriding methods
   * ====================================================================*/
  
  /***
   * @return the type of the request.   
   */
  public int getApiSet()
  {
    return 5;
  }
  
  /**
   * No specific override for this type of node.
   * @return null by default.    
   */
  public Response makeNewResponse()
  {
    return null;
  }
  
  /**
   * Run this request. Ping, replication status and hit counter sections
   * each happen only if the corresponding child XML element is present
   * in the request.
   * Each of report sections formats its results into the email buffer,
   * which is mailed if recipients are known.
   * 
   * @return the status report.      
   */
  public Response run() throws Exception
  {
     initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
     
     String[] emailRecipients = getEmailRecipients();
     
     StringBuffer email = new StringBuffer("<html><head>");
     email.append("<META http-equiv=Content-Type content=\"text/html; " +
                "charset=us-ascii\">");
     email.append("</head><body><font size=2>");
     
     // create the overall element.
     StatusReport statusReport = new StatusReport();
     
     ComplexParsable pong = ping(email);
     if(pong != null) statusReport.addChild(pong);
     
     ComplexParsable replicationStatus = get_replicationStatus(email);
     if(replicationStatus != null) statusReport.addChild(replicationStatus);
     
     get_weekHitCounters(email);
     
     ComplexParsable[] hitCounterStats = get_hitCounterStats(email);
     if(hitCounterStats != null)
     {
       for(int i = 0; i < hitCounterStats.length; i++)
       {
         if(hitCounterStats[i] != null) statusReport.addChild(hitCounterStats[i]);
       }
     }
     
     email.append("</font></body></html>");
     
     if(emailRecipients != null)
     {
       HttpServletRequest req = rc.getHttpReq();
       String serverURL = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();
       
       ReplicationServices.sendMail("get_statusReport - " + serverURL, email.toString(), emailRecipients, true);
     }
     return statusReport;
  }
  /* =======================================================================
   * Private Methods 
   * ====================================================================*/
  /**
   * Debug method.   
   */
  private void logEmail(StringBuffer sb) throws IOException
  {
    FileOutputStream fos = new FileOutputStream("/temp/get_statusReport.output.html");
    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
    writer.write(sb.toString());
    writer.close();
  }
  
  /**
   * Encode plain text for inclusion in the html report.
   */
  private static String escapeHtml(String text)
  {
    if(text == null) return null;
    StringBuffer out = new StringBuffer(text.length());
    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch(c)
      {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  
  /**
   * get the recipient email addresses for this status report.
   * 
   * @return an array with one or more email addresses that 
   * should recieve the status report or null if no users are
   * specified in the request.   
   */
  private String[] getEmailRecipients()
  {
    String[] recipients = null;
    
    ComplexParsable emailRecipients = (ComplexParsable) getChildByTag("emailRecipients");
    if(emailRecipients != null)
    {
      Parsable[] emails = emailRecipients.getAllChildren();
      if(emails == null || emails.length == 0)
      {
        // recipients may have been configured as properties...
        recipients = PropsServices.getProperties("mail.status.recipient");
        if(recipients == null || recipients.length == 0) recipients = null;
      }
      else
      {
        recipients = new String[emails.length];
        for (int i = 0; i < recipients.length; i++)
        {
          recipients[i] = ((SimpleParsable)emails[i]).getValue();
        }
      }
    }
    
    return recipients;
  }
  
  /**
   * Ping all operators or those listed in the request.
   *   
   */
  private ComplexParsable ping(StringBuffer sb)
  {
    // if it's there, find each operators url
    ComplexParsable ping = (ComplexParsable) getChildByTag("ping");
    if(ping == null) 
    {
      return null;
    }
    
    int repeat = Integer.parseInt(ping.getAttributeValue("repeat"));
    if(repeat == 0)
    {
      return null;
    }
    
    Parsable[] nodeURL = ping.getAllChildren();
    String[] urls;
    
    if(nodeURL == null || nodeURL.length == 0)
    {
      urls =  ReplicationServices.getOperatorUrls();
    }
    else
    {
      urls = new String[nodeURL.length];
      for (int i = 0; i < urls.length; i++)
      {
        urls[i] = ((SimpleParsable)nodeURL[i]).getValue();
      }
    }
    
    /* construct a pong response message. It must have an attribute
     * nodeID which is the Operators nodeID, and its an element whose 
     * value is the length of time it took to complete the request.
     * e.g. <time_ms nodeID="...">5</time_ms>
     */
    // add the time taken to complete the request to the do_ping response.
    
    ComplexParsable pong = ElementFactory.tagToComplexElem("pong", "urn:uddi-sap-com:admin_api");
    
    DoPing doPing = new DoPing("urn:uddi-org:repl_v3");
    
    int failureCount = 0;
    sb.append("<font face='Arial' size=3>" + "<b>Ping" + HTML_SPACE + HTML_SPACE + 
               "<font color='");
    int index = sb.length();
    sb.append("</b></font><font face='Courier New'><BR><BR>");
    
    for(int i = 0 ; i < urls.length; i++)
    {
      sb.append("<b>" + escapeHtml(urls[i]) + "</b>" + HTML_NL);
      
      for (int j = 1; j <= repeat; j++)
      {
        location.infoT("Pinging " + urls[i] + " ...");
        sb.append(j + ". " );
        
        try
        {
          long start = System.currentTimeMillis();
          Parsable pingResponse = SoapUtils.sendSoapRequest(doPing, urls[i],true);
          
          long delay = System.currentTimeMillis() - start;
          if (pingResponse instanceof OperatorNodeID)
          {
            SimpleParsable time_ms = (SimpleParsable) ElementFactory.tagToElem(TAG_TIME_MS,"urn:uddi-sap-com:admin_api");
            String operatorNodeID = ((OperatorNodeID)pingResponse).getValue();
            time_ms.setAttribute("nodeID",operatorNodeID, "urn:uddi-sap-com:admin_api");
            
            time_ms.setValue(String.valueOf(delay));
            
            pong.addChild(time_ms);
            
            sb.append(escapeHtml(operatorNodeID) + " - " + delay + " ms");
          }
          else
          {
            location.errorT(" do_ping response not valid " + urls[i] + ".");
            
            SimpleParsable failure = 
                           (SimpleParsable) ElementFactory.tagToElem(TAG_FAILURE,"urn:uddi-sap-com:admin_api");
            failure.setAttribute("nodeURL",urls[i],"urn:uddi-sap-com:admin_api");
            
            pong.addChild(failure);
            
            sb.append(TAG_FAILURE);
            failureCount++;
          }
        }
        catch(Exception e)
        {
          location.traceThrowableT(Severity.ERROR," Failed to do_ping " + urls[i] + ".", e);
          
          SimpleParsable failure = 
                           (SimpleParsable) ElementFactory.tagToElem(TAG_FAILURE,"urn:uddi-sap-com:admin_api");
          
          failure.setAttribute("nodeURL",urls[i],"urn:uddi-sap-com:admin_api");
          
          pong.addChild(failure);
          
          sb.append(TAG_FAILURE);
          failureCount++;
          
         }
        sb.append(HTML_NL);
      }
      sb.append(HTML_NL);
    }
    
        
    String pingStatus = failureCount > 0 ? "red'>" + TAG_FAILURE : "green'>OK";
    sb.insert(index, pingStatus + "</font>");
    
    sb.append("</font>" + HTML_NL);
    
    return pong;
  }

  /**
   * Get the replication status for all operators.
   *   
   * return a Replication Status XML message shoing each operator nodeID, and the  
   * replication HWMs (USNs) known to that operator. In addition, each node see all 
   * other nodes and shows the HWM with each of those nodes. 
   * e.g. <operatorNode nodeID="..." USN="...">
   * 		<replicatingWithNode nodeID="..." USN="..."/>
   * 		<replicatingWithNode nodeID="..." USN="..."/>
   * </operatorNode>
   **/
  private ComplexParsable get_replicationStatus(StringBuffer sb)
  {
    Parsable get_replicationStatus = getChildByTag("get_replicationStatus");
    if(get_replicationStatus == null)
    {
      return null;
    }
    
    ComplexParsable replicationStatus 
      = ElementFactory.tagToComplexElem("replicationStatus", "urn:uddi-sap-com:admin_api");
    
    Map hwmVectors = ReplicationServices.getOperatorsHWM();
    
    String[] nodeIds =  ReplicationServices.getOperatorNodeIds();
    
//  Start writing the table into sb.
    sb.append("<font face='Arial' size=3>" + "<b>Replication Status<BR><BR>");
    
    sb.append("<font size=2>UDDI replication status ");
    
    int timeIndex = sb.length();
    
    sb.append("</b></font></font><BR>");
  
    int tableSize = nodeIds.length + 1 ;
    
    String cells[][] = new String[tableSize][tableSize];
    String patterns[][] = new String[tableSize][tableSize];
    String endFont = "</font>";
    String NA = "<font face='Arial' size=2>N/A</font>";
    
//  Populate everything.
    
    for(int i = 0; i < nodeIds.length; i++)
    {
      Map operator = (Map) hwmVectors.get(nodeIds[i].toLowerCase(Locale.ENGLISH));
      
      int col = i + 1;
      
      String displayName  = nodeIds[i].trim().substring("uddi:".length());
      cells[0][col] = cells[col][0] = "<font face='Arial' size=2>" + displayName + "</font>" ;
      
      if(operator != null)
      {
        ComplexParsable operatorNode = ElementFactory.tagToComplexElem(TAG_OPERATOR_NODE, "urn:uddi-sap-com:admin_api");
        operatorNode.setAttribute("nodeID",nodeIds[i],"urn:uddi-sap-com:admin_api");
        
        // for each node, I need to find its hwm with all other nodes... 
        for(int j = 0; j < nodeIds.length; j++)
        {
          String USN = (String) operator.get(nodeIds[j].toLowerCase(Locale.ENGLISH));
          
          // if no hwm was returned, the operator is not replicating with that other node
          if(USN == null || USN.length() == 0)
          {
            USN = null;
          }
          
          int row = j + 1;
          
          if(USN == null)
          {
            cells[row][col] = NA;
          }
          else
          {
            cells[row][col] = "<font face='Arial' size=2>" + USN + "</font>";
          }
          
          if(i == j)
          {
            patterns[row][col] = "<td bgcolor='#C0C0C0' align='center'>";
            
            if(USN != null)
            {
              operatorNode.setAttribute(TAG_USN, USN ,"urn:uddi-sap-com:admin_api");
            }
          }
          else
          {
//          create the data for the XML message for each main node. 
            patterns[row][col] = "<td align='center'>";
            
            ComplexParsable replicatingWithNode = ElementFactory.tagToComplexElem("replicatingWithNode","urn:uddi-sap-com:admin_api");
            replicatingWithNode.setAttribute("nodeID",nodeIds[j],"urn:uddi-sap-com:admin_api");
            
            if(USN != null)
            {
              replicatingWithNode.setAttribute(TAG_USN,USN,"urn:uddi-sap-com:admin_api");
            }
            
            operatorNode.addChild(replicatingWithNode);
          }
        }

//      create the data for the XML message for each main node. 
        replicationStatus.addChild(operatorNode);
      }
      else // no data for that node.
      {
        for(int j = 1; j < tableSize; j++)
        {
          cells[j][col] = NA;
        }
      }
    }
//  Write the table into sb.
    sb.append("<table border=1 cellspacing=0>");
    
    sb.append(HtmlPage.getHTMLTable(patterns,cells));
    
    sb.append("</table><BR><BR>");
    
    Date timestamp = new Date();
    synchronized(GMT_DATE_FORMAT)
    {
      sb.insert(timeIndex,GMT_DATE_FORMAT.format(timestamp));
    }
//  Set the timestamp.
    replicationStatus.setAttribute("date",TimeUtil.toXmlSchemaDateTimeMS(timestamp),"urn:uddi-sap-com:admin_api");
    
    return replicationStatus;
  }
  
  /**
   * log the hit counters for this week and last week. 
   */
  private void get_weekHitCounters(StringBuffer email)
  {
    // if get_thisWeekHitCounters is present, we provide this week's counters,
    // and last week's too if it contains get_lastWeekHitCounters
    ComplexParsable thisWeekHitCounters = (ComplexParsable) getChildByTag("get_thisWeekHitCounters");
    if(thisWeekHitCounters == null) return;

    email.append("<font face='Arial' size=3>" + "<b>Hit Counters</b><BR><BR>");
    // get all hitCounters for this week, and get / make the response.
    email.append("<font size=2><b>This week</b></font>" + HTML_NL);
    
    Calendar cal = Calendar.getInstance();
    
    // get / make the response for this week.
    hitCounterTable(cal.getWeekYear(),
                    cal.get(Calendar.WEEK_OF_YEAR),
                    email);
    
    Parsable lastWeekHitCounters = thisWeekHitCounters.getChildByTag("get_lastWeekHitCounters");
    if(lastWeekHitCounters != null)
    {
      // get / make the response for last week.
      email.append(HTML_NL + "<font size=2><b>Last week</b></font>" + HTML_NL);
      cal.add(Calendar.WEEK_OF_YEAR,-1);
      
      hitCounterTable(cal.getWeekYear(),
                        cal.get(Calendar.WEEK_OF_YEAR),
                        email);
    }
    
    email.append(HTML_NL + HTML_NL);
  }
  
  
  /**
   * Construct an html table containing the hit counters for the requested week
   */
  private void hitCounterTable(int year, int week, StringBuffer email)
  {
    Map counters = RequestManager.getWeeklyCounters(year, week);
  
    // Initialise the cells and patterns matrix.
    int nbRows;
    int nbCols;
    String[][] cells;
    String[][] patterns;
    
    ArrayList rowTitles = new ArrayList();
    if(!counters.isEmpty())
    {
      // Browse a list to extract infomation on the rows titles.
      Iterator tmpi = counters.values().iterator();
      Iterator cntIt = ((List)tmpi.next()).iterator();
      while(cntIt.hasNext()){
        HitCounter hc = (HitCounter)cntIt.next();
        rowTitles.add(rc.getHttpReq().getContextPath() + hc.apiUri);
      }
    }
    else
    {
      rowTitles.add("Sessions");
    }
    // One more row for the final total.
    rowTitles.add("Total http hits");
  
    // Init the size of the table: the first row and the first collumn
    // are reserved for the dates and type of information repectively.
    nbRows = rowTitles.size() + 1;
    // One collumn per day and one for the final total.
    nbCols = 9;
    cells = new String[nbRows][nbCols];
    String endFont = "</font>";
  
    for(int row = 1; row < nbRows; row++)
    {
      cells[row][0] = "<font face='Arial' size=2>" + (String)rowTitles.get(row-1) + "</font>";
    }
  
    Calendar curDay = RequestManager.getFirstDayOfWeek(year, week);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    int[] totRowHits = new int[nbRows];
    for(int col = 1; col < 8; col++)
    {
      cells[0][col] = "<font face='Arial' size=2>" + sdf.format(curDay.getTime()) + "</font>" ;
  
      List dayCounters = (List)counters.get(new Integer(RequestManager.getDayFromCal(curDay)));
      if(dayCounters == null)
      {
        for(int row = 1; row < nbRows; row++)
        {
          cells[row][col] = "<font face='Arial' size=2>N/A</font>";
        }
      }
      else
      {
        int row = 1;
        int totColHits = 0;
        Iterator cntIt = dayCounters.iterator();
        while(cntIt.hasNext())
        {
          HitCounter hc = (HitCounter)cntIt.next();
          if(row == 1)
          {
            // This is the session hit counter.
            totRowHits[row] += hc.value;
            cells[row++][col] = "<font face='Arial' size=2>" + String.valueOf(hc.value) + "</font>";
          }
          else if(row > 1)
          {
            // Those are the API hit counters.
            totColHits += hc.value;
            totRowHits[row] += hc.value;
            cells[row++][col] = "<font face='Arial' size=2>" + String.valueOf(hc.value) + "</font>";
          }
        }
        cells[row][col] = "<font face='Arial' size=2>" + totColHits + "</font>";
        totRowHits[row] += totColHits;
      }
      // Move to the next day in the week.
      curDay.add(Calendar.DATE, 1);
    }
    cells[0][nbCols-1] = "<font face='Arial' size=2><b>- Total -</b></font>";
    for(int row = 1; row < nbRows; row++)
    {
      cells[row][nbCols-1] = "<font face='Arial' size=2>" + totRowHits[row] + "</font>";
    }
  
    // Create the patterns matrix which describes how the cells must be rendered.
    patterns = new String[nbRows][nbCols];
    for(int row = 1; row < nbRows; row++)
    {
      for(int col = 0; col < nbCols; col++)
      {
        StringBuffer pattern = new StringBuffer("<td");
        if(col != 0)
          pattern.append(" align='right'");
        if(row == 1 || row == (nbRows - 1))
          pattern.append(" bgcolor='#C0C0C0'");
        pattern.append('>');
        patterns[row][col] = pattern.toString();
      }
    }

    email.append("<table border=1 cellspacing=0>");
    email.append(HtmlPage.getHTMLTable(patterns, cells));
    email.append("</table>");
  }
  
  /** get 0 or more hit counter stats elements.
   * For each get_hitCounterStats element in the request whose startDate
   * is not after its endDate, a hitCounterStats element is returned with
   * startDate and endDate attributes. The format is yyyy-MM-dd. 
   * An analysis (min, max, mean) is done on the hit counters over this 
   * time period, returning one hitStats element per hit counter row. Each 
   * hitStats element has the info, min, max and mean attributes, where
   * info is the row title also shown in the html format.
   * 
   * @return the hitCounterStats elements, or null if none were requested.
   */   
  private ComplexParsable[] get_hitCounterStats(StringBuffer sb)
  {
    Parsable[] get_hitCounterStats = getChildrenByTag("get_hitCounterStats");
    
    if(get_hitCounterStats == null || get_hitCounterStats.length == 0) return null;
    
    ComplexParsable[] hitCounterStats = new ComplexParsable[get_hitCounterStats.length];
    
    // html message start.
    sb.append("<font face='Arial' size=3>" 
              + "<b>Hit Counter Stats</b></font><BR><BR>");
    
    String endFont = "</font>";
    
    // round to 1 dp in text report
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setDecimalSeparator('.');
    DecimalFormat onedp = new DecimalFormat("0.#", dfs);
    
    for(int hcs = 0; hcs < get_hitCounterStats.length; hcs++)
    {
      Date startDate;
      try
      {
        synchronized(XML_DATE_FORMAT)
        {
          startDate = XML_DATE_FORMAT.parse(get_hitCounterStats[hcs].getAttributeValue(TAG_STARTDATE));
        }
      }
      catch(ParseException e)
      {
        // default to now.
        startDate = new Date();	  
      }  
      
      Date endDate;
      try
      {
        synchronized(XML_DATE_FORMAT)
        {
          endDate = XML_DATE_FORMAT.parse(get_hitCounterStats[hcs].getAttributeValue(TAG_ENDDATE));
        }
      }
      catch(Exception e)
      {
        // default to now.
        endDate = new Date();	  
      }  
          
      // check that startDate is before endDate
      if(startDate.compareTo(endDate) <= 0)
      {
        // Get all hitCounters for this period, and get / make the response.
        Map counters = RequestManager.getCounters(startDate, endDate);
        
        // number of days in the period, both ends included.
        int dayCount = TimeUtil.diffBetweenDates(Calendar.DATE,startDate, endDate) + 1;
      
        List rowTitles = new ArrayList();
        if(!counters.isEmpty()) 
        {
          // browse a list to extract information on the rows titles.
          Iterator tmpi = counters.values().iterator();
          Iterator cntIt = ((List)tmpi.next()).iterator();
          while(cntIt.hasNext()){
            HitCounter hc = (HitCounter)cntIt.next();
            rowTitles.add(rc.getHttpReq().getContextPath() + hc.apiUri);
          }
        }          
        else
        {
          // session hit counters
          rowTitles.add("Sessions");
        }
        
        // calculate the min, max, and total counts.
        int[] min = new int[rowTitles.size()];
        for (int i = 0; i < min.length; i++)
        {
          min[i] = counters.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
        int[] max = new int[rowTitles.size()];
        int[] total = new int[rowTitles.size()];
        
        Iterator it = counters.values().iterator();
        
        while(it.hasNext())
        {
          List dayCounters = (List)it.next();
        
          for(int i = 0; i < dayCounters.size(); i++)
          {
            int hcValue = ((HitCounter)dayCounters.get(i)).value;
            if(hcValue < min[i])
            {
              min[i] = hcValue;
            }
            if(hcValue > max[i])
            {
              max[i] = hcValue;
            }
            
            total[i] += hcValue;
          }
          
        }
        
        String xmlStart;
        String xmlEnd;
        synchronized(XML_DATE_FORMAT)
        {
          xmlStart = XML_DATE_FORMAT.format(startDate);
          xmlEnd = XML_DATE_FORMAT.format(endDate);
        }
        
        hitCounterStats[hcs] =
            ElementFactory.tagToComplexElem(TAG_HIT_COUNTER_STATS, "urn:uddi-sap-com:admin_api");
        
        hitCounterStats[hcs].setAttribute(TAG_STARTDATE, xmlStart,"urn:uddi-sap-com:admin_api");
        hitCounterStats[hcs].setAttribute(TAG_ENDDATE, xmlEnd,"urn:uddi-sap-com:admin_api");
        
        sb.append("<font face='Arial' size=2>" + "<b>");
        sb.append(dayCount + " day period from " + xmlStart + " to " 
                          + xmlEnd + "</b></font>" + HTML_NL);
        
        
        // Create the html table.
        String[][] cells = new String[rowTitles.size()+1][4];
        
        cells[0][1] = "<font face='Arial' size=2><b>- Min -</b></font>";
        cells[0][2] = "<font face='Arial' size=2><b>- Max -</b></font>";
        cells[0][3] = "<font face='Arial' size=2><b>- Mean -</b></font>";
        
        for(int j = 0; j < rowTitles.size(); j++) 
        {    
          // create the data for the admin api's xml format and html for report
          ComplexParsable hitStats = ElementFactory.tagToComplexElem(TAG_HIT_STATS, "urn:uddi-sap-com:admin_api");
          hitStats.setAttribute("info",(String)rowTitles.get(j),"urn:uddi-sap-com:admin_api");
          hitStats.setAttribute(TAG_MIN,String.valueOf(min[j]),"urn:uddi-sap-com:admin_api");
          hitStats.setAttribute(TAG_MAX,String.valueOf(max[j]),"urn:uddi-sap-com:admin_api");
          hitStats.setAttribute(TAG_MEAN,String.valueOf((float) total[j] / dayCount),"urn:uddi-sap-com:admin_api");
          
          hitCounterStats[hcs].addChild(hitStats);
          
          cells[j+1][0] = "<font face='Arial' size=2>" + (String)rowTitles.get(j) + "</font>";
          cells[j+1][1] = "<font face='Arial' size=2>" + min[j] + "</font>";
          cells[j+1][2] = "<font face='Arial' size=2>" + max[j]+ "</font>";
          cells[j+1][3] = 
            "<font face='Arial' size=2>" + onedp.format((double)total[j] / dayCount) + "</font>";
        }
        
        // add the HTML table to the HTML doc.
        sb.append("<table border=1 cellspacing=0>");
        sb.append(HtmlPage.getHTMLTable((String[][]) null, cells));
        sb.append("</table>" + HTML_NL);
      }
    }
    
    return hitCounterStats;
  }
  
  /************************** SUPER INNER CLASSES **************************/
  
  /**
   * AbstractResponse sub class implementation to create a status report response.
   * The root element of the report will be the statusReport XML element 
   * in the admin namespace.
   */
  public class StatusReport extends AbstractResponse
  {
  	/* =======================================================================
  	 * Constructors
  	 * ====================================================================*/
  	
  	/***
  	 * base constructor
  	 */
  	public StatusReport()
  	{
  		// init specific values for this status report.
  		tag = "statusReport";
  		setNameSpaceURI("urn:uddi-sap-com:admin_api");
  	}

  	/** The report is the answer even when no section was asked for. */
  	public boolean serializeWhenEmpty()
  	{
  		return true;
  	}
  }
}
