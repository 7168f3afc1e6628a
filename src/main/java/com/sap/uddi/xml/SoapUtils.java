/*
 * Builds and checks the SOAP messages a UDDI registry node exchanges. It makes faults and
 * disposition reports for errors, wraps payloads in envelopes, checks incoming envelopes down to a
 * single payload element, and requires each input stream to start with a UTF-8 XML declaration.
 * Outbound calls go through sendSoapRequest, which serializes a request into an envelope, posts it
 * with SAAJ and can parse the reply with a validating SAX parser, passing it through
 * preProcessInputStream and getPayloadFromSoapTree. In raw mode inbound bytes are logged as they
 * are read; otherwise the parsed tree is serialized to the log. The only state set across calls is
 * JVM-wide system properties, written by sendSoapRequest and useClientCertificate.
 */
package com.sap.uddi.xml;

import com.sap.uddi.element.common.SimpleParsableImpl;
import com.sap.uddi.element.response.DispositionReport;
import com.sap.uddi.element.response.Fault;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.FileConnector;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Arrays;

import javax.mail.internet.ContentType;
import javax.xml.parsers.SAXParser;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stateless holder of static helpers; callValidationService and makeUDDIUrl build on the
 * lower-level envelope, logging and transport methods below.
 */
public class SoapUtils {
	/**
	 * generic header
	 * */
	
	public static final String DOC_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	/**
	 * MIME header name that sendSoapRequest adds, with SAP_CLIENT as its value, only when
	 * isFromClient is true.
	 */
	public static final String SAP_HEADER = "sapId";
	public static final String SAP_CLIENT = "sapClient";
	private static final Logger trc = Logger.UDDI_LOG;
	/**
	 * Path suffixes that makeUDDIUrl appends through appendAPISuffix, one per API set it
	 * recognises.
	 */
	private static final String INQUIRY_URL = "inquiry";
	private static final String PUBLISH_URL = "publish";
	private static final String ACCOUNT_URL = "account";
	
	
	/**
	 * 
	 * @param errno 		error number
	 * @param errCode 	error code
	 * @param errMsg		error message
	 * @param rc
	 * @return
	 */
	public static Fault makeFault(int errno,String errCode, String errMsg, RequestContext rc ) {
		// Defaults the SOAP fault code to "Client" and the fault string to "UDDI Error"; the
		// UDDI-level detail still depends on errCode and errMsg being non-null.
		return makeFault(errno, errCode, errMsg, "Client", "UDDI Error", rc);
	}
	
	
	/**
	 * 
	 * @param errno 		error number
	 * @param errCode 	error code
	 * @param errMsg		error message
	 * @param faultCode
	 * @param faultString
	 * @param rc
	 * @return
	 */
	public static Fault makeFault(int errno, String errCode, String errMsg, 
						String faultCode, String faultString, RequestContext rc) {
		Fault flt = new Fault();
		flt.setRequestContext(rc);
		flt.setSimpleChildValue("faultcode", "", faultCode);
		flt.setSimpleChildValue("faultstring",  "", faultString);
		// The detail element with its disposition report is added only when both errCode and
		// errMsg are non-null; otherwise the fault carries just faultcode and faultstring.
		if ((errMsg != null) && (errCode != null)) {
			ComplexParsable det = Fault.newDetail();
			DispositionReport dr = makeDispositionReport(errno, errCode, errMsg, rc);
			det.addChild(dr);			
			flt.addChild(det);
		}
		return flt;
	}
	
