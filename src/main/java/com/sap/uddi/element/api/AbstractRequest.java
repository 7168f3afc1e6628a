package com.sap.uddi.element.api;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.element.persistent.OpInfoImpl;
import com.sap.uddi.helpers.database.BindingDBHelper;
import com.sap.uddi.helpers.database.BusinessDBHelper;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.ServiceDBHelper;
import com.sap.uddi.helpers.database.TModelDBHelper;
import com.sap.uddi.helpers.database.key.LockKeys;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.validation.BindingValidator;
import com.sap.uddi.helpers.validation.BusinessValidator;
import com.sap.uddi.helpers.validation.MainElementsValidator;
import com.sap.uddi.helpers.validation.ServiceValidator;
import com.sap.uddi.helpers.validation.TModelValidator;
import com.sap.uddi.helpers.validation.generic.PvjTreeWalker;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.util.TreeWalker;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.CRProvider;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

/**
 * Base for API requests. It holds the request context and a per-request UK record cache. The cache
 * must be initialized exactly once before any lock or read of keys.
 */
public abstract class AbstractRequest extends ComplexParsableImpl implements Request {
    /**
     * Each helper is created on the first getDBHelper call for its kind and is then shared by all
     * requests.
     */
    private static TModelDBHelper tModelDBHelper = null;
    private static BusinessDBHelper businessDBHelper = null;
    private static ServiceDBHelper serviceDBHelper = null;
    private static BindingDBHelper bindingDBHelper = null;

    /**
     * The validators are created when the class loads and are shared by all requests.
     */
    private static TModelValidator tModelValidator = new TModelValidator();
    private static BusinessValidator businessValidator = new BusinessValidator();
    private static ServiceValidator serviceValidator = new ServiceValidator();
    private static BindingValidator bindingValidator = new BindingValidator();

    private final static String TXT_CACHE_NOT_READY = "UK record cache unitialized.";
    private final static String TXT_CACHE_RE_INITIALIZED = "Re-initialization of UK record cache detected.";

    private UKRecCache m_uk_rec_cache;

    protected RequestContext rc;

