package com.sap.uddi.server;

import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class CertInfo {
	private Logger trc = Logger.UDDI_LOG  ;	// debug trace
	private String issuer, subject;
	/**
	 * The sets let equals match DNs that differ only in attribute order, spacing, quoting or the
	 * ST/EmailAddress spelling.
	 */
	private Set issuerSet, subjectSet;	// DNs as tokenized strings for "comparable" DNs

	/* constructor from issuer and subject DNs */
	public CertInfo(String iss, String subj) {
		issuer = iss ;
		subject = subj ;
		issuerSet = tokenizeDN(iss) ;
		subjectSet = tokenizeDN(subj) ;
	}


	/* constructor from HttpServlet Request - DEFAULT */
	public CertInfo(HttpServletRequest req) {
		if (req == null) throw new IllegalArgumentException( "CertInfo(): Null Request");
		{
			// use issuer/subject request attributes if present,
			// otherwise we'll try to find an X509 cert ourselves
			Object certIssuer = ((ServletRequest) req).getAttribute( "CERT_ISSUER" );
			Object certSubject = ((ServletRequest) req).getAttribute("CERT_SUBJECT");
			// Issuer and subject request attributes take precedence. The X509 attribute is
			// consulted only when the issuer is missing or blank, and a certificate found there
			// replaces both values.
			issuer = certIssuer == null ? null : ""+certIssuer;
			subject = certSubject == null ? null : ""+certSubject;
		}

		if( ( issuer == null ) || ( issuer.trim().length() == 0 ) ) {
			X509Certificate cert = null;

			Object what = ((ServletRequest) req).getAttribute("javax.servlet.request.X509Certificate");
			if( what instanceof X509Certificate[] ) {
				X509Certificate [] certs = (X509Certificate[] ) what;
				// An empty chain leaves cert null, so issuer and subject stay as read from the
				// attributes.
				if( certs.length > 0 ) {
					// only the first cert of the chain is used
					cert = certs[0];
				}
			} else {
				if( what instanceof X509Certificate ) {
					cert = (X509Certificate) what;
				}
			}
			if( cert != null ){
				this.issuer = cert.getIssuerDN().getName();
				this.subject = cert.getSubjectDN().getName();
			}
		}

		/* set the derived fields */
		issuerSet = tokenizeDN(issuer) ;
		subjectSet = tokenizeDN(subject) ;

		trc.debug("Inbound cert info:\n  issuer="+issuer+"\n  subject="+subject);
	}

	/* getters */
	public String getIssuer() { return issuer; }
	public String getSubject() { return subject; }

	/* conditional check for equality of issuer/subject */
	public boolean equals(Object obj) {
		// A null issuer or subject set never matches, so an instance without a DN is not even
		// equal to itself.
		if( !( obj instanceof CertInfo ) ) return false;
		CertInfo ocert = (CertInfo) obj ;
		if( (issuerSet == null) || !issuerSet.equals(ocert.issuerSet)) return false;
		if( (subjectSet == null) || !subjectSet.equals(ocert.subjectSet)) return false;
		return true;
	}

	/* display the cert details in the form of HTML */
	public String dumpAsHtml() {

		return "<br>Issuer: "+issuer+"<br>Subject: "+subject ;
	}

	/* special check to see if this cert is a standard SAP SSO */
	boolean isSapSSOCert() {
		// Issuer must contain C=DE, O=SAP-AG and CN=SSO_CA
		// Subject must contain C=DE and O=SAP-AG
		return (issuerSet != null) && issuerSet.contains("C=DE") && issuerSet.contains("O=SAP-AG") && issuerSet.contains("CN=SSO_CA")
		&& (subjectSet != null) && subjectSet.contains("C=DE") && subjectSet.contains("O=SAP-AG");
	}

        /**
         * Common Name (CN) of SubjectDN.
         * @return user name.
         */
	String getSubjectCommonName() {
		String commonName = null;

		if( null != subject ) {
			// Example: "C=DE, O=SAP-AG, CN=user1, OU=x" gives "user1". A blank CN value gives
			// null.
			int pos = subject.indexOf("CN=");
			if( 0 <= pos ) {
				commonName = subject.substring(pos + 3);
				pos = commonName.indexOf(",");
				if(0 < pos) {
					commonName = commonName.substring(0, pos);
				}

				commonName = StringUtil.isNullOrBlank(commonName) ? null : commonName.trim();
			}
		}

		return commonName;
	}

	/* special check if this client cert is authorized to access various API's */
	String isAuthorizedForAPI(int apiID) {
		String result = null ;

		switch(apiID) {
		// -- no checks for these
		case 1:
		case 6:
			break ;

		// -- replication API must be with a known Operator cert
		case 2:
			// -- first check our own peer-to-peer cert
			if(equals(SecurityManager.getOurOwnCert())) break ;

			if(RCM.getOperatorCertInfos().contains(this))
				break;

			if( isSapSSOCert() &&
				SecurityManager.hasValidAdminAccount(null, getSubjectCommonName() )) {
				break;
			}

			// some unknown operator has tried to contact us through the
			// Replication API
			Logger.REPL_LOG.warn(
			"An attempt was made to use the Replication API with an unrecognized client cert:"
			+ "\n  Issuer:" + issuer + "\n  Subject:" + subject);

			result = "No UDDI Operator defined in Replication Configuration with this client cert "
				+ dumpAsHtml();
			break ;

		default:
			/* any peer-to-peer node's cert is allowed, OR..
			   a SAP SSO certificate is allowed only if an admin account
			   can be found for the CN in the Subject part of the cert.
			 */
			if(equals(SecurityManager.getOurOwnCert())) break ;
			if( !isSapSSOCert() ) {
				result = "X.509 client certificate must be a valid SAP-SSO cert" + dumpAsHtml();
				break;
			}
			if( !SecurityManager.hasValidAdminAccount(null, getSubjectCommonName() )) {
				result = "No Administrator account defined for user " + getSubjectCommonName();
			}
			break ;
		}

		return result ;
	}


	/* Splits a DN into normalized "attr=value" tokens, so that DNs can be
	compared independently of the attribute order. */
	static Set tokenizeDN(String ident) {
		if(ident == null) return null ;
		Set result = new HashSet();
		ident = ident.trim();

		int pos = getNextDelimPos(ident,0);
		while (pos != -1) {
			int nextpos = getNextDelimPos(ident, ident.indexOf('=') + 1);
			if (nextpos == -1)
				nextpos = ident.length();

			String token = ident.substring(pos, nextpos);
			token = token.trim();
			if (token.endsWith(","))
				token = token.substring(0, token.length() - 1);
			if (token.startsWith(","))
				token = token.substring(1, token.length());
			token = token.trim();
			if (token.endsWith("\""))
				token = token.substring(0, token.length() - 1);

			int eqpos = token.indexOf("=");
			/* remove spaces around the '=' sign and a leading quote of the value */
			while (token.charAt(eqpos - 1) == ' ') {
				String s = token.substring(0, eqpos - 1);
				s += token.substring(eqpos, token.length());
				token = s;

				eqpos--;
			}

			while (token.charAt(eqpos + 1) == ' ') {
				String s = token.substring(0, eqpos + 1);
				s += token.substring(eqpos + 2, token.length());
				token = s;
			}

			if (token.charAt(eqpos + 1) == '"') {
				String s = token.substring(0, eqpos + 1);
				s += token.substring(eqpos + 2, token.length());
				token = s;
			}

			// some fields have alternative names, let's normalize them
			if (token.startsWith("ST="))
				token = "S=" + token.substring("ST=".length(), token.length());
			if (token.startsWith("EmailAddress="))
				token = "E=" + token.substring("EmailAddress=".length(), token.length());

			result.add( token ) ;
			ident = ident.substring(nextpos, ident.length());
			pos = getNextDelimPos(ident,0);
		}
		return result ;
	}

	private static int getNextDelimPos(String s, int fromIndex) {
		// Only these exact, case-sensitive names start a new token.
		final String[] delims = {"O", "OU", "CN", "S", "ST", "C", "L", "E","EmailAddress"};

		if(s == null || s.trim().length() == 0) return -1 ;

		int pos = s.indexOf('=', fromIndex);
		boolean found = false;

		while (pos != -1 && !found) {
			// collect the attribute name in front of the '='
			int eqPos = pos;
			String id = "";
			int i;
			boolean idComplete = false;

			for (i = pos - 1; i >= 0 && !idComplete; i--) {
				if (s.charAt(i) != ' '
					&& s.charAt(i) != ',') {
					id = s.charAt(i) + id;
				} else {
					/* separators before the name are skipped */
					idComplete = id.length() > 0;
				}
			}

			// The position returned points at the start of the attribute name, not at the '='.
			pos = i + 1;
			for (i = 0; i < delims.length; i++) {
				if (delims[i].equals(id)) {
					found = true;
					break;
				}
			}
			if (!found)
				pos = s.indexOf('=', eqPos + 1);
		}
		return pos;
	}

}
