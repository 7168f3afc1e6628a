package com.sap.uddi.interfaces;

/**
 * Interface to be used for ElementImpl classes
 */
public interface MainElement
    extends ComplexParsable
{
  /**
   * Type codes as strings. Compare them with equals, not by reference.
   */
  public static final String TYPE_TM = "TM";
  public static final String TYPE_BE = "BE";
  public static final String TYPE_BS = "BS";
  public static final String TYPE_BT = "BT";

  /**
   * Sets the xmlUddiKey attribute of the MainElement object
   *
   * @param s The new uddiKey
   */
  public void setXmlUddiKey(String s);
  
  /**
   * Gets the xmlUddiKey attribute of the MainElement object
   *
   */
  public String getXmlUddiKey();

  /**
   * Sets the xmlParentUddiKey attribute of the MainElement object
   * which is the parent for every tmodel or a businessentity which
   * has a businessService as a parent
   *
   * @param s xmlParentUddiKey The new parentUddiKey
   */
  public void setXmlParentUddiKey(String s);


  /**
   * Gets the xmlParentUddiKey attribute of the MainElement object
   * which is the parent for every tmodel or a businessentity which
   * has a businessService as a parent
   *
   * @return The parentUddiKey value
   */
  public String getXmlParentUddiKey();

  /**
   * Gets the xmlOperatorName attribute of the MainElement object
   *
   */
  public String getXmlOperatorName();

  /**
   * Gets the xmlAuthName attribute of the MainElement object
   *
   */
  public String getXmlAuthName();

  /**
   * Gets the dbKey attribute of the MainElement object
   *
   * @return The dbKey value
   */
  public long getDBKey(RequestContext reqC);

  /**
   * Gets the authName attribute of the MainElement object
   * shall be defined only for TModel,BE
   *
   * @return The authName value
   */
  public String getAuthName();

  /**
   * all persistent mainElements shall be buffered
   * since they can be changed via modify methods or
   * added via save methods
   * @return Should this element be stored in the buffer
   */
  public boolean isaTMorBE();

  /**
   * OperationalInfo declares the same getDocPos and setDocPos signatures, so a class implementing
   * both interfaces satisfies each with one method.
   */
  public int getDocPos();

  public void setDocPos( int newPos );


}
