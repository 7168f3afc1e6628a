package com.sap.uddi.sql;

import com.sap.exception.util.SAPMissingResourceException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;

/*
 *	UUID generator
 */
public final class UUID {

	public static final String	UUID_URI_SCHEME_PREFIX = "uuid:";
	
	/**
	 * Canonical UUID length.
	 */
	public static final int		CANNONICAL_UUID_STR_LEN = 36;
	
	/**
	 * Length of actual UUID value in bytes.
	 */
	private static final int	BYTE_LEN = 16;
	
	/*
	 *	bit fields
	 */
	private boolean		hasPrefix;
	private int			variant;
	private int			version = -1;
	private long		node;
	private int			seq;
	private long		time;
	
	/*
	 *	bit fields as bytes and as string
	 */
	private byte[]		bytes;
	private String		str;

	/*
	 * SAP GUID generator; if not null, used instead of the home grown one.
	 */
	private static IGUIDGenerator s_guidGenerator = null;

	/*
	 * Database connection, if not null using home grown.
	 */
	private static SqlDatabase	database;
	
	/*
	 *	for home grown generator
	 */
	private static String domain;
	private static final Random	rand = new Random(System.currentTimeMillis());
	// milliseconds between the UUID epoch and the Java epoch
	private static final long	timeShift = 12219292800000L;

	private static final String TXT_MISSING_NATIVE_LIB =
		"Probably can not find native library for mac address. Hints (winnt) jperflib.dll (jvm) -Djava.library.path=/_u/sc0/webapps/uddi-dev-8080/WEB-INF/lib/native";
	
	/*------------------------------------------------------------------
	 * Parses the bit fields from the bytes (or the string).
	 */
	private void setFields() {
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		// A UUID made from a string holds only str, so the bytes are parsed from it first.
		if ( bytes == null)	setBytes(str);		
		version = ( bytes[7] & 0xF0) >> 4;
		variant = ( bytes[8] & 0xE0) >> 5;
		seq     = ((bytes[8] & 0x1F) << 8 ) | ( bytes[9] & 0xFF);
		time    = ( bytes[7] & 0x0F);
	
		for ( int i = 6; i >= 0; i--) {
			time = time << 8 | (bytes[i] & 0xFF);
		}//end for
	
		node = bytes[10] & 0xFF;
		for ( int i = 11; i <= 15; i++) {
			node = node << 8 | (bytes[i] & 0xFF);
		}//end for

		normalize();
	}//end setFields()

	/*------------------------------------------------------------------
	 * Splits the variant and sequence bits according to the variant.
	 */
	private void normalize() {
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		// Rejoins the 3 variant bits and 13 seq bits into the 16 bits of bytes 8 and 9, then
		// splits them again by variant. 0xx keeps 15 seq bits, 10x becomes variant 4 with 14, and
		// 11x keeps 6 or 7 with 13. Example: bytes 0x9A 0x3C give x 0x9A3C, variant 4, seq 0x1A3C.
		int x = (variant << 13) | seq;
		variant = (x & 0xE000) >> 13;
		if (variant <= 3) {
			variant = 0;
			seq = x & 0x7FFF;
		} else if (variant <= 5) {
			variant = 4;
			seq = x & 0x3FFF;
		} else {
			seq = x & 0x1FFF;
		}//end if
	}//end normalize()

	/*------------------------------------------------------------------
	 * Builds the bytes from the bit fields.
	 */
	private void setBytes() {
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		bytes = new byte[BYTE_LEN];
		
		int i;
		long v;

		v = time;
		for ( i = 0; i < 7; i++ ) {				// field 1 little endian
			bytes[i] = (byte) (v & 0xFF);
			v >>>= 8;
		}//end for
		
		// Only the top 4 bits of the 60-bit time remain in v here; the version fills the high
		// nibble.
		bytes[7] = (byte) (v | version << 4);	// timehigh
		// The cast keeps the low 8 bits. For variant 4 this is 0x80 combined with at most 0x3F
		// from a 14-bit seq.
		bytes[8] = (byte) ((seq >> 8) | (variant << 5));
		bytes[9] = (byte) seq;
		v = node;
		for ( i = 15; i >= 10; i-- ) {			// field 2 big endian
			bytes[i] = (byte) v;
			v >>>= 8; 
			
		}//end for
		
	}//end setBytes()

