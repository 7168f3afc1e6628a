/*
 * Null-tolerant wrappers that pass a string to the Utf16String case-folding and normalization
 * routines and return null for null input.
 */
package com.sap.uddi.util;

import com.sap.i18n.text.Utf16String;

/**
 *  ICU wrapper for Java
 */
public class ICU {

    public static String foldCase(String str) {
        if (null == str) return null;

        return Utf16String.foldCase( str );
    }

    public static String normalize(String str) {
        if (null == str) return null;

        return Utf16String.normalize( str );
    }

}
