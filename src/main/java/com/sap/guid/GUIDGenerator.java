package com.sap.guid;

import java.util.Properties;

/**
 * GUID generator. Main instance to generate new GUIDs.<BR>
 */
class GUIDGenerator implements IGUIDGenerator {

  /** The poperties used during this generator instance. */
  private Properties properties;

  /**
   * Default constructor.
   */
  public GUIDGenerator() {
  }

  /**
   * Creates the generator instance with the given properties.<BR> See key/value definitions of the <i>Properties</i> class to get an overview about
   * possible inputs.
   *
   * @param props The property list containing all properties that should modfy the behavior of the GUIDGenerator.
   */
  public GUIDGenerator(final Properties props) {
    // Shares the synchronized setter, so a null list is stored as given and the default
    // constructor leaves properties null as well.
    setProperties(props);
  }

  /**
   * Creates a GUID using the properties of this generator.<BR>
   *
   * @return New instance of type <code>IGUID</code>.
   */
  public IGUID createGUID() {
    // Uses the property list current at call time, so a later setProperties affects only GUIDs
    // created after it.
    return new GUID(properties);
  }

  /**
   * Creates a GUID using internal information provided by the given byte array.<BR>
   *
   * @param g Byte array that contains the data to create a new <code>IGUID</code> instance.
   * @return New instance of type <code>IGUID</code>.
   * @throws GUIDFormatException
   */
  public IGUID createGUID(final byte[] g) throws GUIDFormatException {
    // Ignores this generator's properties; the content comes only from the byte array.
    return new GUID(g);
  }

  /**
   * Creates a GUID using internal information provided by the given GUID.<BR>
   *
   * @param originalGUID GUID that contains the data to create a new <code>IGUID</code> instance.
   * @param variantDescriptor Variant descriptor applied to the new instance.
   * @return New instance of type <code>IGUID</code>.
   */
  public IGUID createGUID(final IGUID originalGUID, final byte[] variantDescriptor) {
    // The cast means originalGUID must be a GUID; any other IGUID implementation throws
    // ClassCastException.
    return new GUID((GUID) originalGUID, variantDescriptor);
  }

  /**
   * Creates a GUID with the given version.<BR>
   *
   * @param version GUID version to be used as content
   * @return New instance of type <code>IGUID</code>.
   * @throws GUIDVersionException
   */
  public IGUID createGUID(final int version) throws GUIDVersionException {
    return new GUID(properties, version);
  }

  /**
   * Create a GUID for the given value.<BR>
   *
   * @param value Value for which a GUID must be created.
   * @return New instance of type <code>IGUID</code>.
   */
  public IGUID createGUID(final String value) {
    // Ignores this generator's properties.
    return new GUID(value);
  }

  /**
   * Creates an instance of <code>IGUID</code> from a GUID String representation.
   *
   * @param guid A GUID string representation that must be parsed.
   * @return New instance of <code>IGUID</code>.
   * @throws GUIDFormatException Parser exception is thrown if wrong string has been provided.
   */
  public IGUID parseGUID(final String guid) throws GUIDFormatException {
    // Static parsing that does not depend on this generator's properties.
    return GUID.parseGUID(guid);
  }

  /**
   * Creates an instance of <code>IGUID</code> from a GUID String representation.
   *
   * @param guid A GUID string representation that must be parsed.
   * @return New instance of <code>IGUID</code>.
   * @throws GUIDFormatException Parser exception is thrown if wrong string has been provided.
   */
  public IGUID parseHexGUID(final String guid) throws GUIDFormatException {
    return GUID.parseHexGUID(guid);
  }

  /**
   * Sets the properties.
   *
   * @param props Set of properties that should modfy the behavior of the GUIDGenerator.
   */
  public synchronized void setProperties(Properties props) {
    // Keeps the reference rather than a copy, so later edits to the same Properties object reach
    // subsequent createGUID calls.
    this.properties = props;
  }

}