	/*------------------------------------------------------------------
	 * Parses the bytes from the canonical string.
	 */
	private void setBytes(String str) {
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		int i = 0;
		int k = 0;
		int len = str.length();
		// Expects exactly the canonical 36-character form made by getCannonicalUUID. A misplaced
		// hyphen or a non-hex digit throws IllegalArgumentException and leaves bytes null.
		bytes = new byte[BYTE_LEN];
		while (i < len) {
			char ch = str.charAt(i++);
			int b = byteOrder[k++];
			if (b < 0) {	// '-'		
				if (ch != '-') {	
					bytes = null;
					throw new IllegalArgumentException();
				}				
				continue;		
			}//end if
			int hi  = StringUtil.hexValue(ch);
			int lo  = StringUtil.hexValue(str.charAt(i++));
			
			if ( hi < 0 || lo < 0) {
				bytes = null;
				throw new IllegalArgumentException();
			}//end if
			
			bytes[b] = (byte) ((hi << 4) | lo);
		}//end while
		
	}//end setBytes()

	/*------------------------------------------------------------------
	 * Builds the canonical string from the bytes.
	 */
	private void setString() {	
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		char[] chars = new char[CANNONICAL_UUID_STR_LEN];
		int k = 0;
		for ( int i = 0; i < byteOrder.length; i++ ) {
			int b = byteOrder[i];
			if (b < 0) {				
				chars[k++] = '-';
			}else {								
				b = bytes[b] & 0xFF;
				chars[k++] = StringUtil.hexaDigit(b >> 4);
				chars[k++] = StringUtil.hexaDigit(b & 0x0F);
			}// end if
			
		}//end for
		str = new String(chars);
	}//end setString()

	/**
	 * Maps each position of the canonical string to a byte index, -1 marking a hyphen. A byte
	 * takes two hex digits, so 16 bytes and 4 hyphens give 36 characters. Time is stored little
	 * endian in bytes 0 to 7, so the reversed runs 3..0, 5..4 and 7..6 print the time fields most
	 * significant digit first.
	 */
	private static final int byteOrder[]	=
		{ 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };

	/** True once one of the initializers has run. */
	public static boolean isInitialized() { return null != s_guidGenerator || null != database; }

	/*------------------------------------------------------------------
	 * Must be called before instances of UUID created.
	 */
	public static void initialize()
	{
		// Both initializers refuse to run if either generator is set, so only one of them runs,
		// and only once per process.
		if ( null != s_guidGenerator || null != database ) {	
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal re-initialization.", isx);	
			throw isx;
		}// end block
		
		IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
        // Set before the test UUID so its constructor takes the GUID generator path. From here on
        // every method that works on bit fields throws IllegalStateException.
        s_guidGenerator = factory.createGUIDGenerator();
				
        try {
        	
	        // Create one UUID now so a missing native library is reported here.
	        
	        UUID test = new UUID();
        } catch ( SAPMissingResourceException mrx ) {
			Logger.PROBLEM_LOG.throwing( 600,
					"*METHOD*Caught and will re-throw  as IllegalStateException()", 
					null, 
					mrx, 
					TXT_MISSING_NATIVE_LIB );
					// end call  
    		throw new IllegalStateException(TXT_MISSING_NATIVE_LIB);
        }	
        
	}//end initialize()
	
