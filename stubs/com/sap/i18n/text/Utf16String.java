/*
 * Stand-in for the vendor i18n class com.sap.i18n.text.Utf16String:
 * Unicode case folding and normalization (NFC) of strings.
 */
package com.sap.i18n.text;

import java.text.Normalizer;
import java.util.Locale;

public class Utf16String {

    private Utf16String() {
    }

    /** full case folding, locale independent (e.g. "Straße" and "STRASSE" both give "strasse") */
    public static String foldCase(String s) {
        return s.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT);
    }

    public static String normalize(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }
}
