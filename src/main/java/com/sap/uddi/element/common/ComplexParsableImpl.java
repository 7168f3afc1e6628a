package com.sap.uddi.element.common;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.util.Logger;
import com.sap.uddi.xml.XmlUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * It is inconvenient in java to have single and list versions of children. We just 
 * make all List versions and cast to array or single when needed.
 * This class must make sure that the model is correctly maintained, thus removal/addition
 * of a model element is done here.
 *
 * @see com.sap.uddi.interfaces.ComplexParsable
 */
public class ComplexParsableImpl extends ParsableImpl implements ComplexParsable {

    public final static String LINE_SEPARATOR = Logger.LINE_SEPARATOR;
    /**
     * Stays null until the first child is added, and every reader treats null as having no
     * children.
     */
    protected List myChildren;

 
    /**
     * Default constructor (all sub classes must implement this constructor).
     */
    public ComplexParsableImpl() {
    }

    public ComplexParsableImpl(final String tag, final String nsURI) {
        this.tag = tag;
        this.nsURI = nsURI;
    }

    /**
     *  Get the tags of the sub elements in the correct order.
     */
    protected String[] getSubTags() {
        return null;
    }

      /**
     * Add the child and set this as parent. only add non duplicate entries.
     */
    public void addChild(final Parsable child) {        
        // Null children are ignored.
        if (child == null) {
            return;    
        }
        if (myChildren == null) {
            myChildren = new ArrayList();
        } 
        
        // Duplicates are judged by equals(), and only the first instance is kept. The parent is
        // still set even when the child was not added. Children that are not ParsableImpl cause a
        // ClassCastException.
        if (!myChildren.contains(child)) {            
            myChildren.add(child);
        }
            
        ((ParsableImpl)child).parent = this;
    }