	/**
	 * 
	 * @param errno error number
	 * @param errCode error code
	 * @param errMsg error message
	 * @param rc
	 * @return
	 */
	public static DispositionReport makeDispositionReport(int errno,String errCode, String errMsg, RequestContext rc ) {
		// The result element carries errno as a string attribute and holds one errInfo child whose
		// errCode attribute and text are the given code and message.
		DispositionReport dr = new DispositionReport();
		SimpleParsable ei = new SimpleParsableImpl("errInfo", null);
		ei.setAttribute("errCode", errCode);
		ei.setValue(errMsg);
		ComplexParsable r = DispositionReport.newResult();
		r.setAttribute("errno", String.valueOf(errno));
		r.addChild(ei);
		dr.setRequestContext(rc);
		// rc must be non-null, since its UDDI version is read here. Versions 1 and 2 get both a
		// generic attribute and a namespace, version 3 only a namespace, and any other value gets
		// neither.
		int ver = rc.getUddiVersion();
		if (ver == 1) {
			dr.setAttribute("generic", "1.0");
			dr.setNameSpaceURI("urn:uddi-org:api");
		} else if (ver == 2) {
			dr.setAttribute("generic", "2.0");
			dr.setNameSpaceURI("urn:uddi-org:api_v2");
		} else if (ver == 3) {
			dr.setNameSpaceURI("urn:uddi-org:api_v3");
		}
		dr.setAttribute("operator", Server.getOperatorName());
		
		dr.addChild(r);
		return dr;
	}

	
	/**
	 * Wraps the given element into a SOAP Envelope and Body.
	 * @param stuff
	 * @return
	 */
	public static ComplexParsable wrapInSoapEnvelope(Parsable stuff) {
		// Elements are created by bare tag name; the envelope namespace is whatever ElementFactory
		// assigns to these tags.
		ComplexParsable result = ElementFactory.tagToComplexElem("Envelope");
		ComplexParsable body = ElementFactory.tagToComplexElem("Body");
		body.addChild(stuff);
		result.addChild(body);
		return result;
	}

	

	/**
	 * @param soapMsg
	 * @param hdrFtr
	 * @param inbound
	 */
	public static void logSoapMsg(Parsable soapMsg, String[] hdrFtr, boolean inbound) {
		Logger soapTrc = Logger.SOAP_MSG_LOG;
		// Nothing is serialized unless the SOAP message log is at info level. hdrFtr must hold at
		// least two entries, header then footer, as built by getLogHeaderFooter.
		if (soapTrc.checkInfo()) {
			if (inbound && logRawSoap()) {//stream was already logged in preProcessInputStream()
				return;
			}
			StringWriter sw = new StringWriter();
			// A null message still logs the header and footer, with an empty body between them.
			if (soapMsg != null) {
				try {
					soapMsg.serialize(sw, true);
				} catch (IOException ioe) {
					Logger.PROBLEM_LOG.caught(500, "Failed to log soap msg from object tree", ioe);
				}
			}
			soapTrc.info(hdrFtr[0] + Logger.LINE_SEPARATOR + sw.toString() + Logger.LINE_SEPARATOR + hdrFtr[1]);
		}
	}
	
	/**
	 * @param is the inputstream to be processed
	 * @param hdrFtr traces to be printed as header/footer for raw logging of soap msg
	 * @return an InputSource usable by the parser
	 */
	public static InputSource preProcessInputStream(InputStream is, String[] hdrFtr) throws IOException {
		Logger soapTrc = Logger.SOAP_MSG_LOG;
		InputStream tis = is;
		// In raw mode the whole stream is buffered so its bytes can be dumped before parsing. The
		// buffered copy replaces the caller's stream, which is by then fully consumed.
		if (soapTrc.checkInfo() && logRawSoap()) {
			//read the whole stream first
			XmlStreamHandler xmlsh = new XmlStreamHandler();
			xmlsh.readStream(is, "UTF-8");//we assume UTF8 (consistent with API spec)
			xmlsh.dumpToLogger(Logger.SOAP_MSG_LOG, hdrFtr[0], hdrFtr[1]);
			tis = xmlsh.getXmlInputStream();
		}
		// Runs on the possibly replaced stream, so the declaration check and the later parse see
		// the same bytes that were logged.
		String encoding = checkXmlDeclaration(tis);
		InputSource src = new InputSource(tis);
		src.setEncoding(encoding);
		return src;
	}
	
