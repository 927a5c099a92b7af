package net.cytelin.affina.esp.model;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * EspStageScriptSearchCriteria Technical description :<br>
 * This entity object provides the search criteria that is to be used for searching
 * the soft cards for staging.
 */
public class EspStageScriptSearchCriteria  {

	private BigDecimal primaryKey;
	private String scopeName;
	private String productName;
	private String applicationName;
	private String businessFunctionName;
	private Timestamp dateCreated;
	private Timestamp dateModified;
	/**
	 * Each starts as an empty vector, so the getters and add methods work on a new object before
	 * any load.
	 */
	private ValueHolderInterface searchCriteriaDetails = new ValueHolder(new Vector());
	private ValueHolderInterface searchStatusDetails = new ValueHolder(new Vector());

	public EspStageScriptSearchCriteria() {
		super();
	}

	/**
	 * The primary key of EspStageScriptSearchCriteria
     *
     * @return The primary key of EspStageScriptSearchCriteria.
     */
	public BigDecimal getPrimaryKey() {
		// Has no setter here, so the value is assigned by the persistence layer.
		return primaryKey;
	}

	/**
	 * The scope to find Cards for staging 
     *
     * @return the scope name
     */
	public String getScopeName() {
		return scopeName;
	}

	public void setScopeName(String scope) {
		this.scopeName = scope;
	}

	/**
	 * The product name of a soft card
     *
     * @return the product name
     */
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * The application name of the soft cards found for staging 
     *
     * @return the application name
     */
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * The business function of the soft cards found for staging 
     *
     * @return the business function name
     */	
	public String getBusinessFunctionName() {
		return businessFunctionName;
	}

	public void setBusinessFunctionName(String businessFunctionName) {
		this.businessFunctionName = businessFunctionName;
	}

	/**
	 * The date on which the search criteria is entered
     *
     * @return the creation date
     */	
	public Timestamp getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Timestamp dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 *  The date on which the search criteria is modified
     *  
     *  @return the modification date
     */	
	public Timestamp getDateModified() {
		return dateModified;
	}

	public void setDateModified(Timestamp dateModified) {
		this.dateModified = dateModified;
	}

	/**
	 * Returns a collection of search criteria detail entity objects.
     *
     * @return A collection of search criteria detail entity objects.
     */
	public Vector getSearchCriteriaDetails() {
		// Reading the value may trigger a lazy load of the related rows.
		return (Vector)searchCriteriaDetails.getValue();
	}

	/**
     * Sets the collection of search criteria detail entity objects.
     *
     * @param value - A collection of search criteria detail entity objects.
     */
	public void setSearchCriteriaDetails(Vector value) {
		searchCriteriaDetails.setValue(value);
	}

	/**
     * Adds a search criteria detail entity object to the collection.
     *
     * @param value - A search criteria detail entity object.
     */
	public void addDetail(EspStageScriptSearchCriteriaDetail value) {
		// Sets both sides of the relationship so the detail points back to this criteria.
		getSearchCriteriaDetails().addElement(value);
		value.setSearchCriteria(this);
	}

	/**
     * Removes a search criteria detail entity object from the collection.
     *
     * @param value - A search criteria detail entity object.
     */
	public void removeDetail(EspStageScriptSearchCriteriaDetail value) {
		// Only removes the detail from the collection; its back-reference to this criteria is not
		// cleared.
		getSearchCriteriaDetails().removeElement(value);
	}
	
	/**
	 * Returns a collection of searchStatus entity objects.
     *
     * @return A collection of searchStatus entity objects.
     */
	public Vector getSearchStatusDetails() {
		return (Vector)searchStatusDetails.getValue();
	}

	/**
     * Sets the value held for the searchStatus entity objects.
     *
     * @param value - A searchStatus entity object.
     */
	public void setSearchStatusDetails(EspSoftCardStageSearchStatus value) {
		// Replaces the held collection with a vector holding the given status object, so that
		// getSearchStatusDetails still finds a Vector in the holder.
		Vector statuses = new Vector();
		if (value != null) {
			statuses.addElement(value);
		}
		searchStatusDetails.setValue(statuses);
	}

	/**
     * Adds a searchStatus entity object to the collection.
     *
     * @param value - A searchStatus entity object.
     */
	public void addSearchStatusDetail(EspSoftCardStageSearchStatus value) {
		getSearchStatusDetails().addElement(value);
		// Links the status back to this criteria, keeping both sides of the relationship
		// consistent.
		value.setStgScriptSrchCriteria(this);
	}

	/**
     * Removes a searchStatus entity object from the collection.
     *
     * @param value - A searchStatus entity object.
     */
	public void removeSearchStatusDetail(EspSoftCardStageSearchStatus value) {
		// The removed status keeps its reference to this criteria.
		getSearchStatusDetails().removeElement(value);
	}
}
