package com.evvalio.pma.ruleengine;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleBase;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.HashSet;
import java.util.Vector;

/**
 * Rule for ensure the existence of some named data within the plat specific data of
 * a part bean.
 */
public class PlatformSpecificDataExistsRule
        extends RuleBase
        implements Rule{
    /**
     * Protected and not final because ProductPlatformSpecificDataExistsRule passes null to the
     * constructor and assigns its own visitor afterwards.
     */
    protected PlatformSpecificDataVisitor visitor;

    /**
     * Constructor specifies the name of the data to check for
     * @param nameToFind the name to check for
     * @param visitor the visitor used to get the data elements and the names to prepend
     */
    public PlatformSpecificDataExistsRule(String nameToFind, PlatformSpecificDataVisitor visitor) {
        // The rule name doubles as the element name suffix searched for in the data.
        super(nameToFind);
        this.visitor=visitor;
    }
    /**
     * Implementation of on rule apply method ensures that all plat specific data exists
     * @param beans the beans to apply to
     * @param inBeanStore locator with which to lookup beans
     * @param listOfViolations vector of rule violations to add to as necessary
     * @param ruleNames the names of the rules to ignore
     */
    public void check(ConfigBean[] beans, BeanLocator inBeanStore,
                      Vector listOfViolations, String[] ruleNames) {
        if(toBeIgonored(ruleNames)) {
            return;
        }
        // Each bean is checked on its own; a bean whose visitor returns no elements reports every
        // required name as missing.
        for(int i = 0 ;i != beans.length ; ++i) {
            ConfigBean bean = beans[i];
            DataElementBean[] elements=visitor.visit(bean);
            // Only names are collected, so duplicate element names collapse and count once.
            HashSet set=new HashSet();
            for(int j = 0 ; j != elements.length ; ++j) {
                set.add(elements[j].getName());
            }
            // The visitor may add its own violations here, for instance when linked beans cannot
            // be located.
            String[] prependNames=visitor.getPrependNames(bean, inBeanStore, listOfViolations);
            for(int j = 0 ; j != prependNames.length ; ++j) {
                // The required element name is prefix plus rule name, e.g. prefix "52." with rule
                // "kekName" requires "52.kekName"; an empty prefix array means nothing is
                // required.
                if(set.contains(prependNames[j] + getName())==false) {
                    listOfViolations.add(new RuleViolation(1,
                            bean.getCommand(),
                            VersionBeanHelper.createVersionBean(bean),
                            VersionBeanHelper.createVersionBean(bean),
                            "Incomplete Platform Specific Data. Missing:" + 
                            	prependNames[j] + getName()));
                }
            }
        }
    }
}
