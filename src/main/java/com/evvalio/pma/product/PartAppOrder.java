/*
 * Persistent row recording the position of a child under a parent in an application's part
 * ordering. Each side is given as a name plus scope, id and version, along with a part type, an
 * aid value, an integer order and a platform's scope, id and version. Two reads fetch rows for one
 * parent version: Q1 narrows by part type and child name, Q2 by platform id, and both sort by
 * ascending order. Each locate method runs the keyed query on the reference session when
 * AffinaTOPLinkSessionManager selects it. Otherwise it builds the query and runs it in the
 * caller's unit of work with result caching switched off.
 */
package com.evvalio.pma.product;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This entity is a determinant of the ordering of parts in an application.
 */
public class PartAppOrder
{
	private BigDecimal oid; // primary key

	private String parent;
	private String parentScope;
	private String parentId;
	private String parentVn;

	private String child;
	private String childScope;
	private String childId;
	private String childVn;

	private String aid;
	private String partType;

	/**
	 * Sort key for both queries; the constructor without an order argument leaves it at 0.
	 */
	private int order;

	private String platScope;
	private String platId;
	private String platVn;

	/**
	 * Keys passed to referenceSessionQuery for the two lookups; the values passed there follow the
	 * same order as on the unit-of-work path.
	 */
	public final static String LocateByQ1QueryName = "PartAppOrder_LocateByQ1";
	public final static String LocateByQ2QueryName = "PartAppOrder_LocateByQ2";

	public PartAppOrder()
	{

	}

	/**
	 * Fills every column except oid.
	 */
	public PartAppOrder(String parentA, String parentScopeA, String parentIdA,
			String parentVnA, String childA, String childScopeA,
			String childIdA, String childVnA, String aidA, String partTypeA,
			int orderA, String platScopeA, String platIdA, String platVnA)
	{
		this.parent = parentA;
		this.parentScope = parentScopeA;
		this.parentId = parentIdA;
		this.parentVn = parentVnA;
		this.child = childA;
		this.childScope = childScopeA;
		this.childId = childIdA;
		this.childVn = childVnA;
		this.aid = aidA;
		this.partType = partTypeA;
		this.order = orderA;
		this.platScope = platScopeA;
		this.platId = platIdA;
		this.platVn = platVnA;

	}

	/**
	 * Leaves the order unset.
	 */
	public PartAppOrder(String parentA, String parentScopeA, String parentIdA,
			String parentVnA, String childA, String childScopeA,
			String childIdA, String childVnA, String aidA, String partTypeA,
			String platScopeA, String platIdA, String platVnA)
	{
		this.parent = parentA;
		this.parentScope = parentScopeA;
		this.parentId = parentIdA;
		this.parentVn = parentVnA;
		this.child = childA;
		this.childScope = childScopeA;
		this.childId = childIdA;
		this.childVn = childVnA;
		this.aid = aidA;
		this.partType = partTypeA;
		this.platScope = platScopeA;
		this.platId = platIdA;
		this.platVn = platVnA;

	}

	public BigDecimal getOid()
	{
		return oid;
	}

	public String getParent()
	{
		return parent;
	}

