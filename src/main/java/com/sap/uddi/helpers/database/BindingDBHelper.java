package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.persistent.TModelInstanceDetails;
import com.sap.uddi.element.sub.HostingRedirector;
import com.sap.uddi.helpers.database.gen.BT_MAIN_con;
import com.sap.uddi.helpers.database.gen.BT_MAIN_dal;
import com.sap.uddi.helpers.database.gen.BT_MAIN_rec;
import com.sap.uddi.helpers.database.gen.BT_TMINST_con;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.findhandlers.FindBindingHelper;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.interfaces.constants.InstanceInfosConstants;
import com.sap.uddi.interfaces.constants.UddiKeyConstants;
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
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Helper class for save, load, delete and find operations of
 * bindingtemplate on database.
 */
public class BindingDBHelper extends MainElementsDBHelper implements BagConstants, BindingConstants, UddiKeyConstants, InstanceInfosConstants
{
  /* ----------------------------------------------------------------------------- */

  public SqlTable getTable()                            { return BT_MAIN_con.BT_MAIN_TABLE; }

  /* ----------------------------------------------------------------------------- */

  public void save(MainElement elem, RequestContext rc) throws SQLException
  {
    // Only BindingTemplate elements are handled here; any other element type is reported as an
    // assertion failure.
    if (elem instanceof BindingTemplate)
    {
      save((BindingTemplate)elem, rc);
    }
    else
    {
      String msg	= "Using wrong DbHelper : BTDBHelper for elem of class:" + elem.getClass().toString();
      UDDIUtil.throwAssertionFailed(msg);
    }
  }

