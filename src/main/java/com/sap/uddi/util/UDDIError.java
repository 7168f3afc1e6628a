/*
 * Builds a catalogue of registry and SOAP errors as shared constants, each instance holding a key
 * text, a message, a side, an error number and a flag telling whether a detail goes with it. The
 * integer E_ numbers, ES_ names and EM_ messages are compile-time constants, and the EX_ and ERR_
 * instances are built from them when the class initialises. Both constructors run the same
 * setters: key, message and side are stored trimmed, and setError derives the string code from the
 * number through getErrorCodeAsString. toString joins side, code, number and message into one line
 * for printing. dothrow is a separate static helper that logs a throwable and then rethrows it or
 * wraps it in a RuntimeException.
 */
package com.sap.uddi.util;

/** 
 * This class implements UDDI faults as well as SOAP faults.
 */
public class UDDIError {

	/**
	 * The key is the text given at construction, not the field name. EX_NAME_IS_EMPTY_SERVER
	 * carries "EX_NAME_IS_BLANK", and "ERR_INVALID_FIND_QUALIFIER" is the key of three instances,
	 * so a key alone does not pick out one instance.
	 */
	private String 	    errKey	= null;
	/**
	 * -1 is only an initial value; both constructors overwrite it through setError.
	 */
	private int       errNo   = -1;		
	/**
	 * Stored trimmed by setErrorMessage. It may still hold %s placeholders. It is never null after
	 * construction, because setErrorMessage throws on null before storing anything.
	 */
	private String 	    errMsg  = null;
	/**
	 * Derived from errNo by setError. setErrorCode can override it until the next setError.
	 */
	private String 	    errCode = null;	
	/**
	 * Normally CLIENT_SIDE or SERVER_SIDE. SOAP faults may put MUST_UNDERSTAND or VERSION_MISMATCH
	 * here, and it may be null.
	 */
	private String 	    errSide = null;
	/**
	 * Only a default, since every constructor sets it. False marks a SOAP fault, which carries no
	 * detail.
	 */
	private boolean	    errHasDetail = true;  // all except SOAP faults have details 

	/**
	 * These four strings are the values used as the error side. The last two are SOAP fault codes
	 * rather than sides.
	 */
	public static final String SERVER_SIDE ="Server";
	/**
	 * Every EX_ and ERR_ instance below uses this side except eight: the six that pass
	 * SERVER_SIDE, plus ERR_SOAP_MUSTUNDERSTAND and ERR_ENV_NAMESPACE.
	 */
	public static final String CLIENT_SIDE ="Client";
	/**
	 * ERR_SOAP_MUSTUNDERSTAND is the only instance built with this value, so getErrorSide returns
	 * "MustUnderstand" for it and toString begins with that word.
	 */
	public static final String MUST_UNDERSTAND ="MustUnderstand"; // SOAP fault
	/**
	 * ERR_ENV_NAMESPACE is the only instance built with this value. Like MUST_UNDERSTAND, it is
	 * held in errSide and printed first by toString.
	 */
	public static final String VERSION_MISMATCH ="VersionMismatch";

// ---------------------- UDDI RUNTIME ERROR MESSAGES ----------------------------

	//dispositionReport

    public static final int E_accountLimitExceeded=	            10160; 
    /**
     * Each number that appears as a case in getErrorCodeAsString must differ from the others. Its
     * name string there must match the ES_ constant of the same error.
     */
    public static final int E_authTokenExpired=	 								10110; 
    /**
     * The numbers fall into groups near 10000, 20000 and 30000, plus two three-digit values
     * further down. getErrorCodeAsString matches each one exactly and draws no meaning from its
     * range.
     */
    public static final int E_authTokenRequired=	 							10120; 
    /**
     * ERR_SYSTEM_IS_UNAVAILABLE is the one api instance built with this number. Its other user is
     * EX_busy.
     */
    public static final int E_busy=	 										        10400; 
    public static final int E_categorizationNotAllowed=    			20100; 
    /**
     * Many instances below reuse 10500, including ones for blank names, missing elements and
     * unknown tags. getError alone therefore does not identify the condition; the key text and the
     * message do.
     */
    public static final int E_fatalError=	 					          10500; 
    public static final int E_invalidCategory=	        				20000; 
    /**
     * A large group of instances reuses 10210: empty key lists, blank or overlong keys, unmatched
     * keys, the uuid errors and also EX_DESCRIPTION_TOO_LONG. All of them report the code
     * "E_invalidKeyPassed".
     */
    public static final int E_invalidKeyPassed=								  10210; 
    public static final int E_invalidURLPassed=							    10220; 
    public static final int E_keyRetired=	 										10310; 
    public static final int E_languageError=	 									10060; 
    /**
     * Besides EX_nameTooLong, this number backs EX_FIND_BUSINESS_NAME_TOO_LONG,
     * EX_FIND_TMODEL_NAME_TOO_LONG, EX_NAME_TOO_LONG and ERR_NAME_TOO_LONG.
     */
    public static final int E_nameTooLong=	 										10020; 
    /**
     * Apart from the delete_ instances, EX_BUSINESS_ENTITY_OPERATOR_MISSING also carries 10130,
     * even though its message is about an operator that is absent.
     */
    public static final int E_operatorMismatch=	 								10130; 
    /**
     * Matched by the literal case 0 in getErrorCodeAsString. Adding a second label for E_success
     * there would be a duplicate case and would not compile.
     */
    public static final int E_success=	 					                0; 
    /**
     * Used by EX_tooManyOptions and by the four find_ instances for binding, business, service and
     * tModel that report mutually exclusive arguments.
     */
    public static final int E_tooManyOptions=	 								10030; 
    /**
     * EX_unknownUser is the only instance in this class built with 10150.
     */
    public static final int E_unknownUser=	 										10150; 
    public static final int E_unrecognizedVersion=	 						10040; 
    /**
     * 10050 covers unsupported find-qualifiers, qualifier combinations, the SOAP header and
     * envelope errors, ERR_UNKNOWN_API_FUNCTION and ERR_NOT_YET_IMPLEMENTED.
     */
    public static final int E_unsupported=	 										10050; 
    /**
     * Besides the four delete_ user-mismatch instances, EX_BUSINESS_ENTITY_AUTHORIZED_NAME_MISSING
     * also reports 10140.
     */
    public static final int E_userMismatch=	 										10140; 

    //dispositionReport
    public static final int E_requestTimeout = 								  20240;
    /**
     * EX_unvalidatable pairs this number with EM_unvalidatable. That message goes through
     * setErrorMessage trimmed, like every EM_ text.
     */
    public static final int E_unvalidatable = 							    20220;
    
  //dispositionReport
    public static final int E_assertionNotFound = 5000+25000;
    public static final int E_invalidProjection = 20230;
    /**
     * 30100 maps to "E_invalidCompletionStatus". It is used only by EX_invalidCompletionStatus in
     * this class.
     */
    public static final int E_invalidCompletionStatus = 30100;
    /**
     * Also the number of ERR_INVALIDVALUE_TEMPLATE, which therefore prints as
     * E_invalidValue(20200) with its message prefix "Invalid value:".
     */
    public static final int E_invalidValue = 20200;
    public static final int E_messageTooLarge = 30110;
    public static final int E_publisherCancelled = 30220;
    public static final int E_requestDenied = 30210;
    public static final int E_secretUnknown = 30230;
    public static final int E_valueNotAllowed = 20210;
    /**
     * Unlike the five-digit numbers around it, this is a three-digit value. The switch handles it
     * the same way, turning 259 into "E_replicationRequestDenied".
     */
    public static final int E_replicationRequestDenied = 259;
    /**
     * 260 turns into "E_custodyViolation". A new number must stay clear of 259 and 260 as well as
     * of the five-digit values.
     */
    public static final int E_custodyViolation = 260;
    
//---------------------- UDDI RUNTIME ERROR Symbolic Names ---------------------------

    public static final String ES_accountLimitExceeded=	        "E_accountLimitExceeded"; 
    public static final String ES_authTokenExpired=	        		"E_authTokenExpired"; 
    public static final String ES_authTokenRequired=	    		"E_authTokenRequired"; 
    public static final String ES_busy=	 							"E_busy"; 
    public static final String ES_categorizationNotAllowed=    	"E_categorizationNotAllowed"; 
    public static final String ES_fatalError=	 					"E_fatalError"; 
    public static final String ES_invalidCategory=	        	    "E_invalidCategory"; 
    public static final String ES_invalidKeyPassed=			    "E_invalidKeyPassed"; 
    public static final String ES_invalidURLPassed=				"E_invalidURLPassed"; 
    public static final String ES_keyRetired=	 					"E_keyRetired"; 
    public static final String ES_languageError=	 				"E_languageError"; 
    public static final String ES_nameTooLong=	 					"E_nameTooLong"; 
    public static final String ES_operatorMismatch=	 			"E_operatorMismatch"; 
    /**
     * The literal returned by case 0 has the same text, so EX_success reports "E_success" both as
     * its key and as its code.
     */
    public static final String ES_success=	 					    "E_success"; 
    public static final String ES_tooManyOptions=	 			    "E_tooManyOptions"; 
    public static final String ES_unknownUser=	 					"E_unknownUser"; 
    public static final String ES_unrecognizedVersion=	 			"E_unrecognizedVersion"; 
    public static final String ES_unsupported=	 					"E_unsupported"; 
    public static final String ES_userMismatch=	 					"E_userMismatch"; 

