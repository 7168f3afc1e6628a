/*
 * Supplies a TreeWalkerCallback in which every method does nothing unless tracing is on. When
 * tracing is on, each method writes one debug line that starts with the walker's comma-separated
 * tag stack and then names the event. For simple elements and attributes the line also shows the
 * value, and for complex elements it shows whether there are children. No method here calls any of
 * the walker's stop or skip methods, so a walk using only this class visits the whole tree.
 * Subclasses can override single events and leave the rest as they are.
 */
package com.sap.uddi.interfaces.util;

import com.sap.uddi.util.Logger;

public class TreeWalkerCallbackImpl implements TreeWalkerCallback {

    /**
     * Protected so that subclasses can use the same switch for their own tracing.
     */
    protected boolean traceOn;

    public TreeWalkerCallbackImpl(){
        traceOn = false;
    }

    public TreeWalkerCallbackImpl(boolean wantTrace){
        traceOn = wantTrace;
    }

    public void onElementEntry(com.sap.uddi.interfaces.util.TreeWalker tw,
                               com.sap.uddi.interfaces.ComplexParsable e) {
        if (traceOn) {
            // For example, entering a complex element under "a" that has children logs "a,b
            // onElementEntry( Complex ) hasChildren : 'true'".
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onElementEntry( Complex ) hasChildren : '" + e.hasChildren() + "'");
        }
    }

    public void onElementExit(com.sap.uddi.interfaces.util.TreeWalker tw,
                              com.sap.uddi.interfaces.ComplexParsable e) {
        if (traceOn) {
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onElementExit( Complex ) hasChildren : '" + e.hasChildren() + "'");
        }
    }

    public void onElementEntry(com.sap.uddi.interfaces.util.TreeWalker tw,
                               com.sap.uddi.interfaces.SimpleParsable e) {
        if (traceOn) {
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onElementEntry( Simple ) value : '" + e.getValue() + "'");
        }
    }

    public void onElementExit(com.sap.uddi.interfaces.util.TreeWalker tw,
                              com.sap.uddi.interfaces.SimpleParsable e) {
        if (traceOn) {
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onElementExit( Simple )  value : '" + e.getValue() + "'");
        }
    }

    public void onElementValue(com.sap.uddi.interfaces.util.TreeWalker tw,
                               com.sap.uddi.interfaces.SimpleParsable e) {
        if (traceOn) {
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onElementValue()         value : '" + e.getValue() + "'");
        }
    }

    public void onAttributeValue(com.sap.uddi.interfaces.util.TreeWalker tw,
                                 com.sap.uddi.interfaces.Attribute a,
                                 com.sap.uddi.interfaces.Parsable parent) {
        if (traceOn) {
            // If the walker pushes attribute tags, the stack shown here ends with the attribute's
            // own tag.
            Logger.DEBUG_LOG.info(tw.getTagStackString() + "    onAttributeValue()       value : '" + a.getValue() + "'");
        }
    }

}