	/*------------------------------------------------------------------
	 * Uses the home grown generator, keeping its state in table UUID_GEN.
	 */	
	public static void initialize(SqlDatabase db)
		throws SQLException
	{	
		if ( null != s_guidGenerator || null != database ) {	
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal re-initialization. Initialize once per process.", isx);	
			throw isx;
		}// end block
		
		database = db;
		domain = "UDDI";
	
		SqlTransaction trans = database.getTransaction();
		try {
			readStorage(trans);
			// Only a read was done; rolling back releases the row lock.
			trans.rollback();
		} catch (SQLException ex) {
			SqlUtil.tryExecute(trans.conn, "DROP TABLE UUID_GEN");
	
			SqlUtil.mustExecute(trans.conn,
				new StringBuffer()
				.append("CREATE TABLE UUID_GEN (")
				.append("domain VARCHAR(15) PRIMARY KEY,")
				.append("node FIXED(15),")
				.append("seq FIXED(5),")
				.append("lasttime FIXED(19))")
				.toString());
			
			String hex = Server.getRawProperty("host.uuid.gen");
			
			// The node must be 12 hex digits, which is 48 bits.
			if (hex == null || hex.length() != 12) 	    throw new IllegalArgumentException("host.uuid.gen");
			
			long node = StringUtil.hexaToString(hex);
			// Random start within the 14-bit seq range of variant 4.
			int seq = rand.nextInt(16384);
			long time = getTimestamp();
			
			StringBuffer sql = new StringBuffer(1000);
			sql.append("INSERT INTO UUID_GEN (domain,node,seq,lasttime) VALUES ('");
			sql.append(domain);
			sql.append("',");
			sql.append(node);
			sql.append(',');
			sql.append(seq);
			sql.append(',');
			sql.append(time);
			sql.append(')');
		
			if ( 1 != SqlUtil.mustExecute(trans.conn, sql.toString() ) ) {
				throw new SQLException("init UUID_GEN");
			}
		
			trans.commit();
		}// end block
	}//end initialize

	/*------------------------------------------------------------------
	 * Reads the generator state of this domain, locking the row.
	 */
	private static UUID readStorage(SqlTransaction trans)
		throws SQLException
	{
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block
		
		UUID store = new UUID(0, 0, 0, 0, 0, false);
	
		Statement stmt = trans.conn.createStatement();
		try {

		String sql = new StringBuffer()
				.append("SELECT node,seq,lasttime FROM UUID_GEN WHERE domain='")
				.append(domain)
				.append("' FOR UPDATE OF node,seq,lasttime WITH LOCK EXCLUSIVE")
				.toString();

		SqlMonitor.monitor( trans.conn, sql);
		ResultSet rs = stmt.executeQuery( sql );
	
		// Exactly one row per domain is required.
		if (!rs.next()) {
			throw new SQLException("no rows (UUID_GEN)");
		}//end if
		store.node = rs.getLong(1);
		store.seq = rs.getInt(2);
		store.time = rs.getLong(3);
	
		if (rs.next()) {
			throw new SQLException("too many rows (UUID_GEN)");
		}
	
		rs.close();
		} finally {
			stmt.close();
		}
		
		return store;
	}//end readStorage()

	/*------------------------------------------------------------------
	 * Writes the generator state of this domain.
	 */
	private static void saveStorage(SqlTransaction trans, UUID uuid)
		throws SQLException
	{
		
		if ( null != s_guidGenerator ) {
			IllegalStateException isx = 
				new IllegalStateException("Software problem. Assertion failed. ");
			Logger.PROBLEM_LOG.throwing(500, "Illegal when not using homegrown.", isx);	
			throw isx;
		}// end block

		PreparedStatement pstmt = trans.conn.prepareStatement(
				"UPDATE UUID_GEN SET node=?,seq=?,lasttime=? WHERE domain=?");
		try {
		pstmt.setLong(1, uuid.node);
		pstmt.setInt(2, uuid.seq);
		pstmt.setLong(3, uuid.time);
		pstmt.setString(4, domain);
	
		if (pstmt.executeUpdate() != 1) {
			throw new SQLException("save UUID_GEN");
		}//end if
		} finally {
			pstmt.close();
		}

	}//end saveStorage()

