package com.sap.uddi.util;

import java.util.HashMap;
import java.util.HashSet;

/**
 *  EnumValues are designed to have integer keys that are statically
 *  initialized in a 1..n sequence.  EnumBits extends this concept to
 *  a bitmask so that a member of an EnumBits class can stand-alone as
 *  a (very small) set of EnumBits instances.
 */
public abstract class EnumBitSet implements Enum {

    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/util/EnumBitSet.java#1 $";

    /** Set of registered Classes */
    private static HashSet  flagClasses     = new HashSet (31);

    /** Class -> name */
    private static HashMap  flagClassNames  = new HashMap (31);

    /** Class -> most recent bit, below 2^63 */
    private static HashMap  flagBits        = new HashMap (31);

    /** Every EnumBitSet is an EnumClass.  This is the entry in that
     *  other table
     */
    private EnumClass encls;

    /** Unique integer code */
    private int    enumCode;

    /** Unique name */
    private String enumName;

    /** The bits of all members contained in this EnumBitSet */
    private long   mask;

    /**
     * Registers cls both as a bit-set class and as an EnumClass. Registering again with the same
     * name does nothing and returns cls; a different name throws. A null argument throws
     * NullPointerException and an empty name throws IllegalArgumentException.
     */
    public static Class register (Class cls, String name) {
        if (cls == null || name == null) {
            throw new NullPointerException();
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
        if (flagClasses.contains(cls)) {
            String str = (String) flagClassNames.get(cls);
            if (!str.equals(name)) {
                throw new IllegalArgumentException(cls + 
                                                   " already registered " +
                                                   "with name " + str);
            }
        }
        else {
            flagClasses.add(cls);
            flagClassNames.put(cls, name);
            flagBits.put(cls, new Integer(0));
            // The prefix keeps this name apart from plain EnumClass names, because
            // EnumClass.register rejects a name already registered for another class.
            EnumClass.register(cls, "\u009f" + name);
        }
        return cls;
    }

    /**
     * Hands out codes 1, 2, 3 and so on for each class, since register starts the counter at 0.
     */
    private static int nextBit (Class cls) {
        Integer last = (Integer) flagBits.get(cls);
        if (last == null) {
            throw new IllegalArgumentException(cls +
                                               " not registered as EnumBitSet");
        }
        int code = last.intValue()+1;
        flagBits.put(cls, new Integer(code));
        return code;
    }

    /**
     * register(cls, ...) must have run first. The code is drawn before the duplicate checks, so a
     * rejected name still uses up a code.
     */
    protected EnumBitSet (Class cls, String name) {
        if (cls == null || name == null) {
            throw new NullPointerException();
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
        encls = EnumClass.byClass(cls);
        if (encls == null) {
            throw new IllegalArgumentException(cls +
                                               " is not a registered EnumClass");
        }
        enumCode = nextBit( cls );
        enumName = name;
        // Code 1 gives mask 0x1 and code 3 gives 0x4. Java uses only the low 6 bits of a long
        // shift distance, so only codes 1 to 64 get distinct bits; code 65 reuses the bit of code
        // 1.
        mask     = 1L << (enumCode-1);
        Enum en  = encls.forCode(enumCode);
        if (en != null) {
            throw new IllegalArgumentException("code " +
                                               enumCode +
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
        encls.getValues().add(this);
    }

    /**
     * The copy is a set value: it takes flag's mask and is not added to the class's values list,
     * so lookups by code or by name never return it.
     */
    public EnumBitSet (EnumBitSet flag) {
        if (flag == null) {
            throw new IllegalArgumentException("null pointer");
        }
        encls = EnumClass.byClass(flag.getClass());
        if (encls == null) {
            throw new IllegalArgumentException(flag.getClass() +
                                               " is not a registered EnumClass");
        }
        mask = flag.getBitMask();
    }

    /**
     * Only sets of the exact same runtime class can be combined. The result is the union, so
     * adding a set that has several bits adds all of them.
     */
    public void add (EnumBitSet flag) {
        if (flag == null) {
            throw new IllegalArgumentException("null pointer");
        }
        if (flag.getClass() != this.getClass()) {
            throw new IllegalArgumentException("different class");
        }
        mask |= flag.getBitMask();
    }

    /**
     * Clears every bit that flag has, and leaves bits that flag lacks untouched.
     */
    public void remove (EnumBitSet flag) {
        if (flag == null) {
            throw new IllegalArgumentException("null pointer");
        }
        if (flag.getClass() != this.getClass()) {
            throw new IllegalArgumentException("different class");
        }
        mask &= ~flag.getBitMask();
    }

    public long getBitMask () {
        return mask;
    }

    /**
     * True if any bit of flag is present, not all of them. For example, mask 0b101 tested with
     * 0b110 gives true. A null flag gives false.
     */
    public boolean test (EnumBitSet flag) {
        if ( null == flag ){
        	return false;
        }
        else {
            return (mask&flag.getBitMask()) != 0;
        }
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
