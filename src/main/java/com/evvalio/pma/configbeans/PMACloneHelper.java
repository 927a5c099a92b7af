package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneHelper;

/**
 * PMACloneHelper does the work of cloning the common elements of a
 * base product bean
 *
 *
 */
public class PMACloneHelper extends CloneHelper
{
    /**
     *  The method clones an array containing DataElementBeans
     */
    public static DataElementBean[] cloneDataElementBeanArray(DataElementBean[] psds) throws CloneNotSupportedException
    {
        // The empty typed array fixes the runtime type of the result so the cast to
        // DataElementBean[] succeeds.
        return (DataElementBean[])cloneCloneableBeanArray(psds, new DataElementBean[0]);
    }

}
