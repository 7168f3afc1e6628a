package com.sap.uddi.util;

/**
 * Base for enums whose codes are chosen by the subclass. The subclass must register its class with
 * EnumClass before creating any value.
 */
public abstract class EnumValue implements Enum {

    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/util/EnumValue.java#1 $";

    protected EnumClass encls;
    protected int       enumCode;
    protected String    enumName;

    /**
     * Rejects a null argument, code 0, an empty name, an unregistered class, and a duplicate code
     * or name. All checks run before the value is added, so a rejected value leaves the list
     * unchanged.
     */
    protected EnumValue (Class cls, int code, String name) {
        if (cls == null || name == null) {
            throw new NullPointerException();
        }
        if (code == 0 ||
            name.length() == 0) {
            throw new IllegalArgumentException();
        }
        encls = EnumClass.byClass(cls);
        if (encls == null) {
            throw new IllegalArgumentException(cls +
                                               " is not a registered EnumClass");
        }
        Enum en  = encls.forCode(code);
        if (en != null) {
            throw new IllegalArgumentException("code " +
                                               code +
                                               " already used by " +
                                               en.getName());
        }
        en  = encls.forName(name);
        if (en != null) {
            throw new IllegalArgumentException("name " +
                                               name +
                                               " already used by " +
                                               en.getName());
        }
        enumCode  = code;
        enumName  = name;
        encls.getValues().add(this);
    }

    /**
     *  Get the Class that represents the EnumClass.
     */
    public Class  getEnumClass () {
        return this.getClass();
    }

    /**
     *  Get an integer value used as a unique identifier within the
     *  EnumClass.
     */
    public int    getCode   () {
        return enumCode;
    }

    /**
     *  Get a name (a string) used as a unique identifier within the
     *  EnumClass.
     */
    public String getName   () {
        return enumName;
    }

    /**
     *  Get an English language local string representation.
     */
    public String toString    () {
        return getName();
    }

}
