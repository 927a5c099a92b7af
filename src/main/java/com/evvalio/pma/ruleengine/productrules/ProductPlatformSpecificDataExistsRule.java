package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PlatformStore;
import com.evvalio.pma.ruleengine.PlatformSpecificDataExistsRule;
import com.evvalio.pma.ruleengine.PlatformSpecificDataVisitor;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.ruleengine.Rule;

import java.util.Vector;

/**
 * Rule for ensure the existence of some named data within the plat specific data of
 * a product bean. This extends the standard rule by offering the concept of name
 * prepending: depending on the prepend type, FCS ids, application and FCS ids, or
 * product, application and FCS ids are prepended to the name, so that an element
 * can be unique for each of them.
 */
public class ProductPlatformSpecificDataExistsRule
extends PlatformSpecificDataExistsRule implements Rule {
	/**
	 * One of the constants below; any other value falls through to the default branch in
	 * getPrependNames.
	 */
	private int prependType;
	public static final int NO_PREPEND_TYPE=0;
	public static final int PRODUCT_APPLICATION_FCS_TYPE=1;
	public static final int APPLICATION_FCS_TYPE=2;
	public static final int FCS_TYPE=3;

	private class ProductPlatformSpecificDataVisitor
	implements PlatformSpecificDataVisitor {
		public DataElementBean[] visit(ConfigBean bean) {
			// Non-product beans give no elements, and getPrependNames gives them no names, so
			// nothing is required of them.
			if(bean instanceof PMAProductBean==false) {
				return new DataElementBean[0];
			}
			DataElementBean[] data=((PlatformStore)bean).getPlatformSpecificData();
			return data;
		}
		
	    public String[] getPrependNames(ConfigBean bean, BeanLocator locator, Vector listOfViolations) {
	        String[] ids=null;
	        if(bean instanceof PMAProductBean==false) {
	        	return new String[0];
	        }
	        switch(prependType) {
	        case PRODUCT_APPLICATION_FCS_TYPE:
	        	ids=PlatformProductRulesHelper.getProductAppFCSIds((PMAProductBean)bean, 
	        			locator, listOfViolations);
	        	break;
	        	
	        case APPLICATION_FCS_TYPE:
	        	ids=PlatformProductRulesHelper.getApplicationFCSIds((PMAProductBean)bean, 
	        			locator, listOfViolations);
	        	break;
	        	
	        case FCS_TYPE:
	        	ids=PlatformProductRulesHelper.getFCSIds((PMAProductBean)bean);
	        	break;
	        	
	        default:
	        	// The default prepends nothing, so the required name is the plain name,
	        	// e.g. "kekName" stays "kekName".
	        	ids=new String[]{""};
	        	break;
	        }
	        return ids;
	    }
	}
	
    /**
     * Constructor specifies the name of the data to check for
     * @param nameToFind the name to check for
     * @param prependType the type of names to prepend to the name
     */
	public ProductPlatformSpecificDataExistsRule(String nameToFind, int prependType) {
		// The base class needs a visitor, but this inner class instance cannot be built before
		// super() returns, so it is assigned just after.
		super(nameToFind,null);
		this.prependType=prependType;
		visitor=new ProductPlatformSpecificDataVisitor();
	}
}
