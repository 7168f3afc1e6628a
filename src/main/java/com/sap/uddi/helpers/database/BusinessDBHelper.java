package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessInfo;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.main.ServiceInfo;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.response.BusinessInfos;
import com.sap.uddi.element.response.ServiceInfos;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;
import com.sap.uddi.helpers.database.gen.BE_MAIN_con;
import com.sap.uddi.helpers.database.gen.BE_MAIN_dal;
import com.sap.uddi.helpers.database.gen.BE_MAIN_rec;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_IB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.findhandlers.FindBusinessHelper;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.interfaces.constants.DiscUrlsConstants;
import com.sap.uddi.interfaces.constants.NamesConstants;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.interfaces.constants.UddiKeyConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.UUID;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * This class is used as helper class for saving and deleting Business Entity Records. It uses
 * query constructs to construct queries.
 */
public class BusinessDBHelper extends MainElementsDBHelper
    implements
      BusinessConstants,
      BagConstants,
      NamesConstants,
      UddiKeyConstants,
      DiscUrlsConstants,
      ServiceConstants {
  /**
   * @return the table to be used for saving
   */
  public SqlTable getTable() {
    return BE_MAIN_con.BE_MAIN_TABLE;
  }
  public BusinessDBHelper() {
  }
  /**
   * saving method called by MainElementsDBHelper
   * @param elem MainElement
   * @param rc RequestContext
   * @throws SQLException raised from saving methods
   */
  public void save(final MainElement elem, final RequestContext rc) throws SQLException {
    // Any other element type is an assertion failure, since this helper writes only BE tables.
    if (elem instanceof BusinessEntity)
      save((BusinessEntity) elem, rc);
    else {
      final String msg =
          new StringBuffer().append("Using wrong DbHelper : BEDBHelper for elem of class:").append(
              elem.getClass().toString()).toString();
      UDDIUtil.throwAssertionFailed(msg);
    }
  }
  /**
   * This is where the real saving takes place. It is divided into several parts. The information to be
   * saved is loaded from the Business Entity and prepared for being inserted/updated.
   * @param businessEntity the BusinessEntity to be saved
   * @param rc the current RequestContext
   * @throws SQLException
   */
  private void save(final BusinessEntity businessEntity, final RequestContext rc)
      throws SQLException {


    String sUddiKey = businessEntity.getXmlUddiKey();
    long lDbKey = 0;
    final UKRecCache ukcache = (UKRecCache)((AbstractRequest) rc.getRequest()).getUKRecCache();
    final UK_rec ukr = (UK_rec)ukcache.read(sUddiKey);

    if (null != ukr) {
      if (!ukr.isNull_dbkey()) {
        lDbKey = ukr.get_dbkey();
      }
    }
    // No cached record, or one without a db key, is treated as a new entity.
    if (0 == lDbKey) {
      // A blank key gets a fresh UUID before the new UK entry is inserted, so a new entity always
      // has a key.
      if(StringUtil.isNullOrBlank(sUddiKey)){
        sUddiKey = new UUID().getString(false);
        businessEntity.setXmlUddiKey(sUddiKey);
      }
      lDbKey = UDDIDbUtil.insertNewUKEntry( businessEntity, BE_MAIN_con.BE_MAIN_TABLE, rc);
   } else {
      // An existing entity is saved by deleting its rows and inserting them again. Passing true
      // keeps its assertions, which are removed only on a real delete.
      delete( lDbKey, true, rc);
      // delete() removes this key from the UK cache, so the record is put back here. updateUkEntry
      // reads it from the cache by uddi key and needs it to be there.
      ukcache.insert(ukr);
      updateUkEntry(businessEntity, ukcache);
    }

    // Read again so the key generated above is the one used for discovery URLs and as the parent
    // of services.
    sUddiKey = businessEntity.getXmlUddiKey();
    StringWriter out = new StringWriter();
    try {
      businessEntity.serializeChildren("name", out, false);
    }
    catch (IOException ioe) {
      UDDIUtil.unexpectedCatch(ioe);
    }

    final String sNames = out.toString();
    String sName1 = null;
    final Parsable[] names = businessEntity.getChildrenByTag("name");
    if (names.length > 0) {
      sName1 = ((Name)names[0]).getValue();
    }

    out = new StringWriter();
    try {
      businessEntity.serializeChildren("description", out, false);
    }
    catch (IOException ioe) {
      UDDIUtil.unexpectedCatch(ioe);
    }
    final String sDescriptions = out.toString();

    out = new StringWriter();
    try {
      businessEntity.serializeChildren("contacts", out, false);
    }
    catch (IOException ioe) {
      UDDIUtil.unexpectedCatch(ioe);
    }
    final String sContacts = out.toString();

    BE_MAIN_rec beRec = new BE_MAIN_rec();
    beRec.set_dbkey(lDbKey);
    beRec.set_be_names(sNames);
    beRec.set_name1(sName1);
    // lname1 holds the first name in lower case. getRegisteredBusinessInfos sorts by it.
    beRec.set_lname1(sName1.toLowerCase());
    beRec.set_descr(sDescriptions);
    beRec.set_contacts(sContacts);

    /* insert the database record for Business Entities (BE_MAIN) */
    BE_MAIN_dal.insert(rc.getSqlTransaction(), beRec);


    // names are stored both as serialized XML in BE_MAIN and as separate rows keyed by lDbKey.
    if (names.length > 0) {
      ElementDBHelper.saveNames(rc.getSqlTransaction(), names, "BE", lDbKey);
    }

    ComplexParsable idBag = (ComplexParsable) businessEntity.getChildByTag("identifierBag");
    if (null != idBag) {
      idBag.setParent(businessEntity);
      // BagDBHelper.save gets no db key, so the parent link set above is what ties the bag to this
      // entity.
      BagDBHelper.save("identifierBag", "BE" , idBag, rc);
    }

    ComplexParsable catBag = (ComplexParsable) businessEntity.getChildByTag("categoryBag");
    if (null != catBag) {
      catBag.setParent(businessEntity);
      BagDBHelper.save("categoryBag", "BE" , catBag, rc);
    }

    ComplexParsable discUrls = businessEntity.getDiscoveryUrls();
    // An empty discoveryURLs element stands in when none were sent, so saveDiscUrls always
    // receives a container.
    if (null == discUrls)
      discUrls = (ComplexParsable) ElementFactory.tagToComplexElem("discoveryURLs");

    // Discovery URLs are adjusted only for UDDI v1 and v2 requests that do not come from the
    // updater.
    if (!rc.isFromUpdater()  && rc.getUddiVersion() < 3) {
      ElementDBHelper.updateDiscUrls(rc, discUrls, sUddiKey);
    }

    discUrls.setParent(businessEntity);
    ElementDBHelper.saveDiscUrls(discUrls, rc);

    ComplexParsable businessServices = businessEntity.getBusinessServices();
    if (null != businessServices) {
      ServiceDBHelper dbHelper = new ServiceDBHelper();
      final Parsable bsList[] = businessServices.getChildrenByTag("businessService");
      final int numberOfBS = bsList.length;
      BusinessService businessService = null;

      for (int i = 0; i < numberOfBS; i++) {
        businessService = (BusinessService) bsList[i];
        // A projection keeps the parent key of the business that owns it. Only the entity's own
        // services are reparented here.
        if (!businessService.isAServiceProjection()) // if I am not a projection
          businessService.setXmlParentUddiKey( sUddiKey); // I need to set myself as parent

        // docPos is 1-based and keeps the request order of the services.
        businessService.setDocPos( i + 1);
        dbHelper.save(businessService, rc);
      }
    }
  }


  /**
   * method implemented to be able to use the DBHelper as ElementDBHelper
   * @param uddiKey the uddi key of the element to be loaded
   * @param rc RequestContext
   * @throws SQLException raised from database methods
   * @return Main Element to be loaded
   */
  public MainElement load(final String uddiKey, final RequestContext rc) throws SQLException {
    MainElement businessEntity = null;

	  long lDbKey = UDDIDbUtil.getDbKeyForUddiKey( rc, uddiKey,"BE");
    // 0 means the uddi key is not known as a business, which is reported to the user as an invalid
    // key.
    if (lDbKey == 0) {
      UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, uddiKey));
    }
    businessEntity =load( lDbKey, rc);
    return businessEntity;
  }


  /**
   * loads the business entity data according to the passed dbKey from the database
   *
   * @param dbKey of the BE
   * @param rc RequestContext
   * @return Parsable a filled businessEntity object
   * @throws SQLException raised from any SQL operations
   */
  public MainElement load(final long dbKey, final RequestContext rc) throws SQLException {
    BusinessEntity businessEntity = null;
    ComplexParsable idBag = null;
    ComplexParsable catBag = null;

    // 0 is the "not found" value from getDbKeyForUddiKey, so it is rejected before querying.
    if (dbKey == 0) {
      UDDIError.dothrow(new java.lang.IllegalStateException("load (long, RequestContext) must never be called with 0L"));
    }

    final int uddiVersion = rc.getUddiVersion();
    boolean includeSP; // include service projection

    switch ( uddiVersion) {
      case 1: /* UDDI v 1 */ includeSP = false; break;
      case 2: /* UDDI v 2 */ includeSP = true; break;
      default: /* UDDI v 3 */ includeSP = true;
    }

    businessEntity = new BusinessEntity();

    final SqlExpression where = new SqlExpression( BE_MAIN_con.BE_MAIN_DBKEY, SqlEnum.IS_EQUAL, String.valueOf(dbKey));
    final SqlQueryDescr descr = new SqlQueryDescr(
        new SqlTable[]{BE_MAIN_con.BE_MAIN_TABLE, ELEM_KEY_con.ELEM_KEY_TABLE},
        new SqlColumn[]{ MainElementsDBHelper.getUddiKeyColumn( rc),
        ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME,
        ELEM_KEY_con.ELEM_KEY_OP_NODEID,
        BE_MAIN_con.BE_MAIN_BE_NAMES,
        BE_MAIN_con.BE_MAIN_DESCR,
        BE_MAIN_con.BE_MAIN_CONTACTS
          },
        new SqlRelation[]{BusinessConstants.BE_UK_JOIN}, where);

    SqlResultSet result = null;
    final SqlQuery query = descr.createQuery(rc.getSqlTransaction());
    result = query.query();
    result.getNextRow();
    // The key was resolved before this call, so a missing row means it disappeared in between.
    // That is reported as a lock conflict, not as an invalid key.
    if (result.rsIsNull()) {
      query.close();
      UDDIError.dothrow(KeyDBHelper.get_lockConflictUDDIException());
    }

    // The getString calls read the columns in the order they are listed in descr: uddi key,
    // authorized name, node id, names, descriptions, contacts. Reordering either list shifts every
    // value.
    businessEntity.setXmlUddiKey(result.getString());
    businessEntity.setAttribute( "authorizedName", result.getString());
    //set operator according to configured Replication
    final String operatorID = result.getString();
    // The operator attribute carries the custody name for the stored node id, not the id itself.
    final String operatorName = ReplicationServices.getCustodyNameForNodeId(operatorID);
    businessEntity.setAttribute( "operator", operatorName );

    final String strNames = result.getString();
    // Empty or null stored XML adds no children.
    if (strNames != null && strNames.length() > 0) {
      businessEntity.addChildren(ElementFactory.parse(strNames));
    }

    final String strDescr = result.getString();
    if (strDescr != null && strDescr.length() > 0) {
      businessEntity.addChildren(ElementFactory.parse(strDescr));
    }

    final String strContacts = result.getString();
    query.close();
    if (strContacts != null && strContacts.length() > 0) {
      businessEntity.addChildren(ElementFactory.parse(strContacts));
    }

    catBag = BagDBHelper.load( ELEM_CB_con.ELEM_CB_TABLE, dbKey,  rc);
    businessEntity.addChild(catBag);

    idBag = BagDBHelper.load( ELEM_IB_con.ELEM_IB_TABLE, dbKey, rc);
    businessEntity.addChild(idBag);


    ComplexParsable discUrls = ElementDBHelper.loadDiscUrls( rc.getSqlTransaction(), dbKey);
    businessEntity.addChild( discUrls);

    final ServiceDBHelper dbHelper = new ServiceDBHelper();
    final String bsUddiKeysToLoad[] = getBsUddiKeys( dbKey, includeSP, rc);
    if ( null  != bsUddiKeysToLoad && bsUddiKeysToLoad.length > 0 ) {
      ComplexParsable businessServices = ElementFactory.tagToComplexElem("businessServices");
      for ( int i = 0; i < bsUddiKeysToLoad.length; i++) {
        BusinessService businessService = (BusinessService) dbHelper.load( bsUddiKeysToLoad[i], rc);
        // A null from the service helper leads to a stub holding only serviceKey and businessKey,
        // using the owning business key from getSpBeUddiKey. If that key is also null, the service
        // is left out.
        if (businessService == null) {
          final String owningBusinessUddiKey =
              ServiceDBHelper.getSpBeUddiKey( dbKey, bsUddiKeysToLoad[i], rc);
          if (owningBusinessUddiKey != null) {
            businessService = new BusinessService();
            businessService.setAttribute("serviceKey", bsUddiKeysToLoad[i]);
            businessService.setAttribute("businessKey", owningBusinessUddiKey );
            businessServices.addChild(businessService);
          }
        } else {
          businessServices.addChild(businessService);
        }
      }
      businessEntity.addChild(businessServices);
    }
    
    // Mutate objects according to appropriate UDDI version
    businessEntity.mutate(rc.getUddiVersion());
    return businessEntity;
  } // load


  /**
   * method implemented to be able to use the DBHelper as Client
   * @param findApiElem the find-element by which the find is executed
   * @param rc RequestContext
   * @return The result of the find
   * @throws SQLException
   * @throws Exception
   */
  public Response find(final FindElement findApiElem, final RequestContext rc)
      throws SQLException, Exception {
    final FindBusinessHelper findHelper = new FindBusinessHelper();
    return findHelper.find(findApiElem, rc);
  }

  /** 
   * Deletes all information belonging to the BE with the passed dbKey, including its assertions.
   * @param dbKey
   * @param rc
   * @throws SQLException
   */
  public void delete(final long dbKey, final RequestContext rc) throws SQLException {
    delete( dbKey ,false, rc);
  }
  /**
   * Deletes all information belonging to the BE with the passed dbKey, may be forUpdate or not
   * 
   * @param dbKey the dbKey of the BE to be deleted
   * @param deleteForUpdate indicate whether the delete is for update; if not, assertions are deleted too.
   * @param rc the RequestContext
   * @throws SQLException raised by database-methods
   */
  public void delete(final long dbKey, final boolean deleteForUpdate, final RequestContext rc)
      throws SQLException {

    // Zero or negative keys are rejected as an invalid key passed by the user.
    if (dbKey > 0) {
      /* chain of deletion:
       * delete main element(business entity) record
       * bag
       * names
       * discoveryurl
       * businessservice
       */
      UKRecCache ukcache = (UKRecCache)((AbstractRequest) rc.getRequest()).getUKRecCache();
      
      BE_MAIN_dal.delete(rc.getSqlTransaction(), dbKey);

      /* delete all entries from bag tables */
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_CB_con.ELEM_CB_TABLE, dbKey);
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_IB_con.ELEM_IB_TABLE, dbKey);

      /* delete names */
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_NAME_con.ELEM_NAME_TABLE, dbKey);

      /* delete discovery Urls */
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(), BE_DISCURL_con.BE_DISCURL_TABLE, dbKey);

      /* delete the child businessService elements */
      ServiceDBHelper serviceDBHelper = new ServiceDBHelper();
      final Long[] bsDbKeysToDelete =
          UDDIDbUtil.getDbKeysForParentDbKey( rc.getSqlTransaction(), dbKey);
      if (null != bsDbKeysToDelete && bsDbKeysToDelete.length > 0) {
        for (int i = 0; i < bsDbKeysToDelete.length; i++) {
          // For each child service, ServiceDBHelper.delete receives whether that service's key is
          // currently in the UK cache.
          boolean bsInCache = ukcache.existsInCache(bsDbKeysToDelete[i]);
          serviceDBHelper.delete(bsDbKeysToDelete[i].longValue(), bsInCache, rc);
        }
      }
      // Projections listed under this entity are removed separately from its own services.
      serviceDBHelper.deleteServiceProjection( rc.getSqlTransaction(), dbKey);
      ukcache.delete(dbKey);
      // Assertions survive a delete made for an update, so re-saving an entity keeps them.
      if (!deleteForUpdate) {
        AssertionDBHelper.delete( dbKey, rc);
      }

    } else {
      UDDIError.dothrow(new UserInputException( UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, String.valueOf(dbKey)));
    }
  }



  /**
   * get the uddiKeys of business services belonging to business with id businessDbKey
   * @param businessDbKey - dbKey of parent business
   * @param includeSP - include service projections
   * @param rc RequestContext
   * @return the service uddiKeys, or null if there are none
   * @throws SQLException
   */
  private static String[] getBsUddiKeys( final long businessDbKey, final boolean includeSP,
      final RequestContext rc)
      throws SQLException {
    SqlQueryDescr descr = null;
    SqlQuery query = null;
    SqlResultSet rs = null;

    final SqlColumn spBsUddiKeyCol = ServiceDBHelper.getSpBsUddikeyCol(rc.getUddiVersion());

    SqlQueryDescr serviceSubSelect = rc.getServiceSubSelect();
    SqlExpression whereFromUk = null;
    if (serviceSubSelect == null) {
      whereFromUk = whereBsFromUk;
    } else {
      whereFromUk = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, serviceSubSelect);
      whereFromUk = new SqlExpression( whereFromUk, SqlEnum.AND, whereBsFromUk);
    }
    descr = new SqlQueryDescr(
        ELEM_KEY_con.ELEM_KEY_TABLE,
        new SqlColumn[] {
        MainElementsDBHelper.getUddiKeyColumn( rc),
        ELEM_KEY_con.ELEM_KEY_DOCPOS
        },
        null, whereFromUk); // get bsUddiKeys form ukTable

    if (includeSP) { // gather BS UddiKeys from Service Projection

      SqlExpression whereFromSp = null;
      if (serviceSubSelect == null) {
        whereFromSp = whereBsFromSp;
      } else {
        whereFromSp = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, serviceSubSelect);
        SqlQueryDescr bsuddiKeyFomDbKey = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
            MainElementsDBHelper.getUddiKeyColumn( rc), null, whereFromSp);
        whereFromSp = new SqlExpression( spBsUddiKeyCol, bsuddiKeyFomDbKey);
        whereFromSp = new SqlExpression( whereFromSp, SqlEnum.AND, whereBsFromSp);
      }
      final SqlQueryDescr spDescr = new SqlQueryDescr(
          BS_PROJ_con.BS_PROJ_TABLE,
          new SqlColumn[] {
          spBsUddiKeyCol,
          BS_PROJ_con.BS_PROJ_DOCPOS
          },
          null, whereFromSp);

      // The UNION is ordered by column 2 (docpos), so services come back in the docPos order
      // written by save.
      descr = new SqlQueryDescr( SqlEnum.UNION, new SqlQueryDescr[]{descr, spDescr}, new int[]{2});
    }

    // Each branch's parent key condition is bound in turn. The first setLong fills the ELEM_KEY
    // condition, the second the BS_PROJ one, which exists only in the UNION.
    query = descr.createQuery( rc.getSqlTransaction());
    query.setLong( businessDbKey);
    if (includeSP)
      query.setLong( businessDbKey);
    rs = query.query();

    final ArrayList list = new ArrayList();
    while (rs.getNextRow()) {
      list.add( rs.getString());
      // The docpos value is read only to move past that column; it is not used.
      rs.getInt();
    }
    query.close();
    // Returns null instead of an empty array when nothing is found; callers check for both.
    if (list.isEmpty())
      return null;
    else
      return (String[]) list.toArray( new String[list.size()]);
  }
  /**
   * The comparison value is left null here and supplied per query by setLong in getBsUddiKeys. The
   * same instance is shared by all calls.
   */
  private static final SqlExpression whereBsFromUk =
      new SqlExpression( ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, SqlEnum.IS_EQUAL, (String) null);
  private static SqlExpression whereBsFromSp =
      new SqlExpression( BS_PROJ_con.BS_PROJ_PARENT_DBKEY, SqlEnum.IS_EQUAL, (String) null);


  /**
   * Delivers all business infos registered for the requestor's AccountID and Operator
   * @param maxRows
   * @param rc
   * @return the business infos found
   * @throws SQLException
   */
  public static BusinessInfos getRegisteredBusinessInfos( final int maxRows, final RequestContext rc)
      throws SQLException {
    BusinessInfos businessInfos;
    businessInfos = new BusinessInfos();
    SqlQueryDescr selectDesc = null;
    SqlColumn[] cols = null;
    int[] orderBy = null;
    final String currentAccID = rc.getRequestorID();
    final String currentOperID = Server.getOperatorId();

    cols = new SqlColumn[] { MainElementsDBHelper.getUddiKeyColumn( rc),
        BE_MAIN_con.BE_MAIN_LNAME1,
        ELEM_KEY_con.ELEM_KEY_OP_MODIFIED};
    // Rows are sorted by lower-cased first name, then by modification time.
    orderBy = new int[]{2, 3};
    // Only entities owned by the requestor and held at this node are listed.
    SqlExpression where =
        new SqlExpression( ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
    where = new SqlExpression( where, SqlEnum.AND,
        new SqlExpression( ELEM_KEY_con.ELEM_KEY_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
    selectDesc = new SqlQueryDescr( new SqlTable[]{BE_MAIN_con.BE_MAIN_TABLE,ELEM_KEY_con.ELEM_KEY_TABLE},
        cols, new SqlRelation[]{BusinessConstants.BE_UK_JOIN}, where, orderBy);

    SqlQuery findq = selectDesc.createQuery( rc.getSqlTransaction());
    SqlResultSet res = findq.query();
    int actRows = 0;

    // The counter goes up only when a row exists, and the loop stops once it passes maxRows. For
    // example, with maxRows 2 the third row is fetched, the counter becomes 3 and the loop ends. A
    // maxRows of 0 or less returns no infos.
    while (res.getNextRow() && ++actRows <= maxRows) {
      String uddiKey = res.getString();
      final BusinessDBHelper helper = new BusinessDBHelper();
      // Each row loads the full entity again by uddi key, including its services, only to build
      // the info.
      BusinessEntity businessEntity = (BusinessEntity) helper.load( uddiKey, rc);

      BusinessInfo businessInfo = new BusinessInfo();
      businessInfo.setAttribute("businessKey" , businessEntity.getAttributeValue("businessKey"));
      // add names and descriptions
      final Parsable[] names = businessEntity.getChildrenByTag("name");
      businessInfo.addChildren(names);
      final Parsable[] description = businessEntity.getChildrenByTag("description");
      businessInfo.addChildren(description);


      ServiceInfos serviceInfos = new ServiceInfos();
      businessInfo.addChild(serviceInfos);

      ComplexParsable businessServices = businessEntity.getBusinessServices();
      if (businessServices != null) {
      	final Parsable[] services = businessServices.getChildrenByTag("businessService");
      	if (services != null) {
      		for (int i = 0; i < services.length; i++) {
              ServiceInfo serviceInfo = new ServiceInfo();
              BusinessService service = (BusinessService) services[i];
              serviceInfo.setAttribute("businessKey" , service.getAttributeValue("businessKey"));
              serviceInfo.setAttribute("serviceKey" , service.getAttributeValue("serviceKey"));
              serviceInfo.addChildren(service.getChildrenByTag("name"));
              serviceInfos.addChild(serviceInfo);
      		}
      	}
      }
      businessInfos.addChild(businessInfo);
    }
    findq.close();
    return businessInfos;
  }

  /**
   * update the ukEntry with the new time modified
   * @param businessEntity
   * @param ukcache
   * @throws SQLException
   */
  private static void updateUkEntry( final BusinessEntity businessEntity, final UKRecCache ukcache)
      throws SQLException {
    final UK_rec beRec = (UK_rec)ukcache.read(businessEntity.getXmlUddiKey());
    // Both modification timestamps get the same value. The record must already be in the cache,
    // which save ensures just before calling this.
    final Timestamp lastModifiedDate = MainElementsDBHelper.getCurrentUDDITimeStamp();
    beRec.set_op_modified(lastModifiedDate);
    beRec.set_op_mod_inc_chd(lastModifiedDate);
    ukcache.update(beRec);

    final String operatorID = beRec.get_op_nodeid();
    final String operatorName = ReplicationServices.getCustodyNameForNodeId(operatorID);
    businessEntity.setAttribute( "operator", operatorName );
  }
}
