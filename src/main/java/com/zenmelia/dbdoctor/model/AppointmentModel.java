/*
 * Mutable holder for one appointment list entry: keys and ids, patient names and head image
 * fields, order date, type name, status and time flag. Every field is a String kept as given and
 * null until set. It can be put in a Bundle or Intent as a Serializable.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class AppointmentModel implements Serializable {
 	private String patientheadimg;
	private String acskey;
	private String patientheadsite;
	private String adviseid;
	private String patientheadname;
	private String patientrealname;
	private String orderdate;
	private String typename;
	/**
	 * status and timeflag are raw strings; no values are checked or mapped here, so callers
	 * compare the text themselves.
	 */
	private String status;
	
	private String timeflag;
 	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}
 	public void setPatientheadimg(String patientheadimg) {
		this.patientheadimg = patientheadimg;
	}
 	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}
 	public void setPatientheadsite(String patientheadsite) {
		this.patientheadsite = patientheadsite;
	}
 	public void setAdviseid(String adviseid) {
		this.adviseid = adviseid;
	}
 	public void setPatientheadname(String patientheadname) {
		this.patientheadname = patientheadname;
	}
 	public void setPatientrealname(String patientrealname) {
		this.patientrealname = patientrealname;
	}
 	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}
 	public void setTypename(String typename) {
		this.typename = typename;
	}
 	public void setStatus(String status) {
		this.status = status;
	}
 	public void setTimeflag(String timeflag) {
		this.timeflag = timeflag;
	}
  
	public String getAcskey() {
		return acskey;
	}
 	public String getPatientheadimg() {
		return patientheadimg;
	}
 	public String getPatientid() {
		return patientid;
	}
 	public String getPatientheadsite() {
		return patientheadsite;
	}
 	public String getAdviseid() {
		return adviseid;
	}
 	public String getPatientheadname() {
		return patientheadname;
	}
 	public String getPatientrealname() {
		return patientrealname;
	}
 	public String getOrderdate() {
		return orderdate;
	}
 	public String getTypename() {
		return typename;
	}
 	public String getStatus() {
		return status;
	}
 	public String getTimeflag() {
		return timeflag;
	}
	/**
	 * patientid is declared last, but the accessors above still reach it, since field scope covers
	 * the whole class.
	 */
	private String patientid;
}
