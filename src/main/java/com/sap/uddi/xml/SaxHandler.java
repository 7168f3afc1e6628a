package com.sap.uddi.xml;

import com.sap.uddi.element.common.SimpleParsableImpl;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.CRConsumer;
import com.sap.uddi.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  A handler for the SAX parser, handles the callbacks :<br>
 *   - startElement<br>
 *   - endElement<br>
 *   - startDocument<br>
 *   - endDocument<br>
 *   - characters
 *   and constructs the UDDI elments tree accordingly.
 *   The current working element is hold by curElement and the parent can be accessed
 *   using getParent(). The root of the tree is returned by getTree().
 *
 *  @see com.sap.uddi.interfaces.Parsable
 */
public class SaxHandler extends DefaultHandler  {

    private StringBuffer bufferedValue;
    private Parsable curElement;

    /**
     * This method is executed during the parsing, it climb up the tree
     * und returns the first UDDI element which will be the root one.
     * @return the parsed UDDI element tree's root, NULL if no root node was found
     */
    public Parsable getTree() {
        Parsable tmp = curElement;
        while (tmp != null && tmp.getParent() != null) {
            tmp = tmp.getParent();
        }
        return tmp;
    }
    /**
     * returns the currently process UDDI element
     */
    public Parsable getCurElement() {
        return curElement;
    }

    /**
     * initialization
     */
    public void startDocument() {
        trc("Start Document");
        curElement = null;
    }

    public void endDocument() {
        trc("End Document");
    }

    /**
     * Called on elements opening tag, creates the new Parsable object and sets its attributes.
     * If curElement is a SimpleParsable, it will be mutated to become a complex one
     *   with the same values as the current one, and given as parent UDDI element.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        bufferedValue = new StringBuffer();
        trc("startElem uri=" + uri + " lname=" + localName + " qName=" + qName);

        for (int i = 0; i < attributes.getLength(); i++) {
            trc("  " + attributes.getLocalName(i) + "=" + attributes.getValue(i)+
                " QName=" + attributes.getQName(i) + " uri=" + attributes.getURI(i));

        }

        // real new parent element, the current one, or the new complex element in the
        //  mutation case of simple element above
        Parsable parent = curElement;

        // in case of SimpleParsable, convert it to a ComplexParsable
        //  this occurs when a complex UDDI element childs a simple element i.e. :
        // <name xml:lang="en-tech">Microsoft Corporation</name>
        if (parent != null && parent instanceof SimpleParsableImpl) {
            trc("Mutating SimpleParsable: " + parent.getTag() + " into Complex one for childing: " + localName);
            Parsable complex = (Parsable)((SimpleParsableImpl)parent).toComplexParsable();
            parent = complex;
        }

        // get the UDDI element corresponding to the dom tag
        curElement = ElementFactory.tagToElem(localName, uri);

        // now set the attributes on the just created UDDI element
        // some element may reject unknown attributes
        for (int i = 0; i < attributes.getLength(); i++) {
            curElement.setAttribute(attributes.getQName(i), attributes.getValue(i));
        }

        // complete the link from child
        curElement.setParent(parent);


    } // state after: curElement is newely created and is the child of the former, which is mutated if applycable


    /**
     * buffering value of element (the value is given in this order: start, characters and finally end)
     */
    public void characters(char [] ch, int start, int length) {
        if (curElement instanceof SimpleParsable) {
            bufferedValue.append(new String(ch, start, length));
        }
    }


    /**
     * install value from simple element, that may be a list of characters
     *   then process the element according to its tag
     *   afterwards climb one step up in the tree
     */
    public void endElement(String uri, String localName, String qName) {
        trc("endElem uri=" + uri + " lname=" + localName + " qName=" + qName);

        if (bufferedValue.length() > 0) {
            ((SimpleParsable)curElement).setValue(bufferedValue.toString());
            bufferedValue.delete(0, bufferedValue.length());
        }


        // process the completed element
        endElementCallBack(curElement);


        // now go to parent element if existant
        if (curElement.getParent() != null) {
            curElement = curElement.getParent();
        }
    }

    /**
     * Notify the programmer about the SAX warning : this is no fatal error, the parser will
     * continue like normal.
     * @param ex SAXException
     * @throws SAXException
     */
    public void warning (SAXParseException ex) throws SAXException {
        Logger.USER_ERROR_LOG.warn("SAX Warning : "+ex.getMessage());
        trc("SAX warning : "+ex.getMessage());
    }


    /**
     * Notify the programmer about the SAX error and rethrow it, which stops the parsing.
     * @throws SAXException
     */
    public void error(SAXParseException ex ) throws  SAXException {

        Logger.USER_ERROR_LOG.error("SAX error : "+ex.getMessage());
        trc("SAX error : "+ex.getMessage());
        throw ex;
    } // error(SAXParseException exception)


    /**
     * Notify the programmer about the Fatal Error : no further parsing possible.
     * @throws SAXException
     */
    public void fatalError(SAXParseException ex) throws SAXException {
        Logger.USER_ERROR_LOG.error("SAX Fatal error : "+ex.getMessage());
        trc("SAX Fatal error : "+ex.getMessage());
        throw ex;
    } // fatalError(SAXParseException ex)


    /**
     * In running mode 2, XML schemas are mapped to files in the local schema location;
     * otherwise the default resolution is used for XML schemas.
     * Other external entities and DTDs are not loaded.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        if (systemId == null || !systemId.endsWith(".xsd")) {
            return emptySource(systemId);
        }
        if (Server.getRunningMode() != 2) {
            try {
                return super.resolveEntity(publicId, systemId);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        } else {
            if (systemId.endsWith(".xsd")) {
                try {
                    if (systemId.startsWith("http:")) {
                        String schemaName = systemId.substring(systemId.lastIndexOf("/") + 1);
                        systemId = XmlUtils.getSchemaLocation() + File.separator + schemaName;
                    } else if (systemId.indexOf("/") == -1) {
                        systemId = XmlUtils.getSchemaLocation() + File.separator + systemId;
                    }

                    InputStream in;
                    if (systemId.startsWith("file:")) {
                        URL url = new URL(systemId);
                        in = url.openStream();
                    } else {
                        in = new FileInputStream(systemId);
                    }
                    InputSource ret = new InputSource(in);
                    ret.setSystemId(systemId);

                    return ret;
                } catch (Exception e) {
                    Logger.PROBLEM_LOG.caught(500,
                                              "Unexpected Error in SaxHandler.resolveEntity", e);
                    return null;
                }
            } else { // don't resolve anything else (like DTDs)
                return emptySource(systemId);
            }
        }
    }

    private static InputSource emptySource(String systemId) {
        InputSource empty = new InputSource(new StringReader(""));
        empty.setSystemId(systemId);
        return empty;
    }

    /**
     * some call back  to process the complete parsed element
     */
    private void endElementCallBack(Parsable element) {
        // hand a completed change record over to the replication consumer
        if (element instanceof ChangeRecord) {

            CRConsumer.newChangeRecord((ChangeRecord)element);
        }
    }

    // called when fatale parser error => skip CR
    public void parserErrorCallBack() {
        Parsable tmp = curElement;
        while (tmp != null && !(tmp instanceof ChangeRecord)) {
            tmp = tmp.getParent();
        }
        if (tmp instanceof ChangeRecord)
            CRConsumer.badChangeRecord((ChangeRecord)tmp);
    }


  private void trc(String str){}

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
