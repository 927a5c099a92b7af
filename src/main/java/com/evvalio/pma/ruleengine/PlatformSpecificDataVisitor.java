package com.evvalio.pma.ruleengine;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * Interface for classes which wish to check platform specific data
 */
public interface PlatformSpecificDataVisitor {
    /**
     * Method to get the plat specific data elements for the bean
     * @param bean the bean to get the elements for
     * @return the list of platspecific data 
     */
    public DataElementBean[] visit(ConfigBean bean);
    
    /**
     * Method to get the names to prepend to the names of the data elements
     * @param bean the bean to conisder
     * @param locator linker to use to resolve links
     * @param listOfViolations to add any violation information to
     * @return an array of the names to prepend
     */
     public String[] getPrependNames(ConfigBean bean, BeanLocator locator, 
            Vector listOfViolations);
}