    /**
     * Add some children (if they are not null) to the model.
     */
    public void addChildren(Parsable[] children){
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            addChild(children[i]);
        }
    }

     /**
     * Remove a child from model and remove this as parent.
     * @param child Parsable to remove.
     * @return true if removed.
     */
    public boolean removeChild(final Parsable child) {        
        if (myChildren == null) {
            return false;
        }
        if (myChildren.contains(child)) {
            // Removal is by equals(), and the child is detached only when it was present.
            myChildren.remove(child);

            ((ParsableImpl)child).parent = null;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Set the entire list of children.
     * this method makes sure that all children are removed from tree and
     * then newly added, thus the parent is set.
     * @param children list of children to append.
     */
    public void setChildren(List children) {
        // Old children are detached before the list is dropped so that none keeps a stale parent.
        if (myChildren != null) {
            Iterator i = myChildren.iterator();
            while (i.hasNext()) {
                ((ParsableImpl)i.next()).parent = null;
            }
        }
        myChildren = null;
        if (children == null) {
            return;
        }
        Iterator i = children.iterator();
        while (i.hasNext()) {
            // Going through addChild skips nulls and duplicates and sets each child's parent.
            addChild((Parsable)i.next());
        }
    }

    /***
     * Look through the children and get those of a specific tag.
     * @param tag the xml tag to look for or "*" to get all children.
     * @return the array of Parsables with the given tag.
     */
    public Parsable[] getChildrenByTag(final String tag) {
        // The result is never null. "*" returns every child in insertion order, and other tags are
        // matched exactly.
        if (myChildren == null || tag == null) {
            return new Parsable[0];
        }
        if (tag.equals("*")) {
            return (Parsable[])myChildren.toArray(new Parsable[myChildren.size()]);
        }
        List result = new ArrayList();
        Iterator i = myChildren.iterator();
        while (i.hasNext()) {
            Parsable elem = (Parsable)i.next();
            if (tag.equals(elem.getTag())) {
                result.add(elem);
            }
        }
        if (result.size() == 0) { // to maintain consistency
            return new Parsable[0]; 
        }
        return (Parsable[])result.toArray(new Parsable[result.size()]);
    }
    /** 
     * Get all the children of this element.
     * @return children array.
     */
    public Parsable[] getAllChildren() {
        if (myChildren == null ) {
            return new Parsable[0];
        }
        return (Parsable[])myChildren.toArray(new Parsable[myChildren.size()]);
    }

    /**
     * Has some children.
     */
    public boolean hasChildren() {
        return (myChildren != null && myChildren.size() > 0);
    }

    /**
     * Convenience method to get the first child of a given tag.
     * Normally used to get single values as they should really only
     * occur only once in the XML DOM
     * @return null if no children with given tag.
     */
    public Parsable getChildByTag(String tag) {
        Parsable[] cs = getChildrenByTag(tag);
        if (cs == null || cs.length == 0) {
            return null;
        }
        // When a tag occurs more than once, the first child added wins.
        return cs[0];
    }

    /**
     *  Convenience method to get a SimpleParsable child object and get the value.
     */
    public String getSimpleChildValue(final String tag) {
        Parsable child = getChildByTag(tag);
        // Returns null both when the child is missing and when it is not a SimpleParsable.
        if (child instanceof SimpleParsable) {
            return ((SimpleParsable)child).getValue();
        } else {
            return null;
        }
    }
    
    /**
     * Convenience method to set the value of a simple child with no namespace URI.
     * This is important if the childTag does not exist.
     */
    public void setSimpleChildValue(final String childTag, final String value) {
        setSimpleChildValue(childTag, null, value);
    }

    /**
     * Convenience method to set the value of a simple child.
     * This is important if the childTag does not exist.
     */
    public void setSimpleChildValue(final String childTag, final String nsURI, final String value) {
        Parsable child = getChildByTag(childTag);
        if (child == null) {
            // A missing child is created by the factory, and setParent attaches it.
            child = ElementFactory.tagToElem(childTag, nsURI);
            child.setParent(this);
        }
        if (child instanceof SimpleParsable) {
            ((SimpleParsable)child).setValue(value);
        } else {
            // If an existing child with this tag is not simple, the value is dropped and only
            // logged.
            trc.error("Unable to set simple child value, childTag="+childTag+" parent="+this);
        }
    }

    /**
     * Convenience method to serialize all children of the same tag.
     * @param childTag
     * @param out
     * @param prettyPrint
     */
    public void serializeChildren(String childTag, Writer out, boolean prettyPrint) throws IOException, IllegalStateException {
        Parsable[] children = getChildrenByTag(childTag);
        for (int i = 0; i < children.length; i++) {
            children[i].serialize(out, prettyPrint);
        }
    }
    
    public boolean serializeWhenEmpty() {
        return false;
    }
    
    public void checkTreeNameSpaces() throws RuntimeException {
        return;
    }
    
    /**
     * Returns nsUri when every descendant's resolved namespace equals it. Otherwise returns the
     * first different namespace found, searching depth first. Children without an explicit
     * namespace inherit this element's namespace, so they match it. A null nsUri throws
     * NullPointerException when there are children.
     */
    public String isSubTreeInNameSpace(final String nsUri) {
        if (myChildren == null) {
            return nsUri;
        }
        Iterator i = myChildren.iterator();
        while (i.hasNext()) {
            Parsable child = (Parsable)i.next();
            if (!nsUri.equals(child.getNameSpaceURI())) {
                return child.getNameSpaceURI();
            }
            if (child instanceof ComplexParsable) {
                String childUri = ((ComplexParsable)child).isSubTreeInNameSpace(nsUri);
                if (!nsUri.equals(childUri)) {
                    return childUri;
                }
            }    
        }
        return nsUri;
    }
    
    public void mutate(final int uddiVersion) {
        super.mutate(uddiVersion);
        if (myChildren == null) {
            return;
        }
        Iterator i = myChildren.iterator();
        while (i.hasNext()) {
            ((Parsable)i.next()).mutate(uddiVersion);
        }
    }
    
    public Parsable getClone() {
        // The clone's class comes from the factory by tag and namespace, not from this object's
        // class.
        ComplexParsable result = ElementFactory.tagToComplexElem(tag, nsURI);
        
        Attribute[] attrs = getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            result.setAttribute(attrs[i].getTag(), attrs[i].getValue());
        }
        
        if (myChildren == null) {
            return result;
        }
        Iterator i = myChildren.iterator();
        while (i.hasNext()) {
            // Children are cloned recursively, so the copy shares no elements with the original.
            result.addChild(((Parsable)i.next()).getClone());
        }
        return result;
    }

    /**
     * Serialize the current message object to a stream.
     * If there are no children then return just this element object.
     * @param out - the stream to write to.
     * @param inNamespace - the prefix for this namespace
     * @param indent - the number of spaces to indent this tag
     */
    protected void serialize(final Writer out, String inNamespace, boolean prettyPrint, int indent) throws IOException, IllegalStateException {
        String[] ALL_CHILDREN = {"*"};
        
        // hasChildren() tells the open tag whether children follow.
        XmlUtils.serializeOpenTag(this, out, inNamespace, prettyPrint, indent, hasChildren());

        if (hasChildren()) {
            String[] subTags = getSubTags();
            // Without a tag order, every child is written in insertion order. With one, children
            // whose tag is not listed are never written.
            if (subTags == null || subTags.length ==  0) {
                subTags = ALL_CHILDREN;
            }
            for (int schemaTagIdx = 0; schemaTagIdx < subTags.length; schemaTagIdx++) {
                Parsable[] chwTag = getChildrenByTag(subTags[schemaTagIdx]);
                for (int i = 0; i < chwTag.length; i++) {
                    // skip empty complex children unless they ask to be serialized when empty
                    if (!((chwTag[i] instanceof ComplexParsable) && !((ComplexParsable)chwTag[i]).hasChildren() &&
                            (chwTag[i].getAttributes().length == 0) && !((ComplexParsable)chwTag[i]).serializeWhenEmpty() &&
                            (!(chwTag[i] instanceof SimpleParsable)))) {    
                        if (prettyPrint) {
                            out.write(LINE_SEPARATOR);
                        }
                        ((ParsableImpl)chwTag[i]).serialize(out, getNameSpaceURI(), prettyPrint, indent+2);
                    }
                }
            }    
        }    
        if (hasChildren()) {
            if (prettyPrint) {
                out.write(LINE_SEPARATOR);
            }
            XmlUtils.serializeEndTag(this, out, prettyPrint, indent);
        } else {
            // Without children the element closes inline.
            out.write(" />");
        }
    }
}