    /**
     * Each name in this second block also appears as a literal in getErrorCodeAsString. Changing
     * one without the other would make key and code of the matching EX_ instance disagree.
     */
    public static final String ES_assertionNotFound = "E_assertionNotFound";
    public static final String ES_invalidProjection = "E_invalidProjection";
    public static final String ES_invalidCompletionStatus = "E_invalidCompletionStatus";
    public static final String ES_invalidValue = "E_invalidValue";
    public static final String ES_messageTooLarge = "E_messageTooLarge";
    public static final String ES_publisherCancelled = "E_publisherCancelled";
    public static final String ES_requestDenied = "E_requestDenied";
    public static final String ES_secretUnknown = "E_secretUnknown";
    public static final String ES_valueNotAllowed = "E_valueNotAllowed";
    /**
     * This is the text getErrorCodeAsString returns for 259, and the key of
     * EX_replicationRequestDenied.
     */
    public static final String ES_replicationRequestDenied = "E_replicationRequestDenied";
    public static final String ES_custodyViolation = "E_custodyViolation";
    public static final String ES_requestTimeout = "E_requestTimeout";
    /**
     * The key of EX_unvalidatable, and the text returned for 20220.
     */
    public static final String ES_unvalidatable = "E_unvalidatable";

//---------------------- UDDI RUNTIME ERROR Messages ---------------------------

    public static final String EM_accountLimitExceeded=	        "A save request exceeded the quantity limits for a given structure type. "; 
    public static final String EM_authTokenExpired=	        		"Authentication token information has timed out. "; 
    public static final String EM_authTokenRequired=	    		"The authentication token value passed is either missing or not valid. "; 
    public static final String EM_busy=	 							"The request cannot be processed at the current time. "; 
    public static final String EM_categorizationNotAllowed=    	"The data provided does not conform to the restrictions placed on the category used. "; 
    public static final String EM_fatalError=	 					"A serious technical error has occurred while processing the request. "; 
    public static final String EM_invalidCategory=	        	    "The given keyValue did not correspond to a category within the taxonomy identified by the tModelKey. "; 
    public static final String EM_invalidKeyPassed=			    "The uuid_key value passed did not match with any known key values. "; 
    public static final String EM_invalidURLPassed=				"The given URL does not represent a URL which is web-addressable via HTTP-GET. "; 
    public static final String EM_keyRetired=	 					"A uuid_key value passed has been removed from the registry. "; 
    public static final String EM_languageError=	 				"An error was detected while processing elements that were annotated with xmllang qualifiers. "; 
    public static final String EM_nameTooLong=	 					"The partial name value passed exceeds the maximum name length designated by the policy of an implementation or Operator Site. "; 
    public static final String EM_operatorMismatch=	 			"An attempt was made to use the publishing API to change data that is mastered at another Operator Site. "; 
    /**
     * Trimmed to "Operation completed successfully." when EX_success is built.
     */
    public static final String EM_success=	 					    "Operation completed successfully. "; 
    public static final String EM_tooManyOptions=	 			    "The implementation defined limit on the number of name arguments was exceeded."; 
    public static final String EM_unknownUser=	 					"The user ID and password pair passed in a get_authToken message is not known to the Operator Site or is not valid. "; 
    public static final String EM_unrecognizedVersion=	 			"The value of the generic attribute passed is unsupported by the Operator Instance being queried. "; 
    public static final String EM_unsupported=	 					"The implementor does not support a feature or API. "; 
    public static final String EM_userMismatch=	 					"An attempt was made to use the publishing API to change data that is controlled by another party. ";

    public static final String EM_assertionNotFound = "An assertion cannot be identified. ";
    public static final String EM_invalidProjection = "The service projection does not match the projected service. ";
    public static final String EM_invalidCompletionStatus = "The assertion status value cannot be recognized : ";
    public static final String EM_invalidValue = "The value of keyValue or a xml:lang attribute did not pass validation. ";
    public static final String EM_messageTooLarge = "The value exeeds maximum length. ";
    public static final String EM_publisherCancelled = "The custody transfer has been cancelled by target publisher. ";
    public static final String EM_requestDenied = "The custody transfer request has been refused. ";
    public static final String EM_secretUnknown = "The shared secret did not match. The operator cancelled operation. ";
    public static final String EM_valueNotAllowed = "The value could not pass the validation because of contextual issues. ";
    public static final String EM_replicationRequestDenied = "The request was denied due to external replication configuration. ";
    public static final String EM_custodyViolation = "A custody violation was detected. ";
    public static final String EM_requestTimeout = "The request could not be carried out because a needed validate_values service did not respond in a reasonable amount of time. ";
    public static final String EM_unvalidatable = " ???? . ";


    public static final String EM_businessKeyMissing = "the businessKey attribute was empty. It must contain a valid businessKey.";
    public static final String EM_serviceKeyMissing = "the serviceKey attribute was empty. It must contain a valid serviceKey.";
    

    
/**********************/
/* Exception: Message */
/**********************/    
    

