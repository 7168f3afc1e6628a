/*
 * Walks a Parsable tree depth first, handing every element and attribute to a TreeWalkerCallback
 * while a TagStack holds the path of tags from the root to the node being visited. For each node,
 * depthFirstTraversal pushes its tag and calls onElementEntry. It then handles the attributes,
 * either before or after the body depending on attributesFirst. The body is onElementValue for a
 * simple node or a recursive walk of the children for a complex one. Last come onElementExit and a
 * pop of the tag. Callbacks steer the walk by calling stopTraversal, skipRemainingSiblings or
 * skipRemainingAttributesForThisNode, which set flags shared by all recursion levels.
 */
package com.sap.uddi.interfaces.util;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

/**
 * Provides Depth-first traversal of a Parsable tree. Maintains a stack
 * of the tags seen.
 */
public class TreeWalker {
	
	private TagStack tagStack;
	private boolean attributesFirst;
    private boolean ignoreAllAttributes;    
    /**
     * When true, each attribute's tag sits on top of the stack during onAttributeValue, so for
     * attribute x of element a the stack string is "a,x".
     */
    private boolean wantAttributeTagsInStack; //push attribute tags onto the stack as well
    
	/**
	 * Once set, every later phase and loop is skipped, but each active level still pops its own
	 * tag, so the stack unwinds fully.
	 */
	private boolean stop;
	/**
	 * A child that sets this makes the parent's doChildren loop stop, so the child's later
	 * siblings are skipped; the child's own children still run, because doChildren clears the flag
	 * before its loop.
	 */
	private boolean stopChildrenForThisNode;
	/**
	 * Saved and restored around the children, so a flag set during onElementEntry still blocks
	 * this node's attributes when they come after the body.
	 */
	private boolean stopAttributesForThisNode;
	
	public TreeWalker() {
		tagStack = new TagStack();
		attributesFirst = true;
        ignoreAllAttributes = false;
        wantAttributeTagsInStack = true;
		
		stop = false;
		stopChildrenForThisNode = false;
		stopAttributesForThisNode = false;
	}
	
	public TreeWalker(boolean attributesBeforeElements, boolean wantAttributeTagsInStack) {
		tagStack = new TagStack();
		attributesFirst = attributesBeforeElements;
        ignoreAllAttributes = false;
        this.wantAttributeTagsInStack = wantAttributeTagsInStack;
		
		stop = false;
		stopChildrenForThisNode = false;		
		stopAttributesForThisNode = false;
	}	
    
    /**
     * With true, doAttributes returns at once and onAttributeValue is never called.
     */
    public TreeWalker(boolean ignoreAllAttributes) {
    	tagStack = new TagStack();
        attributesFirst = true;
        this.ignoreAllAttributes = ignoreAllAttributes;
        wantAttributeTagsInStack = true;
        
    	stop = false;
    	stopChildrenForThisNode = false;
    	stopAttributesForThisNode = false;
    }
		
	private void pushTag(String tag) {
		tagStack.push(tag);
	}
	
	private void popTag() {
		tagStack.pop();
	}
	
	/**
	 * Returns the current tag stack.
	 * 
	 * @return the tag stack.
	 */
	public TagStack getTagStack() {				
		// The live stack, not a snapshot: its contents change as the walk moves, so read it inside
		// a callback.
		return tagStack;
	}	
	
	public String getTagStackString() {
		return tagStack.toString();
	}	
	
	public void stopTraversal() {
		stop = true;
	}
	
	public void skipRemainingAttributesForThisNode() {
		stopAttributesForThisNode = true;
	}
	
	public void skipRemainingSiblings() {
		stopChildrenForThisNode = true;
	}
	
	private void doAttribute(Parsable node, TreeWalkerCallback callBack, 
			                 Attribute attribute) {

		// The push and the pop test the same flag, which keeps the stack balanced; a blank
		// attribute tag makes TagStack.push throw.
		if (wantAttributeTagsInStack) {
			pushTag(attribute.getTag());
		}
		
		callBack.onAttributeValue(this, attribute, node);
		
		if (wantAttributeTagsInStack) {
			popTag();
		}
		
	}
	
	private void doAttributes(Parsable node, TreeWalkerCallback callBack) {
        if (ignoreAllAttributes) {        	
            return;
        }

		Attribute[] attributes = node.getAttributes();
		
		// Both flags are rechecked after every attribute, so a callback can cut the remaining
		// attributes short.
		for (int i = 0; i < attributes.length && !stop &&
			 !stopAttributesForThisNode; i++ ) {

			doAttribute(node, callBack, attributes[i]);
		}
	}
	
	private void doChildren(ComplexParsable cp, TreeWalkerCallback callBack) {
		
		if (cp.hasChildren()) {
			
			//
			// SPEC NOTE:  Clear out markers and save state for 
			//             when entering deeper level.
			//
			boolean saveC = stopChildrenForThisNode;
			boolean saveA = stopAttributesForThisNode;
			// Cleared so that a request to skip this node's siblings does not also stop its own
			// children; it is restored after the loop.
			stopChildrenForThisNode = false;
			
			Parsable[] children = cp.getAllChildren();			
		
			for (int i = 0; i < children.length && !stop && 
				 !stopChildrenForThisNode; i++) {
				
				depthFirstTraversal(children[i], callBack);
			}
			
			//
			// SPEC NOTE:  Reset state of markers after going 
			//             deeper into parsable tree.
			//
			stopChildrenForThisNode = saveC;
			stopAttributesForThisNode = saveA;				 
		}
	} // end doChildren

	public void depthFirstTraversal(Parsable node, TreeWalkerCallback callBack) {
		
		SimpleParsable sp = null;
		ComplexParsable cp = null;
		
		pushTag(node.getTag());
		// Reset on every entry, so a skip request only works if it is made during this node's own
		// callbacks, after this point.
		stopChildrenForThisNode = false;
		stopAttributesForThisNode = false;
		
		if (node instanceof SimpleParsable) {
			sp = (SimpleParsable)node;
		} else {
			cp = (ComplexParsable)node;
		}
		
		//
		// SPEC NOTE:  onElementEntry is *always* called...no matter if 
		//             attributes have been turned off or what.
		//	
		if (sp != null) {
			callBack.onElementEntry(this, sp);
		} else {
			callBack.onElementEntry(this, cp);
		}		
		
		// Each phase checks stop again, so a stop from any callback halts the walk; onElementExit
		// is then never called for the open nodes.
		if (!stop) {
			if (attributesFirst) {
				doAttributes(node, callBack);
			}
			if (!stop) {
				if (sp != null) {
					callBack.onElementValue(this, sp);
				} else {
					doChildren(cp, callBack);
				}
				if (!stop) {
					if (!attributesFirst) {
						doAttributes(node, callBack);
					}
					if (!stop) {
						if (sp != null) {
							callBack.onElementExit(this, sp);
						} else {
							callBack.onElementExit(this, cp);
						}						 
					}			
				}			
			}
		}
		
		// Runs on every path, stopped or not, pairing with the push of this node's tag.
		popTag();
	}
}
