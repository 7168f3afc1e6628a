package com.sap.uddi.util;

import java.io.File;

/**
 * UDDI generic utils.
 */

public class UDDIUtil {

    /** Trace prefix to indicate current class & method. */
    private static String M = "*METHOD* ";



    /** return unqualified class name (name, without package)
     * @param obj  Obj. of which we want to know the class name
     * @return     obj.getClass().getName() without the package prefix
     */
    public static String getUnqualifiedClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        String qName = obj.getClass().getName();
        // For a class with no package, lastIndexOf gives -1, so the whole name is kept. Nested
        // classes keep their "Outer$Inner" form.
        return qName.substring(qName.lastIndexOf(".") + 1, qName.length());
    }

    /**
     * Call this method when a problem is detected which code should
     * never produce.
     * WARNING: this method does not return.
     *
     * Typical usage:
     *
     *   catch (Exception x) {
     *       UDDIUtil.unexpectedCatch(x);
     *       // does not return
     *   }
     *
     * @param comment        Additional message for logging
     * @param ex             Unexpected Exception that caused this (hole)
     *
     */
    public static void unexpectedCatch(String comment, Exception ex) {

        // The original exception is only logged. The IllegalStateException thrown below does not
        // carry it as its cause.
        String m = UDDIUtil.M + "Software problem. Assertion failed. ";
        String rethrowMsg = "Caught and will re-throw as IllegalStateException.";

        if (comment == null) {

            Logger.PROBLEM_LOG.caught(500, m, null, ex, rethrowMsg);

        } else {

            Logger.PROBLEM_LOG.caught(500, m, null, ex, comment, rethrowMsg);
        }

        // throw IllegalState instead of the original exception:
        throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }

    /**
     * Call this method when a problem is detected which code should
     * never produce.
     * WARNING: this method does not return.
     *
     * Typical usage:
     *
     *   catch (Exception x) {
     *       UDDIUtil.unexpectedCatch(x);
     *       // does not return
     *   }
     *
     * @param ex             Unexpected Exception that caused this (hole)
     *
     */
    public static void unexpectedCatch(Exception ex) {
        UDDIUtil.unexpectedCatch(null, ex);
    }


    /**
     * Call this method when a problem is detected which code should
     * never produce.
     *
     * @param comment        Additional message for logging
     *
     * WARNING: this method does not return.
     */
    public static void throwAssertionFailed(String comment) {

    	// Replacing null with "" keeps the word "null" out of the message.
    	if (comment == null) { comment = ""; }

        IllegalStateException isx
            = new IllegalStateException("Software problem. Assertion failed. " + comment);

        Logger.PROBLEM_LOG.throwing(500, M, null, isx);

        throw isx;
    }

    public static void throwAssertionFailed() {
        throwAssertionFailed((String) null);
    }


    public static void XXX_throwNotReadyYet(String comment) {

        if (comment == null) { comment = ""; }

        IllegalStateException isx
            = new IllegalStateException("Software not ready yet. " + comment);

        Logger.PROBLEM_LOG.throwing(500, M, null, isx);

        throw isx;
    }

    public static void XXX_throwNotReadyYet() {
        XXX_throwNotReadyYet((String) null);
    }

    /**
     * Throws with no message. Only the logged stack trace shows where it came from.
     */
    public static void XXX_throwSuspectCodeNeverReached() {
        IllegalStateException isx
            = new IllegalStateException();

        Logger.PROBLEM_LOG.throwing(500, M, null, isx);

        throw isx;
    }


    /**
     * Find given string in array of strings.
     *
     * @param val     String to be searched for,
     * @param a       array of strings to which val is compared.
     * @return        true if val matches an element in a, false otherwise.
     */
    private static boolean findStr(String val, String[] a) {

        if (val != null && a != null &&  a.length >= 1) {

            // Only val is trimmed, and the comparison is case-sensitive. So " 1 " counts as true
            // but "TRUE" does not.
            val = val.trim();

            for (int i=0; i<a.length; ++i) {
                if (val.equals(a[i])) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Sometimes we have boolean parameters in the request which we have to
     * interpret:
     * e.g. for <input type="checkbox"> we pass value="1" or value="true"
     * (alternatively we can omit value altogether, but not if we have a hidden field
     * that should get !val).
     *
     * @param val     Value from HTTP request
     *
     * @return true   if val means 'yes' or 'true' or e.g. "1"
     *         false  otherwise (if is null)
     */
    public static boolean booleanStringIsTrue(String val) {

        // A value in neither list, or null, makes both booleanStringIsTrue and
        // booleanStringIsFalse return false.
        String[] valTrue = {"1", "true", "yes", "on"};

        return findStr(val, valTrue);
    }

    /**
     * Sometimes we have boolean parameters in the request which we have to
     * interpret:
     * e.g. for <input type="checkbox"> we pass value="1" or value="true"
     * (alternatively we can omit value altogether, but not if we have a hidden field
     * that should get !val).
     *
     * @param val     Value from HTTP request
     *
     * @return true   if val means 'not' or 'false' or e.g. "0"
     *         false  otherwise (if is null)
     */
    public static boolean booleanStringIsFalse(String val) {

        String[] valFalse = {"0", "false", "no", "off"};

        return findStr(val, valFalse);
    }


    /**
     * Check if path is absolute or relative.
     * @param path file path to be checked.
     * @return true of path is an absolute file path, false otherwise.
     */
    public static boolean isAbsolutePath(String path) {

        boolean res;

        if (path == null) {
            // A null path counts as absolute.
            res = true; // just an arbitrary default
        } else if (path.startsWith("/") || path.startsWith("\\")) {
            res = true;
        } else {
            File f = new File(path);
            res = f.isAbsolute();
        }
        return res;
    }

    /**
     * Like throwAssertionFailed, but only logs the problem and returns.
     */
    public static void logAssertionFailed(String comment) {
        if (comment == null) { comment = ""; }
        Logger.PROBLEM_LOG.error(M + "Software problem. Assertion failed. " + comment);
    }

    /**
     * @return the path of the request as the URI maps of Server and HtmlRequest key on it:
     *         context path and path info, whatever servlet mapping the request came by.
     */
    public static String getRequestPathInfo(javax.servlet.http.HttpServletRequest req) {
        return req.getContextPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
    }


} // class UDDIUtil
