/*
 * Builds the rule list that requires a Java product's platform specific data to hold six named
 * entries, each one made unique per FCS or per product, application and FCS.
 */
package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.ruleengine.PMARuleNames;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleList;

/**
 * Class containing rules for ensuring that the plat specific data necessary
 * for Java products exist. 
 */
public class JavaProductRules 
	extends RuleList implements Rule{
	public JavaProductRules() {
		super(PMARuleNames.JAVA_LEGACY_DATA_VALID);
		// FCS_TYPE requires the FCS id, a dot and the name, e.g. an FCS with id 52 needs
		// "52.kekName"; each missing one is a separate violation.
		addRule(new ProductPlatformSpecificDataExistsRule("kekName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("kmacName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		// Requires productId.applicationId.fcsId.dapValName for each application of each platform
		// dependent part whose platform matches one of the product's FCSs.
		addRule(new ProductPlatformSpecificDataExistsRule("dapValName",
				ProductPlatformSpecificDataExistsRule.PRODUCT_APPLICATION_FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("dapMasterKeyName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("kauthName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("dapCheckName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
	}
}
