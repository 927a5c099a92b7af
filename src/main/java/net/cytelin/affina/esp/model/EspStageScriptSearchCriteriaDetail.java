package net.cytelin.affina.esp.model;

import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * EspStageScriptSearchCriteriaDetail Technical description :<br>
 * One detail entry of an EspStageScriptSearchCriteria.
 *
 * Persistent fields: primaryKey; value holder searchCriteria (-> EspStageScriptSearchCriteria,
 * back-reference of its searchCriteriaDetails).
 */
public class EspStageScriptSearchCriteriaDetail  {

	/**
	 * No setter exists, so nothing in this class assigns the key.
	 */
	private BigDecimal primaryKey;
	private ValueHolderInterface searchCriteria = new ValueHolder();

	public EspStageScriptSearchCriteriaDetail() {
		super();
	}

	/**
	 * The primary key of EspStageScriptSearchCriteriaDetail
     *
     * @return The primary key.
     */
	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * The search criteria this detail belongs to
     *
     * @return the search criteria
     */
	public EspStageScriptSearchCriteria getSearchCriteria() {
		return (EspStageScriptSearchCriteria) searchCriteria.getValue();
	}

	public void setSearchCriteria(EspStageScriptSearchCriteria value) {
		// Only this side changes. The criteria's searchCriteriaDetails are not updated here.
		searchCriteria.setValue(value);
	}
}
