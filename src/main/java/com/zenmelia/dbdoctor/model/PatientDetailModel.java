/*
 * Holds one patient's profile as String properties plus an int unread counter, each exposed
 * through a setter that stores its argument and a getter that returns it. With no constructor, the
 * String fields start as null while unReadCount starts at 0, so an unset counter reads the same as
 * a real zero. Several field names also appear on PatientListModel and UserModel, but the classes
 * have no link, so values move between them only by explicit copying.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class PatientDetailModel implements Serializable{
	private String usersex;
	private String headname;
	private String headimg;
	private String moodurl;
	private String patientid;
	private String cityname;
	private String isbind;
	private String headsite;
	private String descr;
	private String userrealname;
	private String provincename;
	private String doctorstatus;
	/**
	 * age is a String, so comparisons or arithmetic need the caller to parse it and to handle
	 * null.
	 */
	private String age;
	
	/**
	 * A primitive int, so its getter never returns null. It is set separately from the String
	 * fields and changes only through its setter.
	 */
	private int unReadCount;
	
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	public void setHeadname(String headname) {
		this.headname = headname;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public void setMoodurl(String moodurl) {
		this.moodurl = moodurl;
	}
	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}
	public void setHeadsite(String headsite) {
		this.headsite = headsite;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setUserrealname(String userrealname) {
		this.userrealname = userrealname;
	}
	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
	public void setDoctorstatus(String doctorstatus) {
		this.doctorstatus = doctorstatus;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getUsersex() {
		return usersex;
	}
	public String getHeadname() {
		return headname;
	}
	public String getHeadimg() {
		return headimg;
	}
	public String getMoodurl() {
		return moodurl;
	}
	public String getPatientid() {
		return patientid;
	}
	public String getCityname() {
		return cityname;
	}
	public String getIsbind() {
		return isbind;
	}
	public String getHeadsite() {
		return headsite;
	}
	public String getDescr() {
		return descr;
	}
	public String getUserrealname() {
		return userrealname;
	}
	public String getProvincename() {
		return provincename;
	}
	public String getDoctorstatus() {
		return doctorstatus;
	}
	public String getAge() {
		return age;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	
}
