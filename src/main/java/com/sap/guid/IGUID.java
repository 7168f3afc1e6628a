package com.sap.guid;

/**
 * A 16-byte globally unique identifier.<BR>
 */
public interface IGUID {

  /**
   * @return The canonical text form: 32 lower-case hex digits grouped 8-4-4-4-12 by hyphens.
   */
  public String toString();

}
