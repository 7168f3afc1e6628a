package com.sap.guid;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * A 16-byte GUID laid out as RFC 4122 describes (big endian fields, variant bits 10).<BR>
 * Version 1 is time-based, version 3 name-based (MD5 of a namespace GUID and a name), version 4
 * random. The node of version 1 GUIDs is a random 48-bit number with the multicast bit set, as
 * RFC 4122 section 4.5 allows when no network address is at hand.
 */
public class GUID implements IGUID {

  private static final String HEX = "0123456789abcdef";

  /** RFC 4122 name space for URLs; the namespace of GUIDs created for a string value. */
  private static final byte[] NAMESPACE_URL = hexBytes("6ba7b8119dad11d180b400c04fd430c8");

  /** Milliseconds between 1582-10-15 (the GUID epoch) and 1970-01-01. */
  private static final long EPOCH_SHIFT = 12219292800000L;

  private static final SecureRandom random = new SecureRandom();
  private static final long node = (random.nextLong() & 0xFFFFFFFFFFFFL) | 0x010000000000L;
  private static final int clockSeq = random.nextInt(0x4000);
  private static long lastTime;

  private final byte[] bytes;

  /**
   * Creates a new time-based (version 1) GUID. The properties are not evaluated.
   */
  public GUID(Properties props) {
    bytes = timeBased();
  }

  /**
   * Creates a new GUID of the given version: 1 (time-based) or 4 (random). Version 3 needs a
   * name, see GUID(GUID, byte[]).
   */
  public GUID(Properties props, int version) throws GUIDVersionException {
    if (version == 1) {
      bytes = timeBased();
    } else if (version == 4) {
      bytes = new byte[16];
      random.nextBytes(bytes);
      stamp(bytes, 4);
    } else {
      throw new GUIDVersionException("Unsupported GUID version: " + version);
    }
  }

  /**
   * Wraps the 16 given bytes (copied).
   */
  public GUID(byte[] g) throws GUIDFormatException {
    if (g == null || g.length != 16) {
      throw new GUIDFormatException();
    }
    bytes = (byte[]) g.clone();
  }

  /**
   * Name-based (version 3) GUID of the given name in the namespace of the given GUID. The same
   * input always gives the same GUID.
   */
  public GUID(GUID namespace, byte[] name) {
    bytes = nameBased(namespace.bytes, name);
  }

  /**
   * Name-based (version 3) GUID of the UTF-8 bytes of the value in the RFC 4122 URL namespace.
   */
  public GUID(String value) {
    try {
      bytes = nameBased(NAMESPACE_URL, value.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Parses the canonical form (8-4-4-4-12 hex digits with hyphens, any case).
   */
  public static GUID parseGUID(String guid) throws GUIDFormatException {
    if (guid == null || guid.length() != 36 || guid.charAt(8) != '-' || guid.charAt(13) != '-'
        || guid.charAt(18) != '-' || guid.charAt(23) != '-') {
      throw new GUIDFormatException();
    }
    return parseHexGUID(guid.substring(0, 8) + guid.substring(9, 13) + guid.substring(14, 18)
        + guid.substring(19, 23) + guid.substring(24));
  }

  /**
   * Parses 32 hex digits without separators (any case).
   */
  public static GUID parseHexGUID(String guid) throws GUIDFormatException {
    byte[] b = hexBytes(guid);
    if (b == null) {
      throw new GUIDFormatException();
    }
    return new GUID(b);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(36);
    for (int i = 0; i < 16; i++) {
      if (i == 4 || i == 6 || i == 8 || i == 10) {
        sb.append('-');
      }
      sb.append(HEX.charAt((bytes[i] >> 4) & 0x0F)).append(HEX.charAt(bytes[i] & 0x0F));
    }
    return sb.toString();
  }

  /**
   * 32 hex digits to 16 bytes; null if the text is not exactly that.
   */
  private static byte[] hexBytes(String s) {
    if (s == null || s.length() != 32) {
      return null;
    }
    byte[] b = new byte[16];
    for (int i = 0; i < 16; i++) {
      int hi = HEX.indexOf(Character.toLowerCase(s.charAt(2 * i)));
      int lo = HEX.indexOf(Character.toLowerCase(s.charAt(2 * i + 1)));
      if (hi < 0 || lo < 0) {
        return null;
      }
      b[i] = (byte) ((hi << 4) | lo);
    }
    return b;
  }

  /**
   * Sets the version nibble and the RFC 4122 variant bits.
   */
  private static void stamp(byte[] b, int version) {
    b[6] = (byte) ((b[6] & 0x0F) | (version << 4));
    b[8] = (byte) ((b[8] & 0x3F) | 0x80);
  }

  private static byte[] nameBased(byte[] namespace, byte[] name) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(namespace);
      md5.update(name);
      byte[] b = md5.digest();
      stamp(b, 3);
      return b;
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Version 1: 60-bit count of 100 ns since the GUID epoch, kept strictly increasing within this
   * process, so no two GUIDs of one process share the time field.
   */
  private static synchronized byte[] timeBased() {
    long t = (System.currentTimeMillis() + EPOCH_SHIFT) * 10000L;
    if (t <= lastTime) {
      t = lastTime + 1;
    }
    lastTime = t;
    byte[] b = new byte[16];
    put(b, 0, 4, t);            // time_low
    put(b, 4, 2, t >>> 32);     // time_mid
    put(b, 6, 2, t >>> 48);     // time_hi, version set by stamp
    put(b, 8, 2, clockSeq);     // clock_seq, variant set by stamp
    put(b, 10, 6, node);
    stamp(b, 1);
    return b;
  }

  /** Writes the low len bytes of v big endian at b[off]. */
  private static void put(byte[] b, int off, int len, long v) {
    for (int i = off + len - 1; i >= off; i--) {
      b[i] = (byte) v;
      v >>>= 8;
    }
  }
}
