package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformDependentPartBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.HashMap;
import java.util.Vector;

/**
 * Class with support methods for the various platform-specific product rules
 */
public class PlatformProductRulesHelper {
	/**
	 * Convert a product's FCSs into an array of names for them (FCSId + . 
	 * e.g. 52.HESECodes)
	 * @param productBean the bean to get the names for
	 * @return the names
	 */
	public static String[] getFCSIds(PMAProductBean productBean) {
		// A product with no FCS list yields no prefixes, so FCS-scoped rules require nothing.
		VersionBean[] fcs=productBean.getPossibleFullComponents();
		if(fcs==null) {
			return new String[0];
		}
		String[] fcsName=new String[fcs.length];
		for(int i = 0 ; i != fcs.length ; ++i) {
			// The trailing dot is part of the prefix, e.g. FCS id 52 becomes "52." and with
			// "kekName" the required name is "52.kekName".
			fcsName[i]=fcs[i].getId() + ".";
		}
		return fcsName;
	}

	/**
	 * Convert a product's FCSs into an array of names for them in the form ApplicatioId.
	 * FCSId + . e.g. 52.HESECodes)
	 * @param productBean the bean to get the names for
	 * @param locator the resolver to use to find child beans (and check for validity)
	 * @param listOfViolations the list of violation to fill out as necessary
	 * @return the names
	 */
	public static String[] getApplicationFCSIds(PMAProductBean productBean, 
	BeanLocator locator,
			Vector listOfViolations) {
		Vector strings=new Vector();
		VersionBean[] fcs=productBean.getPossibleFullComponents();
		VersionBean[] mandParts=productBean.getMandatoryParts();
		VersionBean[] optParts=productBean.getOptionalParts();
		// Checked only after the part arrays are read; those arrays are assumed non-null further
		// down.
		if(fcs==null) {
			return new String[0];
		}
		//Create the map for all fcss on the product
		HashMap fcsMap=new HashMap();
		for(int i = 0 ; i != fcs.length ; ++i) {
			try {
				FullComponentSpecificationBean fc=
					(FullComponentSpecificationBean)locator.locateOne(fcs[i]);
				// Keyed by platform type, so if two FCSs share a platform the later one replaces
				// the earlier in the map.
				fcsMap.put(fc.getPlatformType(), fc);
			} catch(Exception ex) {
				// A missing or unbuildable FCS is recorded and skipped; the remaining FCSs are
				// still mapped.
				listOfViolations.add(new RuleViolation(1, 
						1, 
						fcs[i],
						VersionBeanHelper.createVersionBean(productBean), "Unable to locate" +
						" or construct FCS:" + fcs[i]
						+ " referenced in product exception:" + ex.getMessage()));
			}
		}
		//Now for each part work through the platform dep stuff
		addIdsForParts(productBean, optParts, fcsMap, strings, locator, listOfViolations);
		// Optional parts are processed before mandatory ones, which fixes the order of the
		// returned names. Duplicates are not removed.
		addIdsForParts(productBean, mandParts, fcsMap, strings, locator, listOfViolations);
		return (String[])strings.toArray(new String[0]);
	}	

	/**
	 * Convert a product's FCSs into an array of names for them in the form
	 * ProductId+.ApplicatioId. FCSId + . e.g. 52.HESECodes)
	 * @param productBean the bean to get the names for
	 * @param locator the resolver to use to find child beans (and check for validity)
	 * @param listOfViolations the list of violation to fill out as necessary
	 * @return the names
	 */
	public static String[] getProductAppFCSIds(PMAProductBean productBean, 
	BeanLocator locator,
			Vector listOfViolations) {
		String[] fcsName=getApplicationFCSIds(productBean, locator, listOfViolations);
		for(int i = 0 ; i != fcsName.length ; ++i) {
			// Prefixes the product id, e.g. product 7 with "3.52." becomes "7.3.52.".
			fcsName[i]=productBean.getId() + "." + fcsName[i];
		}
		return fcsName;
	}
	
	/**
	 * Each platform dependent part contributes one "appId.fcsId." prefix per application, taking
	 * the FCS registered for that part's platform.
	 */
	private static void addIdsForParts(PMAProductBean productBean, 
			VersionBean[] parts,HashMap fcs, Vector strings, 
			BeanLocator locator, Vector listOfViolations) {
		for(int i = 0 ; i != parts.length ; ++i) {
	    	try {
	    		PMAProductPartBean part=(PMAProductPartBean)locator.locateOne(parts[i]);
	    		PlatformDependentPartBean[] platParts=part.getPlatformDependentParts();
	    		for(int j = 0 ; j != platParts.length ; ++j) {
	    			FullComponentSpecificationBean fc=
    					(FullComponentSpecificationBean)fcs.
    					get(platParts[j].getPlatformAddedFor());
	    			// No FCS for this platform gives a severity 0 violation and no prefixes for
	    			// this platform part.
	    			if(fc==null) {
	    				listOfViolations.
	    				add(new RuleViolation(0,
	    						1,
	    						platParts[j].getPlatformAddedFor(),
	    						VersionBeanHelper.createVersionBean(productBean), 
	    						"No FCSs for platform dependent part" + 
	    						" (technical group) id:" + 
	    						platParts[j].getTechnicalGroupId() + " on platform:"
	    						+ platParts[j].getPlatformAddedFor()));
	    			} else {
	    				VersionBean[] apps=platParts[j].getApplications();
	    				for(int k = 0 ; k != apps.length ; ++k) {
	    					strings.add(apps[k].getId() + "." + fc.getId() + ".");
	    				}
	    			}
	    		}
	    	} catch(Exception ex) {
	    		listOfViolations.add(new RuleViolation(1, 
	    				1, 
	    				parts[i],
	    				VersionBeanHelper.createVersionBean(productBean), "Unable to locate" +
	    						" or construct part:" + parts[i] + " referenced in product exception:" +
	    						ex.getMessage()));
	    	}
		}
	}	
}
