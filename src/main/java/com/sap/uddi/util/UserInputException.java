package com.sap.uddi.util;

/*
    UserInputException provides a trivial wrapper for UDDIException;
    it doesn't modify its behaviour. It signals validation errors on inputs.
 */
public class UserInputException extends UDDIException {

	public UserInputException(UDDIError error		){ super(error);						}

	public UserInputException(UDDIError error, String msg) { super(error, msg); 			}

	/**
	 * Messages without an error code use EX_fatalError. A null or empty msg adds no parameter.
	 */
	public UserInputException(String msg) {	super(UDDIError.EX_fatalError,msg);				} 

	/* Like UserInputException(String msg), but also sets the detail flag. */
	public UserInputException(String msg, boolean hasDetail){ 
		super(UDDIError.EX_fatalError,msg);						
		// Set after super, so it overrides the flag taken from the error.
		setErrorHasDetail(hasDetail);												
	}
	
    public UserInputException(UDDIError newError, String[] newParams){
        super(newError, newParams);
	}

	
} // class UserInputException
