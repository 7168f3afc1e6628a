package com.sap.uddi.xml;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
* A helper class for the xml package.
*/
public class XmlUtils {

    public final static String ENC_UTF8 = "UTF-8";

    private static String[] xsdPaths;
    private static String schemaLocation;

    static {
        // Default location used until initializeSchemaLocation is called again with another
        // directory.
        initializeSchemaLocation("/xsd");
    }

    public static String getSchemaLocation() {
        return schemaLocation;
    }

    /*
     * Stores the location of the xsd files in the static String schemaLocation
     * and builds the paths of the xsd files. Returns an error message if any
     * of them can not be read, otherwise null.
     */
    public static String initializeSchemaLocation(String schemaDir) {
        // The path is normalised to '/' separators and given a trailing '/', so the file names
        // below can be appended directly.
        schemaDir = StringUtil.normalizePath(schemaDir, '/') + '/';
        schemaDir = StringUtil.pathWODrive(schemaDir);
        schemaLocation = schemaDir;
        // Every name added here needs a matching case in getTargetNS. Otherwise the Xerces
        // schema-location list receives "null" as its namespace.
        String[] XSD = {
            "xml.xsd",
            "soap.xsd",
            "uddi_v1.xsd",
            "uddi_v2.xsd",
            "uddi_v2replication.xsd" };
        xsdPaths = new String[XSD.length];
        String bad = "";
        for (int i = 0; i < XSD.length; i++){
            String fname = schemaDir + XSD[i];
            Logger.UDDI_LOG.info("Loading schema " + fname);
            try {
                if(!(new File( fname )).canRead()) {
                    bad += ' ' + fname +
                        System.getProperty("line.separator", "\n" );
                }
            } catch (SecurityException ex) {
                bad += ' ' + fname + ' ' + ex +
                    System.getProperty("line.separator", "\n" );
            }
            // The path is stored even when the file is unreadable. Problems are reported only
            // through the returned message, never thrown.
            xsdPaths[i] = fname;
        }
        return (bad.length() > 0)
            ? "Can not read schema definition files : " + bad + "."
            : null;
    }

    /**
     * Use JAXP to find a <code>SAXParser</code>.  Note the use of JAXP removes
     * the need to use Xerces specific classes.
     *
     * @see javax.xml.parsers.SAXParserFactory
     * @see javax.xml.parsers.SAXParser
     * @return the SAXParser that was found or null if none could be created
     *
     */
    public static SAXParser getSAXParser() {
        SAXParser sp = null;
        SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
        // External general and parameter entities are switched off. On any failure the error is
        // logged and null is returned, so callers must check the result.
        spf.setNamespaceAware(true);
        try {
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sp = spf.newSAXParser();
        } catch (Exception e) {
            Logger.PROBLEM_LOG.caught(500,
                    "Unable to get or configure SAX Parser from JAXP !!!", e);
        }
        return sp;
    }

