/*
 * Records one planned card operation at an operation point within a request, keeping both the live
 * objects and their OIDs so that the objects can be reloaded after the fields are restored from
 * storage. The constructor captures the operation, the point, the data gathering node, the
 * ordering index and the point's data requirements for that operation. The getters reload a
 * missing object through the current workflow unit of work on first use, and the classification
 * and operation-kind queries go through those getters. The installation state starts as not known
 * and changes only through setInstalled or setNotInstalled.
 */
package com.evvalio.pma.card.partactions;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;

import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class RequestOperation {

	private BigDecimal primaryKey = null;

	private CardOperation operation = null;
	private SourcedFunction function = null;
	private BigDecimal operationOID = null;
	private BigDecimal functionOID = null;

	/**
	 * Starts as not known, which isPendingInstallation reports, until setInstalled or
	 * setNotInstalled is called.
	 */
	private int state = STATE_NOT_KNOWN;
	private static final int STATE_NOT_KNOWN = 0;
	private static final int STATE_INSTALLED = 1;
	private static final int STATE_NOT_INSTALLED = 2;

	/**
	 * Owning RequestParts, set by RequestParts.addRequestOption through setRequestParts.
	 */
	private RequestParts tl_backpointer = null;
	/**
	 * Held in an EclipseLink value holder that starts empty, so getNode returns null until a node
	 * is set.
	 */
	private ValueHolderInterface node = new ValueHolder();
	private OperationPoint point = null;
	/**
	 * Selects which class's locate method getOperationPoint uses to reload the point from
	 * pointOID.
	 */
	private String pointType = null;
	private BigDecimal pointOID = null;
	private int orderingIndex = 0;

	public RequestOperation() {
	}

	/**
	 * Both operation and point are dereferenced here, so neither may be null; node and
	 * orderingIndex are stored as given.
	 */
	public RequestOperation(OperationPoint point, CardOperation operation, DataGatheringNode node, int orderingIndex) {
		this.operation = operation;
		this.operationOID = operation.getOID();

		this.node.setValue(node);

		this.point = point;
		this.pointType = point.getPointType();
		this.pointOID = point.getOID();
		this.orderingIndex = orderingIndex;

		// The data requirements are resolved once here; if the point returns null, functionOID
		// stays null and getPrimarySourcedFunction returns null from then on.
		this.function = point.getDataRequirementsFor(operation);
		this.functionOID = (function == null) ? null : function.getOID();
	}

	public CardOperation getCardOperation() {
		// Reloads through the current unit of work only when the object was not kept but its OID
		// was.
		if ((operation == null) && (operationOID != null)) {
			operation = CardOperation.locate(WorkflowServices.getUnitOfWork(), operationOID);
		}
		return operation;
	}

	public DataGatheringNode getNode() {
		return (DataGatheringNode) node.getValue();
	}

	/**
	 * A point type other than the five names handled below leaves the point null.
	 */
	public OperationPoint getOperationPoint() {
		// Only look it up when not yet loaded and an OID is known
		if ((point == null) && (pointOID != null)) {
			// Find it by its point type
			if ("Application".equals(pointType)) {
				point = Application.locate(WorkflowServices.getUnitOfWork(), pointOID);
			} else if ("PMAProductPart".equals(pointType)) {
				point = PMAProductPart.locate(WorkflowServices.getUnitOfWork(), pointOID);
			} else if ("PlatformType".equals(pointType)) {
				point = PlatformType.locate(WorkflowServices.getUnitOfWork(), pointOID);
			} else if ("FullComponentSpecification".equals(pointType)) {
				point = FullComponentSpecification.locate(WorkflowServices.getUnitOfWork(), pointOID);
			} else if ("PMAProduct".equals(pointType)) {
				point = PMAProduct.locate(WorkflowServices.getUnitOfWork(), pointOID);
			}
		}
		return point;
	}

	public SourcedFunction getPrimarySourcedFunction() {
		if ((function == null) && (functionOID != null)) {
			function = SourcedFunction.locate(WorkflowServices.getUnitOfWork(), functionOID);
		}
		return function;
	}

	public int getIndex() {
		return orderingIndex;
	}

	public boolean isApplicationOperation() {
		// Compares only the point's classification with Application's version classification, so
		// any point carrying that classification counts.
		return getOperationPoint().getClassification().equals(Application.getVersionClassification());
	}

	public boolean isAddAppletOperation() {
		// This and the next three checks take the operation kind from the lazily reloaded card
		// operation.
		CardOperation op = getCardOperation();
		return (op.isLoad());
	}

	public boolean isRepersoAppletOperation() {
		CardOperation op = getCardOperation();
		return (op.isReperso());
	}

	public boolean isRemoveAppletOperation() {
		CardOperation op = getCardOperation();
		return (op.isRemove());
	}

	public boolean isIssueOperation() {
		CardOperation op = getCardOperation();
		return (op.isIssue());
	}

	public boolean isPlatformOperation() {
		return getOperationPoint().getClassification().equals(PlatformType.getVersionClassification());
	}

	public boolean isFullComponentSpecificationOperation() {
		return getOperationPoint().getClassification().equals(FullComponentSpecification.getVersionClassification());
	}

	public boolean isInstalled() {
		return state == STATE_INSTALLED;
	}

	public boolean isNotInstalled() {
		return state == STATE_NOT_INSTALLED;
	}

	public boolean isPendingInstallation() {
		return state == STATE_NOT_KNOWN;
	}

	/**
	 * Package-private so that only RequestParts, when it takes ownership, sets the back pointer.
	 */
	void setRequestParts(RequestParts owner) {
		tl_backpointer = owner;
	}

	public void setInstalled() {
		state = STATE_INSTALLED;
	}

	public void setNotInstalled() {
		state = STATE_NOT_INSTALLED;
	}

	public String getCardOpId() {
		CardOperation cardOp = getCardOperation();
		return cardOp.getId();
	}

}