	/**
	 * @return wether raw soap is to be logged in the soap request/response stream
	 */
	private static boolean logRawSoap() {
		// Both preProcessInputStream and logSoapMsg read this, so inbound messages are logged
		// exactly once: raw bytes in raw mode, the parsed tree otherwise.
		return !Server.getRawProperty("log.soap.mode").equals("parse");//any mode other than "parse" means raw logging
	}
	
	/**
	 * Reads from the stream only until the '>' that ends the XML declaration and returns the
	 * declared encoding text, which must be UTF-8 in any letter case. Up to three leading non-'<'
	 * bytes are taken as a BOM. For example, EF BB BF followed by <?xml version="1.0"
	 * encoding='utf-8'?> fills bom with 239, 187, 191, matches the single-quote branch and returns
	 * "utf-8".
	 */
	private static String checkXmlDeclaration(InputStream is) {
		try {
			boolean openHeader = false;
			boolean doneWithHeader = false;
			StringBuffer sb = new StringBuffer();
			int[] bom = null;
			// nbread counts bytes read so far. It is used to index bom and to refuse a fourth
			// non-'<' byte before the declaration starts.
			int nbread = 1;
			int b = is.read();
			while(-1 != b && ! doneWithHeader) {
				if(openHeader) {
					sb.append((char) b);
					doneWithHeader = '>' == b;
				} else {//not known yet if we have a declaration or not
					// The first '<' must be followed directly by '?', so a document that opens
					// with an element instead of a declaration is rejected.
					if('<' == b) {//we need an xml declaration
						b = is.read();
						if('?' != b) {
							throw new UserInputException("Request must start with a valid XML document declaration");
						}
						openHeader = true;
						sb.append("<?");
					} else {//we might have a BOM
						if(nbread > 3) {
							throw new UserInputException("Request must start with an optional 3-byte BOM followed by a valid XML document declaration");
						}
						if(null == bom) {bom = new int[3];}
						bom[nbread-1] = b;
					}
				}
				// Once the closing '>' is seen no further byte is read, leaving the rest of the
				// stream unread by this method.
				if(! doneWithHeader) {
					b = is.read();
					nbread++;
				}
			}
			if(null != bom) {//we should be in a BOM
				// A BOM shorter than three bytes leaves zeros in the array and fails this
				// comparison.
				if(!((239 == bom[0]) && (187 == bom[1]) && (191 == bom[2]))) {
					throw new UserInputException("BOM at request start must specify UTF-8 encoding (EF BB BF)");
				}
			}
			if(! doneWithHeader) {
				throw new UserInputException("Request must start with a valid XML document declaration");
			}
			String header = sb.toString();
			int pos = header.indexOf("encoding=\"");
			String endQuote = "\"";
			if(-1 == pos) {
				pos = header.indexOf("encoding='");
				endQuote = "'";
			}
			if(-1 == pos) {
				throw new UserInputException("XML document declaration must specify a valid encoding");
			}
			// 10 is the length of encoding=" (or encoding='), so pos + 10 is the first character
			// of the encoding value. The same offset serves both quote styles.
			int endpos = header.indexOf(endQuote, pos + 10);
			if(-1 == endpos) {
				throw new UserInputException("XML document declaration must specify a valid encoding");
			}
			String encoding = header.substring(pos + 10, endpos).trim();
			if(! "UTF-8".equals(encoding.toUpperCase())) {
				throw new UserInputException("XML document declaration must specify UTF-8 encoding");
			}
			return encoding;
		} catch(IOException ioe) {
			Logger.PROBLEM_LOG.caught(500, "Failed to check declared encoding from InputStream due to IOException", ioe);
			// A read failure is logged and reported to the caller as a user input error rather
			// than as an IOException.
			throw new UserInputException("Missing XML document declaration");
		}
	}
	
	
	public static Parsable getPayloadFromSoapTree(Parsable tree) throws UserInputException {
		if (tree == null) {
			throw new UserInputException("Empty SOAP Message", false);
		} else if (!tree.isa("Envelope")) {
			throw new UserInputException("SOAP Message must start with an Envelope", false);
		} 
	
		// Only the first Header element is inspected. Its own mustUnderstand="1" is rejected, and
		// so is any of its direct children that is in the envelope namespace, carries actor, or
		// sets mustUnderstand="1".
		Parsable[] headers = ((ComplexParsable) tree).getChildrenByTag("Header");
		if (headers.length > 0) {
			if ("1".equals(headers[0].getAttributeValue("mustUnderstand"))) {
				throw new UserInputException("SOAP mustUnderstand attribute is not supported", false);
			}
			Parsable[] children = ((ComplexParsable) headers[0]).getAllChildren();
			for (int i = 0; i < children.length; i++) {
				// Each direct header child is rejected if it is in the SOAP envelope namespace or
				// carries an actor attribute or mustUnderstand="1".
				if ("http://schemas.xmlsoap.org/soap/envelope/".equals(children[i].getNameSpaceURI())) {
					throw new UserInputException("Header entries must not belong to SOAP xml Namespace");
				} else {
					if (children[i].getAttributeValue("actor") != null) {
						throw new UserInputException("Unsupported actor attribute in SOAP header element", false);
					}
					if ("1".equals(children[i].getAttributeValue("mustUnderstand"))) {
						throw new UserInputException("SOAP mustUnderstand attribute is not supported", false);
					}
				}
			}
		}
		// The Body must hold exactly one child and no non-empty encodingStyle; that child is
		// returned as the request or response payload.
		Parsable body = ((ComplexParsable) tree).getChildByTag("Body");
		if (body != null && body.isa("Body")) {
			String enc = body.getAttributeValue("encodingStyle");
			if(enc != null && !enc.equals("")) {
				throw new UserInputException("Encoding style not allowed on Body element", false);
			}
			Parsable[] payload = ((ComplexParsable) body).getAllChildren();
			if (payload == null) {
				throw new UserInputException("SOAP Body must not be empty", false);
			} else if (payload.length != 1) {
				throw new UserInputException("SOAP Body must contain a single Request", false);
			}
			return payload[0];	
		} else {
			throw new UserInputException("SOAP Envelope must contain a Body element", false);
		}
	}

