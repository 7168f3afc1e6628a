package com.sap.uddi.util;

/**
 * Common contract for EnumValue and EnumBitSet, so that EnumClass can look up members of either
 * kind by code or by name.
 */
public interface Enum {

    static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/util/Enum.java#1 $";

    /**
     *  Get the Class that represents the EnumClass.
     */
    Class  getEnumClass();

    /**
     *  Get an integer value used as a unique identifier within the
     *  EnumClass.
     */
    int    getCode ();

    /**
     *  Get a name (a string) used as a unique identifier within the
     *  EnumClass.
     */
    String getName ();

}
