package net.cytelin.affina.esp.model;

import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * EspSoftCardStageSearchStatus Technical description :<br>
 * Links a soft card found for staging to the search criteria that found it. Held in the
 * stageScriptSearchStatus vector of the SoftCard and in the searchStatusDetails vector of the
 * EspStageScriptSearchCriteria.
 *
 * Persistent fields: primaryKey; value holder stgScriptSrchCriteria
 * (-> EspStageScriptSearchCriteria, back-reference of its searchStatusDetails). The owning
 * SoftCard is not referenced from here; its one-to-many mapping keeps the link.
 */
public class EspSoftCardStageSearchStatus  {

	/**
	 * No setter exists, so nothing in this class assigns the key.
	 */
	private BigDecimal primaryKey;
	/**
	 * The holder starts empty, so getStgScriptSrchCriteria answers null until criteria are set.
	 */
	private ValueHolderInterface stgScriptSrchCriteria = new ValueHolder();

	public EspSoftCardStageSearchStatus() {
		super();
	}

	/**
	 * The primary key of EspSoftCardStageSearchStatus
     *
     * @return The primary key.
     */
	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * The search criteria that found the soft card
     *
     * @return the search criteria
     */
	public EspStageScriptSearchCriteria getStgScriptSrchCriteria() {
		return (EspStageScriptSearchCriteria) stgScriptSrchCriteria.getValue();
	}

	public void setStgScriptSrchCriteria(EspStageScriptSearchCriteria value) {
		// Only this side of the link changes. The criteria's searchStatusDetails vector is left as
		// it is, and the caller keeps both in step.
		stgScriptSrchCriteria.setValue(value);
	}
}
