/*
 * JUnit tests that check GUIDs from the generator come out in the canonical form UUID accepts, and
 * that the generator's parsers and UUID's constructor give back the same text. One generator
 * instance serves all three tests. Name-based creation is checked for repeatable results, and
 * malformed or unsupported input is checked for the expected exceptions.
 */
package com.sap.uddi.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import org.junit.Test;

/**
 * GUID creation and parsing as UUID uses them. UUID.initialize is not called here: it may run
 * once per JVM, and the webapp tests of the same JVM start the server, which calls it.
 */
public class UUIDTest {
    private final IGUIDGenerator gen = GUIDGeneratorFactory.getInstance().createGUIDGenerator();

    @Test
    public void createdKeyIsCanonicalAndParsesBack() throws Exception {
        String key = UUID.getCannonicalUUID(gen.createGUID().toString()); // as new UUID() does
        assertTrue(UUID.isValidUUID(key));
        // Index 14 holds the version digit of the 8-4-4-4-12 layout.
        assertEquals('1', key.charAt(14)); // time-based
        assertEquals(key, gen.parseGUID(key).toString());
        // Removing the four hyphens gives the 32-digit hex form, which parseHexGUID must read back
        // to the same key.
        assertEquals(key, gen.parseHexGUID(key.replace("-", "")).toString());
        // An upper-case key with a "UUID:" prefix must still give the lower-case canonical key
        // from getString(false).
        assertEquals(key, new UUID("UUID:" + key.toUpperCase()).getString(false));
        // Two successive calls must never return the same key.
        assertFalse(key.equals(gen.createGUID().toString()));
    }

    @Test
    public void nameBasedKeysAreStable() throws Exception {
        String a = gen.createGUID("uddi:example.org:a").toString();
        assertEquals(a, gen.createGUID("uddi:example.org:a").toString());
        assertFalse(a.equals(gen.createGUID("uddi:example.org:b").toString()));
        // Version digit 3 marks a name-based key.
        assertEquals('3', a.charAt(14));
        IGUID ns = gen.createGUID(4);
        byte[] name = {1, 2, 3};
        // The same namespace GUID and name bytes must give the same key each time.
        assertEquals(gen.createGUID(ns, name).toString(), gen.createGUID(ns, name).toString());
    }

    @Test
    public void malformedKeyIsRejected() throws Exception {
        assertFalse(UUID.isValidUUID("12345678-1234-1234-1234-12345678901g"));
        try {
            gen.parseGUID("12345678-1234-1234-1234-12345678901g");
            fail();
        } catch (GUIDFormatException expected) {
        }
        try {
            // Four hex digits are far short of a full key, so a format error is expected.
            gen.parseHexGUID("1234");
            fail();
        } catch (GUIDFormatException expected) {
        }
        try {
            // The generator must refuse version 2 with a GUIDVersionException.
            gen.createGUID(2);
            fail();
        } catch (GUIDVersionException expected) {
        }
    }
}
