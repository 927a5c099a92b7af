/*
 * Gathers the part details and the request operations that make up one request. addRequestPart
 * replaces any earlier detail for the same product part id and clears that detail's back pointer,
 * while addRequestOption appends operations and points them back here. A set of part ids gives
 * contains a fast path; it is relied on only when its size matches the detail count and is
 * otherwise topped up as scans find ids. equals compares the part details pairwise in list order.
 */
package com.evvalio.pma.card.partactions;

import com.evvalio.pma.operation.OperationPoint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * This is a persistent object. All it does is hold a collection of RequestPartDetails objects consisting of the denormalisation of all the data in the individual request parts, together with the request operations.
 */

/**
 * A collection of part actions
 */
public class RequestParts implements Serializable {
	private static final long serialVersionUID = -5602238300255831407L;
	private BigDecimal primaryKey;

	/**
	 * Insertion order; a replacing detail goes to the end rather than into the old slot.
	 */
	private Vector<RequestPartDetails> m_requestpartdetails = new Vector<RequestPartDetails>();

	/**
	 * Ids are added here but never removed in this class.
	 */
	private Set<String> m_requestPartIDs = new HashSet<String>();

	/**
	 * Insertion order; getRequestOperation returns the first operation whose point matches.
	 */
	private List<RequestOperation> m_requestoperations = new ArrayList<RequestOperation>();

	private static final Logger logger = Logger.getLogger(RequestParts.class);

	public RequestParts() {
	}

	/**
	 * Each detail goes through addRequestPart, so [P1 ADD, P2 ADD, P1 DELETE] ends as [P2 ADD, P1
	 * DELETE].
	 */
	public RequestParts(Vector<RequestPartDetails> requestpartdetails) {
		for (RequestPartDetails rpd : requestpartdetails)
			addRequestPart(rpd);
	}

	public RequestPartDetails addRequestPart(RequestPartDetails detail) {
		logger.debug("Enter addRequestPart()" + detail.toString());

		String partId = detail.getProductPartId();

		// A Set ignores the repeat when the part id is already recorded.
		m_requestPartIDs.add(partId);

		RequestPartDetails oldDetails = getSingleRequestPartDetails(partId);
		logger.debug("1: " + m_requestpartdetails.size());
		if (oldDetails != null) {
			logger.debug(oldDetails.toString());
			oldDetails.set_tl_requestpart(null);
			m_requestpartdetails.remove(oldDetails);
			logger.debug("2: " + m_requestpartdetails.size());
		}

		detail.set_tl_requestpart(this);
		m_requestpartdetails.add(detail);
		logger.debug("3: " + m_requestpartdetails.size());

		// Returns the replaced detail, or null when the part id was new.
		return oldDetails;
	}

	public void addRequestOption(RequestOperation operation) {
		operation.setRequestParts(this);
		m_requestoperations.add(operation);
	}

	public Iterator<RequestOperation> getRequestOperations() {
		return m_requestoperations.iterator();
	}

	/**
	 * Each comparison may reload the operation's point; point itself must not be null.
	 */
	public RequestOperation getRequestOperation(OperationPoint point) {

		for (RequestOperation operation : m_requestoperations) {
			if (point.equals(operation.getOperationPoint()))
				return operation;
		}
		return null;
	}

	/*
	 * Used to extract specific details records for a particular part id.
	 */
	public RequestPartDetails getSingleRequestPartDetails(String sPartID) {
		RequestPartDetails requestPartDetails = null;
		boolean found = false;

		// The loop stops at the first match; without one, requestPartDetails holds the last
		// element, hence the reset below.
		for (int index = 0; !found && index < m_requestpartdetails.size(); index++) {
			requestPartDetails = (RequestPartDetails) m_requestpartdetails.get(index);
			found = sPartID.equals(requestPartDetails.getProductPartId());
		}
		if (!found) {
			requestPartDetails = null;
		}
		return requestPartDetails;
	}

	/*
	 * Used to access all the parts specified by a request.
	 */
	public Iterator<RequestPartDetails> getRequestPartDetails() {
		// Read-only view, so remove on this iterator throws UnsupportedOperationException.
		return Collections.unmodifiableCollection(m_requestpartdetails).iterator();
	}

	public boolean contains(String partId) {
		boolean found = false;
		// Equal sizes mean every detail's id is in the set; for example 3 details and 0 ids fall
		// through to the scan, which records the id it finds.
		if (m_requestPartIDs.size() == m_requestpartdetails.size()) {
			return m_requestPartIDs.contains(partId);
		}

		for (RequestPartDetails requestPartDetails : m_requestpartdetails) {
			if (partId.equals(requestPartDetails.getProductPartId())) {
				found = true;
				m_requestPartIDs.add(requestPartDetails.getProductPartId());
				break;
			}
		}
		return found;
	}

	/*
	 * ADHOC method provided to test that this request is the same as another.
	 */
	public boolean equals(Object anObject) {
		if (!(anObject instanceof RequestParts)) {
			return false;
		}

		RequestParts parts = (RequestParts) anObject;

		Iterator<RequestPartDetails> otherDetails = parts.getRequestPartDetails();

		Iterator<RequestPartDetails> details = this.getRequestPartDetails();

		while (otherDetails.hasNext()) {
			RequestPartDetails otherDetail = otherDetails.next();
			if (!details.hasNext())
				return false;
			RequestPartDetails detail = details.next();

			if (!otherDetail.equals(detail))
				return false;
		}

		if (details.hasNext())
			return false;

		return true;
	}

}
