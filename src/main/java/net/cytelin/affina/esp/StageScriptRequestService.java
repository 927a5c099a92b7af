package net.cytelin.affina.esp;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;

import java.util.Iterator;
import java.util.List;

import net.cytelin.affina.esp.model.EspStageScriptSearchCriteria;

/**
 * Read and lookup operations for staging scripts, and persistence of the search criteria that
 * drive the soft card search.
 */
public interface StageScriptRequestService {
	
	public Iterator getAvailableScopes();
	
	/**
	 * Returns possible list of Products for the provided scope.
	 * 
	 * @param scopeCode the scope whose Software Products are required
	 * @return List of Software Products
	 */
	public List<PMAProductSearchDetail> getAvailableProducts(String scopeCode);
	
	/**
	 * Returns possible list of Applications for the provided scope and Product Id.
	 * 
	 * @param scopeCode the scope whose Software Products are required.
	 * @param product the product whose software Apps are required.
	 * @return List of Applications.
	 */
	public List<ApplicationSearchDetail> getAvailableApplications(String scopeCode, String product);
	
	/**
	 * Returns possible list of SoftCard for the provided scope and Product Id.
	 * 
	 * @param scopeCode the scope
	 * @param product the Software product
	 * @param appType the application
	 * @return List of SoftCard.
	 */
	public List<SoftCard> getAvailableSoftCards(String scopeCode, String product, String appType);
	
	/**
	 * Returns application details, look up APPLICATION table for a match of app Name 
	 * @param app
	 */
	public Application getApplicationDetails(String app);
	
	/**
	 * Saves the given criteria as a new persistent object.
	 */
	public void storeSearchCriteria(EspStageScriptSearchCriteria criteria);
	
	/**
	 * Returns the earliest stored criteria by creation date, or null when none exist.
	 */
	public EspStageScriptSearchCriteria getSearchCriteria();
	
	/**
	 * Finds soft cards using the scope, product and application name held in the criteria.
	 */
	public List<SoftCard> getSoftCards(EspStageScriptSearchCriteria criteria);
}
