package com.sap.uddi.helpers.database.key;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.sql.UUID;

/**
 * One uddi key in both its forms, lower case:
 * v2 is the bare uuid, with the prefix "uuid:" for tModel keys;
 * v3 is "uddi:" followed by the uuid, or a key of its own such as "uddi:uddi.org:categorization:types".
 * Either form may be given. The well-known tModels of TModelConstants map to their published
 * partner key. Any other v3 key that holds no uuid gets, as v2 key, the name-based GUID of the
 * v3 key, so the same v3 key always gives the same v2 key.
 */
public class UddiKey
{
  private static final String V2_PREFIX = "uuid:";
  private static final String V3_PREFIX = "uddi:";

  private static final String[][] s_wellKnownTModels = {
    {TModelConstants.TMKEY_UDDI_ORG_GENERAL_KEYWORDS, TModelConstants.V3_TMKEY_UDDI_ORG_GENERAL_KEYWORDS},
    {TModelConstants.TMKEY_UDDI_ORG_TYPES, TModelConstants.V3_TMKEY_UDDI_ORG_TYPES},
    {TModelConstants.TMKEY_NTIS_GOV_NAICS_1997, TModelConstants.V3_TMKEY_NTIS_GOV_NAICS_1997},
    {TModelConstants.TMKEY_NTIS_GOV_NAICS_2002, TModelConstants.V3_TMKEY_NTIS_GOV_NAICS_2002},
    {TModelConstants.TMKEY_UNSPCS_ORG_UNSPSC_U_V6, TModelConstants.V3_TMKEY_UNSPCS_ORG_UNSPSC_U_V6},
    {TModelConstants.TMKEY_UDDI_ORG_ISO_3166, TModelConstants.V3_TMKEY_UDDI_ORG_ISO_3166},
    {TModelConstants.TMKEY_UDDI_ORG_OPERATORS, TModelConstants.V3_TMKEY_UDDI_ORG_OPERATORS},
  };

  private String m_key_v2;
  private String m_key_v3;

  /**
   * A null key gives null for both forms.
   */
  public UddiKey(String key, boolean isTModelKey)
  {
    if (null == key) return;
    key = key.trim().toLowerCase();

    if (isTModelKey)
    {
      for (int i = 0; i < s_wellKnownTModels.length; i++)
      {
        if (key.equals(s_wellKnownTModels[i][0]) || key.equals(s_wellKnownTModels[i][1]))
        {
          m_key_v2 = s_wellKnownTModels[i][0];
          m_key_v3 = s_wellKnownTModels[i][1];
          return;
        }
      }
    }

    String uuid;
    if (key.startsWith(V3_PREFIX))
    {
      m_key_v3 = key;
      uuid = key.substring(V3_PREFIX.length());
      if (!UUID.isValidUUID(uuid))
      {
        uuid = GUIDGeneratorFactory.getInstance().createGUIDGenerator().createGUID(key).toString();
      }
    }
    else
    {
      uuid = key.startsWith(V2_PREFIX) ? key.substring(V2_PREFIX.length()) : key;
      m_key_v3 = V3_PREFIX + uuid;
    }
    m_key_v2 = isTModelKey ? V2_PREFIX + uuid : uuid;
  }

  public String get_key_v2()
  {
    return m_key_v2;
  }

  public String get_key_v3()
  {
    return m_key_v3;
  }
}
