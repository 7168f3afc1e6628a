package com.sap.uddi.xml;

import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
Class which converts an XML stream to a String or any kind of the required 
input for the UDDI Parser classes.
This class is useful to read raw XML streams which can be dumped easily.
*/
public class XmlStreamHandler
{
  /**
   * Shared trace logger; dumpToLogger takes its own logger as a parameter, which shadows this
   * field inside that method.
   */
  private static final Logger trc = Logger.UDDI_LOG;
  // implementation using StringBuffer because it can be loaded in chunks/lines
  private StringBuffer rawXml = null;
  /**
   * Holds the charset name from the XML declaration and is set only by readStream(BufferedReader).
   * getXmlInputStream uses it so the bytes match what the declaration says.
   */
  private String encoding = null;   // needed to set right encoding in byte[]
  private static final String LS = Logger.LINE_SEPARATOR;

  /**
  Reads a BufferedReader object which contains an XML stream.
  A BufferReader object can be easily be generated from InputStreams.
  If the encoding is in the stream it is set.
  This encoding also applies to the InputStream that can be returned
  by getXmlInputStream.
  If the encoding is specified in the HTTP header and also in the input stream,
  it must be the SAME!
  To read an unspecified XML stream using an InputStream, simply
  create an InputStreamReader reader(InputStream) instance, which takes all
  JAVA default encodings for char to byte conversions.
  WIthout this you must explicitely specify the encoding after you have
  read the raw stream and then make some exception handling for this special
  case.
  @param br a BufferedReader object
  @exception IOException thrown when the <code>BufferedReader</code> raises them -
  any exception in the loop of reading is written to the log.
  */
  public void readStream(BufferedReader br)
    throws IOException
  {
    String M = "*CLASS*.readStream(BufferedReader br)";
    if (br == null)
    {
      throw new IOException("BufferedReader is null");
    }
    // Clear state from any earlier read, so a stream without a declaration does not keep the
    // previous charset.
    encoding = null;
    rawXml = new StringBuffer();
    String s;
    try
    {
      while ((s = br.readLine()) != null)
      {
        // readLine strips CR, LF and CRLF, so every stored line ends in a single "\n", including
        // the last one.
        rawXml.append(s+"\n");
      }
    }
    catch (IOException ioe)
    {
      trc.throwing("Failed to read XML stream due to an IOException", ioe);
      throw ioe;
    }
    // Empty input leaves an empty buffer, not null, and leaves the encoding null.
    if (0 == rawXml.length()) return;  // empty input stream
    String smsg = rawXml.toString();
    String endQuote = "\"";
    int endpos,
        soap,
        pos = smsg.indexOf("encoding=\"");  // encoding with "
    // A declaration only counts if it comes before "Envelope". If there is no "Envelope", soap is
    // -1 and no encoding is taken.
    soap = smsg.indexOf("Envelope");
    if (pos == -1 || pos > soap)  // only an encoding before the Envelope counts
    {
      pos = smsg.indexOf("encoding='");  // encoding with '
      endQuote = "'";
    }
    if (pos != -1 && pos < soap)  // setting the encoding
    {
      // 10 is the length of both encoding=" and encoding='. For example, encoding="UTF-8" yields
      // "UTF-8".
      endpos = smsg.indexOf(endQuote, pos+10);
      if (endpos != -1)
      {
        encoding = smsg.substring(pos+10, endpos);
      }
    }
  }

  /**
  This method reads the input stream into a <code>BufferedReader</code>
  and delegates to <code>readStream(BufferedReader br)</code>.
  @param is the <code>InputStream</code> object to read from.
  @exception IOException thrown when the <code>BufferedReader</code> raises them -
  any exception in the loop of reading is written to the log.
  */
  public void readStream(InputStream is)
    throws IOException
  {
    if (is == null)
    {
      throw new IOException("InputStream is null");
    }
    // With no charset given, InputStreamReader decodes with the platform default.
    readStream(new BufferedReader(new InputStreamReader(is)));
  }

  /**
  This method reads the input stream into a <code>BufferedReader</code>
  and delegates to <code>readStream(BufferedReader br)</code>.
  @param is the <code>InputStream</code> object to read from.
  @param encoding the defined encoding to use.
  @exception IOException thrown when the <code>BufferedReader</code> raises them -
  any exception in the loop of reading is written to the log.
  */
  public void readStream(InputStream is, String encoding)
    throws IOException
  {
    if (is == null)
    {
      // A null stream goes through the one-argument overload, which throws the IOException.
      readStream(is);
    }
    else
    {
      readStream(new BufferedReader(new InputStreamReader(is, encoding)));
    }
  }

