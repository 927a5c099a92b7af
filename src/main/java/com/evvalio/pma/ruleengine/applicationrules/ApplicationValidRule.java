/*
 * Groups the checks run on application beans into one named list; for now its only check is that
 * an application's valid-from date is not after its valid-to date.
 */
package com.evvalio.pma.ruleengine.applicationrules;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.ruleengine.PMARuleNames;
import com.evvalio.pma.ruleengine.ValidityPeriodValidRule;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.ruleengine.DateVisitor;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleList;

import java.util.Date;

/**
 * Rule list for the applications in PMA, comprising:
 * - Validity period is valid
 */
public class ApplicationValidRule
	extends RuleList implements Rule{
	public ApplicationValidRule() {
		super(PMARuleNames.APPLICATION);
		// The visitor casts every bean to ApplicationBean, so a bean of any other type throws
		// ClassCastException while its dates are read; equal from and to dates pass, as only a
		// strictly later start is reported.
		addRule(new ValidityPeriodValidRule(
		new DateVisitor(){
			public Date getValidFrom(ConfigBean bean) {
				return ((ApplicationBean)bean).getValidFrom();
			}
			
			public Date getValidTo(ConfigBean bean) {
				return ((ApplicationBean)bean).getValidTo();
			}
		}));
	}
}
