/*
 * Holds the state of one UDDI request: the servlet request and response, or a file path in
 * internal mode, plus the parsed Request, the resolved UDDI version, the requestor's ID and level,
 * and the SQL transaction and sub-select that later steps share. setRequest links the Request back
 * to this context and validates its XML namespace against the debug flags. It then derives the
 * version from the namespace and the "generic" attribute. For HTTP requests it also checks that
 * the request's API set is one the server maps to the URI. Every constructor starts the version at
 * 2 until setRequest changes it.
 */
package com.sap.uddi.server;

import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.util.UDDIUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContextImpl implements RequestContext {

	private HttpServletRequest httpReq;
	private String filePath;
	private int apiVersion;
	private Request req;

	// indicates request in internal mode (no HTTP request)
	public RequestContextImpl() {
		// Internal mode leaves httpReq null, so setRequest skips the URI-to-API check for these
		// contexts.
		this(" -- Internal -- ");
	}

	/**
	 * Only setUpdaterFlag changes this, and nothing resets it to false.
	 */
	private boolean fromUpdater = false;

	public void setUpdaterFlag() {
		this.fromUpdater = true;
	}

	private SqlTransaction trans;

	private SqlQueryDescr serviceSubSelect = null;

	private String requestorID;
	private Long requestorLevel;

	public RequestContextImpl(HttpServletRequest hsr) {
		this.httpReq = hsr;
		this.apiVersion = 2;
	}

	private HttpServletResponse httpRes;
	private boolean soapApi = false;
	private CertInfo certInfo;

	public RequestContextImpl(HttpServletRequest hsr, HttpServletResponse res, boolean soapApi) {
		this(hsr);
		this.httpRes = res;
		this.soapApi = soapApi;
	}

	public HttpServletResponse getHttpRes() {
		return httpRes;
	}

	public boolean isaSoapApi() {
		return soapApi;
	}

	/** Client certificate of the request. */
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	public RequestContextImpl(String filePath) {
		this.filePath = filePath;
		this.apiVersion = 2;
	}

	public HttpServletRequest getHttpReq() {
		return httpReq;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setRequest(Request request) throws UserInputException {
		// The Request is linked to this context before validation, so it keeps the link even when
		// a UserInputException follows.
		request.setRequestContext(this);
		this.req = request;
		String xmlns = req.getNameSpaceURI();

		// check version vs xmls mismatch, and validations based on security mode etc
		if ("urn:uddi-org:api".equals(xmlns) ||

			"urn:uddi-org:api_v2".equals(xmlns) ||

			("urn:uddi-org:api_v3".equals(xmlns) && !Server
						.getBooleanProperty("debug.disable.V3")) ||

			("urn:uddi-org:repl".equals(xmlns) && Server
						.getBooleanProperty("debug.disable.V3")) ||

			(Server.getBooleanProperty("debug.security")) ||

			("urn:uddi-org:repl_v3".equals(xmlns) && !Server
						.getBooleanProperty("debug.disable.V3")) ||
            
            "urn:uddi-sap-com:account_api".equals(xmlns) ||
			
			"urn:uddi-sap-com:admin_api".equals(xmlns)) {
			// ok supported
		} else {
			// Reached only for unlisted namespaces while debug.security is off; with that flag
			// set, any namespace passes here, though the version step below may still reject it.
			throw new UserInputException("Invalid or unsupported XML namespace:" + xmlns);
		}

		String genrc = req.getAttributeValue("generic");
		if (genrc != null) {
			genrc = genrc.trim();
		}
		// Example: namespace urn:uddi-org:api_v2 with generic " 2.0 " trims to "2.0" and gives
		// version 2. For v3 there must be no generic attribute at all. Admin and account
		// namespaces keep the constructor's version.
		if ("urn:uddi-org:api".equals(xmlns) && "1.0".equals(genrc)) {
			apiVersion = 1;
		} else if ("urn:uddi-org:api_v2".equals(xmlns) && "2.0".equals(genrc)) {
			apiVersion = 2;
		} else if ("urn:uddi-org:api_v3".equals(xmlns) && genrc == null) {
			apiVersion = 3;
		} else if ("urn:uddi-org:repl".equals(xmlns)) {
			apiVersion = 2;
		} else if ("urn:uddi-org:repl_v3".equals(xmlns)) {
			apiVersion = 3;
		} else if ("urn:uddi-sap-com:admin_api".equals(xmlns)) {
			// must pass this way !
		} else if ("urn:uddi-sap-com:account_api".equals(xmlns)) {
		// ok account api support
		}else {
			// Example: namespace urn:uddi-org:api with generic "2.0" fails every branch and ends
			// here.
			throw new UserInputException("generic vs XML namespace mismatch, xmlns=" + xmlns + " while generic=" + genrc);
		}

		// can throw an UserInputException
		// for the API call (NOT applicable for getXXXDetail)
		if (httpReq != null) {
			// The path is lowercased before the prefix checks and the API-set lookup.
			String uri = UDDIUtil.getRequestPathInfo(httpReq).toLowerCase();

			// skip getXXdetail calls
			if (uri.startsWith("/uddi/discovery/tmodel/")) {
				return;
			}
			if (uri.startsWith("/uddi/discovery/businessentity/")) {
				return;
			}

			// The request passes only if its API set is among those mapped to this path; a null
			// array leaves apiUriMatch false.
			int[] apis = Server.getApiSetsForURI(uri);
			boolean apiUriMatch = false;
			if (apis != null) {
				for (int i = 0; i < apis.length; i++) {
					if (apis[i] == req.getApiSet()) {
						apiUriMatch = true;
					}
				}
			}
			if (!apiUriMatch) {
				throw new UserInputException("This Request is not allowed on this URI");
			}
		}
	}

	public Request getRequest() {
		return req;
	}

	public int getUddiVersion() {
		return apiVersion;
	}

	public String getRequestorID() {
		return this.requestorID;
	}

	public void setRequestorID(String requestorID) {
		this.requestorID = requestorID;
	}

	public boolean isFromUpdater() {
		return fromUpdater;
	}

	public Long getRequestorLevel() {
		return requestorLevel;
	}

	public void setRequestorLevel(Long requestorLevel) {
		this.requestorLevel = requestorLevel;
	}

	public void setServiceSubSelect(SqlQueryDescr serviceSubSelect) {
		this.serviceSubSelect = serviceSubSelect;
	}

	public SqlQueryDescr getServiceSubSelect() {
		return serviceSubSelect;
	}

	public void setSqlTransaction(SqlTransaction trans) {
		this.trans = trans;
	}

	public SqlTransaction getSqlTransaction() {
		return trans;
	}

}
