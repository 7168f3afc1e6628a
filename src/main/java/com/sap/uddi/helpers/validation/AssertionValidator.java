package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.AssertionConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * This class is responsible of assertion validation which consists in:
 * <ul>
 * <li>validating entry length and keyedReference</li>
 * <li>validating that both business keys passed in the assertion exist as BEs pointing at the publisher that issues the request.</li>
 * </ul>
 *
 */
public class AssertionValidator implements AssertionConstants
{
    /**
     * Validates a publisher assertion.
     * @param pubAssertion the publisher assertion to validate
     * @param direction the direction of the assertion change
     * @param rc the request context
     * @throws SQLException
     */
    public static void validate( PublisherAssertion pubAssertion, int direction, RequestContext rc )
            throws SQLException
    {
        // Length is checked first, so an oversized entry is rejected before any database lookup.
        ElementValidator.validateLength( pubAssertion, rc );

        // The keyedReference is validated, and its tModel key is resolved to a database key that
        // is stored on the assertion.
        ComplexParsable kref = (ComplexParsable)pubAssertion.getChildByTag( "keyedReference" );
        ElementValidator.validateKeyedReference( kref, rc );
        String krTmUddikey = kref.getAttributeValue( "tModelKey" );
        long krTmDbkey = UDDIDbUtil.getDbKeyForUddiKey( rc, krTmUddikey );
        pubAssertion.setKrTmDbkey( krTmDbkey );

        // Requests from the updater skip the owner and status checks. Only the keyedReference
        // resolution above applies to them.
        if (! rc.isFromUpdater())
        {

            // The event says which side the requester owns: 2 both, 0 only the from key, 1 only
            // the to key.
            int event = validateBeKeysOwners( pubAssertion, direction, rc );
            pubAssertion.setEvent( event );

            String currentStatus = UDDIDbUtil.getCurrentAssertionStatus( rc.getSqlTransaction(), pubAssertion );
            // A next status of "error" means this event and direction cannot be applied to the
            // current status.
            String nextStatus = PublisherAssertion.calculateNextStatus( currentStatus, event, direction );

            if (nextStatus.equals( "error" ))
            {
                String msg = new StringBuffer()
                                     .append( pubAssertion.getSimpleChildValue( "fromKey" ) )
                                     .append( " and " ).append( pubAssertion.getSimpleChildValue( "toKey" ) ).toString();
                // Direction 1 reports the key pair as an assertion not found. Any other direction
                // reports it as an invalid key.
                if (1 == direction)
                    UDDIError.dothrow( new UserInputException( UDDIError.EX_assertionNotFound, msg ) );
                else
                    UDDIError.dothrow( new UserInputException( UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, msg ) );
            }
            // Both statuses are stored only once the transition has passed.
            pubAssertion.setCurrentStatus( currentStatus );
            pubAssertion.setNextStatus( nextStatus );

        }
    }

    /**
     * This method verifies that both business keys contained in the assertion exist and to update their values (db keys ) in the
     * assertion.
     * @param pubAssertion the assertion to validate.
     * @param direction the direction of the assertion change
     * @param rc the request context
     */
    public static int validateBeKeysOwners( PublisherAssertion pubAssertion, int direction, RequestContext rc )
    {
        String fromBeUddiKey = pubAssertion.getSimpleChildValue( "fromKey" );
        String toBeUddiKey = pubAssertion.getSimpleChildValue( "toKey" );

        // Unknown keys fail before any ownership test, and the from key is checked first.
        OperationalInfo fromBeOpInfo = rc.getRequest().getOperationalInfo( fromBeUddiKey );
        if (null == fromBeOpInfo)
        {
            String msg = new StringBuffer()
                                 .append( "Unknown from_businessKey in PublisherAssertion: " ).append( fromBeUddiKey )
                                 .append( "." ).toString();
            UDDIError.dothrow( new UserInputException( UDDIError.EX_invalidKeyPassed, msg ) );
        }

        OperationalInfo toBeOpInfo = rc.getRequest().getOperationalInfo( toBeUddiKey );
        if (null == toBeOpInfo)
        {
            String msg = new StringBuffer()
                                 .append( "Unknown to_businessKey in PublisherAssertion: " ).append( toBeUddiKey )
                                 .append( "." ).toString();
            UDDIError.dothrow( new UserInputException( UDDIError.EX_invalidKeyPassed, msg ) );
        }
        // Database keys are stored on the assertion before ownership is decided, so they are set
        // even when the method then throws for an unowned pair.
        pubAssertion.setFromBeDbkey( fromBeOpInfo.getDbKey() );
        pubAssertion.setToBeDbkey( toBeOpInfo.getDbKey() );

        boolean isOwningFromKey = checkOwner( fromBeOpInfo, rc );
        boolean isOwningToKey = checkOwner( toBeOpInfo, rc );

        // 2: both keys owned, 0: only the from key, 1: only the to key
        if (isOwningFromKey)
        {
            if (isOwningToKey)
            {
                return 2;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            if (isOwningToKey)
            {
                return 1;
            }
        }

        // Neither key is owned. Direction 1 reports both keys as an assertion not found; other
        // directions report a user mismatch with no detail.
        String msg = new StringBuffer().append( fromBeUddiKey ).append( " and " ).append( toBeUddiKey ).toString();
        if (1 == direction)
            UDDIError.dothrow( new UserInputException( UDDIError.EX_assertionNotFound, msg ) );
        else
            UDDIError.dothrow( new UserInputException( UDDIError.EX_userMismatch ) );

        // Only satisfies the int return type; every accepted outcome has returned above.
        return -1;
    }

    /**
     * Checks whether the AuthorizedName and NodeId correspond to the current logon.
     * @param opInfo the OperationalInfo to test.
     * @param rc the request context
     * @return true if the owner of the business entity is the same as the current logon.
     */
    private static boolean checkOwner( OperationalInfo opInfo, RequestContext rc )
    {
        String currentAccID = rc.getRequestorID();
        String currentOperID = Server.getOperatorId();
        // Both the authorized name and the node ID must match. An entity with the same name on
        // another node counts as not owned.
        if (opInfo.getAuthorizedName().equals( currentAccID ) && opInfo.getNodeID().equals( currentOperID ))
            return true;
        else
            return false;
    }

}
