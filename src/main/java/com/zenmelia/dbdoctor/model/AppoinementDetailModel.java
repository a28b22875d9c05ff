/*
 * Mutable holder for one appointment's details: patient identity and location, head image fields,
 * call duration, content, score, begin time, description and order price. Every value is a String
 * stored exactly as given, with no parsing or checks, so numeric-looking values such as score,
 * age, duration and price must be converted by the caller. It is Serializable and declares no
 * serialVersionUID, so the runtime derives one from the class shape. Adding or removing members
 * changes that value, and copies serialized earlier will not read back.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class AppoinementDetailModel implements Serializable {
	private String patientid;
	private String cityname;
	private String patientusersex;
	/**
	 * The three patienthead fields are held separately; nothing here combines them into one image
	 * address.
	 */
	private String patientheadname;
	private String callduration;
	private String content;
	private String score;
	private String patientheadimg;
	private String provincename;
	private String patientheadsite;
	private String patientage;
	private String patientrealname;
	private String begintime;
	/**
	 * begintime's accessors sit among the field declarations; the order of members in the source
	 * has no effect on behavior.
	 */
	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	/**
	 * Declared after the accessors above, which is legal because field scope covers the whole
	 * class.
	 */
	private String patientdescr;
	private String orderprice;

	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setPatientusersex(String patientusersex) {
		this.patientusersex = patientusersex;
	}

	public void setPatientheadname(String patientheadname) {
		this.patientheadname = patientheadname;
	}

	public void setCallduration(String callduration) {
		this.callduration = callduration;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPatientheadimg(String patientheadimg) {
		this.patientheadimg = patientheadimg;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setPatientheadsite(String patientheadsite) {
		this.patientheadsite = patientheadsite;
	}

	public void setPatientage(String patientage) {
		this.patientage = patientage;
	}

	public void setPatientrealname(String patientrealname) {
		this.patientrealname = patientrealname;
	}

	public void setPatientdescr(String patientdescr) {
		this.patientdescr = patientdescr;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getPatientid() {
		return patientid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getPatientusersex() {
		return patientusersex;
	}

	public String getPatientheadname() {
		return patientheadname;
	}

	public String getCallduration() {
		return callduration;
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getPatientheadimg() {
		return patientheadimg;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getPatientheadsite() {
		return patientheadsite;
	}

	public String getPatientage() {
		return patientage;
	}

	public String getPatientrealname() {
		return patientrealname;
	}

	public String getPatientdescr() {
		return patientdescr;
	}

	public String getOrderprice() {
		return orderprice;
	}

}