	/**
	 * Walks up from the element where parsing stopped to the nearest Request ancestor so the
	 * context can still report which request failed. If there is none, rc is left unchanged, and
	 * any exception from setRequest is swallowed.
	 */
	public static void setContextFromFailedParsing(Parsable curElement, RequestContext rc) {
		Parsable p = curElement;
		while (p != null && !(p instanceof Request)) {
			p = p.getParent();
		}
		if (p instanceof Request) {
			try {
				rc.setRequest((Request)p);
			} catch (Exception e) {
				//don't bother!!
			}
		}
	}
	
	/**
	 * @param req
	 * @param url
	 * @param parseResp
	 * @param isFromClient set to true if request is coming from the client
	 * @return
	 * @throws IOException, SOAPException
	 * @throws SAXException
	 */
	public static Response sendSoapRequest(Request req, String url, boolean parseResp) throws IOException, SAXException, SOAPException {
		// Same as the four-argument form with isFromClient false, so the client MIME header is not
		// added.
		return sendSoapRequest(req, url, parseResp, false);
	}

	public static Response sendSoapRequest(Request req, String url, boolean parseResp, boolean isFromClient) throws IOException, SAXException, SOAPException {
		// Header and footer banners are built once per call; hf_out frames the outgoing request
		// and hf_in the reply in both logging modes.
		String[] hf_in = getLogHeaderFooter(url, true);
		String[] hf_out = getLogHeaderFooter(url, false);
		logSoapMsg(req, hf_out, false);
		
		if(url.startsWith("https")){
			// For https targets the keystore system properties are set before the connection is
			// made.
			useClientCertificate();
		}
		
		// Unless the running mode is 2, the JVM-wide SAAJ factory properties are pinned before
		// newInstance so that the lookups below pick these implementation classes.
		if(Server.getRunningMode() != 2){
			System.setProperty("javax.xml.soap.SOAPConnectionFactory", "com.sun.xml.messaging.saaj.client.p2p.HttpSOAPConnectionFactory");
			System.setProperty("javax.xml.soap.MessageFactory", "com.sun.xml.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl");
		}
		
		SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
		SOAPConnection connection = scf.createConnection();
		MessageFactory msgFactory = null;

		msgFactory = MessageFactory.newInstance(); 

		SOAPMessage msg = msgFactory.createMessage();
		SOAPPart soapStuff = msg.getSOAPPart();
		StringWriter sw = new StringWriter();
		sw.write(SoapUtils.DOC_HEADER);
		ComplexParsable env = ElementFactory.tagToComplexElem("Envelope");
		ComplexParsable body = ElementFactory.tagToComplexElem("Body");
		body.addChild(req); 
		env.addChild(body);
		env.serialize(sw, false);
		// The envelope is serialized to text and re-read as UTF-8 bytes, so the SOAP part content
		// is the registry's own serialization rather than a SAAJ-built DOM.
		ByteArrayInputStream bis = new ByteArrayInputStream(sw.toString().getBytes("UTF-8"));
		StreamSource ssrc = new StreamSource(bis);		
		soapStuff.setContent(ssrc);
		msg.getMimeHeaders().setHeader("SOAPAction", "\"\"");
		if(isFromClient) {
			msg.getMimeHeaders().setHeader(SoapUtils.SAP_HEADER, SoapUtils.SAP_CLIENT);
		}
		// saveChanges applies the MIME header edits to the message before it is sent.
		msg.saveChanges();
		SOAPMessage reply = null;
		
		ByteArrayOutputStream bos;
		try {
			reply = connection.call(msg, url);
			bos = new ByteArrayOutputStream();
			reply.writeTo(bos);
		} catch(SOAPException se) {
			Throwable t = se.getCause();
			if(t instanceof SOAPException){
				throw new SOAPException("Server response is not a valid SOAP response, details: " + t.getMessage(), t);
			} else {
				trc.warn("SOAPException.cause="+t+" .This exception is rendered as a generic IOException");
				throw new IOException("Failed to get http response from server, details:"+(t != null ? t.getMessage() : se.getMessage()));
			}
		} finally {
			connection.close();
		}
		
		
		if (parseResp) {
			InputSource src;
			try {
				// check for appropriate content-type
				String encoding = null;
				// Any failure while reading or checking the charset parameter is logged and the
				// encoding is set to UTF-8.
				String[] cts = reply.getMimeHeaders().getHeader("Content-Type");
				if (cts != null && cts.length > 0) {
					// found non-null; now check the declared charset
					try {
						ContentType ct = new ContentType(cts[0]);
						encoding = ct.getParameter("charset");
						if (encoding != null && !encoding.toUpperCase().equals("UTF-8") && !encoding.toUpperCase().equals("\"UTF-8\"")) {
							throw new SOAPException("Invalid encoding found in response header, must be UTF-8");
						}
					} catch (Exception e) {
						// fall back to utf8
						trc.caught(500, "unable to get encoding from soap response header", e);
						encoding = "UTF-8";
					}
				}
				
				try {
					// The reply bytes go through the same declaration check and raw logging as
					// inbound requests, using the inbound banners.
					src = preProcessInputStream(new ByteArrayInputStream(bos.toByteArray()), hf_in);
				} catch (IllegalArgumentException iae) {
					throw new SOAPException(iae);
				}
			} catch (IOException ioe) {
				Logger.PROBLEM_LOG.throwing( 500, "Failed to get Soap response from " + url, ioe);
				throw ioe;
			}
			
			SAXParser saxp = XmlUtils.getValidatingSAXParser();
			SaxHandler saxh = new SaxHandler();
	
			try {
				saxp.parse(src, saxh);
			} catch (SAXException se) {
				// On a parse error the partial tree built so far is logged before the exception is
				// rethrown; no recovery is attempted.
				saxh.parserErrorCallBack();
				trc.throwing(500, "Failed to parse response to Soap request due to a SAX Exception", se);
				trc.throwing(500, "SAX Exception.root Exception=" + se.getException(), se.getException());
				logSoapMsg(saxh.getTree(), hf_in, true);
				throw se; //we don't accept recovery in such a situation
			}
			
			logSoapMsg(saxh.getTree(), hf_in, true);
			// Only a payload that is a Response is returned; any other element is reported by tag.
			// When parseResp is false the method returns null after the call.
			Parsable payload = getPayloadFromSoapTree(saxh.getTree());
			if (payload instanceof Response) {
				return (Response)payload;
			} else {
				throw new IllegalArgumentException("Unknown response element: " + payload.getTag());
			}
		} 
		return null; 
	}
	