  /**
  Get the encoding of the input stream if it was defined.
  @return the encoding found in the input stream, otherwise <code>null</code>.
  */
  public String getEncoding()
  {
    return encoding;
  }

  /**
  @return a <code>String</code> with a copy of the raw XML loaded
  by any of the <code>readXXX</code> methods.
  */
  public String getXmlString()
  {
    // Null until one of the readStream methods has run.
    return rawXml == null ? null : rawXml.toString();
  }

  /**
  @return a <code>InputSource</code> with a copy of the raw input stream
  if the <code>readXXX</code> methods was successfully invoked.
  */
  public InputSource getXmlInputSource()
  {
    // Before any read, the InputSource wraps a null byte stream.
    return new InputSource(getXmlInputStream());
  }

  public InputStream getXmlInputStream()
  {
    if (rawXml == null) return null;
    String smsg = rawXml.toString();  // should be most recent read
    byte[] bmsg;  // use correct encoding
    if (encoding != null)
    {
      try
      {
        // Re-encode with the declared charset so a parser that honours the declaration sees
        // matching bytes.
        bmsg = smsg.getBytes(encoding);
      }
      catch (UnsupportedEncodingException uee)
      {
        trc.caught(500, "Can not handle this encoding:"+encoding, uee);
        trc.warn("Using platform default encoding");
        // An unsupported declared charset falls back to the platform default, so the declaration
        // and the bytes may then disagree.
        bmsg = smsg.getBytes();
      }
    }
    else
    {
      bmsg = smsg.getBytes();
    }
    return new ByteArrayInputStream(bmsg);
  }  

  /*
   * Dumps the raw XML to the logger, formatted according to log.soap.mode.
   * Credentials of a get_authToken request are masked.
   */
  public void dumpToLogger(Logger trc, String header, String footer)
  {
    if (rawXml == null) return;
    // Skip formatting entirely unless info logging is enabled.
    if (!trc.checkInfo()) return;
    // Log formatted or raw depending on config file setting...
    String result;
    // "format" and "raw" are used as given. Any other value tries the beautifier and falls back to
    // formatXML if it throws.
    String soapLogMode = Server.getRawProperty("log.soap.mode");
    if (soapLogMode.equals("format"))
    {
      result = formatXML(rawXml.toString());
    }
    else if (soapLogMode.equals("raw"))
    {
      result = rawXml.toString();
    }
    // Try to use beautifier (xerces & xalan specific).
    else try
    {
      result = beautifyXML(rawXml.toString());
    }
    // If something goes wrong use formatter and do not beautify.
    catch (Exception e)
    {
      result = formatXML(rawXml.toString());
    }
    StringBuffer buf = new StringBuffer(
        "Inbound message dump"+LS+header+LS);
    buf.append(result);
    if (!result.endsWith(LS)) buf.append(LS);
    buf.append(footer+LS);
    String logMsg = buf.toString();
    String notLogPhrase = "get_authToken";
    String bPhrase = "cred";
    String doubleQuote = "\"";
    // Masking applies only after the first "get_authToken". The quoted value following the first
    // later "cred" has each of its characters replaced by '*', so cred="abc" is logged as
    // cred="***".
    int pos = logMsg.indexOf(notLogPhrase);
    if (pos != -1)
    {
      pos = logMsg.indexOf(bPhrase, pos);
      if (pos != -1)
      {
        int singlePos = logMsg.indexOf('\'', pos);
        pos = logMsg.indexOf(doubleQuote, pos);
        if (singlePos != -1 && (pos == -1 || singlePos < pos))
        {
          pos = singlePos;
          doubleQuote = "'";
        }
      }
      // When no quote was found, pos is -1 and this search starts at 0. The check below then skips
      // the masking.
      int endpos = logMsg.indexOf(doubleQuote, pos+1);
      if (pos != -1 && endpos != -1)
      {
        char[] filler = new char[endpos-pos-1];
        Arrays.fill(filler, '*');
        // Positions come from logMsg, which has the same content as buf. The filler has the same
        // length as the value, so the offsets stay valid.
        buf.replace(pos+1, endpos, new String(filler));
      }
    }
    trc.info(buf.toString());
  }

