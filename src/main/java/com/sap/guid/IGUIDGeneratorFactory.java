/*
 * Declares how to obtain an IGUIDGenerator, with or without configuration properties.
 */
package com.sap.guid;

import java.util.Properties;

/**
 * Factory of GUID generators.<BR>
 */
public interface IGUIDGeneratorFactory {

  public IGUIDGenerator createGUIDGenerator();

  public IGUIDGenerator createGUIDGenerator(Properties props);

}
