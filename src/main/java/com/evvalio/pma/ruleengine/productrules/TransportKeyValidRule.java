/*
 * Checks every product bean passed in and adds one RuleViolation to the caller's vector for each
 * issuer transport key whose name is longer than 500 characters. If toBeIgonored returns true for
 * ruleNames, the check returns at once and adds nothing.
 */
package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.TransportKeyBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleBase;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.Vector;

/**
 * Rule name: transportKeys
 * Rule purpose : checks the Issuer Transport Keys recorded in PMAProductBean.
 * No key name may be longer than 500 characters.
 */
public class TransportKeyValidRule extends RuleBase implements Rule
{
    
    /**
     * A name of exactly 500 characters passes, because the test below is strictly greater than
     * this limit.
     */
    private final int MAX_TK_NAME_LENGTH = 500;
    
    public TransportKeyValidRule()
    {
        super("transportKeys");
    }    
    
    public void check(ConfigBean[] beans, BeanLocator beanStore, Vector listOfViolations, 
                                            String[] ruleNames)
    {
        if (toBeIgonored(ruleNames)) return ;
        
        String infoMsg;
        PMAProductBean pmaProductBean;
        for (int x = 0; x != beans.length; x++ )
        {
            // Each element of beans must be a PMAProductBean; any other ConfigBean type throws
            // ClassCastException here.
            pmaProductBean = (PMAProductBean) beans[x];
            
            // Check the Issuer Transport Keys of every product
            TransportKeyBean[] iTK = pmaProductBean.getIssuerTransportKey();
            pmaProductBean.getUploadTransportKey();
            
            for ( int i = 0; i != iTK.length; i++)
            {
                TransportKeyBean aIssuerKey = iTK[i];
                if ( aIssuerKey.getTkName().length() > MAX_TK_NAME_LENGTH )
                {
                    // The guard ensures the name has more than 500 characters, so substring(0,12)
                    // cannot run past its end; the message shows only those first 12 characters.
                    infoMsg = "TransportKey name:" + aIssuerKey.getTkName().substring(0,12)+".... is too long (>500 characters)";
                    // The violation carries the product's command, and both version arguments are
                    // built from the same product bean.
                    RuleViolation ruleViolation = 
                            new RuleViolation(1,
                                              pmaProductBean.getCommand(),
                                              VersionBeanHelper.createVersionBean(pmaProductBean), 
                                              VersionBeanHelper.createVersionBean(pmaProductBean),
                                              infoMsg );
                    listOfViolations.add(ruleViolation);
                }
            }
        }        
    }
}