  // Soap log reformatter, used for log.soap.mode=format and as fallback of the beautifier
  private String formatXML(String xmlData)
  {
    int maxRows = Server.getIntProperty("log.soap.maxlines");
    int index = 0;
    int counter = 0;
    int lineCount = 0;
    // The loop stops at max-1, so the final character is not copied. readStream always makes that
    // character "\n".
    int max = rawXml.length();
    char currentChar = ' ';
    char nextChar = ' ';
    StringBuffer buf = new StringBuffer();
    StringBuffer result = null;
    // Holds the buffer offset at which each output line starts. Entry 0 is the start of the text,
    // so the list always has lineCount+1 entries.
    ArrayList startLineList = new ArrayList();
    // workaround to see how it was on last line (for maxLines..)
    startLineList.add(new Integer(0));

    while (index < max-1) // for this while loop index is only incremented
    {
      currentChar = rawXml.charAt(index++);
      buf.append(currentChar);
      counter++;
      // Beautify long text lines with 120 chars.
      if (counter > 120)
      {
        buf.append(LS);
        startLineList.add(new Integer(buf.length()));
        lineCount++;
        counter = -1;
        continue;
      }
      switch (currentChar)
      {
        case '\n':
          startLineList.add(new Integer(buf.length()));
          counter = -1;
          lineCount++;
          buf.deleteCharAt(buf.length()-1);
          buf.append(LS);
          continue;
        case '\r':
          startLineList.add(new Integer(buf.length()));
          counter = -1;
          lineCount++;
          buf.deleteCharAt(buf.length()-1);
          buf.append(LS);
          nextChar = rawXml.charAt(index+1);
          if (nextChar == '\n') // skip LF
          {
            nextChar = rawXml.charAt(index++);
          }
          continue;
        case '>':
          // If a line break follows a '>', no separator is added here, because the next iteration
          // turns that break into one.
          nextChar = rawXml.charAt(index);
          if (nextChar == '\n' || nextChar == '\r') // skip LF or CR
          {
            continue;
          }
          buf.append(LS);
          startLineList.add(new Integer(buf.length()));
          counter = -1;
          lineCount++;
          continue;
        default:
          continue;
      }
    }

    if (lineCount <= maxRows)
    {
      result = buf;
    }
    else  //Apply log.soap.maxlines
    {
      // This keeps the first maxRows/2 lines, then "[...]", then the tail. For example, with
      // maxRows 10 and 30 breaks, the list has 31 entries, the head ends at entry 5 and the tail
      // starts at entry 27.
      int endFirstPart = ((Integer)startLineList.get(maxRows/2)).intValue();
      result = new StringBuffer(buf.substring(0, endFirstPart));
      result.append("[...]"+LS); // indicate that some lines have been removed
      int numberOfRemainingLines = startLineList.size();
      int startListIndex = numberOfRemainingLines > maxRows
        ? Math.min(numberOfRemainingLines-maxRows/2+1, numberOfRemainingLines-1) :  maxRows/2;
      int startIndex = ((Integer)startLineList.get(startListIndex)).intValue();
      result.append(buf.substring(startIndex));
    }
    return result.toString();
  }

  // Use beautifier if feasible.
  private String beautifyXML(String xmlData)
    throws Exception
  {
    TransformerFactory transFactory = TransformerFactory.newInstance();
    // do not resolve external DTDs or stylesheets of the inbound message
    transFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    transFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    Transformer transformer = transFactory.newTransformer();

    // set generic (non implementation specific setting).
    transformer.setOutputProperty(
        javax.xml.transform.OutputKeys.INDENT, "yes");
    // The Xalan indent-amount property is set only when the SAX parser system property names a
    // Xerces class.
    String parserClass = System.getProperty(
        "javax.xml.parsers.SAXParserFactory");

    // If Xerces implementation is used, use setting.
    if (parserClass != null && parserClass.startsWith("org.apache.xerces"))
    {
      transformer.setOutputProperty(
          "{http://xml.apache.org/xslt}indent-amount", "2");
    }

    // perform the transformation.
    StringWriter sw = new StringWriter();
    // Any exception thrown here propagates to dumpToLogger, which falls back to formatXML.
    transformer.transform(new StreamSource(getXmlInputStream()),
        new StreamResult(sw));
    return sw.toString();
  }

}
