/*
 * Wraps one request stored in a CardHistory, together with its list position and a link back to
 * the owning history. Only the request can be read back.
 */
package com.evvalio.pma.card.cardhistory;

import java.math.BigDecimal;

public class TL_CardRequestHolder {
  private BigDecimal primaryKey;
  private ReportableRequest request;
  private int ordering_index;
  private CardHistory tl_cardHistory;
  
  public TL_CardRequestHolder() {
    
  }
  
  public void set_tl_cardHistory(CardHistory h) {
    this.tl_cardHistory = h;
  }
  
  public void setOrderingIndex(int i) {
    this.ordering_index = i;
  }
  
  public TL_CardRequestHolder(ReportableRequest r) {
    this.request = r;
  }
  
  public ReportableRequest getRequest() {
    return request;
  }
}