	private static void useClientCertificate() {
		try {
			// All three keystore settings come from server properties. Missing path or password is
			// logged with the password masked, and nothing is set.
			String password = Server.getRawProperty("keystore.password");
			String ktype = Server.getRawProperty("keystore.type");
			String kspath = Server.getRawProperty("keystore.path");

			if(password == null || kspath == null) {
				Logger.PROBLEM_LOG.fatal("ERROR: missing parameter for opening keystore: path="+kspath+" passwd="+(password == null ? "null" : "***"));
				return;
			}
			
			// These are JVM-wide SSL settings, so they affect every later SSL connection in the
			// process, not just this call.
			if(Server.getRunningMode() != 2){
				System.setProperty("javax.net.ssl.keyStore", kspath);
				System.setProperty("javax.net.ssl.keyStorePassword", password);
				System.setProperty("javax.net.ssl.keyStoreType", ktype);	
			}
		} catch (Exception e) {
			Logger.PROBLEM_LOG.caught( 500, "ERROR: unable to initialize SSL socket factory for client cert. sending", e);
		}
	}
	
	private static String[] getLogHeaderFooter(String url, boolean inbound) {
		// For example, an inbound call to url u yields "Inbound response dump", a line separator,
		// then ">>>>>>> IN <-- u <<<<<<<".
		String peer = inbound?" IN <-- " + url + " ":" OUT --> " + url + " ";
		String[] result = new String[2];
		String prolog = inbound?"Inbound response dump":"Outbound request dump";
		result[0] = prolog + Logger.LINE_SEPARATOR + ">>>>>>>" + peer + "<<<<<<<";
		// The footer length is the header length minus the prolog, i.e. the banner line plus the
		// separator length, so the row of '=' roughly underlines the banner.
		char[] ft = new char[result[0].length() - prolog.length()];
		Arrays.fill(ft, '=');
		result[1] = new String(ft) + Logger.LINE_SEPARATOR;
		return result;
	}
	
