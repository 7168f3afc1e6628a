/*
 * Defines a Parsable tree node that holds child Parsable elements. Children can be added, removed,
 * replaced as a list, or looked up by tag, and plain text values of named children can be read and
 * set, with an optional namespace URI. Children can also be serialized to a Writer, and namespaces
 * can be checked across the subtree.
 */
package com.sap.uddi.interfaces;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Abstract superclass of all pseudo-DOM objects which have other DOM-objects
 * nested/below themselves
 */
public interface ComplexParsable
    extends Parsable
{
  public void addChild( Parsable child );

  public void addChildren( Parsable[] children );

  public boolean removeChild( Parsable child );

  public void setChildren( List c );

  public Parsable[] getChildrenByTag( String tag );

  public Parsable[] getAllChildren();

  public boolean hasChildren();

  public Parsable getChildByTag( String tag );

  public String getSimpleChildValue( String tag );

  public void setSimpleChildValue( String tagName, String value );

  public void setSimpleChildValue( String tagName, String value, String nSpaceURI );

  public void serializeChildren( String tab, Writer writer, boolean genNameSpace )
    throws IOException,IllegalStateException;

  public boolean serializeWhenEmpty();

  public void checkTreeNameSpaces()
    throws RuntimeException;

  public String isSubTreeInNameSpace(String nsURI);

}