  /**
   * Save an instance of <code>BindingTemplate</code> onto the database.
   * 
   * @param bindingTemplate  the bindingtemplate to be saved
   * @param rc                the request context
   */
  private void save(BindingTemplate bindingTemplate, RequestContext rc) throws SQLException
  {
    String sUddiKey		= bindingTemplate.getXmlUddiKey();

    // check dbkey in ukcache
    // if not in cache, check in db
    // if not in db - its a new one. dbkey=0
    
    long lDbKey			= 0;
    // A db key of 0 after this lookup means the binding has no UK record yet and is saved as new;
    // otherwise its rows are rewritten.
    UKRecCache ukcache	= ((AbstractRequest)rc.getRequest()).getUKRecCache();
    UK_rec ukr			= ukcache.read(sUddiKey);
    if (null != ukr)
    {
      if (! ukr.isNull_dbkey())
      {
        lDbKey			= ukr.get_dbkey();
      }
    }
    
    if (lDbKey == 0)
    {
      // A new binding without a key gets a freshly generated UUID before its UK entry is created.
      if (StringUtil.isNullOrBlank(sUddiKey))
      {
        sUddiKey		= (new UUID()).getString(false);
        bindingTemplate.setXmlUddiKey(sUddiKey);
      }
      // new bt
      lDbKey = UDDIDbUtil.insertNewUKEntry(bindingTemplate, BT_MAIN_con.BT_MAIN_TABLE, rc);
    }
    else
    {
      // update
      delete(lDbKey, rc);
      // delete(lDbKey, rc) also drops the UK record from the cache, so it is put back here;
      // updateUkEntry reads this record back from the cache and needs it present.
      ukcache.insert(ukr);
      updateUkEntry(bindingTemplate, rc);
    }

    // Re-read the key, because a new one may have been generated above.
    sUddiKey = bindingTemplate.getXmlUddiKey();

    // Description, accessPoint and hostingRedirector are each stored as a separate serialized XML
    // fragment; load parses each one back and skips it when empty.
    StringWriter out = new StringWriter();
    try
    {
      bindingTemplate.serializeChildren("description", out, false);
    }
    catch (IOException ioe)
    {
      UDDIUtil.unexpectedCatch(ioe);
    }
    String sDescriptions	= out.toString();

    out = new StringWriter();
    try
    {
      bindingTemplate.serializeChildren("accessPoint", out, false);
    }
    catch (IOException ioe)
    {
      UDDIUtil.unexpectedCatch(ioe);
    }
    String sAccessPoint		= out.toString();

    out = new StringWriter();
    try
    {
      bindingTemplate.serializeChildren("hostingRedirector", out, false);
    }
    catch (IOException ioe)
    {
      UDDIUtil.unexpectedCatch(ioe);
    }
    String sHostingRedirector	= out.toString();

	// Stays 0 when the binding has no hostingRedirector.
	long sHostRedirectorBtDbkey = 0;
    String sHostRedirectorBtUddiKey = null;

    // Host Redirector
    HostingRedirector hostingRedirector = (HostingRedirector) bindingTemplate.getChildByTag("hostingRedirector");
    if (null != hostingRedirector)
    {
      sHostRedirectorBtUddiKey    = hostingRedirector.getAttributeValue("bindingKey");

      // The redirector target is resolved through the UK cache, so its record must already be
      // there.
      UK_rec btRec				= ukcache.read(sHostRedirectorBtUddiKey);

      sHostRedirectorBtDbkey	= btRec.get_dbkey();
    }


    
  // The category bag of a binding is written only for UDDI version 3 requests.
  if (rc.getUddiVersion() == 3)
  {
    // category bag
    ComplexParsable catBag = (ComplexParsable) bindingTemplate.getChildByTag("categoryBag");
    if (null != catBag)
    {
      catBag.setParent(bindingTemplate);
      BagDBHelper.save("categoryBag", "BT", catBag, rc);
    }
  }
    

    // The main row is always inserted, also on update, because the old row was deleted above.
    BT_MAIN_rec btRec = new BT_MAIN_rec();

    // set the fields
    btRec.set_dbkey(lDbKey);
    btRec.set_descr(sDescriptions);
    btRec.set_accpt(sAccessPoint);
    btRec.set_hostr(sHostingRedirector);
    btRec.set_host_bt_dbkey(sHostRedirectorBtDbkey);

    // execute the insert
    BT_MAIN_dal.insert(rc.getSqlTransaction(), btRec);

    // TModelInstDetails
    TModelInstanceDetails tmInstDetails = (TModelInstanceDetails) bindingTemplate.getChildByTag("tModelInstanceDetails");
    if (null != tmInstDetails)
    {
      // Parent is set before saving so the details can be stored under this binding.
      tmInstDetails.setParent(bindingTemplate);
      ElementDBHelper.saveTmodelInstDetails(tmInstDetails, rc);
    }

  }

  /* ----------------------------------------------------------------------------- */

