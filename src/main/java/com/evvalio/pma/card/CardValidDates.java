/*
 * Mutable holder for a card application's validity dates, its product part and an application id
 * and version pair. A found flag reports whether the lookup that filled it succeeded. The expiry
 * date can also be read as two-digit month and year strings cut from validTo.
 */
package com.evvalio.pma.card;

import com.evvalio.pma.product.PMAProductPart;

import java.sql.Date;

public class CardValidDates {
  
  private Date dateCreated;
  private Date validTo;
  private Date validFrom;
  /**
   * Starts false, so a new instance reads as not found until setFound(true) is called.
   */
  private boolean found=false;
  private PMAProductPart part;
  private String m_appId;
  private String m_appVersion;
  
  /**
   * Id and version are set together; neither has a setter of its own.
   */
  public void setApplicationId(String id, String version) {
    m_appId = id;
    m_appVersion = version;
  }
  public String getApplicationId() {
    return m_appId;
  }
  public String getApplicationVersion() {
    return m_appVersion;
  }
  
  public void setPMAProductPart(PMAProductPart part) {
    this.part = part;
  }
  public PMAProductPart getPMAProductPart() {
    return part;
  }
  
  public void setFound(boolean f) {
    found = f;
  }
  public boolean getFound() {
    return found;
  }
  
  public void setDateCreated(Date d) {
    dateCreated = d;
  }
  public Date getDateCreated() {
    return dateCreated;
  }
  
  public void setValidTo(Date d) {
    validTo = d;
  }
  public Date getValidTo() {
    return validTo;
  }
  
  public void setValidFrom(Date d) {
    validFrom = d;
  }
  
  public Date getValidFrom() {
    return validFrom;
  }
  
  /**
   * validTo must be set first, or this throws NullPointerException.
   */
  public String getValidToMonth() {    
      // validTo.toString() returns "yyyy-mm-dd" e.g 2008-07-01
      // so substring(5,7) gives "mm" and substring(2,4) gives "yy"
      return validTo.toString().substring(5,7);
    }
    
  /**
   * Takes characters 2 and 3 of the year, so a validTo of 2031-11-30 gives "31".
   */
  public String getValidToYear() {
      return validTo.toString().substring(2,4);
    }
    
}
