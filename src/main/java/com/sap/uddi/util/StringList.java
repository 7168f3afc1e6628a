package com.sap.uddi.util;

import java.util.ArrayList;

/**
 * Utility class StringList (String Array)
 */

public class StringList {

    private StringList() {
        // no instantiation of this utility class
    }


    /**
     * Copies the list into an array in the same order. An element that is not a String throws
     * ClassCastException.
     */
    private static String[] makeStringArray( ArrayList list ) {
        int len = list.size();
        String[] res = new String[ len ];

        for (int i=0; i<len; ++i) {
            res[ i ] = (String) list.get( i );
        }

        return res;
    }


    /**
     * Split a string into its components. Components are separated by delim.
     * The components may contain any chars.
     * @param str    string to be split
     * @param delim  delimiter characters
     * @return array of string components
     */
    public static String[] split(String str, char delim) {
        return split(str, delim, false);
    }

    /**
     * Split a string into its components. Components are separated by delim.
     * The components may contain any chars.
     * @param str    string to be split
     * @param delim  delimiter characters
     * @param trim   should component be trimmed This is sometimes required for
     *               HTML, since characters that include blanks are often XML encoded (&#32; instead of ' ')
     * @return array of string components
     */
    public static String[] split(String str, char delim, boolean trim) {
        // A null input gives null, not an empty array.
        if (str == null) return null;

        int i = 0, d, k, len;
        // An empty string gives one empty component, so join of the result gives back "" again.
        if ((len = str.length()) == 0) {
            return new String[] {str};
        }
        ArrayList list = new ArrayList( 100 );

        // The loop runs at least once, so there is always at least one component. Adjacent
        // delimiters give empty components, and a trailing delimiter gives a trailing empty one:
        // "a,,b," splits to ["a", "", "b", ""].
        do {
            // Trimming removes only ' ' characters, not tabs or other whitespace.
            if (trim) {
                while (i<len && str.charAt(i)==' ') ++i;
            }
            d = str.indexOf(delim, i);
            k = (d >= 0) ? d : len;
            // The backward trim stops at i, so k never drops below i and substring never gets a
            // reversed range.
            if (trim) {
                while (k>i && str.charAt(k-1)==' ') --k;
            }
            list.add(str.substring(i, k));
            // On the last pass d is -1, so i becomes 0. This does no harm because the loop ends on
            // the same test.
            i = d+1;
        } while (d >= 0); // terminate when no further delimiter is found
        return makeStringArray( list );
    }

    /**
     * Split a string into its components. Components are separated by delim.
     * The string is terminated by 'right', so the last component lacks a
     * delim at its end.
     * The string has to start with 'left', which is not returned as part of
     * the first component.
     * Use trim to trim leading and trailing blanks from components.
     * The components cannot contain left or right.
     *
     * @param str    string to be split
     * @param left   start delimiter string (ignored if null)
     * @param delim  delimiter string
     * @param right  delimiter string
     * @return array of string components
     */
    public static String[] split(String str, String left, String delim, String right) {
        return split(str, left, delim, right, false);
    }

    /**
     * Split a string into its components. Components are separated by delim.
     * The string is terminated by 'right', so the last component lacks a
     * delim at its end.
     * The string has to start with 'left', which is not returned as part of
     * the first component.
     * Use trim to trim leading and trailing blanks from components.
     * The components cannot contain left or right.
     *
     * @param str    string to be split
     * @param left   start delimiter string (ignored if null)
     * @param delim  delimiter string
     * @param right  delimiter string
     * @param trim   should component be trimmed This is sometimes required for
     *               HTML, since characters that include blanks are often XML encoded (&#32; instead of ' ')
     * @return array of string components
     */
    public static String[] split(String str, String left, String delim, String right, boolean trim) {

        if (str == null) return null;

        int i = 0, d, k;
        int len = str.length();
        // A non-null left or right must be present, or IllegalArgumentException is thrown. With
        // left "[", delim ",", right "]", the string "[a,b]" splits to ["a", "b"].
        if (left != null) {
            if (str.startsWith(left)) {
                i += left.length();
            }
            else {
                throw new IllegalArgumentException("'"+left+"' missing");
            }
        }
        if (right != null) {
            if (str.endsWith(right)) {
                // Shortening len keeps right out of the last component.
                len -= right.length();
            }
            else {
                throw new IllegalArgumentException("'"+right+"' missing");
            }
        }
        ArrayList list = new ArrayList( 100 );
        // delim must not be null.
        int dl = delim.length();

        do {
            if (trim) {
                while (i<len && str.charAt(i)==' ') ++i;
            }
            d = str.indexOf(delim, i);
            k = (d >= 0) ? d : len;
            if (trim) {
                while (k>i && str.charAt(k-1)==' ') --k;
            }
            // "[]" splits to one empty component, while join of an empty array with the same
            // delimiters gives "[]". The two are not exact inverses for empty lists.
            list.add(str.substring(i, k));
            // Skips the whole delimiter string, not just one character.
            i = d+dl;
        } while (d >= 0); // terminate when no further delimiter is found
        return makeStringArray( list );
    }