  /**
   * Load Bindingtemplate with given uuid into a <code>BindingTemplate</code> object from database.
   *
   * @param uddiKey         the uuid of bindingtemplate to be loaded
   * @return    the <code>BindingTemplate</code> instance loaded
   */
  public MainElement load(String uddiKey, RequestContext rc) throws SQLException
  {
    MainElement bindingTemplate = null;

    // A db key of 0 means no binding exists for this key and is reported as an invalid key.
    long lDbKey = UDDIDbUtil.getDbKeyForUddiKey(rc, uddiKey, "BT");
    if (lDbKey == 0)
    {
      //Throw an exception with the provided uddikey
      UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE,uddiKey));          
    }
    
    bindingTemplate = load(lDbKey, rc);
    return bindingTemplate;
  }

  /**
   * Load Bindingtemplate with given db key into a <code>BindingTemplate</code> object from database.
   *
   * @param dbKey         the db key of bindingtemplate to be loaded
   * @return    the <code>BindingTemplate</code> instance loaded
   */
  public MainElement load(long dbKey, RequestContext rc) throws SQLException
  {
    BindingTemplate bindingTemplate = null;
    if (dbKey == 0)
    	UDDIError.dothrow(new IllegalStateException("load (long, RequestContext) must never be called with 0L"));
      

    
    int uddiVersion = rc.getUddiVersion();
    boolean includeSP;
    // Version 1 gives false; version 2 and any other version give true.
    switch (uddiVersion)
    {
      case 1  : includeSP = false; break;
      case 2  : includeSP = true; break;
      default : includeSP = true;
    }

    // Create an instance for bindingTemplate
    bindingTemplate = new BindingTemplate();

    SqlExpression where = new SqlExpression(BT_MAIN_con.BT_MAIN_DBKEY ,SqlEnum.IS_EQUAL, String.valueOf(dbKey));

    // Values are read back by position, so the read order below must match this column list: key,
    // authname, node id, parent key, description, access point, hosting redirector.
    SqlQueryDescr descr = new SqlQueryDescr(new SqlTable[]{BT_MAIN_con.BT_MAIN_TABLE,ELEM_KEY_con.ELEM_KEY_TABLE},
                                            new SqlColumn[]{MainElementsDBHelper.getUddiKeyColumn(rc),
                                                            ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME,
                                                            ELEM_KEY_con.ELEM_KEY_OP_NODEID,
                                                            ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY,
                                                            BT_MAIN_con.BT_MAIN_DESCR,
                                                            BT_MAIN_con.BT_MAIN_ACCPT,
                                                            BT_MAIN_con.BT_MAIN_HOSTR},
                                            new SqlRelation[] { BT_UK_JOIN },
                                            where);

    SqlResultSet result = null;
    SqlQuery query      = descr.createQuery(rc.getSqlTransaction());
    result              = query.query();

    result.getNextRow();
    // No row although the key resolved means the binding is gone from the main table, which is
    // reported as a lock conflict.
    if (result.rsIsNull())
    {
      UDDIError.dothrow(KeyDBHelper.get_lockConflictUDDIException());
    }

    // Set BT uddikey attribute ...
    bindingTemplate.setXmlUddiKey(result.getString());

    // Skip authname and nodeID. These are not set in
    // the bindingTemplate object, because they are not present in the UDDI structure.
    result.getString();
    result.getString();

    // Get the parent key and set that in the element.
    long parentKey = result.getLong();
    // Set key of the parent in the element
    bindingTemplate.setXmlParentUddiKey(UDDIDbUtil.getUddiKeyForDbKey(rc,parentKey));

    // Parse description and add the children
    String strDescr = result.getString();
    if (strDescr != null && strDescr.length() > 0)
    {
      bindingTemplate.addChildren(ElementFactory.parse(strDescr));
    }
    // Parse accessPoint and add the children
    String strAccPt = result.getString();
    if (strAccPt != null && strAccPt.length() > 0)
    {
      bindingTemplate.addChildren(ElementFactory.parse(strAccPt));
    }
    // Parse hostingRedirector and add the children
    String strHost = result.getString();
    if(strHost != null && strHost.length() > 0)
    {
      bindingTemplate.addChildren(ElementFactory.parse(strHost));
    }

    // Get the CategoryBag
    ComplexParsable catBag = BagDBHelper.load(ELEM_CB_con.ELEM_CB_TABLE,
                                              dbKey,
                                              rc);
    bindingTemplate.addChild(catBag);

    // Retrieve the TModel Instance details
    TModelInstanceDetails instDetails = ElementDBHelper.loadTmodelInstDetails(dbKey,
                                                                              rc);
    bindingTemplate.addChild(instDetails);
    // Adapts the loaded structure to the UDDI version of the request.
    bindingTemplate.mutate(rc.getUddiVersion());

    return bindingTemplate;
  }

  /* ----------------------------------------------------------------------------- */

  public Response find(FindElement findApiElem, RequestContext rc) throws SQLException, Exception
  {
    FindBindingHelper findHelper = new FindBindingHelper();
    return			findHelper.find(findApiElem, rc);
  }

  /* ----------------------------------------------------------------------------- */

  public void delete(long dbKey, RequestContext rc) throws SQLException
  {
    // A plain delete also removes the UK record from the request cache.
    delete(dbKey, false, rc);
  }

  /* ----------------------------------------------------------------------------- */
  
  /**
   * Delete all data for that bindingtemplate (of dbKey) from database.
   *
   * @param dbKey         the db key of bindingtemplate to be deleted
   */
  public void delete(long dbKey, boolean deleteForUpdate, RequestContext rc) throws SQLException
  {
    // Only positive db keys are valid; 0 or a negative key is reported as an invalid key.
    if (dbKey > 0)
    {
      // Delete from the BT_MAIN table
      BT_MAIN_dal.delete(rc.getSqlTransaction(), dbKey);

      // delete from the BT_TMINST table
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(),BT_TMINST_con.BT_TMINST_TABLE,dbKey);

      // Delete the CategoryBag
      UDDIDbUtil.deleteElement(rc.getSqlTransaction(),ELEM_CB_con.ELEM_CB_TABLE,dbKey);

      // UK Record Delete
      if (! deleteForUpdate)
      {
        ((AbstractRequest) rc.getRequest()).getUKRecCache().delete(dbKey);
      }
    }
    else
    {
      // Throw an exception
      UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE,String.valueOf(dbKey)));    
    }
  }

  /* ----------------------------------------------------------------------------- */

  private static void updateUkEntry(BindingTemplate bindingTemplate, RequestContext rc) throws SQLException
  {
    UKRecCache ukcache	= ((AbstractRequest) rc.getRequest()).getUKRecCache();
    UK_rec btRec		= ukcache.read(bindingTemplate.getXmlUddiKey());

    btRec.get_dbkey();

    // On a move, the UK record is attached to the db key of the new parent businessService.
    if (bindingTemplate.isAMove())
    {
      // new parent key
      String parentUddiKey	= bindingTemplate.getXmlParentUddiKey();
      long bsDbKey			= UDDIDbUtil.getDbKeyForUddiKey(rc, parentUddiKey, "BS");

      btRec.set_parent_dbkey(bsDbKey);

      // A new document position is taken only when the binding is saved directly by the request,
      // not as a child of a saved service, and only when the returned position is positive.
      if (bindingTemplate.getParent() instanceof AbstractRequest)
      {
        int newDocPos	= UDDIDbUtil.getNextDocPosForParentDbKey(rc.getSqlTransaction(), bsDbKey);
        if (newDocPos > 0)
        {
          // save doc pos
          bindingTemplate.setDocPos(newDocPos);
        }
      }
    }
    
    // One timestamp is used for the binding and for every parent record marked below, so they all
    // show the same change time.
    Timestamp lastModifiedDate = TimeUtil.getTimestamp();
    btRec.set_op_modified(lastModifiedDate);
    btRec.set_op_mod_inc_chd(lastModifiedDate);

    // for moved BT
    if (bindingTemplate.isAMove())
    {
      // update of old owner
      String owningBsUddikey		= bindingTemplate.getOwningBsUddikey();
      // The businessService that owned the binding before the move is marked as having a changed
      // child.
      UK_rec ownBsRec				= ukcache.read(owningBsUddikey);
      
      ownBsRec.set_op_mod_inc_chd(lastModifiedDate);	
      ukcache.update(ownBsRec);
    }

    // direct update of businessService rec	
    if (bindingTemplate.getParent() instanceof AbstractRequest)
    {
      String parentBsUddiKey	= bindingTemplate.getXmlParentUddiKey();
      UK_rec bsRec				= ukcache.read(parentBsUddiKey);	
      
      bsRec.set_op_mod_inc_chd(lastModifiedDate);	
      ukcache.update(bsRec);
    }
    
    // The document position is stored as a short.
    btRec.set_docpos((short)bindingTemplate.getDocPos());

    ukcache.update(btRec);
  }  
}
