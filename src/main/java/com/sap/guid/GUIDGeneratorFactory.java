package com.sap.guid;

import java.util.Properties;

/**
 * Class used for creation of GUID generator instances.<BR>
 *
 */
public class GUIDGeneratorFactory implements IGUIDGeneratorFactory {

  private static IGUIDGeneratorFactory theGUIDGeneratorFactory = null;

  /**
   * Private so that callers obtain the factory only through getInstance.
   */
  private GUIDGeneratorFactory() {
    // nothing to do at the moment
  }

  /**
   *  Returns the singleton instance of this factory, creating it on first use.
   *
   *  @return A special instance of IGUIDGeneratorFactory.
   */
  public static IGUIDGeneratorFactory getInstance() {
    // The instance is created on the first call and reused afterwards.
    if (theGUIDGeneratorFactory == null) {
      theGUIDGeneratorFactory = new GUIDGeneratorFactory();
    }
    return theGUIDGeneratorFactory;
  }

  /**
   * @see IGUIDGeneratorFactory#createGUIDGenerator()
   */
  public IGUIDGenerator createGUIDGenerator() {
    // Every call returns a new generator with no properties shared with others.
    return new GUIDGenerator();
  }

  /**
   * @see IGUIDGeneratorFactory#createGUIDGenerator(Properties)
   */
  public IGUIDGenerator createGUIDGenerator(Properties props) {
    return new GUIDGenerator(props);
  }

}
