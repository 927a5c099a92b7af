/*
 * Holds one product part's requested action and its own personalisation data store, persisted
 * through an EclipseLink unit of work and offered as a simple data source. create builds and
 * registers a new instance, and locateByPartId reads one back by part id, rejecting duplicates.
 * getFields publishes the part id, the action code, the action name and every personalisation
 * element into a SeedValues store. The two removal methods delete the stored personalisation data
 * through a unit of work, either wholly or keeping only named items, while the owning RequestParts
 * sets and clears the back pointer.
 */
package com.evvalio.pma.card.partactions;

import com.evvalio.pma.card.exceptions.DuplicateProductPartException;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.product.DataItemSet;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/*
 * This is a pure data class. All it does is provide getters and setters for name product part id, action code and personalisation data. It does provide some assistance for simple data source and data storage instantiation, but thats all. All the work is done in RequestParts where the full request is represented.
 */
public class RequestPartDetails implements Serializable, SimpleDataSource {

	private static Logger log = Logger.getLogger(RequestPartDetails.class);

	private BigDecimal primaryKey;

	//The service request action
	public static final int ADD = 0;
	/**
	 * getActionName gives "unknown" for any code other than these five.
	 */
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int NONE = 3;
	public static final int REPERSO = 4;

	// Data identifier
	public static final String PRODUCT_PART_ID = "productPartId";
	public static final String ACTION = "action";
	/**
	 * Key for the action's name in getFields, alongside the numeric code stored under ACTION.
	 */
	public static final String TYPE = "REQUESTTYPE";

	//Denormalisation copy for simple data source
	private String m_productpartid;
	private int m_action;
	/**
	 * Set to null by dropPersonalDataStore and replaced by a new, filtered store in
	 * removeCardPersonalisationDataSelectively.
	 */
	private PersonalisationDataStore m_personalisationdata;

	/**
	 * Set by RequestParts.addRequestPart and reset to null when a newer detail for the same part
	 * replaces this one.
	 */
	private RequestParts tl_requestpart;

	public RequestPartDetails() {
	};

	/**
	 * Creates a fresh PersonalisationDataStore and fills it from data through copyFrom, so this
	 * detail owns its own store object rather than the caller's.
	 */
	public RequestPartDetails(String ppid, int action, DataStore data) {
		m_productpartid = ppid;
		m_action = action;
		m_personalisationdata = new PersonalisationDataStore();
		m_personalisationdata.copyFrom(data);
	}

	/*
	 * Only used internally
	 */
	public void set_tl_requestpart(RequestParts requestpart) {
		tl_requestpart = requestpart;
	}

	public String toString() {
		String out = "( " + m_productpartid + " , " + getActionName(m_action) + " )";
		return out;
	}

	public String getProductPartId() {
		return m_productpartid;
	}

	public void setProductPartId(String productpartid) {
		m_productpartid = productpartid;
	}

	public int getAction() {
		return m_action;
	}

	public DataStore getPersonalisationData() {
		return m_personalisationdata;
	}

	public static RequestPartDetails create(UnitOfWork unitOfWork, String productPartId, int action, DataStore personalisationData) {
		RequestPartDetails data;
		data = new RequestPartDetails(productPartId, action, personalisationData);
		// registerObject returns the unit of work's working copy, and that copy, not the new
		// instance, is what gets returned and must be used.
		data = (RequestPartDetails) unitOfWork.registerObject(data);
		return data;
	}

	public static RequestPartDetails locateByPartId(Session session, String productPartId) throws DuplicateProductPartException {
		ExpressionBuilder builder = new ExpressionBuilder();
		// The query names the mapped attribute m_productpartid, so renaming that field also
		// changes this expression.
		Expression expression = builder.get("m_productpartid").equal(productPartId);
		Vector v_partdata = session.readAllObjects(RequestPartDetails.class, expression);
		// More than one match throws, none returns null, and exactly one is returned.
		if (v_partdata.size() > 1) {
			throw new DuplicateProductPartException("RequestPartDetails: Found " + v_partdata.size() + " product part data with productPartId = " + productPartId);
		} else if (v_partdata.isEmpty()) {
			return null;
		} else {
			RequestPartDetails data = (RequestPartDetails) v_partdata.elementAt(0);
			return data;
		}
	}

	/**
	 * Equal only when part id, action and personalisation data all match; for example the same
	 * part and data with ADD against UPDATE are unequal.
	 */
	public boolean equals(Object anObject) {
		if (!(anObject instanceof RequestPartDetails)) {
			return false;
		}

		RequestPartDetails detail = (RequestPartDetails) anObject;

		if (!detail.getProductPartId().equals(this.getProductPartId())) {
			return false;
		}

		if (detail.getAction() != this.getAction()) {
			return false;
		}

		if (!detail.getPersonalisationData().equals(this.getPersonalisationData())) {
			return false;
		}

		return true;
	}

	public String getSimpleDataSourceName() {
		return "PMAProductPart: " + m_productpartid;
	}

	/**
	 * For part "P1" with action 1 this puts productPartId="P1", action=1 and REQUESTTYPE="UPDATE",
	 * then adds every personalisation element.
	 */
	public void getFields(SeedValues store) {
		store.put(PRODUCT_PART_ID, m_productpartid);
		store.put(ACTION, new Integer(m_action));
		store.put(TYPE, getActionName(m_action));

		store.addAll(m_personalisationdata);
	}

	static public String getActionName(int action) {
		String actionName = "unknown";
		switch (action) {
		case NONE:
			actionName = "NONE";
			break;
		case ADD:
			actionName = "ADD";
			break;
		case UPDATE:
			actionName = "UPDATE";
			break;
		case DELETE:
			actionName = "DELETE";
			break;
		case REPERSO:
			actionName = "REPERSO";
			break;
		}
		return actionName;
	}

	/**
	 * Deletes the store through the unit of work only if one exists, but clears the field in both
	 * cases.
	 */
	public void dropPersonalDataStore(UnitOfWork uow) {
		if (m_personalisationdata != null)
			uow.deleteObject(m_personalisationdata);
		m_personalisationdata = null;
	}

	/**
	 * A null retainedItems leaves the data untouched; otherwise only elements whose names are in
	 * retainedItems survive.
	 */
	public void removeCardPersonalisationDataSelectively(UnitOfWork uow, DataItemSet retainedItems) {
		log.trace("removeCardPersonalisationDataSelectively - enter");
		if (retainedItems != null) {
			if (log.isDebugEnabled()) {
				log.debug("removeCardPersonalisationDataSelectively - retainedItems=" + retainedItems);
			}

			// For a store holding A, B and C with retained items A and C, this new store ends with
			// A and C, and the old store is deleted below.
			PersonalisationDataStore retainedCardPersoData = new PersonalisationDataStore();
			for (Iterator elements = m_personalisationdata.getElements(); elements.hasNext();) {
				DataStoreElement element = (DataStoreElement) elements.next();
				if (retainedItems.hasName(element.getName())) {
					retainedCardPersoData.addElement(element);
					if (log.isDebugEnabled()) {
						log.debug("removeCardPersonalisationDataSelectively - retaining item=" + element.getName());
					}
				}
			}

			uow.deleteObject(m_personalisationdata);
			m_personalisationdata = retainedCardPersoData;
		}
		log.trace("removeCardPersonalisationDataSelectively - exit");
	}
}
