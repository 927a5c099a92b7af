/*
 * Keeps a card's ordered list of requests. Each request is wrapped in a TL_CardRequestHolder that
 * records its position and a link back to this history. The list sits inside an EclipseLink value
 * holder, and every access reads it through getVector. Callers pass and receive plain requests,
 * never holders.
 */
package com.evvalio.pma.card.cardhistory;

import com.evvalio.pma.request.Request;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class CardHistory  {

  private BigDecimal primaryKey;
  private ValueHolderInterface requests = new ValueHolder(new Vector());

  public Iterator getRequests() {
    Vector vec = new Vector();
    Iterator iter = getVector().iterator();
    while(iter.hasNext()) {
      vec.add(((TL_CardRequestHolder) iter.next()).getRequest());
    }
    // The iterator is read-only, so calling remove on it throws UnsupportedOperationException.
    return Collections.unmodifiableCollection(vec).iterator();
  }

  public void addRequest(ReportableRequest request) {
    TL_CardRequestHolder holder = new TL_CardRequestHolder(request);
    holder.set_tl_cardHistory(this);
    // The index is the list size before the add: the first request gets 0 and the second gets 1.
    // Indexes are not renumbered after a remove.
    holder.setOrderingIndex(getVector().size());
    getVector().add(holder);
  }

  public boolean removeRequest(ReportableRequest request) {
    // requests are stored wrapped in holders
    Iterator iter = getVector().iterator();
    while(iter.hasNext()) {
      // Only the first equal request is removed; a null argument matches a holder whose request is
      // null.
      if (Objects.equals(request, ((TL_CardRequestHolder) iter.next()).getRequest())) {
        iter.remove();
        return true;
      }
    }
    return false;
  }

  private Vector getVector() {
    return (Vector) requests.getValue();
  }

  public Request getLastRequest() {
    // Throws NoSuchElementException when the history is empty.
    TL_CardRequestHolder tl_request = (TL_CardRequestHolder) this.getVector().lastElement();
    Request lastRequest = (Request)(tl_request.getRequest());
    return lastRequest;
  }
}
