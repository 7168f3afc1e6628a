package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.api.DeleteElement;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible of validation delete api requests i.e.:
 * <ul>
 * <li>delete_business</li>
 * <li>delete_service</li>
 * <li>delete_binding</li>
 * <li>delete_tModel</li>
 * </ul>
 * . It consists in:
 * <ul>
 * <li>checking the auth token</li>
 * <li>checking whether there are children to delete</li>
 * <li>checking whether these children are passed more than once</li>
 * <li>checking whether these children match the type of the api</li>
 * <li>checking ownership of these keys</li>
 * </ul>
 *
 */
public class DeleteApiValidator
{
    /**
     * Maps an entity type code to the only delete api allowed to remove that type.
     */
    private static HashMap s_typeMap = new HashMap();

    static
    {
        s_typeMap.put( "BE", "delete_business" );
        s_typeMap.put( "BS", "delete_service" );
        s_typeMap.put( "BT", "delete_binding" );
        s_typeMap.put( "TM", "delete_tModel" );
    }

    /**
     * Validates the request.
     * @param deleteElement the <code>DeleteElement</code>
     * @param rc the request context
     * @throws SQLException
     */
    public static void validate( DeleteElement deleteElement, RequestContext rc ) throws SQLException
    {

        // Checking that authInfo exists and is valid
        String authToken = deleteElement.getSimpleChildValue( "authInfo" );
        // The auth token is checked only for requests that are not from the updater.
        if (! rc.isFromUpdater())
            SessionDBHelper.checkAuthToken( authToken, rc );

        Parsable[] children = deleteElement.getAllChildren();
        int numberOfChildren = children.length;

        // Fewer than two children means there is no key to delete.
        if (numberOfChildren < 2)
        {
            // child 0 is authInfo
            throw new UserInputException( UDDIError.EX_fatalError );
        }

        ArrayList alreadySeenKeys = new ArrayList( children.length );

        // Starts at 1 to skip authInfo. Every later child is read as a key.
        for (int keyIndex = 1; keyIndex < children.length; keyIndex++)
        {
            String currentKey = ((SimpleParsable)children[keyIndex]).getValue();

            // Checking key validity
            OperationalInfo opInfo = rc.getRequest().getOperationalInfo( currentKey );
            if (opInfo == null)
            {
                UDDIError.dothrow( new UserInputException( UDDIError.EX_invalidKeyPassed, currentKey ) );
            }
            else
            {
                String type = opInfo.getType();
                // A key whose type does not match the api, e.g. a BS key in delete_business,
                // raises a fatal error.
                String api = deleteElement.getTag();

                // Checking matching API/Type
                checkEntityTypeAgainstApi( type, api );

                if (!api.equals( "delete_tModel" ))
                {
                    // Duplicates are allowed for delete_tModel api
                    // Checking duplicates
                    if ( alreadySeenKeys.contains( currentKey ))
                        UDDIError.dothrow( new UserInputException( UDDIError.EX_invalidKeyPassed, currentKey ) );
                    else
                        alreadySeenKeys.add( currentKey );
                }

                // Ownership is checked for every key, including repeated tModel keys.
                MainElementsValidator.checkOwnership( currentKey, rc );

            }
        }
    }

    /**
     * Checks that a key corresponds to the expected entity type.
     * @param entityType The type of the entity
     * @param apiTag the tag of the delete api
     */
    private static void checkEntityTypeAgainstApi( String entityType, String apiTag )
    {
        String matchingApi = (String)s_typeMap.get( entityType );
        if (!matchingApi.equals( apiTag ))
            UDDIError.dothrow( new UserInputException( UDDIError.EX_fatalError ) );
    }
}