	public static void callValidationService(Request req, String accessPointURL) {
		try {
			// Replace the localhost:8080 test host with the real host and port of this server
			int pos = accessPointURL.toLowerCase().indexOf("localhost:8080");
			if (pos != -1) {
				URL url = new URL(ReplicationServices.getOwnReplicationUrl());
				String port = (url.getPort()==-1) ?"":":"+url.getPort();
				accessPointURL = accessPointURL.substring(0, pos) + url.getHost() + port + accessPointURL.substring(pos+14, accessPointURL.length());
			}
		} catch (Exception e) {
			String M = "Failed to update localhost:8080 to current host:port for external validation testing";
			Logger.PROBLEM_LOG.caught(500, M, null, e);
		}
		
		try {
			
			boolean isFromClient = false;
			Response resp = SoapUtils.sendSoapRequest(req, accessPointURL, true, isFromClient);
	
			// Reply outcomes: null or an unknown element gives a requestTimeout error, and a
			// DispositionReport means the value passed. A Fault is mapped by its errno: 20210 to
			// valueNotAllowed, 20200 to invalidValue, and anything else to requestTimeout with the
			// fault message appended.
			if (null == resp) {
				UDDIError.dothrow(
					new UDDIException( UDDIError.EX_requestTimeout,
									"Validation service for taxonomy uuid:184cea8f-320b-4dd8-aba8-03ba248a141c failed (URL: "+accessPointURL+")."
					)
				);

			} else if (resp instanceof Fault) {
			
				DispositionReport dispositionReport = ((Fault)resp).getDispositionReport();
				ComplexParsable result= (ComplexParsable)dispositionReport.getChildByTag("result");
				// Assumes the fault detail holds a disposition report with a result whose errno is
				// numeric. A missing piece or a non-number falls into the generic Exception catch
				// below and is reported as requestTimeout.
				int errorCode= Integer.parseInt(result.getAttributeValue("errno"));
				String  msg = ((SimpleParsable)result.getChildByTag("errInfo")).getValue();

				if (errorCode == 20210) {
					UDDIError.dothrow(new UDDIException( UDDIError.EX_valueNotAllowed, msg));
				} else if (errorCode == 20200) {
					UDDIError.dothrow( new UDDIException(UDDIError.EX_invalidValue, msg) );
				} else {
					UDDIError.dothrow(
						new UDDIException( UDDIError.EX_requestTimeout, "Validation service for taxonomy uuid:184cea8f-320b-4dd8-aba8-03ba248a141c failed (URL: "+accessPointURL+") or "+msg)
					);
				}
			} else if (resp instanceof DispositionReport) {
				return;

			} else {
				UDDIError.dothrow(
					new UDDIException( UDDIError.EX_requestTimeout,
									"Validation service for taxonomy uuid:184cea8f-320b-4dd8-aba8-03ba248a141c failed (URL: "+accessPointURL+")."
					)
				);
			}
		} catch (UDDIException e) {
			// A UDDIException raised above is passed on as is, so the specific mappings are not
			// overwritten by the generic handler.
			UDDIError.dothrow( e );
		} catch (Exception e) {
			UDDIError.dothrow(
				new UDDIException( UDDIError.EX_requestTimeout,
								"Validation service for taxonomy uuid:184cea8f-320b-4dd8-aba8-03ba248a141c failed (URL: "+accessPointURL+")."
				)
			);
		}
		
	}
	
