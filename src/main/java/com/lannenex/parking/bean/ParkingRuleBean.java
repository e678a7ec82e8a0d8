/*
 * One parking rule with id, title and body text, all Strings; Serializable with a fixed
 * serialVersionUID lets a whole rule be put into an Intent extra or Bundle.
 */
package com.lannenex.parking.bean;

import java.io.Serializable;

/**
 * 停车规则bean
 */
public class ParkingRuleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ruleId;
	public String ruleTitle;
	public String ruleContent;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleTitle() {
		return ruleTitle;
	}

	public void setRuleTitle(String ruleTitle) {
		this.ruleTitle = ruleTitle;
	}

	public String getRuleContent() {
		return ruleContent;
	}

	public void setRuleContent(String ruleContent) {
		this.ruleContent = ruleContent;
	}

}
