package com.sap.uddi.server;

import com.sap.engine.interfaces.webservices.uddi.UDDIServerAdmin;
import com.sap.uddi.element.main.Account;
import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.html.HtmlRequest;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIUtil;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Class SecurityManager deals with security issues...
 * 
 * verify SSL requirements for secure APIs
 * extract and interpret X.509 client certificates
 * user authentication and authorization
 *
 */
public class SecurityManager {
	
	static final String DENIED_SSL_REQUIRED    = "SSL is mandatory for this request"; 
	static final String DENIED_NO_CLIENT_CERT  = "Client must provide a valid X.509 certificate";
	static final String DENIED_BAD_CLIENT_CERT = "X.509 client certificate must be a valid SAP-SSO cert";
	static final String DENIED_NOT_ADMIN       = "No Administrator account defined for user ";
	static final String DENIED_REPLICATION     = "No UDDI Operator defined in Replication Configuration with this client cert "; 
	
	private static CertInfo ownCert = null;
	
	/** Check if current request has the right security level to access current 
	 *  URL. At this point, only the called URL is known, not the user (it can
	 *  not be deduced from the context path).
	 *	checks:
	 *  - uddi APIs: if it needs SSL 
	 *  - console and other HTML pages
	 *  
	 *  Returns null if no problem, else textual description of the failure 
	 *  
	 *  
     *  @param req servlet request
     */
    public static String checkUrlSecurity(HttpServletRequest req) {
        String errmsg;
        //At the "entry point" level, security analysis of the URL is only possible if we rely
		//on the URI prefix specified by ServerConfiguration.
		boolean soapApi = "POST".equals(req.getMethod());
		int apiId = -1;
		if (soapApi) {
			// Any POST is treated as a SOAP API call, and only the first API set mapped to the URI
			// decides the security level.
			int[] apiSets = Server.getApiSetsForURI(UDDIUtil.getRequestPathInfo(req)); 
			if (apiSets != null && apiSets.length > 0) {
			    apiId = apiSets[0];
			}				    					    			
		} else {
			apiId = HtmlRequest.getHtmlServiceIdForURI(UDDIUtil.getRequestPathInfo(req));
		}
        
		// An unmapped URI is refused rather than let through, so every served URL must be known to
		// Server or HtmlRequest.
		if (apiId == -1) {
		    errmsg = "SecurityManager: unable to check URL security, can not figure an API or HTML service out of: " + req.getRequestURI();
		    Logger.PROBLEM_LOG.error(errmsg);
		    return errmsg;
		}
		
		// An id that isaSecureAPI does not know throws IllegalArgumentException out of this method
		// instead of returning a message.
		if (!isaSecureAPI(apiId)) {
            return null; //no extra conditions for insecure APIs : no SSL, no client cert required
        }
		
		// Only secure APIs reach this check; plain http is accepted for them only when
		// debug.allow.http is set.
		if (!"https".equals(req.getScheme()) && ! Server.getBooleanProperty("debug.allow.http")) {
			Logger.UDDI_LOG.info("An attempt was made to use a secure API over http: " + req.getRequestURI());
			return DENIED_SSL_REQUIRED;
		}
		
		// APIs 1 and 6 still need https but no client certificate.
		if (apiId == 1 || apiId == 6) {
		    return null; //exception for these 2 APIs : no need for a client cert
		}
		
		//Here we only deal with secure APIs (with https)
		
		CertInfo clientCert = new CertInfo(req);
		// A null or blank issuer means the request carried no usable client certificate.
		if (clientCert.getIssuer() == null || clientCert.getIssuer().trim().length() == 0) {
			return DENIED_NO_CLIENT_CERT; 
		}
		
		return clientCert.isAuthorizedForAPI(apiId);
    }
    
	/** Is this API a secure one (SSL required)
	 *  
	 *  @param api id
	 *  @return true if this api must be called over https, false if http access is allowed
	 *  
	 *  @exception IllegalArgumentException if the id is not a known API id
	 */
    public static boolean isaSecureAPI(int api) throws IllegalArgumentException {
		switch(api) {
			case 4:
			case 5:
			case 3:
			case 1:
			case 2:
			case 6:
			case 101:
					return true;   
			case 0:
			case 100:
			case 102:
			case 103:
					return false; //at this point, we still allow http access
			default: 
				throw new IllegalArgumentException("Unknown API Id:"+api);
		}
	}
    
    /** Is there a user account with this id and the right authorization for admin API
     *  
     *  @param trans sql transaction
     *  @param userId short name of principal to check
     *  @return true if we have a record with User_Id=userID, User_Active=true and User_admin=true
     */
    public static boolean hasValidAdminAccount(SqlTransaction trans, String userId) {
        Account acc = null;
        try {
            // The name is lowercased, so the lookup ignores case. An SQL error is treated the same
            // as a missing account, and access is denied.
            acc = AccountDBHelper.load(trans, userId.toLowerCase());
        } catch (SQLException sqle) {
            return false;
        }
        if (acc == null) {
            return false;
        }
        return (acc.isActive() && acc.isAdmin());
    }
    