    /**
     * Use JAXP to find a <code>SAXParser</code> validating against the UDDI schemas
     * of our own core implementation.
     *
     * @see javax.xml.parsers.SAXParserFactory
     * @see javax.xml.parsers.SAXParser
     * @return the SAXParser that was found or null if none could be created
     */
    public static SAXParser getValidatingSAXParser() {
        SAXParser sp = null;
        ClassLoader defaultLoader = null;
        try {
            // In running mode 2 the context class loader is swapped for this class's loader while
            // the factory is looked up. The finally block restores it.
            if(Server.getRunningMode() == 2) {
                defaultLoader = Thread.currentThread()
                    .getContextClassLoader();
                Thread.currentThread().setContextClassLoader(
                    ((xmlUtilsClass==null)
                    ? (xmlUtilsClass = classForName("com.sap.uddi.xml.XmlUtils"))
                    : xmlUtilsClass)
                        .getClassLoader());
            }
            SAXParserFactory spf = javax.xml.parsers.SAXParserFactory
                .newInstance();
            spf.setNamespaceAware(true);
            spf.setValidating(true);
            try {
                // do not resolve external entities
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                if(Server.getRunningMode() == 2) {
                    spf.setFeature(
                        "http://xml.org/sax/features/namespace-prefixes",
                        false);
                    if(Server.getBooleanProperty("debug.validate.input")) {
                        spf.setFeature(
                            "http://apache.org/xml/features/validation/schema",
                            true);
                    }
                    sp = spf.newSAXParser();
                    String schemaLocations = "";
                    for (int i = 0; i < xsdPaths.length; i++){
                        // Builds space-separated "namespace path" pairs for Xerces, for example
                        // "urn:uddi-org:api /xsd/uddi_v1.xsd ...". The trim removes the trailing
                        // space.
                        schemaLocations = schemaLocations
                            + getTargetNS(xsdPaths[i])+" "+xsdPaths[i]+" " ;
                    }
                    schemaLocations = schemaLocations.trim();
                    sp.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", schemaLocations);
                } else {
                    // other running modes: validate against the schema files via JAXP
                    sp = spf.newSAXParser();
                    // JAXP requires schemaLanguage to be set before schemaSource. schemaSource
                    // takes the whole array of schema paths.
                    sp.setProperty(
                        "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                        "http://www.w3.org/2001/XMLSchema" );
                    sp.setProperty(
                        "http://java.sun.com/xml/jaxp/properties/schemaSource",
                        xsdPaths );
                }
            } catch ( Exception e ) {
                Logger.PROBLEM_LOG.caught( 500,
                    "Unable to get or configure Validating SAX Parser from JAXP !!!", e );
                    // A parser that was created but only partly configured is discarded rather
                    // than returned.
                    sp = null;
            }
        }
        finally {
            if(Server.getRunningMode() == 2) {
                Thread.currentThread().setContextClassLoader(defaultLoader);
            }
        }
        return sp;
    }

    private static String getTargetNS(String xsdPath){
        // Matching is by file-name suffix. Null is returned for any file not listed.
        if(xsdPath.endsWith("xml.xsd")){
            return "http://www.w3.org/XML/1998/namespace";
        }else if (xsdPath.endsWith("soap.xsd")){
            return "http://schemas.xmlsoap.org/soap/envelope/";
        }else if (xsdPath.endsWith("uddi_v1.xsd")){
            return "urn:uddi-org:api";
        }else if (xsdPath.endsWith("uddi_v2.xsd")){
            return "urn:uddi-org:api_v2";
        }else if (xsdPath.endsWith("uddi_v2replication.xsd")){
            return "urn:uddi-org:repl";
        }else if (xsdPath.endsWith("xmldsig-core-schema.xsd")){
            return "http://www.w3.org/2000/09/xmldsig#";
        }else if (xsdPath.endsWith("uddi_v3.xsd")){
            return "urn:uddi-org:api_v3";
        }else if (xsdPath.endsWith("uddi_v3replication.xsd")){
            return "urn:uddi-org:repl_v3";
        }
        return null;
    }

    public static void serializeToStdOut(Parsable xmlObject, String header)
    throws IOException, IllegalStateException {
        if ( header != null ) {
            System.out.println(header);
        }
        if(xmlObject != null) {
            // The writer is flushed but not closed, so System.out stays open.
            PrintWriter pw = new PrintWriter(System.out);
            xmlObject.serialize(pw, true);
            pw.flush();
            System.out.println();
        }
    }

    public static void serializeAttributes(Parsable xmlObject, Writer out)
    throws IOException {
        if (xmlObject != null) {
            Attribute[] atts = xmlObject.getAttributes();
            for ( int i = 0; i < atts.length; i++ ) {
                // Values are written inside double quotes, so the quoted variant also escapes '"'.
                // getAttributes must not return null.
                out.write(" "+atts[i].getTag()+"=\""+toQuotedHTML(atts[i].getValue())+"\"");
            }
        } else {
            return;
        }
    }

    /**
     * Serializing the Tag.
     * If the namespace of this is the same as that of the parent, the xmlns attributes will be omitted.
     * The "prettyPrint" is used to format the serialization in order to make it more readable in rounds logs.
     * @param xmlObject the <code>Parsable</code> to serialize.
     * @param out the <code>Writer</code> to write the XML.
     * @param inNamespace the namespace of the parent, so that is can be omitted.
     * @param prettyPrint whether or not to indent and format the output of the tag.
     * @param indent number of spaces to write, if pretty printing.
     * @param closeTag whether or not to also write a ">" or not.
     * @throws IOException if any of the writes fail.
     */
    public static void serializeOpenTag(Parsable xmlObject, Writer out, String inNamespace, boolean prettyPrint, int indent, boolean closeTag) throws IOException, IllegalStateException {
        if (xmlObject == null) {
            return;
        }

        if(xmlObject.getTag() == null) {
            throw new IllegalStateException("no tag defined for "+UDDIUtil.getUnqualifiedClassName(xmlObject));
        }

        if(xmlObject.getNameSpaceURI() == null) {
            throw new IllegalStateException("no nameSpace defined for "+UDDIUtil.getUnqualifiedClassName(xmlObject)+ " with tag: "+xmlObject.getTag() );
        }

        if(prettyPrint) {
            char[] sp = new char[indent];
            Arrays.fill(sp, ' ');
            out.write(sp);
        }
        out.write("<"+xmlObject.getTag());
        // With a null inNamespace, equals is false and xmlns is always written.
        if (!xmlObject.getNameSpaceURI().equals(inNamespace)) {
            out.write(" xmlns=\"" + xmlObject.getNameSpaceURI() + "\"");
        }
        serializeAttributes(xmlObject, out);
        // With closeTag false the start tag is left open so the caller can add more before the
        // '>'.
        if (closeTag) {
            out.write(">");
        }
    }

    /**
     * Serializing the closing Tag.
     * The "prettyPrint" is used to format the serialization in order to make it more readable in rounds logs.
     * @param xmlObject the <code>Parsable</code> to serialize.
     * @param out the <code>Writer</code> to write the XML.
     * @param prettyPrint whether or not to indent and format the output of the tag.
     * @param indent number of spaces to write, if pretty printing.
     * @throws IOException if any of the writes fail.
     */
    public static void serializeEndTag(Parsable xmlObject, Writer out, boolean prettyPrint, int indent) throws IOException, IllegalStateException {
        if (xmlObject == null) {
            return;
        }

        if(prettyPrint) {
            char[] sp = new char[indent];
            Arrays.fill(sp, ' ');
            out.write(sp);
        }
        out.write("</"+xmlObject.getTag()+">");
    }

    /**
     * Simple String filter to avoid any problems with serializing HTML.
     */
    public static String toHTML(String s) {
        return toHTML(s,false);
    }

    /**
     * Simple String filter to avoid any problems with serializing HTML.
     * Converts " > < &. This is sufficient and also adheres to the standard.
     */
    public static String toQuotedHTML(String s) {
        return toHTML(s,true);
    }

    /**
     * Simple String filter to avoid any problems with serializing HTML.
     */
    private static String toHTML(String str, boolean quoted) {
        // Null and empty input are returned unchanged.
        if (str == null || str.length() == 0)
            return str;

        // Figure out whether anything needs to be changed,
        // and only create a buffer when necessary
        StringBuffer sb = null;
        for (int i = 0; i < str.length() ; i++) {
            String filter = null;
            char ch = str.charAt(i);
            // '&' is always escaped, so existing entities become double-escaped: "&amp;" turns
            // into "&amp;amp;".
            if (ch == '"' && quoted) {
                filter = "&quot;";
            } else if (ch == '<') {
                filter = "&lt;";
            } else if (ch == '>') {
                filter = "&gt;";
            } else if (ch == '&') {
                filter = "&amp;";
            }

            if (filter != null) {
                if (sb == null) {
                    // Allocate buffer and copy all previous chars
                    sb = new StringBuffer(str.length()+100);
                    sb.append(str.substring(0,i));
                }
                sb.append(filter);
            } else if (sb != null) {
                sb.append(ch);
            }
        }
        // When nothing needs escaping, the same String instance is returned and no buffer is
        // allocated.
        return sb != null ? sb.toString() : str;
    }

    /*
    * Wrapper for Class.forName() used to look up the class loader of
    * this class. A missing class is reported as NoClassDefFoundError.
    */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so callers need no try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Cache for this class, filled on first use in getValidatingSAXParser.
     */
    static Class xmlUtilsClass;

}
