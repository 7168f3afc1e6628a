package com.sap.uddi.interfaces.util;

import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * Wrapper for a tag stack.
 */

public class TagStack {

    /**
     * Messages are shared by push and checkAndPrepTagStackParam; the stack's current contents are
     * logged alongside the exception.
     */
    static private final String TXT_MISSING_TAG = "Missing or empty tag.";
    static private final String TXT_NOT_READY_YET = "Not ready yet.";
    static private final String TXT_CURRENT_TAG_STACK = "Current tag stack : ";
    
    /**
     * Holds tags with the root at the bottom. Stack iterates bottom to top, so toString lists root
     * first, e.g. "one,two,three".
     */
    private Stack m_tagStack;
    /**
     * Set by every push and pop, so toStringWithSep rebuilds its cached string only after a
     * change.
     */
    private boolean m_dirty;
    private String m_cacheStackWithSep;
    
    /**
     * Package-private, so only classes in this package, such as TreeWalker, create stacks.
     */
    TagStack() {
        super();
        m_tagStack = new Stack();
        m_dirty = true;	
        m_cacheStackWithSep = null;
    }
    
    private TagStack(String[] tags) {
        this();
        for (int i=0; i<tags.length; i++) {
        	push(tags[i]);
        }
    }

    void push(String tag) {
    	// Null or blank tags are rejected and logged before throwing; the stack is left unchanged.
    	if( StringUtil.isNullOrBlank( tag ) ) {
        	IllegalArgumentException e = new IllegalArgumentException( TXT_MISSING_TAG );
            Logger.PROBLEM_LOG.throwing( 500,
            							 TXT_CURRENT_TAG_STACK + this.toString(), e );
        	throw e;                        	
    	}
    	
        m_tagStack.push(tag);
        m_dirty = true;	
    }

    void pop() {
    	// java.util.Stack throws EmptyStackException when empty; in that case the flag below is
    	// not set.
    	m_tagStack.pop();
        m_dirty = true;	
    }
       
    public boolean isEmpty() {
    	return m_tagStack.empty();
    }

    static public char getSeparator() {
        // A tag that contains this comma counts as several tags when matching: pushing "a,b"
        // matches matchesFull("a,b") just as pushing "a" then "b" does.
        return ',';
    }      
    