    /** Get the certificate for the key pair that this Registry has, using information from the
	 *  local KeyStore.
	 *  	uses properties:
	 *	 	     keystore.path
	 *	 	     keystore.password
	 *	 	     keystore.type   
	 *  	these are used to open the keystore that contains the server's certificates
	 */
	public static CertInfo getOurOwnCert() {
	    // ownCert stays null when loading fails, so every later call tries again and may still
	    // return null.
	    if (ownCert == null) {
	        initOwnCertInfo();
	    }
	    return ownCert;
	}
	
	private static synchronized void initOwnCertInfo() {
		 String password = Server.getRawProperty("keystore.password");
         String ktype    = Server.getRawProperty("keystore.type");
         String kspath   = Server.getRawProperty("keystore.path");
		 // If the path or password is missing, nothing is loaded. The log shows the password only
		 // as asterisks.
		 if (password == null || kspath == null) {
			 String errmsg =  "Missing parameter for opening keystore: path="+ kspath + " passwd=" + (password == null ? null : "****");
			 Logger.PROBLEM_LOG.error(errmsg);
			 return; 
		 }
		 char[] passphrase = password.toCharArray();
		 try {
			 KeyStore ks = KeyStore.getInstance(ktype);				 
			 FileInputStream ksin = new FileInputStream(kspath); //kspath must point to a valid file name
			 try {
				 ks.load(ksin, passphrase);
			 } finally {
				 ksin.close();
			 }
			 //the certificate of the last alias found is used
			 Enumeration aliases = ks.aliases();
			 String alias = null;				 
			 // Only the last alias is kept. With an empty keystore, alias stays null.
			 while (aliases.hasMoreElements()) {
				   alias = (String) aliases.nextElement(); 
			 }				 
			 Certificate cert = ks.getCertificate(alias);				 
			 // A certificate that is not X.509 leaves ownCert unset.
			 if (cert instanceof X509Certificate) {
				    X509Certificate xcert = (X509Certificate) cert;
	                ownCert = new CertInfo(xcert.getIssuerDN().getName(), xcert.getSubjectDN().getName());
			 }
		} catch (Exception e) {
			Logger.PROBLEM_LOG.error( "Unexpected exception while trying to read cert from local keystore", e );
		}    
	}
	
	/** Checks user identity/password against the WebAS user database
	 *  
	 * @param userName is the user account valid in the J2EE engine
	 * @param password is the password used to log on this account
	 * @return true if there is a valid user with this name and password
	 */
	public static boolean isaValidWebASUser(String userName, String password) {
	    UDDIServerAdmin webAS = Server.getWebAS();
	    if (webAS == null) {
	        Logger.PROBLEM_LOG.error("No Web AS object found for checking user credentials, userName=" + userName);
			return false;
	    }         
	    if (userName == null) {
	        Logger.PROBLEM_LOG.error("Attempting to check validity of userName=null");
			return false;
	    }
		boolean isValid = webAS.isValidUser(userName.toLowerCase(), password.toCharArray());
	    
		return isValid;
	}
	
	/** Determine the UDDI user level of the user name specified, from the level the
	 *  Web AS gives for it.
	 * 
	 * @param userName is the principal used to get a session on the J2EE engine
	 * @return UDDI user level, or -1 if it can not be determined
	 */
	public static int getUserLevelFromWebAS(String userName) {
	    UDDIServerAdmin webAS = Server.getWebAS();
	    if (webAS == null) {
	        Logger.PROBLEM_LOG.error("No Web AS object found for getting user level, userName=" + userName);
	        return -1;
	    } 
	    if (userName == null) {
	        Logger.PROBLEM_LOG.error("Attempting to check user level of userName=null");
			return -1;
	    }
	    // Here -1 means the level could not be determined. A WebAS level that the table does not
	    // know maps to 0 instead.
	    return webAsLevelToUddiLevel(webAS.getUserLevel(userName.toLowerCase()));
	}
    
    //               --- translate levels from WebAS values to UDDI levels, 
    //                   so that we can perform logical comparisons on values
    public static int webAsLevelToUddiLevel(int wasLevel) {
        // The levels are spread out so that a higher UDDI level means more rights. For example,
        // WebAS 2 gives 999, which is above the 100 given for WebAS 1. Both -1 and unknown values
        // give 0.
        switch (wasLevel) {		
			case -1: return 0;
			case 1 : return 100;  
			case 2 : return 999;
			case 3 : return 9000;
			default: return 0;
		}
    }
    
    /**
     * This is the inverse of webAsLevelToUddiLevel for the four known levels. Any other value, for
     * example 500, gives 0, and 0 maps back to UDDI level 0.
     */
    public static int uddiLevelToWebASLevel(int uddiLevel) {
        switch (uddiLevel) {
		case 0:    return -1;
		case 100:  return 1;  
		case 999:  return 2;
		case 9000: return 3;
		default: return 0;
	}
    }

	
	//------------------ testing, debugging, etc. ---------------------
	public static void main(String[] args) {
	}	

}
