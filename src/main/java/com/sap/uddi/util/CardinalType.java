/*
 * Defines six fixed cardinality values, each an EnumValue with a numeric code and a short name,
 * and lets callers look one up by code or by name. The static block registers the class with
 * EnumClass and then builds the values. Their constructors append them to that registry entry's
 * value list, which both get methods search.
 */
package com.sap.uddi.util;

public class CardinalType extends EnumValue {

    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/util/CardinalType.java#1 $";

    public final static CardinalType IGNORE;
    public final static CardinalType ZERO_ONE;
    public final static CardinalType ZERO_MORE;
    public final static CardinalType ONE;
    public final static CardinalType ONE_MORE;
    public final static CardinalType ONE_TWO;

    /**
     * Class object for CardinalType, filled lazily by loadClass on first use in the static block,
     * the constructor or either lookup; each use site repeats the same null check.
     */
    static Class cardinalTypeClass;

    static {
        // Registering again under the same name just returns the existing entry, while a different
        // name for this class, or this name for another class, throws IllegalArgumentException.
        EnumClass.register(cardinalTypeClass == null
                               ? (cardinalTypeClass = loadClass( "com.sap.uddi.util.CardinalType" ))
                               : cardinalTypeClass,
                           "cardinal type"
                          );
        // the values can only be created once the class is registered
        IGNORE     = new CardinalType( 1, "0"   );
        ZERO_ONE   = new CardinalType( 2, "0:1" );
        ZERO_MORE  = new CardinalType( 3, "0:n" );
        ONE        = new CardinalType( 4, "1"   );
        ONE_MORE   = new CardinalType( 5, "1:n" );
        ONE_TWO    = new CardinalType( 6, "1:2" );
    }

    /**
     * Linear search of the registered values by code: 5 returns ONE_MORE, 7 returns null, and 0
     * throws IllegalArgumentException from EnumClass.forCode.
     */
    public static CardinalType get(int code) {
        return (CardinalType) EnumClass.byClass(cardinalTypeClass == null
                                                    ? (cardinalTypeClass = loadClass( "com.sap.uddi.util.CardinalType" ))
                                                    : cardinalTypeClass
                                               ).forCode(code);
    }

    /**
     * Exact string match, so "0:n" gives ZERO_MORE; an unknown name gives null, a null name
     * NullPointerException and an empty name IllegalArgumentException.
     */
    public static CardinalType get(String name) {
        return (CardinalType) EnumClass.byClass(cardinalTypeClass == null
                                                    ? (cardinalTypeClass = loadClass( "com.sap.uddi.util.CardinalType" ))
                                                    : cardinalTypeClass
                                               ).forName(name);
    }

    /**
     * Private so the six static values are the only instances; EnumValue rejects a code or name
     * already in this class's list, so codes 1 to 6 and the names must stay distinct.
     */
    private CardinalType( int code, String name ) {
        super(cardinalTypeClass == null
                  ? (cardinalTypeClass = loadClass( "com.sap.uddi.util.CardinalType" ))
                  : cardinalTypeClass,
              code,
              name
             );
    }

    // Loads a class by name; a missing class becomes a NoClassDefFoundError
    static Class loadClass(String className) {
        Class c;
        try {
            c = Class.forName(className);
        } 
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
}
