/*
 * Deletes every row whose key lies above a fixed threshold from a set of registry tables, as a
 * standalone command-line run. main connects, hands the connection to Schema, then runs one
 * prepared delete per table inside a single transaction and commits once at the end. Each delete
 * comes from a final SqlStatementDescr field with a "key greater than ?" condition. Main-entity
 * tables are filtered on their own dbkey and child tables on their parent dbkey, so rows belonging
 * to entities above the threshold go too. Any failure prints a message and exits with status 1
 * before the commit.
 */
package com.sap.uddi.helpers.database.util;

import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;
import com.sap.uddi.helpers.database.gen.BE_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.BT_MAIN_con;
import com.sap.uddi.helpers.database.gen.BT_TMINST_con;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_IB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;
import com.sap.uddi.helpers.database.gen.TM_MAIN_con;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.interfaces.constants.NamesConstants;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.interfaces.constants.UddiKeyConstants;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlDatabase;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;

/**
 * The private constructor means only main creates an instance, and it does so only to reach the
 * delete descriptors, which are instance fields.
 */
public class DatabaseCleaner implements BusinessConstants, ServiceConstants,
    UddiKeyConstants, BindingConstants,
    NamesConstants, BT_TMINST_con,
    TModelConstants, BagConstants, BE_DISCURL_con
{
  private DatabaseCleaner()
  {
  }

  /**
   * Deletes all database entries whose dbkey is greater than a fixed value.
   */
  static public void main(String[] args)
  {
    // Declared outside the try block; it is only used to hand the connection to Schema.DB.
    SqlDatabase sqlDescription;

    // Any failure, including the connect, is caught below, printed and ends the process with a
    // non-zero exit status, so commit is never reached.
    try
    {
      // connect to the database
      sqlDescription = SqlDatabase.connect(
          "com.sap.dbtech.jdbc.DriverSapDB",
          "jdbc:sapdb://localhost/DBTEST1", "dba", "<password>", 100);
      // Schema.DB must be set before Schema.initialize() and getTransaction(), because the
      // transaction is taken from Schema.DB.
      Schema.DB = sqlDescription;
      Schema.initialize();
      // All eleven deletes share this transaction, so nothing is committed unless every one
      // succeeds.
      SqlTransaction trans = Schema.DB.getTransaction();
      // IS_GREATER makes the comparison strict: a row with key 2023 is kept and one with key 2024
      // is deleted.
      long firstDBKey = 2023;

      // The descriptors are non-static fields, so they only exist once this instance has been
      // built.
      DatabaseCleaner importer = new DatabaseCleaner();

      // Each block binds firstDBKey to the single "?" in the descriptor's condition, executes, and
      // closes the statement before the next table.
      SqlStatement statBe = importer.removeBE.createStatement(trans);
      statBe.setLong(firstDBKey);
      statBe.execute();
      statBe.close();

      // Discovery-URL rows are matched on their parent dbkey, so a row goes when its owning
      // entity's key is above the threshold.
      SqlStatement statBeDiscu = importer.removeBE_DISCU.createStatement(trans);
      statBeDiscu.setLong(firstDBKey);
      statBeDiscu.execute();
      statBeDiscu.close();

      SqlStatement statBs = importer.removeBS.createStatement(trans);
      statBs.setLong(firstDBKey);
      statBs.execute();
      statBs.close();

      SqlStatement statBt = importer.removeBT.createStatement(trans);
      statBt.setLong(firstDBKey);
      statBt.execute();
      statBt.close();

      // Like the other child tables, tModel-instance rows are selected by parent dbkey rather than
      // their own key.
      SqlStatement statBtTmii = importer.removeBT_TMII.createStatement(trans);
      statBtTmii.setLong(firstDBKey);
      statBtTmii.execute();
      statBtTmii.close();

      SqlStatement statTM = importer.removeTM.createStatement(trans);
      statTM.setLong(firstDBKey);
      statTM.execute();
      statTM.close();

      SqlStatement statNames = importer.removeNAMES.createStatement(trans);
      statNames.setLong(firstDBKey);
      statNames.execute();
      statNames.close();

      SqlStatement statSp = importer.removeSP.createStatement(trans);
      statSp.setLong(firstDBKey);
      statSp.execute();
      statSp.close();

      // Unlike the other element tables, the key table is filtered on its own dbkey.
      SqlStatement statUk = importer.removeUK.createStatement(trans);
      statUk.setLong(firstDBKey);
      statUk.execute();
      statUk.close();

      SqlStatement statCb = importer.removeCB.createStatement(trans);
      statCb.setLong(firstDBKey);
      statCb.execute();
      statCb.close();

      SqlStatement statIb = importer.removeIB.createStatement(trans);
      statIb.setLong(firstDBKey);
      statIb.execute();
      statIb.close();

      // finally commit everything
      trans.commit();
      // The transaction reference is dropped once it has been committed.
      trans = null;

      System.out.flush();
      System.out.flush();
      System.out.println(
          "\n\n\n\n****************************************************************\nCleaning successfull\n" );
    }
    catch (Throwable t)
    {
      // catch all exceptions
      System.out.println("ohoh" + t.getMessage());
      // A non-zero exit status tells the calling shell that the run failed; by this point the
      // transaction has not been committed.
      System.exit(1);
    }
  }

  /**
   * Descriptor for deleting main entity rows with dbkey > ?; the other fields repeat this shape
   * with a different table and key column.
   */
  private final SqlStatementDescr removeBE = new SqlStatementDescr(416,
      BE_MAIN_con.BE_MAIN_TABLE,
      null,
      new SqlExpression(BE_MAIN_con.BE_MAIN_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeBE_DISCU = new SqlStatementDescr(416,
      BE_DISCURL_con.BE_DISCURL_TABLE,
      null,
      new SqlExpression(BE_DISCURL_con.BE_DISCURL_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeBS = new SqlStatementDescr(416,
      BS_MAIN_con.BS_MAIN_TABLE,
      null,
      new SqlExpression(BS_MAIN_con.BS_MAIN_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeBT = new SqlStatementDescr(416,
      BT_MAIN_con.BT_MAIN_TABLE,
      null,
      new SqlExpression(BT_MAIN_con.BT_MAIN_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeBT_TMII = new SqlStatementDescr(416,
      BT_TMINST_con.BT_TMINST_TABLE,
      null,
      new SqlExpression(BT_TMINST_con.BT_TMINST_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeTM = new SqlStatementDescr(416,
      TM_MAIN_con.TM_MAIN_TABLE,
      null,
      new SqlExpression(TM_MAIN_con.TM_MAIN_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeNAMES = new SqlStatementDescr(416,
      ELEM_NAME_con.ELEM_NAME_TABLE,
      null,
      new SqlExpression(ELEM_NAME_con.ELEM_NAME_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeSP = new SqlStatementDescr(416,
      BS_PROJ_con.BS_PROJ_TABLE,
      null,
      new SqlExpression(BS_PROJ_con.BS_PROJ_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeUK = new SqlStatementDescr(416,
      ELEM_KEY_con.ELEM_KEY_TABLE,
      null,
      new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeCB = new SqlStatementDescr(416,
      ELEM_CB_con.ELEM_CB_TABLE,
      null,
      new SqlExpression(ELEM_CB_con.ELEM_CB_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );

  private final SqlStatementDescr removeIB = new SqlStatementDescr(416,
      ELEM_IB_con.ELEM_IB_TABLE,
      null,
      new SqlExpression(ELEM_IB_con.ELEM_IB_PARENT_DBKEY,
                        SqlEnum.IS_GREATER, "?")
      );
}
