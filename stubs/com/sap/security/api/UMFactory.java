/*
 * Stand-in for the vendor user management class com.sap.security.api.UMFactory:
 * gives the sign-in service; here the servlet container's own, where a sign-in
 * lives in the HTTP session, so logout invalidates the session.
 */
package com.sap.security.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UMFactory {

    private static final IAuthentication AUTHENTICATOR = new IAuthentication() {
        public void logout(HttpServletRequest req, HttpServletResponse res) {
            HttpSession session = (null == req) ? null : req.getSession(false);
            if (null != session) {
                try {
                    session.invalidate();
                } catch (IllegalStateException e) {
                    // already invalidated
                }
            }
        }
    };

    private UMFactory() {
    }

    public static IAuthentication getAuthenticator() {
        return AUTHENTICATOR;
    }
}
