/*
 * Holds one user account's profile as thirty-six String properties, each with a setter that stores
 * its argument unchanged and a getter that returns it. There is no constructor, so all fields are
 * null until set. Related fields, such as ids beside names and image triples, are independent, and
 * nothing keeps them consistent. The class implements Serializable without an explicit
 * serialVersionUID and marks no field transient, so serialization writes every field, and changing
 * the field set changes the derived version.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class UserModel implements Serializable {
	private String usersex;
	/**
	 * Java serialization of a UserModel writes this value together with every other field, since
	 * none is transient.
	 */
	private String acskey;
	/**
	 * headimg, headname and headsite form one triple, as do cardimg, cardname and cardsite and
	 * licenseimg, licensename and licensesite. Each member has its own setter, so a caller
	 * updating one must set the others to keep them matching.
	 */
	private String headimg;
	private String userstatus;
	private String cardsite;
	private String remark;
	/**
	 * provinceid and cityid are kept apart from provincename and cityname, with no check that a
	 * name matches its id.
	 */
	private String provinceid;
	private String doctorlicense;
	private String userid;
	private String licensesite;
	private String licenseimg;
	private String userrealname;
	/**
	 * positionid and positionname are independent fields, and setting one leaves the other
	 * unchanged.
	 */
	private String positionid;
	private String provincename;
	private String cardname;
	/**
	 * hospitalname, hospitalid and otherhospital are three independent fields, and nothing here
	 * stops any combination of them from being set together.
	 */
	private String hospitalname;
	private String licensename;
	private String otherhospital;
	private String headname;
	private String headtitle;
	private String address;
	private String openid;
	private String cityname;
	private String positionname;
	/**
	 * mobile is a String with no format check, so leading zeros or a plus sign survive because the
	 * value is never treated as a number.
	 */
	private String mobile;
	/**
	 * usertype, userrole, userstatus and status are separate String fields. None is derived from
	 * another, so each must be set explicitly.
	 */
	private String usertype;
	private String userrole;
	private String cityid;
	private String headsite;
	private String descr;
	private String hospitalid;
	private String identificationcard;
	private String cardimg;
	/**
	 * age is text rather than a number, so sorting or range checks need the caller to parse it.
	 */
	private String age;
	private String status;
	private String username;

	/**
	 * Setters store the argument as given, including null or empty text.
	 */
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setUserstatus(String userstatus) {
		this.userstatus = userstatus;
	}

	public void setCardsite(String cardsite) {
		this.cardsite = cardsite;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setLicensesite(String licensesite) {
		this.licensesite = licensesite;
	}

	public void setDoctorlicense(String doctorlicense) {
		this.doctorlicense = doctorlicense;
	}

	public void setLicenseimg(String licenseimg) {
		this.licenseimg = licenseimg;
	}

	public void setUserrealname(String userrealname) {
		this.userrealname = userrealname;
	}

	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public void setLicensename(String licensename) {
		this.licensename = licensename;
	}

	public void setOtherhospital(String otherhospital) {
		this.otherhospital = otherhospital;
	}

	public void setHeadname(String headname) {
		this.headname = headname;
	}

	public void setHeadtitle(String headtitle) {
		this.headtitle = headtitle;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setUserrole(String userrole) {
		this.userrole = userrole;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setHeadsite(String headsite) {
		this.headsite = headsite;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}

	public void setIdentificationcard(String identificationcard) {
		this.identificationcard = identificationcard;
	}

	public void setCardimg(String cardimg) {
		this.cardimg = cardimg;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Getters return the stored reference, and because String is immutable, the model cannot be
	 * changed through them.
	 */
	public String getUsersex() {
		return usersex;
	}

	public String getAcskey() {
		return acskey;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getUserstatus() {
		return userstatus;
	}

	public String getCardsite() {
		return cardsite;
	}

	public String getRemark() {
		return remark;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getUserid() {
		return userid;
	}

	public String getLicensesite() {
		return licensesite;
	}

	public String getDoctorlicense() {
		return doctorlicense;
	}

	public String getLicenseimg() {
		return licenseimg;
	}

	public String getUserrealname() {
		return userrealname;
	}

	public String getPositionid() {
		return positionid;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCardname() {
		return cardname;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public String getLicensename() {
		return licensename;
	}

	public String getOtherhospital() {
		return otherhospital;
	}

	public String getHeadname() {
		return headname;
	}

	public String getHeadtitle() {
		return headtitle;
	}

	public String getAddress() {
		return address;
	}

	public String getOpenid() {
		return openid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getPositionname() {
		return positionname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getUserrole() {
		return userrole;
	}

	public String getCityid() {
		return cityid;
	}

	public String getHeadsite() {
		return headsite;
	}

	public String getDescr() {
		return descr;
	}

	public String getHospitalid() {
		return hospitalid;
	}

	public String getIdentificationcard() {
		return identificationcard;
	}

	public String getCardimg() {
		return cardimg;
	}

	public String getAge() {
		return age;
	}

	public String getStatus() {
		return status;
	}

	public String getUsername() {
		return username;
	}
	
	
}
