/*
 * Holds one test result as six String properties, stored and returned unchanged and null until
 * set. It shares result, score, questionnaireid, adddate and ispass with TestModel, lacks istest,
 * and adds suggestion. The two are unrelated types, so converting between them means copying each
 * field.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class TestDetailModel implements Serializable{
	private String result;
	/**
	 * score is text, so numeric comparison requires parsing by the caller.
	 */
	private String score;
	private String suggestion;
	private String questionnaireid;
	private String adddate;
	private String ispass;
	public void setResult(String result) {
		this.result = result;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public void setQuestionnaireid(String questionnaireid) {
		this.questionnaireid = questionnaireid;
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
	public String getSuggestion() {
		return suggestion;
	}
	public String getQuestionnaireid() {
		return questionnaireid;
	}
	public String getAdddate() {
		return adddate;
	}
	public String getIspass() {
		return ispass;
	}
	
}