    //returns the DBHelper for a given tag
    public MainElementsDBHelper getDBHelper(String tag) {

        // The test is "> 0", not ">= 0", so the marker must follow a prefix such as "find" or
        // "delete". The first match wins, e.g. "find_serviceWithDescr" gives the service helper. A
        // null tag throws NullPointerException.
        if (tag.indexOf("_tModel") > 0) {
            if (null == tModelDBHelper) {
                tModelDBHelper = new TModelDBHelper();
            }
            return tModelDBHelper;
        } else if (tag.indexOf("_business") > 0) {
            if (null == businessDBHelper) {
                businessDBHelper = new BusinessDBHelper();
            }
            return businessDBHelper;
        } else if (tag.indexOf("_service") > 0) {
            if (null == serviceDBHelper) {
                serviceDBHelper = new ServiceDBHelper();
            }
            return serviceDBHelper;
        } else if (tag.indexOf("_binding") > 0) {
            if (null == bindingDBHelper) {
                bindingDBHelper = new BindingDBHelper();
            }
            return bindingDBHelper;
        }
        // Operational-info tags get no helper, so callers must handle null. Any other unmatched
        // tag throws.
        if (tag.indexOf("_operationalInfo") > 0) {
            return null;
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    //returns the Validator for a given tag
    public MainElementsValidator getValidator(String tag) {

        // Uses the same substring matching as getDBHelper, but operational-info tags throw here
        // instead of returning null.
        if (tag.indexOf("_tModel") > 0) {
            return tModelValidator;
        } else if (tag.indexOf("_business") > 0) {
            return businessValidator;
        } else if (tag.indexOf("_service") > 0) {
            return serviceValidator;
        } else if (tag.indexOf("_binding") > 0) {
            return bindingValidator;
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    //validate the length of strings
    protected void validateLength() throws UDDIException {
        // The walker's length limits are picked by the request's UDDI version.
        PvjTreeWalker ptw = PvjTreeWalker.lengthValidator(getRequestContext().getUddiVersion());
        new TreeWalker().depthFirstTraversal(this, ptw);
    }

    //for api set 1: returns (auth)? tag, payload tag (this.getPayloadTag())
    //otherwise: null
    protected String[] getSubTags() {
        String[] result = null;
        // Only API set 1 gets the fixed pair. For example, delete_tModel yields {"authInfo",
        // "tModelKey"}. Every other set gets null.
        if (1 == getApiSet()) {
            result = new String[2];
            result[0] = "authInfo";
            result[1] = getPayloadTag();
        }
        return result;
    }

    //get the payload tag of a given API
    //used by getSubTags()
    protected String getPayloadTag() {
        // Default is null; API set 1 subclasses override it to name their payload element.
        return null;
    }

    //check name space of the request and the contents (subtree)
    //with itself: request in v1 -> subtree must be all in v1, request in v2 -> subtree must contain only tags in v2, etc...
    public void checkTreeNameSpaces() throws RuntimeException {
        // getNameSpaceURI must not return null here, or the equals calls below throw.
        super.checkTreeNameSpaces();
        String reqNS = getNameSpaceURI();
        //only check the UDDI api name spaces
        if (reqNS.equals("urn:uddi-org:api") || reqNS.equals("urn:uddi-org:api_v2")
                || reqNS.equals("urn:uddi-org:api_v3")) {
            //get the name space of the subtree
            String treeNS = isSubTreeInNameSpace(reqNS);
            // Only the three UDDI API namespaces are checked. Any other request namespace skips
            // the subtree comparison.
            if (!treeNS.equals(reqNS)) {
                throw new UserInputException(
                        "Invalid namespace found in request contents:" + treeNS + " must be the same as request NS (" + reqNS + ")");
            }
        }
    }

    //to be called from the subclass at RUN stage...
    protected void initUKRecCache(SqlTransaction t, int api_version) {
        final String M = "*CLASS*.initUKRecCache()";
        // A second initialization on the same request is an internal error. It is logged to the
        // problem log and thrown, so run must call this once, before any locking.
        if (m_uk_rec_cache != null) {
            IllegalStateException isx = new IllegalStateException(
                    "Software problem. Assertion failed. " + TXT_CACHE_RE_INITIALIZED);
            Logger.PROBLEM_LOG.throwing(500, M, this, isx);
            throw isx;
        }
        // The cache is bound to this transaction and API version for the rest of the request.
        m_uk_rec_cache = new UKRecCache(t, api_version);
    }

    /**
     * Guard for every cache access. It logs before throwing, so the failing method name M shows up
     * in the problem log.
     */
    public void assertUKRecCacheReady(String M) {
        if (m_uk_rec_cache == null) {
            IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. " + TXT_CACHE_NOT_READY);
            Logger.PROBLEM_LOG.throwing(500, M, this, isx);
            throw isx;
        }
    }

    public UKRecCache getUKRecCache() {
        final String M = "*CLASS*.getUKRecCache()";
        //first check
        assertUKRecCacheReady(M);

        return m_uk_rec_cache;
    }

    protected String ukRecCacheToString() {
        // String concatenation gives "null" for an uninitialized cache instead of throwing.
        return "" + m_uk_rec_cache;
    }

    //@param for_change_not_read: true to lock for change, false to lock for read
    //does NOT check elements for INACTIVE or TAKEN; this must be done elsewhere
    private void lockKeys(SqlTransaction t, Parsable parsable, boolean for_change_not_read) {
        final String M = "*CLASS*.lockKeys(SqlTransaction t, Parsable parsable, boolean for_change_not_read)";
        //first check
        assertUKRecCacheReady(M);

        //collect UDDI keys
        PvjTreeWalker ptw = PvjTreeWalker.keyCollector(getRequestContext().getUddiVersion());
        // All UDDI keys in the whole subtree are collected first, so they are locked in a single
        // call. The locked records end up in the cache.
        new TreeWalker().depthFirstTraversal(parsable, ptw);
        //lock keys
        if (for_change_not_read) {
            LockKeys.lockForChange(t, ptw.getUddiKeys(), m_uk_rec_cache);
        } else {
            LockKeys.lockForRead(t, ptw.getUddiKeys(), m_uk_rec_cache);
        }
    }

    public void lockKeysForChange(SqlTransaction t, Parsable parsable) {
        lockKeys(t, parsable, true);
        //lockKeys checks itself whether the UK rec cache is ready
    }

    public void lockKeysForRead(SqlTransaction t, Parsable parsable) {
        final String M = "*CLASS*.lockKeysForRead(SqlTransaction t, Parsable parsable) ";
        lockKeys(t, parsable, false);
        //lockKeys checks itself whether the UK rec cache is ready
        assertUKRecCacheReady(M);
    }

    public UK_rec get_UKrec(long dbkey) {
        final String M = "*CLASS*.get_UKrec(long dbkey) ";
        assertUKRecCacheReady(M);
        return m_uk_rec_cache.read(dbkey);
    }

    public UK_rec get_UKrec(String uddikey) {
        final String M = "*CLASS*.get_UKrec(String uddikey) ";
        assertUKRecCacheReady(M);
        return m_uk_rec_cache.read(uddikey);
    }

    //--------------

    //@returns: true iff the param is not null and authInfo
    protected static boolean isAuthInfo(Parsable p) {
        // Null-safe; a null element counts as not authInfo.
        if (null == p) {
            return false;
        }
        //NOT NULL HERE
        if ("authInfo".equals(p.getTag())) {
            return true;
        }
        //DEFAULT
        return false;
    }

    //---------------------------------------------

    protected boolean mustProduceCR() {
        // All three must hold: the replication producer property is on, the server is not
        // preloading, and the request is not from the updater.
        return Server.getBooleanProperty("repl.producer.active") && !Server.isPreloading() && !isFromUpdater();
    }

    public void setRequestContext(RequestContext rc) {
        this.rc = rc;
    }

    public RequestContext getRequestContext() {
        return rc;
    }

    public boolean isFromUpdater() {
        // setRequestContext must have been called first, or this throws NullPointerException.
        return rc.isFromUpdater();
    }

    //sets the default "generic" attribute for v1 and v2 requests
    public void setRequestDefaultAttributes() {
        // Only v1 and v2 get a default "generic" value; v3 and other namespaces are left as sent.
        if ("urn:uddi-org:api".equals(nsURI)) {
            setAttribute("generic", "1.0");
        }
        if ("urn:uddi-org:api_v2".equals(nsURI)) {
            setAttribute("generic", "2.0");
        }
    }

    /**
     * called after completion of the body "run", to notify the change record provider
     *
     * @throws java.lang.Exception
     */
    public void finalizeRun() throws Exception {
        //only for api set 1 requests that must produce change records
        if ((getApiSet() == 1) && mustProduceCR()) {
            // API set 0 requests never notify the change record provider.
            CRProvider.notifyPendingNotify();
        }
    }

    //----------------------------------------
    public OperationalInfo getOperationalInfo(String uddiKey) {
        // Throws if the cache is not initialized. An unknown key gives null, not an empty info.
        UK_rec ukr = getUKRecCache().read(uddiKey);
        if (ukr == null) {
            return null;
        }
        OpInfoImpl result = new OpInfoImpl();
        result.setWithUKrec(ukr);
        return result;
    }

    //----------------------------------------
    public OperationalInfo getOperationalInfo(long dbKey) {
        UK_rec ukr = getUKRecCache().read(dbKey);
        if (ukr == null) {
            return null;
        }
        OpInfoImpl result = new OpInfoImpl();
        result.setWithUKrec(ukr);
        return result;
    }

    public OperationalInfo getOperationalInfo(UK_rec ukr) {
        // No null check here, unlike the key-based overloads.
        OpInfoImpl result = new OpInfoImpl();
        result.setWithUKrec(ukr);
        return result;
    }

    //--------------------------------------------------------------------------

    public abstract Response run() throws Exception;

    public abstract Response makeNewResponse();

    /**
     * 1 for the requests here that carry authInfo, 0 for find requests.
     */
    public abstract int getApiSet();
}
