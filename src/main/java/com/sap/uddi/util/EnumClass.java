/*
 * Keeps a process-wide registry of enumeration classes, each tied to a unique display name, with a
 * growable list of values for each. register creates an entry once and stores it in two
 * Hashtables, one keyed by Class and one by name, so both lookups return the same object. Value
 * constructors such as EnumValue's fetch the entry with byClass and check forCode and forName for
 * clashes. They then append themselves through getValues, and lookups later scan that list in
 * insertion order.
 */
package com.sap.uddi.util;

import java.util.ArrayList;
import java.util.Hashtable;

public class EnumClass {

    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/util/EnumClass.java#1 $";

    /**
     * Class to EnumClass; register writes this table and enumClassNames together, so the two stay
     * in step.
     */
    private static Hashtable enumClasses     = new Hashtable (31);
    private static Hashtable enumClassNames  = new Hashtable (31);

    private Class     cls;
    private String    name;
    /**
     * Values in creation order; getValues returns this list itself, and value constructors add to
     * it directly.
     */
    private ArrayList   values;

    static public EnumClass register (Class cls, String name) {
        if (cls == null || name == null) {
            throw new NullPointerException();
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
        // A class registered again under its existing name gets the same entry back rather than an
        // error.
        EnumClass encls = byClass(cls);
        if (encls != null) {
            if (!encls.getName().equals(name)) {
                throw new IllegalArgumentException(cls +
                                                   " already registered " +
                                                   "with name " + encls.name);
            }
        }
        else {
            // A new class may not take a name already held by another registered class.
            encls = byName(name);
            if (encls != null) {
                throw new IllegalArgumentException(name +
                                                   " already registered for " +
                                                   encls.cls);
            }
            encls = new EnumClass(cls, name);
            enumClasses.put(cls, encls);
            enumClassNames.put(name, encls);
        }
        return encls;
    }

    /** Return the EnumClass or null */
    public static EnumClass byClass (Class cls) {
        return (EnumClass) enumClasses.get(cls);
    }

    /** Return the EnumClass or null */
    public static EnumClass byName (String name) {
        return (EnumClass) enumClassNames.get(name);
    }

    private EnumClass (Class cls, String name) {
        this.cls  = cls;
        this.name = name;
        values    = new ArrayList (25);
    }

    public Class  getCls    () {
        return cls;
    }

    public String getName   () {
        return name;
    }

    public ArrayList getValues () {
        return values;
    }

    public Enum     forCode (int code) {
        // A code of 0 is never valid here: EnumValue refuses it, and EnumBitSet codes start at 1.
        // An unknown nonzero code returns null instead.
        if (code == 0) {
            throw new IllegalArgumentException();
        }
        int len= values.size();
        // Linear scan where the first match wins; the value constructors call forCode before
        // adding, so a second value with the same code is refused.
        for( int i=0; i<len; i++) {
            Enum en = (Enum) values.get(i);
            if (en.getCode() == code) {
                return en;
            }
        }
        return null;
    }

    public Enum     forName (String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
        int len= values.size();
        for( int i=0; i<len; i++) {
            Enum en = (Enum) values.get(i);
            // Case-sensitive comparison with String.equals, so a name must match exactly.
            if (en.getName().equals(name) ) {
                return en;
            }
        }
        return null;
    }

}
