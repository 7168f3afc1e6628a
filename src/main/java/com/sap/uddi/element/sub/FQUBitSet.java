/*
 * Named find-qualifier flags built on EnumBitSet. The static block first registers this class with
 * EnumBitSet under a label, then creates one constant per qualifier through the private
 * constructor. Callers merge flags with the two-argument constructor, and FindQualifiers maps
 * qualifier strings to these constants and tests membership against them. Other classes call init
 * to make sure the static block has run before they read the constants.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.util.EnumBitSet;

public class FQUBitSet extends EnumBitSet
{
    
    public static final FQUBitSet EXACTNAME;
    public static final FQUBitSet CASESENS;
    public static final FQUBitSet SORTNAMEASC;
    public static final FQUBitSet SORTNAMEDES;
    public static final FQUBitSet SORTDATEASC;
    public static final FQUBitSet SORTDATEDES;
    public static final FQUBitSet ORLIKE;
    public static final FQUBitSet ORALL;
    public static final FQUBitSet COMBINECB;
    public static final FQUBitSet SERVSUBSET;
    public static final FQUBitSet ANDALL;
    public static final FQUBitSet SOUNDEX;
    public static final FQUBitSet APPROXMATCH;
    public static final FQUBitSet BINARYSORT;
    public static final FQUBitSet BINDSUBSET;
    public static final FQUBitSet CASEINSENSORT;
    public static final FQUBitSet CASESENSORT;
    public static final FQUBitSet CASEINSENS;
    public static final FQUBitSet DIASENSMATCH;
    public static final FQUBitSet DIAINSENSMATCH;
    public static final FQUBitSet EXACTMATCH;
    public static final FQUBitSet SIGPRESENT;
    public static final FQUBitSet SUPPRSERVPROJ;
    public static final FQUBitSet UTS_10;

    /**
     * Cached Class object for this type. The static block and the private constructor fill it on
     * first use with the same null-check-then-assign expression.
     */
    static Class fquBitSetClass;
    static {
        // Registration comes before the constants below, so it has already run by the time any of
        // them is created.
        register(
            fquBitSetClass == null ? (fquBitSetClass = classForName("com.sap.uddi.element.sub.FQUBitSet"))
            : fquBitSetClass, "fqu bit set");

        // Each string is the flag's name as passed to EnumBitSet; the FindQualifiers lookup maps
        // use lowercase forms of these names as keys.
        EXACTNAME = new FQUBitSet("exactNameMatch");
        CASESENS = new FQUBitSet("caseSensitiveMatch");
        SORTNAMEASC = new FQUBitSet("sortByNameAsc");
        SORTNAMEDES = new FQUBitSet("sortByNameDesc");
        SORTDATEASC = new FQUBitSet("sortByDateAsc");
        SORTDATEDES = new FQUBitSet("sortByDateDesc");
        ORLIKE = new FQUBitSet("orLikeKeys");
        ORALL = new FQUBitSet("orAllKeys");
        COMBINECB = new FQUBitSet("combineCategoryBags");
        SERVSUBSET = new FQUBitSet("serviceSubset");
        ANDALL = new FQUBitSet("andAllKeys");
        SOUNDEX = new FQUBitSet("soundex");
        APPROXMATCH = new FQUBitSet("approximateMatch");
        BINARYSORT = new FQUBitSet("binarySort");
        BINDSUBSET = new FQUBitSet("bindingSubset");
        CASEINSENSORT = new FQUBitSet("caseInsensitiveSort");
        CASESENSORT = new FQUBitSet("caseSensitiveSort");
        CASEINSENS = new FQUBitSet("caseInsensitiveMatch");
        DIASENSMATCH = new FQUBitSet("diacriticSensitiveMatch");
        DIAINSENSMATCH = new FQUBitSet("diacriticInsensitiveMatch");
        EXACTMATCH = new FQUBitSet("exactMatch");
        SIGPRESENT = new FQUBitSet("signaturePresent");
        SUPPRSERVPROJ = new FQUBitSet("suppressProjectedServices");
        UTS_10 = new FQUBitSet("uts-10");
    }
    

    /**
     * Has no body, but calling a static method forces class initialization, so the constants above
     * exist once it returns; FindQualifiers calls it at the start of its own static block.
     */
    public static void init()
    {
    }

    /**
     * Copy constructor that hands the source set to EnumBitSet.
     */
    public FQUBitSet(FQUBitSet fquBitSet) {
        super(fquBitSet);
    }

    /**
     * Union of two sets: starts from the one-argument constructor on the first set, then adds the
     * second through EnumBitSet.add.
     */
    public FQUBitSet(FQUBitSet fquBitSet1, FQUBitSet fquBitSet2) {
        this(fquBitSet1);
        add(fquBitSet2);
    }

    /**
     * Private, so only the static block creates named flags; each one passes this class and its
     * name to EnumBitSet.
     */
    private FQUBitSet(String name) {
        super(
            fquBitSetClass == null ? (fquBitSetClass = classForName("com.sap.uddi.element.sub.FQUBitSet"))
            : fquBitSetClass, name);
    }

    // helper method in order to avoid the checked ClassNotFoundException when declaring static final members
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
        // static initializers and constructor argument expressions can call it without a try
        // block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