    private void toString(StringBuffer sb) {
    	for (Iterator it = m_tagStack.iterator(); it.hasNext(); ) {
    		String tag = (String)it.next();
    		sb.append(tag);
    		if (it.hasNext()) {
    		    sb.append(getSeparator());
    		}
    	}
    }

    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	toString(sb);
    	return sb.toString();
    }

    /**
     * Wraps the stack in separators on both ends, e.g. {one,two} becomes ",one,two,". This makes
     * the match methods compare whole tags, so ",two," is not found in ",twofold,".
     */
    private String toStringWithSep() {
    	if (m_dirty) {	
    		StringBuffer sb = new StringBuffer();
            sb.append(getSeparator());
    		toString(sb);
            sb.append(getSeparator());
            m_dirty = false;
            m_cacheStackWithSep = sb.toString();
    	}
        return m_cacheStackWithSep;
    } // end toStringWithSep
    	
    
    /**
     * The simplest check is whether the top of the tag stack matches what is
     * passed in. This is the method to use, for instance, when checking if
     * an attribute is an attribute of the tag on top of the tag stack.
     * 
     * @return true if m_tagStack ends with 'tagStack'. False otherwise. 
     */
    public boolean matchesTop( String tagStack ) {
        boolean result = false;

		// An empty stack returns false without validating the argument, so a blank argument only
		// throws when tags are present.
		if (!isEmpty()) {
			tagStack = checkAndPrepTagStackParam( tagStack );
	    	String stack = toStringWithSep();
	        // E.g. ",a,b," ends with ",b," but not with ",a,".
	        if (stack.endsWith( tagStack )) {
	            result = true;
	        }
		}  
		return result;
    }  // end matches top

    /**
     * This method differs from matchesTop in that it REQUIRES all elements from 
     * the root of the tag stack to the top to match the passed in value.
     *   
     * @return true if m_tagStack equals 'tagStack' exactly. False otherwise. 
     */    
    public boolean matchesFull( String tagStack ) {
        boolean result = false;

		if (!isEmpty()) {
			tagStack = checkAndPrepTagStackParam( tagStack );
	    	if (toStringWithSep().equals( tagStack )) {
	            result = true;
	        }
		}        	
		return result;
    } // end matchesFull    
    
    /**
     * This method differs from matchesTop in that it REQUIRES elements from 
     * the root of the tag stack to match the passed in value.
     * 
     * Also, this method is different from the "full" match of matchesFull in
     * that it is okay if the passed in value is shorter than the current tag
     * stack (i.e., this property distinguishes "base" from "full").
     *   
     * @return true if m_tagStack starts with 'tagStack'. False otherwise. 
     */    
    public boolean matchesBase( String tagStack ) {
        boolean result = false;

		if (!isEmpty()) {
			tagStack = checkAndPrepTagStackParam( tagStack );
	    	String stack = toStringWithSep();
	        // E.g. ",one,two,three," starts with ",one,two," but not with ",two,".
	        if (stack.startsWith( tagStack )) {
	            result = true;
	        }
		}        	
		return result;
    }  // end matches base     

    /**
     * The most forgiving check. This method requires only that the 
     * passed in value be wholly within the current tag stack.
     * 
     * @return true if m_tagStack contains 'tagStack'. False otherwise. 
     */     
    public boolean matchesSomewhere( String tagStack ) {
        boolean result = false;

		if (!isEmpty()) {
			tagStack = checkAndPrepTagStackParam( tagStack );
	    	String stack = toStringWithSep();
	        // Also accepts a top or base match, so a caller wanting only interior matches must
	        // exclude those.
	        if (stack.indexOf( tagStack ) != -1) { 	
	            result = true;
	        }
		}
		return result;
    }  // end matchesSomewhere 

    /**
     * The cases in main expect ",a," and ",,one,two,three,,," to match like "a" and
     * "one,two,three". Whitespace is kept, so " one" never matches "one". The result is rewrapped,
     * e.g. "one,two" becomes ",one,two,".
     */
    private String checkAndPrepTagStackParam(String tagStack) {
        tagStack = StringUtil.lrTrimChar(tagStack, getSeparator());
    	if( StringUtil.isNullOrBlank( tagStack ) ) {
        	IllegalArgumentException e = new IllegalArgumentException( TXT_MISSING_TAG );
            Logger.PROBLEM_LOG.throwing( 500,
                    					 TXT_CURRENT_TAG_STACK + this.toString(), e );
            throw e;
    	} 
        return new StringBuffer().append(getSeparator()).append(tagStack).
                append(getSeparator()).toString();
    }

    //
    // TEST DRIVE
    //
    
    private static void testDrive(String tagStack, String[] tags, String resultExpect) {
    	TagStack ts = new TagStack(tags);
    	String result = "";
    	if (ts.matchesTop(tagStack)) {
    		result += "t";
    	}
    	if (ts.matchesFull(tagStack)) {
    		result += "f";
    	}
    	if (ts.matchesBase(tagStack)) {
    		result += "b";
    	}
    	if (ts.matchesSomewhere(tagStack)) {
    		result += "s";
    	}          	

    	StringBuffer sb = new StringBuffer();
    	sb.append(result.equals(resultExpect) ? "   " : "BAD");
        sb.append(" s=" + tagStack); 	
        sb.append(" ts=" + ts); 	
        sb.append(" actual=" + result); 	
        sb.append(" expected=" + resultExpect); 	    	    	
    	    	    
    	Logger.DEBUG_LOG.log(600, sb.toString());
    }
    
    public static void main(String[] args) {
        Logger.lightInit();
                
    	testDrive("a", new String[] {"a"}, "tfbs");    	
    	testDrive(",a", new String[] {"a"}, "tfbs");
    	testDrive("a,", new String[] {"a"}, "tfbs");   
    	testDrive(",a,", new String[] {"a"}, "tfbs");
    	testDrive("b,", new String[] {"a"}, "");
    	
    	testDrive("a", new String[] {"a", "b"}, "bs");
    	testDrive("b", new String[] {"a", "b"}, "ts");
    	testDrive("a,b", new String[] {"a", "b"}, "tfbs");    	
    	
    	testDrive("one", new String[] {"one", "two", "three"}, "bs");
    	testDrive("two", new String[] {"one", "two", "three"}, "s");
    	testDrive("one,two", new String[] {"one", "two", "three"}, "bs");
    	testDrive("two,three", new String[] {"one", "two", "three"}, "ts");
    	testDrive("one,two,three", new String[] {"one", "two", "three"}, "tfbs");
    	testDrive(",,one,two,three,,,", new String[] {"one", "two", "three"}, "tfbs");
    	testDrive(" one,two,three", new String[] {"one", "two", "three"}, "");
    }
}
