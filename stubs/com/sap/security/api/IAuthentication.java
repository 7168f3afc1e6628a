/*
 * Stand-in for the vendor user management interface com.sap.security.api.IAuthentication:
 * the sign-in service of the host.
 */
package com.sap.security.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAuthentication {

    /** ends the sign-in of the request's user */
    void logout(HttpServletRequest req, HttpServletResponse res);
}