	/*-----------------------------------------------------------------
	 * Creates a new UUID without prefix.
	 */
	public UUID()
	{
		this(false);
	}//end UUID()

	private UUID(boolean prefix) 
	{
		final String   M = "*CLASS*.UUID(boolean prefix)";
		hasPrefix = prefix;

		if ( null != s_guidGenerator) {		
			// Not home grown, use the SAP GUID generator.
			IGUID guid = s_guidGenerator.createGUID();  
			str = getCannonicalUUID( guid.toString() ); // get as string and convert to cannonical UUID
		}

		else
		{
			// Home grown generator, state kept in UUID_GEN
	        SqlTransaction trans = null;

			try
			{
				trans = database.getTransaction();
				// The row stays exclusively locked until commit or close, so generators sharing
				// the table take turns.
				UUID store = readStorage(trans);
		
				long t = getTimestamp();
				long n = store.node;
	
				// A stored time equal to or after the new one means a repeat within the clock
				// resolution or a clock set back. Advancing seq modulo 16384 keeps results
				// distinct within the 14 seq bits of variant 4.
				if (store.time >= t) {
					store.seq = (store.seq + 1) % 16384;
				}//end if			
	
				variant = 4;
				version = 1;
				node = store.node;
				seq  = store.seq;
				time = t;
	
				// version is already set, so no parsing happens here, only range checks. A stored
				// node of 48 bits or more fails.
				if (! validate()) {
					throw new Error("UUID_GEN");
				}//end if			
	
				store.node = node;
				store.seq = seq;
				store.time = time;
	
				saveStorage(trans, store);
				trans.commit();
			}
	
			catch (SQLException ex)
			{
				// Closing the transaction ends it before the error propagates, so the row lock is
				// not left held.
				Logger.CONSOLE.caught(M, this, ex);
				SqlUtil.tryClose(trans);
				throw new RuntimeException( ex.getMessage() );
			}
		}
	}//end UUID()	

	private static long lastMillis;
	private static int lastNanos100;

	/*-----------------------------------------------------------------
	 * Returns the current time in 100-nanosecond units since the UUID epoch.
	 */	
	public static synchronized long getTimestamp()
	{
		// 100-nanos precision
		long millis = System.currentTimeMillis();
		int nanos100;
		if (millis != lastMillis) {
			nanos100 = rand.nextInt(10000);
		}else {
			// Within the same millisecond the offset never decreases. The result lies in
			// [lastNanos100, 9999], and the bound stays at least 1 because lastNanos100 never
			// exceeds 9999. Equal values can repeat, which is why the constructor advances seq
			// when the stored time is not older.
			nanos100 = lastNanos100 + rand.nextInt(10000 - lastNanos100);
		}//end if
		
		lastMillis = millis;
		lastNanos100 = nanos100;
		// Example: millis 0 gives 12219292800000 * 10000 = 122192928000000000 plus the offset. The
		// result must fit the 60 time bits of the UUID.
		long t = (millis + timeShift) * 10000L + nanos100;
		if (t < 0 || t >= 0x1000000000000000L) {
			throw new Error("UUID.getTimestamp");
		}//end if
		
		return t;
	}//end getTimestamp()

	private UUID(int variant, int version, long node, int seq, long time, boolean prefix)
	{
		this.variant = variant;
		this.version= version;
		this.node = node;
		this.seq = seq;
		this.time = time;
		this.hasPrefix = prefix;
	}//end UUID()

	/*-----------------------------------------------------------------
	 * Construct new UUID from UUID String.
	 */	
	public UUID(String str)
	{
		// hasPrefix is set only when the prefix starts the untrimmed input; getCannonicalUUID
		// strips it in either case.
		if ( str.toLowerCase().startsWith(UUID_URI_SCHEME_PREFIX) ) {
			hasPrefix = true;
		}
		this.str = getCannonicalUUID(str);
	}//end UUID()