	/**
	 * Manual test harness: sends one get_tModelDetail request for a fixed key through an HTTP
	 * proxy to three public registries, printing each response or stack trace. A failure for one
	 * URL does not stop the loop.
	 */
	public static void main(String[] args) {
		String[] urls = {
						"http://uddi.microsoft.com/inquire",//MS
						"http://uddi.sap.com/uddi/api/inquiry",
						"http://uddi.ibm.com/ubr/inquiryapi"
					};
		try {
			FileConnector.init();
			System.setProperty("http.proxyHost", "proxy.example");
			System.setProperty("http.proxyPort", "8080");
			
			Request req = (Request) ElementFactory.tagToElem("get_tModelDetail", "urn:uddi-org:api_v2");
			req.setRequestContext(new RequestContextImpl());
			req.setAttribute("generic", "2.0");
			req.setSimpleChildValue("tModelKey", "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4");
			req.serializeToStdOut("___Request___");
			for(int i=0; i < urls.length; i++) {
				System.out.println("sending to: " + urls[i]);
				try {
					Response res = SoapUtils.sendSoapRequest(req, urls[i], true, false);
					res.serializeToStdOut("__Response__");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
public static String makeUDDIUrl(Request req, String url){
		
		if(url == null || req == null){
			return null;
		}
		
		// HTTPS for publishing and account
		if(req.getApiSet() == 0) {				
			return appendAPISuffix(SoapUtils.INQUIRY_URL, "http:"+url);
		} else if(req.getApiSet() == 1) {		
			return appendAPISuffix(SoapUtils.PUBLISH_URL, "https:"+url);
		} else if (req.getApiSet() == 4) {		
			return appendAPISuffix(SoapUtils.ACCOUNT_URL, "https:"+url);
		} else {
			return url;
		}
		
	}
	
	
	private static String appendAPISuffix(String suffix, String url){
		if(url.endsWith(suffix) || url.endsWith(suffix + "/")){
			return url;
		} else if(url.endsWith("/")){
			return url+suffix+"/";
		} else {
			return url+"/"+suffix+"/";
		}
	}
}
