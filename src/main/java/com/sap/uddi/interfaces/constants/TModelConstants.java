package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.TM_MAIN_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlStatementDescr;

/* *
 * Declarations supporting tModels especially those specified by the UDDI specs.
 * TMKEY_...     -> V2 key
 * V3_TMKEY_...  -> V3 key
 *
 */
public interface TModelConstants extends TM_MAIN_con {


  /* ------------ TModels for categorization and identification ----------- */

  /*    UDDI General Keywords Taxonomy */
  static public final String TMKEY_UDDI_ORG_GENERAL_KEYWORDS      = "uuid:a035a07c-f362-44dd-8f95-e2b134bf43b4";
  /**
   * The V3 key is a readable uddi: URI; the V2 constant above it holds the UUID form.
   */
  static public final String V3_TMKEY_UDDI_ORG_GENERAL_KEYWORDS   = "uddi:uddi.org:categorization:general_keywords";
  /*    UDDI types */
  static public final String TMKEY_UDDI_ORG_TYPES                 = "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4";
  static public final String V3_TMKEY_UDDI_ORG_TYPES              = "uddi:uddi.org:categorization:types";


  /*    NAICS */
  static public final String TMKEY_NTIS_GOV_NAICS_1997            = "uuid:c0b9fe13-179f-413d-8a5b-5004db8e5bb2";
  /**
   * This V3 key sits under ubr.uddi.org, unlike the general keywords and types keys above it.
   */
  static public final String V3_TMKEY_NTIS_GOV_NAICS_1997         = "uddi:ubr.uddi.org:categorization:naics:1997";
  /**
   * The 2002 NAICS has its own keys, distinct from 1997; the two must not be interchanged.
   */
  static public final String TMKEY_NTIS_GOV_NAICS_2002            = "uuid:1ff729f2-1948-46cf-b660-31ec107f1663";
  static public final String V3_TMKEY_NTIS_GOV_NAICS_2002         = "uddi:ubr.uddi.org:categorization:naics:2002";

  /*    UNSPSC */
  static public final String TMKEY_UNSPCS_ORG_UNSPSC_V73          = "uuid:cd153257-086a-4237-b336-6bdcbdcc6634";
  /**
   * Only the U_V6 variant has a V3 key; the V73 constant has no V3 counterpart here.
   */
  static public final String TMKEY_UNSPCS_ORG_UNSPSC_U_V6         = "uuid:4614c240-b483-11d7-8be8-000629dc0a53";
  static public final String V3_TMKEY_UNSPCS_ORG_UNSPSC_U_V6      = "uddi:uddi.org:ubr:categorization:unspsc";

  /*    ISO 3166 */
  static public final String TMKEY_UDDI_ORG_ISO_3166              = "uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88";
  /**
   * The V3 key carries no version or year, unlike the NAICS keys.
   */
  static public final String V3_TMKEY_UDDI_ORG_ISO_3166           = "uddi:uddi.org:ubr:categorization:iso3166";
  /*    Operators */
  static public final String TMKEY_UDDI_ORG_OPERATORS             = "uuid:327a56f0-3299-4461-bc23-5cd513e95c55";
  /**
   * The V3 key ends in "nodes" while both constants keep the OPERATORS name; match on the value,
   * not the name.
   */
  static public final String V3_TMKEY_UDDI_ORG_OPERATORS          = "uddi:uddi.org:categorization:nodes";
  /*   UDDI v2, tModel indicating owning business */
  static public final String TMKEY_UDDI_ORG_OWNING_BUSINESS      =  "uuid:4064c064-6d14-4f35-8953-9652106476a9";
  /*   UDDI v2, tModel indicating "isReplacedBy" */
  static public final String TMKEY_UDDI_ORG_IS_REPLACED_BY       =  "uuid:e59ae320-77a5-11d5-b898-0004ac49cc1e";

  /* -------------------------- TModels for validation -------------------- */
  /*   UDDI v2, tModel indicating that entity is validated by some external party */
  static public final String TMKEY_EXTERNAL_VALIDATION           =  "uuid:184cea8f-320b-4dd8-aba8-03ba248a141c";

  /* -------------------------- Underlying technology, aka keyedReference ------------ */
  /*   Underlying technology, e.g. HTTP */
  static public final String TMKEY_UDDI_ORG_HTTP                 =  "uuid:68de9e80-ad09-469d-8a37-088422bfbc36";

  /* -------------------------- Underlying technology with custom taxonomy, aka keyedReference ------------ */
  static public final String TMKEY_UDDI_ORG_TAXONOMY = "uuid:3fb66fb7-5fc3-462f-a351-c140d9bd8304";

  /**
   * This is a different key from TMKEY_UDDI_ORG_TAXONOMY, and the two are not interchangeable.
   */
  static public final String TMKEY_UDDI_ORG_TAXONOMY_V2          = "uuid:1e3e9cbc-f8ce-41ab-8f99-88326bad324a";

  /**
   * Alias of Schema.TM__UK; the relation itself is defined in Schema.
   */
  static final SqlRelation TM_UK_JOIN = Schema.TM__UK;

  /* Sets the hidden column of the tModel with the given database key. */
  static final SqlStatementDescr s_hideStmtDescr = new SqlStatementDescr(
    27, TM_MAIN_TABLE, new SqlColumn[] {TM_MAIN_HIDDEN},
    new SqlExpression(TM_MAIN_DBKEY, SqlEnum.IS_EQUAL, "?") );

}
