package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PartBeanPersonalisationHelper;
import com.evvalio.pma.ruleengine.PMARuleNames;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleBase;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;
import com.evvalio.standardinfrastructure.ruleengine.VersionBeanVisitor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Rule for ensuring that a list of product beans are valid in respect
 * of the installed parts on the product. i.e. do parts have all their
 * dependencies included on the product.<p>
 * Specifically for PMA ensures than all parts have all data elements referenced
 * in their part specifications included in the product's plat specific data.
 */
public class ProductInstalledPartValidRule
extends RuleBase implements Rule {
	/**
	 * Selects which part references of each product are checked.
	 */
	protected VersionBeanVisitor visitor;

	/**
	 * Constructor:
	 * @param visitor the visitor used to pick out the parts to work against
	 */
	public ProductInstalledPartValidRule(
			VersionBeanVisitor visitor) {
		super(PMARuleNames.INSTALLED_PARTS_VALID);
		this.visitor=visitor;
	}

	/**
	 * Checks that the plat specific data of each product bean contains all data
	 * needed by its parts. List of violations is updated to record failures.
	 * @param beans the product beans to test
	 * @param inBeanStore the locator to lookup beans from
	 * @param listOfViolations the list of violations to update during the check
	 * @param ruleNames the names of the rules to ignore
	 */
	public void check(ConfigBean[] beans,
			BeanLocator inBeanStore,Vector listOfViolations, 
			String[] ruleNames) {
		if(toBeIgonored(ruleNames)) {
			return;
		}
		// Beans are assumed to be grouped with products first; checking stops at the first
		// non-product bean and skips all later beans.
		for(int i = 0 ; i != beans.length ; ++i) {
			//Stop at the first bean that is not a product bean
			if(beans[i] instanceof PMAProductBean==false) {
				break;
			}
			PMAProductBean bean=(PMAProductBean)beans[i];
			Vector productNames = getElementNames(bean.getPlatformSpecificData());
			VersionBean[] parts=visitor.visit(bean);
			// The product's element names are gathered once and reused for every part.
			for(int j = 0 ; j != parts.length ; ++j) {
				PMAProductPartBean part=(PMAProductPartBean)locateOne(inBeanStore, 
						bean, parts[j], listOfViolations);
				// A part that cannot be resolved ends checking of the remaining parts of this
				// product, not just this one; locateOne presumably records the failure.
				if(part==null) {
					break;
				}
				HashSet partNames=determinePersonalisePartData(bean,
					 part,"PMAProduct",inBeanStore,
					 listOfViolations);
				//Failure has already been recorded as a violation
				if(partNames==null) {
					continue;
				}
				Iterator iter=partNames.iterator();
				for(;iter.hasNext();) {
					String partName=(String)iter.next();
					// Vector.contains is a linear scan per name, fine for small data lists.
					if(productNames.contains(partName) == false) {
						listOfViolations.add(
								new RuleViolation(1,
								bean.getCommand(),
								VersionBeanHelper.createVersionBean(bean),
								VersionBeanHelper.createVersionBean(bean),
								"Incomplete Platform Specific Data. Missing:" 
								+ partName + " for part:" + parts[j]));
					}
				}
			}
		}
	}
	
	private static Vector getElementNames(DataElementBean[] elements) {
		Vector names = new Vector();
		for(int i = 0 ; i != elements.length ; ++i) {
			names.add(elements[i].getName());
		}
		return names;
	}

	/**
	 *  Finds the name of the product specific data to personalise during
	 *  product creation from the given source.
	 * @param sourceBean  is the product which is being created
	 * @param part        is the PMAProductPartBean to personalise from
	 * @param dataSourceName    specifies which set of personalisation data to extract
	 * @param locator     the locator to lookup beans from
	 * @param listOfViolations the list of violations to add any failure to
	 * @return the name of the wrapped data fields to include in the product, returns null for failure
	 */
	public static HashSet determinePersonalisePartData( PMAProductBean sourceBean,
													 PMAProductPartBean part,
													 String dataSourceName,
													 BeanLocator locator,
													 Vector listOfViolations) {
		// The three lookup failures are each turned into one violation against the product, and
		// the method then returns null.
		try {
			return PartBeanPersonalisationHelper.determinePersonalisePartData(part, dataSourceName, 
					locator);
		} catch(ScopeNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					1, 
					sourceBean.getCommand(), 
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean), ex.getMessage()));
		} catch(AreaNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					1, 
					sourceBean.getCommand(), 
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean), ex.getMessage()));
		} catch(IllegalConstructionException ex) {
			listOfViolations.add(new RuleViolation(
					1, 
					sourceBean.getCommand(), 
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean), ex.getMessage()));
		}
		// Reached only after a caught exception; callers treat null as already reported.
		return null;
	}
}
