package com.sap.uddi.util;

import java.util.ArrayList;

/**
 * Exception with a UDDIError and optional message parameters
 * that replace the "%s" occurrences in the error message.
 */
public class UDDIException extends RuntimeException {

    /**
     * Only the first character of this constant drives the placeholder scan. The letter after it
     * is tested separately in the switch.
     */
    private static final String SEARCH = "%s";

    /** Main Error */
    private UDDIError error          = null;

    /**
     * The one- and two-string constructors add only non-empty parameters. The array constructor
     * adds every element, including null or empty ones.
     */
    private ArrayList params         = new ArrayList();
    private String customizedMsg     = null;

    /**
     * Detail flag, initialised from the error and changeable with setErrorHasDetail.
     */
    private boolean errHasDetail     = true;


    /**
     * Exception constructor (just 1 error with optional params).
     */
    public UDDIException(UDDIError newError) {
        this(newError, (String) null, (String) null);
    }
    public UDDIException(UDDIError newError, String newParam) {
        this(newError, newParam, (String) null);
    }
    public UDDIException(UDDIError newError, String[] newParams) {
        this(newError, (String) null, (String) null);
        // These parameters are added after the chained constructor has already set errHasDetail
        // from the error.
        if (null != newParams && 0 < newParams.length) {
            for (int i=0; i<newParams.length; i++)
                params.add(newParams[i]);
        }
    }
    public UDDIException(UDDIError newError, String newParam1, String newParam2) {
        // The Throwable message is the error's toString, but every message getter here returns the
        // formatted text from toString instead.
        super(newError.toString());
        error = mapError( newError);

        if ((null != newParam1) && (0 < newParam1.length()))
            params.add(newParam1);
        if ((null != newParam2) && (0 < newParam2.length()))
            params.add(newParam2);

        // The detail flag starts from the error and can be overridden later with
        // setErrorHasDetail.
        errHasDetail = error.getErrorHasDetail();
    }


    /**
     * Mapping method (identity map).
     */
    private UDDIError mapError(final UDDIError newError) {
        return newError;
    }



    /**
     * Return error message of the principal UDDIError, with "%s" occurrences
     * replaced by the provided parameters.
     */
    public String getErrorMessage() {
        return this.toString();
    }

    /**
     * <B>Attention:</B> see the note in getErrorMessage.<BR>
     * <B>Attention:</B> unlike java.lang.Throwable, this method <B>never returns <CODE>null</CODE></B>.
     */
    public String getMessage() {
        return this.toString();
    }

    /**
     * <B>Attention:</B> see the note in getErrorMessage.<BR>
     * <B>Attention:</B> unlike java.lang.Throwable, this method <B>never returns <CODE>null</CODE></B>.
     */
    public String getLocalizedMessage() {
        return this.toString();
    }

    /**
     * <B>Attention:</B> see the note in getErrorMessage.<BR>
     * <B>Attention:</B> unlike java.lang.Throwable, this method <B>never returns <CODE>null</CODE></B>.
     */
    public String toString() {
        // The first formatted result is cached, so later calls return the same string without
        // formatting again.
        if (null != customizedMsg)
            return customizedMsg;
        else if (null != error) {
            final String errMsg = error.getErrorMessage();
            final int errMsgLength = errMsg.length();
            if (null != errMsg && 0 < errMsgLength) {
                final int paramsNum = params.size();
                if (0 < paramsNum) {
                    int paramsIdx = 0;
                    final StringBuffer str = new StringBuffer(1024);
                    int i = 0;
                    char nextChar = 0;
                    char currChar = 0;
                    while (i < errMsgLength) {
                        currChar = errMsg.charAt(i);
                        // "%%" gives a single "%", and "%s" takes the next parameter. Any other
                        // "%x" is copied unchanged, as is a lone trailing "%". Missing parameters
                        // become "<???>". For example, "Key %s not found (%%)" with ["k1"] gives
                        // "Key k1 not found (%)".
                        if (SEARCH.charAt(0) == currChar) {
                            if (i+1 < errMsgLength) {
                                nextChar = errMsg.charAt(i+1);
                                switch (nextChar) {
                                    case '%':
                                        str.append(currChar);
                                       i += 2;
                                       break;
                                    case 's':
                                        if (paramsIdx < paramsNum) {
                                            str.append(params.get(paramsIdx));
                                            paramsIdx++;
                                        }
                                        else {
                                            str.append("<???>");
                                        }
                                        i += 2;
                                        break;
                                    default:
                                        str.append(currChar);
                                        str.append(nextChar);
                                        i += 2;
                                }
                            }
                            else {
                                str.append(currChar);
                                i++;
                            }
                        }
                        else {
                            str.append(currChar);
                            i++;
                        }
                    } // while (i < errMsgLength)
                    // parameters without placeholder are appended on separate lines
                    while (paramsIdx < paramsNum) {
                        String param = (String)params.get(paramsIdx);
                        if ((param != null) && (param.length() > 0)) {
                            if (param.charAt(0) != '\n') {
                                str.append('\n');
                            }
                            str.append(param);
                        }
                        paramsIdx++;
                    }
                    customizedMsg =  str.toString();
                    return customizedMsg;
                }
                else {
                    // With no parameters the message is returned untouched, so a "%%" stays
                    // doubled.
                    return errMsg;
                }
            }
        }
        // Returns "" rather than null, as the getters above promise.
        return "";
    }

    /** return root error. You can retrieve the root error with it's error code, message, etc.. */
    public UDDIError getRootError() {
        return error;
    }


    /** Get error number of the root error, or 10500 if there is none */
    public int getError() {
        // 10500 is returned only when no error is set.
        return error != null ? error.getError() : 10500;
    }

    /** Get error code */
    public String getErrorCode() {
        if( null != error ) {
            return error.getErrorCode();
        } else {
            return null;
        }
    }

    public String getErrorKey() {
        if( null != error ) {
            return error.getErrorKey();
        } else {
            return null;
        }
    }

    public String getErrorSide() {
        if( null != error ) {
            return error.getErrorSide();
        } else {
            return null;
        }
    }


    /**
     * Set errHasDetail flag of this exception.
     */
    public void setErrorHasDetail(final boolean hasDetail) {
        this.errHasDetail = hasDetail;
    }

    /**
     * Return errHasDetail flag of this exception.
     */
    public boolean getErrorHasDetail() {
        return this.errHasDetail;
    }


    /* -----------------------------------------------------------------------
     *                              Static Factories
     * ----------------------------------------------------------------------*/

    /** return an UDDIException of type E_fatalError, with the parameter msg */
    public static UDDIException get_E_fatalError(final String msg) {
        // A null or blank message is not passed on, so the error text keeps its placeholders
        // unfilled.
        if (!StringUtil.isNullOrBlank(msg)) {
            return new UDDIException(UDDIError.EX_fatalError, msg);
        }
        else {
            return new UDDIException(UDDIError.EX_fatalError);
        }
    }

    /** throw an exception of type E_fatalError, with the parameter msg */
    public static void throw_E_fatalError(final String msg) {
        final UDDIException ex = get_E_fatalError(msg);
        // Always throws. Callers still need their own return or throw for the compiler.
        throw ex;
    }





    public String getErrorCategory() {
        // Compares by reference against the UDDIError constants.
        if (error == UDDIError.EX_custodyViolation) {
            return "Custody";
        }
        else if (error == UDDIError.EX_unsupported)
        {
            return "Specifications";
        } else {
            return "Semantics";
        }
    }

} // class UDDIException
