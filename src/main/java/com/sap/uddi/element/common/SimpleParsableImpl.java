package com.sap.uddi.element.common;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.xml.XmlUtils;

import java.io.IOException;
import java.io.Writer;

/**
 * Element whose content is a single string value plus attributes; toComplexParsable turns it into
 * a ComplexParsable with the same tag, namespace and attributes.
 */
public class SimpleParsableImpl extends ParsableImpl implements SimpleParsable {
  public SimpleParsableImpl() {
  }

  /**
   * Creates a simple parsable with the given tag and namespace.
   *
   * @param tag   the simple parsable's tag
   * @param nsURI the simple parsable's namespace URI
   */
  public SimpleParsableImpl(String tag, String nsURI) {
    this.tag = tag;
    this.nsURI = nsURI;
  }

  protected String value;

  /**
   * get this SimpleParsable's value
   *
   * @return this SimpleParsable's value
   */
  public String getValue() {
    return value;
  }

  /**
   * set this SimpleParsable's value
   *
   * @param value the SimpleParsable's new value
   */
  public void setValue(String value) {
    this.value = value;
  }

  public Parsable getClone() {
    return getClone(this);
  }

  /**
   * The copy is created by ElementFactory from the target's tag and namespace, so that pair must
   * map to a SimpleParsableImpl subclass or the cast throws ClassCastException. Only the value and
   * the attributes are copied.
   */
  public static Parsable getClone(SimpleParsable target) {
    SimpleParsableImpl result = (SimpleParsableImpl) ElementFactory.tagToElem(target.getTag(), target.getNameSpaceURI());
    // A null value stays null; otherwise the copy gets its own String object.
    result.value = target.getValue() == null ? null : new String(target.getValue());
    Attribute[] attrs = target.getAttributes();
    for (int i = 0; i < attrs.length; i++) {
      result.setAttribute(attrs[i].getTag(), attrs[i].getValue());
    }
    return result;
  }

  /**
   * Serializes the given {@link SimpleParsable} object and writes it to a {@link Writer}.
   *
   * @param sp          the {@link SimpleParsable} to be serialized
   * @param out         the {@link java.io.Writer} the XML representation is to be written to
   * @param inNamespace the namespace of this element's parent element
   * @param prettyPrint the pretty print flag
   * @param indent      the number of blanks used for indent
   * @throws java.io.IOException          thrown if the {@link Writer} throws an exception.
   * @throws IllegalStateException thrown in pretty print mode if a mixed content element contains child elements
   */
  public static void serialize(SimpleParsable sp, Writer out, String inNamespace, boolean prettyPrint, int indent) throws IOException, IllegalStateException {
    XmlUtils.serializeOpenTag(sp, out, inNamespace, prettyPrint, indent, true);
    // A null value is written as empty content, so the element still appears, with an empty body.
    out.write(sp.getValue() == null ? "" : XmlUtils.toHTML(sp.getValue())); // write content escaped

    // Indent 0 is passed here, not the caller's indent.
    XmlUtils.serializeEndTag(sp, out, prettyPrint, 0);
  }

  /**
   * Serializes this {@link SimpleParsable} object and writes it to the given {@link Writer}.
   *
   * @param out         the {@link java.io.Writer} the XML representation is to be written to
   * @param inNamespace the namespace of this element's parent element
   * @param prettyPrint the pretty print flag
   * @param indent      the number of blanks used for indent
   * @throws java.io.IOException          thrown if the {@link Writer} throws an exception.
   * @throws IllegalStateException thrown in pretty print mode if a mixed content element contains child elements
   */
  protected void serialize(Writer out, String inNamespace, boolean prettyPrint, int indent) throws IOException, IllegalStateException {
    serialize(this, out, inNamespace, prettyPrint, indent);
  }

  /**
   * Use this method to represent this simpleParsable as complexParsable
   * with the same tag, namespace and attributes. This element is removed
   * from its parent, and the parent is set on the new element.
   */
  public ComplexParsable toComplexParsable() {
    // The text value is not carried over. The attributes field is assigned, so both objects refer
    // to the same attributes object.
    ComplexParsableImpl result = new ComplexParsableImpl(tag, nsURI);
    result.attributes = attributes;
    // The parent is read before removal so it can still be handed to the new element.
    ComplexParsable pr = parent;
    if (pr != null) pr.removeChild(this);
    result.setParent(pr);
    return result;
  }
}
