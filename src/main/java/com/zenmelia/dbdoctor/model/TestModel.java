/*
 * Has the same shape as TestDetailModel but without suggestion and with an extra istest String.
 * Every field starts null, and setters store values without checks.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class TestModel implements Serializable{
	private String result;
	private String score;
	private String questionnaireid;
	/**
	 * istest and ispass are Strings rather than booleans, so callers must compare their text and
	 * decide how to treat null.
	 */
	private String istest;
	private String adddate;
	private String ispass;
	public void setResult(String result) {
		this.result = result;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setQuestionnaireid(String questionnaireid) {
		this.questionnaireid = questionnaireid;
	}
	public void setIstest(String istest) {
		this.istest = istest;
	}
	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}
	public void setIspass(String ispass) {
		this.ispass = ispass;
	}
	public String getResult() {
		return result;
	}
	public String getScore() {
		return score;
	}
	public String getQuestionnaireid() {
		return questionnaireid;
	}
	public String getIstest() {
		return istest;
	}
	public String getAdddate() {
		return adddate;
	}
	public String getIspass() {
		return ispass;
	}
	
}
