package com.sap.uddi.util;

import com.sap.uddi.element.response.Fault;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlDatabaseException;
import com.sap.uddi.xml.SoapUtils;

import org.xml.sax.SAXParseException;

/**
 *
 * <P>Processes exceptions thrown by components of the UDDI registry.
 * </P>
 *
 * @see         UDDIException
 *
 */

public class ErrorHandler {

    private final static String LINE_SEPARATOR = Logger.LINE_SEPARATOR;

    //===================== constructors =====================

    private ErrorHandler () {
    }

    //===================== public methods =====================


    /**
     *  This method builds the <code>Response</code> object that will
     *  be send to the SOAP response and logs the exception.
     *
     * <p> If the exception is an <code>UDDIException</code> we extract its error code,
     *  build a SOAP Fault message and set its string conversion as detail.
     * <p> Other exceptions are mapped to a <code>UDDIException</code> with a
     *  fitting error code first.
     *
     * @param  t        The <code>Throwable</code> exception.
     * @param  rc       The request context.
     *
     * @return  Response The <code>Response</code> object for the SOAP message.
     **/

    public static Response handle( Throwable t, RequestContext rc) {
        // Branch order matters. UserInputException is tested before the general UDDIException
        // branch, so bad user input goes to the user error log at level 500 rather than to the
        // uddi log at level 600.
        Response resp = null;
        if (t instanceof SAXParseException) {
            SAXParseException se = (SAXParseException) t;
            StringBuffer sb = new StringBuffer();
            sb.append("SAX MESSAGE").append(LINE_SEPARATOR);
            sb.append(se.getLocalizedMessage()).append(LINE_SEPARATOR);
            sb.append(" at line   :").append(se.getLineNumber()).append(LINE_SEPARATOR);
            sb.append(" at column :").append(se.getColumnNumber());
            // Parse errors are logged with their line and column. The client gets a fatal-template
            // fault that carries the parser message.
            Logger.USER_ERROR_LOG.caught(
                500, sb.toString(), t);
            UDDIException uexc = new UDDIException(
                UDDIError.ERR_FATAL_TEMPLATE, t.getMessage());
            resp = makeFaultFromException(uexc, rc, t);
        }
        else
            if (t instanceof UserInputException) {
            // note: this exception contains error produced from bad
            //       user input.
            // processing: simply encapsulate as SOAP and return
            // logging: trace message in userError.log
            resp = makeFaultFromException((UDDIException)t, rc, t);
            Logger.USER_ERROR_LOG.caught(
                500, "*METHOD*", t);
            }
        else
            if (t instanceof UDDIException) {
            // processing: simply encapsulate as SOAP and return
            // logging: trace message in uddi.log
            resp = makeFaultFromException((UDDIException)t, rc, t);
            Logger.UDDI_LOG.caught(
                600, "*METHOD*", t);
            }
        else
            if (t instanceof SqlDatabaseException) {
            // note: this exception contains error produced in the DAL.
            // processing: rethrow as an errorcode SYSTEM_IS_UNAVAILABLE
            //             then encapsulate as SOAP and return
            // logging: trace message in dal.log
            resp = makeFaultFromException
            (new UDDIException(UDDIError.ERR_SYSTEM_IS_UNAVAILABLE), rc, t);
            Logger.DAL_LOG.caught(
                600, "*METHOD*", t);
            }
        else {
            // note: this is an UNKNOWN exception produced not from any known
            //      layer of the application
            // processing: rethrow as an errorcode ERR_FATAL_TEMPLATE
            //             then encapsulate as SOAP and return
            // logging: trace message in problem.log
            resp = makeFaultFromException
                (new UDDIException(UDDIError.ERR_FATAL_TEMPLATE,
                  "A serious technical error has occurred while processing the request. "),
                  rc, t);
            Logger.PROBLEM_LOG.caught(
                600, "*METHOD*", t);
        } // if
        return resp;
    }


    /**
     *  This method builds a SOAP fault out of an exception.
     *
     *  If the exception carries a detail, the exception's <code>toString()</code>
     *  output (or the stack trace, when enabled for debugging) is used as the
     *  detail; otherwise the exception's message becomes the fault string.
     *
     *  @see UDDIException#toString()
     *
     *  @param ue The <code>UDDIException</code>.
     *  @param rc The request context.
     *  @param t  The originally caught <code>Throwable</code>.
     *
     *  @return  Fault the exception formatted for a soap response message
     */
    public static Fault makeFaultFromException(UDDIException ue,
                                               RequestContext rc,
                                               Throwable t) {
        // The fault code comes from the error side. Errors with detail get the fixed fault string
        // "UDDI Error" plus an error number, code and detail; all others carry their message as
        // the fault string and no detail.
        String faultCode = ue.getErrorSide();
        String faultString = "UDDI Error";

        if (ue.getErrorHasDetail()) {

            String errmsg = null;

            // The stack trace is taken from the original throwable t, not from ue, so the cause of
            // a wrapped exception is shown.
            if (Server.getBooleanProperty("debug.response.stacktrace")) {
                errmsg = Logger.getStackTraceForXml(t);
            }
            else {
                errmsg = ue.toString();
            }
            return SoapUtils.makeFault(ue.getError(),
                                       ue.getErrorCode(),
                                       errmsg,
                                       faultCode,
                                       faultString,
                                       rc);
        }
        else {
            if (Server.getBooleanProperty("debug.response.stacktrace")) {
                Logger.getStackTraceForXml(t);
            }

            return SoapUtils.makeFault(0,null,null,
                                       faultCode,
                                       ue.getMessage(),
                                       rc);
        }
    } // makeFaultFromException

}
