/*
 * Models the authToken response. The token constructor stores the given token as the authInfo
 * child. The no-argument constructor only increments a class-wide count of generated tokens.
 */
package com.sap.uddi.element.response;

public class AuthTokenResponse extends AbstractResponse {

	static int numberOfGeneratedAuthToken = 0;
	static Class authTokenResponseClass;
	
	public AuthTokenResponse()  {
		tag = "authToken";
		String PREFIX = "hardcoded";
		
		int n = 0;
		// The lock is the class object, loaded by name on first use. All instances therefore lock
		// the same object, and concurrent constructors increment the counter one at a time.
		synchronized ((authTokenResponseClass == null) ? (authTokenResponseClass = classForName("com.sap.uddi.element.response.AuthTokenResponse")) : authTokenResponseClass)
		{
			n = numberOfGeneratedAuthToken++;
		}
	}

	public AuthTokenResponse(String token) {
		tag = "authToken";
		setSimpleChildValue("authInfo", token);
	}
	
	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, keeping the same
	 * message.
	 */
	static Class classForName(String className) {
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
