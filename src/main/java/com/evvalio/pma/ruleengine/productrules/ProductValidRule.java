package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.ruleengine.PMARuleNames;
import com.evvalio.pma.ruleengine.ValidityPeriodValidRule;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.ruleengine.DateVisitor;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleList;
import com.evvalio.standardinfrastructure.ruleengine.VersionBeanVisitor;
import com.evvalio.standardinfrastructure.ruleengine.VersionBeansAreUniqueRule;
import com.evvalio.standardinfrastructure.ruleengine.VersionBeansExistRule;
import com.evvalio.standardinfrastructure.ruleengine.VersionHeaderValidRule;

import java.util.Date;

/**
 * Rule list for products in PMA, comprising:
 * - Version header valid
 * - Validity period is valid
 * - A set of parts exist that implement the mandatory parts
 * - A set of parts exist that implement the optional parts
 * - There are no duplicate parts on a single product
 * - Parts in installed part set all have their specification satisfied (all required data)
 * - A set of fcss exist that implement the fcss specified in the product
 * - There are no duplicate fcss on a single product
 * - Transport keys are valid
 */
public class ProductValidRule
extends RuleList implements Rule{
	public ProductValidRule() {
		super(PMARuleNames.PRODUCT);
		addRule(new VersionHeaderValidRule());
		addRule(new ValidityPeriodValidRule(
				new DateVisitor(){
					public Date getValidFrom(ConfigBean bean) {
						return ((PMAProductBean)bean).getValidFrom();
					}
					
					public Date getValidTo(ConfigBean bean) {
						return ((PMAProductBean)bean).getValidTo();
					}
				}));
	    // Each visitor returns an empty array for non-product beans, so those beans pass these
	    // checks with nothing to check.
	    addRule(new VersionBeansExistRule(PMARuleNames.MANDATORY_PARTS_EXIST,new VersionBeanVisitor(){
		      public VersionBean[] visit(ConfigBean bean){
		        if(bean instanceof PMAProductBean==false){
		            return new VersionBean[0];
		        }
		        PMAProductBean product=(PMAProductBean)bean;
		        return product.getMandatoryParts();
		      }
		    }));
		addRule(new VersionBeansExistRule(PMARuleNames.OPTIONAL_PARTS_EXIST,new VersionBeanVisitor(){
		      public VersionBean[] visit(ConfigBean bean){
		        if(bean instanceof PMAProductBean==false){
		            return new VersionBean[0];
		        }
		        PMAProductBean product=(PMAProductBean)bean;
		        return product.getOptionalParts();
		      }
		    }));
		// Shared by the uniqueness and installed part rules. Mandatory parts come first, then
		// optional ones, so a part listed in both places is reported as a duplicate.
		VersionBeanVisitor allPartsVisitor=new VersionBeanVisitor(){
		  public VersionBean[] visit(ConfigBean bean){
		    if(bean instanceof PMAProductBean==false){
		        return new VersionBean[0];
		    }
		    PMAProductBean product=(PMAProductBean)bean;
		    VersionBean[] mand=product.getMandatoryParts();
		    VersionBean[] opt=product.getOptionalParts();
		    // Both part arrays must be non-null, or this throws a NullPointerException.
		    VersionBean[] parts=new VersionBean[mand.length + opt.length];
		    System.arraycopy(mand, 0, parts, 0, mand.length);
		    System.arraycopy(opt, 0, parts, mand.length, opt.length);
		    return parts;
		  }
		};
		addRule(new VersionBeansAreUniqueRule(PMARuleNames.PARTS_ARE_UNIQUE, allPartsVisitor));
		// Runs after the existence and uniqueness rules only if RuleList keeps insertion order; it
		// does its own lookups either way.
		addRule(new ProductInstalledPartValidRule(allPartsVisitor));
		addRule(new VersionBeansExistRule(PMARuleNames.FCS_EXIST,new VersionBeanVisitor(){
		      public VersionBean[] visit(ConfigBean bean){
		        if(bean instanceof PMAProductBean==false){
		            return new VersionBean[0];
		        }
		        PMAProductBean product=(PMAProductBean)bean;
		        return product.getPossibleFullComponents();
		      }
		    }));
		addRule(new VersionBeansAreUniqueRule(PMARuleNames.FCS_ARE_UNIQUE, 
	    		new VersionBeanVisitor(){
	    	public VersionBean[] visit(ConfigBean bean){
	    		if(bean instanceof PMAProductBean==false){
	    			return new VersionBean[0];
	    		}
	    		PMAProductBean product=(PMAProductBean)bean;
	    		return product.getPossibleFullComponents();
	    	}
	    }));
		addRule(new TransportKeyValidRule());
	}
}