    public static final UDDIError EX_accountLimitExceeded= new UDDIError(ES_accountLimitExceeded, EM_accountLimitExceeded, CLIENT_SIDE, E_accountLimitExceeded); 
    public static final UDDIError EX_authTokenExpired= new UDDIError(ES_authTokenExpired, EM_authTokenExpired, CLIENT_SIDE, E_authTokenExpired); 
    public static final UDDIError EX_authTokenRequired= new UDDIError(ES_authTokenRequired, EM_authTokenRequired, CLIENT_SIDE, E_authTokenRequired); 
    public static final UDDIError EX_busy= new UDDIError(ES_busy, EM_busy, CLIENT_SIDE, E_busy); 
    public static final UDDIError EX_categorizationNotAllowed= new UDDIError(ES_categorizationNotAllowed, EM_categorizationNotAllowed, CLIENT_SIDE, E_categorizationNotAllowed); 
    /**
     * Although the name says fatal, the side is Client. toString gives "Client:
     * E_fatalError(10500) - A serious technical error has occurred while processing the request."
     */
    public static final UDDIError EX_fatalError= new UDDIError(ES_fatalError, EM_fatalError, CLIENT_SIDE, E_fatalError); 
    public static final UDDIError EX_invalidCategory= new UDDIError(ES_invalidCategory, EM_invalidCategory, CLIENT_SIDE, E_invalidCategory); 
    public static final UDDIError EX_invalidKeyPassed= new UDDIError(ES_invalidKeyPassed, EM_invalidKeyPassed, CLIENT_SIDE, E_invalidKeyPassed); 
    public static final UDDIError EX_invalidURLPassed= new UDDIError(ES_invalidURLPassed, EM_invalidURLPassed, CLIENT_SIDE, E_invalidURLPassed); 
    public static final UDDIError EX_keyRetired= new UDDIError(ES_keyRetired, EM_keyRetired, CLIENT_SIDE, E_keyRetired); 
    public static final UDDIError EX_languageError= new UDDIError(ES_languageError, EM_languageError, CLIENT_SIDE, E_languageError); 
    public static final UDDIError EX_nameTooLong= new UDDIError(ES_nameTooLong, EM_nameTooLong, CLIENT_SIDE, E_nameTooLong); 
    public static final UDDIError EX_operatorMismatch= new UDDIError(ES_operatorMismatch, EM_operatorMismatch, CLIENT_SIDE, E_operatorMismatch); 
    /**
     * toString gives "Client: E_success(0) - Operation completed successfully."; case 0 supplies
     * the code string.
     */
    public static final UDDIError EX_success= new UDDIError(ES_success, EM_success, CLIENT_SIDE, E_success); 
    public static final UDDIError EX_tooManyOptions= new UDDIError(ES_tooManyOptions, EM_tooManyOptions, CLIENT_SIDE, E_tooManyOptions); 
    public static final UDDIError EX_unknownUser= new UDDIError(ES_unknownUser, EM_unknownUser, CLIENT_SIDE, E_unknownUser); 
    public static final UDDIError EX_unrecognizedVersion= new UDDIError(ES_unrecognizedVersion, EM_unrecognizedVersion, CLIENT_SIDE, E_unrecognizedVersion); 
    public static final UDDIError EX_unsupported= new UDDIError(ES_unsupported, EM_unsupported, CLIENT_SIDE, E_unsupported); 
    public static final UDDIError EX_userMismatch= new UDDIError(ES_userMismatch, EM_userMismatch, CLIENT_SIDE, E_userMismatch); 
    /**
     * getError returns 30000, the value of 5000+25000, and getErrorCode returns
     * "E_assertionNotFound".
     */
    public static final UDDIError EX_assertionNotFound = new UDDIError(ES_assertionNotFound, EM_assertionNotFound, CLIENT_SIDE, E_assertionNotFound); 
    public static final UDDIError EX_invalidProjection = new UDDIError(ES_invalidProjection, EM_invalidProjection, CLIENT_SIDE, E_invalidProjection); 
    public static final UDDIError EX_invalidCompletionStatus = new UDDIError(ES_invalidCompletionStatus, EM_invalidCompletionStatus, CLIENT_SIDE, E_invalidCompletionStatus); 
    public static final UDDIError EX_invalidValue = new UDDIError(ES_invalidValue, EM_invalidValue, CLIENT_SIDE, E_invalidValue); 
    public static final UDDIError EX_messageTooLarge = new UDDIError(ES_messageTooLarge, EM_messageTooLarge, CLIENT_SIDE, E_messageTooLarge); 
    public static final UDDIError EX_publisherCancelled = new UDDIError(ES_publisherCancelled, EM_publisherCancelled, CLIENT_SIDE, E_publisherCancelled); 
    public static final UDDIError EX_requestDenied = new UDDIError(ES_requestDenied, EM_requestDenied, CLIENT_SIDE, E_requestDenied); 
    public static final UDDIError EX_secretUnknown = new UDDIError(ES_secretUnknown, EM_secretUnknown, CLIENT_SIDE, E_secretUnknown); 
    public static final UDDIError EX_valueNotAllowed = new UDDIError(ES_valueNotAllowed, EM_valueNotAllowed, CLIENT_SIDE, E_valueNotAllowed); 
    public static final UDDIError EX_replicationRequestDenied = new UDDIError(ES_replicationRequestDenied, EM_replicationRequestDenied, CLIENT_SIDE, E_replicationRequestDenied); 
    public static final UDDIError EX_custodyViolation = new UDDIError(ES_custodyViolation, EM_custodyViolation, CLIENT_SIDE, E_custodyViolation); 
    public static final UDDIError EX_requestTimeout = new UDDIError(ES_requestTimeout, EM_requestTimeout, CLIENT_SIDE, E_requestTimeout); 
    /**
     * 20220 has its own case in the switch, so getErrorCode returns "E_unvalidatable" and not the
     * fallback.
     */
    public static final UDDIError EX_unvalidatable = new UDDIError(ES_unvalidatable, EM_unvalidatable, CLIENT_SIDE, E_unvalidatable); 
    

/*****************/
/* Exception:api */
/*****************/

    
    public static final UDDIError EX_FIND_BINDING_INVALID_SERVICE_KEY	= new UDDIError(
    		"EX_FIND_BINDING_INVALID_SERVICE_KEY","find_binding: Invalid Key Passed! The specified service key does not match any known service key.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * From here on, each instance has its own key text and a message prefixed with its operation
     * name. The numbers are reused from the list above, so several instances share one code; this
     * one and EX_FIND_BINDING_INVALID_SERVICE_KEY both report E_invalidKeyPassed(10210).
     */
    public static final UDDIError EX_FIND_BINDING_INVALID_TMODEL_KEY	= new UDDIError(
    		"EX_FIND_BINDING_INVALID_TMODEL_KEY","find_binding: Invalid Key Passed! The specified tModel key does not match any known tmodel key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_FIND_BINDING_TOO_MANY_OPTIONS	= new UDDIError(
    		"EX_FIND_BINDING_TOO_MANY_OPTIONS","find_binding: Too Many Options! One or more mutually exclusive arguments was specified.",CLIENT_SIDE, E_tooManyOptions);

    /**
     * Prints as "Client: E_unsupported(10050) - find_binding: One of the specified find-qualifiers
     * is not supported by the server."
     */
    public static final UDDIError EX_FIND_BINDING_UNSUPPORTED_QUALIFIER	= new UDDIError(
    		"EX_FIND_BINDING_UNSUPPORTED_QUALIFIER","find_binding: One of the specified find-qualifiers is not supported by the server.",CLIENT_SIDE, E_unsupported);

    public static final UDDIError EX_FIND_BUSINESS_NAME_TOO_LONG	= new UDDIError(
    		"EX_FIND_BUSINESS_NAME_TOO_LONG","find_business: Name Too Long! The specified name exceeds the server's maximum name length.",CLIENT_SIDE, E_nameTooLong);

    /**
     * Carries E_fatalError, not E_nameTooLong, so toString reads "Client: E_fatalError(10500) -
     * find_business: Name may not be blank."
     */
    public static final UDDIError EX_FIND_BUSINESS_NAME_IS_BLANK	= new UDDIError(
    		"EX_FIND_BUSINESS_NAME_IS_BLANK","find_business: Name may not be blank.",CLIENT_SIDE, E_fatalError);

    public static final UDDIError EX_FIND_BUSINESS_TOO_MANY_OPTIONS	= new UDDIError(
    		"EX_FIND_BUSINESS_TOO_MANY_OPTIONS","find_business: One or more mutually exclusive arguments was specified.",CLIENT_SIDE, E_tooManyOptions);

    public static final UDDIError EX_FIND_BUSINESS_UNSUPPORTED_QUALIFIER	= new UDDIError(
    		"EX_FIND_BUSINESS_UNSUPPORTED_QUALIFIER","find_business: One of the specified find-qualifiers is not supported by the server.",CLIENT_SIDE, E_unsupported);

    public static final UDDIError EX_FIND_SERVICE_INVALID_BUSINESS_KEY	= new UDDIError(
    		"EX_FIND_SERVICE_INVALID_BUSINESS_KEY","find_service: Invalid Key Passed! The specified business key does not match any known business key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_FIND_SERVICE_INVALID_TMODEL_KEY	= new UDDIError(
    		"EX_FIND_SERVICE_INVALID_TMODEL_KEY","find_service: Invalid Key Passed! The specified tModel key does not match any known tmodel key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_FIND_SERVICE_TOO_MANY_OPTIONS	= new UDDIError(
    		"EX_FIND_SERVICE_TOO_MANY_OPTIONS","find_service: Too Many Options! One or more mutually exclusive arguments was specified.",CLIENT_SIDE, E_tooManyOptions);

    public static final UDDIError EX_FIND_SERVICE_UNSUPPORTED_QUALIFIER	= new UDDIError(
    		"EX_FIND_SERVICE_UNSUPPORTED_QUALIFIER","find_service: One of the specified find-qualifiers is not supported by the server.",CLIENT_SIDE, E_unsupported);

    /**
     * Shares 10020 with EX_FIND_BUSINESS_NAME_TOO_LONG. The two differ only in key text and in the
     * operation named in the message.
     */
    public static final UDDIError EX_FIND_TMODEL_NAME_TOO_LONG	= new UDDIError(
    		"EX_FIND_TMODEL_NAME_TOO_LONG","find_tModel: Name Too Long! The specified name exceeds the server's maximum name length.",CLIENT_SIDE, E_nameTooLong);

    public static final UDDIError EX_FIND_TMODEL_TOO_MANY_OPTIONS	= new UDDIError(
    		"EX_FIND_TMODEL_TOO_MANY_OPTIONS","find_tModel: Too Many Options! One or more mutually exclusive arguments was specified.",CLIENT_SIDE, E_tooManyOptions);

    public static final UDDIError EX_FIND_TMODEL_UNSUPPORTED_QUALIFIER	= new UDDIError(
    		"EX_FIND_TMODEL_UNSUPPORTED_QUALIFIER","find_tModel: One of the specified find-qualifiers is not supported by the server.",CLIENT_SIDE, E_unsupported);

    /**
     * The delete_ instances come in sets of five for binding, business, service and tModel:
     * invalid key 10210, expired token 10110, required token 10120, user mismatch 10140 and
     * operator mismatch 10130.
     */
    public static final UDDIError EX_DELETE_BINDING_INVALID_BINDING_KEY	= new UDDIError(
    		"EX_DELETE_BINDING_INVALID_BINDING_KEY","delete_binding: Invalid Key Passed! A specified binding key does not match any known binding key.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * toString gives "Client: E_authTokenExpired(10110) - delete_binding: Auth Token Expired! The
     * specified authorization token is no longer valid."
     */
    public static final UDDIError EX_DELETE_BINDING_AUTH_TOKEN_EXPIRED	= new UDDIError(
    		"EX_DELETE_BINDING_AUTH_TOKEN_EXPIRED","delete_binding: Auth Token Expired! The specified authorization token is no longer valid.",CLIENT_SIDE, E_authTokenExpired);

    public static final UDDIError EX_DELETE_BINDING_AUTH_TOKEN_REQUIRED	= new UDDIError(
    		"EX_DELETE_BINDING_AUTH_TOKEN_REQUIRED","delete_binding: Auth Token Required! The required authorization token is either missing or invalid.",CLIENT_SIDE, E_authTokenRequired);

    public static final UDDIError EX_DELETE_BINDING_USER_MISMATCH	= new UDDIError(
    		"EX_DELETE_BINDING_USER_MISMATCH","delete_binding: User Mismatch! A specified binding key refers to data not controlled by the user associated with the specified authorization token.",CLIENT_SIDE, E_userMismatch);

    public static final UDDIError EX_DELETE_BINDING_OPERATOR_MISMATCH	= new UDDIError(
    		"EX_DELETE_BINDING_OPERATOR_MISMATCH","delete_binding: Operator Mismatch! A specified binding key refers to data not controlled by the server.",CLIENT_SIDE, E_operatorMismatch);

    public static final UDDIError EX_DELETE_BUSINESS_INVALID_BUSINESS_KEY	= new UDDIError(
    		"EX_DELETE_BUSINESS_INVALID_BUSINESS_KEY","delete_business: Invalid Key Passed! A specified business key does not match any known business key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_DELETE_BUSINESS_AUTH_TOKEN_EXPIRED	= new UDDIError(
    		"EX_DELETE_BUSINESS_AUTH_TOKEN_EXPIRED","delete_business: Auth Token Expired! The specified authorization token is no longer valid.",CLIENT_SIDE, E_authTokenExpired);

    public static final UDDIError EX_DELETE_BUSINESS_AUTH_TOKEN_REQUIRED	= new UDDIError(
    		"EX_DELETE_BUSINESS_AUTH_TOKEN_REQUIRED","delete_business: Auth Token Required! The required authorization token is either missing or invalid.",CLIENT_SIDE, E_authTokenRequired);

    public static final UDDIError EX_DELETE_BUSINESS_USER_MISMATCH	= new UDDIError(
    		"EX_DELETE_BUSINESS_USER_MISMATCH","delete_business: User Mismatch! A specified business key refers to data not controlled by the user associated with the specified authorization token.",CLIENT_SIDE, E_userMismatch);

    public static final UDDIError EX_DELETE_BUSINESS_OPERATOR_MISMATCH	= new UDDIError(
    		"EX_DELETE_BUSINESS_OPERATOR_MISMATCH","delete_business: Operator Mismatch! A specified business key refers to data not controlled by the server.",CLIENT_SIDE, E_operatorMismatch);

    public static final UDDIError EX_DELETE_SERVICE_INVALID_SERVICE_KEY	= new UDDIError(
    		"EX_DELETE_SERVICE_INVALID_SERVICE_KEY","delete_service: Invalid Key Passed! A specified service key does not match any known service key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_DELETE_SERVICE_AUTH_TOKEN_EXPIRED	= new UDDIError(
    		"EX_DELETE_SERVICE_AUTH_TOKEN_EXPIRED","delete_service: Auth Token Expired! The specified authorization token is no longer valid.",CLIENT_SIDE, E_authTokenExpired);

    public static final UDDIError EX_DELETE_SERVICE_AUTH_TOKEN_REQUIRED	= new UDDIError(
    		"EX_DELETE_SERVICE_AUTH_TOKEN_REQUIRED","delete_service: Auth Token Required! The required authorization token is either missing or invalid.",CLIENT_SIDE, E_authTokenRequired);

    public static final UDDIError EX_DELETE_SERVICE_USER_MISMATCH	= new UDDIError(
    		"EX_DELETE_SERVICE_USER_MISMATCH","delete_service: User Mismatch! A specified service key refers to data not controlled by the user associated with the specified authorization token.",CLIENT_SIDE, E_userMismatch);

    public static final UDDIError EX_DELETE_SERVICE_OPERATOR_MISMATCH	= new UDDIError(
    		"EX_DELETE_SERVICE_OPERATOR_MISMATCH","delete_service: Operator Mismatch! A specified service key refers to data not controlled by the server.",CLIENT_SIDE, E_operatorMismatch);

    public static final UDDIError EX_DELETE_TMODEL_INVALID_TMODEL_KEY	= new UDDIError(
    		"EX_DELETE_TMODEL_INVALID_TMODEL_KEY","delete_tModel: Invalid Key Passed! A specified tModel key does not match any known tModel key.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_DELETE_TMODEL_AUTH_TOKEN_EXPIRED	= new UDDIError(
    		"EX_DELETE_TMODEL_AUTH_TOKEN_EXPIRED","delete_tModel: Auth Token Expired! The specified authorization token is no longer valid.",CLIENT_SIDE, E_authTokenExpired);

    public static final UDDIError EX_DELETE_TMODEL_AUTH_TOKEN_REQUIRED	= new UDDIError(
    		"EX_DELETE_TMODEL_AUTH_TOKEN_REQUIRED","delete_tModel: Auth Token Required! The required authorization token is either missing or invalid.",CLIENT_SIDE, E_authTokenRequired);

    public static final UDDIError EX_DELETE_TMODEL_USER_MISMATCH	= new UDDIError(
    		"EX_DELETE_TMODEL_USER_MISMATCH","delete_tModel: User Mismatch! A specified tModel key refers to data not controlled by the user associated with the specified authorization token.",CLIENT_SIDE, E_userMismatch);

    public static final UDDIError EX_DELETE_TMODEL_OPERATOR_MISMATCH	= new UDDIError(
    		"EX_DELETE_TMODEL_OPERATOR_MISMATCH","delete_tModel: Operator Mismatch! A specified tModel key refers to data not controlled by the server.",CLIENT_SIDE, E_operatorMismatch);

    /**
     * The list-level and key-level checks from here to EX_TMODEL_KEY_LIST_IS_BAD all carry 10210.
     * Only the key and the message tell an empty list, a blank key and an unknown key apart.
     */
    public static final UDDIError EX_EMPTY_BUSINESS_KEY_LIST	= new UDDIError(
    		"EX_EMPTY_BUSINESS_KEY_LIST","BusinessKeys' list is empty. At least one businessKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BLANK_BUSINESS_KEY	= new UDDIError(
    		"EX_BLANK_BUSINESS_KEY","The required parameter businessKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

	/**
	 * No %s placeholder is substituted by this class. getErrorMessage and toString return the
	 * template text as it was given.
	 */
	public static final UDDIError EX_BUSINESS_KEY_TOO_LONG	= new UDDIError(
			"EX_BUSINESS_KEY_TOO_LONG","The businessKey given was too long.  A valid businessKey must contain %s characters.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_EMPTY_SERVICE_KEY_LIST	= new UDDIError(
    		"EX_EMPTY_SERVICE_KEY_LIST","ServiceKeys' list is empty. At least one serviceKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BLANK_SERVICE_KEY	= new UDDIError(
    		"EX_BLANK_SERVICE_KEY","The required parameter serviceKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * Its key text is "EX_BLANK_SERVICE_KEY", the same as EX_BLANK_SERVICE_KEY's, so getErrorKey
     * returns the same text for both. Only the message differs.
     */
    public static final UDDIError EX_MISSING_SERVICE_KEY	= new UDDIError(
    		"EX_BLANK_SERVICE_KEY","The required attribute serviceKey is missing.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BLANK_TMODEL_KEY	= new UDDIError(
    		"EX_BLANK_TMODEL_KEY","The required attribute tModelKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD	= new UDDIError(
    		"EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD","At least one of the serviceKey values passed did not match with any known serviceKey values. No partial results will be returned.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * Reported as invalid key 10210 like the other list errors. Its message is the only part that
     * mentions hostingRedirector.
     */
    public static final UDDIError EX_NESTED_HOSTING_REDIRECTOR	= new UDDIError(
    		"EX_NESTED_HOSTING_REDIRECTOR","At least one of the hostingRedirector values references a bindingTemplate that itself contains a hostingRedirector value. No partial results will be returned.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_EMPTY_BINDING_KEY_LIST	= new UDDIError(
    		"EX_EMPTY_BINDING_KEY_LIST","BindingKeys' list is empty. At least one bindingKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BLANK_BINDING_KEY	= new UDDIError(
    		"EX_BLANK_BINDING_KEY","The required parameter bindingKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BUSINESS_BINDING_KEY_LIST_IS_BAD	= new UDDIError(
    		"EX_BUSINESS_BINDING_KEY_LIST_IS_BAD","At least one of the bindingKey values passed did not match with any known bindingKey values. No partial results will be returned.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * The get_businessDetail instances repeat the generic key-list errors above with a prefixed
     * message and their own key. Number, side and detail flag are identical.
     */
    public static final UDDIError EX_GET_BUSINESS_DETAIL_DUPLICATE_BUSINESS_KEY	= new UDDIError(
    		"EX_GET_BUSINESS_DETAIL_DUPLICATE_BUSINESS_KEY","get_businessDetail: the list of businessKeys has a duplicate businessKey.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_BUSINESS_KEY_LIST_IS_BAD	= new UDDIError(
    		"EX_BUSINESS_KEY_LIST_IS_BAD","At least one of the businessKey values passed did not match with any known businessKey values. No partial results will be returned.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_GET_BUSINESS_DETAIL_EMPTY_BUSINESS_KEY_LIST	= new UDDIError(
    		"EX_GET_BUSINESS_DETAIL_EMPTY_BUSINESS_KEY_LIST","get_businessDetail: empty list of businessKey. At least one businessKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_GET_BUSINESS_DETAIL_BLANK_BUSINESS_KEY	= new UDDIError(
    		"EX_GET_BUSINESS_DETAIL_BLANK_BUSINESS_KEY","get_businessDetail: required parameter businessKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_GET_SERVICE_DETAIL_EMPTY_SERVICE_KEY_LIST	= new UDDIError(
    		"EX_GET_SERVICE_DETAIL_EMPTY_SERVICE_KEY_LIST","get_serviceDetail: empty list of serviceKey. At least one serviceKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_GET_SERVICE_DETAIL_BLANK_SERVICE_KEY	= new UDDIError(
    		"EX_GET_SERVICE_DETAIL_BLANK_SERVICE_KEY","get_serviceDetail: required parameter serviceKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);


    public static final UDDIError EX_GET_BINDING_DETAIL_EMPTY_BINDING_KEY_LIST	= new UDDIError(
    		"EX_GET_BINDING_DETAIL_EMPTY_BINDING_KEY_LIST","get_bindingDetail: empty list of bindingKey. At least one bindingKey required.",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError EX_GET_BINDING_DETAIL_BLANK_BINDING_KEY	= new UDDIError(
    		"EX_GET_BINDING_DETAIL_BLANK_BINDING_KEY","get_bindingDetail: required parameter bindingKey is blank.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * One of the six SERVER_SIDE instances. toString starts with "Server: E_fatalError(10500) - ".
     */
    public static final UDDIError EX_SQL_SERVER_FATAL_ERROR	= new UDDIError(
    		"EX_SQL_SERVER_FATAL_ERROR","SQL Server: fatal error!",SERVER_SIDE, E_fatalError);

    /**
     * Also SERVER_SIDE with 10500. It prints the same prefix as EX_SQL_SERVER_FATAL_ERROR and
     * differs only in key and message.
     */
    public static final UDDIError EX_DPI_FATAL_ERROR_NO_MEMORY	= new UDDIError(
    		"EX_DPI_FATAL_ERROR_NO_MEMORY","UDDI DPI: memory allocation problem!",SERVER_SIDE, E_fatalError);

    public static final UDDIError EX_TMODEL_KEY_LIST_IS_BAD	= new UDDIError(
    		"EX_TMODEL_KEY_LIST_IS_BAD","At least one of the tModelKey values passed did not match with any known tModelKey values. No partial results will be returned.",CLIENT_SIDE, E_invalidKeyPassed);

    /**
     * The key text passed is "EX_BUSINESS_ENTITY_INVALID_BUSINESS_KEY", not the field name, so
     * getErrorKey returns that text.
     */
    public static final UDDIError EX_BUSINESS_ENTITY_BUSINESS_KEY_MISSING	= new UDDIError(
    		"EX_BUSINESS_ENTITY_INVALID_BUSINESS_KEY", "business_entity: A businessEntity was passed without a businessKey.  A business key is required.",CLIENT_SIDE, E_invalidKeyPassed);
    
    public static final UDDIError EX_BUSINESS_ENTITY_OPERATOR_MISSING	= new UDDIError(
    		"EX_BUSINESS_ENTITY_OPERATOR_MISSING", "business_entity: A businessEntity was passed without an operator.  An operator is required.",CLIENT_SIDE, E_operatorMismatch);
    
    public static final UDDIError EX_BUSINESS_ENTITY_AUTHORIZED_NAME_MISSING	= new UDDIError(
    		"EX_BUSINESS_ENTITY_AUTHORIZED_NAME_MISSING", "business_entity: A businessEntity was passed without an authorizedName.  An authorizedName is required.",CLIENT_SIDE, E_userMismatch);
    
    public static final UDDIError EX_BUSINESS_ENTITY_NAME_MISSING	= new UDDIError(
    		"EX_BUSINESS_ENTITY_NAME_MISSING", "business_entity: A businessEntity was passed without an name.  A name is required.",CLIENT_SIDE, E_fatalError);

    /**
     * SERVER_SIDE, while its neighbour EX_BUSINESS_SERVICES_CHILD_MISSING is CLIENT_SIDE. Both
     * carry 10500.
     */
    public static final UDDIError EX_BUSINESS_SERVICES_PARENT_MISSING = new UDDIError(
   			"EX_BUSINESS_SERVICES_PARENT_MISSING", "business_services: BusinessServices needs parent BusinessEntity",SERVER_SIDE,E_fatalError);
        
    public static final UDDIError EX_BUSINESS_SERVICES_CHILD_MISSING = new UDDIError(
   			"EX_BUSINESS_SERVICES_CHILD_MISSING", "business_services: missing required element or attribute",CLIENT_SIDE,E_fatalError);
    
    public static final UDDIError EX_USE_TYPE_INVALID_VALUE	= new UDDIError(
    		"EX_USE_TYPE_INVALID_VALUE", "use_type: The value in the useType field is either missing or invalid ",CLIENT_SIDE, E_fatalError);
    
    /**
     * The 255-character figure exists only in the message text. Nothing in this class measures a
     * length.
     */
    public static final UDDIError EX_USE_TYPE_VALUE_TOO_LONG = new UDDIError(
    		"EX_USE_TYPE_VALUE_TOO_LONG", "use_type:  The value in the useType field is too long.  The value must be less than 255 characters",CLIENT_SIDE, E_fatalError);
    
    /**
     * Same side, number and 255-character wording as EX_USE_TYPE_VALUE_TOO_LONG. Its message also
     * begins with "use_type:".
     */
    public static final UDDIError EX_DISCOVERY_URL_VALUE_TOO_LONG = new UDDIError(
    		"EX_DISCOVERY_URL_VALUE_TOO_LONG", "use_type:  The value in the discoveryURL is too long.  The value must be less than 255 characters",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_KEY_NAME_INVALID_VALUE	= new UDDIError(
    		"EX_KEY_NAME_INVALID_VALUE", "key_name:  the value supplied for the key_name attribute is invalid",CLIENT_SIDE, E_fatalError);

    public static final UDDIError EX_KEY_VALUE_INVALID_VALUE	= new UDDIError(
    		"EX_KEY_VALUE_INVALID_VALUE", "key_value:  the value supplied for the key_value attribute is invalid",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_NAME_IS_EMPTY	= new UDDIError(
    		"EX_NAME_IS_EMPTY", "name: Name may not be empty.",CLIENT_SIDE, E_fatalError);

    /**
     * Same message as EX_NAME_IS_EMPTY, but with SERVER_SIDE and the key "EX_NAME_IS_BLANK".
     */
    public static final UDDIError EX_NAME_IS_EMPTY_SERVER = new UDDIError(
    		"EX_NAME_IS_BLANK", "name: Name may not be empty.",SERVER_SIDE, E_fatalError);

    /**
     * The side is Client even though the message begins "Server Error". toString prints "Client:
     * E_nameTooLong(10020) - Server Error name: ...".
     */
    public static final UDDIError EX_NAME_TOO_LONG	= new UDDIError(
    		"EX_NAME_TOO_LONG", "Server Error name: Name Too Long! The specified name exceeds the server's maximum name length.",CLIENT_SIDE, E_nameTooLong);
    
    /**
     * Carries 10210, the invalid-key number, and keeps its %s as literal text.
     */
    public static final UDDIError EX_DESCRIPTION_TOO_LONG	= new UDDIError(
    		"EX_DESCRIPTION_TOO_LONG", "The description given was too long.  A valid description must contain no more than %s characters.",CLIENT_SIDE, E_invalidKeyPassed);
    
    public static final UDDIError EX_XML_LANG_IS_EMPTY	= new UDDIError(
    		"EX_XML_LANG_IS_EMPTY", "xml:lang may not be empty unless element is the first one in the list.",CLIENT_SIDE, E_fatalError);

    public static final UDDIError EX_TMODEL_KEY_MISSING	= new UDDIError(
    		"EX_TMODEL_KEY_MISSING", "tModelKey: the tModelKey passed was empty.  The tModelKey attribute must contain a tModelKey.",CLIENT_SIDE, E_fatalError);
    
    /**
     * The key text has a single underscore after "EX", while the field name has two, so
     * getErrorKey returns "EX_KEYED_REFERENCE_TMODEL_KEY_MISSING".
     */
    public static final UDDIError EX__KEYED_REFERENCE_TMODEL_KEY_MISSING	= new UDDIError(
    		"EX_KEYED_REFERENCE_TMODEL_KEY_MISSING", "keyedReference: a tModelKey is required in the keyedReference structure.",CLIENT_SIDE, E_fatalError);

    public static final UDDIError EX_KEYED_REFERENCE_KEY_NAME_MISSING	= new UDDIError(
    		"EX_KEYED_REFERENCE_KEY_NAME_MISSING", "keyedReference: a keyName is required in the keyedReference structure.",CLIENT_SIDE, E_fatalError);

    public static final UDDIError EX_KEYED_REFERENCE_KEY_VALUE_MISSING	= new UDDIError(
    		"EX_KEYED_REFERENCE_KEY_VALUE_MISSING", "keyedReference: a keyValue is required in the keyedReference structure.",CLIENT_SIDE, E_fatalError);

    /**
     * Two %s placeholders, in the order structure name then element name going by the wording.
     * getErrorMessage returns them unfilled.
     */
    public static final UDDIError EX_EMPTY_LANG_NOT_FIRST = new UDDIError(
    		"EX_EMPTY_LANG_NOT_FIRST", "%s:  a %s with no language specified must be given first.",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_LANG_SPECIFIER_MISSING = new UDDIError(
    		"EX_LANG_SPECIFIER_MISSING", "%s:  a %s was given without a language specification",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_MISSING_ELEMENT = new UDDIError(
    		"EX_MISSING_ELEMENT", "%s: The element %s has not been specified although it is a required element for this structure.",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_MISSING_VALUE = new UDDIError(
    		"EX_MISSING_VALUE", "%s: The value has not been specified although it is required.",CLIENT_SIDE, E_fatalError);
    
    /**
     * EX_VALUE_TO_LONG and EX_VALUE_TO_SHORT share 10500 and three placeholders each. They differ
     * only in key and in "shorter" versus "longer".
     */
    public static final UDDIError EX_VALUE_TO_LONG = new UDDIError(
    		"EX_VALUE_TO_LONG", "%s: The length of the value %s is required to be shorter than %s characters",CLIENT_SIDE, E_fatalError);
    
    public static final UDDIError EX_VALUE_TO_SHORT = new UDDIError(
    		"EX_VALUE_TO_SHORT", "%s: The length of the value %s is required to be longer than %s characters",CLIENT_SIDE, E_fatalError);
 
    /**
     * Uses 10050, so it reports E_unsupported rather than E_fatalError like the neighbouring
     * structure errors.
     */
    public static final UDDIError EX_UNSUPPORTED_IN_V1 = new UDDIError(
    		"EX_UNSUPPORTED_IN_V1", "%s:  %s is not supported in version 1.0 of UDDI.",CLIENT_SIDE, E_unsupported);
    
    public static final UDDIError EX_REPEATED_ELEMENT = new UDDIError(
    		"EX_REPEATED_ELEMENT", "%s:  The %s element has more than one entry for the language specification %s.",CLIENT_SIDE, E_fatalError);
    
    /**
     * Carries 10500, not the invalid-key number 10210, so getErrorCode reports "E_fatalError" for
     * a key that was not found.
     */
    public static final UDDIError EX_KEY_NOT_FOUND = new UDDIError(
    		"EX_KEY_NOT_FOUND", "Key Not Found:  %s.",CLIENT_SIDE, E_fatalError);

    /**
     * All three bindingKey attribute errors carry 10210. Only the too-long variant has a quoted %s
     * placeholder.
     */
    public static final UDDIError EX_ATTR_BINDING_KEY_IS_EMPTY = new UDDIError(
    "EX_ATTR_BINDING_KEY_IS_EMPTY", "The required bindingKey attribute may not be empty.",CLIENT_SIDE, E_invalidKeyPassed);
    
    public static final UDDIError EX_ATTR_BINDING_KEY_IS_TOO_SHORT = new UDDIError(
    "EX_ATTR_BINDING_KEY_IS_TOO_SHORT", "The bindingKey attribute is too short (or empty).",CLIENT_SIDE, E_invalidKeyPassed);
    
    public static final UDDIError EX_ATTR_BINDING_KEY_IS_TOO_LONG = new UDDIError(
    "EX_ATTR_BINDING_KEY_IS_TOO_LONG", "The bindingKey attribute \"%s\" is too long.",CLIENT_SIDE, E_invalidKeyPassed);
    
    /**
     * Each *_TEMPLATE instance has one %s after a fixed prefix and takes the number of the
     * matching error: fatal 10500, language 10060, invalid key 10210, invalid value 20200.
     */
    public static final UDDIError ERR_FATAL_TEMPLATE = new UDDIError(
    "ERR_FATAL_TEMPLATE", "Fatal: %s",CLIENT_SIDE, E_fatalError);

    public static final UDDIError ERR_LANGUAGE_TEMPLATE = new UDDIError(
    "ERR_LANGUAGE_TEMPLATE", "Language Error: %s",CLIENT_SIDE, E_languageError);

    public static final UDDIError ERR_INVALIDKEYPASSED_TEMPLATE = new UDDIError(
    "ERR_INVALIDKEYPASSED_TEMPLATE", "Invalid key passed: %s",CLIENT_SIDE, E_invalidKeyPassed);

    public static final UDDIError ERR_INVALIDVALUE_TEMPLATE = new UDDIError(
    "ERR_INVALIDVALUE_TEMPLATE", "Invalid value: %s",CLIENT_SIDE, E_invalidValue);
    
	/**
	 * Client side with 10050, so an unknown function prints as "Client: E_unsupported(10050) - API
	 * function ...".
	 */
	public static final UDDIError ERR_UNKNOWN_API_FUNCTION = new UDDIError(
			"ERR_UNKNOWN_API_FUNCTION", "API function \"%s\" unknown !",CLIENT_SIDE, E_unsupported);
	
	public static final UDDIError ERR_UNKNOWN_TAG = new UDDIError(
			"ERR_UNKNOWN_TAG", "Request contains unexpected or unknown XML element : \"%s\"",CLIENT_SIDE,E_fatalError);

	/**
	 * Same key text and message as ERR_UNKNOWN_TAG. The only difference is hasDetail set to false,
	 * which marks it as a SOAP fault.
	 */
	public static final UDDIError ERR_UNKNOWN_TAG_SOAP = new UDDIError(
			"ERR_UNKNOWN_TAG_SOAP", "Request contains unexpected or unknown XML element : \"%s\"",CLIENT_SIDE,E_fatalError,false);

	/**
	 * One of the six instances built with hasDetail false, yet its side is Client. It holds three
	 * placeholders.
	 */
	public static final UDDIError ERR_INVALID_NAMESPACE = new UDDIError(
	"ERR_INVALID_NAMESPACE", "Request contains invalid namespace \"%s\" instead of \"%s\" for element or attribute \"%s\"",CLIENT_SIDE,E_fatalError,false);

	/**
	 * The side here is the SOAP fault code MustUnderstand rather than Client or Server, so errSide
	 * does not always hold one of the two side names.
	 */
	public static final UDDIError ERR_SOAP_MUSTUNDERSTAND = new UDDIError(
	"ERR_SOAP_MUSTUNDERSTAND", "SOAP header with attribute mustUnderstand not supported",MUST_UNDERSTAND,E_unsupported,false);
    
	/**
	 * hasDetail false with a Client side and 10050. It differs from ERR_SOAP_MUSTUNDERSTAND only
	 * in side, key and message.
	 */
	public static final UDDIError ERR_SOAP_ACTOR = new UDDIError(
	"ERR_SOAP_ACTOR", "SOAP header with attribute SOAPActor not supported",CLIENT_SIDE,E_unsupported,false);
    
	/**
	 * The side is VersionMismatch, another SOAP fault code standing where Client or Server usually
	 * goes. Like the other SOAP header and envelope errors here, it has no detail.
	 */
	public static final UDDIError ERR_ENV_NAMESPACE = new UDDIError(
	"ERR_ENV_NAMESPACE", "Envelope namespace incorrect",VERSION_MISMATCH,E_unsupported,false);	
    
	/**
	 * The last of the six detail-less instances. Two placeholders: the value, then the attribute
	 * text.
	 */
	public static final UDDIError ERR_ENV_ENCODINGSTYLE = new UDDIError(
	"ERR_ENV_ENCODINGSTYLE", "Request contains incorrect value \"%s\" for attribute encodingStyle : \"%s\"",CLIENT_SIDE,E_unsupported,false);	
    
	/**
	 * Back to the four-argument constructor, so this error and the ones after it have a detail.
	 */
	public static final UDDIError ERR_UNKNOWN_ATTRIBUTE = new UDDIError(
			"ERR_UNKNOWN_ATTRIBUTE", "Request contains unexpected or unknown XML attribute \"%s\" for element \"%s\"",CLIENT_SIDE,E_fatalError);

	/**
	 * Two placeholders: attribute name, then element name.
	 */
	public static final UDDIError ERR_MISSING_ATTRIBUTE = new UDDIError(
			"ERR_MISSING_ATTRIBUTE", "Atribute \"%s\" missing for element \"%s\" in Request",CLIENT_SIDE,E_fatalError);

	public static final UDDIError ERR_MISSING_TAG = new UDDIError(
			"ERR_MISSING_TAG", "Required element \"%s\" missing in \"%s\"",CLIENT_SIDE,E_fatalError);

	/**
	 * The placeholder-free form of ERR_MISSING_TAG, with the same side and number.
	 */
	public static final UDDIError ERR_MISSING_TAG_NOINFO = new UDDIError(
	        "ERR_MISSING_TAG_NOINFO", "Required element missing in Request",CLIENT_SIDE,E_fatalError);

	public static final UDDIError ERR_LIST_ELEMENT = new UDDIError(
	        "ERR_LIST_ELEMENT", "The element \"%s\" was may at most occur once.",CLIENT_SIDE,E_fatalError);

	/**
	 * Same side and number as EX_BLANK_BUSINESS_KEY. Only the key text and the word "empty" in
	 * place of "blank" differ.
	 */
	public static final UDDIError ERR_BLANK_BUSINESS_KEY = new UDDIError(
	    "ERR_BLANK_BUSINESS_KEY", "The required parameter businessKey is empty.",CLIENT_SIDE, E_invalidKeyPassed);

	/**
	 * The service-key counterpart of ERR_BLANK_BUSINESS_KEY, again with 10210.
	 */
	public static final UDDIError ERR_BLANK_SERVICE_KEY = new UDDIError(
        "ERR_BLANK_SERVICE_KEY", "The required parameter serviceKey is empty.",CLIENT_SIDE, E_invalidKeyPassed);

	/**
	 * One of the six SERVER_SIDE instances, carrying 10050.
	 */
	public static final UDDIError ERR_NOT_YET_IMPLEMENTED  = new UDDIError(
        "ERR_NOT_YET_IMPLEMENTED", "API function %s not yet implemented !",SERVER_SIDE, E_unsupported);
	
	/**
	 * The key text is "EX_ACCOUNTVALIDATION", not the field name "ERR_ACCOUNTVALIDATION".
	 */
	public static final UDDIError ERR_ACCOUNTVALIDATION  = new UDDIError(
	        "EX_ACCOUNTVALIDATION","Account validation failed: %s",CLIENT_SIDE,E_fatalError);
	
	/**
	 * No placeholder, so the message is printed exactly as stored.
	 */
	public static final UDDIError ERR_INVALIDVERSION  = new UDDIError(
	        "ERR_INVALIDVERSION","Invalid generic value for namespace",CLIENT_SIDE,E_fatalError);
	
	/**
	 * The four uuid errors for business entity, business service, binding template and tModel all
	 * carry 10210 and one quoted %s.
	 */
	public static final UDDIError ERR_INVALIDBEKEY  = new UDDIError(
	        "ERR_INVALIDBEKEY","Invalid uuid for business entity: \"%s\"",CLIENT_SIDE,E_invalidKeyPassed);

	public static final UDDIError ERR_INVALIDBSKEY  = new UDDIError(
	        "ERR_INVALIDBSKEY","Invalid uuid for business service: \"%s\"",CLIENT_SIDE,E_invalidKeyPassed);

	public static final UDDIError ERR_INVALIDBTKEY  = new UDDIError(
	        "ERR_INVALIDBTKEY","Invalid uuid for binding template : \"%s\"",CLIENT_SIDE,E_invalidKeyPassed);

	public static final UDDIError ERR_INVALIDTMKEY  = new UDDIError(
	        "ERR_INVALIDTMKEY","Invalid uuid for tModel: \"%s\"",CLIENT_SIDE,E_invalidKeyPassed);
	
	/**
	 * Carries E_assertionNotFound, so getError returns 30000. Two placeholders: fromKey then
	 * toKey.
	 */
	public static final UDDIError ERR_ASSERTION_NOT_FOUND  = new UDDIError(
	        "ERR_ASSERTION_NOT_FOUND","Assertion: fromKey=\"%s\" toKey=\"%s\" cannot be identified or appears multiple times.",CLIENT_SIDE,E_assertionNotFound);

	public static final UDDIError ERR_INVALID_FIND_QUALIFIER  = new UDDIError(
	"ERR_INVALID_FIND_QUALIFIER","The findQualifier value passed is unrecognized: %s",CLIENT_SIDE,E_unsupported);

	/**
	 * Two placeholders, qualifier then version. It shares its key text with
	 * ERR_INVALID_FIND_QUALIFIER.
	 */
	public static final UDDIError ERR_INVALID_FIND_QUALIFIER_IN_VERSION  = new UDDIError(
	        "ERR_INVALID_FIND_QUALIFIER","The findQualifier: %s is not supported in version %s of UDDI.",CLIENT_SIDE,E_unsupported);

	/**
	 * Three placeholders: the two qualifiers, then what the combination was used for.
	 */
	public static final UDDIError ERR_COMB_OF_FIND_QUALIFIERS  = new UDDIError(
		        "ERR_INVALID_FIND_QUALIFIER","Combination of findQualifiers: %s and %s is not allowed for %s.",CLIENT_SIDE,E_unsupported);

	/**
	 * The key text, "ERR_SERVICE_SUBSET_NOT_ALLOWED", has an underscore the field name lacks.
	 */
	public static final UDDIError ERR_SERVICESUBSET_NOT_ALLOWED  = new UDDIError(
			        "ERR_SERVICE_SUBSET_NOT_ALLOWED","serviceSubset qualifier is not allowed unless a categoryBag is provided.",CLIENT_SIDE,E_unsupported);

	/**
	 * The two encoding errors ERR_UNKNOWN_MIME_TYPE and ERR_NO_CHAR_ENCODING carry 10500 and no
	 * placeholders. ERR_FALSE_ENCODING_CONTENTTYPE adds two.
	 */
	public static final UDDIError ERR_UNKNOWN_MIME_TYPE  = new UDDIError(
			"ERR_UNKNOWN_MIME_TYPE","request contains unknown MIME type.",CLIENT_SIDE,E_fatalError);

	public static final UDDIError ERR_NO_CHAR_ENCODING  = new UDDIError(
			"ERR_NO_CHAR_ENCODING","request contains no character encoding.",CLIENT_SIDE,E_fatalError);

	public static final UDDIError ERR_FALSE_ENCODING_CONTENTTYPE  = new UDDIError(
			"ERR_FALSE_ENCODING_CONTENTTYPE","The character encoding should be \"%s\" and content type \"%s\".",CLIENT_SIDE,E_fatalError);
	
	/**
	 * Same number as EX_NAME_TOO_LONG but a one-placeholder template, "Name too long: %s".
	 */
	public static final UDDIError ERR_NAME_TOO_LONG = new UDDIError(
			"ERR_NAME_TOO_LONG", "Name too long: %s",CLIENT_SIDE,E_nameTooLong);
	
	/**
	 * toString gives "Server: E_busy(10400) - Sorry the service is temporarily unavailable. Please
	 * try again later".
	 */
	public static final UDDIError ERR_SYSTEM_IS_UNAVAILABLE = new UDDIError(
			"ERR_SYSTEM_IS_UNAVAILABLE", "Sorry the service is temporarily unavailable. Please try again later",SERVER_SIDE, E_busy);
	
/****************************************/
/* UDDI Error implementation      */
/****************************************/

    /**
	 * UDDIError constructor
	 * @param errorKey String
	 * @param errorMsg String
	 * @param errorSide String
	 * @param errorNo int
	 */
	public UDDIError(String errorKey, String errorMsg, String errorSide,int errorNo) {
		// Every error built through this constructor has a detail. Only the five-argument form
		// with false marks a SOAP fault.
		this(errorKey,errorMsg,errorSide,errorNo,true);
	}


	/**
	 * UDDIError constructor (for SOAP faults)
	 * @param errorKey String
	 * @param errorMsg String
	 * @param errorSide String
	 * @param errorNo int
	 */
	public UDDIError(String errorKey, String errorMsg, String errorSide,int errorNo,boolean hasDetail) {
		// A null errorKey or errorMsg throws NullPointerException from trim in the setters below.
		// errorSide may be null.
		setErrorKey(errorKey);
		// Key and message are set before the side and number. If either of them is null, the
		// constructor throws before any later field is set.
		setErrorMessage(errorMsg);
		setErrorSide(errorSide);
		// setError also derives errCode from the number. For example, 10210 yields
		// "E_invalidKeyPassed".
		setError(errorNo);
		// Stored last. None of the earlier setters reads the flag.
		setErrorHasDetail(hasDetail);
	}
	
	/**
	 * Only the flag changes; key, message, side, number and code stay as they are. A Client-side
	 * error can therefore be detail-less, as ERR_SOAP_ACTOR is.
	 */
	public void setErrorHasDetail(boolean hasDetail){
		this.errHasDetail = hasDetail;
	}
	
	/**
	 * False for the six instances built with the five-argument constructor and false. True for all
	 * others, unless setErrorHasDetail changed it.
	 */
	public boolean getErrorHasDetail(){
		return this.errHasDetail;
	}
	
	
    
	/**
	 * set error key 
	 * @param errorKey String
	 */
	public void setErrorKey(String errorKey) {
		// A null argument throws NullPointerException, and the key is stored trimmed.
		this.errKey = errorKey.trim();
	}

	/**
	 * get error key 
	 * @return String 
	 */
	public String getErrorKey() {
		// Never null after construction, since setErrorKey throws on null instead of storing it.
		return this.errKey;
	}

	/**
	 * set error number
	 * @param errorNo int
	 */
	public void setError(int errorNo) {
		// Any int is accepted, including negatives. setError(42), for example, keeps 42, so
		// toString prints "E_fatalError(42)".
		this.errNo = errorNo;
		// The code is recomputed on every call, so the number replaces any code given earlier
		// through setErrorCode. A number with no case in getErrorCodeAsString gives
		// "E_fatalError".
		this.errCode = getErrorCodeAsString(errorNo);
	}

	/**
	 * get error number (int as defined above)
	 * @return int
	 */
	public int getError() {
		// Returns the stored number, even when setErrorCode has since replaced the code.
		return this.errNo;
	}
    
	/**
	 * set error code (string)
	 * @param errorCode String
	 */
	public void setErrorCode(String errorCode) {
		// This overrides the code derived from the number only until the next setError. getError
		// still returns the old number, so code and number can then disagree. A null argument
		// throws NullPointerException.
		this.errCode = errorCode.trim();
	}
	
	/**
	 * get error code (as string) as defined in UDDI specification
	 * @return String
	 */
	public String getErrorCode() {
		// Derives the code from errNo when none is stored. With errNo still at its initial -1,
		// this gives "E_fatalError".
		if (null == this.errCode) {
			this.errCode = getErrorCodeAsString(this.errNo);
		}
		// toString calls this method too, so the printed code always matches what getErrorCode
		// returns.
		return this.errCode;
	}
	
	/**
	 * set error message
	 * @param errorMsg String
	 */
	public void setErrorMessage(String errorMsg) {
		// Trimming drops the trailing blank most EM_ texts end with. EM_invalidCompletionStatus,
		// "... recognized : ", is stored as "... recognized :". A null argument throws
		// NullPointerException.
		this.errMsg = errorMsg.trim();
	}

	/**
	 * get error message 
	 * @return String error message
	 */
	public String getErrorMessage() {
		// Returns the trimmed text with any %s placeholders still in it.
		return this.errMsg;
	}

	/**
	 * set side (Client or Server) where error happened
	 * @param errorSide String
	 */
	public void setErrorSide(String errorSide) {
		// Null is accepted here, unlike key and message. toString then prints "null" as the side.
		if (errorSide!=null){
			// A side passed as " Client " is stored as "Client".
			this.errSide = errorSide.trim();
		} else {
			this.errSide = null;
		}
	}
	
	/**
	 * get side (Client or Server) where error happened
	 * @return String error side (client or server)
	 */
	public String getErrorSide() {
		// May return null, or one of the SOAP fault codes instead of a side name.
		return this.errSide;
	}
	
	/**
	 * get string (printable) representation of UDDI error
	 * @return String UDD Error as String
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		// Produces text such as "Client: E_invalidKeyPassed(10210) - The uuid_key value passed did
		// not match with any known key values." A null side or message is appended as the word
		// "null".
		str.append(errSide).append(": ").append(getErrorCode()).append("(").append(errNo).append(") - ").append(errMsg); 
		// Every call builds a new string from the current field values, so changes made through
		// the setters appear in later output.
		return (str.toString());
	}
	
	/**
	 * get error code as defined in UDDI specification for a given error number (int)
	 * @param errno int
	 * @return String error code (as string)
	 */
	 static public String getErrorCodeAsString(int errno) {
    	// Each case label must be a distinct compile-time constant, so two switched E_ values that
    	// are equal would stop this class from compiling. The returned strings match the ES_ names
    	// of the same errors.
    	switch(errno) {
    		case 0: return "E_success";
    		// The cases use the constants by name, so changing the value of an E_ constant
    		// automatically changes which number maps to the string.
    		case E_accountLimitExceeded: return "E_accountLimitExceeded";
    		case E_authTokenExpired: return "E_authTokenExpired";
    		case E_authTokenRequired: return "E_authTokenRequired";
    		case E_busy: return "E_busy";
    		case E_categorizationNotAllowed: return "E_categorizationNotAllowed";
    		case E_fatalError: return "E_fatalError";
    		case E_invalidCategory: return "E_invalidCategory";
    		case E_invalidKeyPassed: return "E_invalidKeyPassed";
    		case E_invalidURLPassed: return "E_invalidURLPassed";
    		case E_keyRetired: return "E_keyRetired";
    		case E_languageError: return "E_languageError";
    		case E_nameTooLong: return "E_nameTooLong";
    		case E_operatorMismatch: return "E_operatorMismatch";
    		case E_tooManyOptions: return "E_tooManyOptions";
    		case E_unknownUser: return "E_unknownUser";
    		case E_unrecognizedVersion: return "E_unrecognizedVersion";
    		case E_unsupported: return "E_unsupported";
    		case E_userMismatch: return "E_userMismatch";
    		case E_assertionNotFound: return "E_assertionNotFound";
    		case E_invalidProjection: return "E_invalidProjection";
    		case E_invalidCompletionStatus: return "E_invalidCompletionStatus";
    		case E_invalidValue: return "E_invalidValue";
    		case E_messageTooLarge: return "E_messageTooLarge";
    		case E_publisherCancelled: return "E_publisherCancelled";
    		case E_requestDenied: return "E_requestDenied";
    		case E_secretUnknown: return "E_secretUnknown";
    		case E_valueNotAllowed: return "E_valueNotAllowed";
    		case E_requestTimeout: return "E_requestTimeout";
    		case E_unvalidatable: return "E_unvalidatable";
    		// The literal 259 comes through the constant, so this case returns
    		// "E_replicationRequestDenied" for 259.
    		case E_replicationRequestDenied: return "E_replicationRequestDenied";
    		case E_custodyViolation: return "E_custodyViolation";
    	}
    	// Any number without a case above ends up here. So a newly added E_ constant also needs
    	// its own case, or its code string reads "E_fatalError".
    	return "E_fatalError";
	}

    /*
     * rethrows runtime exceptions, wraps any other throwable in a RuntimeException
     */
    
	public static void dothrow(Throwable t) {
    	// For a non-null t this method never returns normally. Because it is void, the compiler
    	// does not know that, so callers still need their own return or throw after the call. M is
    	// the source label passed to both logger calls.
    	String M = "UDDIError.dothrow(Throwable t)";
    	// A null throwable is ignored and the method simply returns.
    	if (t == null) {
    		// Nothing is logged for a null throwable.
    		return;
    	}
    	
    	// The first logger call, made for every non-null throwable before its type is checked.
    	Logger.DEFAULT.throwing(M,null,t);	
    	// Runtime exceptions are rethrown unchanged after the first log call, so only other
    	// throwables reach the CONSOLE call below.
    	if (t instanceof RuntimeException) {
    		// The same object is rethrown, so its type and stack trace are kept and callers can
    		// still catch the specific RuntimeException subclass.
    		throw (RuntimeException)t;
    	}
    	
    	// Reached for checked exceptions and also for Errors, since neither is a RuntimeException.
    	Logger.CONSOLE.throwing(M,null,t);
    	// The new exception carries t only as text, "got " followed by t.toString(). t is not
    	// attached as its cause; the throwable object itself goes only to the two logger calls
    	// above.
    	throw new RuntimeException( new StringBuffer().append("got ").append(t.toString()).toString());
    	
    }
/****************************************/
/* UDDI Error implementation      END   */
/****************************************/



}