	/*-----------------------------------------------------------------
	 * Checks the bit fields against the ranges of their variant.
	 */
	private boolean validate()
	{
		// version < 0 means the fields are not yet parsed
		if (version < 0) {
			try {
				setFields();
			} catch (IllegalArgumentException e) {
				return false;
			}//end try again to get the fields.
		}//end if
	
		// Check each field in each variant.

		switch (variant)
		{
		case 0:
			// version is low 4 bits
			if (version < 0 || version > 15) return false;
			if (node < 0 || node >= 0x1000000000000L) return false;
			if (seq < 0 || seq >= 32768) return false;
			if (time < 0 || time >= 0x1000000000000000L) return false;
			return true;

		case 4:
			// Variant 4 accepts only versions 1 to 4; variants 0 and 6 accept any 4-bit version.
			if (version < 1 || version > 4) return false;
			if (node < 0 || node >= 0x1000000000000L) return false;
			if (seq < 0 || seq >= 16384) return false;
			if (time < 0 || time >= 0x1000000000000000L) return false;
			return true;

		case 6:
			// version is low 4 bits
			if (version < 0 || version > 15) return false;
			if (node < 0 || node >= 0x1000000000000L) return false;
			if (seq < 0 || seq >= 8192) return false;
			if (time < 0 || time >= 0x1000000000000000L) return false;
			return true;

		// The reserved variant is always rejected.
		case 7:
			return false;

		default:
			return false;
		
		}// end switch()
		
	}// end validate()

	/*-----------------------------------------------------------------
	 * Returns the string, with prefix if this UUID has one.
	 */	
	public String getString()
	{
		return getString(hasPrefix);
	}//end getString()

	public String getString(boolean prefix)
	{
		// A UUID from the home-grown generator holds only bit fields; the bytes and then the
		// string are built on first use.
		if (str == null) {
			if (bytes == null) {
				setBytes();
			}//end if				
			setString();
		}//end if
		
		if (prefix) {
			return new StringBuffer()
			.append(UUID_URI_SCHEME_PREFIX)
			.append (str)
			.toString();
		}
		return str;
	}//end getString()

	public boolean hasPrefix()	{
		return hasPrefix;
	}	
	
	private static boolean validate(String str)
	{
		try
		{
			UUID uuid = new UUID(str);
			return uuid.validate();
		}
	
		catch (IllegalArgumentException e)
		{
			return false;
		}//end try
	}//end validate()

	public static boolean isValidUUID(String uuid)
	{
		if (null == uuid) return false;
		
		uuid = uuid.trim();
		if ( uuid.toLowerCase().startsWith(UUID_URI_SCHEME_PREFIX) ) {
			uuid = uuid.substring(UUID_URI_SCHEME_PREFIX.length());
		}//end if

		// Hyphens must already be in place. Unlike getCannonicalUUID, this tolerates no inner
		// spaces and no missing hyphens.
		if ( uuid.length() != CANNONICAL_UUID_STR_LEN ) return false;			
		return startsWithValidUUID(uuid);		
	}//end isValidUUID()
	
	/*-----------------------------------------------------------------
	 * Checks that the first 36 characters form a canonical UUID.
	 */	
	public static boolean startsWithValidUUID(String uuid)
	{
		// The caller must pass at least 36 characters; anything after them is not checked.
		// Uppercase hex digits pass.
		final int UUID_LEN = CANNONICAL_UUID_STR_LEN;
		for (int i = 0; i < UUID_LEN; i++) {			
			char c = uuid.charAt(i);
			if ( isSepPos(i) )	{
				if ('-' != c) return false;
				
			}else {				
				if ( !isHexDigit(c) ) return false;
			}
		}
		return true;
	}//end startsWithValidUUID()