	public String getParentScope()
	{
		return parentScope;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getParentVn()
	{
		return parentVn;
	}

	public String getChild()
	{
		return child;
	}

	public String getChildScope()
	{
		return childScope;
	}

	public String getChildId()
	{
		return childId;
	}

	public String getChildVn()
	{
		return childVn;
	}

	public String getAid()
	{
		return aid;
	}

	public String getPartType()
	{
		return partType;
	}

	public int getOrder()
	{
		return order;
	}

	public String getPlatScope()
	{
		return platScope;
	}

	public String getPlatId()
	{
		return platId;
	}

	public String getPlatVn()
	{
		return platVn;
	}

	/**
	 * Returns rows for one parent version whose partType equals element and whose child name
	 * equals child, sorted by order; the Vector is empty when none match.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<PartAppOrder> locateQ1(UnitOfWork uow,String scopeName,

	String productId, String productVersion, String element, String child)
	{
		Vector<PartAppOrder> product;
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			product = (Vector<PartAppOrder>) AffinaTOPLinkSessionManager
					.referenceSessionQuery(LocateByQ1QueryName,
							PartAppOrder.class, scopeName, productId,
							productVersion, element, child);

		} else
		{
			ObjectLevelReadQuery query = createLocateByQ1Query();
			// Conforming lets rows registered in this unit of work but not yet committed show up,
			// and the builder's result caching is switched off for this run.
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			// Values bind by position in the builder's order scopeName, productID, productVersion,
			// element, child; locateQ1(uow, "S", "P", "2", "E", "C") matches parentScope S,
			// parentId P, parentVn 2, partType E and child C.
			List args = new ArrayList(5);
			args.add(scopeName);
			args.add(productId);
			args.add(productVersion);
			args.add(element);
			args.add(child);
			product = (Vector<PartAppOrder>) uow.executeQuery(query, args);
		}
		return product;
	}

	public static ReadAllQuery createLocateByQ1Query()
	{
		ReadAllQuery query = new ReadAllQuery(PartAppOrder.class);
		ExpressionBuilder eb = query.getExpressionBuilder();

		// The scope argument is compared with parentScope, not platScope.
		Expression scopeExpression = eb.get("parentScope").equal(
				eb.getParameter("scopeName"));

		Expression idExpression = eb.get("parentId").equal(
				eb.getParameter("productID"));

		Expression versionExpression = eb.get("parentVn").equal(
				eb.getParameter("productVersion"));

		Expression typeExpression = eb.get("partType").equal(
				eb.getParameter("element"));

		Expression childExpression = eb.get("child").equal(
				eb.getParameter("child"));

		// The nested and-chains amount to one conjunction, so a row must pass all five tests.
		Expression expression = scopeExpression.and(idExpression
				.and(versionExpression.and(typeExpression
						.and(childExpression))));

		query.setSelectionCriteria(expression);

		query.addArgument("scopeName");
		query.addArgument("productID");
		query.addArgument("productVersion");
		query.addArgument("element");
		query.addArgument("child");

		// Rows with equal order values come back in no defined relative order.
		query.addAscendingOrdering("order");

		query.cacheQueryResults();

		query.bindAllParameters();
		return query;
	}

	/**
	 * Returns all rows for one parent version tied to a platform id, sorted by order; platScope
	 * and platVn play no part in the match.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<PartAppOrder> locateQ2(UnitOfWork uow, String scopeName, String productId,
            String productVersion, String platformId)
	{
	    Vector<PartAppOrder> product;
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			product = (Vector<PartAppOrder>) AffinaTOPLinkSessionManager
					.referenceSessionQuery(LocateByQ2QueryName,
							PartAppOrder.class, scopeName, productId,
							productVersion, platformId);

		} else
		{
			ObjectLevelReadQuery query = createLocateByQ2Query();
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			// Four positional values in the builder's argument order: parentScope, parentId,
			// parentVn, platId.
			List args = new ArrayList(4);
			args.add(scopeName);
			args.add(productId);
			args.add(productVersion);
			args.add(platformId);
			product = (Vector<PartAppOrder>) uow.executeQuery(query, args);
		}
		return product;
	}

	/**
	 * Same shape as the Q1 builder, with one platform id test in place of the part-type and child
	 * tests.
	 */
	public static ReadAllQuery createLocateByQ2Query()
	{
		ReadAllQuery query = new ReadAllQuery(PartAppOrder.class);
		ExpressionBuilder eb = query.getExpressionBuilder();

		Expression scopeExpression = eb.get("parentScope").equal(
				eb.getParameter("parentScope"));

		Expression idExpression = eb.get("parentId").equal(
				eb.getParameter("parentId"));

		Expression versionExpression = eb.get("parentVn").equal(
				eb.getParameter("parentVn"));

		Expression platExpression = eb.get("platId").equal(
				eb.getParameter("platId"));

		Expression expression = scopeExpression.and(idExpression
				.and(versionExpression.and(platExpression)));

		query.setSelectionCriteria(expression);

		query.addArgument("parentScope");
		query.addArgument("parentId");
		query.addArgument("parentVn");
		query.addArgument("platId");

		query.addAscendingOrdering("order");

		query.cacheQueryResults();

		query.bindAllParameters();
		return query;
	}
}
