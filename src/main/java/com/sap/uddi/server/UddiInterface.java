package com.sap.uddi.server;

import com.sap.uddi.html.HtmlRequest;

/**
 * An interface the node offers over HTTP: a SOAP API set (Server.getUriFromApiId) or the HTML
 * services (HtmlRequest.getHtmlServiceIdForURI).
 */
public class UddiInterface {

    /** apiType of a URI that is no interface of this node */
    private static final int API_TYPE_NONE = -1;
    /** apiType of a SOAP API URI (POST only) */
    private static final int API_TYPE_SOAP = 1;
    /** apiType of an HTML service URI */
    private static final int API_TYPE_HTML = 2;

    private int apiId;
    private String uri;

    private UddiInterface(int apiId, String uri) {
        this.apiId = apiId;
        this.uri = uri;
    }

    /**
     * @return the SOAP API set of that id, null when the node does not offer it
     */
    public static UddiInterface getInterface(int apiId) {
        String uri = Server.getUriFromApiId(apiId);
        return uri == null ? null : new UddiInterface(apiId, uri);
    }

    /**
     * @param pathInfo the request URI (see UDDIUtil.getRequestPathInfo)
     * @param method the HTTP method; the type does not depend on it (the caller checks it)
     * @return 1 for a SOAP API, 2 for an HTML service, -1 for none
     */
    public static int getApiType(String pathInfo, String method) {
        int[] apis = Server.getApiSetsForURI(pathInfo);
        if (apis != null && apis.length > 0) return API_TYPE_SOAP;
        if (HtmlRequest.getHtmlServiceIdForURI(pathInfo) != -1) return API_TYPE_HTML;
        return API_TYPE_NONE;
    }
}