    /**
     * Join all strings in an array of strings (1:1 opposite to string split).
     * @param list    string list to be joined
     * @param delim   delimiter char
     * @return all strings in list joined together
     */
    public static String join(String list[], char delim) {
        // Null gives null and an empty array gives "". A single element is returned as it is,
        // without copying.
        if (list == null) return null;
        int len = list.length;
        if (len == 0) {
            return "";
        }
        else if (len == 1) {
            return list[0];
        }
        StringBuffer sb = new StringBuffer(50);
        sb.append(list[0]);
        for (int i=1; i<len; ++i) {
            sb.append(delim);
            sb.append(list[i]);
        }
        return new String(sb);
    }

    /**
     * Join all strings in an array of strings (1:1 opposite to string split).
     * @param list   string list to be joined
     * @param left   start delimiter string, null if not to be added
     * @param delim  delimiter string,      null if not to be added
     * @param right  end delimiter string,   null if not to be added
     * @return all strings in list joined together
     */
    public static String join(String list[], String left, String delim, String right) {
        if (list == null) return null;
        int len = list.length;
        StringBuffer sb = new StringBuffer(50);
        // left and right are added even for an empty array, so the result is "[]" with "[" and
        // "]".
        if (left != null) {
            sb.append(left);
        }
        if (len > 0) {
            sb.append(list[0]);
            for (int i=1; i<len; ++i) {
                if (delim != null) {
                    sb.append(delim);
                }
                sb.append(list[i]);
            }
        }
        if (right != null) {
            sb.append(right);
        }
        return new String(sb);
    }

    /**
     * Array of strings to string with line & index numbers for tracing
     */
    public static String dump(String[] list) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append("StringList");
        // A null array is shown as "StringList null", which is distinct from "StringList
        // length=0".
        if (list != null) {
            int len = list.length;
            sb.append(" length=");
            sb.append(len);
            for (int i=0; i<len; ++i) {
                sb.append("\n  [");
                sb.append(i);
                sb.append("] ");
                StringUtil.appendLiteral(sb, list[i]);
            }
        }
        else {
            sb.append(" null");
        }
        return new String(sb);
    }


    /** Find given string in string list.
     *
     * @todo maybe move this to StringUtil or, better, keep it only in the UI
     *
     * @param  list      StringList to be searched
     * @param  str       search string
     * @return Index of searched string, or -1 if not found
     */
    public static int index(String[] list, String str) {

        // The scan runs from the end, so with duplicates the highest index wins. When nothing
        // matches, --i stops at -1. A null list throws NullPointerException, and a null str does
        // too unless the list is empty.
        int i=list.length;
        while (--i>=0 && ! str.equals(list[i])) {;}

        return i;
    }


    /** Table lookup in string list.
     *
     * @todo maybe move this to StringUtil or, better, keep it only in the UI
     *
     * @param  str       key (search string)
     * @param  list      Stringlist to be searched
     * @param  repl      replacement list, same length as list
     * @param  other     replacement for no match found
     */
    public static String decode(String str, String[] list, String[] repl, String other) {

        int i = index(list, str);
        // repl must be at least as long as list. other is returned only when str is not in list.
        return (i >= 0) ? repl[i] : other;
    }


} // class StringList
