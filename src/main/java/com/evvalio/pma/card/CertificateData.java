/*
 * Holds one card's certificate bytes with a distinguished-name qualifier and application validity
 * dates. The found flag separates a filled result from an empty one. The no-argument constructor
 * leaves every field null and found false. The five-argument constructor sets found true.
 */
package com.evvalio.pma.card;

import java.sql.Date;

public class CertificateData {

  private String m_cardId;
  private Date m_appValidFrom;
  private Date m_appValidTo;
  private String m_dnQualifier;
  private byte[] m_certificate;
  private boolean m_found = false;

  /**
   * Empty result: found stays false and all fields stay null.
   */
  public CertificateData()
  {
    
  }

  
  public CertificateData(String cardId, Date appValidFrom, Date appValidTo,
      String qualifier, byte[] certificate)
  {
    // Set true whatever the arguments are, even when they are null.
    m_found = true;
    m_cardId = cardId;
    m_appValidFrom = appValidFrom;
    m_appValidTo = appValidTo;
    m_dnQualifier = qualifier;
    m_certificate = certificate;
  }


  public void setFound(boolean found)
  {
    m_found = found;
  }
  
  public boolean getFound()
  {
    return m_found;
  }
  

  public String getCardId()
  {
    return m_cardId;
  }

  public void setCardId(String cardId)
  {
    m_cardId = cardId;
  }

  public Date getAppValidFrom()
  {
    return m_appValidFrom;
  }

  public void setAppValidFrom(Date appValidFrom)
  {
    m_appValidFrom = appValidFrom;
  }

  public Date getAppValidTo()
  {
    return m_appValidTo;
  }

  public void setAppValidTo(Date appValidTo)
  {
    m_appValidTo = appValidTo;
  }

  public String getQualifier()
  {
    return m_dnQualifier;
  }

  public void setQualifier(String qualifier)
  {
    m_dnQualifier = qualifier;
  }

  /**
   * The array is stored and returned without copying, so later changes to it show through this
   * object.
   */
  public byte[] getCertificate()
  {
    return m_certificate;
  }

  public void setCertificate(byte[] certificate)
  {
    m_certificate = certificate;
  }
  
  
  
}
