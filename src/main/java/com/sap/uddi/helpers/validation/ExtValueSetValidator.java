package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class validates entities coming from an external value set i.e. :
 * <ul>
 * <li>categoryBag values</li>
 * <li>identifierBag values</li>
 * <li>Recursively validates entities nested in a businessService</li>
 * </ul>
 *
 */
public class ExtValueSetValidator
{
    /**
     * Validates the element's identifier and category bags, then recurses into every nested
     * businessService with the same rules.
     */
    public void validate( MainElement elem, RequestContext rc )
            throws SQLException
    {
        ComplexParsable idBag = (ComplexParsable)elem.getChildByTag( "identifierBag" );
        if (null != idBag)
        {
            validateBag( idBag, rc );
        }
        ComplexParsable catBag = (ComplexParsable)elem.getChildByTag( "categoryBag" );
        if (null != catBag)
        {
            validateBag( catBag, rc );
        }

        ComplexParsable businessServices = (ComplexParsable)elem.getChildByTag( "businessServices" );

        if (null != businessServices)
        {
            Parsable[] bsList = businessServices.getChildrenByTag( "businessService" );
            int numberOfBS = bsList.length;
            BusinessService businessService = null;

            for (int i = 0; i < numberOfBS; i++)
            {
                businessService = (BusinessService)bsList[i];
                validate( businessService, rc );
            }
        }
    }

    private void validateBag( ComplexParsable bag, RequestContext rc )
        throws SQLException
    {
        /*
         * In case of external checking, for each passed <tt>KeyedReference</tt>:
         *
		 * <ol>
		 * <li>
		 * switch tModelKey to the taxonomy tModel key.</li>
		 *
		 * <li>
		 * perform normal validation of the reference.</li>
		 *
		 * <li>
		 * check that each hierarchical piece of keyValue is passed
		 * as a keyValue of another keyedReference and raise an
		 * <tt>EX_valueNotAllowed</tt> if not</li>
		 * </ol>
		 */
        Parsable[] allKeyedReferences = bag.getAllChildren();
        int numberOfKeyedReferences = allKeyedReferences.length;

        // All values are collected before any parent check, so a parent may appear anywhere in the
        // bag.
        ArrayList keyValueList = new ArrayList( numberOfKeyedReferences );
        for (int i = 0; i < numberOfKeyedReferences; i++)
        {
            // Every child of the bag is treated as a keyedReference.
            ComplexParsable kref = (ComplexParsable)allKeyedReferences[i];

            // The tModelKey is overwritten on the request element itself, before the reference is
            // validated.
            kref.setAttribute( "tModelKey", "uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88" );

            ElementValidator.validateKeyedReference( kref, rc );

            keyValueList.add( kref.getAttributeValue( "keyValue" ) );
        }

        int nbKeyValues = keyValueList.size();
        for (int i = 0; i < nbKeyValues; i++)
        {
            String currentValue = (String)keyValueList.get( i );
            // Each value must have all of its hierarchical ancestors present in the same bag.
            if (!checkValueInList( currentValue, keyValueList ))
                UDDIError.dothrow( new UDDIException( UDDIError.EX_valueNotAllowed,
                             new StringBuffer()
                                     .append( "Missing parents of value " ).append( currentValue )
                                     .append( " in taxonomy with tModel " ).append( "uuid:184cea8f-320b-4dd8-aba8-03ba248a141c" )
                                     .append( "." ).toString() ) );
        }
    }

    /**
     * Walks up the value by cutting at the last '-'. Example: "a-b-c" passes only if "a-b-c",
     * "a-b" and "a" are all present. A value with no '-' needs only itself, and null fails.
     */
    private boolean checkValueInList( String value, List keyValueList )
    {
        if (value != null && keyValueList.contains( value ))
        {
            int index = value.lastIndexOf( '-' );
            if (index == -1)
                return true;
            else
                return checkValueInList( value.substring( 0, index ), keyValueList );
        }
        else
            return false;
    }

}
