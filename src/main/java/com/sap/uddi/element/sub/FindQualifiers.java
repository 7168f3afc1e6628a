/*
 * Complex findQualifiers element that turns its findQualifier children into one merged FQUBitSet
 * and rejects bad input. checkCombination has to run first: it resets m_fquBitSet, looks up each
 * child's text in a version-specific name map, merges the flags, and then reports unknown names,
 * conflicting pairs and soundex as UserInputException through UDDIError.dothrow. After that,
 * hasQualifierSet answers membership queries against the merged set, and returns false when no
 * qualifiers were found. The FIND_* command codes only choose which API name appears in
 * combination errors.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.util.HashMap;

public class FindQualifiers extends ComplexParsableImpl {
    // CONSTRUCTORS

    public FindQualifiers() {
        tag = "findQualifiers";
    }
    // SUB-FIELDS

    public FQUBitSet m_fquBitSet = null;

    // COMMANDS

    public final static int FIND_BINDING = 0;
    public final static int FIND_BUSINESS = 1;
    public final static int FIND_SERVICE = 2;
    public final static int FIND_TMODEL = 3;
    public final static int FIND_RELATEDBUSINESSES = 4;

    /**
     * Both maps use lowercase strings as keys and FQUBitSet constants as values, and HashMap.get
     * compares the exact string it is given.
     */
    private final static HashMap v1FindQualifierMap;
    private final static HashMap v2FindQualifierMap;

    static {
        // Triggers FQUBitSet class initialization, so its constants are not null when they are put
        // into the maps below.
        FQUBitSet.init();

        // Version 1 accepts only the exact-name, case-sensitive and four sort qualifiers.
        v1FindQualifierMap = new HashMap();
        v1FindQualifierMap.put("exactnamematch", FQUBitSet.EXACTNAME);
        v1FindQualifierMap.put("casesensitivematch", FQUBitSet.CASESENS);
        v1FindQualifierMap.put("sortbynameasc", FQUBitSet.SORTNAMEASC);
        v1FindQualifierMap.put("sortbynamedesc", FQUBitSet.SORTNAMEDES);
        v1FindQualifierMap.put("sortbydateasc", FQUBitSet.SORTDATEASC);
        v1FindQualifierMap.put("sortbydatedesc", FQUBitSet.SORTDATEDES);

        v2FindQualifierMap = new HashMap();
        // Version 2 copies every v1 entry and adds six more; getFQUBitSet rejects any name that is
        // not in the selected map.
        v2FindQualifierMap.putAll(v1FindQualifierMap);
        v2FindQualifierMap.put("orlikekeys", FQUBitSet.ORLIKE);
        v2FindQualifierMap.put("orallkeys", FQUBitSet.ORALL);
        v2FindQualifierMap.put("combinecategorybags", FQUBitSet.COMBINECB);
        v2FindQualifierMap.put("servicesubset", FQUBitSet.SERVSUBSET);
        v2FindQualifierMap.put("andallkeys", FQUBitSet.ANDALL);
        v2FindQualifierMap.put("soundex", FQUBitSet.SOUNDEX);
    }

    // CORE METHODS

    public boolean hasQualifierSet(FQUBitSet qualTest) {
        // unconditionally return false if no find qualifiers are set
        if(null == m_fquBitSet)
            return false;
        // Reflects the set built by the latest checkCombination call; the membership test itself
        // is done by EnumBitSet.
        return m_fquBitSet.test(qualTest);
    }

    /**
     * Rebuilds m_fquBitSet from scratch from the current children, so calling it again after the
     * children change gives a fresh result. Example: the values "sortbynameasc" and
     * "sortbynamedesc" under version 1 both resolve, are merged into one set, and then fail the
     * name-sort pair check with ERR_COMB_OF_FIND_QUALIFIERS for the API named by findApiCmd.
     */
    public void checkCombination(int findApiCmd, int apiVersion) {  
        m_fquBitSet = null;
        Parsable[] eList = getChildrenByTag("findQualifier");
        // With no qualifier children, m_fquBitSet stays null, so hasQualifierSet returns false for
        // every flag and no check below fires.
        if (eList == null || eList.length == 0)
            return;

        for (int i = 0; i < eList.length; i++) {
            String findQualifier = ((SimpleParsable) eList[i]).getValue();
            FQUBitSet currentBitSet = getFQUBitSet(findQualifier, apiVersion);
            // The first flag is stored as the shared constant itself; each later flag builds a new
            // set with the two-argument constructor.
            m_fquBitSet = ((m_fquBitSet == null) ? currentBitSet : new FQUBitSet(m_fquBitSet, currentBitSet));
        }

        // now check whether the combination is valid
        if (hasQualifierSet(FQUBitSet.EXACTNAME))
            if (hasQualifierSet(FQUBitSet.CASESENS))
                throwInvalidCombination(FQUBitSet.EXACTNAME, FQUBitSet.CASESENS, findApiCmd);

        // This check and the ones after it each test one mutually exclusive pair, for example
        // andAllKeys with orAllKeys; the error names both flags and the API from findApiCmd.
        if (hasQualifierSet(FQUBitSet.ANDALL))
            if (hasQualifierSet(FQUBitSet.ORALL))
                throwInvalidCombination(FQUBitSet.ANDALL, FQUBitSet.ORALL, findApiCmd);

        if (hasQualifierSet(FQUBitSet.ANDALL))
            if (hasQualifierSet(FQUBitSet.ORLIKE))
                throwInvalidCombination(FQUBitSet.ANDALL, FQUBitSet.ORLIKE, findApiCmd);

        if (hasQualifierSet(FQUBitSet.ORALL))
            if (hasQualifierSet(FQUBitSet.ORLIKE))
                throwInvalidCombination(FQUBitSet.ORALL, FQUBitSet.ORLIKE, findApiCmd);

        // Each sort direction is checked only against its own opposite, so one name sort combined
        // with one date sort passes.
        if (hasQualifierSet(FQUBitSet.SORTNAMEASC))
            if (hasQualifierSet(FQUBitSet.SORTNAMEDES))
                throwInvalidCombination(FQUBitSet.SORTNAMEASC, FQUBitSet.SORTNAMEDES, findApiCmd);

        if (hasQualifierSet(FQUBitSet.SORTDATEASC))
            if (hasQualifierSet(FQUBitSet.SORTDATEDES))
                throwInvalidCombination(FQUBitSet.SORTDATEASC, FQUBitSet.SORTDATEDES, findApiCmd);

        // combineCategoryBags, serviceSubset and bindingSubset exclude each other pairwise across
        // this check and the next two.
        if (hasQualifierSet(FQUBitSet.COMBINECB))
            if (hasQualifierSet(FQUBitSet.SERVSUBSET))
                throwInvalidCombination(FQUBitSet.COMBINECB, FQUBitSet.SERVSUBSET, findApiCmd);

        if (hasQualifierSet(FQUBitSet.COMBINECB))
            if (hasQualifierSet(FQUBitSet.BINDSUBSET))
                throwInvalidCombination(FQUBitSet.COMBINECB, FQUBitSet.BINDSUBSET, findApiCmd);

        if (hasQualifierSet(FQUBitSet.SERVSUBSET))
            if (hasQualifierSet(FQUBitSet.BINDSUBSET))
                throwInvalidCombination(FQUBitSet.SERVSUBSET, FQUBitSet.BINDSUBSET, findApiCmd);

        // exactMatch conflicts with approximateMatch, diacriticInsensitiveMatch and
        // caseInsensitiveMatch across this check and the next two.
        if (hasQualifierSet(FQUBitSet.EXACTMATCH))
            if (hasQualifierSet(FQUBitSet.APPROXMATCH))
                throwInvalidCombination(FQUBitSet.EXACTMATCH, FQUBitSet.APPROXMATCH, findApiCmd);

        if (hasQualifierSet(FQUBitSet.EXACTMATCH))
            if (hasQualifierSet(FQUBitSet.DIAINSENSMATCH))
                throwInvalidCombination(FQUBitSet.EXACTMATCH, FQUBitSet.DIAINSENSMATCH, findApiCmd);

        if (hasQualifierSet(FQUBitSet.EXACTMATCH))
            if (hasQualifierSet(FQUBitSet.CASEINSENS))
                throwInvalidCombination(FQUBitSet.EXACTMATCH, FQUBitSet.CASEINSENS, findApiCmd);

        if (hasQualifierSet(FQUBitSet.CASESENS))
            if (hasQualifierSet(FQUBitSet.CASEINSENS))
                throwInvalidCombination(FQUBitSet.CASESENS, FQUBitSet.CASEINSENS, findApiCmd);

        if (hasQualifierSet(FQUBitSet.CASESENSORT))
            if (hasQualifierSet(FQUBitSet.CASEINSENSORT))
                throwInvalidCombination(FQUBitSet.CASESENS, FQUBitSet.CASEINSENSORT, findApiCmd);

        if (hasQualifierSet(FQUBitSet.DIASENSMATCH))
            if (hasQualifierSet(FQUBitSet.DIAINSENSMATCH))
                throwInvalidCombination(FQUBitSet.DIASENSMATCH, FQUBitSet.DIAINSENSMATCH, findApiCmd);

        if (hasQualifierSet(FQUBitSet.BINARYSORT))
            if (hasQualifierSet(FQUBitSet.UTS_10))
                throwInvalidCombination(FQUBitSet.BINARYSORT, FQUBitSet.UTS_10, findApiCmd);

        // soundex is recognized but not accepted
        if (hasQualifierSet(FQUBitSet.SOUNDEX))
            UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALID_FIND_QUALIFIER, FQUBitSet.SOUNDEX.toString()));

    }

    // PRIVATE METHODS

    private String getFindAPIName(int api) {
        // Maps a FIND_* code to the UDDI API name that is placed in combination error messages.
        if (FIND_BINDING == api)
            return "find_binding";

        if (FIND_BUSINESS == api)
            return "find_business";

        if (FIND_SERVICE == api)
            return "find_service";

        if (FIND_TMODEL == api)
            return "find_tmodel";

        if (FIND_RELATEDBUSINESSES == api)
            return "find_relatedbusiness";

        // Reached for any code outside 0 to 4.
        return "find_zzzzzz"; // should never be reached
    }

    private FQUBitSet getFQUBitSet(String findQualifier, int apiVersion) {

        Object currentBitSet;
        // Version 1 uses the smaller map; version 2 and any other number, such as 3, use the v2
        // map.
        switch (apiVersion) {
            case 1:
                currentBitSet = v1FindQualifierMap.get(findQualifier);
                break;

            case 2:
                currentBitSet = v2FindQualifierMap.get(findQualifier);
                break;

            default:
                currentBitSet = v2FindQualifierMap.get(findQualifier);
        }
        // A string that arrives here as "exactNameMatch", or as null, misses every lowercase key
        // and is reported as ERR_INVALID_FIND_QUALIFIER with the string unchanged.
        if (currentBitSet == null)
            UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALID_FIND_QUALIFIER, findQualifier));
        return (FQUBitSet) currentBitSet;
    }

    private void throwInvalidCombination(FQUBitSet fquBitSet1, FQUBitSet fquBitSet2, int findApiCmd) {

        // The three parameters are the toString forms of the two flags, followed by the API name.
        String[] errorParameters = new String[3];
        errorParameters[0] = fquBitSet1.toString();
        errorParameters[1] = fquBitSet2.toString();
        errorParameters[2] = getFindAPIName(findApiCmd);

        UserInputException exception = new UserInputException(UDDIError.ERR_COMB_OF_FIND_QUALIFIERS, errorParameters);
        UDDIError.dothrow(exception);
    }
}