	public static String getCannonicalUUID(String uuid) 
	{
		return getCannonicalUUID(uuid, false /*TRUE to preserve prefix*/);
	}//end getCannonicalUUID()

	/*-----------------------------------------------------------------
	 * Converts all hex digits to lowercase and adds separators.
	 */	
	public static String getCannonicalUUID_preserveSchemePrefix(String uuid) 
	{
		return getCannonicalUUID(uuid, true);
	}

	private static String getCannonicalUUID(String uuid, boolean presserveScheme) 
	{
		if (null == uuid) throw new IllegalArgumentException("uuid=null");

		final String   UUID_SCHEME_PREFIX = UUID_URI_SCHEME_PREFIX;
		final int      UUID_LEN = CANNONICAL_UUID_STR_LEN;

		final String arg = uuid;
		final StringBuffer sb = new StringBuffer(UUID_LEN);

		uuid = uuid.trim();
		boolean hadSchemePrefix = false;
		if ( uuid.toLowerCase().startsWith(UUID_SCHEME_PREFIX) ) {
			hadSchemePrefix = true;
			uuid = uuid.substring(UUID_SCHEME_PREFIX.length());
		}//end if

		for (int i = 0; i < uuid.length(); i++) {
			char c = uuid.charAt(i);

			// Filter out blank spaces.
			if ( Character.isWhitespace(c) )  continue;
			if (c == '-')  continue;
			
			// Check for other problems and throw exception
			if ( !isHexDigit(c) ) 
				throw new IllegalArgumentException("bad characters in uuid=" + arg);
			
			// Hyphens in the input are dropped and re-inserted by output position. For example,
			// "ABCDEF01 2345 6789ABCD-EF0123456789" becomes
			// "abcdef01-2345-6789-abcd-ef0123456789". Exactly 32 hex digits are required.
			if ( isSepPos( sb.length() ) ) sb.append( '-' );
			
			sb.append( Character.toLowerCase(c) );		
			if (sb.length() > UUID_LEN) 
				throw new IllegalArgumentException("uuid too long=" + arg);

		}//end for 

		if (sb.length() != UUID_LEN) 
			throw new IllegalArgumentException("uuid too short=" + arg);		

		if (hadSchemePrefix && presserveScheme) {
			// The prefix is always written in lowercase, whatever its case in the input.
			sb.insert(0, UUID_URI_SCHEME_PREFIX);
		}

		return sb.toString();
	}//end getCannonicalUUID()

	private static boolean isSepPos(int i) {
		if (i != 8
			&& i != 13
			&& i != 18
			&& i != 23)
		{
			return false;
		}
	
		return true;
	}//end isSepPos()


	private static boolean isHexDigit(char c) {
		final String   s_hexDigits = "1234567890ABCDEFabcdef";
		return -1 != s_hexDigits.indexOf(c);
	}//end isHexDigit()
	
	
	/*-----------------------------------------------------------------
	 * Equal if the canonical strings are equal.
	 */	
	public boolean equals(Object otherObj) {
		
		if (this == otherObj) return true;		
		if ( null == otherObj) return false;		
		if ( getClass() != otherObj.getClass() ) return false;
		
		UUID other = (UUID)otherObj;
		// Comparing canonical forms ignores the prefix and the case of hex digits.
		String t = getCannonicalUUID( this.getString() );
		String o = getCannonicalUUID( other.getString() );
		return t.equals(o);
	
	}//end equals()

	public int hashCode() {
		return getCannonicalUUID( this.getString() ).hashCode();
	}//end hashCode()
	
	public static void main(String[] args) throws Exception
	{
		final int UUIDS_TO_PRINT = 100; 

		Logger.lightInit();
		Server.initUUID(false);

		for (int i = 0; i < UUIDS_TO_PRINT; i++) {	
			UUID u = new UUID(); 
			System.out.println( u.getString() );
		}
	}//end main()
		
}//end class
