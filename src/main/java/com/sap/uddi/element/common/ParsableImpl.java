package com.sap.uddi.element.common;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.xml.XmlUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of common Parsable features.
 *
 * @see Parsable
 */
public abstract class ParsableImpl implements Parsable {

   
    protected static final Logger trc = Logger.UDDI_LOG;
    /**
     * tag and nsURI identify the element. A null nsURI means the namespace is inherited, as
     * resolved in getNameSpaceURI.
     */
    protected String tag;
    protected String nsURI;
    protected ComplexParsable parent;
    protected List attributes;
    
    /**
     * Get the element type.
     */
    public String getTag() {
        return tag;
    }

    public boolean isa(String xmltag) {
        return xmltag != null && xmltag.equals(tag);
    }

    /**
     * The namespace is resolved in this order: an explicit nsURI, then the parent, then the
     * request's UDDI version. For example, an element with no nsURI and no parent under a
     * version-2 request context gives "urn:uddi-org:api_v2". Returns null when none of these
     * applies.
     */
    public String getNameSpaceURI() {
        // 1. return nsURI if set explicitly
        if (nsURI != null) {
            return nsURI;
        }
        // 2. get from parent if there is one
        if (parent != null) {
            return parent.getNameSpaceURI();
        }
        // 3. look at request to see the API version
        RequestContext rc = getRequestContext();
        if (rc != null) {
            switch (rc.getUddiVersion()) {
                case 1:
                    return "urn:uddi-org:api";
                case 2: 
                    return "urn:uddi-org:api_v2";
                case 3: 
                    return "urn:uddi-org:api_v3";
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Need to be able to get the uddi version from any message element.
     */
    public int getUddiVersion() {
        // Replication namespaces map to versions 2 and 3, and vs_v3 maps to 3. Unknown or null
        // namespaces give -1.
        String namepaceURI = getNameSpaceURI();
        // 1. try UDDIv1 NS 
        if ("urn:uddi-org:api".equals(namepaceURI)) {
            return 1;
        }
        // 2. try UDDIv2 NS
        if ("urn:uddi-org:api_v2".equals(namepaceURI) || "urn:uddi-org:repl".equals(namepaceURI)) {
            return 2;
        }
        // 3. try UDDIv3 NS
        if ("urn:uddi-org:api_v3".equals(namepaceURI) ||
            "urn:uddi-org:repl_v3".equals(namepaceURI) ||
            "urn:uddi-org:vs_v3".equals(namepaceURI)) {
            return 3;
        }
        
        return -1;
        
    }

    /**
     * Mutate the data to match the requirements of a different NS.
     */
    public void mutate(final int uddiVersion) {
        // Only an explicitly set nsURI is rewritten. A move to version 1 leaves replication
        // namespaces unchanged, and vs_v3 is never rewritten.
        if (getUddiVersion() != uddiVersion) {
            switch (uddiVersion) {
                case 1: // need to set to v1
                    if ("urn:uddi-org:api_v2".equals(nsURI) ||
                        "urn:uddi-org:api_v3".equals(nsURI)) {
                        nsURI = "urn:uddi-org:api";
                    }
                    break;
                case 2: // need to set to v2
                    if ("urn:uddi-org:api".equals(nsURI) ||
                        "urn:uddi-org:api_v3".equals(nsURI)) {
                        nsURI = "urn:uddi-org:api_v2";
                    }
                    if ("urn:uddi-org:repl_v3".equals(nsURI)) {
                        nsURI = "urn:uddi-org:repl";
                    }
                    break;
                case 3: // need to set to v3
                    if ("urn:uddi-org:api".equals(nsURI) ||
                        "urn:uddi-org:api_v2".equals(nsURI)) {
                        nsURI = "urn:uddi-org:api_v3";
                     }
                    if ("urn:uddi-org:repl".equals(nsURI)) {
                        nsURI = "urn:uddi-org:repl_v3";
                     }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get the parent of this element.
     */
    public Parsable getParent() {
        return parent;
    }

    /**
     * Set the the complex parsable which contains this simple child parsable.
     * @param toParent - the parent to connect to.
     */
    public void setParent(Parsable toParent) {
        // The element is detached from its old parent first, so it belongs to at most one parent.
        if (parent != null) {
           parent.removeChild(this);
        }
        // addChild already sets the parent field. A null toParent only detaches the element.
        if (toParent instanceof ComplexParsable) {
            ((ComplexParsable)toParent).addChild(this);
            this.parent = (ComplexParsable)toParent;
        } else if (toParent != null) {
            String errmsg = "Attempting to define a non ComplexParsable object as parent: parent="+toParent+" child="+this;
            trc.error(errmsg);
            // Any parent that is not a ComplexParsable raises a fatal UDDIException after logging.
            UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError, errmsg));
        }
    }

    /**
     * Set the attribute for this element.
     * @param tag - the string tag of the attribute
     * @param value - th value string of the attribute (null means delete)
     */
    public void setAttribute(String tag, String value) {
        // xmlns arrives as an attribute only when the parser reports namespace prefixes, so it is
        // ignored here.
        if ("xmlns".equals(tag)){
            trc.warn("ignoring xmlns as attribute setting, please check parser config: http://xml.org/sax/features/namespace-prefixes"); 
            return;
        }
        
        if (attributes == null) {
            attributes = new ArrayList();
        }
        Attribute attr = getAttribute(tag);
        if (attr != null) {
            // A null value deletes an existing attribute and never creates one. Updates keep the
            // attribute's position.
            if (value == null) {
                attributes.remove(attr);
            } else {
                attr.setValue(value);
            }    
        } else {
            if (value != null) {
                attributes.add(new AttributeImpl(tag, value));
            }
        }
    }

    /**
     * Attributes are kept without a namespace (written unqualified), so nsURI is not stored.
     */
    public void setAttribute(String tag, String value, String nsURI) {
        setAttribute(tag, value);
    }

    /** 
     * Find an attribute on this element of this tag and get the value.
     * @return null value means not found the tag.
     */
    public String getAttributeValue(String attrTag) {
        Attribute a = getAttribute(attrTag);
        return (a == null)?null:a.getValue();
    }

    /**
     * Has some attributes?
     */
    public boolean hasAttributes() {
        return (attributes != null && attributes.size() > 0);
    }
   
    /**
     * Get a list of all the attributes of this element.
     * @return array of Attributes
     */
    public Attribute[] getAttributes() {
        if (attributes == null) {
            return new Attribute[0];
        }
        return (Attribute[])attributes.toArray(new Attribute[attributes.size()]);
    }
    
    /**
     * Get a deeply cloned copy of this object.
     * @return returns a deep copy of this object tree.
     */
    public abstract Parsable getClone();

    /**
     * Serialize this element and its children to a stream.
     *
     * @param out - the stream to write the XML to.
     * @param prettyPrint - should this be pretty printed with tabs and carriage return (for debugging)?
     */
    public void serialize(Writer out, boolean prettyPrint) throws IOException, IllegalStateException {
        // The top-level call starts with an empty namespace prefix at indent 0.
        serialize(out, "", prettyPrint, 0);
    }

    public void serializeToStdOut(String header) throws IOException, IllegalStateException{
        XmlUtils.serializeToStdOut(this, header);
    }
   
    //////////////////////////////////////
    //los abstractos
    //

    /**
     * Serialize the current message object to a stream.
     * This must be implemented by all sub classes.
     * @param out - the stream to write to.
     * @param inNamespace - the prefix for this namespace
     * @param indent - the number of spaces to indent this tag
     */
    protected abstract void serialize(Writer out, String inNamespace, boolean prettyPrint, int indent) throws IOException, IllegalStateException;
    
    ///////////////////////////////////
    //aux/protected methods
    //
    public void setNameSpaceURI(String nsURI) {
        this.nsURI = nsURI;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected Attribute getAttribute(String tag) {
        if (attributes == null || tag == null) {
            return null;
        }
        Iterator i = attributes.iterator();
        while (i.hasNext()) {
            Attribute attr = (Attribute)i.next();
            // Attribute tags are matched exactly and are case-sensitive.
            if (tag.equals(attr.getTag())) {
                return attr;
            }
        }
        return null;
    }
    
    /**
     * Walks up to the nearest enclosing Request or Response, checking Request first. Returns null
     * for a detached tree.
     */
    protected RequestContext getRequestContext() {
        Parsable curElem = this;
        while (curElem != null) {
            if (curElem instanceof Request) {
                return ((Request)curElem).getRequestContext();
            } 
            if (curElem instanceof Response) {
                return ((Response)curElem).getRequestContext();
            }
            curElem = curElem.getParent();
        }
        return null;    
    }
}
