/*
 * Builds the rule list that requires a Multos product's platform specific data to hold six named
 * entries, each prefixed per FCS, per application and FCS, or per product, application and FCS.
 */
package com.evvalio.pma.ruleengine.productrules;

import com.evvalio.pma.ruleengine.PMARuleNames;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleList;

/**
 * Class containing rules for ensuring that the plat specific data necessary
 * for Multos products exist. 
 */public class MultosProductRules 
	extends RuleList 
	implements Rule{
	public MultosProductRules() {
		super(PMARuleNames.MULTOS_LEGACY_DATA_VALID);
		// APPLICATION_FCS_TYPE requires applicationId.fcsId.dirName per application of each
		// platform dependent part whose platform has an FCS; a product whose FCS list is null
		// requires none.
		addRule(new ProductPlatformSpecificDataExistsRule("dirName",
				ProductPlatformSpecificDataExistsRule.APPLICATION_FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("fciName",
				ProductPlatformSpecificDataExistsRule.APPLICATION_FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("tkckName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("hashModulusName",
				ProductPlatformSpecificDataExistsRule.FCS_TYPE));
		// The product id is also prefixed, so product P, application A and FCS F need
		// "P.A.F.adcName".
		addRule(new ProductPlatformSpecificDataExistsRule("adcName",
				ProductPlatformSpecificDataExistsRule.PRODUCT_APPLICATION_FCS_TYPE));
		addRule(new ProductPlatformSpecificDataExistsRule("alcName",
				ProductPlatformSpecificDataExistsRule.PRODUCT_APPLICATION_FCS_TYPE));
	}
}
